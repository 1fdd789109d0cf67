package mobi.cylerix.instaplace.fragments;

import mobi.cylerix.instaplace.settings.Settings;

/**
 * Cleans up the temporary share picture once sharing is done.
 */
class MainFragment$17 implements Runnable {
    final MainFragment mainFragment;

    MainFragment$17(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public void run() {
        // The file is kept when share photos may be saved or gallery saving was requested, but the
        // reference is always cleared.
        if (mainFragment.pictureFile2 != null && !Settings.canSaveSharePhoto() && !mainFragment.saveGallery) {
            mainFragment.pictureFile2.delete();
        }

        mainFragment.pictureFile2 = null;
    }
}
