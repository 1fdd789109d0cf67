/*
 * Runnable that performs one of two deferred updates on the post detail screen, chosen by the
 * constructor: fragment-first switches the comments list to the likes adapter in display mode 1,
 * and binding-first resizes the photo view to the post's width:height ratio.
 */
package app.map

import android.view.TextureView
import app.databinding.FragmentPostDetailBinding
import mobi.cylerix.photoweather.presentation.ui.customviews.advanced.CustomRecyclerView

class DeferredViewUpdate private constructor(
    private val kind: Int,
    private val f: PostDetailFragment,
    private val binding: FragmentPostDetailBinding
) : Runnable {

    constructor(f: PostDetailFragment, binding: FragmentPostDetailBinding) : this(0, f, binding)

    constructor(binding: FragmentPostDetailBinding, f: PostDetailFragment) : this(1, f, binding)

    override fun run() {
        when (kind) {
            0 -> {
                if (f.displayMode == 1) (binding.commentsList as CustomRecyclerView).adapter = f.likesAdapter
            }
            // Sizes the photo view to the post's image ratio
            else -> {
                val photoView = binding.photoView as TextureView
                val width = photoView.measuredWidth
                // With a measured width of 1080 and ratio "4:3", the height is 1080 / 1.333 = 810
                // px; a missing ratio, an unparseable part or a zero denominator falls back to
                // 1.0, making the view square.
                val ratio = f.post.imageDimensionRatio?.split(':')?.mapNotNull { it.toIntOrNull() }
                    ?.takeIf { it.size >= 2 && it[1] != 0 }?.let { it[0].toDouble() / it[1] } ?: 1.0
                val imageHeight = width / ratio
                val params = photoView.layoutParams
                params.height = imageHeight.toInt()
                photoView.layoutParams = params
            }
        }
    }
}
