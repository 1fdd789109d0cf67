/*
 * Shows the word "Lazy " followed by a time-of-day string. The current hour from the default
 * Calendar falls into one of four ranges, and the auto-save setting chooses which of two string
 * sets supplies the text. Settings come from the app component in the constructor, and init and
 * updateText both read them, so injection must come first. The static lookups use only Resources
 * and an hour.
 */
package mobi.cylerix.photoweather.presentation.ui.customviews.components.labels;

import listeners.ShowListener;

import callbacks.BadgeDetailCallback;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import app.dependency.AppComponent;
import app.dependency.ComponentHolder;

import java.util.Calendar;

import app.store.AppSettings;
import app.store.SettingsStore;

import injection.TimeOfDayLabelComponent;

public class TimeOfDayLabel extends UserTextView implements BadgeDetailCallback {

    public boolean injected;
    public SettingsStore settings;

    public TimeOfDayLabel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Layout-editor rendering skips injection and leaves settings null.
        if (!isInEditMode()) {
            injectDependencies();
        }
    }

    @Override
    public final void injectDependencies() {
        if (!injected) {
            injected = true;
            AppComponent appComponent = ((ComponentHolder) (TimeOfDayLabelComponent) getHolder()).appComponent;
            showListener = (ShowListener) appComponent.showListenerProvider.get();
            settings = (SettingsStore) appComponent.settingsStoreProvider.get();
        }
    }

    @Override
    public final void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.init(context, attrs, 0, 0);
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The prefix is joined to whichever lookup result is chosen, so the text always starts
        // with "Lazy ".
        if (((AppSettings) settings).isAutoSave()) {
            setText("Lazy " + TimeOfDayLabel.timeOfDayFor(getResources(), currentHour));
        }
        else {
            setText("Lazy " + TimeOfDayLabel.alternateTimeOfDayFor(getResources(), currentHour));
        }
    }

    /**
     * Ranges are 4 to 11, 12 to 15 and 16 to 19, with a fallback for 20 to 23, 0 to 3 and any
     * value outside 0 to 23. Hour 19 passes the third test, and hour 20 fails all three and takes
     * the fallback.
     */
    public static String timeOfDayFor(Resources resources, int hour) {
        String timeOfDay;
        if (hour >= 4 && hour < 12) {
            timeOfDay = resources.getString(2131951939);
        }
        else if (hour >= 12 && hour < 16) {
            timeOfDay = resources.getString(2131951922);
        }
        else if (hour >= 16 && hour < 20) {
            timeOfDay = resources.getString(2131951924);
        }
        else {
            timeOfDay = resources.getString(2131951941);
        }
        return timeOfDay;
    }

    /**
     * Uses the same four ranges as timeOfDayFor but draws from another set of strings, and is
     * chosen when auto-save is off.
     */
    public static String alternateTimeOfDayFor(Resources resources, int hour) {
        String timeOfDay;
        if (hour >= 4 && hour < 12) {
            timeOfDay = resources.getString(2131952438);
        }
        else if (hour >= 12 && hour < 16) {
            timeOfDay = resources.getString(2131951661);
        }
        else if (hour >= 16 && hour < 20) {
            timeOfDay = resources.getString(2131951969);
        }
        else {
            timeOfDay = resources.getString(2131952508);
        }
        return timeOfDay;
    }

    @Override
    public final void updateText() {
        // The hour is read fresh on each call, so the text follows the clock at refresh time.
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (((AppSettings) settings).isAutoSave()) {
            setText("Lazy " + TimeOfDayLabel.timeOfDayFor(getResources(), currentHour));
        }
        else {
            setText("Lazy " + TimeOfDayLabel.alternateTimeOfDayFor(getResources(), currentHour));
        }
    }
}
