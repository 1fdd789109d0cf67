/*
 * Glide callbacks for a bitmap request, switched by type. For type 0, a failed load is logged and
 * refreshes the owner on the main thread. A ready bitmap is shown, its longer side is stored as
 * rotation and a palette-derived colour list is written to filters. Other types save a ready
 * bitmap and consume failures. Returning true tells Glide the event is handled, so it is not
 * passed on to the target.
 */
package app.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import androidx.lifecycle.lifecycleScope
import androidx.palette.graphics.Palette
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.util.ArrayList
import java.util.HashSet
import java.util.LinkedHashMap
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ImageLoadListener(private val owner: EditorFragment, private val type: Int) :
    RequestListener<Bitmap> {
    override fun onLoadFailed(
        e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean
    ): Boolean =
        when (type) {
            0 -> {
                Log.e("Glide", "Load error", e)
                owner.lifecycleScope.launch(Dispatchers.Main) {
                    owner.refresh()
                }
                true
            }

            else -> true
        }

    override fun onResourceReady(
        resource: Bitmap,
        model: Any,
        target: Target<Bitmap>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        val owner = owner

        when (type) {
            0 -> {
                val bitmap = resource as Bitmap

                // The bitmap is shown in a main-dispatcher coroutine while the palette analysis
                // below runs on the current thread.
                owner.lifecycleScope.launch(Dispatchers.Main) {
                    owner.showBitmap(bitmap)
                }

                // rotation gets the longer side in pixels, e.g. a 1080x1920 bitmap gives 1920.
                owner.editorViewModel.rotation = max(bitmap.width, bitmap.height)
                val colors = owner.editorViewModel
                val palette = Palette.Builder(bitmap).generate()
                val uniqueColors = HashSet<Int>()
                // Each swatch adds its own colour plus its body and title text colours rebuilt
                // with Color.rgb, which drops their alpha; the HashSet removes exact duplicates.
                for (swatch in palette.swatches) {
                    uniqueColors.add(swatch.rgb)
                    uniqueColors.add(
                        Color.rgb(
                            Color.red(swatch.bodyTextColor),
                            Color.green(swatch.bodyTextColor),
                            Color.blue(swatch.bodyTextColor)
                        )
                    )
                    uniqueColors.add(
                        Color.rgb(
                            Color.red(swatch.titleTextColor),
                            Color.green(swatch.titleTextColor),
                            Color.blue(swatch.titleTextColor)
                        )
                    )
                }
                val colorList = uniqueColors.toMutableList()
                val brightness = ArrayList<Int>()
                // Keyed by channel sum, so colours with equal sums collide and only the later one
                // survives, e.g. (255,0,0) and (0,255,0) both give 255.
                val colorByBrightness = LinkedHashMap<Int, Int>()
                val count = colorList.size
                for (i in 0 until count) {
                    val color = colorList[i]
                    // Index i always equals the current size here, so this appends.
                    brightness.add(i, Color.red(color) + Color.green(color) + Color.blue(color))
                    colorByBrightness[brightness[i]] = color
                }
                // Order the colours by the sum of their channels and skip consecutive repeats
                brightness.sort()
                val sortedColors = ArrayList<Int>()
                val brightnessCount = brightness.size
                var previous = 0
                var index = 0
                // Equal sums in brightness all look up the same surviving colour, e.g. sums [255,
                // 255, 400] add the colour for 255 once, then the colour for 400.
                for (i in 0 until brightnessCount) {
                    val color = colorByBrightness[brightness[i]]
                    if (color != null) {
                        if (color != previous) {
                            sortedColors.add(index, color)
                            index++
                        }
                        previous = color
                    }
                }
                colors.filters = sortedColors

                // false lets Glide also deliver the bitmap to its target.
                return false
            }

            else -> {
                val bitmap = resource as Bitmap
                // Other types only save the bitmap and return true, so the target does not receive
                // it.
                owner.saveBitmap(bitmap)

                return true
            }
        }
    }
}
