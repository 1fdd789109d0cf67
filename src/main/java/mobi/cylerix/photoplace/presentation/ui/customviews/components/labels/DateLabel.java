/*
 * Shows a date formatted with a pattern from XML and shifted by a day offset from XML. The text is
 * built in onCreate and rebuilt the same way in refresh, both using the session's user-chosen date
 * when there is one and the current time otherwise, and English names when settings ask for them.
 */
package mobi.cylerix.photoplace.presentation.ui.customviews.components.labels;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mobi.cylerix.commonandroid.widget.AutoResizeTextView;
import mobi.cylerix.commonjava.base.Refreshable;
import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.application.PhotoPlaceApplication;
import mobi.cylerix.photoplace.data.repository.Session;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

public class DateLabel extends AutoResizeTextView
        implements Refreshable {

    /**
     * Set once in onCreate and reused by every refresh.
     */
    private String pattern;

    /**
     * Days added to the base date; negative values move it back. With pattern EEEE and an offset
     * of 1, a base date on a Monday shows Tuesday.
     */
    private int period;

    public DateLabel(@NonNull final Context context) {
        super(context);
    }

    public DateLabel(@NonNull final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public DateLabel(@NonNull final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreate(@NonNull final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super.onCreate(context, attrs, defStyleAttr, defStyleRes);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DateLabel);

        // A missing pattern becomes an empty one, which formats to empty text.
        pattern = typedArray.getString(R.styleable.DateLabel_DateLabel_pattern);
        if (pattern == null) {
            pattern = "";
        }

        period = typedArray.getInt(R.styleable.DateLabel_DateLabel_dayOffset, 0);

        typedArray.recycle();

        // English names are forced only when the setting is on; otherwise the device's default
        // locale is used.
        Locale locale = ((PhotoPlaceApplication) context.getApplicationContext()).getSettings().isEnglishNamesOnly() ? Locale.ENGLISH : Locale.getDefault();
        Format sdf = new SimpleDateFormat(pattern, locale);
        Date date = new Date();

        Context appContext = getContext().getApplicationContext();
        if (appContext instanceof PhotoPlaceApplication) {

            Session session = ((PhotoPlaceApplication) appContext).getSession();
            if (session.isDateFromUser()) {
                date = session.getDate();
            }
        }

        // capitalize upper-cases only the first character, which matters for locales whose day or
        // month names start in lower case.
        setText(StringUtils.capitalize(sdf.format(DateUtils.addDays(date, period))));
    }

    @Override
    public void refresh() {
        // Locale and date are resolved anew here, so a changed setting or session date shows up on
        // the next refresh.
        Locale locale = ((PhotoPlaceApplication) getContext().getApplicationContext()).getSettings().isEnglishNamesOnly() ? Locale.ENGLISH : Locale.getDefault();
        Format sdf = new SimpleDateFormat(pattern, locale);
        Date date = new Date();

        Context appContext = getContext().getApplicationContext();
        if (appContext instanceof PhotoPlaceApplication) {

            Session session = ((PhotoPlaceApplication) appContext).getSession();
            if (session.isDateFromUser()) {
                date = session.getDate();
            }
        }

        setText(StringUtils.capitalize(sdf.format(DateUtils.addDays(date, period))));
    }
}
