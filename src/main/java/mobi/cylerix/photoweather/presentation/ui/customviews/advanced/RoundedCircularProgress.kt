/*
 * Draws a full grey ring with a round-capped arc over it that starts at the top and sweeps
 * clockwise in proportion to progress/max, capped at a full circle. When progress exceeds max, a
 * glow ring is drawn underneath. Its shadow radius grows with the overshoot and reaches glowRadius
 * once the overshoot is a quarter of max. The stroke width comes from a dp attribute, or from a
 * ratio of the smaller side in onSizeChanged, which also insets arcBounds.
 */
package mobi.cylerix.photoweather.presentation.ui.customviews.advanced

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.annotation.Keep
import app.eventindex.AttrIds
import kotlin.math.min

class RoundedCircularProgress(
	context: Context,
	attrs: AttributeSet? = null
) :

	View(context, attrs, 0)
{
	private val backgroundPaint: Paint
	private val progressPaint: Paint
	private val glowPaint: Paint
	/**
	 * Overshoot, as a fraction of max, at which the glow reaches its full radius.
	 */
	private val glowFactor = .25f
	private val glowRadius: Float

	private val arcBounds = RectF()
	/**
	 * Without attrs the stroke stays at 10 pixels, because only setStrokeSizeDp converts from dp.
	 */
	private var strokeSizeDp = 10f
	private var strokeRatio = 0f

	var max: Int = 100
		@Keep set(value) {
			field = value
			
			// Example: with max 100 and progress 110, glowing is 10/25 = 0.4, giving a radius of
			// 0.4 × 16dp. At 130, glowing is 1.2 and is capped at 1. The shadow is not reset when
			// progress falls, but onDraw then skips the glow ring.
			if (this.progress > value)
				(this.progress - value).toFloat().let {
					(it / (value * glowFactor)).let { glowing ->
						
						glowPaint.setShadowLayer(glowRadius * (if (glowing > 1) 1f else glowing), 0f, 0f, glowPaint.color)
					}
				}
			
			invalidate()
		}
	
	var progress: Int = 0
		@Keep set(value) {
			field = value
			
			if (value > max)
				(value - max).toFloat().let {
					(it / (max * glowFactor)).let { glowing ->
						
						glowPaint.setShadowLayer(glowRadius * (if (glowing > 1) 1f else glowing), 0f, 0f, glowPaint.color)
					}
				}
			
			invalidate()
		}

	var progressColor: Int
		get() = progressPaint.color
		set(value) {
			progressPaint.color = value
			glowPaint.color = value
			
			invalidate()
		}

	init {

		backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
			
			color = 0xFFCCCCCC.toInt()
			style = Paint.Style.STROKE
			strokeWidth = strokeSizeDp
		}

		progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
			
			color = Color.TRANSPARENT
			style = Paint.Style.STROKE
			strokeCap = Paint.Cap.ROUND
			strokeWidth = backgroundPaint.strokeWidth
		}

		glowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {

			color = progressPaint.color
			style = Paint.Style.STROKE
			strokeWidth = backgroundPaint.strokeWidth
		}

		glowRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics)

		attrs?.let {

			context.obtainStyledAttributes(attrs, AttrIds.frameAttrs).apply {

				// The indices follow AttrIds.frameAttrs. max is read before progress so that the
				// progress setter's glow check uses the styled max.
				max = getInt(0, 100)
				progress = getInt(1, 0)
				setStrokeSizeDp(getFloat(3, strokeSizeDp))
				strokeRatio = getFloat(4, strokeRatio)
				// The default of 0 is transparent, which makes onDraw skip the progress arc.
				progressColor = getColor(2,0)
				
				recycle()
			}
		}
	}
	
	private fun setStrokeSizeDp(strokeSize: Float)
	{
		strokeSizeDp = strokeSize
		backgroundPaint.strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeSizeDp, resources.displayMetrics)
		
		progressPaint.strokeWidth = backgroundPaint.strokeWidth
		glowPaint.strokeWidth = backgroundPaint.strokeWidth
	}
	
	override fun onDraw(canvas: Canvas)
	{
		super.onDraw(canvas)

		val arcAngle = 360f
		val startAngle = 270f

		val progress: Int = this.progress
		val max: Int = this.max
		
		// The glow goes first so the background and progress arcs paint over it, leaving only the
		// shadow around them.
		if (progress > max)
			canvas.drawArc(arcBounds, startAngle, arcAngle, false, glowPaint)
		
		canvas.drawArc(arcBounds, startAngle, arcAngle, false, backgroundPaint)
		
		if (progressPaint.color != Color.TRANSPARENT)
		{
			// Android angles start at 3 o'clock and run clockwise, so 270 is 12 o'clock. Example:
			// progress 45 of 100 sweeps 162 degrees.
			var sweepAngle = 360f * (progress.toFloat() / max)
			if (sweepAngle > 360f) sweepAngle = 360f

			canvas.drawArc(arcBounds, startAngle, sweepAngle, false, progressPaint)
		}
	}
	
	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int)
	{
		super.onSizeChanged(w, h, oldw, oldh)

		if (strokeRatio > 0f)
		{
			// A positive ratio replaces the dp stroke with one sized in pixels from the smaller
			// side.
			backgroundPaint.strokeWidth = min(w, h) * strokeRatio
			progressPaint.strokeWidth = backgroundPaint.strokeWidth
			glowPaint.strokeWidth = backgroundPaint.strokeWidth
		}
		
		val halfStroke = backgroundPaint.strokeWidth / 2f

		// Half a stroke of inset keeps the stroke inside the view. Example: w 200 with a 20px
		// stroke gives bounds from 10 to 190.
		arcBounds.set(halfStroke, halfStroke, w - halfStroke, h - halfStroke)
	}
}
