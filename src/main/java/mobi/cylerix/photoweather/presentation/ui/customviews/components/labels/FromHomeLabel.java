/*
 * Shows one of two fixed strings chosen by the auto-save setting. The constructor fetches a
 * settings store and a listener from the app component, and init and updateText then read that
 * store to pick the text, so injection has to happen first.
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

import injection.FromHomeLabelComponent;

public class FromHomeLabel extends AutoResizeTextView implements BadgeDetailCallback {

    public boolean injected;
    public SettingsStore settings;

    public FromHomeLabel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor injection is skipped, which leaves settings null.
        if (!isInEditMode()) {
            injectDependencies();
        }
    }

    @Override
    public final void injectDependencies() {
        // The injected flag limits the fetch to one run per view.
        if (!injected) {
            injected = true;
            AppComponent appComponent = ((ComponentHolder) (FromHomeLabelComponent) getHolder()).appComponent;
            showListener = (ShowListener) appComponent.showListenerProvider.get();
            settings = (SettingsStore) appComponent.settingsStoreProvider.get();
        }
    }

    @Override
    public final void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The style arguments are replaced with zeros before delegating.
        super.init(context, attrs, 0, 0);
        updateText();
    }

    @Override
    public final void updateText() {
        if (((AppSettings) settings).isAutoSave()) {
            setText(2131951927);
        }
        else {
            setText(2131952083);
        }
    }
}
