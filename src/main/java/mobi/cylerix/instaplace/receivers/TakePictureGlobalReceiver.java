/*
 * Watches for new-picture broadcasts and picks the action string by platform level. API 14 and
 * above uses android.hardware.action.NEW_PICTURE, older releases use
 * com.android.camera.NEW_PICTURE, and both route to onActionNewPicture.
 */
package mobi.cylerix.instaplace.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class TakePictureGlobalReceiver extends BroadcastReceiver {

    /**
     * Evaluated once at class load. It decides which of the two actions is honoured; the other is
     * ignored even if it arrives.
     */
    private static final boolean HAS_API_14 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    private static final String ACTION_NEW_PICTURE = "com.android.camera.NEW_PICTURE";

    /**
     * Per-instance, so setEnabled affects only broadcasts delivered to this same receiver object.
     */
    private boolean mIsEnabled = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!mIsEnabled) {
            return;
        }

        final String action = intent.getAction();
        if (HAS_API_14 && action.equals("android.hardware.action.NEW_PICTURE")) {
            onActionNewPicture(context);
        }

        if (!HAS_API_14 && action.equals(ACTION_NEW_PICTURE)) {
            onActionNewPicture(context);
        }

    }

    private void onActionNewPicture(final Context context) {
    }
    
    public void setEnabled(boolean enabled) {
        mIsEnabled = enabled;
    }
}
