/*
 * Swaps the app's panel fragments in and out of four layout containers (top, middle, bottom and a
 * template item container) through one FragmentManager, with one method per screen or editing
 * mode. Each navigateTo method builds a single transaction: most remove whatever sits in the top
 * container, then replace the bottom panel. Custom animations are set just before each operation,
 * so every container gets its own enter, exit and pop motion within the same transaction. Every
 * method except navigateToCamera returns without effect once the manager has saved its state, and
 * every navigateTo method except navigateToCamera pushes a named back-stack entry, so one back
 * press reverses the whole transaction. The text editor and the two news screens are dialog
 * fragments shown through DialogFragment.show.
 */
package mobi.cylerix.photoplace.navigation

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import mobi.cylerix.commonjava.math.Vector3
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.features.overlaycatalog.OverlayCatalogFragment
import mobi.cylerix.photoplace.features.whatsnews.WhatsNewFragment
import mobi.cylerix.photoplace.features.whatsnewspostelements.WhatsNewPostElementsFragment
import mobi.cylerix.photoplace.fragments.CameraBottomPanelFragment
import mobi.cylerix.photoplace.fragments.CameraMiddlePanelFragment
import mobi.cylerix.photoplace.fragments.CameraTopPanelFragment
import mobi.cylerix.photoplace.fragments.EditorBottomPanelCropFragment
import mobi.cylerix.photoplace.fragments.EditorBottomPanelShareFragment
import mobi.cylerix.photoplace.fragments.EditorBottomPanelToolsFragment
import mobi.cylerix.photoplace.fragments.EditorMiddlePanelFragment
import mobi.cylerix.photoplace.fragments.EditorTopPanelToolbarFragment
import mobi.cylerix.photoplace.fragments.OpacityFragment
import mobi.cylerix.photoplace.fragments.PerspectiveFragment
import mobi.cylerix.photoplace.fragments.QuickGalleryFragment
import mobi.cylerix.photoplace.fragments.TransformationEditionModeToolbar
import mobi.cylerix.photoplace.fragments.aspect_ratio_selector.AspectRatioSelectorFragment
import mobi.cylerix.photoplace.fragments.background_selector.BackgroundSelectorFragment
import mobi.cylerix.photoplace.fragments.color_selector.ColorSelectorFragment
import mobi.cylerix.photoplace.fragments.filter_selector.FilterSelectorFragment
import mobi.cylerix.photoplace.fragments.skincatalog.SkinCatalogFragment
import mobi.cylerix.photoplace.fragments.stickers.StickerBottomPanelFragment
import mobi.cylerix.photoplace.fragments.stickers.StickerTopPanelFragment
import mobi.cylerix.photoplace.fragments.stickers.catalog.StickerCatalogFragment
import mobi.cylerix.photoplace.presentation.ui.customviews.advanced.ShapeView
import mobi.cylerix.photoplace.presentation.ui.dialogs.TextEditorDialogFragment
import mobi.cylerix.photoplace.viewpager.AspectRatio

/**
 * Holds no state besides fm, so several instances built on the same manager act on the same
 * containers and the same back stack.
 */
class Navigation(private val fm: FragmentManager) {

    /**
     * An activity routes through its support manager, so transactions target the containers in the
     * activity layout.
     */
    constructor(host: AppCompatActivity) : this(host.supportFragmentManager)
    /**
     * Uses the manager that holds the calling fragment, not its child manager, so the transactions
     * change the sibling containers that the caller lives beside.
     */
    constructor(host: Fragment) : this(host.parentFragmentManager)

    /**
     * Cancels current mode, back to normal mode (camera)
     */
    fun navigateToCamera() {
        // This is the only method without an isStateSaved guard, and it adds nothing to the back
        // stack, so returning to the camera panels cannot be undone with back.
        val transaction = fm.beginTransaction()
        // setCustomAnimations applies to the operations added after it, so each replace below is
        // preceded by its own call; without them all three panels would share the last animation
        // set.
        transaction.setCustomAnimations(
            R.anim.top_enter__300_delay_300,
            R.anim.top_exit__300,
            R.anim.top_enter__300_delay_300,
            R.anim.top_exit__300,
        )
        transaction.replace(
            R.id.top_container,
            CameraTopPanelFragment.newInstance(),
            CameraTopPanelFragment::class.java.name
        )
        transaction.setCustomAnimations(
            R.anim.middle_panel_enter,
            R.anim.middle_panel_exit,
            R.anim.middle_panel_pop_enter,
            R.anim.middle_panel_pop_exit,
        )
        transaction.replace(
            R.id.middle_container,
            CameraMiddlePanelFragment.newInstance(),
            CameraMiddlePanelFragment::class.java.name
        )
        transaction.setCustomAnimations(
            R.anim.bottom_enter__300_delay_300,
            R.anim.bottom_exit__300,
            R.anim.bottom_enter__300_delay_300,
            R.anim.bottom_exit__300,
        )
        transaction.replace(
            R.id.bottom_container,
            CameraBottomPanelFragment.newInstance(),
            CameraBottomPanelFragment::class.java.name
        )
        // Allows the commit to go through even after the manager has saved its state, where
        // commit() would throw; the change may then be lost if the activity is recreated.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Navigates to the skin set catalog
     */
    fun navigateToSkinCatalog() {
        // commit() throws once state has been saved, so the call is dropped silently instead, and
        // nothing is queued to run later.
        if (fm.isStateSaved) {
            return
        }
        val transaction = fm.beginTransaction()

        // Remove current top fragment
        val topFragment = fm.findFragmentById(R.id.top_container)
        // When the top container is empty, nothing is removed, and only the bottom replace goes
        // into the transaction.
        if (topFragment != null) {
            // Enter and popExit are 0 because a removal only needs an exit motion and, on back, a
            // re-enter motion; popEnter brings the top panel back after a 300 ms delay.
            transaction.setCustomAnimations(
                0,
                R.anim.top_exit__300,
                R.anim.top_enter__300_delay_300,
                0,
            )
            transaction.remove(topFragment)
        }

        // The bottom panel opens with the activity-style enter animation, and on back it closes
        // with the activity close animation while the previous bottom panel slides back in.
        transaction.setCustomAnimations(
            R.anim.activity_open_enter,
            R.anim.bottom_exit__300,
            R.anim.bottom_enter__300_delay_300,
            R.anim.activity_close_exit,
        )

        transaction.replace(
            R.id.bottom_container,
            OverlayCatalogFragment.newInstance(),
            OverlayCatalogFragment::class.java.name
        )
        // The top removal and the bottom replace share this one entry, so a single back press
        // restores both the previous top panel and the previous bottom panel.
        transaction.addToBackStack("skin_catalog")
        transaction.commit()
    }

    /**
     * Same as navigateToSkinCatalog but with additional parameters
     */
    fun navigateToSkinCatalog(currentSkinSetId: String, skinId: String) {
        // Follows the same sequence as the overload above, but puts SkinCatalogFragment with the
        // two ids into the bottom container, under the same back-stack name.
        if (fm.isStateSaved) {
            return
        }
        val transaction = fm.beginTransaction()

        // Remove current top fragment
        val topFragment = fm.findFragmentById(R.id.top_container)
        if (topFragment != null) {
            transaction.setCustomAnimations(
                0,
                R.anim.top_exit__300,
                R.anim.top_enter__300_delay_300,
                0,
            )
            transaction.remove(topFragment)
        }

        transaction.setCustomAnimations(
            R.anim.activity_open_enter,
            R.anim.bottom_exit__300,
            R.anim.bottom_enter__300_delay_300,
            R.anim.activity_close_exit,
        )

        // The ids are passed through unchanged to SkinCatalogFragment.newInstance; this method
        // does no checks on them.
        transaction.replace(
            R.id.bottom_container,
            SkinCatalogFragment.newInstance(currentSkinSetId, skinId),
            SkinCatalogFragment::class.java.name
        )
        transaction.addToBackStack("skin_catalog")
        transaction.commit()
    }

    /**
     * Navigates to quick gallery fragment
     */
    fun navigateToQuickGallery() {
        // Unlike the catalog methods, this leaves the top and middle containers untouched and
        // swaps only the bottom panel.
        if (fm.isStateSaved) {
            return
        }
        val transaction = fm.beginTransaction()

        transaction.setCustomAnimations(
            R.anim.bottom_enter__300_delay_300,
            R.anim.bottom_exit__300,
            R.anim.bottom_enter__300_delay_300,
            R.anim.bottom_exit__300,
        )

        transaction.replace(
            R.id.bottom_container,
            QuickGalleryFragment.newInstance(),
            QuickGalleryFragment::class.java.name
        )
        // Back removes the quick gallery and restores the previous bottom panel with the reverse
        // slide.
        transaction.addToBackStack("quick_gallery")
        transaction.commit()
    }

    /**
     * Navigates to photo editor
     */
    fun navigateToEditor() {
        // All three containers are replaced in one transaction under one entry, "editor", so back
        // returns from the editor to whatever the three panels held before.
        if (fm.isStateSaved) {
            return
        }
        val transaction = fm.beginTransaction()
        // Top toolbar
        transaction.setCustomAnimations(
            R.anim.top_enter__300_delay_300,
            R.anim.top_exit__300,
            R.anim.top_enter__300_delay_300,
            R.anim.top_exit__300,
        )
        transaction.replace(
            R.id.top_container,
            EditorTopPanelToolbarFragment.newInstance(),
            EditorTopPanelToolbarFragment::class.java.name
        )
        // Middle panel
        transaction.setCustomAnimations(
            R.anim.middle_panel_enter,
            R.anim.middle_panel_exit,
            R.anim.middle_panel_pop_enter,
            R.anim.middle_panel_pop_exit,
        )
        transaction.replace(
            R.id.middle_container,
            EditorMiddlePanelFragment.newInstance(),
            EditorMiddlePanelFragment::class.java.name
        )
        // Bottom buttons
        transaction.setCustomAnimations(
            R.anim.bottom_enter__300_delay_300,
            R.anim.bottom_exit__300,
            R.anim.bottom_enter__300_delay_300,
            R.anim.bottom_exit__300,
        )
        transaction.replace(
            R.id.bottom_container,
            EditorBottomPanelShareFragment.newInstance(),
            EditorBottomPanelShareFragment::class.java.name
        )
        // The entry covers all three replaces, and pop reverses them with the popEnter and popExit
        // set before each one.
        transaction.addToBackStack("editor")
        transaction.commit()
    }

    /**
     * In editor. Navigates from share mode to tools mode
     */
    fun navigateToTools() {
        if (fm.isStateSaved) {
            return
        }
        val transaction = fm.beginTransaction()
        //remove top panel
        val topFragment = fm.findFragmentById(R.id.top_container)
        // isVisible is false for a fragment that is hidden or has no attached view, so such a
        // fragment stays in the top container rather than being removed.
        if (topFragment != null && topFragment.isVisible) {
            transaction.setCustomAnimations(
                0,
                R.anim.top_exit__300,
                R.anim.top_enter__300_delay_300,
                0,
            )
            transaction.remove(topFragment)
        }
        //switch bottom fragment
        transaction.setCustomAnimations(
            R.anim.bottom_enter__300_delay_300,
            R.anim.bottom_exit__300,
            R.anim.bottom_enter__300_delay_300,
            R.anim.bottom_exit__300,
        )
        // Switches from the share panel placed by navigateToEditor; because of the back-stack
        // entry, back brings the share panel and any removed top panel back again.
        transaction.replace(
            R.id.bottom_container,
            EditorBottomPanelToolsFragment.newInstance(),
            EditorBottomPanelToolsFragment::class.java.name
        )
        transaction.addToBackStack("tools")
        transaction.commit()
    }

    /**
     * In editor. Opens top panel for stickers and optionally shows catalog
     * @param openCatalog Should catalog be opened right away
     */
    fun navigateToStickers(openCatalog: Boolean = true) {
        // With openCatalog true, no animations are set on this transaction, so the sticker panels
        // swap in without motion and only the catalog that follows animates.
        if (fm.isStateSaved) {
            return
        }
        val transaction = fm.beginTransaction()
        //put top panel
        if (!openCatalog) {
            transaction.setCustomAnimations(
                R.anim.top_enter__300_delay_300,
                R.anim.top_exit__300,
                R.anim.top_enter__300_delay_300,
                R.anim.top_exit__300,
            )
        }
        // The top and bottom replaces sit in one transaction under "stickers"; the catalog is
        // committed as a separate, later transaction.
        transaction.replace(
            R.id.top_container,
            StickerTopPanelFragment.newInstance(),
            StickerTopPanelFragment::class.java.name
        )
        // Bottom panel
        if (!openCatalog) {
            transaction.setCustomAnimations(
                R.anim.bottom_enter__300_delay_300,
                R.anim.bottom_exit__300,
                R.anim.bottom_enter__300_delay_300,
                R.anim.bottom_exit__300,
            )
        }
        transaction.replace(
            R.id.bottom_container,
            StickerBottomPanelFragment.newInstance(),
            StickerBottomPanelFragment::class.java.name
        )
        transaction.addToBackStack("stickers")
        transaction.commit()

        // executePendingTransactions runs the commit above at once, so the catalog's
        // findFragmentById on the top container sees the sticker top panel rather than the panel
        // that was there before. For example, a first back press pops "select_sticker", which
        // brings back the sticker top panel and removes the catalog; a second press pops
        // "stickers".
        if (openCatalog) {
            // Executing pending transactions before opening the catalog
            fm.executePendingTransactions()
            // Opening sticker catalog
            navigateToStickerCatalog()
        }
    }

    // Sticker Catalog panel
    fun navigateToStickerCatalog() {
        if (fm.isStateSaved) {
            return
        }
        val transaction = fm.beginTransaction()
        // Remove current top fragment
        val topFragment = fm.findFragmentById(R.id.top_container)
        // Follows the same visibility rule as the other editor methods: only a visible top
        // fragment is removed.
        if (topFragment != null && topFragment.isVisible) {
            transaction.setCustomAnimations(
                0,
                R.anim.top_exit__300,
                R.anim.top_enter__300_delay_300,
                0,
            )
            transaction.remove(topFragment)
        }
        // The catalog slides in and slides out on back; exit and popEnter are 0 because nothing
        // already in template_item_container is given a motion here.
        transaction.setCustomAnimations(
            R.anim.bottom_enter__300,
            0,
            0,
            R.anim.bottom_exit__300,
        )
        // Targets template_item_container instead of the bottom container, so the bottom panel set
        // by navigateToStickers stays in place beneath the catalog.
        transaction.replace(
            R.id.template_item_container,
            StickerCatalogFragment.newInstance(),
            StickerCatalogFragment::class.java.name
        )
        // Back pops only the catalog transaction and restores the top panel that was removed with
        // it, using top_enter__300_delay_300.
        transaction.addToBackStack("select_sticker")
        transaction.commit()
    }

    /**
     *In editor. Navigates from toolbars, switches to crop panel
     */
    fun navigateToCrop() {
        if (fm.isStateSaved) {
            return
        }
        val transaction = fm.beginTransaction()
        //remove top panel
        val topFragment = fm.findFragmentById(R.id.top_container)
        if (topFragment != null && topFragment.isVisible) {
            transaction.setCustomAnimations(
                0,
                R.anim.top_exit__300,
                R.anim.top_enter__300_delay_300,
                0,
            )
            transaction.remove(topFragment)
        }

        //replace bottom panel
        transaction.setCustomAnimations(
            R.anim.bottom_enter__300_delay_300,
            R.anim.bottom_exit__300,
            R.anim.bottom_enter__300_delay_300,
            R.anim.bottom_exit__300,
        )
        transaction.replace(
            R.id.bottom_container,
            EditorBottomPanelCropFragment.newInstance(),
            EditorBottomPanelCropFragment::class.java.name
        )
        transaction.addToBackStack("crop")
        transaction.commit()
    }

    /**
     * In editor. Navigates to bottom panel with aspect ratio picker
     */
    fun navigateToAspectRatioSelector(selectedAspectRatio: AspectRatio) {
        // Every selector method from here on follows the same sequence: guard, remove a visible
        // top panel, replace the bottom panel with an animated slide, then push one named
        // back-stack entry.
        if (fm.isStateSaved) {
            return
        }
        //replace bottom panel
        val transaction = fm.beginTransaction()
        //remove top panel
        val topFragment = fm.findFragmentById(R.id.top_container)
        if (topFragment != null && topFragment.isVisible) {
            transaction.setCustomAnimations(
                0,
                R.anim.top_exit__300,
                R.anim.top_enter__300_delay_300,
                0,
            )
            transaction.remove(topFragment)
        }
        transaction.setCustomAnimations(
            R.anim.bottom_enter__300_delay_300,
            R.anim.bottom_exit__300,
            R.anim.bottom_enter__300_delay_300,
            R.anim.bottom_exit__300,
        )
        // The currently selected ratio is given to the new fragment so it can start from that
        // value; this class does not keep it.
        transaction.replace(
            R.id.bottom_container,
            AspectRatioSelectorFragment.newInstance(selectedAspectRatio),
            AspectRatioSelectorFragment::class.java.name
        )
        transaction.addToBackStack("aspect_ratio_selector")
        transaction.commit()
    }

    /**
     * lastBackground is handed to BackgroundSelectorFragment unchanged; the top panel is removed
     * first, as in the other selectors.
     */
    fun navigateToBackgroundSelector(lastBackground: ShapeView.Schema) {
        if (fm.isStateSaved) {
            return
        }
        //replace bottom panel
        val transaction = fm.beginTransaction()
        val topFragment = fm.findFragmentById(R.id.top_container)
        if (topFragment != null && topFragment.isVisible) {
            transaction.setCustomAnimations(
                0,
                R.anim.top_exit__300,
                R.anim.top_enter__300_delay_300,
                0,
            )
            transaction.remove(topFragment)
        }
        transaction.setCustomAnimations(
            R.anim.bottom_enter__300_delay_300,
            R.anim.bottom_exit__300,
            R.anim.bottom_enter__300_delay_300,
            R.anim.bottom_exit__300,
        )
        transaction.replace(
            R.id.bottom_container,
            BackgroundSelectorFragment.newInstance(lastBackground),
            BackgroundSelectorFragment::class.java.name
        )
        transaction.addToBackStack("background_selector")
        transaction.commit()
    }

    /**
     * Takes no argument, so the color panel gets no starting value from this class.
     */
    fun navigateToColorSelector() {
        if (fm.isStateSaved) {
            return
        }
        // Replace bottom panel
        val transaction = fm.beginTransaction()

        // Remove current top fragment
        val topFragment = fm.findFragmentById(R.id.top_container)
        if (topFragment != null && topFragment.isVisible) {
            transaction.setCustomAnimations(
                0,
                R.anim.top_exit__300,
                R.anim.top_enter__300_delay_300,
                0,
            )
            transaction.remove(topFragment)
        }
        transaction.setCustomAnimations(
            R.anim.bottom_enter__300_delay_300,
            R.anim.bottom_exit__300,
            R.anim.bottom_enter__300_delay_300,
            R.anim.bottom_exit__300,
        )
        transaction.replace(
            R.id.bottom_container,
            ColorSelectorFragment.newInstance(),
            ColorSelectorFragment::class.java.name
        )
        transaction.addToBackStack("color_selector")
        transaction.commit()
    }

    /**
     * The previous alpha is passed to OpacityFragment; this method does no range check on it.
     */
    fun navigateToOpacitySelector(lastAlpha: Float) {
        if (fm.isStateSaved) {
            return
        }
        // Replace bottom panel
        val transaction = fm.beginTransaction()
        // Remove current top fragment
        val topFragment = fm.findFragmentById(R.id.top_container)
        if (topFragment != null && topFragment.isVisible) {
            transaction.setCustomAnimations(
                0,
                R.anim.top_exit__300,
                R.anim.top_enter__300_delay_300,
                0,
            )
            transaction.remove(topFragment)
        }
        transaction.setCustomAnimations(
            R.anim.bottom_enter__300_delay_300,
            R.anim.bottom_exit__300,
            R.anim.bottom_enter__300_delay_300,
            R.anim.bottom_exit__300,
        )
        transaction.replace(
            R.id.bottom_container,
            OpacityFragment.newInstance(lastAlpha),
            OpacityFragment::class.java.name
        )
        transaction.addToBackStack("opacityPanel")
        transaction.commit()
    }

    /**
     * lastSelectedFilter is forwarded as is, and no bounds are checked here.
     */
    fun navigateToFilterSelector(lastSelectedFilter: Int) {
        if (fm.isStateSaved) {
            return
        }
        // Replace bottom panel
        val transaction = fm.beginTransaction()
        // Remove current top fragment
        val topFragment = fm.findFragmentById(R.id.top_container)
        if (topFragment != null && topFragment.isVisible) {
            transaction.setCustomAnimations(
                0,
                R.anim.top_exit__300,
                R.anim.top_enter__300_delay_300,
                0,
            )
            transaction.remove(topFragment)
        }
        transaction.setCustomAnimations(
            R.anim.bottom_enter__300_delay_300,
            R.anim.bottom_exit__300,
            R.anim.bottom_enter__300_delay_300,
            R.anim.bottom_exit__300,
        )
        transaction.replace(
            R.id.bottom_container,
            FilterSelectorFragment.newInstance(lastSelectedFilter),
            FilterSelectorFragment::class.java.name
        )
        transaction.addToBackStack("filtersPanel")
        transaction.commit()
    }

    /**
     * The previous rotation vector is passed to PerspectiveFragment, which fills the bottom
     * container under the "perspective" entry.
     */
    fun navigateToRotationTransformer(lastRotation: Vector3) {
        if (fm.isStateSaved) {
            return
        }
        val transaction = fm.beginTransaction()
        // Remove current top fragment
        val topFragment = fm.findFragmentById(R.id.top_container)
        if (topFragment != null && topFragment.isVisible) {
            transaction.setCustomAnimations(
                0,
                R.anim.top_exit__300,
                R.anim.top_enter__300_delay_300,
                0,
            )
            transaction.remove(topFragment)
        }
        // Replace bottom panel
        transaction.setCustomAnimations(
            R.anim.bottom_enter__300_delay_300,
            R.anim.bottom_exit__300,
            R.anim.bottom_enter__300_delay_300,
            R.anim.bottom_exit__300,
        )
        transaction.replace(
            R.id.bottom_container,
            PerspectiveFragment.newInstance(lastRotation),
            PerspectiveFragment::class.java.name
        )
        transaction.addToBackStack("perspective")
        transaction.commit()
    }

    /**
     * Shows a dialog rather than swapping containers, and the transaction is not added to the back
     * stack.
     */
    fun showTextEditorDialog(data: Bundle) {
        if (fm.isStateSaved) {
            return
        }
        val transaction = fm.beginTransaction()
        // Sets an open animation and a close-on-pop animation for the operations that show() adds
        // to this transaction.
        transaction.setCustomAnimations(R.anim.activity_open_enter, 0, 0, R.anim.activity_close_exit)
        // The request code comes from EditorBottomPanelShareFragment together with the caller's
        // bundle, so the dialog is opened with that share panel's code whichever fragment calls
        // this method.
        val textEditorDialogFragment = TextEditorDialogFragment.newInstance(EditorBottomPanelShareFragment.RC_TEXT_EDITOR, data)
        // show(transaction, tag) adds the dialog to the passed transaction and commits it, so no
        // separate commit call is needed here.
        textEditorDialogFragment.show(transaction, TextEditorDialogFragment::class.java.name)
    }

    /**
     * Mirrors the other editor methods: here the visible bottom panel is removed and the top panel
     * is replaced.
     */
    fun navigateToTransformationEditionMode() {
        if (fm.isStateSaved) {
            return
        }
        val transaction = fm.beginTransaction()
        // Remove current bottom fragment
        val bottomFragment = fm.findFragmentById(R.id.bottom_container)
        // Only a visible bottom fragment is removed; with an empty or hidden bottom panel, the
        // transaction holds just the top replace.
        if (bottomFragment != null && bottomFragment.isVisible) {
            transaction.setCustomAnimations(
                0,
                R.anim.bottom_exit__300,
                R.anim.bottom_enter__300_delay_300,
                0,
            )
            transaction.remove(bottomFragment)
        }
        // Replace top panel
        transaction.setCustomAnimations(
            R.anim.top_enter__300_delay_300,
            R.anim.top_exit__300,
            R.anim.top_enter__300_delay_300,
            R.anim.top_exit__300,
        )
        // The toolbar replaces whatever is in the top container, and popping
        // "transformation_edition_mode" restores both that panel and the removed bottom panel.
        transaction.replace(
            R.id.top_container,
            TransformationEditionModeToolbar.newInstance(),
            TransformationEditionModeToolbar::class.java.name
        )
        transaction.addToBackStack("transformation_edition_mode")
        transaction.commit()
    }

    /**
     * show(fm, tag) commits its own transaction through fm, so the guard above is what keeps this
     * call from running once state has been saved.
     */
    fun showWhatsNew() {
        if (fm.isStateSaved) {
            return
        }
        val whatsNewFragment = WhatsNewFragment.newInstance(456)
        // Uses the tag "whats_new" rather than a class name, and nothing is added to the back
        // stack.
        whatsNewFragment.show(fm, "whats_new")
    }

    /**
     * postKey is forwarded unchanged along with the integer argument, and the dialog is shown
     * under the tag "whats_new_post_elements".
     */
    fun showWhatsNewPostDetails(postKey: String) {
        if (fm.isStateSaved) {
            return
        }
        val whatsNewPostElementsFragment = WhatsNewPostElementsFragment.newInstance(654, postKey)
        whatsNewPostElementsFragment.show(fm, "whats_new_post_elements")
    }
}
