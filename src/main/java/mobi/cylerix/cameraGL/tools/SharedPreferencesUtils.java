/*
 * Static wrapper that reads and writes boolean, int and String values in one current preferences
 * collection shared by every caller. The field points at the collection named "preferences" once
 * the class loads, and open() redirects all later reads and saves to another collection.
 */
package mobi.cylerix.cameraGL.tools;

import android.content.SharedPreferences;

public class SharedPreferencesUtils
{
    private static SharedPreferences sharedPreferences =
            ContextWrapper.getSharedPreferences("preferences");

    public static void open(String nameOfCollection)
    {
        sharedPreferences = ContextWrapper.getSharedPreferences(nameOfCollection);
    }

    public static boolean read(String nameOfVariable, boolean defaultValue)
    {
        return sharedPreferences.getBoolean(nameOfVariable, defaultValue);
    }

    public static int read(String nameOfVariable, int defaultValue)
    {
        return sharedPreferences.getInt(nameOfVariable, defaultValue);
    }

    public static String read(String nameOfVariable, String defaultValue)
    {
        return sharedPreferences.getString(nameOfVariable, defaultValue);
    }

    public static void save(String nameOfVariable, boolean value)
    {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after a save already sees the new value.
        sharedPreferences.edit().putBoolean(nameOfVariable, value).apply();
    }

    public static void save(String nameOfVariable, int value)
    {
        sharedPreferences.edit().putInt(nameOfVariable, value).apply();
    }

    public static void save(String nameOfVariable, String value)
    {
        sharedPreferences.edit().putString(nameOfVariable, value).apply();
    }
}
