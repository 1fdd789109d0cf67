package mobi.cylerix.photoplace.tools.share;

/**
 * Callbacks from the phases of creating a GIF from a video.
 */
public interface IShareCreatorGIFVideo {
    /**
     * Start of the conversion.
     */
    void onStart();

    void onStop();

    void onCreated(String pathToFile);

    void onFailure(String error, Exception exception);

    void onProgressPrepareAGIF(int percent);
}
