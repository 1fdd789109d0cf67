/*
 * Callbacks for a finish, completion of all work with a file path, or a break.
 */
package mobi.cylerix.cameraGL.views;

public interface IVideoAndViewMerger {
    void onFinish();
    void onFinishAll(String filePath);
    void onBreak();
}
