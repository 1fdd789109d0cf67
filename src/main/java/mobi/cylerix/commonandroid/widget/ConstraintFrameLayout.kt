/*
 * Lays out the children of a FrameLayout by rules kept in each child's AutoSizeLayoutParams. A
 * child's size can be a percent or a weight of the parent, or be copied from another child's width
 * or height, and can then be fitted to an aspect ratio and scaled. A child's edges can be tied to
 * other children's edges or to a guide line, and a bias places the child in the space left over.
 * onMeasure and onLayout each build a RolloutBuffer of edges from a child's index to the index of
 * every child it refers to, and call depthFirstSearch from each unvisited index. Each then turns
 * the stack that search fills into orderedChildren, the one list both passes share.
 */
package mobi.cylerix.commonandroid.widget

import graph.RolloutBuffer
import utils.stackToList
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import java.util.Stack
import autosize.AutoSizeLayoutParams

/**
 * Attributes arrive only through this two-argument constructor, so the view is built from XML or
 * with an explicit null AttributeSet.
 */
class ConstraintFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {

	override fun generateDefaultLayoutParams(): LayoutParams {
		return AutoSizeLayoutParams(context, null)
	}

	override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
		return AutoSizeLayoutParams(context, attrs)
	}

	/**
	 * Converting other params keeps width, height and, for MarginLayoutParams, the four margins;
	 * every AutoSize field starts from what AutoSizeLayoutParams gives for a null AttributeSet.
	 */
	override fun generateLayoutParams(lp: ViewGroup.LayoutParams?): ViewGroup.LayoutParams {
		val params = AutoSizeLayoutParams(context, null)
		if(lp != null) { params.width = lp.width; params.height = lp.height }
		if(lp is ViewGroup.MarginLayoutParams) { params.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin) }
		return params
	}

	/**
	 * Returning false for any other type makes ViewGroup pass those params through
	 * generateLayoutParams(lp) when a child is added, so the casts in onMeasure and onLayout hold.
	 */
	override fun checkLayoutParams(params: ViewGroup.LayoutParams?): Boolean {
		return params is AutoSizeLayoutParams
	}

	override fun onFinishInflate() {
		super.onFinishInflate()

		// Builds a first order once inflation has added the children; onMeasure rebuilds it on
		// every pass anyway.
		orderChildren(orderedChildren)
	}

	/**
	 * Order in which onMeasure measures and onLayout places children; each pass clears and refills
	 * it, ending with every current child in it.
	 */
	val orderedChildren = ArrayList<View>()

	/**
	 * Uses only the four size references (width or height taken from another view); edge
	 * references play no part here. The vertices are child indices, so the graph has childCount
	 * vertices at call time.
	 */
	fun orderChildren(outlist: ArrayList<View>) {
		outlist.clear()

		val graph = RolloutBuffer(childCount)

		for(i in 0 until childCount) {
			val params = getChildAt(i).layoutParams as AutoSizeLayoutParams

			if(params.widthFromWidthOf != NO_ID) { graph.addEdge(i, indexOfChild(findViewById(params.widthFromWidthOf))) }
			if(params.widthFromHeightOf != NO_ID) { graph.addEdge(i, indexOfChild(findViewById(params.widthFromHeightOf))) }
			if(params.heightFromHeightOf != NO_ID) { graph.addEdge(i, indexOfChild(findViewById(params.heightFromHeightOf))) }
			if(params.heightFromWidthOf != NO_ID) { graph.addEdge(i, indexOfChild(findViewById(params.heightFromWidthOf))) }
		}

		// depth-first search over the dependency graph
		val vertexCount = graph.vertexCount
		val visited = BooleanArray(vertexCount)
		val stack = Stack<Int>()
		for(i in 0 until vertexCount) {
			if(!visited[i]) { graph.depthFirstSearch(i, visited, stack) }
		}

		// stackToList sets the final order of the indices that the search pushed.
		stackToList(stack).forEach { outlist.add(getChildAt(it)) }

		// grab all the views that wern't included in the graph and add them to the end
		for(i in 0 until childCount) {
			val child = getChildAt(i)
			if(!outlist.contains(child))
				outlist.add(child)
		}
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		// Rebuilding first means children added since the last pass are measured too.
		orderChildren(orderedChildren)

		val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
		val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
		val widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)
		val heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)

		// A child that sets a weight adds it to the total whatever its width or height, so each
		// weight is a share of the sum over all children; weights 1 and 3 give a total of 4.
		var widthWeightTotal = 0f
		var heightWeightTotal = 0f
		for(i in 0 until orderedChildren.size) {
			val child = orderedChildren[i]
			val params = child.layoutParams as AutoSizeLayoutParams
			if(params.widthWeight != -1f) { widthWeightTotal += params.widthWeight }
			if(params.heightWeight != -1f) { heightWeightTotal += params.heightWeight }
		}

		var maxWidth = 0
		var maxHeight = 0
		for(i in 0 until orderedChildren.size) {
			val child = orderedChildren[i]
			val params = child.layoutParams as AutoSizeLayoutParams

			// dynamic size fallback;
			// default: zero
			var dynamicWidth = 0f
			var dynamicHeight = 0f

			// A width of 0 picks a dynamic size, tried in the order percent, weight, another
			// view's width, another view's height. If none is set, the child is measured EXACTLY
			// at 0. Example: with spec size 800, weight 1 of a total of 4 gives 200, and
			// widthPercent 0.3 gives 240.
			var newWidthMeasureSpec = if(params.width == 0) {
				if(params.widthPercent != -1f) { dynamicWidth = widthSpecSize * params.widthPercent }
				else if(params.widthWeight != -1f) { dynamicWidth = widthSpecSize * (params.widthWeight / widthWeightTotal) }
				else if(params.widthFromWidthOf != -1) { dynamicWidth = findViewById<View>(params.widthFromWidthOf)?.measuredWidth?.toFloat() ?: 0f }
				else if(params.widthFromHeightOf != -1) { dynamicWidth = findViewById<View>(params.widthFromHeightOf)?.measuredHeight?.toFloat() ?: 0f }

				// A referenced size is that view's last measured size, which comes from this pass
				// only if the view sits earlier in orderedChildren; a view that is not found gives
				// 0. toInt truncates, so 240.9 becomes 240.
				val size = dynamicWidth.toInt()

				MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
			} else {
				// Non-zero widths, MATCH_PARENT and WRAP_CONTENT included, go through the standard
				// rule with no padding added.
				getChildMeasureSpec(widthMeasureSpec, 0, params.width)
			}

			// Height follows the same order: percent, weight, another view's height, another
			// view's width.
			var newHeightMeasureSpec = if(params.height == 0) {
				if(params.heightPercent != -1f) { dynamicHeight = heightSpecSize * params.heightPercent }
				else if(params.heightWeight != -1f) { dynamicHeight = heightSpecSize * (params.heightWeight / heightWeightTotal) }
				else if(params.heightFromHeightOf != -1) { dynamicHeight = findViewById<View>(params.heightFromHeightOf)?.measuredHeight?.toFloat() ?: 0f }
				else if(params.heightFromWidthOf != -1) { dynamicHeight = findViewById<View>(params.heightFromWidthOf)?.measuredWidth?.toFloat() ?: 0f }

				val size = dynamicHeight.toInt()

				MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
			} else {
				getChildMeasureSpec(heightMeasureSpec, 0, params.height)
			}

			// -1 means no aspect ratio
			if(params.aspectRatio != -1f) {
				val aspectRatio = params.aspectRatio

				val wmode = MeasureSpec.getMode(newWidthMeasureSpec)
				val hmode = MeasureSpec.getMode(newHeightMeasureSpec)

				var w = MeasureSpec.getSize(newWidthMeasureSpec).toFloat()
				var h = MeasureSpec.getSize(newHeightMeasureSpec).toFloat()

				// The ratio is width over height and applies only when both sides are EXACTLY; the
				// child shrinks along one side to fit the box. Example: 400 by 300 with ratio 2
				// gives aspectH 200, so the height becomes 200; with ratio 1, aspectH 400 exceeds
				// 300, so the width becomes 300.
				if(wmode == MeasureSpec.EXACTLY && hmode == MeasureSpec.EXACTLY) {
					val aspectH = (w / aspectRatio)

					if(aspectH > h) {
						w = (h * aspectRatio)
					} else {
						h = aspectH
					}

					newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(w.toInt(), MeasureSpec.EXACTLY)
					newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(h.toInt(), MeasureSpec.EXACTLY)
				}
			}

			// 1 means no scaling
			if(params.widthScale != 1f || params.heightScale != 1f) {
				// Scale factors multiply the size already set by the steps above, aspect fit
				// included. Only EXACTLY sides are replaced, so an AT_MOST or UNSPECIFIED side
				// ignores its factor; EXACTLY 200 with widthScale 0.5 becomes 100.
				var sx = params.widthScale
				var sy = params.heightScale

				val wmode = MeasureSpec.getMode(newWidthMeasureSpec)
				val hmode = MeasureSpec.getMode(newHeightMeasureSpec)

				var w = MeasureSpec.getSize(newWidthMeasureSpec).toFloat()
				var h = MeasureSpec.getSize(newHeightMeasureSpec).toFloat()

				w *= sx
				h *= sy

				if(wmode == MeasureSpec.EXACTLY) {
					newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(w.toInt(), MeasureSpec.EXACTLY)
				}
				if(hmode == MeasureSpec.EXACTLY) {
					newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(h.toInt(), MeasureSpec.EXACTLY)
				}
			}

			// Children are measured in orderedChildren order, and that order is what lets a later
			// child read a size set earlier in this pass.
			child.measure(newWidthMeasureSpec, newHeightMeasureSpec)

			// The largest child sizes are used only where the parent's spec is AT_MOST.
			if(child.measuredWidth > maxWidth) {
				maxWidth = child.measuredWidth
			}

			if(child.measuredHeight > maxHeight) {
				maxHeight = child.measuredHeight
			}
		}

		// EXACTLY and UNSPECIFIED both take the spec size as it is, so under UNSPECIFIED the view
		// gets whatever size the spec carries, 0 included.
		setMeasuredDimension(
			if(widthSpecMode != MeasureSpec.AT_MOST) widthSpecSize else maxWidth,
			if(heightSpecMode != MeasureSpec.AT_MOST) heightSpecSize else maxHeight)
	}

	override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
		// The placement order comes only from the eight edge references, so it can differ from the
		// order onMeasure used.
		orderedChildren.clear()

		val graph = RolloutBuffer(childCount)

		for(i in 0 until childCount) {
			val params = getChildAt(i).layoutParams as AutoSizeLayoutParams

			if(params.leftToLeftOf != NO_ID) { graph.addEdge(i, indexOfChild(findViewById(params.leftToLeftOf))) }
			if(params.leftToRightOf != NO_ID) { graph.addEdge(i, indexOfChild(findViewById(params.leftToRightOf))) }
			if(params.rightToRightOf != NO_ID) { graph.addEdge(i, indexOfChild(findViewById(params.rightToRightOf))) }
			if(params.rightToLeftOf != NO_ID) { graph.addEdge(i, indexOfChild(findViewById(params.rightToLeftOf))) }
			if(params.topToTopOf != NO_ID) { graph.addEdge(i, indexOfChild(findViewById(params.topToTopOf))) }
			if(params.topToBottomOf != NO_ID) { graph.addEdge(i, indexOfChild(findViewById(params.topToBottomOf))) }
			if(params.bottomToBottomOf != NO_ID) { graph.addEdge(i, indexOfChild(findViewById(params.bottomToBottomOf))) }
			if(params.bottomToTopOf != NO_ID) { graph.addEdge(i, indexOfChild(findViewById(params.bottomToTopOf))) }
		}

		// depth-first search over the dependency graph
		val vertexCount = graph.vertexCount
		val visited = BooleanArray(vertexCount)
		val stack = Stack<Int>()
		for(i in 0 until vertexCount) {
			if(!visited[i]) { graph.depthFirstSearch(i, visited, stack) }
		}

		// Stack iterates from bottom to top, in push order, without popping anything.
		stack.forEach { orderedChildren.add(getChildAt(it)) }

		// grab all the views that wern't included in the graph and add them to the end
		for(i in 0 until childCount) {
			val child = getChildAt(i)
			if(!orderedChildren.contains(child))
				orderedChildren.add(child)
		}

		for(i in 0 until orderedChildren.size) {
			val child = orderedChildren[i]
			val params = child.layoutParams as AutoSizeLayoutParams

			// guidePercent, guideBegin and guideEnd apply only with the matching orientation:
			// HORIZONTAL moves the left and right anchors, VERTICAL moves the top and bottom ones.
			// -1 means unset, and the checks run percent, then begin, then end, then the edge
			// references.
			val itemX = params.guidePercent
			val cAnchor = params.guideBegin
			val cAnchorV = params.guideEnd
			val anchor = params.orientation

			var leftAnchor = 0f
			var rightAnchor = 0f
			var topAnchor = 0f
			var bottomAnchor = 0f

			if(itemX == -1f || anchor != LinearLayout.HORIZONTAL) {
				if(cAnchor == -1f || anchor != LinearLayout.HORIZONTAL) {
					if(cAnchorV == -1f || anchor != LinearLayout.HORIZONTAL) {
						// The anchor view's left or right is the value it has now, which belongs
						// to this pass only if that view was placed earlier in this loop. A
						// missing left-to-left view falls back to 0, a missing left-to-right view
						// to the parent's width.
						if(params.leftToLeftOf != NO_ID) {
							val anchor = findViewById<View>(params.leftToLeftOf)
							leftAnchor =  if(anchor != null) anchor.left + params.leftMargin.toFloat() else 0f
						} else if(params.leftToRightOf != NO_ID) {
							val anchor = findViewById<View>(params.leftToRightOf)
							leftAnchor =  if(anchor != null) anchor.right.toFloat() + params.leftMargin else measuredWidth.toFloat()
						} else { // default
							leftAnchor = 0f + params.leftMargin
						}
					} else {
						// A guide sets both anchors on one line, so the slack worked out below is
						// negative and the bias shifts the child across that line.
						leftAnchor = (measuredWidth.toFloat() - cAnchorV)
					}
				} else {
					leftAnchor = 0f + cAnchor
				}
			} else {
				// Example: measuredWidth 400 and guidePercent 0.25 put both anchors at 100.
				leftAnchor = (measuredWidth.toFloat() * itemX)
			}

			if(itemX == -1f || anchor != LinearLayout.HORIZONTAL) {
				if(cAnchor == -1f || anchor != LinearLayout.HORIZONTAL) {
					if(cAnchorV == -1f || anchor != LinearLayout.HORIZONTAL) {
						// The right side subtracts rightMargin; a missing view falls back to the
						// parent's width for right-to-right and to 0 for right-to-left.
						if(params.rightToRightOf != NO_ID) {
							val anchor = findViewById<View>(params.rightToRightOf)
							rightAnchor =  if(anchor != null) (anchor.right.toFloat() - params.rightMargin) else measuredWidth.toFloat()
						} else if(params.rightToLeftOf != NO_ID) {
							val anchor = findViewById<View>(params.rightToLeftOf)
							rightAnchor =  if(anchor != null) (anchor.left.toFloat() - params.rightMargin) else 0f
						} else { // default
							rightAnchor = measuredWidth.toFloat() - params.rightMargin
						}
					} else {
						rightAnchor = (measuredWidth.toFloat() - cAnchorV)
					}
				} else {
					rightAnchor = 0f + cAnchor
				}
			} else {
				rightAnchor = (measuredWidth.toFloat() * itemX)
			}

			// Top and bottom repeat the same scheme with VERTICAL and measuredHeight.
			if(itemX == -1f || anchor != LinearLayout.VERTICAL) {
				if(cAnchor == -1f || anchor != LinearLayout.VERTICAL) {
					if(cAnchorV == -1f || anchor != LinearLayout.VERTICAL) {
						if(params.topToTopOf != NO_ID) {
							val anchor = findViewById<View>(params.topToTopOf)
							topAnchor = if(anchor != null) (anchor.top.toFloat() + params.topMargin)  else 0f
						} else if(params.topToBottomOf != NO_ID) {
							val anchor = findViewById<View>(params.topToBottomOf)
							topAnchor =  if(anchor != null) (anchor.bottom.toFloat() + params.topMargin) else measuredHeight.toFloat()
						} else { // default
							topAnchor = 0f + params.topMargin
						}
					} else {
						topAnchor = (measuredHeight.toFloat() - cAnchorV)
					}
				} else {
					topAnchor = 0f + cAnchor
				}
			} else {
				topAnchor = (measuredHeight.toFloat() * itemX)
			}

			if(itemX == -1f || anchor != LinearLayout.VERTICAL) {
				if(cAnchor == -1f || anchor != LinearLayout.VERTICAL) {
					if(cAnchorV == -1f || anchor != LinearLayout.VERTICAL) {
						if(params.bottomToBottomOf != NO_ID) {
							val anchor = findViewById<View>(params.bottomToBottomOf)
							bottomAnchor =  if(anchor != null) (anchor.bottom.toFloat() - params.bottomMargin) else measuredHeight.toFloat()
						} else if(params.bottomToTopOf != NO_ID) {
							val anchor = findViewById<View>(params.bottomToTopOf)
							bottomAnchor =  if(anchor != null) (anchor.top.toFloat() - params.bottomMargin) else 0f
						} else { // default
							bottomAnchor = measuredHeight.toFloat() - params.bottomMargin
						}
					} else {
						bottomAnchor = measuredHeight.toFloat() - cAnchorV
					}
				} else {
					bottomAnchor = 0f + cAnchor
				}
			} else {
				bottomAnchor = (measuredHeight.toFloat() * itemX)
			}

			// The bias splits the slack between the anchors: 0 keeps the child at the left anchor,
			// 1 at the right. Example: anchors 0 and 300, width 100 and bias 0.5 give slack 200
			// and left 100; a guide at 100 with width 40 gives slack -40 and left 80, centring the
			// child on the line.
			val horizPadding = (rightAnchor - leftAnchor - child.measuredWidth)
			val left = ((horizPadding * params.horizontalBias) + leftAnchor).toInt()

			val vertPadding = (bottomAnchor - topAnchor - child.measuredHeight)
			val top = ((vertPadding * params.verticalBias) + topAnchor).toInt()

			// The child keeps its measured size; only its position comes from the anchors.
			child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
		}
	}

}
