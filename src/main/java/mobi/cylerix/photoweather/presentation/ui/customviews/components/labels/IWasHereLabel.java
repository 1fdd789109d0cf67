/*
 * Displays one of two fixed strings, with the choice driven by the auto-save flag in the settings
 * store. The constructor obtains that store and a listener from the app component. updateText,
 * which init calls, dereferences the store, so injection must already have run.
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

import injection.IWasHereLabelComponent;

public class IWasHereLabel extends AutoResizeTextView implements BadgeDetailCallback {

    public boolean injected;
    public SettingsStore settings;

    public IWasHereLabel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Editor previews skip injection and leave settings null.
        if (!isInEditMode()) {
            injectDependencies();
        }
    }

    @Override
    public final void injectDependencies() {
        // Only the first call fetches, and later ones see injected and return.
        if (!injected) {
            injected = true;
            AppComponent appComponent = ((ComponentHolder) (IWasHereLabelComponent) getHolder()).appComponent;
            showListener = (ShowListener) appComponent.showListenerProvider.get();
            settings = (SettingsStore) appComponent.settingsStoreProvider.get();
        }
    }

    @Override
    public final void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The caller's style defaults are dropped in favour of zeros.
        super.init(context, attrs, 0, 0);
        updateText();
    }

    @Override
    public final void updateText() {
        if (((AppSettings) settings).isAutoSave()) {
            setText(2131951938);
        }
        else {
            setText(2131952214);
        }
    }
}
