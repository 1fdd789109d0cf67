/*
 * Draws one circle per item of a SingleSelectionModel in a centered horizontal row, filling the
 * selected index in white and the rest in translucent grey. The row's geometry is rebuilt from the
 * view's size and the model's item count on each draw, so a change to either appears at the next
 * redraw. With no model set, nothing is drawn beyond the base View.
 */
package mobi.cylerix.commonandroid.widget.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mobi.cylerix.commonandroid.R;
import mobi.cylerix.commonjava.control.SelectableImpl;
import mobi.cylerix.commonjava.control.SingleSelectionModel;
import mobi.cylerix.commonjava.math.Circle;
import mobi.cylerix.commonjava.math.Rectangle;
import mobi.cylerix.commonjava.math.Vector2;

@SuppressWarnings({"unused"})
public class CircleIndicator extends View {
    // Because this is false, draw recomputes the layout on every frame.
    private static final boolean DYNAMIC = false;

    private static final boolean DRAW_RECTANGLE = false;

    // Inset in pixels applied to each circle's square slot; it is 0 when the attribute is absent.
    private float spaceDivider;

    // The view's area, set in onSizeChanged; its height sets the size of each slot.
    private Rectangle bounds = new Rectangle();
    private List<Rectangle> rectangleList = new ArrayList<>();
    private List<Circle> circleList = new ArrayList<>();

    private SingleSelectionModel<SelectableImpl> selectionModel;

    private Paint fillPaint;
    private Paint strokePaint;
    private Paint selectedPaint;

    public CircleIndicator(Context context) {
        super(context);

        onCreate(context, null, 0, 0);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        onCreate(context, attrs, 0, 0);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        onCreate(context, attrs, defStyle, 0);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        onCreate(context, attrs, defStyle, defStyleRes);
    }

    protected void onCreate(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.CircleIndicator, defStyle, defStyleRes);

        handleStyledAttributes(a);

        a.recycle();

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(0x8A9E9E9E);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2f);
        strokePaint.setColor(0xFFFF0000);

        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setColor(0xFFFFFFFF);
    }

    private void handleStyledAttributes(TypedArray a) {
        spaceDivider = a.getDimension(R.styleable.CircleIndicator_CircleIndicator_spaceDivider, this.spaceDivider);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        bounds.set(0, 0, w, h);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        super.draw(canvas);

        if(!DYNAMIC) {
            adjust();
        }

        for (int i = 0; i < circleList.size(); i++) {
            Circle circle = circleList.get(i);
            // This is reached only when circleList is not empty, which needs a selection model, so
            // getSelectedIndex is never called on a null model. If the selected index matches no
            // circle, every circle is grey.
            if(i == selectionModel.getSelectedIndex()) {
                canvas.drawCircle(circle.x, circle.y, circle.radius, selectedPaint);
            } else {
                canvas.drawCircle(circle.x, circle.y, circle.radius, fillPaint);
            }
        }
    }

    private void adjust() {
        rectangleList.clear();
        circleList.clear();

        if(selectionModel!=null) {
            // Each slot is a square as wide as the view is tall. The whole row, n slots wide, is
            // centered on the view's center.
            final Rectangle single = new Rectangle(0f, 0f, bounds.height, bounds.height);
            final Rectangle overall = new Rectangle();
            overall.width = single.width * selectionModel.size();
            overall.height = single.height;
            final Vector2 vector2 = new Vector2();
            bounds.getCenter(vector2);
            overall.setCenter(vector2);

            for (int i = 0; i < selectionModel.size(); i++) {
                Rectangle rectangle = new Rectangle();
                // Slots sit side by side. With a height of 20 and 5 items, the row is 100 wide and
                // slot 2 starts 40 past overall.x. The top comes from single, so every slot starts
                // at y 0 whatever overall.y is.
                rectangle.x = overall.x+ (i * overall.width) / selectionModel.size();
                rectangle.y = single.y;
                rectangle.width = single.width;
                rectangle.height = single.height;
                rectangleList.add(rectangle);
            }

            for (int i = 0; i < rectangleList.size(); i++) {
                Rectangle rectangle = rectangleList.get(i);
                // Shrinking each slot by spaceDivider sets the gap between neighbouring circles.
                rectangle.inset(spaceDivider);
            }

            for (Rectangle rectangle : rectangleList) {
                Circle circle = new Circle();
                // Each circle takes its center and radius from its inset slot.
                circle.fitInside(rectangle);

                circleList.add(circle);
            }
        }
    }

    public SingleSelectionModel<SelectableImpl> getSelectionModel() {
        return selectionModel;
    }

    public void setSelectionModel(SingleSelectionModel<SelectableImpl> selectionModel) {
        // This setter does not invalidate the view, so the new model first shows at the next draw.
        this.selectionModel = selectionModel;
    }

    private int randomColor() {
        Random rnd = new Random();
        return Color.rgb(rnd.nextInt(255), rnd.nextInt(255), rnd.nextInt(255));
    }
}
