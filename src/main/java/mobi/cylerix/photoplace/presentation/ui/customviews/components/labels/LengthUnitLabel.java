/*
 * Shows the label of the distance unit that matches the system-units setting, kilometres for
 * metric and miles for imperial. The text is set when the view is created and set again on each
 * refresh, so a changed setting shows up without rebuilding the view.
 */
package mobi.cylerix.photoplace.presentation.ui.customviews.components.labels;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import mobi.cylerix.commonandroid.widget.AutoResizeTextView;
import mobi.cylerix.commonjava.base.Refreshable;
import mobi.cylerix.photoplace.application.PhotoPlaceApplication;
import mobi.cylerix.photoplace.data.repository.Settings;
import mobi.cylerix.photoplace.domain.model.LengthUnit;

public class LengthUnitLabel extends AutoResizeTextView
        implements Refreshable {

    public LengthUnitLabel(@NonNull final Context context) {
        super(context);
    }

    public LengthUnitLabel(@NonNull final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public LengthUnitLabel(@NonNull final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreate(@NonNull final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super.onCreate(context, attrs, defStyleAttr, defStyleRes);

        // The application context is cast directly, so this label expects the app's own
        // Application class.
        Settings settings = ((PhotoPlaceApplication) getContext().getApplicationContext()).getSettings();

        // Only the two listed units set text; any other value leaves the current text as it is.
        switch (settings.getSystemUnits()) {
            case METRIC: {
                setText(getResources().getString(LengthUnit.KM.getStringResourceId()));
                break;
            }
            case IMPERIAL: {
                setText(getResources().getString(LengthUnit.MI.getStringResourceId()));
                break;
            }
        }
    }

    @Override
    public void refresh() {
        // Repeats the onCreate choice so the label follows the current setting.
        Settings settings = ((PhotoPlaceApplication) getContext().getApplicationContext()).getSettings();

        switch (settings.getSystemUnits()) {
            case METRIC: {
                setText(getResources().getString(LengthUnit.KM.getStringResourceId()));
                break;
            }
            case IMPERIAL: {
                setText(getResources().getString(LengthUnit.MI.getStringResourceId()));
                break;
            }
        }
    }
}
