package mobi.cylerix.commonandroid.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings

class CommonIntents(private val context: Context) {

    /**
     * Opens default web browser application with the specified url.
     *
     * @param url to open
     */
    fun openWebPage(url: String) {
        val webPage = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, webPage)
        // When no installed app handles the intent, nothing happens, which avoids
        // ActivityNotFoundException.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
    }

    /**
     * Opens system control panel for location settings.
     */
    fun openLocationSourceSettings() {
        val settingsIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        if (settingsIntent.resolveActivity(context.packageManager) != null) {
            context.startActivity(settingsIntent)
        }
    }

    companion object {

        /**
         * Creates an intent for choosing an image document.
         */
        fun openImageDocument(): Intent {
            return Intent(Intent.ACTION_OPEN_DOCUMENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).apply {
                type = "image/*"
            }
        }
    }

}
