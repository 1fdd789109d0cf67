/*
 * Handles the toolbar's import action by running the directory import in a background coroutine
 * and then announcing the change on the EventBus.
 */
package mobi.cylerix.photoplace.features.social

import android.view.MenuItem

import androidx.appcompat.widget.Toolbar

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.events.UpdatePictureDetailsRepositoryEvent

import org.greenrobot.eventbus.EventBus

internal class SocialImportMenuListener(private val fragment: SocialFragment) : Toolbar.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_import -> {
                // GlobalScope.launch without a dispatcher runs on Dispatchers.Default. The event
                // is posted only after importPhotoPlaceDirectory returns, so subscribers refresh
                // once the import is done.
                GlobalScope.launch {
                    fragment.importPhotoPlaceDirectory()
                    EventBus.getDefault().post(UpdatePictureDetailsRepositoryEvent())
                }
                true
            }
            else -> false
        }
    }
}
