package mobi.cylerix.instaplace.fragments;

/**
 * Restores the recording view and buttons, then deletes the recorded video.
 */
class MainFragment$18 implements Runnable {
    final MainFragment mainFragment;

    MainFragment$18(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public void run() {
        mainFragment.viewRecording();
        mainFragment.buttonsOn();
        mainFragment.mPreviewCamera.deleteVideo();
    }
}
