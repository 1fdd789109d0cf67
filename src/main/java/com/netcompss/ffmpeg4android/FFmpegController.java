/*
 * Drives an FFmpeg job that runs inside a separate bound service, and reports on it through a
 * listener and an optional progress notification. The caller sets the working folder and output
 * name, adds commands with placeholders filled in, sets the notification text and actions, then
 * calls runCommand. runCommand restarts and binds the service. When onServiceConnected fires,
 * invokeService pushes the settings and commands across the binder and hands the job to a
 * TranscodeBackground task. That task's callbacks update timing, the notification and the result
 * flags, register the finished video with the media store, and finally unbind and stop the
 * service. release cancels a running job and drops the held context, commands, task and listener.
 */
package com.netcompss.ffmpeg4android;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FFmpegController implements ServiceConnection {
    static final String TAG = FFmpegController.class.getSimpleName();
    private static final String MIME_MP4 = "video/mp4";
    /**
     * These are evaluated once at class load and gate notification features by platform level:
     * below 11 nothing is posted, 14 adds the progress bar, and 16 adds expanded text, actions and
     * the big picture.
     */
    private static final boolean HAS_API_11 = android.os.Build.VERSION.SDK_INT >= 11;
    private static final boolean HAS_API_14 = android.os.Build.VERSION.SDK_INT >= 14;
    private static final boolean HAS_API_16 = android.os.Build.VERSION.SDK_INT >= 16;
    private static final String FFMPEG_LICENSE = "ffmpeglicense.lic";
    private String mFFmpegServiceIntentFilter;
    /**
     * The context is held weakly, so the controller does not keep it alive; getContext returns
     * null once it is collected or after release.
     */
    private WeakReference<Context> mContext;
    private List<String> mCommandList;
    private boolean mIsServiceStarted = false;
    /**
     * Set as soon as binding is requested rather than when the connection arrives; it guards both
     * unbindService and a repeated bindService.
     */
    private boolean mIsServiceBinded = false;
    private IFFmpegRemoteServiceBridge mRemoteService;
    /**
     * Armed by runCommand and cleared after one invokeService pass, so a later reconnection of the
     * service does not send the job again.
     */
    private boolean mInvokeFlag = false;
    String mWorkingFolder;
    String mFileOutput;
    private FFmpegTaskListener mListener;
    private TranscodeBackground mTask;
    private boolean mIsNotificationEnabled = false;
    private int mNotificationIcon;
    private String mNotificationTitle;
    private String mNotificationTextError;
    private String mNotificationText;
    private String mNotificationTextFinished;
    /**
     * Chosen per run from the clock in invokeService; the same id is used for every update and for
     * cancellation.
     */
    private int mNotificationID;
    private int mNotificationActionViewIcon;
    private String mNotificationActionViewTitle;
    private int mNotificationActionShareIcon;
    private String mNotificationActionShareTitle;
    private Bitmap mNotificationBigPicture;
    long mStartTime;
    long mDurationTime;
    Uri mVideoUri;
    /**
     * Reset by runCommand; set when the remote setup throws, or when the output file is missing or
     * empty at 100% progress.
     */
    boolean mIsResultError = false;
    private boolean mIsProccessingStarted = false;
    /**
     * Set by the internal onPostExecute or by the failure path of invokeService; release resets it
     * and the started flag to false.
     */
    boolean mIsProccessingFinished = false;

    public FFmpegController(String intentFilter, Context context) {
        mFFmpegServiceIntentFilter = intentFilter;
        mCommandList = new ArrayList<String>();
        mContext = new WeakReference<Context>(context);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Turns the raw binder into the AIDL proxy and tries to send the job at once;
        // invokeService does nothing unless runCommand armed it.
        mRemoteService = IFFmpegRemoteServiceBridge.Stub.asInterface(service);
        invokeService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the proxy is dropped; mIsServiceBinded stays true, so unbindService still releases
        // the binding later.
        mRemoteService = null;
    }

    public void setFFmpegTaskListener(FFmpegTaskListener listener) {
        mListener = listener;
    }

    private Context getContext() {
        return mContext != null ? mContext.get() : null;
    }

    public void release() {
        // The running transcode is cancelled only when a proxy exists and the service is bound; a
        // RemoteException is just printed.
        if (mRemoteService != null && mIsServiceBinded) {
            try {
                mRemoteService.cancelTranscoding();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        unbindService();

        // A finished run keeps its final notification; only an interrupted run has its progress
        // notification removed.
        if (mIsProccessingStarted && !mIsProccessingFinished) {
            cancelNotification();
        }

        mIsProccessingStarted = false;
        mIsProccessingFinished = false;

        // After this getContext returns null, so methods that need a context can no longer be
        // called on this object.
        if (mContext != null) {
            mContext.clear();
            mContext = null;
        }

        if (mCommandList != null) {
            mCommandList.clear();
            mCommandList = null;
        }

        if (mTask != null) {
            mTask.release();
            mTask = null;
        }

        mListener = null;
        mRemoteService = null;
        mWorkingFolder = null;
    }

    /**
     * Placeholders are replaced by regex, so setWorkingFolder and setFileOutput must come first,
     * because a null replacement throws. With folder "/sdcard/work/" and output "out.mp4", "-i
     * %PATH%in.mp4 %PATH%%OUTPUT%" becomes "-i /sdcard/work/in.mp4 /sdcard/work/out.mp4". Paths
     * are joined without a separator, so the folder must end with one, and a "$" or "\" in either
     * value has special meaning in the replacement.
     */
    public void addCommand(String command) {
        command = command.replaceAll("%PATH%", mWorkingFolder);
        command = command.replaceAll("%OUTPUT%", mFileOutput);
        mCommandList.add(command);
    }

    public void setFileOutput(String fileOutput) {
        mFileOutput = fileOutput;
    }

    public String getFileOutput() {
        return mFileOutput;
    }

    /**
     * Also stores the folder in Prefs and copies the license asset into it, creating the folder if
     * needed; deleteLicenseFile removes that copy when a run ends.
     */
    public void setWorkingFolder(String workingFolder) {
        mWorkingFolder = workingFolder;
        Prefs.setWorkFolder(mWorkingFolder);

        copyFileFromAssets(FFMPEG_LICENSE, FFMPEG_LICENSE);
    }

    /**
     * Deletes the folder recursively through a shell rm process that is started but not waited
     * for; a failure to start it is ignored.
     */
    public void deleteWorkingFolder() {
        final File folder = new File(mWorkingFolder);
        if (folder.exists()) {
            String command = "rm -r " + folder.getAbsolutePath();
            Runtime runtime = Runtime.getRuntime();
            try {
                runtime.exec(command);
            } catch (IOException e) {
            }
        }
    }

    public Uri getVideoUri() {
        return mVideoUri;
    }

    public String getWorkingFolder() {
        return mWorkingFolder;
    }

    /**
     * Order matters: any old binding and service are torn down first, the service is started so it
     * keeps running apart from the binding, and the invoke flag is set before bindService so the
     * coming onServiceConnected sends the job.
     */
    public void runCommand() {
        mIsResultError = false;
        mIsProccessingStarted = true;
        mIsProccessingFinished = false;

        unbindService();
        stopService();

        startService();

        mInvokeFlag = true;
        bindService();
    }

    final void unbindService() {
        // The context must still be live here; clearing the flag lets onPostExecute and release
        // both call this without unbinding twice.
        if (mIsServiceBinded) {
            getContext().unbindService(this);
            mIsServiceBinded = false;
        }
    }

    final void stopService() {
        Intent serviceIntent = new Intent(mFFmpegServiceIntentFilter);
        // The intent is limited to this app's package, so only its own service is stopped; the
        // started flag is cleared in any case.
        serviceIntent.setPackage(mContext.get().getPackageName());
        getContext().stopService(serviceIntent);

        mIsServiceStarted = false;
    }

    private void startService() {
        if (!mIsServiceStarted) {
            Intent serviceIntent = new Intent(mFFmpegServiceIntentFilter);

            //通过PackageManager去查询是否存在能处理这一intent的service
            PackageManager packageManager = getContext().getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentServices(serviceIntent, 0);
            // If no service matches the action, nothing is started and mIsServiceStarted stays
            // false, but runCommand still goes on to bindService. Otherwise the first match
            // becomes the explicit target.
            if (list.size() > 0) {
                ResolveInfo ri = list.get(0);
                serviceIntent.setClassName(ri.serviceInfo.packageName,
                        ri.serviceInfo.name);

                serviceIntent.setAction(mFFmpegServiceIntentFilter);
                serviceIntent.addCategory("Base");
                getContext().startService(serviceIntent);

                mIsServiceStarted = true;
            }
        }
    }

    private void bindService() {
        if (!mIsServiceBinded) {
            Intent serviceIntent = new Intent(mFFmpegServiceIntentFilter);
            serviceIntent.setPackage(mContext.get().getPackageName());

            // BIND_AUTO_CREATE creates the service if it is not already running.
            getContext().bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
            mIsServiceBinded = true;
        }
    }

    private void invokeService() {
        if (mInvokeFlag && mIsServiceBinded) {
            try {
                if (mRemoteService != null) {
                    mRemoteService.setIsNotificationEnabled(mIsNotificationEnabled);

                    if (mIsNotificationEnabled) {
                        // Truncating the clock to int gives a per-run id that may be negative; it
                        // is only used as a key for notify and cancel.
                        mNotificationID = (int) System.currentTimeMillis();
                        mRemoteService.setNotification(mNotificationID, mNotificationIcon,
                                mNotificationTitle, mNotificationText, mNotificationTextFinished);
                    }

                    // The folder is sent before the commands, and the job only starts in
                    // runWithCommand once every setting has been passed across.
                    mRemoteService.setWorkingFolder(mWorkingFolder);
                    if (mCommandList != null) {
                        mRemoteService.setComplexFFmpegCommandList(mCommandList);
                    }

                    runWithCommand();
                }
            } catch (Exception e) {
                // Any failure while talking to the service ends the run as an error. The caller's
                // listener is told directly through onPostExecute, and its failed field is set
                // when it is a FFmpegControllerListener.
                mIsResultError = true;
                mIsProccessingFinished = true;
                if (mListener instanceof FFmpegControllerListener) ((FFmpegControllerListener) mListener).failed = true;
                if (mListener != null) {
                    mListener.onPostExecute();
                }
            }

            // Cleared on both paths, so each runCommand sends the job at most once.
            mInvokeFlag = false;
        }
    }

    private void runWithCommand() {
        // Old logs are removed first, so afterwards the log files hold only this run's output.
        deleteLogs();

        // A new task replaces any earlier reference; the internal listener is added before the
        // caller's listener.
        mTask = new TranscodeBackground(getContext(), mRemoteService, mWorkingFolder);
        mTask.addListener(new FFmpegTaskListener() {
            @Override
            public void onPreExecute() {
                // Starts the timing used for the "Done in" text; the notification begins at 0 of
                // 100.
                mStartTime = System.currentTimeMillis();
                dispatchNotification(0, 100);
            }

            @Override
            public void onProgressUpdate(int progress) {
                // Completion is judged by the output file: if it is missing or empty at
                // mWorkingFolder + mFileOutput, the run is an error and no media URI is made.
                // Starting at 10,000 ms and reaching 100% at 135,000 ms gives an mDurationTime of
                // 125,000.
                if (progress == 100) {
                    String url = mWorkingFolder + mFileOutput;
                    mIsResultError = !FileUtils.checkIfFileExistAndNotEmpty(url);
                    if (!mIsResultError) {
                        mVideoUri = createVideoUri(mWorkingFolder, mFileOutput);
                    }

                    mDurationTime = System.currentTimeMillis() - mStartTime;
                }

                dispatchNotification(progress, 100);
            }

            @Override
            public void onPostExecute() {
                // After an error the logs are kept so getErrorLog can still read them, and the
                // notification is removed instead.
                if (!mIsResultError) {
                    deleteLogs();
                } else {
                    cancelNotification();
                }

                // The license copy and the service are released at the end whether the run
                // succeeded or not.
                deleteLicenseFile();

                unbindService();
                stopService();

                mIsProccessingFinished = true;
            }
        });
        mTask.addListener(mListener);
        mTask.execute();
    }

    final Uri createVideoUri(String workingFolder, String name) {
        final ContentValues values = new ContentValues(4);
        values.put(MediaStore.Video.Media.TITLE, name);
        values.put(MediaStore.Video.Media.DATE_ADDED, new Date().getTime() / 1000);
        values.put(MediaStore.Video.Media.MIME_TYPE, MIME_MP4);
        values.put(MediaStore.Video.Media.DATA, workingFolder + name);

        Uri uri = getContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

        if(uri == null) {
            uri = Uri.parse("file://" + workingFolder + name);
        }

        return uri;
    }

    final void deleteLicenseFile() {
        FileUtils.deleteFile(mWorkingFolder + FFMPEG_LICENSE);
    }

    final void deleteLogs() {
        FileUtils.deleteFile(Prefs.getVkLogFilePath());
        FileUtils.deleteFile(Prefs.getFfmpeg4androidLogFilePath());
        FileUtils.deleteFile(Prefs.getVideoKitLogFilePath());
    }

    /**
     * Creates the working folder if it is missing, then copies the asset to mWorkingFolder +
     * fileName in 10,000-byte chunks until read returns -1. A missing asset or any I/O error ends
     * the copy with no report to the caller.
     */
    public void copyFileFromAssets(String assetFileName, String fileName) {
        try {
            boolean success = true;
            if (!FileUtils.checkIfFolderExists(mWorkingFolder)) {
                success = FileUtils.createFolder(mWorkingFolder);
            }
            if (success) {
                File file = new File(mWorkingFolder + fileName);

                InputStream myInput = getContext().getApplicationContext().getAssets().open(assetFileName);
                BufferedOutputStream myOutput = null;

                try {
                    byte[] buffer = new byte[10000];
                    myOutput = new BufferedOutputStream(
                            new FileOutputStream(file), 10000);
                    int length;
                    while ((length = myInput.read(buffer)) >= 0) {
                        myOutput.write(buffer, 0, length);
                    }
                } finally {
                    // Both streams are closed even when the copy throws; the output stream is
                    // closed only if it was opened.
                    myInput.close();
                    if (myOutput != null) {
                        myOutput.close();
                    }
                }
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
    }

    public void copyFileToFolder(String fileName, String targetPath) {
        FileUtils.copyFileToFolder(fileName, targetPath);
    }

    final void cancelNotification() {
        // Uses the id of the current run; before any run it is 0.
        getNotificationManager().cancel(mNotificationID);
    }

    //获取通知管理器
    private NotificationManagerCompat getNotificationManager() {
        return NotificationManagerCompat.from(getContext());
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private Notification createNotificationWithProgress(int progress, int maxProgress) {
        // Three forms result: a progress view before completion, an error or success view at
        // completion, and on API 16+ a big-picture view after a success with a bitmap set.
        final boolean useBigView = HAS_API_16;
        boolean showBigPicture = false;

        // An action appears only when it has a positive icon id and a non-null title.
        final boolean hasViewIntent = mNotificationActionViewIcon > 0 && mNotificationActionViewTitle != null;
        final boolean hasShareIntent = mNotificationActionShareIcon > 0 && mNotificationActionShareTitle != null;

        //构建通知
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext());
        builder.setSmallIcon(mNotificationIcon);
        builder.setContentTitle(mNotificationTitle);

        //处理压缩完成的情况
        if (progress == maxProgress) {
            showBigPicture = true;

            if (HAS_API_14) {
                // Zero values remove the progress bar from the finished notification.
                builder.setProgress(0, 0, false);
            }

            //如果压缩失败
            if (mIsResultError) {
                if (mNotificationTextError != null) {
                    // On API 16+ the error goes in the sub text, and below that it becomes the
                    // content text; with no error text set, only the title remains.
                    if (useBigView) {
                        builder.setSubText(mNotificationTextError);
                    } else {
                        builder.setContentText(mNotificationTextError);
                    }
                }
            } else {
                //压缩成功
                //在通知栏显示成功的信息
                if (mNotificationTextFinished != null) {
                    // On API 16+ the content shows the elapsed time, and the finished text becomes
                    // the sub text, or the general text when no finished text was set.
                    if (useBigView) {
                        builder.setContentText("Done in " + toMMSS(mDurationTime));
                        builder.setSubText(mNotificationTextFinished);
                    } else {
                        builder.setContentText(mNotificationTextFinished);
                    }
                } else {
                    if (useBigView) {
                        builder.setContentText("Done in " + toMMSS(mDurationTime));
                        builder.setSubText(mNotificationText);
                    } else {
                        builder.setContentText(mNotificationText);
                    }
                }

                //只有在API 16以上的版本去处理这个动作...
                if (useBigView) {
                    //处理通知点击后跳转动作
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(mVideoUri, MIME_MP4);
                    // The same view intent backs both a tap on the notification and the optional
                    // View action.
                    PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), 0, intent, 0);
                    builder.setContentIntent(pendingIntent);

                    //在选中的高级版本中添加 分享,打开等动作ACTON
                    if (hasViewIntent) {
                        builder.addAction(mNotificationActionViewIcon, mNotificationActionViewTitle, pendingIntent);
                    }

                    if (hasShareIntent) {
                       // Share sends the registered video URI as a stream extra typed as MP4.
                       Intent it = new Intent(Intent.ACTION_SEND);
                       it.putExtra(Intent.EXTRA_STREAM, mVideoUri);
                       it.setType(MIME_MP4);
                       PendingIntent sharePendingIntent = PendingIntent.getActivity(getContext(), 0, it, Intent.FLAG_ACTIVITY_NEW_TASK);
                       builder.addAction(mNotificationActionShareIcon, mNotificationActionShareTitle, sharePendingIntent);
                    }
                } else {
                    //在API 16以下的版本不要通知上的这些动作...

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(mVideoUri, MIME_MP4);
                    builder.setContentIntent(PendingIntent.getActivity(getContext(), 0, intent, 0));
                }
            }
        } else {
            // Before completion, API 14+ shows a bar with text such as "Compressing 45%". Levels
            // 11 to 13 put the text in the sub text and only the percentage in the content.
            if (HAS_API_14) {
                builder.setContentText(mNotificationText + " " + progress + "%");
                builder.setProgress(maxProgress, progress, false);
            } else {
                builder.setSubText(mNotificationText);
                builder.setContentText(progress + "%");
            }
        }

        final Notification result;

        if (useBigView) {
            // The big picture is shown only for a successful finished run with a bitmap set.
            if (showBigPicture && !mIsResultError && mNotificationBigPicture != null) {
                final NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(builder);
                bigPictureStyle.bigPicture(mNotificationBigPicture);
                result = bigPictureStyle.build();
            } else {
                result = builder.build();
            }
        } else {
            // Below API 16 the builder's older getNotification call produces the result.
            result = builder.getNotification();
        }

        return result;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD) //9
    private String toMMSS(long durationMillis) {
        // Minutes are not capped at 60: 125,000 ms gives "02:05" and 3,725,000 ms gives "62:05".
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(durationMillis),
                TimeUnit.MILLISECONDS.toSeconds(durationMillis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMillis))
        );
    }

    final void dispatchNotification(int progress, int maxProgress) {
        // Nothing is posted below API 11 or when notifications are off; the remote service
        // receives its own notification settings separately in invokeService.
        if (mIsNotificationEnabled && HAS_API_11) {
            final NotificationManagerCompat notificationManager = getNotificationManager();

            final Notification notification = createNotificationWithProgress(progress, maxProgress);
            try {
                notificationManager.notify(mNotificationID, notification);

            } catch (Exception e) {

                // If posting fails, the bitmap is dropped for all later updates and the
                // notification is rebuilt and posted once more without it; a second failure
                // propagates to the caller.
                if (mNotificationBigPicture != null) {
                    mNotificationBigPicture = null;
                }

                notificationManager.notify(mNotificationID, createNotificationWithProgress(progress, maxProgress));
            }
        }
    }

    public void setIsNotificationEnabled(boolean isNotificationEnabled) {
        mIsNotificationEnabled = isNotificationEnabled;
    }

    public void setNotificationIcon(int notificationIcon) {
        mNotificationIcon = notificationIcon;
    }

    public void addNotificationActionShare(int mNotificationActionShareIcon, String mNotificationActionShareTitle) {
        this.mNotificationActionShareIcon = mNotificationActionShareIcon;
        this.mNotificationActionShareTitle = mNotificationActionShareTitle;
    }

    public void addNotificationActionView(int mNotificationActionViewIcon, String mNotificationActionViewTitle) {
        this.mNotificationActionViewIcon = mNotificationActionViewIcon;
        this.mNotificationActionViewTitle = mNotificationActionViewTitle;
    }

    public String getErrorLog() {
        // Reads the VK log, which is kept only after a run that ended in error; the result is null
        // when the file cannot be read.
        return getLogText(Prefs.getVkLogFilePath());
    }

    private String getLogText(String filePath) {
        // Each line is followed by the platform line separator, so a two-line file yields "a" + nl
        // + "b" + nl. A missing file throws FileNotFoundException, which is an IOException, so it
        // yields null.
        String nl = System.getProperty("line.separator");
        FileInputStream fis = null;

        try {
            File file = new File(filePath);
            fis = new FileInputStream(file);

            BufferedReader bufferedReader =
                    new BufferedReader(new InputStreamReader(fis));

            StringBuffer buf = new StringBuffer();
            String line = null;
            boolean toContinue = true;
            while (toContinue) {
                line = bufferedReader.readLine();
                if (line == null) {
                    toContinue = false;
                    break;
                } else {
                    buf.append(line);
                    buf.append(nl);
                }
            }

            return buf.toString();
        } catch (IOException e) {
            return null;
        }
    }

    public void setNotificationTitle(String title) {
        mNotificationTitle = title;
    }

    public void setNotificationTextError(String notificationTextError) {
        mNotificationTextError = notificationTextError;
    }

    public void setNotificationText(String notificationText) {
        mNotificationText = notificationText;
    }

    public void setNotificationTextFinished(String notificationTextFinished) {
        mNotificationTextFinished = notificationTextFinished;
    }

    public boolean isResultError() {
        return mIsResultError;
    }

    public boolean isProccessingFinished() {
        return mIsProccessingFinished;
    }

    public boolean isProccessingStarted() {
        return mIsProccessingStarted;
    }

    public void setNotificationBigPicture(Bitmap notificationBigPicture) {
        mNotificationBigPicture = notificationBigPicture;
    }

    public static interface FFmpegTaskListener {
        void onPreExecute();

        void onProgressUpdate(int progress);

        void onPostExecute();
    }

}
