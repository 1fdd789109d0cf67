/*
 * Converts a video file into an animated GIF by building an FFmpeg command line, running it
 * through the FFmpeg library and reporting to an IShareCreatorGIFVideo listener. start refuses
 * overlapping runs and picks the default or HD width, createAnimatedGIF builds the command, and
 * execFFmpegBinary attaches a handler whose success, failure and progress calls feed back into
 * this class. The success, failure and stop paths each pass through onFinishedGIF first, which
 * kills the running task, calls the base onFinish and hands the input path to deleteFile, and only
 * then tell the listener. The setters store sizes and frame rate as strings for later commands, so
 * they only affect runs started afterwards.
 */
package mobi.cylerix.photoplace.tools.share;

import android.content.Context;
import android.widget.Toast;

import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.util.Console;
import mobi.cylerix.photoplace.util.Numbers;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;
import nl.bravobit.ffmpeg.FFtask;

public class GIFFromVideoCreator extends GIFCreatorBase {

    private FFmpeg mFFmpeg;

    private String mPathIn;
    private String mPathOut;

    /**
     * Frame rate and width limits are kept as strings because they are spliced straight into the
     * command text: 5 fps, a 320 px default width and a 640 px HD width.
     */
    private String mFPS = "5";
    private String mDefaultSize = "320";
    private String mHDSize = "640";

    private IShareCreatorGIFVideo mIShareCreatorGIFVideo;
    private Context mContext;

    /**
     * Handle of the current FFmpeg task, which killFFmpegProcess uses to check whether it is
     * running and to kill it.
     */
    private FFtask ffTask;

    /**
     * Start time in milliseconds, set just before the command runs; onSuccess logs the elapsed
     * seconds from it.
     */
    private long mStart;

    public GIFFromVideoCreator(Context context, IShareCreatorGIFVideo iShareCreatorGIFVideo)
    {
        mContext = context;
        mIShareCreatorGIFVideo = iShareCreatorGIFVideo;
    }

    /**
     * Returns at once while a run is in progress. Otherwise it marks the run busy and keeps both
     * paths, because the finish handlers need them after the asynchronous command ends: the input
     * for deleteFile and the output for onCreated.
     */
    public void start(String pathIn, String pathOut, boolean isHD)
    {
        if (isProcessing()) return;
        mIsProcessing = true;

        mPathIn = pathIn;
        mPathOut = pathOut;
        createAnimatedGIF(mPathIn, mPathOut, getSizeLimit(isHD));
    }

    public void setDefaultSize(int defaultSize) {
        mDefaultSize = Numbers.toString(Integer.valueOf(defaultSize), mDefaultSize);
    }

    public void setHDSize(int hDSize) {
        mHDSize = Numbers.toString(Integer.valueOf(hDSize), mHDSize);
    }

    public void setFPS(int FPS) {
        mFPS = Numbers.toString(Integer.valueOf(FPS), mFPS);
    }

    private void createAnimatedGIF(String pathIn, String pathOut, String sizeLimit)
    {
        // A stop requested before the command is built ends the run through the stop path without
        // launching FFmpeg; mFFmpeg may still be null then, which killFFmpegProcess tolerates.
        if (mIsStop)
        {
            onStop();
            return;
        }

        // Samples at mFPS, scales to a fixed width with height -1 so FFmpeg keeps the aspect
        // ratio, and overwrites the output with -y; with the defaults and no HD this reads "-i
        // in.mp4 -vf fps=5,scale=320:-1:flags=lanczos -gifflags -transdiff -y out.gif".
        String cmd = "-i " + pathIn +
                " -vf fps=" + mFPS +  //Output video IN-FPS
                ",scale=" + sizeLimit + ":-1:flags=lanczos" +
                " -gifflags -transdiff -y " + pathOut; //cmd for FFmpeg library

        mStart = System.currentTimeMillis();
        mFFmpeg = FFmpeg.getInstance(mContext);
        if (mFFmpeg.isSupported())
        {
            executeCommand(cmd);
        }
        else
        {
            // On unsupported devices a toast is shown and the run ends as a failure.
            Toast.makeText(mContext.getApplicationContext(), R.string.error_ffmpeg_not_supported, Toast.LENGTH_LONG).show();
            onFailureFinishedGIF(mContext.getString(R.string.error_ffmpeg_not_supported), null);
        }
    }

    /**
     * The handler callbacks arrive after execute returns. Failure and success each run a finish
     * path, and onFinish is left empty because those two already clean up.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            ffTask = mFFmpeg.execute(command, new ExecuteBinaryResponseHandler() {

                @Override
                public void onFailure(String message) {
                    Console.error(getClass(), "ANIMATED GIF: Failure. " + message);
                    onFailureFinishedGIF(mContext.getString(R.string.error_ffmpeg_execute) + ": " +
                            message, null);
                }

                @Override
                public void onSuccess(String message) {
                    // Elapsed milliseconds become seconds, e.g. 2500 ms is logged as 2.5.
                    float time = (System.currentTimeMillis() - mStart) / 1000.0f;
                    Console.info(getClass(), "ANIMATED GIF: Created. Time: " + time);
                    onSuccessFinishedGIF();
                }

                @Override
                public void onStart() {
                    if(mIShareCreatorGIFVideo != null)
                        mIShareCreatorGIFVideo.onStart();
                }

                @Override
                public void onFinish() {}

                @Override
                public void onProgress(String message) {
                    // A stop flag seen during progress ends the run from inside the handler, and
                    // onStop kills the running task through onFinishedGIF.
                    if (mIsStop)
                    {
                        onStop();
                        return;
                    }

                    sendPercentagePrepareAGIF(message);
                }
            });
        } catch (Exception e)
        {
        }

    }

    private void executeCommand(final String command) {

        // The command is split on single spaces into FFmpeg arguments, so each path must contain
        // no spaces to stay one argument.
        String[] com = command.split(" ");

        if (com.length != 0) {
            execFFmpegBinary(com);
        }
    }

    private void onFinishedGIF()
    {
        // The task is killed before the base finish step and deleteFile, so FFmpeg is no longer
        // running when the input path is handed off.
        killFFmpegProcess();
        onFinish();
        deleteFile(mContext, 3, mPathIn);
    }

    private void onSuccessFinishedGIF()
    {
        onFinishedGIF();
        // The listener hears onCreated only after cleanup, with the output path kept by start.
        if (mIShareCreatorGIFVideo != null)
            mIShareCreatorGIFVideo.onCreated(mPathOut);
    }

    private void onFailureFinishedGIF(String error, Exception exception){
        onFinishedGIF();
        if(mIShareCreatorGIFVideo != null)
            mIShareCreatorGIFVideo.onFailure(error, exception);
    }

    private void onStop()
    {
        onFinishedGIF();
        if (mIShareCreatorGIFVideo != null)
            mIShareCreatorGIFVideo.onStop();
    }

    private void killFFmpegProcess() {
        // Kills only when an FFmpeg instance exists and the stored task is still running, so
        // calling this after a finished or never-started task does nothing.
        if (mFFmpeg != null && mFFmpeg.isCommandRunning(ffTask)) {
            mFFmpeg.killRunningProcesses(ffTask);
        }
    }

    private void sendPercentagePrepareAGIF(String progress)
    {
        if (mIShareCreatorGIFVideo == null)
            return;

        // Percentages of zero or below from getPercentFromProgress are dropped; only positive
        // values reach the listener.
        int percent = getPercentFromProgress(progress);
        if (percent > 0)
            mIShareCreatorGIFVideo.onProgressPrepareAGIF(percent);
    }

    private String getSizeLimit(boolean isHD)
    {
        return (isHD) ? mHDSize : mDefaultSize;
    }
}
