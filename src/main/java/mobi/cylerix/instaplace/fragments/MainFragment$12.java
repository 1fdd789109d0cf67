package mobi.cylerix.instaplace.fragments;

import android.content.DialogInterface;

/**
 * Dialog button that only dismisses its dialog.
 */
class MainFragment$12 implements DialogInterface.OnClickListener {
    final MainFragment mainFragment;

    MainFragment$12(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
