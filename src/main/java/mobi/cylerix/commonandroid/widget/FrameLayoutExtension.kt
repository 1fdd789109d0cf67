/*
 * Places each child between two horizontal and two vertical bounds, then slides it along the
 * leftover gap by a bias. Each bound is either an edge of another view looked up by id or a
 * fraction of this layout's measured size. Measuring sizes each child declared with a size of 0
 * from a fraction of the offered size, a share of the summed weights, or an anchor view's measured
 * size, and can then trim both exact sizes to an aspect ratio. Both passes cast every child's
 * params to ExtensionLayoutParams, which the params overrides guarantee. Anchors are read as they
 * stand when looked up, so an anchor later in child order lends its size or position from the
 * previous pass.
 */
package mobi.cylerix.commonandroid.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import ui.autosize.ExtensionLayoutParams

/**
 * [androidx.constraintlayout.widget.ConstraintLayout]-like behaviour for FrameLayout with no
 * dependency on androidx.
 */
class FrameLayoutExtension(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    /**
     * Returning false for any other params type makes ViewGroup convert a child's params through
     * generateLayoutParams(lp) when the child is added, which is what lets onMeasure and onLayout
     * cast without a check.
     */
    override fun checkLayoutParams(lp: ViewGroup.LayoutParams): Boolean =
        lp is ExtensionLayoutParams

    override fun generateDefaultLayoutParams(): LayoutParams =
        ExtensionLayoutParams(getContext(), null)

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams =
        ExtensionLayoutParams(getContext(), attrs)

    /**
     * Only width, height, margins and gravity carry over, and the anchor, factor, weight and bias
     * fields keep what ExtensionLayoutParams gets from null attributes. FrameLayout params are
     * also margin params, so both branches run for them.
     */
    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): ViewGroup.LayoutParams =
        ExtensionLayoutParams(getContext(), null).also {
            it.width = lp.width
            it.height = lp.height
            if (lp is ViewGroup.MarginLayoutParams) {
                it.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin)
            }
            if (lp is FrameLayout.LayoutParams) {
                it.gravity = lp.gravity
            }
        }

    /**
     * Uses only measured sizes, so it relies on onMeasure having run. An id that finds no view
     * falls back to the matching edge passed in (l, r, t or b), while NO_ID switches to a factor
     * of measuredWidth or measuredHeight.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (j in 0 until childCount) {
            val view = getChildAt(j)
            val params = view.layoutParams as ExtensionLayoutParams
            val leftC: Float
            // A found anchor gives its own left edge, so the child's start bound lines up with the
            // anchor's left rather than following its right.
            if (params.leftId != View.NO_ID) {
                val levelView = findViewById<View>(params.leftId)
                leftC = if (levelView != null) {
                    levelView.left.toFloat()
                } else {
                    l.toFloat()
                }
            } else {
                // For example, a measuredWidth of 1000 and a leftFactor of 0.1 put this bound at
                // 100.
                leftC = measuredWidth * params.leftFactor
            }
            val rightC: Float
            if (params.rightId != View.NO_ID) {
                val rightView = findViewById<View>(params.rightId)
                rightC = if (rightView != null) {
                    rightView.right.toFloat()
                } else {
                    r.toFloat()
                }
            } else {
                rightC = measuredWidth * params.rightFactor
            }
            // The bias places the child within the slack: with leftC 100, rightC 900 and a 200 px
            // child, bias 0.5 gives 100 + 600 × 0.5 = 400, bias 0 gives 100 and bias 1 gives 700.
            // A child wider than the gap gets negative slack and sticks out past the bounds.
            val left = (leftC + (rightC - leftC - view.measuredWidth) * params.horizontalBias).toInt()
            val topC: Float
            if (params.topId != View.NO_ID) {
                val topView = findViewById<View>(params.topId)
                topC = if (topView != null) {
                    topView.top.toFloat()
                } else {
                    t.toFloat()
                }
            } else {
                topC = measuredHeight * params.topFactor
            }
            val botC: Float
            if (params.bottomId != View.NO_ID) {
                val bottomView = findViewById<View>(params.bottomId)
                botC = if (bottomView != null) {
                    bottomView.bottom.toFloat()
                } else {
                    b.toFloat()
                }
            } else {
                botC = measuredHeight * params.bottomFactor
            }
            val top = (topC + (botC - topC - view.measuredHeight) * params.verticalBias).toInt()
            view.layout(left, top, left + view.measuredWidth, top + view.measuredHeight)
        }
    }

    /**
     * Each child is measured once, in child order, and this layout's own size is the offered size
     * unless the width or height mode is AT_MOST.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        var maxFrameX = 0
        var maxFrameY = 0

        var weightSumWidth = 0f
        var weightSumHeight = 0f
        // The weight sums cover every child whose weight isn't the -1 marker, including children
        // whose width or height is not 0 and so never use their weight.
        for (idx in 0 until childCount) {
            val view = getChildAt(idx)
            val params = view.layoutParams as ExtensionLayoutParams
            if (params.widthWeight != -1f) {
                weightSumWidth += params.widthWeight
            }
            if (params.heightWeight != -1f) {
                weightSumHeight += params.heightWeight
            }
        }

        for (idx in 0 until childCount) {
            val view = getChildAt(idx)
            val params = view.layoutParams as ExtensionLayoutParams

            var rawPx: Float
            val widthSpec: Int
            // a size of 0 is resolved from the fraction, the weight or the anchor view, in that order
            if (params.width == 0) {
                if (params.widthFraction == -1f) {
                    if (params.widthWeight == -1f) {
                        val anchorId = params.widthViewId
                        rawPx = if (anchorId != View.NO_ID) {
                            val view1 = findViewById<View>(anchorId)
                            if (view1 != null) {
                                view1.measuredWidth.toFloat()
                            } else {
                                0f
                            }
                        } else {
                            // With no anchor id, or an id that finds no view, the child is forced
                            // to exactly 0 px.
                            0f
                        }
                    } else {
                        // For example, a widthSize of 900 with weights 1 and 2 gives 300 and 600
                        // px.
                        rawPx = widthSize * (params.widthWeight / weightSumWidth)
                    }
                } else {
                    // For example, a widthSize of 900 and a fraction of 0.25 give exactly 225 px.
                    rawPx = widthSize * params.widthFraction
                }
                widthSpec = MeasureSpec.makeMeasureSpec(rawPx.toInt(), MeasureSpec.EXACTLY)
            } else {
                // A padding of 0 is passed, so neither this layout's padding nor the child's
                // margins shrink the spec.
                widthSpec = getChildMeasureSpec(widthMeasureSpec, 0, params.width)
            }

            val heightSpec: Int
            if (params.height == 0) {
                if (params.heightFraction == -1f) {
                    if (params.heightWeight == -1f) {
                        val anchorId = params.heightViewId
                        rawPx = if (anchorId != View.NO_ID) {
                            val view1 = findViewById<View>(anchorId)
                            if (view1 != null) {
                                view1.measuredHeight.toFloat()
                            } else {
                                0f
                            }
                        } else {
                            0f
                        }
                    } else {
                        rawPx =
                            heightSize * (params.heightWeight / weightSumHeight)
                    }
                } else {
                    rawPx = heightSize * params.heightFraction
                }
                heightSpec = MeasureSpec.makeMeasureSpec(rawPx.toInt(), MeasureSpec.EXACTLY)
            } else {
                heightSpec = getChildMeasureSpec(heightMeasureSpec, 0, params.height)
            }

            val widthSpec2: Int
            val heightSpec2: Int
            // The ratio only applies when both specs are EXACTLY, so a wrap_content side leaves
            // the child's specs unchanged.
            if (params.aspectRatio != -1f) {
                val widthMode2 = MeasureSpec.getMode(widthSpec)
                val heightMode2 = MeasureSpec.getMode(heightSpec)
                val widthSize2 = MeasureSpec.getSize(widthSpec)
                val heightSize2 = MeasureSpec.getSize(heightSpec)
                var hSize = heightSize2.toFloat()
                var wSize = widthSize2.toFloat()
                if (widthMode2 == MeasureSpec.EXACTLY && heightMode2 == MeasureSpec.EXACTLY) {
                    val bestH = wSize / params.aspectRatio
                    val bestW = hSize * params.aspectRatio
                    // The side that would overflow is shrunk. Ratio 2 with 400×300 gives bestH
                    // 200, which fits, so the result is 400×200. With 400×150, bestH 200 is too
                    // tall, so the width becomes bestW 300 for 300×150.
                    if (bestH > hSize) {
                        wSize = bestW
                    } else {
                        hSize = bestH
                    }
                    widthSpec2 = MeasureSpec.makeMeasureSpec(wSize.toInt(), MeasureSpec.EXACTLY)
                    heightSpec2 = MeasureSpec.makeMeasureSpec(hSize.toInt(), MeasureSpec.EXACTLY)
                } else {
                    widthSpec2 = widthSpec
                    heightSpec2 = heightSpec
                }
            } else {
                widthSpec2 = widthSpec
                heightSpec2 = heightSpec
            }

            view.measure(widthSpec2, heightSpec2)
            if (view.measuredWidth > maxFrameX) {
                maxFrameX = view.measuredWidth
            }
            if (view.measuredHeight > maxFrameY) {
                maxFrameY = view.measuredHeight
            }
        }

        // Under AT_MOST the size is the largest child's measured width or height, ignoring padding
        // and child positions. EXACTLY and UNSPECIFIED both take the spec size.
        setMeasuredDimension(
            if (widthMode != MeasureSpec.AT_MOST) widthSize else maxFrameX,
            if (heightMode != MeasureSpec.AT_MOST) heightSize else maxFrameY
        )
    }

}
