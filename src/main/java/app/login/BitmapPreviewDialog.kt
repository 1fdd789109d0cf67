/*
 * Shows one bitmap in a dialog that is not fullscreen, and both of its buttons just dismiss it.
 * The image comes from the fragment arguments. A parcelled Bitmap under "bitmap" wins; otherwise a
 * content Uri under "uri" is read through the content resolver, decoded and turned upright by its
 * EXIF rotation. onCreateView keeps the binding so that onDestroyView can free the view's bitmaps
 * before dropping it.
 */
package app.login

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.exifinterface.media.ExifInterface
import app.dialog.FullscreenDialogFragment

class BitmapPreviewDialog : FullscreenDialogFragment() {

    var binding: BitmapPreviewBinding? = null

    override fun isFullscreen(): Boolean {
        return false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnKeyListener(BackKeyListener(this, 0))
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.bitmap_preview, container, false)
        val safeBinding = BitmapPreviewBinding.bind(view)
        binding = safeBinding
        val givenBitmap = this.arguments?.getParcelable<Bitmap>("bitmap")
        // A null result here leaves the view with no bitmap instead of failing the dialog. That
        // happens with a missing argument, an unreadable stream, a failed decode or any exception.
        val externalBitmap = givenBitmap ?: this.arguments?.getParcelable<Uri>("uri")?.let { uri ->
            try {
                // The image is opened twice: once for its EXIF rotation, once for its pixels
                val rotation = safeBinding.root.context.contentResolver.openInputStream(uri)?.use {
                    ExifInterface(it).rotationDegrees.toFloat()
                } ?: 0f
                safeBinding.root.context.contentResolver.openInputStream(uri)?.use {
                    BitmapFactory.decodeStream(it)?.let { bmp ->
                        val matrix = Matrix().apply {
                            // ExifInterface reports 0, 90, 180 or 270. With 90, a 4000x3000 decode
                            // becomes a 3000x4000 upright bitmap, and the filter flag below
                            // smooths the resampled pixels.
                            postRotate(rotation)
                        }
                        Bitmap.createBitmap(
                            bmp,
                            0,
                            0,
                            bmp.width,
                            bmp.height,
                            matrix,
                            true
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        externalBitmap?.let(safeBinding.bitmapView::setBitmap)
        safeBinding.button1.setOnClickListener {
            dismiss()
        }
        safeBinding.button2.setOnClickListener {
            dismiss()
        }
        return view
    }

    override fun onDestroyView() {
        binding?.bitmapView?.let {
            // Both bitmaps are cleared together, and recycled unless passed in by the caller, so
            // the view never draws recycled pixels.
            if (it.image !== this.arguments?.getParcelable<Bitmap>("bitmap")) {
                it.image?.recycle()
            }
            it.image = null
            it.maskBitmap?.recycle()
            it.maskBitmap = null
        }
        // The binding is cleared only after the bitmaps, because the cleanup above reaches the
        // view through it.
        binding = null
        super.onDestroyView()
    }
}
