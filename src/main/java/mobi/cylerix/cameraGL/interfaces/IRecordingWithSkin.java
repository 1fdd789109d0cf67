/*
 * Declares start and stop callbacks, where start carries a skinning flag.
 */
package mobi.cylerix.cameraGL.interfaces;

public interface IRecordingWithSkin {

    void onStartRecording(boolean isSkinningNeeded);

    void onStopRecording();

}
