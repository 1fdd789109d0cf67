/*
 * Shows the name of the current part of the day, either as fixed English strings or from localized
 * resources depending on the English-names setting. The same choice runs when created and on every
 * refresh, and nothing is set unless the app runs with its own Application class.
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

public class TimeOfDayLabel extends UserTextView
        implements Refreshable {

    public TimeOfDayLabel(@NonNull final Context context) {
        super(context);
    }

    public TimeOfDayLabel(@NonNull final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeOfDayLabel(@NonNull final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreate(@NonNull final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super.onCreate(context, attrs, defStyleAttr, defStyleRes);

        int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        if (context.getApplicationContext() instanceof PhotoPlaceApplication) {
            // With English names on, fixed English strings are used instead of the device-language
            // ones.
            if (((PhotoPlaceApplication) context.getApplicationContext()).getSettings().isEnglishNamesOnly()) {
                setText(getTimeOfDay(getResources(), hourOfDay));
            } else {
                setText(getTimeOfDayFromResources(getResources(), hourOfDay));
            }
        }
    }

    @Override
    public void refresh() {
        // The hour is read again on each refresh, so the label moves to the next band once the
        // hour crosses a boundary.
        int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        if (getContext().getApplicationContext() instanceof PhotoPlaceApplication) {
            if (((PhotoPlaceApplication) getContext().getApplicationContext()).getSettings().isEnglishNamesOnly()) {
                setText(getTimeOfDay(getResources(), hourOfDay));
            } else {
                setText(getTimeOfDayFromResources(getResources(), hourOfDay));
            }
        }
    }

    /**
     * Same hour bands as the greeting label: 4 to 11 morning, 12 to 15 afternoon, 16 to 19
     * evening, and 20 through 3 night. Hour 19 gives evening, hour 20 gives night.
     */
    private String getTimeOfDay(@NonNull final Resources resources, final int hourOfDay) {
        if (hourOfDay >= 4 && hourOfDay < 12) {
            return resources.getString(R.string.english_morning);
        } else if (hourOfDay >= 12 && hourOfDay < 16) {
            return resources.getString(R.string.english_afternoon);
        } else if (hourOfDay >= 16 && hourOfDay < 20) {
            return resources.getString(R.string.english_evening);
        }
        return resources.getString(R.string.english_night);
    }

    /**
     * Uses the same bands as getTimeOfDay with localized strings, so both branches always agree on
     * the part of the day.
     */
    private String getTimeOfDayFromResources(@NonNull final Resources resources, final int hourOfDay) {
        if (hourOfDay >= 4 && hourOfDay < 12) {
            return resources.getString(R.string.morning);
        } else if (hourOfDay >= 12 && hourOfDay < 16) {
            return resources.getString(R.string.afternoon);
        } else if (hourOfDay >= 16 && hourOfDay < 20) {
            return resources.getString(R.string.evening);
        }
        return resources.getString(R.string.night);
    }
}
