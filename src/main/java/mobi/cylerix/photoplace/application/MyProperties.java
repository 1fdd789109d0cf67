/*
 * Persists two one-time onboarding flags as booleans in the private "properties" SharedPreferences
 * file. One flag is for the top user benefits dialog and the other for the premium dialog.
 */
package mobi.cylerix.photoplace.application;

import android.content.Context;
import android.content.SharedPreferences;

public class MyProperties {
    private static final String ON_BOARDING_TOP_USER_BENEFITS_DIALOG_DONE = "on_boarding_top_user_benefits_dialog_done";
    private static final String ON_BOARDING_PREMIUM_DIALOG_DONE = "on_boarding_premium_dialog_done";

    private final SharedPreferences properties;

    public MyProperties(Context context) {
        properties = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
    }

    public boolean isDoneIntroDialog() {
        // Defaults to false, so a fresh install reports the dialog as not yet done.
        return properties.getBoolean(ON_BOARDING_TOP_USER_BENEFITS_DIALOG_DONE, false);
    }

    public void setIntroDialogDone(boolean value) {
        SharedPreferences.Editor editor = properties.edit();
        editor.putBoolean(ON_BOARDING_TOP_USER_BENEFITS_DIALOG_DONE, value);
        // apply() writes to disk asynchronously, but the getters see the new value in memory at
        // once.
        editor.apply();
    }

    public boolean isDoneIntroPremiumDialog() {
        return properties.getBoolean(ON_BOARDING_PREMIUM_DIALOG_DONE, false);
    }

    public void setIntroPremiumDialogDone(boolean value) {
        SharedPreferences.Editor editor = properties.edit();
        editor.putBoolean(ON_BOARDING_PREMIUM_DIALOG_DONE, value);
        editor.apply();
    }
}
