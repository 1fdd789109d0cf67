/*
 * Writes a picked hour and minute into the calendar it shares with PickerClickListener. It then
 * stores the result as the dialog's selectedDate and shows the formatted time on the button.
 */
package app.dialog;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import androidx.appcompat.widget.AppCompatButton;

import java.util.Calendar;

public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final Calendar calendar;

    public final AppCompatButton button;

    public final DateTimePickerDialog fragment;

    public TimeSetListener(Calendar calendar, DateTimePickerDialog dateTimePickerDialog, AppCompatButton appCompatButton) {
        this.calendar = calendar;
        this.fragment = dateTimePickerDialog;
        this.button = appCompatButton;
    }

    @Override
    public final void onTimeSet(TimePicker unused, int hour, int minute) {
        Calendar calendar = this.calendar;
        // Only the hour and minute change, so the date and the seconds taken from selectedDate are
        // kept. For example, if selectedDate is 3 May 09:00 and the user picks 17:30, the result
        // is 3 May 17:30.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        this.fragment.selectedDate = calendar.getTimeInMillis();
        // formatTime receives the raw hour and minute, not the calendar.
        this.button.setText(DateTimePickerDialog.formatTime(hour, minute));
    }
}
