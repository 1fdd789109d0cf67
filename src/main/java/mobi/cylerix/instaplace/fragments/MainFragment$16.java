package mobi.cylerix.instaplace.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import mobi.cylerix.instaplace.other.AccessPro;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.settings.Settings;

/**
 * Click handler that locks a skin or opens the store listing.
 */
class MainFragment$16 implements View.OnClickListener {
    final MainFragment mainFragment;

    MainFragment$16(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public void onClick(View v) {
        // A skin limited to this app always shows the upgrade prompt with code 3, whether the
        // version is free or paid.
        if (mainFragment.mSkinsManager != null && mainFragment.mSkinsManager.getActualSkin() != null
                && mainFragment.mSkinsManager.getActualSkin().mBlockSkin == Constants.shareState.ONLY_INSTAPLACE) {
            AccessPro.isFreeVersion(mainFragment, 3);
        } else if (Settings.isVersionFree()) {

            // In the free version a skin unlocked through Facebook prompts with code 2, and any
            // other skin opens the market page. The paid version does nothing here.
            if (mainFragment.mSkinsManager != null && mainFragment.mSkinsManager.getActualSkin() != null
                    && mainFragment.mSkinsManager.getActualSkin().mBlockSkin == Constants.shareState.UNLOCK_FACEBOOK) {
                AccessPro.isFreeVersion(mainFragment, 2);
            } else {
                Intent mIntent = new Intent(Intent.ACTION_VIEW);
                // The new task flag is added to the market intent before it is started from the
                // fragment.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.setData(Uri.parse("market://details?id=air.byss.mobi.instaplace"));
                mainFragment.startActivity(mIntent);
            }
        }
    }
}
