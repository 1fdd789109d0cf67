/*
 * Listener for a share run: start, stage and step messages, a result with share type and file
 * path, failure and stop.
 */
package mobi.cylerix.photoplace.tools.share;

public interface IShareCreator {
    void onStart();

    void onProcess(String message);

    void onProcessStageStep(String message);

    void onCreated(int shareType, String pathToFile);

    void onFailure(String message, Exception exception);

    void onStop();

}
