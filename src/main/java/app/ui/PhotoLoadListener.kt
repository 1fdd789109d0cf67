/*
 * Handles a bitmap load for the editor. A failure shows a short toast. A success crops the bitmap
 * to the part currently visible in the PhotoView and stores it in the editor view model. The crop
 * comes from the PhotoView's display rectangle, the image's fitted size for the current
 * orientation, and the view's centre. Both callbacks return true, and UI work is launched in the
 * fragment's lifecycle scope on the main dispatcher.
 */
package app.ui

import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.graphics.Bitmap
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.datasource.ImageDataSource
import app.host.HostActivity
import app.loader.LoadException
import app.request.ImageRequestListener
import app.target.ImageTarget
import com.github.chrisbanes.photoview.PhotoView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.max

class PhotoLoadListener(
        val fragment: EditorFragment,
        val photoView: PhotoView): ImageRequestListener<Bitmap> {
    /**
     * The toast is shown only while the fragment has a context, and that context must be a
     * HostActivity or the cast throws.
     */
    override fun onLoadFailed(exception: LoadException?, target: ImageTarget<Bitmap>): Boolean {
        exception?.printStackTrace()
        fragment.context?.let {
            val activity = it as HostActivity
            fragment.lifecycleScope.launch(Dispatchers.Main) {
                Toast.makeText(activity, "Cannot load image", Toast.LENGTH_SHORT).show()
            }
        }
        return true
    }

    override fun onResourceReady(
            resource: Bitmap,
            model: Any,
            target: ImageTarget<Bitmap>?,
            dataSource: ImageDataSource
    ): Boolean {
        val displayRect = photoView.getDisplayRect()
        // dP is the fitted size: in portrait it spans the view width, so a 2000×1000 bitmap in a
        // 1080-wide view gives 1080×540; otherwise it spans the height.
        val dP: Pair<Float, Float> = if (fragment.resources.configuration
                        .orientation == ORIENTATION_PORTRAIT) {
            Pair(photoView.width.toFloat(),
                    (resource.getHeight().toFloat() / resource.width) * photoView
                            .width.toFloat())
        }
        else {
            Pair((resource.width.toFloat() / resource.height) * photoView
                    .height.toFloat(), photoView.height.toFloat())
        }

        // Gives the fraction of the displayed image at the view's centre: with left -500, view
        // width 1080 and display width 2160, (500+540)/2160 ≈ 0.48, clamped to 0..1.
        val centerXFactor = ((abs(displayRect.left) +
                (photoView.width / 2).toFloat()) / displayRect.width())
                .coerceIn(0f, 1f)
        val centerYFactor = ((abs(displayRect.top) +
                (photoView.height / 2).toFloat()) / displayRect.height())
                .coerceIn(0f, 1f)

        // Bitmaps at least as large as the view on both axes keep scale 1; smaller ones take the
        // larger of the view-to-fitted ratios.
        val scaleFactor = if (resource.width >= photoView.width
                && resource.height >= photoView.height) {
            1f
        }
        else {
                val scaleFactorWidth = photoView.width / dP.first.toFloat()
                val scaleFactorHeight = photoView.height / dP.second.toFloat()
                max(scaleFactorWidth, scaleFactorHeight)
        }

        // normalized widths and heights in image fraction
        val wAbs = (dP.first / displayRect.width() * scaleFactor).coerceAtMost(1f)
        // The fractions are capped at 1 so the crop is never wider or taller than the bitmap; the
        // next two lines turn them into pixels.
        val hAbs = (dP.second / displayRect.height() * scaleFactor).coerceAtMost(1f)
        val widthCrop = (wAbs * resource.width).toInt()
        val heightCrop = (hAbs * resource.height).toInt()

        // top-left corner of bitmap
        val topLeftX = ((centerXFactor - wAbs / 2f) * resource.width).toInt().coerceIn(
                0, resource.width - widthCrop)
        // Each corner sits half a crop before the centre and is clamped, so the crop rectangle
        // stays inside the bitmap.
        val topLeftY = ((centerYFactor - hAbs / 2f) * resource.height).toInt().coerceIn(
                0, resource.height - heightCrop)

        try {
            // A crop that succeeds also resets rotation and scale. Any exception, such as a
            // zero-size crop, leaves the view model unchanged and toasts its message.
            fragment.editor_vm.bitmap = Bitmap.createBitmap(resource, topLeftX, topLeftY,
                    widthCrop, heightCrop, null, true)
            fragment.editor_vm.rotation = 0.0f
            fragment.editor_vm.scaleX = 1.0f
            fragment.editor_vm.scaleY = 1.0f
        } catch (e: Exception) {
            fragment.context?.let {
                val activity = it as HostActivity
                fragment.lifecycleScope.launch(Dispatchers.Main) {
                    Toast.makeText(activity,
                            e.message,
                            Toast.LENGTH_LONG).show()
                }
            }
        }
        // update is scheduled whether or not the crop succeeded.
        fragment.lifecycleScope.launch(Dispatchers.Main) { fragment.update() }
        return true
    }
}
