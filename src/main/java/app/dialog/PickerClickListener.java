/*
 * Opens either a time picker or a date picker, chosen by pickerType and preset from the dialog's
 * selectedDate. The chosen value goes back through TimeSetListener or DateSetListener, which share
 * this calendar, the dialog and the button.
 */
package app.dialog;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import java.util.Calendar;

import app.map.DateSetListener;

public final class PickerClickListener implements View.OnClickListener {
    public final AppCompatButton button;

    public final DateTimePickerDialog fragment;

    /**
     * A value of 0 opens the time picker. Any other value opens the date picker.
     */
    public final int pickerType;

    public PickerClickListener(DateTimePickerDialog dateTimePickerDialog, AppCompatButton appCompatButton, int type) {
        this.pickerType = type;
        this.fragment = dateTimePickerDialog;
        this.button = appCompatButton;
    }

    @Override
    public final void onClick(View unused) {
        switch (this.pickerType) {
            case 0:
                // Each click builds a new calendar from selectedDate. For example, a selectedDate
                // at 14:05 presets hour 14 and minute 5. The final true shows the picker in
                // 24-hour mode.
                Calendar calendar = Calendar.getInstance();
                DateTimePickerDialog dialogFragment = this.fragment;
                calendar.setTimeInMillis(dialogFragment.selectedDate);
                new TimePickerDialog(dialogFragment.requireContext(), new TimeSetListener(calendar, dialogFragment, this.button), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
                return;
            default:
                Calendar calendar2 = Calendar.getInstance();
                DateTimePickerDialog dialogFragment2 = this.fragment;
                calendar2.setTimeInMillis(dialogFragment2.selectedDate);
                // Calendar.MONTH is zero-based, which matches DatePickerDialog's month argument.
                // DateSetListener also receives the constant 1.
                new DatePickerDialog(dialogFragment2.requireContext(), new DateSetListener(calendar2, dialogFragment2, this.button, 1), calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH), calendar2.get(Calendar.DAY_OF_MONTH)).show();
        }
    }
}
