/*
 * A click listener for the journal screen that does nothing when presenter is null. Mode 0 clears
 * the journal_popup_first_launch preference and reloads the fragment's entries. Any other mode
 * first checks the permission. If it is granted, the mode clears the same preference and posts a
 * JournalEnabledEvent. Otherwise it asks the hosting activity for the permission, with a rationale
 * string and request code 1252.
 */
package app.journal

import android.view.View
import app.bus.EventHub
import app.bus.ItemClickHandler
import app.events.JournalEnabledEvent
import app.permissions.PermissionHelper
import app.prefs.PreferenceNames
import mobi.cylerix.photoweather.R

internal class ViewClickHandler(val presenter: ItemClickHandler?, val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> presenter?.let { handler ->
                val fragment = handler.default_value as JournalFragment
                val context = fragment.getContext()
                // A fragment with no context gets no preference write, but reloadEntries still
                // runs.
                val sharedPreferences = if (context != null) {
                    context.getSharedPreferences(PreferenceNames.defaultFileName(context), 0)
                } else {
                    null
                }
                // apply commits asynchronously. The 0 passed above is private mode for the
                // preferences file.
                sharedPreferences?.edit()?.putBoolean("journal_popup_first_launch", false)?.apply()
                fragment.reloadEntries()
            }
            else -> presenter?.let { handler ->
                val hasPermission = PermissionHelper.hasPermission()
                val fragment = handler.default_value as JournalFragment
                if (hasPermission) {
                    val context = fragment.getContext()
                    val sharedPreferences = if (context != null) {
                        context.getSharedPreferences(PreferenceNames.defaultFileName(context), 0)
                    } else {
                        null
                    }
                    sharedPreferences?.edit()?.putBoolean("journal_popup_first_launch", false)?.apply()
                    EventHub.getDefault().post(JournalEnabledEvent())
                } else {
                    // If the fragment has no activity, no request is made, and the click has no
                    // effect.
                    fragment.getActivity()?.let { activity ->
                        PermissionHelper.requestPermission(activity, activity.getString(R.string.journal_read_storage_permission_request_rationale), 1252)
                    }
                }
            }
        }
    }
}
