/*
 * Receives the player's completion callback and takes no action, so the preview does not change
 * when playback ends.
 */
package mobi.cylerix.instaplace.camera;

import android.media.MediaPlayer;

class MediaPlayerCompletionListener implements MediaPlayer.OnCompletionListener {

    final CameraPreview cameraPreview;

    MediaPlayerCompletionListener(CameraPreview cameraPreview) {
        this.cameraPreview = cameraPreview;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
    }

}
