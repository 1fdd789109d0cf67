/*
 * An image view that can be clipped to a fractional sub-rectangle of itself, and that carries an
 * icon-set name from a layout attribute plus a settable key string. At draw time, clipFraction is
 * scaled by the current width and height into clipRect, which limits everything the parent draws.
 */
package mobi.cylerix.photoweather.presentation.ui.customviews.components.single;

import callbacks.BadgeDetailCallback;

import app.eventindex.AttrIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class WeatherIcon extends AppCompatImageView implements BadgeDetailCallback {

    public String wuKey;
    /**
     * Fractions of width and height, where the default 0,0,1,1 covers the whole view.
     */
    public final RectF clipFraction = new RectF(0,0,1,1);
    /**
     * Reused on each draw, so no rectangle is allocated per frame.
     */
    public final RectF clipRect = new RectF();
    public String weatherIconSet;

    public WeatherIcon(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.weatherIconAttrs, 0, 0);
        if (a.hasValue(app.R.styleable.WeatherIcon_weatherIconSet)) {
            weatherIconSet = a.getString(app.R.styleable.WeatherIcon_weatherIconSet);
        }
        else {
            // An absent attribute falls back to the name "default".
            weatherIconSet = "default";
        }
        a.recycle();

        TypedArray b = context.obtainStyledAttributes(attrs, AttrIds.weatherIconAttrs, 0, 0);
        if (b.hasValue(app.R.styleable.WeatherIcon_weatherIconSet)) {
            weatherIconSet = b.getString(app.R.styleable.WeatherIcon_weatherIconSet);
        }
        else {
            weatherIconSet = "default";
        }
        b.recycle();
    }

    @Override
    public final void updateText() {
    }

    @Override
    public final void draw(@NonNull Canvas canvas) {
        // Example: width 200, height 100, a left fraction of 0.25 and a bottom fraction of 0.5
        // give left 50 and bottom 50.
        clipRect.left = getWidth() * clipFraction.left;
        clipRect.top = getHeight() * clipFraction.top;
        clipRect.right = getWidth() * clipFraction.right;
        clipRect.bottom = getHeight() * clipFraction.bottom;
        canvas.clipRect(clipRect);

        super.draw(canvas);
    }

    public String getWeatherIconSet() {
        return weatherIconSet;
    }

    public String getWuKey() {
        return wuKey;
    }

    public void setWuKey(String wuKey) {
        this.wuKey = wuKey;
    }
}
