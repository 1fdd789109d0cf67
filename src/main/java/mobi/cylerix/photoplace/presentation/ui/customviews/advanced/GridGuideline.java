package mobi.cylerix.photoplace.presentation.ui.customviews.advanced;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import mobi.cylerix.photoplace.R;

/**
 * Draws a flat grid of lines: xDivisions columns by yDivisions rows centred in the padded area.
 * zDivisions stays 0, so there is a single layer.
 */
public class GridGuideline extends View {
    int xDivisions;
    int yDivisions;
    int zDivisions = 0;

    float[] verticesData;
    short[] indicesData;

    private Paint paint;

    public GridGuideline(Context context) {
        super(context);
        onCreate(context, null, 0, 0);
    }

    public GridGuideline(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate(context, attrs, 0, 0);
    }

    public GridGuideline(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onCreate(context, attrs, defStyle, 0);
    }

    public GridGuideline(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        onCreate(context, attrs, defStyle, defStyleRes);
    }

    private void onCreate(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.GridGuideline,
                defStyle, defStyleRes);
        handleStylesAttributes(attributes);
        attributes.recycle();

        // init paint
        paint = new Paint();
        paint.setColor(0x89ffffff);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
    }

    private void handleStylesAttributes(TypedArray attributes) {
        // Both counts default to 0, and onMeasure divides the layout size by them, using a step
        // of 0 for a count of 0.
        xDivisions = attributes.getInt(R.styleable.GridGuideline_GridGuideline_xDivisions, 0);
        yDivisions = attributes.getInt(R.styleable.GridGuideline_GridGuideline_yDivisions, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int layoutWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int layoutHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        int verticesCount = maxVertices(xDivisions, yDivisions, zDivisions);
        // maxIndices counts lines, and each line needs two indices, hence the doubling. For 3 by 2
        // that gives 17 lines and 34 indices.
        int indicesCount = 2*maxIndices(xDivisions, yDivisions, zDivisions);

        // get vertices data
        verticesData = verticesData(xDivisions, yDivisions, zDivisions,
                xDivisions == 0 ? 0 : layoutWidth / xDivisions,
                yDivisions == 0 ? 0 : layoutHeight / yDivisions, 0f);
        // get indices data
        indicesData = indicesData(verticesCount, indicesCount, xDivisions, yDivisions, zDivisions);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int layoutWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int layoutHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        // Indices come in pairs, one pair per segment; each vertex takes three floats, so its x is
        // at 3*index and its y at 3*index+1.
        for (int i=0; i<indicesData.length; i=i+2) {
            short index1 = indicesData[i];
            short index2 = indicesData[i+1];
            // translate vertices data to view coordinates
            float startX = verticesData[3*index1] + layoutWidth/2 + getPaddingLeft();
            float startY = verticesData[3*index1+1] + layoutHeight/2 + getPaddingTop();
            float stopX = verticesData[3*index2] + layoutWidth/2 + getPaddingLeft();
            float stopY = verticesData[3*index2+1] + layoutHeight/2 + getPaddingTop();
            // draw line
            canvas.drawLine(startX, startY, stopX, stopY, paint);
        }
    }

    /**
     * Generate vertices data for grid dimension
     * @param xDivisions grid width divisions
     * @param yDivisions grid height divisions
     * @param zDivisions grid depth divisions
     * @param xStep step in x axis
     * @param yStep step in y axis
     * @param zStep step in z axis
     */
    public static float[] verticesData(int xDivisions, int yDivisions, int zDivisions,
                                       float xStep, float yStep, float zStep) {

        int backCoordinates = xDivisions + 1;
        // For example 3 by 2 divisions with zDivisions 0 gives 4*3*1 = 12 vertices, stored as 36
        // floats.
        int vertexCount = backCoordinates * (zDivisions + 1) * (yDivisions + 1);

        // three float components (x, y, z) per vertex
        float[] vertexData = new float[3*vertexCount];

        int dataCount = 0;

        for (int z=0; z<zDivisions+1; z++) {
            for (int y=0; y<yDivisions+1; y++) {
                for (int x=0; x<backCoordinates; x++) {
                    // center values around zero
                    vertexData[dataCount] = x * xStep - xDivisions / 2f * xStep;
                    vertexData[dataCount+1] = y * yStep - yDivisions / 2f * yStep;
                    vertexData[dataCount+2] = z * zStep - zDivisions / 2f * zStep;

                    dataCount+=3;
                }
            }
        }

        return vertexData;
    }

    /**
     * Generate indices data for grid dimension
     * @param vertexCount number of vertices in the grid
     * @param indicesCount size of the returned index array
     * @param xDivisions grid width divisions
     * @param yDivisions grid height divisions
     * @param zDivisions grid depth divisions
     */
    public static short[] indicesData(int vertexCount, int indicesCount,
                                      int xDivisions, int yDivisions, int zDivisions) {

        // two indices per line
        short[] indexData = new short[indicesCount];
        int horizontalLength = xDivisions + 1;
        int verticalLength = yDivisions + 1;

        short indexCount = 0;
        // The segments are written in order, horizontal, then vertical, then depth, each fill
        // continuing from the count the previous one returned.
        indexCount = fillHorizontalIndices(vertexCount, horizontalLength, indexData, indexCount);
        indexCount = fillVerticalIndices(vertexCount, horizontalLength, verticalLength, indexData,
                indexCount);
        fillDepthIndices(vertexCount, horizontalLength, verticalLength, indexData, indexCount);

        return indexData;
    }

    /**
     * Joins each vertex to its right-hand neighbour. It skips the last vertex of every row, where
     * (i+1) is a multiple of the row length, so no segment wraps to the next row.
     */
    private static short fillHorizontalIndices(int vertexCount, int cycleStep,
                                               short[] indexData, short indexCount) {
        for (short i=0; i<vertexCount-1; i++) {
            // With a row length of 4, vertex 3 is skipped, so no segment joins it to vertex 4.
            if ((i+1)%cycleStep!=0) {
                indexData[indexCount] = i;
                indexData[indexCount+1] = (short) (i+1);

                indexCount+=2;
            }
        }

        return indexCount;
    }

    /**
     * Joins each vertex to the one a row below it, skipping the last row of each layer of
     * blockSize rows so that no line crosses into the next layer.
     */
    private static short fillVerticalIndices(int vertexCount, int cycleStep, int blockSize,
                                             short[] indexData, short indexCount) {
        for (short i=0; i<vertexCount-cycleStep; i++) {
            if ((i%(cycleStep*blockSize))/cycleStep != blockSize-1) {
                indexData[indexCount] = i;
                indexData[indexCount+1] = (short) (i+cycleStep);

                indexCount+=2;
            }
        }

        return indexCount;
    }

    /**
     * Joins each vertex to the same point in the next layer. It adds nothing when zDivisions is 0,
     * because the loop bound is then 0.
     */
    private static short fillDepthIndices(int vertexCount, int cycleStep, int blockSize,
                                          short[] indexData, short indexCount) {
        for (short i=0; i<vertexCount-cycleStep*blockSize; i++) {
            indexData[indexCount] = i;
            indexData[indexCount+1] = (short) (i+cycleStep*blockSize);

            indexCount+=2;
        }

        return indexCount;
    }

    /**
     * Calculate the number of grid lines (index pairs) in positive dimension, replication running
     * from one point to three dimensions.
     *
     * @param xDivisions number of grid divisions on the x axis
     * @param yDivisions number of grid divisions on the y axis
     * @param zDivisions number of grid divisions on the z axis
     *
     * @return number of grid lines
     */
    public static int maxIndices(int xDivisions, int yDivisions, int zDivisions) {
        // Each axis contributes divisions times the number of parallel lines along the other two
        // axes. With 3, 2 and 0 divisions that is 3*3 + 2*4 + 0 = 17.
        return xDivisions*(yDivisions+1)*(zDivisions+1) + yDivisions*(xDivisions+1)*(zDivisions+1) +
                zDivisions*(xDivisions+1)*(yDivisions+1);
    }

    /**
     * Calculate the number of vertices in positive dimension, replication running from one
     * point to three dimensions.
     *
     * @param xDivisions number of grid divisions on the x axis
     * @param yDivisions number of grid divisions on the y axis
     * @param zDivisions number of grid divisions on the z axis
     *
     * @return number of vertices
     */
    public static int maxVertices(int xDivisions, int yDivisions, int zDivisions) {
        return (xDivisions+1)*(yDivisions+1)*(zDivisions+1);
    }
}
