package mobi.cylerix.instaplace.settings;

/**
 * A counter kept in the "InstaWeather" preferences file under its key: Settings reads it at start, and each
 * increment is stored at once.
 */
public class SettingInteger {

    private final String mKey;
    private int mValue;

    public SettingInteger(String key, int value) {
        mKey = key;
        mValue = value;
    }

    public int value() {
        return mValue;
    }

    public void increment() {
        mValue++;
        // apply() writes in the background, but value() returns the new count at once.
        Settings.getSharedPreferencesEditor().putInt(mKey, mValue).apply();
    }
}
