/*
 * Handles taps on the journal popup in the feed. In mode 0 it clears the
 * "journal_popup_first_launch" flag and reloads the FeedFragment. In any other mode it clears the
 * flag and posts an ImageCommandListener if permission is already granted. If permission is not
 * granted, it asks for the photo library permission with a rationale instead. A null presenter
 * makes every tap a no-op.
 */
package app.feed

import android.content.Context
import android.view.View
import app.events.ImageCommandListener
import app.gallery.GalleryActionListener
import app.media.PermissionUtils
import app.prefs.PreferenceKeys
import mobi.cylerix.photoweather.R

class JournalPopupClickListener(
    val presenter: GalleryActionListener?,
    val mode: Int // 0 -> dismiss the popup and reload, otherwise -> post an image command or ask for permission
) : View.OnClickListener {
    override fun onClick(view: View) {
    when (mode) {
        0 -> {
            if (presenter != null) {
                // This cast throws if the presenter's fragment is not a FeedFragment.
                val fragment = presenter.fragment as FeedFragment
                val context = fragment.context
                val prefs = context?.getSharedPreferences(
                    PreferenceKeys.getPreferencesName(context), Context.MODE_PRIVATE
                )
                // prepareData adds a StartDate header only while this flag is true, so clearing it
                // before loadData removes that header on reload.
                prefs?.edit()?.putBoolean("journal_popup_first_launch", false)?.apply()
                fragment.loadData()
            }
        }
        else -> {
            if (presenter != null) {
                val granted = PermissionUtils.hasPermission()
                val fragment = presenter.fragment as FeedFragment
                if (granted) {
                    val context = fragment.context
                    val prefs2 = context?.getSharedPreferences(
                        PreferenceKeys.getPreferencesName(context), Context.MODE_PRIVATE
                    )
                    prefs2?.edit()?.putBoolean("journal_popup_first_launch", false)?.apply()
                    zg.d_2.b().e(ImageCommandListener())
                } else {
                    val activity = fragment.activity
                    if (activity != null) {
                        PermissionUtils.requestPermission(activity, activity.getString(R.string.permission_rationale_photo_library), 1252)
                    }
                }
            }
        }
    }
    }
}
