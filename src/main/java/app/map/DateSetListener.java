/*
 * Applies a date chosen in a date picker to one of two targets, picked by mode. Mode 0 writes
 * year, month and day into the feed fragment's filter calendar, shows the formatted date on the
 * bound button and swaps the filter icon depending on whether the filters still match the view
 * model's defaults. Any other mode writes the date into a calendar, stores its millisecond time in
 * a picker dialog and relabels that dialog's button.
 */
package app.map;

import android.app.DatePickerDialog;
import android.content.res.ColorStateList;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;

import java.util.Calendar;

import app.dialog.DateTimePickerDialog;
import request.BadgeDetailBinding;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {

    public final Object state;
    public final Object target;
    public final Object button;
    public final int mode;

    /**
     * The three objects are untyped and cast per mode: for mode 0 they are the feed fragment, its
     * binding and a tint list; otherwise a Calendar, the picker dialog and its button.
     */
    public DateSetListener(Object obj, Object obj2, Object obj3, int i) {
        this.mode = i;
        this.target = obj;
        this.state = obj2;
        this.button = obj3;
    }

    @Override // android.app.DatePickerDialog.OnDateSetListener
    public final void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
        switch (this.mode) {
            case 0:
                SocialFeedFragment socialFeedFragment = (SocialFeedFragment) this.target;
                // Calendar fields 1, 2 and 5 are year, month and day of month; the picker's month
                // is already zero-based like Calendar's, so it is stored unchanged.
                socialFeedFragment.selectedDate.set(1, i);
                Calendar calendar = socialFeedFragment.selectedDate;
                calendar.set(2, i2);
                calendar.set(5, i3);
                BadgeDetailBinding badgeDetailBinding = (BadgeDetailBinding) this.state;
                Button button = (Button) badgeDetailBinding.buttonView;
                button.setText(socialFeedFragment.dateFormat.format(calendar.getTime()));
                long timeInMillis = calendar.getTimeInMillis();
                long j = socialFeedFragment.getFeedViewModel().defaultDate.getTimeInMillis();
                ImageView imageView = (ImageView) badgeDetailBinding.iconView;
                // A date whose milliseconds differ from the default's marks the filter active, so
                // the active icon is shown with the given tint.
                if (timeInMillis != j) {
                    imageView.setImageResource(2131231372);
                    imageView.setImageTintList((ColorStateList) this.button);
                    return;
                } else if (socialFeedFragment.selectedTypeIndex == socialFeedFragment.getFeedViewModel().defaultIndex) {
                    imageView.setImageResource(2131231077);
                    imageView.setImageTintList(null);
                    return;
                } else {
                    return;
                }
            default:
                Calendar calendar2 = (Calendar) this.target;
                calendar2.set(1, i);
                calendar2.set(2, i2);
                calendar2.set(5, i3);
                long timeInMillis2 = calendar2.getTimeInMillis();
                ((DateTimePickerDialog) this.state).selectedDate = timeInMillis2;
                AppCompatButton appCompatButton = (AppCompatButton) this.button;
                appCompatButton.setText(DateTimePickerDialog.formatDate(i, i2, i3));
                return;
        }
    }
}
