/*
 * Builds a PostEditDialogFragment with its arguments already set: the request code, the post and,
 * when one is given, the list position.
 */
package app.map

import android.os.Bundle
import mobi.cylerix.photoweather.features.social.model.SocialPost

object PostEditDialogFactory {

    @JvmStatic
    fun newInstance(
        requestCode: Int,
        post: SocialPost,
        position: Int
    ): PostEditDialogFragment {
        val bundle = Bundle().apply {
            putInt("request_code", requestCode)
            // A negative position is left out of the bundle, so later reads fall back to their own
            // default of -1.
            if (position >= 0) putInt("listPosition", position)
            putParcelable("post", post)
        }
        return PostEditDialogFragment().apply {
            arguments = bundle
        }
    }
}
