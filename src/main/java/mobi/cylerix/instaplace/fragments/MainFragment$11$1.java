package mobi.cylerix.instaplace.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Positive button of the GPS alert, which opens the system location settings screen.
 */
class MainFragment$11$1 implements DialogInterface.OnClickListener {
    final MainFragment$11 parent;

    MainFragment$11$1(MainFragment$11 parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any failure to start the settings screen is only logged, so the dialog closes without
        // crashing the fragment.
        try {
            Intent mIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            parent.mainFragment.startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
