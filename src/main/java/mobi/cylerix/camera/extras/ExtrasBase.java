/*
 * Wraps an Intent and reads or writes its extras by key. Each getter returns the given default
 * when the key is absent, and each setter overwrites any earlier value for that key. The Intent
 * must be non-null, and getIntent returns that same object, so writes made here are visible to
 * whoever holds it.
 */
package mobi.cylerix.camera.extras;

import android.content.Intent;

public class ExtrasBase
{
    private Intent mIntent;

    public ExtrasBase(Intent intent)
    {
        mIntent = intent;
    }

    protected float getFloat(String key, float defaultValue)
    {
        return mIntent.getFloatExtra(key, defaultValue);
    }

    protected void setFloat(String key, float value)
    {
        mIntent.putExtra(key, value);
    }

    protected int getInt(String key, int defaultValue)
    {
        return mIntent.getIntExtra(key, defaultValue);
    }

    protected void setInt(String key, int value)
    {
        mIntent.putExtra(key, value);
    }

    protected boolean getBoolean(String key, boolean defaultValue)
    {
        return mIntent.getBooleanExtra(key, defaultValue);
    }

    protected void setBoolean(String key, boolean value)
    {
        mIntent.putExtra(key, value);
    }

    public Intent getIntent()
    {
        return mIntent;
    }
}
