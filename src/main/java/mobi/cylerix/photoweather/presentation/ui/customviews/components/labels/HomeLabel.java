/*
 * Picks between two fixed strings according to whether auto-save is on. The settings store it
 * reads is fetched from the app component in the constructor. Because init calls updateText, that
 * fetch has to precede any text update.
 */
package mobi.cylerix.photoweather.presentation.ui.customviews.components.labels;

import listeners.ShowListener;

import callbacks.BadgeDetailCallback;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import app.dependency.AppComponent;
import app.dependency.ComponentHolder;

import mobi.cylerix.commonandroid.widget.AutoResizeTextView;

import app.store.AppSettings;
import app.store.SettingsStore;

import injection.HomeLabelComponent;

public class HomeLabel extends AutoResizeTextView implements BadgeDetailCallback {

    public boolean injected;
    public SettingsStore settings;

    public HomeLabel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout editor gets no injection, so settings stays null there.
        if (!isInEditMode()) {
            injectDependencies();
        }
    }

    @Override
    public final void injectDependencies() {
        // The fetch happens once, and the flag makes repeat calls no-ops.
        if (!injected) {
            injected = true;
            AppComponent appComponent = ((ComponentHolder) (HomeLabelComponent) getHolder()).appComponent;
            showListener = (ShowListener) appComponent.showListenerProvider.get();
            settings = (SettingsStore) appComponent.settingsStoreProvider.get();
        }
    }

    @Override
    public final void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Passes zeros in place of the given style attribute and style resource.
        super.init(context, attrs, 0, 0);
        updateText();
    }

    @Override
    public final void updateText() {
        if (((AppSettings) settings).isAutoSave()) {
            setText(2131951935);
        }
        else {
            setText(2131952208);
        }
    }
}
