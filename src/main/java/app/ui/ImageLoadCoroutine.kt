/*
 * Shows an image in the view holder's ImageView. A non-null URI is loaded through Glide, and
 * without one the bg drawable is set directly; with no view holder nothing happens.
 */
package app.ui

import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions

class ImageLoadCoroutine(
    private val uri: Uri?,
    private val fragment: CameraFragment4,
    private val contextFragment: CameraFragment4
) {
    fun run() {
        val holder = fragment.viewHolder
        if (uri != null) {
            // RGB_565 decoding uses two bytes per pixel instead of four, trading colour depth for
            // memory, and fitCenter scales the image to fit inside the view.
            val options = RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .fitCenter()
            if (holder != null) {
                val target = holder.c as ImageView
                Glide.with(contextFragment).load(uri)
                    .apply(options).c()
                    .k(R.drawable.bg)
                    .into(target)
            }
        } else {
            if (holder != null) {
                (holder.c as ImageView).setImageResource(R.drawable.bg)
            }
        }
    }
}
