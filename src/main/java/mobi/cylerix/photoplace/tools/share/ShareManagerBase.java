/*
 * Holds the activity, its application context, the optional fragment and the share description for
 * subclasses. toast shows a message through the stored activity.
 */
package mobi.cylerix.photoplace.tools.share;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import mobi.cylerix.photoplace.util.Toasts;

public class ShareManagerBase {

    private Activity mActivity;

    protected Context mContext;

    protected String mShareDescription;

    /**
     * This is null when no fragment was given, and ShareManager.share then does nothing.
     */
    protected Fragment mFragment;

    public ShareManagerBase(Activity activity, @Nullable Fragment fragment) {
        this.mActivity = activity;
        this.mContext = activity.getApplicationContext();
        this.mFragment = fragment;
    }

    public void setShareDescription(String description) {
        this.mShareDescription = description;
    }

    protected void toast(String msg) {
        Toasts.showOnCurrentThread(mActivity, msg);
    }

}
