package mobi.cylerix.instaplace.other;

import air.byss.mobi.instaplacefree.R;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import mobi.cylerix.instaplace.dialog.BuyDialog;
import mobi.cylerix.instaplace.dialog.BuyDialogVideo;
import mobi.cylerix.instaplace.settings.Settings;

/**
 * The purchase check of the Pro features: the edition is the one that Settings keeps (free unless bought), and a
 * free user who reaches a Pro feature is offered the Pro version. Offer 1: a Pro-only skin or setting; 2: a skin that
 * sharing on Facebook unlocks; 3: a skin of the full app, shown with its video whatever the edition.
 */
public final class AccessPro {

    private static final String TAG = "AccessPro";
    /**
     * This is a market: URI, which the store app on the device opens.
     */
    private static final String PRO_STORE_PAGE = "market://details?id=air.byss.mobi.instaplace";

    private AccessPro() {
    }

    public static boolean isFreeVersion(Fragment fragment) {
        return Settings.isVersionFree();
    }

    public static boolean isFreeVersion(FragmentActivity activity) {
        return Settings.isVersionFree();
    }

    /** Shows the offer when it applies; true for the free edition. */
    public static boolean isFreeVersion(Fragment fragment, int offer) {
        // A detached fragment has no activity, so the edition is returned without any dialog.
        final FragmentActivity activity = fragment.getActivity();
        final boolean isFree = Settings.isVersionFree();
        // A Pro user only ever sees offer 3, the video dialog of the full-app skins. Other offers
        // return false without a dialog.
        if (activity == null || (!isFree && offer != 3)) {
            return isFree;
        }
        View.OnClickListener openStore = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PRO_STORE_PAGE));
                // The store opens in a task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        };
        if (offer == 3) {
            BuyDialogVideo dialog = new BuyDialogVideo();
            View content = activity.findViewById(android.R.id.content);
            // The video dialog is sized to the activity's content view as it is laid out now.
            dialog.initializeWith(content.getWidth(), content.getHeight());
            dialog.setmListenerPositive(openStore);
            dialog.show(activity.getSupportFragmentManager(), TAG);
        } else {
            BuyDialog dialog = new BuyDialog();
            dialog.initializeWith(activity.getString(offer == 2 ? R.string.access_pro_offer_facebook
                    : R.string.access_pro_offer_pro), activity.getString(R.string.access_pro_title));
            dialog.setmPositiveText(activity.getString(R.string.access_pro_get));
            dialog.setmListenerPositive(openStore);
            dialog.show(activity.getSupportFragmentManager(), TAG);
        }
        // The result is the edition, whether or not a dialog was shown.
        return isFree;
    }

    /**
     * A promo code can only be redeemed with the store, which the app can't reach here: the edition stays as the
     * purchase check has it.
     */
    public static void convertToPro(Fragment fragment, String code) {
        Log.i(TAG, "promo code not redeemed: no store to check it with; the edition stays "
                + (Settings.isVersionFree() ? "free" : "pro"));
    }
}
