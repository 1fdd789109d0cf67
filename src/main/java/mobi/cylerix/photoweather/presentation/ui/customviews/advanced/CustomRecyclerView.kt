/*
 * A RecyclerView that multiplies fling velocities by a styled factor and, when fillHeight is
 * false, measures itself against an almost unbounded height instead of the parent's spec. Both
 * settings are read once in init from styled attributes and default to true and 1.0.
 */
package mobi.cylerix.photoweather.presentation.ui.customviews.advanced

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.eventindex.AttrIds

class CustomRecyclerView(
	context: Context,
	attrs: AttributeSet? = null
) :
	RecyclerView(context, attrs, 0)
{
	private var fillHeight = true
	private var flingScale = 1.0f
	
	init {
		// The TypedArray must be recycled, and finally makes sure that happens even if a getter
		// throws.
		context.theme.obtainStyledAttributes(attrs, AttrIds.recyclerViewAttrs, 0, 0).apply {
			
			try {
				fillHeight = getBoolean(app.R.styleable.CustomRecyclerView_fillHeight, true)
				flingScale = getFloat(app.R.styleable.CustomRecyclerView_flingScale, 1.0f)
			} finally {
				recycle()
			}
		}
	}
	
	override fun fling(velocityX: Int, velocityY: Int): Boolean
	{
		// Example: with flingScale 0.5, a velocityY of 3000 becomes 1500. toInt truncates toward
		// zero, so -3 becomes -1.
		return super.fling(
			(velocityX * flingScale).toInt(),
			(velocityY * flingScale).toInt()
		)
	}
	
	override fun onMeasure(widthSpec: Int, heightSpec: Int)
	{
		// The shift keeps the size within the bits MeasureSpec reserves for size, since its top
		// two bits hold the mode.
		super.onMeasure(
			widthSpec,
			if (!fillHeight) {
				
				// Practically unbounded height, so every item gets measured
				View.MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE shr 2,
					View.MeasureSpec.AT_MOST
				)
			} else
				heightSpec
		)
	}
}
