package mobi.cylerix.photoplace.util

import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * Opens the system gallery to pick one image or video; the result comes back to the fragment's
 * onActivityResult with request code 0.
 */
object GalleryIntent {

    fun openGalleryForPickImageOrVideo(fragment: Fragment) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        // The wildcard type together with EXTRA_MIME_TYPES lets the picker offer both images and
        // videos.
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
        // Only items that can be opened as a stream are offered.
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        fragment.startActivityForResult(intent, 0)
    }
}
