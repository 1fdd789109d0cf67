/*
 * Label text that switches between two fixed strings on the auto-save setting. Its constructor
 * pulls a settings store and a listener out of the app component. updateText, run from init, reads
 * that store, so the pull must come first.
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

import injection.FromYouLabelComponent;

public class FromYouLabel extends AutoResizeTextView implements BadgeDetailCallback {

    public boolean injected;
    public SettingsStore settings;

    public FromYouLabel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Skipped while the layout editor renders the view, where settings then stays null.
        if (!isInEditMode()) {
            injectDependencies();
        }
    }

    @Override
    public final void injectDependencies() {
        // Guards against repeat injection, so only the first call fetches.
        if (!injected) {
            injected = true;
            AppComponent appComponent = ((ComponentHolder) (FromYouLabelComponent) getHolder()).appComponent;
            showListener = (ShowListener) appComponent.showListenerProvider.get();
            settings = (SettingsStore) appComponent.settingsStoreProvider.get();
        }
    }

    @Override
    public final void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Zeros, not the caller's defStyleAttr and defStyleRes, go to the parent init.
        super.init(context, attrs, 0, 0);
        updateText();
    }

    @Override
    public final void updateText() {
        if (((AppSettings) settings).isAutoSave()) {
            setText(2131951928);
        }
        else {
            setText(2131952084);
        }
    }
}
