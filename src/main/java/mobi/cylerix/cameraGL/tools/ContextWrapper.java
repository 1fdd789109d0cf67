package mobi.cylerix.cameraGL.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

/**
 * This class is used to cover context management and keep it here for convenience.
 */

public class ContextWrapper {

    /**
     * Set once by initialize; every getter below throws NullPointerException if it was never
     * called.
     */
    private static Context context;

    public static void initialize(Context context) {
        ContextWrapper.context = context;
    }

    public static Context getContext() {
        return context;
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

	public static SharedPreferences getSharedPreferences(String preferencesName) {
		// MODE_PRIVATE keeps the preference file readable only by this app.
		return getContext().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
	}

}
