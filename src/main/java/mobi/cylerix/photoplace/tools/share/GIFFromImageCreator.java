/*
 * Builds a GIF from a captured image with an overlay drawn on top. start or startAnimated sets the
 * frame rate and duration and runs a CountUpTimer; each tick captures one frame (cropped image,
 * optional filter, overlay) into a queue. When the timer finishes, a background thread writes the
 * queued frames as numbered PNGs. The main looper then runs FFmpeg to join them into the output
 * GIF and reports progress, success, failure or stop through IShareCreatorGIFImage. Success,
 * failure and stop all end in onFinishedGIF, which deletes the frames and resets the flags.
 * setFramesDirectory and setPathOut must be called before starting.
 */
package mobi.cylerix.photoplace.tools.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.examples.imageloaderlibrary.process.BitmapTransformation;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;

import mobi.cylerix.cameraGL.tools.CountUpTimer;
import mobi.cylerix.commonjava.math.Rectangle;
import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.application.PhotoPlaceApplication;
import mobi.cylerix.photoplace.data.repository.OverBitmapToShareProvider;
import mobi.cylerix.photoplace.data.repository.UnderBitmapToShareProvider;
import mobi.cylerix.photoplace.util.Bitmaps;
import mobi.cylerix.photoplace.util.Console;
import mobi.cylerix.photoplace.util.ExternalStorage;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;
import nl.bravobit.ffmpeg.FFtask;

public class GIFFromImageCreator extends GIFCreatorBase {

    private ViewGroup          mSkin;
    private View               mImage;
    private Context            mContext;
    private Handler            mHandlerDelay;
    private IShareCreatorGIFImage mIShareCreatorGIFImage;

    private Thread             mThreadTimer;
    private CountUpTimer       mCountUpTimer;
    private boolean            mIsThreadTimerInterrupted;
    private Thread             mThreadBitmapsSaving;
    private Queue<Bitmap>      mBitmapsFifo;   // a queue bitmaps that are stored into PNG's

    private int                mFPS = 30;      // 30 frames per second
    private int                mFPSForInterval = 60;
    private int                mDefaultDuration = 5 * (int) DateUtils.SECOND_IN_MILLIS;
    private String             mFramesPath;    // frames are used to create a GIF
    private String             mPathOut;       // output GIF file
    private String             mExtensionFrame = ".png";
    private long               mStart;         // time when GIF creating is started
    private int mGfxFilterId;
    private FFmpeg             mFFmpeg;
    private FFtask             ffTask;
    private OverBitmapToShareProvider mSkinProvider;
    private UnderBitmapToShareProvider mImageProvider;
    private Bitmaps mBitmaps;

    /**
     * Crop rectangle set by start; createBitmapProcess reads it on every tick.
     */
    private Rectangle bounds;

    public GIFFromImageCreator(Context context, IShareCreatorGIFImage iShareCreatorGIFImage) {
        mContext = context;
        mIShareCreatorGIFImage = iShareCreatorGIFImage;
        // new Handler() binds to the constructing thread's Looper, so this object must be created
        // on a thread that has one.
        mHandlerDelay = new Handler();
        mBitmapsFifo = new LinkedList<>();
        mBitmaps = new Bitmaps();
    }

    public void setGfxFilterId(int gfxFilterId) {
        mGfxFilterId = gfxFilterId;
    }

    public void setPathOut(String pathOut) {
        mPathOut = pathOut;
    }

    public void setFramesDirectory(String path) {
        // A slash is appended so frame names can be concatenated directly, e.g. "/x/frames" gives
        // "/x/frames/1.png".
        mFramesPath = path + "/";
    }

    public void start(final UnderBitmapToShareProvider imageProvider,
                      final OverBitmapToShareProvider skinProvider, Rectangle imageBounds) {

        // mFPS becomes 1 and the duration 3000 ms; mDefaultDuration is overwritten too, so a later
        // startAnimated given DURATION_NONE uses 3000 ms rather than the initial 5000 ms.
        mFPS = 1;
        mDefaultDuration = 3 * (int) DateUtils.SECOND_IN_MILLIS;
        mSVGDuration = mDefaultDuration;

        mImageProvider = imageProvider;
        mSkinProvider = skinProvider;
        bounds = imageBounds;

        mThreadTimer = new Thread(new Runnable() {
            @Override
            public void run() {
                setTimer();
            }
        });
        mThreadTimer.start();
        mIsProcessing = true;
    }

    public void startAnimated(final UnderBitmapToShareProvider imageProvider,
                              final OverBitmapToShareProvider skinProvider, int caller,
                              final int duration) {

        mFPS = 30;
        mImageProvider = imageProvider;
        mSkinProvider = skinProvider;
        // DURATION_NONE (-1) falls back to mDefaultDuration; any other value is used as given.
        mSVGDuration = duration == DURATION_NONE ? mDefaultDuration : duration;

        mThreadTimer = new Thread(new Runnable() {
            public void run() {
                if (mIShareCreatorGIFImage != null) {
                    mIShareCreatorGIFImage.onProgressReceiveFrames();
                }
                setTimer();
            }
        });
        mThreadTimer.start();
        mIsProcessing = true;
    }

    private void setTimer() {
        mCountUpTimer = new CountUpTimer(mFPS, mFPSForInterval, mSVGDuration) {
            @Override
            public void onTick(int timePassed, String time) {
                onTimerTick();
            }

            @Override
            public void onFinish() {
                // A stop seen in onTimerTick has already run onStop, so a finish reported after it
                // is swallowed once instead of starting the save.
                if (mIsThreadTimerInterrupted) {
                    mIsThreadTimerInterrupted = false;
                    return;
                }
                onTimerFinish();
            }

            @Override
            public void onStopped() {
            }
        };
        Runnable runable = new Runnable() {
            @Override
            public void run() {
                mCountUpTimer.start();
            }
        };
        // Posting with a 100 ms delay to mHandlerDelay runs the timer start on that handler's
        // Looper rather than on the short-lived worker thread.
        mHandlerDelay.postDelayed(runable, 100);
    }

    private void onTimerTick() {
        // A stop request is acted on at the next tick: the timer is halted, the flag makes its
        // finish callback skip the save, and onStop cleans up and notifies.
        if (mIsStop) {
            mIsThreadTimerInterrupted = true;
            mCountUpTimer.stop();
            interruptThread(mThreadTimer);
            onStop();
            return;
        }
        createBitmapProcess();
    }

    private void createBitmapProcess() {
        Bitmap bitmap = null;

        try {
            // The image is requested as a square of the larger bounds side, e.g. 800x600 bounds
            // ask for 800x800; fitInside is then applied against the returned bitmap's rectangle
            // before bounds is used as the crop.
            float size = Math.max(bounds.width, bounds.height);
            bitmap = mImageProvider.getBitmap((int)size, (int)size);

            Rectangle imageRect = new Rectangle(0, 0, bitmap.getWidth(), bitmap.getHeight());

            bounds.fitInside(imageRect);

            bitmap = Bitmap.createBitmap(bitmap, (int)bounds.x,
                    (int)bounds.y,
                    (int)bounds.width,
                    (int)bounds.height);

            // Filtering happens before the overlay is drawn, so the overlay is not filtered; the
            // overlay is requested at the filtered bitmap's size and drawn at its top-left corner.
            bitmap = getFilteredBitmap(bitmap);

            Bitmap overlay = mSkinProvider.getBitmap(bitmap.getWidth(), bitmap.getHeight());
            new Canvas(bitmap).drawBitmap(overlay, 0, 0, null);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // If the image fetch throws, bitmap stays null and this tick adds no frame.
        if (bitmap != null) {
            mBitmapsFifo.offer(bitmap);
        }
    }

    private Bitmap getFilteredBitmap(Bitmap source) {
        // An id of 0 means no filter; any other id is looked up in the application's photo filter
        // list, so the application context must be a PhotoPlaceApplication.
        if (mGfxFilterId != 0) {
            BitmapTransformation transformation = ((PhotoPlaceApplication) mContext.getApplicationContext())
                    .getPhotoFilterRepository().getPhotoFilterList().get(mGfxFilterId);
            source = transformation.transform(source);
        }
        return source;
    }

    /**
     * Draws skin over image in place and returns image, or null when either is null or has zero
     * size.
     */
    private Bitmap mergeBitmaps(Bitmap image, Bitmap skin) {
        if (isEmptyBitmap(image)) {
            return null;
        }
        if (isEmptyBitmap(skin)) {
            return null;
        }
        Canvas canvas = new Canvas(image);
        canvas.drawBitmap(skin, 0, 0, null);
        return image;
    }

    private boolean isEmptyBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.getByteCount() == 0 || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return true;
        }
        return false;
    }

    private void onTimerFinish() {
        Console.info(getClass(), "ANIMATED GIF: screen capture finished.");
        if (mIsStop) {
            onStop();
            return;
        }
        // Runs on the main looper after all frames are written; the queue is emptied again to
        // release any frames left in it before FFmpeg starts.
        final Runnable runnableCreateGIF = new Runnable() {
            @Override
            public void run() {
                clearBitmaps();
                createAnimatedGIF();
            }
        };
        mThreadBitmapsSaving = new Thread(new Runnable() {
            @Override
            public void run() {
                if (mIsStop) {
                    interruptThread(mThreadBitmapsSaving);
                    onStop();
                    return;
                }
                // A false result means a stop interrupted saving and onStop has already run, so
                // the GIF step is not posted.
                if(!saveBitmaps()){
                    interruptThread(mThreadBitmapsSaving);
                    return;
                }
                new Handler(Looper.getMainLooper()).post(runnableCreateGIF);
            }
        });
        mThreadBitmapsSaving.start();
    }

    private boolean saveBitmaps() {
        Console.info(getClass(), "ANIMATED GIF: screens saving started.");
        Bitmap bitmap;
        byte[] data;
        int num = 0;
        // Frames are drained in capture order and named 1.png, 2.png and so on, the sequence that
        // the %d pattern in the FFmpeg input reads.
        while (mBitmapsFifo.peek() != null) {
            if (mIsStop) {
                onStop();
                return false;
            }
            num++;
            String name = num + mExtensionFrame;
            bitmap = mBitmapsFifo.poll();
            data = mBitmaps.getBytes(bitmap, Bitmap.CompressFormat.PNG);
            // Recycled once its PNG bytes exist, releasing its pixel memory while the rest of the
            // queue is written.
            bitmap.recycle();
            File file = new File(mFramesPath + name);
            ExternalStorage.save(file, data);

            sendPercentagePrepareFrames(num);
        }
        Console.info(getClass(), "ANIMATED GIF: screens saved.");

        return true;
    }


    private void sendPercentagePrepareFrames(int index) {
        // Frame index times mFPS/10, truncated: at 30 fps, frame 3 gives 9 and frame 10 gives 30;
        // at 1 fps, frames 1 to 3 all give 0.
        int percent = (int)(index * (mFPS / 10f));
        if (mIShareCreatorGIFImage != null) {
            mIShareCreatorGIFImage.onProgressPrepareFrames(percent);
        }
    }


    private void clearBitmaps() {
        if (mBitmapsFifo.peek() == null) {
            return;
        }
        Bitmap bitmap;
        while (mBitmapsFifo.peek() != null) {
            bitmap = mBitmapsFifo.poll();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    private void deleteGIF() {
        // Type 1 removes the output from the MediaStore images table as well as from disk.
        deleteFile(mContext, 1, mPathOut);
    }

    private void deleteFrames() {
        // Type 0 removes the frames' image entries and then the frames directory.
        deleteFiles(mContext, 0, mFramesPath);
        Console.info(getClass(), "ANIMATED GIF: frames deleted.");
    }

    // ffmpeg -i <frames>/%d.png <output>
    private void createAnimatedGIF() {
        if (mIsStop) {
            onStop();
            return;
        }

        // The command is later split on spaces, so neither path may contain a space; "/x/f/" and
        // "/x/o.gif" give "-i /x/f/%d.png /x/o.gif".
        String command = "-i " + mFramesPath + "%d" + mExtensionFrame + " " + mPathOut;

        mStart = System.currentTimeMillis();
        mFFmpeg = FFmpeg.getInstance(mContext);
        if (mFFmpeg.isSupported()) {
            executeCommand(command);
        } else {
            Toast.makeText(mContext.getApplicationContext(), R.string.error_ffmpeg_not_supported, Toast.LENGTH_LONG).show();
        }
    }

    private void execFFmpegBinary(final String[] command) {
        try {
            // The returned task is kept so killFFmpegProcess can end this run.
            ffTask = mFFmpeg.execute(command, new ExecuteBinaryResponseHandler() {

                @Override
                public void onSuccess(String message) {

                    float duration = (System.currentTimeMillis() - mStart) / 1000f;
                    Console.info(getClass(), "ANIMATED GIF: Created. Time: " + duration);
                    onSuccessFinishedGIF();
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onStart() {
                    if (mIShareCreatorGIFImage != null) {
                        mIShareCreatorGIFImage.onStart();
                    }
                }

                @Override
                public void onProgress(String message) {
                    // A stop during encoding is handled at the next progress line; onStop kills
                    // the running task through onFinishedGIF.
                    if (mIsStop) {
                        onStop();
                        return;
                    }
                    if (mIShareCreatorGIFImage != null) {
                        int percentage = getPercentFromProgress(message);
                        // Zero is not reported, which also skips lines that arrive before any
                        // duration has been parsed.
                        if (percentage > 0) {
                            mIShareCreatorGIFImage.onProgressPrepareAGIF(percentage);
                        }
                    }
                }

                @Override
                public void onFailure(String message) {
                    Console.error(getClass(), "ANIMATED GIF: Failure. " + message);
                    String text = mContext.getString(R.string.error_ffmpeg_execute) + ": " + message;
                    onFailureFinishedGIF(text, null);
                }
            });
        } catch (Exception e) {
            return;
        }
    }

    private void executeCommand(String rawCommand) {
        String command[] = rawCommand.split(" ");
        if (command.length != 0) {
            execFFmpegBinary(command);
        }
    }

    private void onFinishedGIF() {
        // This check must come before onFinish, which clears mIsStop; the partial GIF of a stopped
        // run is deleted, while a finished one is kept.
        if (mIsStop) {
            deleteGIF();
        }
        deleteFrames();
        clearBitmaps();
        killFFmpegProcess();
        onFinish();
    }

    private void onSuccessFinishedGIF() {
        onFinishedGIF();

        // The listener is notified only after cleanup, so onCreated sees the frames already
        // deleted but the GIF kept.
        if (mIShareCreatorGIFImage != null) {
            mIShareCreatorGIFImage.onCreated(mPathOut);
        }
    }

    private void onFailureFinishedGIF(String message, Exception e) {
        onFinishedGIF();

        if (mIShareCreatorGIFImage != null) {
            mIShareCreatorGIFImage.onFailure(message, e);
        }
    }

    private void onStop() {
        onFinishedGIF();

        if (mIShareCreatorGIFImage != null) {
            mIShareCreatorGIFImage.onStop();
        }
    }

    private void killFFmpegProcess() {
        // Only a task that is still running is killed, so calling this after FFmpeg has ended does
        // nothing.
        if (mFFmpeg != null)
            if (mFFmpeg.isCommandRunning(ffTask)) {
                mFFmpeg.killRunningProcesses(ffTask);
            }
    }
}
