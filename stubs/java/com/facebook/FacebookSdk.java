// Stand-in for the Facebook SDK's FacebookSdk (com.facebook.android:facebook-core; the served SDK needs the app's
// Facebook app id, which the project doesn't hold, and its Graph servers can't be reached here). As the real SDK
// initializes itself with the application, the stand-in hands back the application of this process.
package com.facebook;

import android.app.ActivityThread;
import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    /** The token that the app's Graph requests would carry; the stand-in's Graph server asks for none. */
    public static void setClientToken(String token) {
    }

    public static Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }
}
