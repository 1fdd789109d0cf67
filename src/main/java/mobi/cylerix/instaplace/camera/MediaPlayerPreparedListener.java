/*
 * Once the player is prepared, tells the recorder listener that playback is starting, if a
 * listener is set, and then starts the preview's player.
 */
package mobi.cylerix.instaplace.camera;

import android.media.MediaPlayer;

class MediaPlayerPreparedListener implements MediaPlayer.OnPreparedListener {

    final CameraPreview cameraPreview;

    MediaPlayerPreparedListener(CameraPreview cameraPreview) {
        this.cameraPreview = cameraPreview;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

        // The listener is optional, and playback starts even when it is null.
        if (cameraPreview.mMediaRecorderListener != null) {
            cameraPreview.mMediaRecorderListener.onMediaPlayerStarted();
        }

        cameraPreview.mMediaPlayer.start();

    }

}
