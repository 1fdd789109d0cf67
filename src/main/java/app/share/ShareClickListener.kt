/*
 * Turns a click into a share of one media uri, picking the target app by kind. The Messenger and
 * Instagram branches go through fragment.shareToPackage. The Facebook branch builds its own
 * ACTION_SEND intent that grants read access to the uri, and tries the full app first, then the
 * lite app. If neither is installed it opens the Play Store listing, and otherwise it shows a
 * toast.
 */
package app.share

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import app.media.MediaUtils

/**
 * Unified click listener for share bottom-sheet interactions.
 * kind 0 = share to Facebook (mimeType based); 1 = share to Messenger; any other = share to Instagram.
 * @param fragment The ShareFragment instance.
 * @param context  The host context.
 * @param uri      The media URI to share.
 * @param kind     Which action to handle.
 */
class ShareClickListener(
    private val fragment: ShareFragment,
    private val context: Context,
    private val uri: Uri,
    private val kind: Int,
) : View.OnClickListener {

    /**
     * Secondary constructor that takes the uri first; it always selects kind 0, the Facebook
     * branch.
     */
    constructor(uri: Uri, fragment: ShareFragment, context: Context) : this(
        fragment = fragment,
        context = context,
        uri = uri,
        kind = 0,
    )

    override fun onClick(view: View) {
        when (kind) {
            1 -> fragment.shareToPackage(context, uri, "com.facebook.orca")
            0 -> {
                val mimeType = MediaUtils.getMimeType(uri)
                // Without a MIME type the ACTION_SEND type cannot be set, so the click ends with
                // an error toast.
                if (mimeType == null) {
                    Toast.makeText(
                        context.applicationContext,
                        R.string.error_sharing_media,
                        Toast.LENGTH_LONG,
                    ).show()
                    return
                }
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    // Assigning flags replaces any earlier flags; the read grant lets the
                    // receiving app open the content uri.
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    type = mimeType
                    putExtra(Intent.EXTRA_STREAM, uri)
                }
                when {
                    // The order of checks sets priority: full Facebook app, then lite, then Play
                    // Store, and only the first match runs.
                    ShareFragment.isPackageInstalled(context, "com.facebook.katana") -> {
                        shareIntent.`package` = "com.facebook.katana"
                        context.startActivity(
                            Intent.createChooser(shareIntent, context.getString(R.string.share_to)),
                        )
                    }
                    ShareFragment.isPackageInstalled(context, "com.facebook.lite") -> {
                        shareIntent.`package` = "com.facebook.lite"
                        context.startActivity(
                            Intent.createChooser(shareIntent, context.getString(R.string.share_to)),
                        )
                    }
                    ShareFragment.isPackageInstalled(context, "com.android.vending") -> {
                        // Opens the store page for the full Facebook app instead of sharing.
                        fragment.openUrl(
                            context,
                            "market://details?id=com.facebook.katana",
                        )
                    }
                    else -> {
                        Toast.makeText(
                            context.applicationContext,
                            R.string.no_app_found,
                            Toast.LENGTH_LONG,
                        ).show()
                    }
                }
            }
            else -> fragment.shareToPackage(context, uri, "com.instagram.android")
        }
    }
}
