/*
 * Shows a time-of-day greeting. The current hour, taken from the default Calendar, is sorted into
 * one of four ranges, and the auto-save setting decides which of two string sets is used.
 * Dependencies come from the app component in the constructor, and init and updateText both read
 * settings, so injection must come first. The two static lookups need only Resources and an hour
 * and hold no view state.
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

import injection.GreetingLabelComponent;

public class GreetingLabel extends UserTextView implements BadgeDetailCallback {

    public boolean injected;
    public SettingsStore settings;

    public GreetingLabel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // No injection in the layout editor, so settings remains null there.
        if (!isInEditMode()) {
            injectDependencies();
        }
    }

    @Override
    public final void injectDependencies() {
        if (!injected) {
            injected = true;
            AppComponent appComponent = ((ComponentHolder) (GreetingLabelComponent) getHolder()).appComponent;
            showListener = (ShowListener) appComponent.showListenerProvider.get();
            settings = (SettingsStore) appComponent.settingsStoreProvider.get();
        }
    }

    @Override
    public final void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.init(context, attrs, 0, 0);
        // HOUR_OF_DAY runs from 0 to 23, so 21:30 gives 21.
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (((AppSettings) settings).isAutoSave()) {
            setText(alternateGreetingFor(getResources(), currentHour));
        }
        else {
            setText(GreetingLabel.greetingFor(getResources(), currentHour));
        }
    }

    /**
     * Maps an hour to one of four strings: 4 to 11, 12 to 15, 16 to 19, and everything else, which
     * covers 20 to 23, 0 to 3 and any out-of-range value. For example, hour 12 fails the first
     * test and lands in the second range.
     */
    public static String greetingFor(Resources resources, int hour) {
        String greeting;
        if (hour >= 4 && hour < 12) {
            greeting = resources.getString(2131952186);
        }
        else if (hour >= 12 && hour < 16) {
            greeting = resources.getString(2131952184);
        }
        else if (hour >= 16 && hour < 20) {
            greeting = resources.getString(2131952185);
        }
        else {
            greeting = resources.getString(2131952187);
        }
        return greeting;
    }

    /**
     * Same ranges as greetingFor, drawn from a second set of strings, and used when auto-save is
     * on.
     */
    public static String alternateGreetingFor(Resources resources, int hour) {
        String greeting;
        if (hour >= 4 && hour < 12) {
            greeting = resources.getString(2131951931);
        }
        else if (hour >= 12 && hour < 16) {
            greeting = resources.getString(2131951929);
        }
        else if (hour >= 16 && hour < 20) {
            greeting = resources.getString(2131951930);
        }
        else {
            greeting = resources.getString(2131951932);
        }
        return greeting;
    }

    @Override
    public final void updateText() {
        // The hour is read again on each call, so the greeting tracks the time at refresh rather
        // than at creation.
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (((AppSettings) settings).isAutoSave()) {
            setText(alternateGreetingFor(getResources(), currentHour));
        }
        else {
            setText(GreetingLabel.greetingFor(getResources(), currentHour));
        }
    }
}
