/*
 * Sizes an image view to the pixel size of its image, passed through FloatRect.scaleToFit against
 * maxWidth and maxHeight. That size is read from the src attribute during construction and again
 * on each setImageBitmap or setImageResource call. onMeasure then forces it on the view as EXACTLY
 * and ignores the parent's specs.
 */
package mobi.cylerix.commonandroid.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.units.FloatRect
import java.io.InputStream

class CustomImageView(context: Context, attrs: AttributeSet): AppCompatImageView(context, attrs) {

	companion object {

		/**
		 * inJustDecodeBounds reads only the image header and allocates no pixels; outWidth and
		 * outHeight are -1 if decoding fails. Rewinding is tried only when the stream supports
		 * mark; otherwise the stream is left consumed.
		 */
		fun decodeImageSize(stream: InputStream): Pair<Int, Int> {
			val opts = BitmapFactory.Options()
			opts.inJustDecodeBounds = true

			BitmapFactory.decodeStream(stream, null, opts)

			if(stream.markSupported()) { stream.reset() }

			val imgWidth = opts.outWidth
			val imgHeight = opts.outHeight

			return Pair(imgWidth, imgHeight)
		}

	}

	val maxSize = FloatRect()
	val imageSize = FloatRect()

	// false while the super constructor applies the max size attributes
	val initialized: Boolean

	init {
		// Sorted because obtainStyledAttributes needs ascending attribute ids. indexOf then
		// finds each attribute's position in the sorted array.
		val customAttrs = intArrayOf(
				android.R.attr.src,
				android.R.attr.maxWidth,
				android.R.attr.maxHeight).also { it.sort() }

		val attrsArray = context.obtainStyledAttributes(attrs, customAttrs)

		// The -1 default means there is no src attribute, and imageSize then keeps its starting
		// value.
		val resourceId = attrsArray.getResourceId(
				customAttrs.indexOf(android.R.attr.src), -1)

		if(resourceId != -1) {
			val imgStream = resources.openRawResource(resourceId)

			val (imgWidth, imgHeight) = decodeImageSize(imgStream)

			imageSize.set(0f, 0f, imgWidth.toFloat(), imgHeight.toFloat())
		}

		// A missing max attribute gives 0.
		maxSize.set(0f, 0f,
				attrsArray.getDimension(
						customAttrs.indexOf(android.R.attr.maxWidth), 0f),
				attrsArray.getDimension(
						customAttrs.indexOf(android.R.attr.maxHeight), 0f))

		attrsArray.recycle()

		imageSize.scaleToFit(maxSize)

		initialized = true
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		super.onMeasure(
				MeasureSpec.makeMeasureSpec(imageSize.width.toInt(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(imageSize.height.toInt(), MeasureSpec.EXACTLY)
		)
	}

	override fun setImageBitmap(bm: Bitmap?) {
		if(bm != null)
			// A null bitmap gives a zero size, so onMeasure sizes the view at 0 by 0.
			imageSize.set(0f, 0f, bm.width.toFloat(), bm.height.toFloat())
		else
			imageSize.set(0f, 0f, 0f, 0f)

		imageSize.scaleToFit(maxSize)

		super.setImageBitmap(bm)
	}

	override fun setImageResource(resId: Int) {
		val imgStream = resources.openRawResource(resId)

		val (imgWidth, imgHeight) = decodeImageSize(imgStream)

		imageSize.set(0f, 0f, imgWidth.toFloat(), imgHeight.toFloat())
		imageSize.scaleToFit(maxSize)

		super.setImageResource(resId)
	}

	/**
	 * Kotlin runs property initializers after the super constructor, so maxSize is not yet built
	 * when ImageView's constructor calls these setters; the flag keeps them from touching it.
	 */
	override fun setMaxHeight(maxHeight: Int) {
		super.setMaxHeight(maxHeight)
		if(initialized)
			maxSize.height = maxHeight.toFloat()
	}

	override fun setMaxWidth(maxWidth: Int) {
		super.setMaxWidth(maxWidth)
		if(initialized)
			maxSize.width = maxWidth.toFloat()
	}

}
