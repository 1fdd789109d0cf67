/*
 * Declares callbacks for readiness with a number and for recording-time text.
 */
package mobi.cylerix.cameraGL.interfaces;

public interface ICameraView {

    void onCameraReady(int number);
    void onRecording(String recordingTimeText);

}
