package app.ui;

import android.view.View;

/**
 * Click handler for ShotFragment. Action 0 passes a new ShotFilter to zg.d_2.b().e, and any other
 * value passes a new ShotFilterConfirmed. Both then call S() on the fragment manager, after e
 * rather than before it.
 */
public final class EventNavigateClickListener implements View.OnClickListener {
   public final int action;
   public final ShotFragment owner;

   public EventNavigateClickListener(ShotFragment owner, int action) {
      this.action = action;
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      ShotFragment fragment = this.owner;
      switch(this.action) {
      case 0:
         zg.d_2.b().e(new ShotFilter());
         fragment.requireFragmentManager().S();
         return;
      default:
         zg.d_2.b().e(new ShotFilterConfirmed());
         fragment.requireFragmentManager().S();
      }
   }
}
