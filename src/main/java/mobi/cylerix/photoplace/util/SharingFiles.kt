package mobi.cylerix.photoplace.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import java.io.File

object SharingFiles {
  /**
   * Shares a media file
   *
   * @param context context of activity
   * @param mediaType MIME type of the media
   * @param mediaPath path to media file
   * @param text additional text for sharing with media
   */
  fun share(context: Context, mediaType: String, mediaPath: String, text: String) {
    // All three overloads build the same intent and differ only in who starts the chooser.
    val shareIntent = Intent(Intent.ACTION_SEND)
    shareIntent.type = mediaType

    val mediaFile = File(mediaPath)
    val contentUri = try {
      // The authority must match the FileProvider declared for the app, or getUriForFile throws
      // IllegalArgumentException. This also happens when the file lies outside the provider's
      // configured paths.
      FileProvider.getUriForFile(context, "air.byss.mobi.instaplacefree.provider", mediaFile)
    } catch (e: IllegalArgumentException) {
      Log.e("File Selector", "The selected file can't be shared: " + mediaFile.path)
      null
    }

    // The read grant is added only when a content Uri exists. On failure the chooser still opens,
    // with a null stream.
    if (contentUri != null) {
      shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
    shareIntent.putExtra(Intent.EXTRA_TEXT, text)
    context.startActivity(Intent.createChooser(shareIntent, "Share to"))
  }

  /**
   * Shares a media file
   *
   * @param fragment context of fragment
   * @param mediaType MIME type of the media
   * @param mediaPath path to media file
   * @param text additional text for sharing with media
   * @param requestCode request code for the chooser result
   */
  fun share(fragment: Fragment, mediaType: String, mediaPath: String, text: String, requestCode: Int) {
    val shareIntent = Intent(Intent.ACTION_SEND)
    shareIntent.type = mediaType

    val mediaFile = File(mediaPath)
    val contentUri = try {
      FileProvider.getUriForFile(fragment.requireContext(), "air.byss.mobi.instaplacefree.provider", mediaFile)
    } catch (e: IllegalArgumentException) {
      Log.e("File Selector", "The selected file can't be shared: " + mediaFile.path)
      null
    }

    if (contentUri != null) {
      shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
	  shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
	  shareIntent.putExtra(Intent.EXTRA_TEXT, text)
	  // The result comes back to the fragment's onActivityResult with requestCode.
	  fragment.startActivityForResult(Intent.createChooser(shareIntent, "Share to"), requestCode)
  }

  /**
   * Shares a media file
   *
   * @param activity context of activity
   * @param mediaType MIME type of the media
   * @param mediaPath path to media file
   * @param text additional text for sharing with media
   * @param requestCode request code for the chooser result
   */
  fun share(activity: Activity, mediaType: String, mediaPath: String, text: String, requestCode: Int) {
    val shareIntent = Intent(Intent.ACTION_SEND)
    shareIntent.type = mediaType

    val mediaFile = File(mediaPath)
    val contentUri = try {
      FileProvider.getUriForFile(activity, "air.byss.mobi.instaplacefree.provider", mediaFile)
    } catch (e: IllegalArgumentException) {
      Log.e("File Selector", "The selected file can't be shared: " + mediaFile.path)
      null
    }

    if (contentUri != null) {
      shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
    shareIntent.putExtra(Intent.EXTRA_TEXT, text)
	  // Unlike the Context overload, the result comes back to onActivityResult with requestCode.
	  activity.startActivityForResult(Intent.createChooser(shareIntent, "Share to"), requestCode)
  }
}
