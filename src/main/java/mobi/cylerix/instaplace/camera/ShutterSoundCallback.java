/*
 * Plays the system sound effect when the camera fires its shutter callback, looking up the
 * AudioManager from the preview's context each time.
 */
package mobi.cylerix.instaplace.camera;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;

class ShutterSoundCallback implements Camera.ShutterCallback {

    final CameraPreview cameraPreview;

    ShutterSoundCallback(CameraPreview cameraPreview) {
        this.cameraPreview = cameraPreview;
    }

    @Override
    public void onShutter() {
        AudioManager mAudioManager = (AudioManager) cameraPreview.getContext().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.playSoundEffect(AudioManager.FLAG_PLAY_SOUND);
    }

}
