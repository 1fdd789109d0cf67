/*
 * Applies a finished task's result to HomeFragment2 according to type. Type 0 shows or removes the
 * social tab badge from a snapshot timestamp. Type 1 reselects the tab after success or shows a
 * load error. Type 2 maps a snapshot to a SocialUser and shows its actions, or falls back to the
 * user menu. Any other type moves navigation to the notifications tab. Casts of task.result assume
 * the task produced a DocumentSnapshot.
 */
package app.ui

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import app.events.TabSelectedEvent
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentSnapshot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mobi.cylerix.photoweather.R
import mobi.cylerix.photoweather.features.social.model.SocialUser

class TaskCompleteListener<T>(private val fragment: HomeFragment2, private val type: Int) :
    OnCompleteListener<T> {
    override fun onComplete(task: Task<T>) {
        when (type) {
            0 -> {
                fragment.binding?.let {
                    val successful = task.isSuccessful
                    val navigation = it.bottomNavigation
                    if (successful) {
                        // A missing snapshot or field reads as 0, which is not newer than the
                        // default stored value of 0, so no badge appears.
                        val timestamp =
                            (task.result as DocumentSnapshot?)?.getLong("timestamp") ?: 0L
                        // The badge shows only when the remote timestamp is strictly newer than
                        // last_snapshot_timestamp in default preferences, e.g. 1700 against 1500
                        // shows it, while equal values remove it.
                        if (timestamp > PreferenceManager.getDefaultSharedPreferences(it.root.context)
                                .getLong("last_snapshot_timestamp", 0L)
                        )
                            navigation.getOrCreateBadge(R.id.action_social).isVisible = true
                        else navigation.removeBadge(R.id.action_social)
                    } else navigation.removeBadge(R.id.action_social)
                }
                Unit
            }

            1 -> {
                if (task.isSuccessful) {
                    fragment.onEvent(TabSelectedEvent())
                } else fragment.context?.applicationContext?.apply {
                    Toast.makeText(this, R.string.error_load_feed, Toast.LENGTH_LONG).show()
                }
                Unit
            }

            // A failed task, a null result or a document that maps to no object all fall through
            // to the run block below.
            2 -> {
                (if (task.isSuccessful) (task.result as DocumentSnapshot?) else null)?.toObject(SocialUser::class.java)
                    ?.let {
                        fragment.lifecycleScope.launch(Dispatchers.Main) {
                            fragment.showUserAction(it)
                        }
                    } ?: run {
                    // task.exception is null when the task succeeded but gave no user; the home
                    // and settings items are then made visible before the user menu is shown.
                    fragment.context?.applicationContext?.apply {
                        Toast.makeText(this, task.exception?.message, Toast.LENGTH_LONG).show()
                    }
                    fragment.binding?.toolbar?.menu?.findItem(R.id.user_menu_item_home)?.isVisible =
                        true
                    fragment.binding?.toolbar?.menu?.findItem(R.id.user_menu_item_settings)?.isVisible =
                        true
                    fragment.lifecycleScope.launch(Dispatchers.Main) {
                        fragment.showUserMenu()
                    }
                }
            }

            else -> {
                if (task.isSuccessful) {
                    // launchTabId is set first, so the bottom navigation selects the same id the
                    // view model keeps.
                    fragment.dataViewModel.launchTabId = R.id.action_notifications
                    fragment.binding?.bottomNavigation?.selectedItemId = fragment.dataViewModel.launchTabId
                    fragment.binding?.secondaryNavigation?.selectedItemId = -1
                } else {
                    fragment.context?.applicationContext?.apply {
                        Toast.makeText(this, R.string.error_load_feed, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }
}
