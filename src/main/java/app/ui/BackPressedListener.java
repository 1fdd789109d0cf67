/*
 * Runs the back-press action for one of eleven fragment screens, chosen by the int action given at
 * construction, and casts owner to the fragment type that branch expects. If owner is not that
 * type, the cast throws ClassCastException. Several branches call S() on the owner's fragment
 * manager and then pass a value read from the fragment to zg.d_2.b().e. Others only call S(), or
 * do their own step before S().
 */
package app.ui;

import android.os.BaseBundle;
import app.aspectratio.AspectRatioFragment;
import app.aspectratio.AspectRatioSelectedEvent;
import app.backstack.BackStackFragment;
import app.backstack.BackStackPressedListener;
import app.events.FilterSelectedEvent;
import app.filterpreview.FilterPreviewFragment;
import app.overlay.StickerFragment;
import app.stickers.catalog.StickerCatalogFragment;
import app.weather.effects.ParticleEffectFragment;
import app.weather.effects.ParticleSelectorFragment;
import ui.shapepicker.ShapePickerFragment;
import ui.shapepicker.ShapeSelectedEvent;

public final class BackPressedListener implements BackStackPressedListener {
   /**
    * Selects the branch. 0 to 9 have their own cases, and any other value, negative ones included,
    * falls to the StickerCatalogFragment branch.
    */
   public final int action;
   public final BackStackFragment owner;

   public BackPressedListener(BackStackFragment owner, int action) {
      this.action = action;
      this.owner = owner;
   }

   @Override
   public final void onBackPressed() {
      switch(this.action) {
      case 0:
         ShotFragment shotFragment = (ShotFragment)this.owner;
         shotFragment.requireFragmentManager().S();
         // A new ShotFilter built with no arguments is passed, so nothing from the fragment's
         // state goes with it.
         zg.d_2.b().e(new ShotFilter());
         return;
      case 1:
         ((ShotListFragment)this.owner).getParentFragmentManager().S();
         return;
      case 2:
         AlphaFragment alphaFragment = (AlphaFragment)this.owner;
         alphaFragment.requireFragmentManager().S();
         // lastAlpha is read after S() has returned, so the value passed is whatever the field
         // holds at that point.
         zg.d_2.b().e(new AlphaSelected(alphaFragment.lastAlpha));
         return;
      case 3:
         RotationFragment rotationFragment = (RotationFragment)this.owner;
         rotationFragment.requireFragmentManager().S();
         // The fragment's current rotation field goes into the ShotEvent.
         zg.d_2.b().e(new ShotEvent(rotationFragment.rotation));
         return;
      case 4:
         AspectRatioFragment aspectRatioFragment = (AspectRatioFragment)this.owner;
         aspectRatioFragment.requireFragmentManager().S();
         zg.d_2.b().e(new AspectRatioSelectedEvent(aspectRatioFragment.defaultAspectRatio));
         return;
      case 5:
         ShapePickerFragment shapePickerFragment = (ShapePickerFragment)this.owner;
         shapePickerFragment.requireFragmentManager().S();
         zg.d_2.b().e(new ShapeSelectedEvent(shapePickerFragment.defaultBackground));
         return;
      case 6:
         FilterPreviewFragment filterPreviewFragment = (FilterPreviewFragment)this.owner;
         BaseBundle arguments = filterPreviewFragment.getArguments();
         // With no arguments Bundle the filter id is 0, and a Bundle without "default_filter_id"
         // also gives 0 from getInt. Unlike the other branches that call e, this one calls e
         // before S().
         zg.d_2.b().e(new FilterSelectedEvent(arguments != null ? arguments.getInt("default_filter_id") : 0));
         filterPreviewFragment.getParentFragmentManager().S();
         return;
      case 7:
         ((ParticleSelectorFragment)this.owner).requireFragmentManager().S();
         return;
      case 8:
         ParticleEffectFragment particleEffectFragment = (ParticleEffectFragment)this.owner;
         // applySelection must run before S() is called on the fragment manager in this branch.
         particleEffectFragment.applySelection();
         particleEffectFragment.requireFragmentManager().S();
         return;
      case 9:
         ((StickerFragment)this.owner).getParentFragmentManager().S();
         return;
      // Reached for action 10 and for every other unlisted value, so owner must be a
      // StickerCatalogFragment then.
      default:
         ((StickerCatalogFragment)this.owner).requireFragmentManager().S();
      }
   }
}
