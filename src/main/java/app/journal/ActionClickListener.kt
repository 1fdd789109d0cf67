/*
 * Routes clicks from many unrelated screens through one View.OnClickListener. The kind given at
 * construction picks a branch in onClick, and that branch casts targetObj to the one type it
 * expects. A mismatched pair of kind and targetObj therefore fails with ClassCastException only
 * when the view is clicked, not at construction. Each branch does one of four things: dismisses a
 * dialog or finishes an activity, forwards the click to a callback held by the target, hands a new
 * event object to zg.d_2.b().e, or changes a view directly. Nothing is stored beyond the two
 * constructor values, so one instance serves any number of clicks.
 */
package app.journal

import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import app.bridge.MultiAdapter
import app.analytics.DefaultAnalyticsCenter
import app.badges.BadgeDetailsDialog
import app.badges.BadgeRewardDialog
import app.badges.BadgeShareDialog
import app.badges.BadgesDialog
import app.camera.CameraControlsBinding
import request.BadgeDetailBinding
import app.databinding.ScrollContentBinding
import app.editor.EditorBinding
import app.events.ItemClickEvent
import app.events.TodayClickEvent
import app.gallery.GalleryFragment
import app.holders.GridItemViewHolder
import app.holders.ListItemViewHolder
import app.main.AdMessage
import app.main.CaptureFragment
import app.main.MediaModeEvent
import app.main.SettingsFragment
import app.map.FeedDialog
import app.map.FeedInfoDialog
import app.map.FeedOptionsDialog
import app.map.FeedSheetDialog
import app.map.SocialUserAdapter
import app.map.ViewClickAction
import app.media.MediaType
import app.media2.MigrationViewModel
import app.media2.WhatsNewViewModel
import app.migration.MigrationFragment
import app.migration.MigrationIntroFragment
import app.media.EntryPoints
import app.weather.ui.PhotoAdapter
import app.postdetail.FragmentPostDetailBinding
import app.wrapper.WrappedValue
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.inmobi.media.N6_2
import com.inmobi.media.i2_2
import com.inmobi.media.l8_2
import mobi.cylerix.photoweather.R
import mobi.cylerix.photoweather.features.social.model.SocialUser

class ActionClickListener(
    val targetObj: Any?,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            28 -> {
                // Toggles password visibility and keeps the cursor position
                val adapter = targetObj as R8.t_2
                val editText = adapter.f
                if (editText != null) {
                    val selectionEnd = editText.getSelectionEnd()
                    // Plain text is shown only when the current method is the password
                    // transformation. Any other method, or none, switches the field to hidden.
                    if (adapter.f != null && adapter.f.getTransformationMethod() is PasswordTransformationMethod) {
                        adapter.f.setTransformationMethod(null)
                    } else {
                        adapter.f.setTransformationMethod(PasswordTransformationMethod.getInstance())
                    }
                    // getSelectionEnd returns -1 when the field has no selection, so the cursor is
                    // restored only for a real position.
                    if (selectionEnd >= 0) {
                        adapter.f.setSelection(selectionEnd)
                    }
                    adapter.q()
                }
            }
            27 -> (targetObj as R8.i_2).u()
            26 -> {
                val adapter = targetObj as R8.d_2
                val editText = adapter.i
                if (editText != null) {
                    // If the field's text is null nothing is cleared, but adapter.q() still runs.
                    editText.text?.clear()
                    adapter.q()
                }
            }
            // bindingAdapterPosition is RecyclerView.NO_POSITION (-1) while the holder is not
            // bound to an adapter, and that value is passed on unchanged.
            25 -> zg.d_2.b().e(ItemClickEvent((targetObj as ListItemViewHolder).bindingAdapterPosition))
            24 -> zg.d_2.b().e(ItemClickEvent((targetObj as GridItemViewHolder).bindingAdapterPosition))
            23 -> ((targetObj as BadgeDetailBinding).toggleSwitch as SwitchCompat).toggle()
            22 -> {
                val drawerLayout = (targetObj as EditorBinding).drawerLayout as DrawerLayout
                val drawer = drawerLayout.e(8388611)
                // d(false) runs only when e(8388611) finds a view and DrawerLayout.p returns true
                // for it; a missing view or a false result leads to r().
                if (drawer != null && DrawerLayout.p(drawer)) {
                    drawerLayout.d(false)
                } else {
                    drawerLayout.r()
                }
            }
            21 -> (targetObj as SettingsFragment).parentFragmentManager.S()
            20 -> {
                val hasPermission = EntryPoints.hasPermission()
                val fragment = targetObj as CaptureFragment
                if (hasPermission) {
                    // Photo maps to category 0 and every other media type to 1, so a current value
                    // of Photo sends MediaModeEvent(0).
                    val category = if ((fragment.viewModel.value as WhatsNewViewModel).settings.mediaType.currentValue() == MediaType.Photo) 0 else 1
                    zg.d_2.b().e(MediaModeEvent(category))
                } else {
                    // Without permission no event is sent; the request goes through EntryPoints
                    // with request code 444 and the localized message.
                    val message = fragment.getString(R.string.msg_lan_feature_notfound)
                    EntryPoints.requestPermission(444, fragment, message)
                }
            }
            0 -> {
                (targetObj as MultiAdapter?)?.let { adapter ->
                    zg.d_2.b().e(TodayClickEvent())
                    val tracker = ((adapter.delegate as JournalFragment).analyticsCenter as DefaultAnalyticsCenter).getTracker("firebase")
                    tracker?.logEvent(null, "ws_journal_today_click")
                }
            }
            19 -> {
                ((targetObj as CameraControlsBinding).fab as FloatingActionButton).setBackgroundColor(-16777216)
                zg.d_2.b().e(AdMessage())
            }
            18 -> {
                (targetObj as WrappedValue?)?.let { wrapper ->
                    zg.d_2.b().e(TodayClickEvent())
                    val tracker = ((wrapper.value as GalleryFragment).analyticsCenter as DefaultAnalyticsCenter).getTracker("firebase")
                    tracker?.logEvent(null, "ws_gallery_today_click")
                }
            }
            1 -> (targetObj as MigrationIntroFragment).activity?.finish()
            17 -> (targetObj as BadgeShareDialog).dismissAllowingStateLoss()
            16 -> (targetObj as BadgeRewardDialog).dismissAllowingStateLoss()
            15 -> (targetObj as BadgeDetailsDialog).dismissAllowingStateLoss()
            14 -> (targetObj as BadgesDialog).dismissAllowingStateLoss()
            13 -> (targetObj as ViewClickAction).invoke(view)
            12 -> (targetObj as FeedSheetDialog).dismissAllowingStateLoss()
            11 -> {
                // Private profiles are not opened
                (view.getTag() as? SocialUser)?.let { user ->
                    if (!user.`private`) {
                        (targetObj as SocialUserAdapter).itemClickListener?.invoke(user)
                    }
                }
            }
            10 -> (targetObj as FeedOptionsDialog).dismiss()
            2 -> {
                val fragment = targetObj as MigrationFragment
                val viewModel = fragment.viewModelDelegate.getValue() as MigrationViewModel
                // The cancel token runs only while a migration is in progress, a token exists and
                // it is not already cancelled, so execute is never called here on a cancelled
                // token.
                if (viewModel.isMigrating) {
                    val token = viewModel.cancelToken
                    if (token != null) {
                        val isCancelled = token.isCancelled
                        if (!isCancelled) {
                            token.execute()
                        }
                    }
                }
                // The flag is set and the activity finished on every click of this kind, whether
                // or not a cancel ran.
                MigrationViewModel.migrationRunning = true
                fragment.getActivity()?.finish()
            }
            3 -> N6_2.a(targetObj as N6_2, view)
            4 -> i2_2.a(targetObj as i2_2, view)
            9 -> (targetObj as ScrollContentBinding).scrollView.l(130)
            8 -> ((targetObj as FragmentPostDetailBinding).scrollView as NestedScrollView).l(130)
            7 -> (targetObj as FeedDialog).dismiss()
            6 -> (targetObj as FeedInfoDialog).dismiss()
            5 -> l8_2.a(targetObj as l8_2, view)
            else -> {
                val adapter = targetObj as PhotoAdapter
                // The view tag must be an Int index into items. A null listener or null tag does
                // nothing, a non-Int tag throws ClassCastException, and an index outside items
                // throws IndexOutOfBoundsException; for example, tag 2 with three items passes the
                // third item.
                val listener = adapter.onItemClick
                if (listener != null) {
                    val tag = view.getTag() as Int?
                    if (tag != null) {
                        listener.invoke((adapter.items as List<*>)[tag])
                    }
                }
            }
        }
    }
}
