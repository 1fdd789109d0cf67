package mobi.cylerix.instaplace.fragments;

import air.byss.mobi.instaplacefree.R;

import android.content.DialogInterface;

/**
 * Ignore button of the GPS alert, which falls back to the last known location.
 */
class MainFragment$11$2 implements DialogInterface.OnClickListener {
    final MainFragment$11 parent;

    MainFragment$11$2(MainFragment$11 parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The wait message appears only when a last location was actually loaded, otherwise the
        // screen stays as it is.
        if (parent.mainFragment.loadLastLocation()) {
            parent.mainFragment.showLoadingMessage(parent.mainFragment.getString(R.string.please_wait));
        }
    }
}
