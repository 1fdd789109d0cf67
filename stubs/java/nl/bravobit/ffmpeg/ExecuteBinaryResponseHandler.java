// Stand-in for nl.bravobit's ExecuteBinaryResponseHandler (see FFmpeg): what a command's caller hears; each call
// does nothing unless overridden.
package nl.bravobit.ffmpeg;

public class ExecuteBinaryResponseHandler {
    /** The command ended well; the message is all that it printed. */
    public void onSuccess(String message) {
    }

    /** A line that the command printed. */
    public void onProgress(String message) {
    }

    /** The command failed; the message is all that it printed. */
    public void onFailure(String message) {
    }

    public void onStart() {
    }

    public void onFinish() {
    }
}
