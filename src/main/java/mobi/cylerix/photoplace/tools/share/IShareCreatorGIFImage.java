/*
 * Listener for GIF creation from images; ShareImageGIF implements it to turn frame and GIF
 * percentages into stage messages.
 */
package mobi.cylerix.photoplace.tools.share;

public interface IShareCreatorGIFImage {
    void onStart();

    void onStop();

    void onCreated(String pathToFile);

    void onFailure(String error, Exception exception);

    void onProgressReceiveFrames();

    void onProgressPrepareFrames(int percent);

    void onProgressPrepareAGIF(int percent);
}
