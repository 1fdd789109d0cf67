/*
 * Draws a rectangle, oval, line or ring, each with an optional fill, stroke and gradient, inside a
 * custom View. The nested Schema holds every drawing setting. It is filled from the ShapeView
 * styled attributes plus the framework scaleX and scaleY attributes when the view is built.
 * update() copies the schema's colors, stroke style and scale into the fill paint, the stroke
 * paint and the view. onDraw first lets ensureValidRect recompute the drawing rectangle and
 * gradient shader, then picks a drawing branch by shape. After setSchema(), after edits through
 * getSchema() or after a change of the inversion flag, update() must run before stroke and solid
 * colors, stroke style and scale show the change.
 */
package mobi.cylerix.photoplace.presentation.ui.customviews.advanced;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.cylerix.commonjava.graphics.Color;
import mobi.cylerix.photoplace.R;

public class ShapeView extends View {

    /**
     * Chooses the onDraw branch: LINE draws only the stroke, and RING draws a hollow circle whose
     * outer diameter follows the rectangle width.
     */
    public enum Shape {
        RECTANGLE,
        OVAL,
        LINE,
        RING,
    }

    /**
     * Read only for LINE: HORIZONTAL draws across the vertical center of the rectangle, VERTICAL
     * down its horizontal center.
     */
    public enum LineOrientation {
        HORIZONTAL, // default
        VERTICAL,
    }

    /**
     * LINEAR_GRADIENT spans the whole view between points chosen by Orientation. RADIAL_GRADIENT
     * is centered in a square of the shorter side, which onDraw then stretches.
     */
    public enum GradientType {
        LINEAR_GRADIENT,
        RADIAL_GRADIENT,
    }

    /**
     * Read only by the linear gradient; the XML angle attribute maps onto it in steps of 45
     * degrees.
     */
    public enum Orientation {
        TOP_BOTTOM,    // top to bottom
        TR_BL,         // upper-right to lower-left
        RIGHT_LEFT,    // right to left
        BR_TL,         // lower-right to upper-left
        BOTTOM_TOP,    // bottom to top
        BL_TR,         // lower-left to upper-right
        LEFT_RIGHT,    // left to right
        TL_BR,         // upper-left to lower-right
    }

    /**
     * Serializable set of drawing settings whose setters only store values. radius and radiusArray
     * are kept mutually exclusive: setRadius clears the array, and setRadiusArray(null) zeroes the
     * radius.
     */
    public static class Schema implements Serializable {
        /**
         * Default ring thickness is the rectangle width divided by this value, e.g. a 90 px wide
         * rectangle gives a 10 px ring.
         */
        private static final float DEFAULT_THICKNESS_RATIO = 9;
        private static final float DEFAULT_INNER_RADIUS_RATIO = 3;
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * the shape for this drawable. May be one of the following:
         * <ul>
         *     <li>RECTANGLE</li>
         *     <li>OVAL</li>
         *     <li>LINE</li>
         *     <li>RING</li>
         * </ul>
         */
         private Shape shape;

        public Shape getShape() {
            return shape;
        }

        public void setShape(Shape shape) {
            this.shape = shape;
        }

        /**
         * orientation of a line shape
         */
        private LineOrientation lineOrientation;

        /**
         * Defines the corners radii for a rectangle.
         *
         * if null, {@link #radius} is used
         */
        private float[] radiusArray;

        public float[] getRadiusArray() {
            return radiusArray;
        }

        /**
         * Expects eight values, an x and a y radius for each corner in the order top-left,
         * top-right, bottom-right, bottom-left, as Path.addRoundRect reads them.
         */
        public void setRadiusArray(float[] radiusArray) {
            this.radiusArray = radiusArray;
            if (radiusArray == null) {
                radius = 0;
            }
        }

        private float radius;

        public float getRadius() {
            return radius;
        }

        /**
         * Negative radii are clamped to 0; onDraw further limits the value to half the shorter
         * side of the rectangle.
         */
        public void setRadius(float radius) {
            this.radius = radius < 0 ? 0 : radius;
            radiusArray = null;
        }

        /**
         * Solid color paint
         *
         * color data to be applied onto the paint
         */
        private int solidColor;

        public int getSolidColor() {
            return solidColor;
        }

        public void setSolidColor(int solidColor) {
            this.solidColor = solidColor;
        }

        /**
         * Stroke paint
         */
        private int strokeWidth;

        public int getStrokeWidth() {
            return strokeWidth;
        }

        public void setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
        }

        private int strokeColor;

        public int getStrokeColor() {
            return strokeColor;
        }

        public void setStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
        }

        /**
         * Dash length in pixels; only a value above 0 turns dashing on, with strokeDashGap as the
         * gap, e.g. 6 and 3 give 6 px on and 3 px off.
         */
        private float strokeDashWidth;

        public float getStrokeDashWidth() {
            return strokeDashWidth;
        }

        public void setStrokeDashWidth(float strokeDashWidth) {
            this.strokeDashWidth = strokeDashWidth;
        }

        private float strokeDashGap;

        public float getStrokeDashGap() {
            return strokeDashGap;
        }

        public void setStrokeDashGap(float strokeDashGap) {
            this.strokeDashGap = strokeDashGap;
        }

        /**
         * Cap, join and miter have no setters here; they come from the constructors and reach
         * strokePaint in update().
         */
        private Paint.Cap strokeCap;
        private Paint.Join strokeJoin;
        private float strokeMiter;

        /**
         * Gradient paint
         */
        private int[] gradientColors;

        public int[] getGradientColors() {
            return gradientColors;
        }

        public void setGradientColors(int[] gradientColors) {
            this.gradientColors = gradientColors;
        }

        /**
         * Optional color stops for gradientColors; null spreads the colors evenly, as
         * LinearGradient and RadialGradient do when given null positions.
         */
        private float[] gradientPositions;

        public float[] getGradientPositions() {
            return gradientPositions;
        }

        public void setGradientPositions(float[] gradientPositions) {
            this.gradientPositions = gradientPositions;
        }

        /**
         * Gradient orientation
         */
        private Orientation orientation;

        public Orientation getOrientation() {
            return orientation;
        }

        public void setOrientation(Orientation orientation) {
            this.orientation = orientation;
        }

        private GradientType gradientType;

        public GradientType getGradientType() {
            return gradientType;
        }

        public void setGradientType(GradientType gradientType) {
            this.gradientType = gradientType;
        }


        /**
         * Scale of view
         */
        private float scaleX;

        public float getScaleX() {
            return scaleX;
        }

        public void setScaleX(float scaleX) {
            this.scaleX = scaleX;
        }

        private float scaleY;

        public float getScaleY() {
            return scaleY;
        }

        public void setScaleY(float scaleY) {
            this.scaleY = scaleY;
        }

        /**
         * Ring specific
         */

        private float mThicknessRatio;    // width / thickness
        /**
         * Fixed ring thickness in pixels; -1 means the thickness is derived from mThicknessRatio
         * instead.
         */
        private int mThickness;

        /**
         * Defaults here are an opaque black fill and stroke with no stroke width; the XML
         * constructor replaces the fill default with transparent.
         */
        public Schema() {
            // init default values
            this.shape = Shape.RECTANGLE;
            this.lineOrientation = LineOrientation.HORIZONTAL;
            this.radiusArray = null;
            this.radius = 0.0f;
            this.solidColor = 0xff000000;
            this.strokeWidth = 0;
            this.strokeColor = 0xff000000;
            this.strokeDashWidth = 0.0f;
            this.strokeDashGap = 0.0f;
            this.strokeCap = Paint.Cap.SQUARE;
            this.strokeJoin = Paint.Join.MITER;
            this.strokeMiter = 0;
            this.gradientColors = null;
            this.gradientPositions = null;
            this.orientation = Orientation.TOP_BOTTOM;
            this.gradientType = GradientType.LINEAR_GRADIENT;
            this.scaleX = 1;
            this.scaleY = 1;
            this.mThicknessRatio = DEFAULT_THICKNESS_RATIO;
            this.mThickness = -1;
        }

        /**
         * Reads the ShapeView styled attributes, then a second TypedArray for the framework scaleX
         * and scaleY; each TypedArray is recycled once it has been read.
         */
        private Schema(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            this();
            TypedArray a = context.obtainStyledAttributes(
                    attrs, R.styleable.ShapeView, defStyleAttr, defStyleRes
            );
            // Integer attributes are used as raw indices into enum values. XML values must
            // therefore follow the declaration order of Shape, LineOrientation, GradientType,
            // Paint.Cap and Paint.Join.
            this.shape = Shape.values()[a.getInt(R.styleable.ShapeView_simpleShape,
                    Shape.RECTANGLE.ordinal())];
            this.lineOrientation = LineOrientation.values()[a.getInt(
                    R.styleable.ShapeView_lineOrientation,
                    LineOrientation.HORIZONTAL.ordinal()
            )];
            // A fill default of 0 is fully transparent, which lets onDraw skip the fill of a plain
            // rectangle.
            this.solidColor = a.getColor(R.styleable.ShapeView_solidColor, 0x00000000);
            this.strokeColor = a.getColor(R.styleable.ShapeView_strokeColor, 0xff000000);

            // find the proper orientation
            int angle = (int) a.getFloat(R.styleable.ShapeView_angle, 0) % 360;
            // The float is cast to int before the remainder. Only multiples of 45 from 0 to 315
            // match; any other angle, including negatives such as -90, keeps the TOP_BOTTOM
            // default. Example: 450 becomes 90 and selects BOTTOM_TOP.
            switch ( angle ) {
                case 0:  orientation = Orientation.LEFT_RIGHT; break;
                case 45: orientation = Orientation.BL_TR; break;
                case 90: orientation = Orientation.BOTTOM_TOP; break;
                case 135:orientation = Orientation.BR_TL; break;
                case 180:orientation = Orientation.RIGHT_LEFT; break;
                case 225:orientation = Orientation.TR_BL; break;
                case 270:orientation = Orientation.TOP_BOTTOM; break;
                case 315:orientation = Orientation.TL_BR; break;
            }

            // stroke
            this.strokeWidth = (int) a.getDimension(R.styleable.ShapeView_strokeWidth, 0);
            this.strokeColor = a.getColor(R.styleable.ShapeView_strokeColor, 0xff000000);
            this.strokeDashWidth = a.getDimension(R.styleable.ShapeView_strokeDashWidth, 0);
            this.strokeDashGap = a.getDimension(R.styleable.ShapeView_strokeDashGap, 0);
            this.strokeCap = Paint.Cap.values()[a.getInt(R.styleable.ShapeView_strokeCap, this.strokeCap.ordinal())];

            this.strokeJoin = Paint.Join.values()[a.getInt(R.styleable.ShapeView_strokeJoin, this.strokeJoin.ordinal())];
            this.strokeMiter = a.getDimension(R.styleable.ShapeView_strokeMiter, this.strokeMiter);

            this.gradientType = GradientType.values()[a.getInt(R.styleable.ShapeView_roundGradient, this.gradientType.ordinal())];

            // Each corner falls back to the shared radius, and radiusArray is built only when at
            // least one corner differs. For example, radius 8 with topLeftRadius 16 gives
            // {16,16,8,8,8,8,8,8}; otherwise radiusArray stays null and radius alone is used.
            radius = a.getDimensionPixelSize(R.styleable.ShapeView_radius, 0);
            int topLeftRadius = a.getDimensionPixelSize(R.styleable.ShapeView_topLeftRadius, (int) radius);
            int topRightRadius = a.getDimensionPixelSize(R.styleable.ShapeView_topRightRadius, (int) radius);
            int bottomLeftRadius = a.getDimensionPixelSize(R.styleable.ShapeView_bottomLeftRadius, (int) radius);
            int bottomRightRadius = a.getDimensionPixelSize(R.styleable.ShapeView_bottomRightRadius, (int) radius);
            if (topLeftRadius != radius || topRightRadius != radius ||
                    bottomLeftRadius != radius || bottomRightRadius != radius) {
                this.radiusArray = new float[]{
                        topLeftRadius, topLeftRadius, // top-left
                        topRightRadius, topRightRadius, // top-right
                        bottomRightRadius, bottomRightRadius, // bottom-right
                        bottomLeftRadius, bottomLeftRadius, // bottom-left
                };
            }

            // gradient colors
            if (a.hasValue(R.styleable.ShapeView_gradientColors)) {
                String valueStr = a.getString(R.styleable.ShapeView_gradientColors);
                // Accepts two or more #AARRGGBB tokens separated by spaces, e.g. '#FF000000
                // #FFFFFFFF' yields two colors. Any other text leaves gradientColors null, so no
                // gradient is drawn.
                Pattern p = Pattern.compile("^#[\\da-fA-F]{8}( +#[\\da-fA-F]{8})+$");
                Matcher m = p.matcher(valueStr);
                if (m.matches()) {
                    // This second pass takes each token in order of appearance and parses it with
                    // Color.parseColor.
                    p = Pattern.compile("#[0-9a-fA-F]{8}");
                    m = p.matcher(valueStr);
                    List<Integer> cols = new ArrayList<Integer>();
                    while (m.find()) {
                        cols.add(Color.parseColor(m.group()));
                    }
                    int[] buff = new int[cols.size()];
                    for (int i = 0; i < cols.size(); i++) {
                        buff[i] = cols.get(i);
                    }
                    gradientColors = buff;
                }
            }

            // gradient positions
            if (a.hasValue(R.styleable.ShapeView_gradientPositions)) {
                String valueStr = a.getString(R.styleable.ShapeView_gradientPositions);
                // Accepts two or more space-separated values written as .5, 0.25 or 1.0; a bare 0
                // or 1 fails the whole match, and the positions stay null.
                Pattern p = Pattern.compile("^(0?\\.\\d+|1\\.0+)( +(0?\\.\\d+|1\\.0+))+$");
                Matcher m = p.matcher(valueStr);
                if (m.matches()) {
                    p = Pattern.compile("(0?\\.\\d+|1\\.0+)");
                    m = p.matcher(valueStr);
                    List<Float> cols = new ArrayList<Float>();
                    while (m.find()) {
                        cols.add(Float.valueOf(m.group()));
                    }
                    float[] buff = new float[cols.size()];
                    for (int i = 0; i < cols.size(); i++) {
                        buff[i] = cols.get(i);
                    }
                    gradientPositions = buff;
                }
            }


            // Ring specific
            mThicknessRatio = a.getFloat(R.styleable.ShapeView_thicknessRatio,
                    DEFAULT_THICKNESS_RATIO);
            mThickness = (int) a.getDimension(R.styleable.ShapeView_thickness, -1);

            // cleanup
            a.recycle();

            // additional params for the view
            a = context.obtainStyledAttributes(attrs, new int[]{
                    android.R.attr.scaleX,
                    android.R.attr.scaleY,
            });

            // Indices 0 and 1 follow the order of the attribute array just passed, and 1 is used
            // when an attribute is absent.
            this.scaleX = a.getFloat(0, 1);
            this.scaleY = a.getFloat(1, 1);

            // clean up
            a.recycle();
        }

        /**
         * Copies every field except name. The three array fields are shared by reference, so
         * changing an element through one schema changes it in the other.
         */
        public Schema(Schema anotherSchema) {
            shape = anotherSchema.shape;
            lineOrientation = anotherSchema.lineOrientation;
            radiusArray = anotherSchema.radiusArray;
            radius = anotherSchema.radius;
            solidColor = anotherSchema.solidColor;
            strokeWidth = anotherSchema.strokeWidth;
            strokeColor = anotherSchema.strokeColor;
            strokeDashWidth = anotherSchema.strokeDashWidth;
            strokeDashGap = anotherSchema.strokeDashGap;
            strokeCap = anotherSchema.strokeCap;
            strokeJoin = anotherSchema.strokeJoin;
            strokeMiter = anotherSchema.strokeMiter;
            gradientColors = anotherSchema.gradientColors;
            gradientPositions = anotherSchema.gradientPositions;
            orientation = anotherSchema.orientation;
            gradientType = anotherSchema.gradientType;
            scaleX = anotherSchema.scaleX;
            scaleY = anotherSchema.scaleY;

            // Ring specific
            mThicknessRatio = anotherSchema.mThicknessRatio;
            mThickness = anotherSchema.mThickness;
        }
    }

    /**
     * onDraw and ensureValidRect read shape, radii and gradient settings from here directly, while
     * paint colors and stroke style are copied only by update().
     */
    private Schema schema;

    /**
     * When true, update() and ensureValidRect use the solid, stroke and gradient colors inverted
     * by Color.INSTANCE.invert.
     */
    private boolean inverted = false;

    /**
     * The shader is cleared in update() and rebuilt from the schema's gradient by ensureValidRect
     * on each draw.
     */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Drawn only when its width is above 0; its width also sets how far the drawing rectangle is
     * inset.
     */
    private Paint strokePaint;
    /**
     * Kept so that the plain rectangle branch of onDraw still fills a transparent color when a
     * filter is set.
     */
    private ColorFilter colorFilter;
    private final Path path = new Path();
    /**
     * Drawing bounds: the view area inset by half the stroke width so a centered stroke stays
     * inside the view. For radial gradients it becomes a square.
     */
    private final RectF rect = new RectF();
    /**
     * Set on size change and by update(), and cleared by whichever path builder runs, so cached
     * round-rect and ring paths are rebuilt after either.
     */
    private boolean pathIsDirty = true;

    public ShapeView(Context context) {
        super(context);
        onCreate(context, null, 0, 0);
    }

    public ShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate(context, attrs, 0, 0);
    }

    public ShapeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onCreate(context, attrs, defStyle, 0);
    }

    public ShapeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        onCreate(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Creates the schema from XML and sets up both paints, then calls update(), which reapplies
     * every paint setting and the view scale.
     */
    private void onCreate(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        schema = new Schema(context, attrs, defStyleAttr, defStyleRes);
        fillPaint.setColor(schema.solidColor);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(schema.strokeWidth);
        strokePaint.setColor(schema.strokeColor);
        DashPathEffect dashPathEffect = schema.strokeDashWidth > 0 ?
                new DashPathEffect(new float[]{schema.strokeDashWidth, schema.strokeDashGap}, 0) : null;
        strokePaint.setPathEffect(dashPathEffect);

        update();
    }

    /**
     * Applies the filter to both paints and redraws; the stored reference also lets a fully
     * transparent plain rectangle be filled.
     */
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        fillPaint.setColorFilter(colorFilter);
        strokePaint.setColorFilter(colorFilter);
        invalidate();
    }

    /**
     * Returns the stroke color, including any inversion applied by update(), not the fill color.
     */
    public int getColor() {
        return strokePaint.getColor();
    }

    public ColorFilter getColorFilter() {
        return strokePaint.getColorFilter();
    }

    /**
     * The shader is cleared here and recreated by ensureValidRect on the next draw if the schema
     * has gradient colors. Setting pathIsDirty forces the cached round-rect and ring paths to be
     * rebuilt with the new stroke width.
     */
    public void update() {
        fillPaint.setShader(null);
        int main_color = inverted ? mobi.cylerix.commonjava.graphics.Color.INSTANCE.invert(schema.solidColor) : schema.solidColor;
        fillPaint.setColor(main_color);

        strokePaint.setColor(0xff000000);
        // Dashing is enabled only for a positive dash width; a null effect gives a solid stroke.
        DashPathEffect dashPathEffect = schema.strokeDashWidth > 0 ?
                new DashPathEffect(new float[]{schema.strokeDashWidth, schema.strokeDashGap}, 0) : null;
        int stroke_color = inverted ? mobi.cylerix.commonjava.graphics.Color.INSTANCE.invert(schema.strokeColor) : schema.strokeColor;
        strokePaint.setColor(stroke_color);
        strokePaint.setPathEffect(dashPathEffect);
        strokePaint.setStrokeCap(schema.strokeCap);
        strokePaint.setStrokeJoin(schema.strokeJoin);
        strokePaint.setStrokeMiter(schema.strokeMiter);
        strokePaint.setStrokeWidth(schema.strokeWidth);
        setScaleX(schema.scaleX);
        setScaleY(schema.scaleY);
        pathIsDirty = true;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Example: a 100 x 50 view with a 4 px stroke gives the rectangle (2, 2, 98, 48).
        rect.set(0, 0, w, h);
        float strokeOffset = strokePaint != null ? strokePaint.getStrokeWidth() * 0.5f : 0;
        rect.inset(strokeOffset, strokeOffset);
        pathIsDirty = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // ensureValidRect recomputes the rectangle and gradient shader on every draw. An empty
        // rectangle, such as one left by a stroke as wide as the view, draws nothing.
        if (!ensureValidRect()) {
            return;
        }

        final boolean hasStroke = strokePaint != null && strokePaint.getStrokeWidth() > 0;
        // Radial mode squeezes the rectangle into a square of the shorter side. Example: a 200 x
        // 100 view with no stroke gives a 100 x 100 rectangle and a horizontal scale of 2, turning
        // the gradient and the shape into an ellipse across the view.
        if (schema.gradientType == GradientType.RADIAL_GRADIENT) {
            /* Stretch the square radial gradient along the longer side */
            if (getWidth() < getHeight()) {
                canvas.scale(1, getHeight() / rect.height());
            } else {
                canvas.scale(getWidth() / rect.width(), 1);
            }
        }
        switch (schema.shape) {
            case RING: {
                // The ring path is cached and shares pathIsDirty with the rounded rectangle path;
                // fill and then stroke are drawn on the same path.
                Path path = buildRing();
                canvas.drawPath(path, fillPaint);
                if (hasStroke) {
                    canvas.drawPath(path, strokePaint);
                }
                break;
            }
            case RECTANGLE:
                // Per-corner radii take priority over radius, and the path is rebuilt only when it
                // is marked dirty.
                if (schema.radiusArray != null) {
                    buildPathIfDirty();
                    canvas.drawPath(path, fillPaint);
                    if (hasStroke) {
                        canvas.drawPath(path, strokePaint);
                    }
                } else if (schema.radius > 0) {
                    // The radius is capped at half the shorter side, e.g. radius 30 on a 100 x 40
                    // rectangle becomes 20, which gives fully round ends.
                    float r = Math.min(schema.radius, Math.min(rect.width(), rect.height()) * 0.5f);
                    canvas.drawRoundRect(rect, r, r, fillPaint);
                    if (hasStroke) {
                        canvas.drawRoundRect(rect, r, r, strokePaint);
                    }
                } else {
                    // The fill is skipped when its color is 0 (fully transparent), unless a color
                    // filter or gradient shader could still make it visible.
                    if (fillPaint.getColor() != 0 || colorFilter != null ||
                            fillPaint.getShader() != null) {
                        canvas.drawRect(rect, fillPaint);
                    }
                    if (hasStroke) {
                        canvas.drawRect(rect, strokePaint);
                    }
                }
                break;
            // Lines use only the stroke paint, so without a stroke width nothing is drawn; fill
            // and gradient are ignored.
            case LINE:
                final RectF r = rect;
                final LineOrientation orientation = schema.lineOrientation;
                switch( orientation ) {
                    case HORIZONTAL:
                        final float y = r.centerY();
                        if (hasStroke) {
                            canvas.drawLine(r.left, y, r.right, y, strokePaint);
                        }
                        break;
                    case VERTICAL:
                        float x = r.centerX();
                        if (hasStroke) {
                            canvas.drawLine(x, r.top, x, r.bottom, strokePaint);
                        }
                        break;
                }
                break;
            // The oval fills the whole rectangle, so it is an ellipse unless the rectangle is
            // square.
            case OVAL:
                canvas.drawOval(rect, fillPaint);
                if (hasStroke) {
                    canvas.drawOval(rect, strokePaint);
                }
                break;
        }
    }

    /**
     * ensureValidRect runs again so that the rectangle is current before the rounded path is built
     * from it.
     */
    private void buildPathIfDirty() {
        final Schema schema = this.schema;
        if (pathIsDirty) {
            ensureValidRect();
            path.reset();
            path.addRoundRect(rect, schema.radiusArray, Path.Direction.CW);
            pathIsDirty = false;
        }
    }

    private Path mRingPath;

    /**
     * Builds the ring as two ovals with opposite directions: inner clockwise, outer
     * counterclockwise. Under the default non-zero winding fill the inner area cancels out and
     * stays hollow. The result is cached in mRingPath until a size change or update() sets
     * pathIsDirty again.
     */
    private Path buildRing() {
        // The cached path is reused while pathIsDirty is clear.
        if (mRingPath != null && !pathIsDirty) {
            return mRingPath;
        }

        pathIsDirty = false;

        RectF rect = new RectF(this.rect);
        // Trace for a 100 x 140 rectangle at the origin with the default ratio 9: cX is 50, cY is
        // 70, r is 50 and the thickness is about 11.1. The outer bounds are inset by (0, 20) to a
        // centered 100 x 100 square, and the inner bounds by 11.1 on each side to about 77.8.
        float cX = rect.width() / 2f;
        float cY = rect.height() / 2f;
        // The outer diameter always follows the width. When the rectangle is wider than tall, the
        // vertical inset turns negative and grows the bounds to a square of the width.
        float r = rect.width() / 2f;
        float strokeWidth = schema.mThickness != -1 ?
                schema.mThickness : rect.width() / schema.mThicknessRatio;

        // Outer circle
        RectF bounds = new RectF(rect);
        bounds.inset(cX - r, cY - r);

        // Inner circle
        RectF innerBounds = new RectF(bounds);
        innerBounds.inset(strokeWidth, strokeWidth);

        if (mRingPath == null) {
            mRingPath = new Path();
        } else {
            mRingPath.reset();
        }

        // Draw the ring
        Path ringPath = mRingPath;
        ringPath.addOval(innerBounds, Path.Direction.CW);
        ringPath.addOval(bounds, Path.Direction.CCW);
        return ringPath;
    }

    /**
     * Returns false when the rectangle is empty, so onDraw skips drawing. Linear gradients run
     * between points on the full view size, not the inset rectangle; e.g. LEFT_RIGHT on a 200 x
     * 100 view runs from (0, 50) to (200, 50).
     */
    private boolean ensureValidRect() {
        // set up the paint and place gradient
        final float strokeOffset = strokePaint != null ? strokePaint.getStrokeWidth() * 0.5f : 0;
        if (schema.gradientColors != null) {
            RectF r = rect;
            if (schema.gradientType == GradientType.LINEAR_GRADIENT) {
                float x0, y0, x1, y1;
                float w = getWidth();
                float h = getHeight();
                switch (schema.orientation) {
                    case BL_TR:      x0 = 0;   y0 = h;   x1 = w;   y1 = 0; break;
                    case BOTTOM_TOP: x0 = w/2; y0 = h;   x1 = w/2; y1 = 0; break;
                    case BR_TL:      x0 = w;   y0 = h;   x1 = 0;   y1 = 0; break;
                    case LEFT_RIGHT: x0 = 0;   y0 = h/2; x1 = w;   y1 = h/2; break;
                    case RIGHT_LEFT: x0 = w;   y0 = h/2; x1 = 0;   y1 = h/2; break;
                    case TL_BR:      x0 = 0;   y0 = 0;   x1 = w;   y1 = h; break;
                    case TOP_BOTTOM: x0 = w/2; y0 = 0;   x1 = w/2; y1 = h; break;
                    case TR_BL:      x0 = w;   y0 = 0;   x1 = 0;   y1 = h; break;
                    default:
                        x0 = 0;
                        y0 = 0;
                        x1 = w;
                        y1 = h;
                        break;
                }
                final int[] childColors = inverted ? mobi.cylerix.commonjava.graphics.Color.INSTANCE.invert(schema.gradientColors) : schema.gradientColors;
                final LinearGradient gradient = new LinearGradient(x0, y0, x1, y1,
                        childColors, schema.gradientPositions, Shader.TileMode.CLAMP);
                fillPaint.setShader(gradient);

                this.rect.set(0, 0, getWidth(), getHeight());
                this.rect.inset(strokeOffset, strokeOffset);
            } else if (schema.gradientType == GradientType.RADIAL_GRADIENT) {
                // Resets the rectangle to a square of the shorter side at the top-left, inset by
                // half the stroke. r is this same object, so the radius and center below come from
                // the new square. Example: a 200 x 100 view with no stroke gives center (50, 50)
                // and radius 50.
                final float w = Math.min(getWidth(), getHeight());
                final float h = Math.min(getWidth(), getHeight());

                this.rect.set(0, 0, w, h);
                this.rect.inset(strokeOffset, strokeOffset);
                // A floor of 0.001 keeps the radius positive when the square is empty, since
                // RadialGradient rejects a radius of 0.
                final float radius = Math.min(r.width(), r.height()) / 2f > 0? Math.min(r.width(), r.height()) / 2f : 0.001f;

                final float centerX = (r.left + ((r.right - r.left) / 2f));
                final float centerY = (r.top + ((r.bottom - r.top) / 2f));
                final int[] childColors = inverted ? mobi.cylerix.commonjava.graphics.Color.INSTANCE.invert(schema.gradientColors) : schema.gradientColors;
                final RadialGradient gradient = new RadialGradient(
                        centerX, centerY, radius, childColors,
                        schema.gradientPositions, Shader.TileMode.CLAMP);

                fillPaint.setShader(gradient);
            }


        } else {
            // Without gradient colors the shader stays as update() left it, and the rectangle is
            // just the inset view area.
            this.rect.set(0, 0, getWidth(), getHeight());
            this.rect.inset(strokeOffset, strokeOffset);
        }

        return !this.rect.isEmpty();
    }

    /**
     * Returns the live schema; edits to color or stroke fields show only after update().
     */
    public Schema getSchema() {
        return schema;
    }

    /**
     * Only replaces the reference: paints and scale keep the old values until update() runs, while
     * shape, radii and gradient are read from the new schema on the next draw.
     */
    public void setSchema(Schema schema) {
        this.schema = schema;
    }

    /**
     * Flips the flag without redrawing; solid and stroke colors switch on update(), and gradient
     * colors on the next draw.
     */
    public void invert() {
        inverted = !inverted;
    }

    public boolean isInverted() {
        return inverted;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }
}
