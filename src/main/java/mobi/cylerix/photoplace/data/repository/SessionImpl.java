/*
 * Persists per-session user overrides for location and date in a private SharedPreferences file
 * named "session". restart clears every key, after which the getters fall back to their defaults.
 * Each setter also raises its matching flag, which is what isLocationFromUser and isDateFromUser
 * report. Writes use apply, so in-memory readers see them at once while the disk write happens
 * asynchronously.
 */
package mobi.cylerix.photoplace.data.repository;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class SessionImpl implements Session {
    private static final String NAME = "session";

    private static final String KEY_LOCATION_FROM_USER = "session_location_from_user";
    private static final String KEY_DATE_FROM_USER = "session_date_from_user";

    private static final String KEY_LATITUDE = "session_latitude";
    private static final String KEY_LONGITUDE = "session_longitude";

    private static final String KEY_DATE = "session_date";

    private final SharedPreferences preferences;

    public SessionImpl(Context aContext) {
        preferences = aContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    @Override
    public boolean isLocationFromUser() {
        return preferences.getBoolean(KEY_LOCATION_FROM_USER, false);
    }

    @Override
    public void setLocationFromUser(double aLatitude, double aLongitude) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_LOCATION_FROM_USER, true);
        // Doubles are stored as raw long bits because SharedPreferences has no double type.
        // getLatitude and getLongitude reverse this exactly, and a missing key reads as 0L, which
        // decodes to 0.0.
        editor.putLong(KEY_LATITUDE, Double.doubleToRawLongBits(aLatitude));
        editor.putLong(KEY_LONGITUDE, Double.doubleToRawLongBits(aLongitude));
        editor.apply();
    }

    @Override
    public boolean isDateFromUser() {
        return preferences.getBoolean(KEY_DATE_FROM_USER, false);
    }

    @Override
    public void setDateFromUser(Date aDate) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_DATE_FROM_USER, true);
        editor.putLong(KEY_DATE, aDate.getTime());
        editor.apply();
    }

    @Override
    public double getLatitude() {
        return Double.longBitsToDouble(preferences.getLong(KEY_LATITUDE, 0L));
    }

    @Override
    public double getLongitude() {
        return Double.longBitsToDouble(preferences.getLong(KEY_LONGITUDE, 0L));
    }

    @Override
    public Date getDate() {
        Date result = new Date();
        // The current time serves as the default, so with no stored date getDate returns now
        // rather than the epoch.
        result.setTime(preferences.getLong(KEY_DATE, result.getTime()));
        return result;
    }

    @Override
    public void restart() {
        SharedPreferences.Editor editor = preferences.edit();

        editor.remove(KEY_LOCATION_FROM_USER);
        editor.remove(KEY_DATE_FROM_USER);
        editor.remove(KEY_LATITUDE);
        editor.remove(KEY_LONGITUDE);
        editor.remove(KEY_DATE);

        editor.apply();
    }
}
