/*
 * Shows a length-unit name picked from a stored option. The constructor fetches the settings store
 * from the app component. updateText, run by init, converts the store's first option to an index
 * and maps index 0 and index 1 to two fixed strings.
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

import injection.LengthUnitLabelComponent;

import util.EnumOrdinals;

public class LengthUnitLabel extends AutoResizeTextView implements BadgeDetailCallback {

    public boolean injected;
    public SettingsStore settings;

    public LengthUnitLabel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Skipped in the layout editor, where settings is left null.
        if (!isInEditMode()) {
            injectDependencies();
        }
    }

    @Override
    public final void injectDependencies() {
        // The flag keeps injection to a single fetch.
        if (!injected) {
            injected = true;
            AppComponent appComponent = ((ComponentHolder) (LengthUnitLabelComponent) getHolder()).appComponent;
            showListener = (ShowListener) appComponent.showListenerProvider.get();
            settings = (SettingsStore) appComponent.settingsStoreProvider.get();
        }
    }

    @Override
    public final void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.init(context, attrs, 0, 0);
        updateText();
    }

    @Override
    public final void updateText() {
        // EnumOrdinals.indexOf turns the stored option into a small integer that selects the
        // string.
        int unitIndex = EnumOrdinals.indexOf(((AppSettings) settings).getFirstOption());
        switch (unitIndex) {
            case 0:
                setText(getResources().getString(2131952282));
                break;
            case 1:
                setText(getResources().getString(2131952283));
                break;
            // Any other index leaves the current text unchanged rather than clearing it.
            default:
                break;
        }
    }
}
