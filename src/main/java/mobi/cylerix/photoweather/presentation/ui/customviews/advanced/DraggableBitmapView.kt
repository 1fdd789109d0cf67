/*
 * Draws a bitmap stretched into rectZ and then, when maskEnabled is true, composites the oval mask
 * over it with DST_IN so that only the oval part of the bitmap stays visible. onLayout rebuilds
 * the mask at view size and fits the bitmap to cover the view, centred. onScale resizes rectZ,
 * rejects any result smaller than the view and shifts the edges so no gap shows. setBitmap only
 * resets rectZ to the bitmap's natural size, so fitting waits for the next changed layout.
 */
package mobi.cylerix.photoweather.presentation.ui.customviews.advanced

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import app.map.TouchListener
import kotlin.math.max

class DraggableBitmapView(context: Context, attrs: AttributeSet? = null) :
	View(context, attrs),
	ScaleGestureDetector.OnScaleGestureListener
{
	var bitmap: Bitmap? = null
		private set

	var maskBitmap: Bitmap? = null

	var moved = false
	var laX = 0f
	var laY = 0f
	var tpId = MotionEvent.INVALID_POINTER_ID
	
	val paintz: Paint = Paint()
	val rectZ = RectF()
	val brect = RectF()
	val xferer = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
	val scans = ScaleGestureDetector(context, this)

	var maskEnabled = false

	init
	{
		maskEnabled = true
		// A software layer gives the DST_IN transfer mode this view's own pixels to act on.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null)
		paintz.color = Color.DKGRAY

		this.setOnTouchListener(TouchListener(this, 2))
	}

	override fun onDraw(canvas: Canvas)
	{
		super.onDraw(canvas)

		bitmap?.let { canvas.drawBitmap(it, null, rectZ, null) }
		
		if (!maskEnabled)
			return
		
		maskBitmap?.apply {
			
			// DST_IN keeps the already drawn bitmap only where the mask has alpha, which is inside
			// the opaque oval, so the corners become transparent.
			paintz.xfermode = xferer
			canvas.drawBitmap(this, 0.0f, 0.0f, paintz)
		}
	}

	override fun onLayout(modified: Boolean, left: Int, top: Int, right: Int, bottom: Int)
	{
		if (modified)
		{
			val width = right - left
			val height = bottom - top

			if (width > 0 && height > 0)
			{
				brect.apply {
					
					set(0f, 0f, width.toFloat(), height.toFloat())
					maskBitmap =
						Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
							
							// The xfermode is cleared first because onDraw may have left DST_IN on
							// paintz, and drawing into an empty bitmap with DST_IN would leave
							// nothing.
							Canvas(it).drawOval(this, paintz.apply { xfermode = null })
						}
				}

				bitmap?.apply {

					// Example: in a 400x300 view, a 600x500 bitmap keeps its size and is offset by
					// (-100,-100). A 200x100 bitmap scales by max(2,3)=3 to 600x300 and is offset
					// by (-100,0).
					if (this.width >= width && this.height >= height)
					{
						rectZ.set(0f, 0f, this.width.toFloat(), this.height.toFloat())
						rectZ.offset(
							brect.width() / 2 - this.width / 2f,
							brect.height() / 2 - this.height / 2f
						)
					}
					else
					{
						val scale = max(brect.width() / this.width, brect.height() / this.height)

						rectZ.set(0f, 0f, this.width * scale, this.height * scale)
						rectZ.offset(
							brect.width() / 2 - rectZ.right / 2,
							brect.height() / 2 - rectZ.bottom / 2
						)
					}
				}
			}
		}

		super.onLayout(modified, left, top, right, bottom)
	}

	override fun onScaleBegin(detector: ScaleGestureDetector): Boolean = true
	override fun onScaleEnd(detector: ScaleGestureDetector)
	{
	}

	override fun onScale(detector: ScaleGestureDetector): Boolean
	{
		with(rectZ) {

			val left = left * detector.scaleFactor
			val right = right * detector.scaleFactor
			
			val top = top * detector.scaleFactor
			val bottom = bottom * detector.scaleFactor

			// Scaling multiplies the coordinates about the origin, not the gesture focus. Any
			// factor that would leave the rectangle narrower or shorter than the view is ignored.
			if (((right - left) < measuredWidth) || ((bottom - top) < measuredHeight))
				return true

			this.left = left
			this.right = right

			// If the left edge moved inside the view, the span shifts so left is 0. If the right
			// edge did, it shifts so right meets the width. The width check above keeps the
			// opposite edge outside the view.
			if (left > 0)
			{
				this.right = right - left
				this.left = 0f
			}
			else if (right < measuredWidth)
			{
				this.left += measuredWidth - this.right
				this.right = measuredWidth.toFloat()
			}

			this.top = top
			this.bottom = bottom

			if (top > 0)
			{
				this.bottom = bottom - top
				this.top = 0f
			}
			else if (bottom < measuredHeight)
			{
				this.top += measuredHeight - this.bottom
				this.bottom = measuredHeight.toFloat()
			}
		}

		moved = true
		invalidate()

		return true
	}

	fun setBitmap(bitmap: Bitmap?)
	{
		this.bitmap = bitmap

		bitmap?.apply {
			
			// The rectangle sits at the origin at natural size until a changed layout refits it.
			rectZ.set(0f, 0f, width.toFloat(), height.toFloat())
		}
		
		invalidate()
	}
	
	companion object;
}
