/*
 * Builds an animated GIF or MP4 video from a photo with an animated skin drawn over it, then saves
 * and shares the result. start loads and scales the photo on a background task, then picks GIF or
 * video from the share method, or asks the user. generateGIF and createVideo step the skin one
 * frame at a time: the background thread waits on a wait flag until the main thread has shown that
 * frame and laid it out, then copies the skin layout onto a fresh copy of the photo. GIF frames go
 * into an in-memory encoder that is written to one file; video frames are saved as PNGs, listed in
 * a concat file and encoded by FFmpeg. processingDone adds the result to the gallery, notifies the
 * listener and shares it, while release dismisses the dialog and cancels the stored tasks.
 */
package mobi.cylerix.instaplace.camera;

import air.byss.mobi.instaplacefree.R;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.netcompss.ffmpeg4android.FFmpegController;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import mobi.cylerix.instaplace.interfaces.IReleaseable;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinBaseAnimated;
import mobi.cylerix.instaplace.skin.SkinBaseSVGAnimated;
import mobi.cylerix.instaplace.utils.AnalyticsUtils;
import mobi.cylerix.instaplace.utils.AnimatedGifEncoder;
import mobi.cylerix.instaplace.utils.PhotoUtils;
import mobi.cylerix.instaplace.utils.ShareUtils;

import uk.co.senab.photoview.PhotoViewAttacher;

public class AnimatedSkinProcessing implements IReleaseable{

    /**
     * The one progress dialog this instance owns; null means none is showing, which
     * showProgressDialog and hideProgressDialog both rely on.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Set in start and sent as the analytics label by sendStatistic.
     */
    private String mNameSkin;
    /**
     * Optional callbacks; every call site checks it for null first.
     */
    ListenerAnimatedProcessing mListenerAnimatedProcessing;
    /**
     * Set in start; the GIF loop and the GIF onPostExecute check it for null before using it.
     */
    Context mContext;

    /**
     * Task references are kept only so release can cancel them; each new run overwrites the
     * previous one.
     */
    private AsyncTask<Void, Integer, Void> mGenerateGifAsync;
    private AsyncTask<Void, Integer, Void> mGenerateVideoAsync;
    private AsyncTask<Void, Void, Bitmap> mMainAsync;
    /**
     * Chosen per run before encoding starts; share reads it later to pick the MIME type.
     */
    boolean mIsGif = true;

    /**
     * onProcessingStart fires at the top of start, onProcessingUpdate only during FFmpeg encoding
     * with max 100, and onProcessingEnd in processingDone.
     */
    public interface ListenerAnimatedProcessing{
        void onProcessingUpdate(int max, int value);
        void onProcessingStart();
        void onProcessingEnd();
    }

    /**
     * Must be called on the main thread, because the AsyncTask is built and started here and its
     * onPreExecute shows a dialog.
     */
    public void start(final Context context,
                      final PhotoViewAttacher attacher,
                      final SkinBaseAnimated skin,
                      final String pathString,
                      final Constants.shareAction shareMethod,
                      final String hashtag)
    {
        // The start callback goes out before any work, so a listener sees it even when the photo
        // later fails to load.
        if (mListenerAnimatedProcessing != null)
            mListenerAnimatedProcessing.onProcessingStart();

        mContext = context;
        mNameSkin = skin.getSkinName();

        mMainAsync = new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected void onPreExecute() {
                // Both frame counts show 0 until the encoding task posts real progress; if a
                // dialog is already showing this call changes nothing.
                showProgressDialog(context, context.getString(R.string.loading_dialog_message, 0, 0));
                // Resets the skin's animations before frames are stepped by hand with showFrame.
                skin.resetAnimations();
            }

            @Override
            protected Bitmap doInBackground(Void... params) {
                // Facebook and Instagram get 720, every other method 640; getPhoto then scales to
                // a width-by-width square, e.g. 640x640.
                int photoWidth = 640;

                if (shareMethod == Constants.shareAction.FACEBOOK || shareMethod == Constants.shareAction.INSTAGRAM)
                    photoWidth = 720;

                return getPhoto(context, pathString, attacher, photoWidth);
            }

            @Override
            protected void onPostExecute(final Bitmap photo) {
                // A null photo ends the run here: no encoding starts and no end callback is sent.
                if (photo != null) {
                    // Facebook, Instagram and WhatsApp always get video; Twitter, MMS and Google+
                    // always get a GIF; any other method shows a dialog that cannot be cancelled,
                    // so the user must pick a format.
                    if (shareMethod == Constants.shareAction.FACEBOOK || shareMethod == Constants.shareAction.INSTAGRAM || shareMethod == Constants.shareAction.WHATSAPP) {
                        mIsGif = false;
                        createVideo(context, photo, skin, shareMethod, hashtag);
                    } else if (shareMethod == Constants.shareAction.TWITTER || shareMethod == Constants.shareAction.MMS || shareMethod == Constants.shareAction.GOOGLE_PLUS) {
                        mIsGif = true;
                        generateGIF(context, photo, skin, shareMethod, hashtag);
                    } else {
                        new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT)
                                .setPositiveButton("Animated Gif", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mIsGif = true;
                                        generateGIF(context, photo, skin, shareMethod, hashtag);
                                    }
                                })
                                .setNegativeButton("Video", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mIsGif = false;
                                        createVideo(context, photo, skin, shareMethod, hashtag);
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    }
                }
            }
        };
        mMainAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs on the main thread to read skin settings and start the task; the task's loop depends on
     * the main thread being free to run the posted frame updates.
     */
    final void generateGIF(final Context context,
                           final Bitmap photo,
                           final SkinBaseAnimated skin,
                           final Constants.shareAction shareMethod,
                           final String hashtag)
    {
        // Created before the task starts so that onPostExecute can hand the same file to
        // processingDone.
        final File outputMediaFile = PhotoUtils.getOutputMediaFile(6, context);
        final int framesCount = skin.getFramesCount();
        final int fps = skin.getFPS();
        // getPhoto makes the photo square, so its width is used as both frame dimensions.
        final int size = photo.getWidth();

        mGenerateGifAsync = new AsyncTask<Void, Integer, Void>() {

            // Handshake flag: the background loop sets it true and spins, and the main thread's
            // layout listener sets it false once the frame is laid out.
            boolean wait = true;

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(outputMediaFile);
                    RelativeLayout skinLayout = skin.mSkinBackground;

                    // The whole GIF is built in memory and written to the file in one call only
                    // after finish.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    AnimatedGifEncoder gifEncoder = new AnimatedGifEncoder();
                    gifEncoder.setFrameRate(fps);
                    gifEncoder.setQuality(256);
                    gifEncoder.setRepeat(0);
                    gifEncoder.start(baos); //start encoder

                    for (int i = 0; i < framesCount; i++) {

                        // Checked at the top of each frame; a null context stops encoding with no
                        // file written and no share.
                        if (mContext == null) {
                            return null;
                        }

                        // Each frame draws on a new mutable copy, so the source photo stays free
                        // of earlier frames' overlays.
                        Bitmap bitmap = photo.copy(Bitmap.Config.RGB_565, true); //convert to mutable

                        // Called directly from the background thread rather than through
                        // publishProgress, which is why its body posts its work to the main
                        // looper.
                        onProgressUpdate(i);

                        // Polls every 20 ms until the layout listener clears the flag; an
                        // interrupt from cancel(true) leaves the loop through the outer catch.
                        while (wait) {
                            Thread.sleep(20);
                        }

                        // Re-armed before the next frame's update is posted, so the next frame
                        // waits again.
                        wait = true;

                        //Wait until SVG render and reasign;
                        if (skin instanceof SkinBaseSVGAnimated) {
                            Thread.sleep(200);
                        }

                        // Turning the cache on, reading it and then turning it off again makes
                        // each frame capture the layout as it is now; the capture is scaled to
                        // size x size to match the photo.
                        skinLayout.setDrawingCacheEnabled(true);
                        Bitmap drawnSkin = Bitmap.createScaledBitmap(skinLayout.getDrawingCache(), size, size, true);
                        skinLayout.setDrawingCacheEnabled(false);

                        Canvas canvas = new Canvas(bitmap);
                        canvas.drawBitmap(drawnSkin, 0, 0, null);
                        // The scaled skin is recycled once drawn, and the frame bitmap is recycled
                        // after the encoder has taken it, so only one frame's bitmaps are held at
                        // a time.
                        drawnSkin.recycle();

                        // The logo is drawn last, so it lies over both the photo and the skin.
                        PhotoUtils.addLogoOverlay(mContext, mContext.getResources(), canvas, size, size, false);

                        gifEncoder.addFrame(bitmap);
                        bitmap.recycle();
                    }

                    // The source photo is recycled only after the last frame, since every frame
                    // copies from it.
                    photo.recycle();
                    gifEncoder.finish();

                    byte b[] = baos.toByteArray();
                    fileOutputStream.write(b);
                    fileOutputStream.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any exception is only printed; onPostExecute still runs with the same output
                // file.
                return null;
            }

            @Override
            protected void onProgressUpdate(final Integer... values) {
                Handler mainHandler = new Handler(context.getMainLooper());

                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        //Ui modification in here
                        updateProgressDialog(mContext.getString(R.string.loading_dialog_message, values[0] + 1, framesCount));
                        // Frame i of the skin is shown on the main thread; the capture for frame i
                        // happens only after the listener below clears the flag.
                        skin.showFrame(values[0]);
                        // SVG skins render asynchronously, so the layout listener is attached only
                        // after onRenderComplete; the render listener removes itself so it fires
                        // once per frame.
                        if (skin instanceof SkinBaseSVGAnimated) {
                            final SkinBaseSVGAnimated animated = (SkinBaseSVGAnimated) skin;
                            animated.setListener(new SkinBaseSVGAnimated.Listener() {
                                @Override
                                public void onRenderComplete() {
                                    animated.setListener(null);
                                    final RelativeLayout skinBackground = skin.getSkinBackground();
                                    skinBackground.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                                        @Override
                                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                            // Clearing the flag releases the background loop to
                                            // capture this frame; the listener then removes itself
                                            // so the next frame's listener is the only one
                                            // attached.
                                            wait = false;
                                            skinBackground.removeOnLayoutChangeListener(this);
                                        }
                                    });
                                    // Requests a layout pass, whose onLayoutChange callback is
                                    // what clears the wait flag.
                                    skinBackground.requestLayout();
                                }
                            });
                        } else {
                            final RelativeLayout skinBackground = skin.getSkinBackground();
                            skinBackground.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                                @Override
                                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                    wait = false;
                                    skinBackground.removeOnLayoutChangeListener(this);
                                }
                            });
                            skinBackground.requestLayout();
                        }


                    }
                };
                mainHandler.post(myRunnable);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Only with a context does it share the file, close the dialog and restart the
                // skin's normal animations.
                if (mContext != null) {
                    processingDone(mContext, outputMediaFile, shareMethod, hashtag);
                    hideProgressDialog();
                    skin.animations();
                }
            }
        };

        mGenerateGifAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Follows the same frame handshake as generateGIF, but writes each frame to a PNG and encodes
     * the video with FFmpeg in onPostExecute.
     */
    public void createVideo(final Context context,
                            final Bitmap bitmap,
                            final SkinBaseAnimated skin,
                            final Constants.shareAction shareMethod,
                            final String hashtag)
    {
        final int fps = skin.getFPS();
        final int framesCount = skin.getFramesCount();
        // Number of times the full frame list is written into the concat file, which sets how many
        // times the animation plays in the video.
        final int repeat = skin.getRepeat();
        final int size = bitmap.getWidth();

        // files keeps the PNGs so they can be deleted after encoding; filesString keeps the
        // matching concat lines in frame order.
        final ArrayList<File> files = new ArrayList<File>();
        final ArrayList<String> filesString = new ArrayList<String>();

        // The concat list file that the FFmpeg command reads; it is deleted when encoding
        // finishes.
        final File fileList = PhotoUtils.getOutputMediaFile(7, mContext);

        mGenerateVideoAsync = new AsyncTask<Void, Integer, Void>() {

            boolean wait = true;

            @Override
            protected Void doInBackground(Void... voids) {
                try {

                    RelativeLayout skinLayout = skin.mSkinBackground;

                    for (int i = 0; i < framesCount; i++) {
                        // A fresh mutable copy per frame keeps the source bitmap clean for the
                        // next frame.
                        Bitmap bitmap2 = bitmap.copy(Bitmap.Config.RGB_565, true); //convert to mutable
                        onProgressUpdate(i);

                        // Interrupts are caught inside the poll, so the loop keeps waiting until
                        // the flag clears.
                        while (wait) {
                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        wait = true;

                        //Wait until SVG render and reasign;
                        if (skin instanceof SkinBaseSVGAnimated) {
                            // SVG skins get 300 ms here, against 200 ms in the GIF path.
                            Thread.sleep(300);
                        }

                        skinLayout.setDrawingCacheEnabled(true);
                        Bitmap drawnSkin = Bitmap.createScaledBitmap(skinLayout.getDrawingCache(), size, size, true);
                        skinLayout.setDrawingCacheEnabled(false);

                        Canvas canvas = new Canvas(bitmap2);
                        canvas.drawBitmap(drawnSkin, 0, 0, null);
                        drawnSkin.recycle();

                        PhotoUtils.addLogoOverlay(mContext, mContext.getResources(), canvas, bitmap2.getWidth(), bitmap2.getHeight(), false);

                        // Each frame gets its own PNG file; PNG is lossless, so the quality
                        // argument of 90 has no effect.
                        final File fileImage = PhotoUtils.getOutputMediaFile(Constants.IMG_SKIN, mContext);
                        FileOutputStream variable = null;
                        try {
                            variable = new FileOutputStream(fileImage);
                            bitmap2.compress(Bitmap.CompressFormat.PNG, 90, variable);
                            variable.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        files.add(fileImage);
                        String filename = fileImage.getName();
                        // One concat line per frame in the form file 'name'; only the bare file
                        // name is written, so FFmpeg resolves it relative to the list file's
                        // folder.
                        filesString.add("file '" + filename + "'");
                    }

                    try {
                        // The FileWriter opens in append mode, so any lines already in the file
                        // are kept.
                        BufferedWriter bufW = new BufferedWriter(new FileWriter(fileList,true));
                        // Example: with 3 frames and repeat 2 the lines are f0 f1 f2 f0 f1 f2,
                        // then f2 once more, 7 entries in all. With 0 frames, get(-1) throws and
                        // the outer catch prints it.
                        for (int j = 0; j < repeat; j++) {
                            for (int i = 0; i < framesCount; i++) {
                                bufW.append(filesString.get(i));
                                bufW.newLine();
                            }
                        }
                        bufW.append(filesString.get(framesCount-1));
                        bufW.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(final Integer... values) {

                Handler mainHandler = new Handler(context.getMainLooper());

                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        //Ui modification in here
                        updateProgressDialog(mContext.getString(R.string.loading_dialog_message, values[0] + 1, framesCount));
                        skin.showFrame(values[0]);
                        if (skin instanceof SkinBaseSVGAnimated) {
                            final SkinBaseSVGAnimated animated = (SkinBaseSVGAnimated) skin;
                            animated.setListener(new SkinBaseSVGAnimated.Listener() {
                                @Override
                                public void onRenderComplete() {
                                    animated.setListener(null);
                                    final RelativeLayout skinBackground = skin.getSkinBackground();
                                    skinBackground.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                                        @Override
                                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                            wait = false;
                                            skinBackground.removeOnLayoutChangeListener(this);
                                        }
                                    });
                                    skinBackground.requestLayout();
                                }
                            });
                        } else {
                            final RelativeLayout skinBackground = skin.getSkinBackground();
                            skinBackground.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                                @Override
                                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                    wait = false;
                                    skinBackground.removeOnLayoutChangeListener(this);
                                }
                            });
                            skinBackground.requestLayout();
                        }


                    }
                };
                mainHandler.post(myRunnable);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The skin's animations restart before FFmpeg runs, while the PNGs and list file
                // stay on disk until encoding ends.
                skin.animations();
                final FFmpegController ffmpegController = new FFmpegController("mobi.cylerix.instaweatherpro.FFMpegService", mContext);
                // Every FFmpeg callback, including the cleanup and sharing below, is driven by
                // this listener.
                ffmpegController.setFFmpegTaskListener(new FFmpegController.FFmpegTaskListener() {

                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onProgressUpdate(int progress) {
                        String logMessage = "onProgressUpdate() " + progress;
                        // FFmpeg progress is passed on as a value out of 100.
                        if (mListenerAnimatedProcessing != null)
                            mListenerAnimatedProcessing.onProcessingUpdate(100, progress);
                    }

                    @Override
                    public void onPostExecute() {
                        // Cleanup after encoding: every frame PNG and the list file are deleted
                        // before the video is shared.
                        for (int i = 0; i < framesCount; i++) {
                            File file = files.get(i);
                            if (file != null){
                                file.delete();
                            }
                        }
                        files.clear();
                        if (fileList != null) {
                            fileList.delete();
                        }
                        hideProgressDialog();

                        // The video path is the working folder joined with the output name; the
                        // working folder ends in a slash, so plain concatenation gives a valid
                        // path.
                        File video = new File(ffmpegController.getWorkingFolder() + ffmpegController.getFileOutput());
                        processingDone(mContext, video, shareMethod, hashtag);

                    }
                });



                // The output name carries a timestamp down to the second, so runs in different
                // seconds never overwrite each other.
                String filename = "instaplace_vid_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
                // Arguments are separated by '|'. The frame rate comes from the skin, input is
                // read through the concat demuxer, and output is mpeg4 video in yuv420p.
                String command = "ffmpeg|-y|-r|+" + fps + "|-strict|-2|-f|concat|-i|%PATH%list_file.txt|-c:v|mpeg4|-q:v|5|-crf|22|-pix_fmt|yuv420p|%PATH%%OUTPUT%";

                // The video is written to an InstaPlace folder under the public Pictures
                // directory.
                ffmpegController.setWorkingFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/InstaPlace/");
                ffmpegController.setFileOutput(filename);
                ffmpegController.addCommand(command);
                ffmpegController.runCommand();
            }
        };

        mGenerateVideoAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Order matters here: the file is added to the gallery before the listener is told processing
     * has ended, and only then is it shared.
     */
    public void processingDone(Context context, File file, Constants.shareAction shareMethod, String hashtag){
        PhotoUtils.addToGallery(context, file);

        if (mListenerAnimatedProcessing != null)
            mListenerAnimatedProcessing.onProcessingEnd();

        share(context, file, shareMethod, hashtag);
    }

    /**
     * Scales to a width-by-width square only when the width differs, e.g. a 1080-wide photo
     * becomes 640x640. A photo that already has the target width is returned as is, whatever its
     * height.
     */
    public Bitmap getPhoto(Context context, String pathString, PhotoViewAttacher attacher, int width){
        Bitmap photo = PhotoUtils.getPhoto(context, pathString, attacher);
        if (photo.getWidth() != width) {
            photo = Bitmap.createScaledBitmap(photo,width,width,true);
        }
        return photo;
    }

    /**
     * Each share method maps to its ShareUtils call and analytics label; a successful call records
     * the label, and a false result shows the unsupported toast.
     */
    private void share(Context context, File file, Constants.shareAction shareMethod, String hashtag) {
        boolean share = false;
        String mType = "";

        // The MIME type depends only on mIsGif from the current run.
        if (mIsGif)
            mType = "image/jpeg";
        else
            mType = "video/mp4";

        Uri uri = Uri.parse("file://" + file.getAbsolutePath());
        String uriString = file.getAbsolutePath();

        switch (shareMethod) {
            case MAIN:
                share = ShareUtils.shareTo(context, uri, mType);
                if (share)
                    sendStatistic("Android");
                break;
            case FACEBOOK:
                share = ShareUtils.shareToFacebook(context, uri, mType, hashtag);
                if (share)
                    sendStatistic("Facebook");
                break;
            case INSTAGRAM:
                share = ShareUtils.shareToInstagram(context, uri, mType, hashtag);
                if (share)
                    sendStatistic("Instagram");
                break;
            case MAIL:
                share = ShareUtils.shareToEmail(context, uri, mType);
                if (share)
                    sendStatistic("Gmail");
                break;
            case MMS:
                share = ShareUtils.shareToMMS(context, uri, mType);
                if (share)
                    sendStatistic("MMS");
                break;
            case GOOGLE_PLUS:
                share = ShareUtils.shareToGooglePlus(context, uri, mType, hashtag);
                if (share)
                    sendStatistic("GOOGLE_PLUS");
                break;
            // Gallery needs no share intent, because processingDone has already added the file to
            // the gallery; the method returns here, so the failure toast is skipped.
            case GALLERY:
                sendStatistic("GalleryListActivity");
                Toast.makeText(context,"Photos saved successfully", Toast.LENGTH_SHORT).show();
                return;
            case FOURSQUARE:
                share = ShareUtils.shareToFoursquare(context, uri, mType);
                if (share)
                    sendStatistic("Foursquare");
                break;
            case WHATSAPP:
                share = ShareUtils.shareToWhatsApp(context, uri, mType);
                if (share)
                    sendStatistic("WhatsApp");
                break;
            case SNAPCHAT:
                share = ShareUtils.shareToSnapchat(context, uri, mType);
                if (share)
                    sendStatistic("Snapchat");
                break;
            case TWITTER:
                share = ShareUtils.shareToTwitter(context, uri, mType, hashtag);
                if (share)
                    sendStatistic("Twitter");
                break;
            case FLICKR:
                share = ShareUtils.shareToFlickr(context, uri, mType);
                if (share)
                    sendStatistic("Flickr");
                break;
            case WEIBO_SINA:
                share = ShareUtils.shareToWeiboSina(context, uri, mType);
                if (share)
                    sendStatistic("Weibo Sina");
                break;
            case WEIBO_TC:
                share = ShareUtils.shareToWeiboSina(context, uri, mType);
                if (share)
                    sendStatistic("Weibo TC");
                break;
        }

        // Any target that returns false ends up here, including methods with no case of their own.
        if (!share)
            Toast.makeText(context, R.string.photo_sharing_not_supported, Toast.LENGTH_LONG).show();
    }

    /**
     * Sent with category Share, the target as action and the skin name as label.
     */
    private void sendStatistic(final String action) {
        AnalyticsUtils.sendStatistic("Share", action, mNameSkin);
    }

    /**
     * Builds and shows a dialog only when none exists; while one is showing, later messages must
     * go through updateProgressDialog.
     */
    final void showProgressDialog(Context context, String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context,AlertDialog.THEME_HOLO_LIGHT);
            mProgressDialog.setTitle(context.getString(R.string.please_wait_dialog_title));
            mProgressDialog.setMessage(message);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    /**
     * Does nothing when no dialog is showing, e.g. after release.
     */
    final void updateProgressDialog(String message) {
        if (mProgressDialog != null) {
            mProgressDialog.setMessage(message);
        }
    }

    /**
     * Dismiss errors are printed, and the field is cleared either way, so the next
     * showProgressDialog builds a new dialog.
     */
    final void hideProgressDialog() {
        if(mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mProgressDialog = null;
        }
    }

    @Override
    public void release() {
        hideProgressDialog();
        if (mMainAsync != null) {
            mMainAsync.cancel(true);
            mMainAsync = null;
        }
        if (mGenerateGifAsync != null) {
            mGenerateGifAsync.cancel(true);
            mGenerateGifAsync = null;
        }
        if (mGenerateVideoAsync != null) {
            mGenerateVideoAsync.cancel(true);
            mGenerateVideoAsync = null;
        }
    }

    /**
     * May be set at any time; each callback reads the current value when it fires.
     */
    public void setListenerAnimatedProcessing(ListenerAnimatedProcessing mListenerAnimatedProcessing) {
        this.mListenerAnimatedProcessing = mListenerAnimatedProcessing;
    }
}
