/*
 * Shows a greeting chosen by the current hour, set when created and again on each refresh, and
 * only when the app runs with its own Application class.
 */
package mobi.cylerix.photoplace.presentation.ui.customviews.components.labels;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import java.util.Calendar;

import mobi.cylerix.commonjava.base.Refreshable;
import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.application.PhotoPlaceApplication;

public class GreetingLabel extends UserTextView
        implements Refreshable {

    public GreetingLabel(@NonNull final Context context) {
        super(context);
    }

    public GreetingLabel(@NonNull final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public GreetingLabel(@NonNull final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreate(@NonNull final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super.onCreate(context, attrs, defStyleAttr, defStyleRes);

        // The hour comes from the default calendar and time zone and runs from 0 to 23.
        int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        if (context.getApplicationContext() instanceof PhotoPlaceApplication) {
            setText(getDefaultGreeting(getResources(), hourOfDay));
        }
    }

    @Override
    public void refresh() {
        int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        if (getContext().getApplicationContext() instanceof PhotoPlaceApplication) {
            setText(getDefaultGreeting(getResources(), hourOfDay));
        }
    }

    /**
     * Bands are half-open: 4 to 11 is morning, 12 to 15 afternoon, 16 to 19 evening, and all other
     * hours, 20 to 23 and 0 to 3, fall through to night. For example, 15 gives afternoon and 3
     * gives night.
     */
    private String getDefaultGreeting(@NonNull final Resources resources, final int hourOfDay) {
        if (hourOfDay >= 4 && hourOfDay < 12) {
            return resources.getString(R.string.good_morning);
        } else if (hourOfDay >= 12 && hourOfDay < 16) {
            return resources.getString(R.string.good_afternoon);
        } else if (hourOfDay >= 16 && hourOfDay < 20) {
            return resources.getString(R.string.good_evening);
        }
        return resources.getString(R.string.good_night);
    }
}
