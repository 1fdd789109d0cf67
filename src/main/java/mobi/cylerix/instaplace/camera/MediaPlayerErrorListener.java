/*
 * On any player error, rebuilds the player for the same path.
 */
package mobi.cylerix.instaplace.camera;

import android.media.MediaPlayer;
import android.net.Uri;

class MediaPlayerErrorListener implements MediaPlayer.OnErrorListener {

    final CameraPreview cameraPreview;
    final Uri path;

    MediaPlayerErrorListener(CameraPreview cameraPreview, Uri path) {
        this.cameraPreview = cameraPreview;
        this.path = path;
    }


    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {

        cameraPreview.initMediaPlayer(path);

        // Returning true marks the error as handled, so the player does not also call its
        // completion listener.
        return true;

    }

}
