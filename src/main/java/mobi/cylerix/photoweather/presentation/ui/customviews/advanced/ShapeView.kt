/*
 * Draws one of four shapes (rectangle, oval, line or ring) from a ShapeSchema built from XML
 * attributes. The constructor fills the schema with defaults, overrides them from the styled
 * attributes, builds the stroke paint and ends with updatePaint, which copies colors, dash and
 * stroke settings from the schema onto the two paints. onSizeChanged sets the drawing bounds and
 * marks cached paths stale. Each onDraw first calls updateShader to rebuild the gradient and
 * recompute the bounds, then draws with fillPaint and, when the stroke width is positive,
 * strokePaint.
 */
package mobi.cylerix.photoweather.presentation.ui.customviews.advanced

import enums.EnumOrdinals
import palette.ColorInverter
import shapes.ShapeSchema
import styleables.Styleables

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

import kotlin.math.min

import mobi.cylerix.commonjava.graphics.AndroidColor

open class ShapeView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * Last filter given to setColorFilter; a non-null value makes a plain, fully transparent
     * rectangle still draw its fill.
     */
    @JvmField
    var colorFilter: ColorFilter ? = null
    /**
     * Cached ring outline, rebuilt only when null or pathDirty is set.
     */
    var shapePath: Path ? = null
    /**
     * When set, fill, stroke and gradient colors go through ColorInverter; call updatePaint
     * afterwards so fill and stroke pick it up.
     */
    var inverted = false
    val fillPaint: Paint = Paint(1)
    /**
     * Cached outline for rectangles with per-corner radii, rebuilt only while pathDirty is set.
     */
    val roundRectPath = Path()
    /**
     * Area shapes are drawn into, inset by half the stroke width so the stroke stays inside the
     * view; recomputed by onSizeChanged and each updateShader call.
     */
    val bounds = RectF()
    /**
     * Set by onSizeChanged and cleared once a cached path is rebuilt, so schema changes to corner
     * radii or ring thickness made after a draw show only after the next size change or after
     * setting this to true.
     */
    var pathDirty = true
    /**
     * Assigned once in init; after changing its fields, call updatePaint so the paints and view
     * scale follow.
     */
    var schema: ShapeSchema
    val strokePaint: Paint

    /**
     * Reports the stroke color, not the fill color.
     */
    val color: Int
        get() = strokePaint.color

    /**
     * Sets fillPaint's shader from the schema's gradient and recomputes bounds, returning false
     * when the inset bounds are empty, e.g. a 10px-wide view with a 20px stroke is inset 10px per
     * side, leaving left 10 and right 0, so nothing is drawn.
     */
    fun updateShader(): Boolean {
        var strokeInset = 0f
        if (strokePaint != null) {
            strokeInset = strokePaint.strokeWidth * 0.5f
        }

        val colors = schema.gradientColors
        // Without gradient colors the fill stays a solid color and only the bounds are refreshed;
        // gradient types other than 1 and 2 leave both shader and bounds unchanged.
        if (colors != null) {
            if (schema.gradientType == 1) {
                val width: Int = width
                val height: Int = height
                val startX: Float
                val startY: Float
                val endX: Float
                val endY: Float
                // Picks the gradient line by orientation ordinal: 0 top to bottom, 1 top-right to
                // bottom-left, 2 right to left, 3 bottom-right to top-left, 4 bottom to top, 5
                // bottom-left to top-right, 6 left to right, any other top-left to bottom-right.
                when (EnumOrdinals.ordinal(schema.gradientOrientation)) {
                    0 -> {
                        startX = width / 2.0f
                        startY = 0.0f
                        endX = width / 2.0f
                        endY = height.toFloat()
                    }

                    1 -> {
                        startX = width.toFloat()
                        startY = 0.0f
                        endX = 0.0f
                        endY = height.toFloat()
                    }

                    2 -> {
                        startX = width.toFloat()
                        startY = height / 2.0f
                        endX = 0.0f
                        endY = height / 2.0f
                    }

                    3 -> {
                        startX = width.toFloat()
                        startY = height.toFloat()
                        endX = 0.0f
                        endY = 0.0f
                    }

                    4 -> {
                        startX = width / 2.0f
                        startY = height.toFloat()
                        endX = width / 2.0f
                        endY = 0.0f
                    }

                    5 -> {
                        startX = 0.0f
                        startY = height.toFloat()
                        endX = width.toFloat()
                        endY = 0.0f
                    }

                    6 -> {
                        startX = 0.0f
                        startY = height / 2.0f
                        endX = width.toFloat()
                        endY = height / 2.0f
                    }

                    else -> {
                        startX = 0.0f
                        startY = 0.0f
                        endX = width.toFloat()
                        endY = height.toFloat()
                    }
                }

                // Gradient positions, when given, must have as many entries as colors, since the
                // gradient constructors reject mismatched arrays; null positions spread the colors
                // evenly.
                fillPaint.shader = LinearGradient(
                    startX, startY, endX, endY,
                    if (inverted) {
                        IntArray(colors.size) { ColorInverter.invertColor(colors[it]) }
                    } else {
                        colors
                    },
                    schema.gradientPositions, Shader.TileMode.CLAMP
                )

                bounds[0.0f, 0.0f, width.toFloat()] = height.toFloat()
                bounds.inset(strokeInset, strokeInset)
            } else if (schema.gradientType == 2) {
                // The radial gradient uses a square of the shorter side placed at the top-left;
                // onDraw then stretches the canvas so the square fills the view.
                bounds[0.0f, 0.0f, min(width, height).toFloat()] =
                    min(width, height).toFloat()
                bounds.inset(strokeInset, strokeInset)
                val cx = bounds.left + (bounds.right - bounds.left) / 2.0f
                val cy = bounds.top + (bounds.bottom - bounds.top) / 2.0f
                val r = min(bounds.width(), bounds.height()) / 2.0f
                // RadialGradient rejects a radius that is not positive, so an empty square falls
                // back to a tiny radius instead of throwing.
                fillPaint.shader = RadialGradient(
                    cx, cy, if (r > 0.0f) r else 0.001f,
                    if (inverted) {
                        IntArray(colors.size) { ColorInverter.invertColor(colors[it]) }
                    } else {
                        colors
                    }, schema.gradientPositions, Shader.TileMode.CLAMP
                )
            }
        } else {
            bounds[0.0f, 0.0f, width.toFloat()] = height.toFloat()
            bounds.inset(strokeInset, strokeInset)
        }
        return !bounds.isEmpty
    }

    /**
     * Resets fill and stroke from the schema; it clears the shader, which the next onDraw rebuilds
     * through updateShader, and invalidate schedules that draw.
     */
    fun updatePaint() {
        val strokePaint = strokePaint
        val fillPaint = fillPaint
        var dashPathEffect: DashPathEffect? = null
        fillPaint.shader = null
        fillPaint.color = if (inverted) {
            ColorInverter.invertColor(schema.fillColor)
        } else {
            schema.fillColor
        }

        strokePaint.color = -16777216
        // A dash effect is made only when dashWidth is positive; a zero gap is kept as given.
        if (schema.dashWidth > 0.0f) {
            dashPathEffect = DashPathEffect(floatArrayOf(schema.dashWidth, schema.dashGap), 0.0f)
        }

        strokePaint.color =
            if (inverted) ColorInverter.invertColor(schema.strokeColor) else schema.strokeColor
        strokePaint.pathEffect = dashPathEffect
        strokePaint.strokeCap = schema.strokeCap
        strokePaint.strokeJoin = schema.strokeJoin
        strokePaint.strokeMiter = schema.strokeMiter
        strokePaint.strokeWidth = schema.strokeWidth.toFloat()
        // The schema's scale values are applied to the whole view, not only to the shape.
        this.scaleX = schema.scaleX
        this.scaleY = schema.scaleY
        this.invalidate()
    }

    fun getColorFilter(): ColorFilter ? {
        return strokePaint.colorFilter
    }

    final override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn in the layout editor or when the inset bounds are empty.
        if (!isInEditMode && updateShader()) {
            val stroke =
                strokePaint != null && strokePaint.strokeWidth > 0.0f
            // Stretches the square bounds of a radial gradient along the longer side, e.g. a
            // 200x100 view with no stroke has 100x100 bounds, giving an x scale of 200/100 = 2.
            if (schema.gradientType == 2) {
                var scale: Float
                if (width < height) {
                    scale = height.toFloat() / bounds.height()
                    canvas.scale(1.0f, scale)
                } else {
                    scale = width.toFloat() / bounds.width()
                    canvas.scale(scale, 1.0f)
                }
            }

            when (EnumOrdinals.ordinal(schema.shapeType)) {
                // Rectangle: per-corner radii use the cached path, a single radius draws a rounded
                // rectangle, otherwise a plain rectangle.
                0 -> if (schema.cornerRadii != null) {
                    if (pathDirty) {
                        updateShader()
                        roundRectPath.reset()
                        roundRectPath.addRoundRect(
                            bounds,
                            schema.cornerRadii, Path.Direction.CW
                        )
                        pathDirty = false
                    }

                    canvas.drawPath(roundRectPath, fillPaint)
                    if (stroke) {
                        canvas.drawPath(roundRectPath, strokePaint)
                    }
                } else if (schema.cornerRadius > 0.0f) {
                    // The radius is capped at half the shorter side, e.g. a 50px radius on 60x40
                    // bounds becomes 20px.
                    val radius =
                        min(
                            schema.cornerRadius, min(
                                bounds.width(),
                                bounds.height()
                            ) * 0.5f
                        )
                    canvas.drawRoundRect(bounds, radius, radius, fillPaint)
                    if (stroke) {
                        canvas.drawRoundRect(bounds, radius, radius, strokePaint)
                    }
                } else {
                    // A fully transparent fill with no filter or shader is skipped.
                    if (fillPaint.color != 0 || colorFilter != null || fillPaint.shader != null) {
                        canvas.drawRect(bounds, fillPaint)
                    }

                    if (stroke) {
                        canvas.drawRect(bounds, strokePaint)
                    }
                }

                // Line: orientation 0 draws horizontally through the vertical center, 1 vertically
                // through the horizontal center; lines use only the stroke paint, so a zero stroke
                // width draws nothing.
                2 -> when (EnumOrdinals.ordinal(schema.lineOrientation)) {
                    0 -> {
                        val y = bounds.centerY()
                        if (stroke) {
                            canvas.drawLine(
                                bounds.left, y, bounds.right, y, strokePaint
                            )
                        }
                    }

                    1 -> {
                        val x = bounds.centerX()
                        if (stroke) {
                            canvas.drawLine(
                                x, bounds.top, x, bounds.bottom, strokePaint
                            )
                        }
                    }
                }

                // Oval: fills and strokes the ellipse inscribed in the bounds.
                1 -> {
                    canvas.drawOval(bounds, fillPaint)
                    if (stroke) {
                        canvas.drawOval(bounds, strokePaint)
                    }
                }

                // Ring: outer circle with the bounds' width as diameter, minus an inner circle
                // inset by the thickness.
                3 -> {
                    var path = shapePath
                    if (path == null || pathDirty) {
                        pathDirty = false
                        val vectorBounds = RectF(bounds)
                        val halfWidth = vectorBounds.width() / 2.0f
                        val halfHeight = vectorBounds.height() / 2.0f
                        // A thickness of -1 means none was set, so it is derived from the width,
                        // e.g. width 90 with ratio 9 gives 10.
                        val thickness = if (schema.ringThickness != -1) schema.ringThickness.toFloat() else vectorBounds.width() / schema.ringThicknessRatio
                        val outerRadius = vectorBounds.width() / 2.0f

                        // halfWidth equals outerRadius, so only the vertical inset can be nonzero;
                        // on 90x60 bounds it is 30 - 45 = -15, growing the oval to a 90x90 circle
                        // centered in the bounds.
                        val outerOval = RectF(vectorBounds).apply {
                            inset(halfWidth - outerRadius, halfHeight - outerRadius)
                        }
                        val innerOval =
                            RectF(outerOval).apply { inset(thickness, thickness) }

                        path = shapePath
                        if (path == null) {
                            path = Path()
                            shapePath = path
                        } else {
                            path.reset()
                        }

                        // Opposite directions leave the inner oval empty, forming a ring
                        path.addOval(innerOval, Path.Direction.CW)
                        path.addOval(outerOval, Path.Direction.CCW)
                    }

                    canvas.drawPath(path!!, fillPaint)
                    if (stroke) {
                        canvas.drawPath(path, strokePaint)
                    }
                }
            }
        }
    }

    /**
     * Stores the new size as bounds minus half the stroke width and forces cached paths to be
     * rebuilt on the next draw.
     */
    final override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        bounds[0.0f, 0.0f, w.toFloat()] = h.toFloat()
        val strokeInset = if (strokePaint != null) strokePaint.strokeWidth * 0.5f else 0.0f
        bounds.inset(strokeInset, strokeInset)
        pathDirty = true
    }

    /**
     * Applies one filter to both paints and keeps it in colorFilter.
     */
    fun setColorFilter(colorFilter: ColorFilter ?) {
        this.colorFilter = colorFilter
        fillPaint.colorFilter = colorFilter
        strokePaint.colorFilter = colorFilter
        invalidate()
    }

    init {
        // Defaults first, so any attribute missing from XML keeps these values.
        val newSchema = ShapeSchema(0)
        newSchema.shapeType = 1
        newSchema.lineOrientation = 1
        newSchema.cornerRadii = null
        newSchema.cornerRadius = 0.0f
        newSchema.fillColor = -16777216
        newSchema.strokeWidth = 0
        newSchema.strokeColor = -16777216
        newSchema.dashWidth = 0.0f
        newSchema.dashGap = 0.0f
        val defaultCap = Paint.Cap.SQUARE
        newSchema.strokeCap = defaultCap
        val defaultJoin = Paint.Join.MITER
        newSchema.strokeJoin = defaultJoin
        newSchema.strokeMiter = 0.0f
        newSchema.gradientColors = null
        newSchema.gradientPositions = null
        newSchema.gradientOrientation = 1
        newSchema.gradientType = 1
        newSchema.scaleX = 1.0f
        newSchema.scaleY = 1.0f
        newSchema.ringThicknessRatio = 9.0f
        newSchema.ringThickness = -1

        // The numeric indices are positions within the Styleables.shapeView attribute array.
        val array: TypedArray = context.obtainStyledAttributes(attrs, Styleables.shapeView, 0, 0)
        // Enum-like attributes are read as integers and used to index EnumOrdinals.values, so an
        // integer outside that range throws.
        newSchema.shapeType = EnumOrdinals.values(4)[array.getInt(10, 0)]
        newSchema.lineOrientation = EnumOrdinals.values(2)[array.getInt(9, 0)]
        newSchema.fillColor = array.getColor(11, 0)
        newSchema.strokeColor = array.getColor(13, -16777216)
        // Gradient angle in degrees, mapped to one of eight orientations
        when (array.getFloat(5, 0.0f).toInt() % 360) {
            // Only exact multiples of 45 after the remainder change the orientation, e.g. 450
            // gives 90 and orientation 5; other angles and negative remainders keep the default.
            0 -> newSchema.gradientOrientation = 7
            45 -> newSchema.gradientOrientation = 6
            90 -> newSchema.gradientOrientation = 5
            135 -> newSchema.gradientOrientation = 4
            180 -> newSchema.gradientOrientation = 3
            225 -> newSchema.gradientOrientation = 2
            270 -> newSchema.gradientOrientation = 1
            315 -> newSchema.gradientOrientation = 8
        }
        // The stroke width is stored as a whole number, so a fractional dimension is truncated.
        newSchema.strokeWidth = array.getDimension(18, 0.0f).toInt()
        newSchema.strokeColor = array.getColor(13, -16777216)
        newSchema.dashWidth = array.getDimension(15, 0.0f)
        newSchema.dashGap = array.getDimension(14, 0.0f)
        // Cap and join are stored as enum ordinals and index the platform enums directly.
        newSchema.strokeCap = Paint.Cap.values()[array.getInt(12, defaultCap.ordinal)]
        newSchema.strokeJoin = Paint.Join.values()[array.getInt(16, defaultJoin.ordinal)]
        newSchema.strokeMiter = array.getDimension(17, 0.0f)
        newSchema.gradientType =
            EnumOrdinals.values(2)[array.getInt(8, EnumOrdinals.ordinal(newSchema.gradientType))]

        // One radius is read first and serves as the default for each corner.
        val radius = array.getDimensionPixelSize(2, 0).toFloat()
        newSchema.cornerRadius = radius
        val defaultRadius = radius.toInt()
        val topLeft = array.getDimensionPixelSize(3, defaultRadius)
        val topRight = array.getDimensionPixelSize(4, defaultRadius)
        val bottomLeft = array.getDimensionPixelSize(0, defaultRadius)
        val bottomRight = array.getDimensionPixelSize(1, defaultRadius)
        val topLeftRadius = topLeft.toFloat()
        // Per-corner radii are stored only when some corner differs, e.g. radius 8 with top-left
        // 16 gives [16,16,8,8,8,8,8,8], x and y pairs in top-left, top-right, bottom-right,
        // bottom-left order as Path.addRoundRect expects.
        if (topLeftRadius != radius || topRight.toFloat() != radius ||
            bottomLeft.toFloat() != radius || bottomRight.toFloat() != radius
        ) {
            val topRightRadius = topRight.toFloat()
            val bottomRightRadius = bottomRight.toFloat()
            val bottomLeftRadius = bottomLeft.toFloat()
            newSchema.cornerRadii = floatArrayOf(
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius
            )
        }

        if (array.hasValue(6)) {
            val string = array.getString(6)
            // Gradient colors must be at least two space-separated tokens of # plus eight hex
            // digits; any other text leaves gradientColors null and the shape uses a solid fill.
            if (Pattern.compile("^#[\\da-fA-F]{8}( +#[\\da-fA-F]{8})+$").matcher(string).matches()) {
                val matcher: Matcher = Pattern.compile("#[0-9a-fA-F]{8}").matcher(string)
                val list = ArrayList<Int>()
                while (matcher.find()) {
                    val s = matcher.group()
                    val parsedColor: Int
                    if (s[0] == '#') {
                        // The eight hex digits become the color int directly, e.g. "#80112233"
                        // gives 0x80112233.
                        var value = s.substring(1).toLong(16)
                        if (s.length == 7) {
                            value = value or -0x1000000L
                        } else if (s.length != 9) {
                            throw IllegalArgumentException("Unknown color")
                        }
                        parsedColor = value.toInt()
                    } else {
                        parsedColor = AndroidColor.namedColors[s.lowercase(Locale.ROOT)] as Int?
                            ?: throw IllegalArgumentException("Unknown color")
                    }
                    list.add(parsedColor)
                }
                newSchema.gradientColors = list.toIntArray()
            }
        }

        if (array.hasValue(7)) {
            val string = array.getString(7)
            // Positions must be at least two space-separated decimals written with a point, such
            // as "0.0 .5 1.0"; text that does not match leaves positions null.
            if (Pattern.compile("^(0?\\.\\d+|1\\.0+)( +(0?\\.\\d+|1\\.0+))+$").matcher(string).matches()) {
                val matcher: Matcher = Pattern.compile("(0?\\.\\d+|1\\.0+)").matcher(string)
                val list = ArrayList<Float>()
                while (matcher.find()) {
                    list.add(matcher.group().toFloat())
                }
                newSchema.gradientPositions = list.toFloatArray()
            }
        }

        newSchema.ringThicknessRatio = array.getFloat(20, 9.0f)
        // A missing thickness reads as -1, which the ring drawing treats as not set.
        newSchema.ringThickness = array.getDimension(19, -1.0f).toInt()
        array.recycle()

        // Scale comes from the platform scaleX and scaleY attributes, defaulting to 1.
        val scaleArray: TypedArray = context.obtainStyledAttributes(
            attrs,
            intArrayOf(android.R.attr.scaleX, android.R.attr.scaleY)
        )
        newSchema.scaleX = scaleArray.getFloat(0, 1.0f)
        newSchema.scaleY = scaleArray.getFloat(1, 1.0f)
        scaleArray.recycle()
        schema = newSchema

        fillPaint.color = schema.fillColor
        // Built after schema is assigned, because the dash effect below reads it.
        strokePaint = Paint(1).apply {
            style = Paint.Style.STROKE
            strokeWidth = schema.strokeWidth.toFloat()
            color = schema.strokeColor

            pathEffect = if (schema.dashWidth > 0.0f) {
                this@ShapeView.schema.let {
                    DashPathEffect(floatArrayOf(it.dashWidth, it.dashGap), 0.0f)
                }
            } else {
                null
            }
        }

        // Applies the full schema, including inversion, cap, join, miter and view scale, which the
        // paint setup above leaves out.
        updatePaint()
    }
}
