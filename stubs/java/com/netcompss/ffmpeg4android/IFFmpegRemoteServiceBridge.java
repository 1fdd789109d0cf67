// Stand-in for ffmpeg4android's remote service interface (com.netcompss.ffmpeg4android, not served; the tree holds its
// FFmpegController): what FFmpegController and TranscodeBackground ask of the transcoding service. FFmpegService
// answers it in the app's own process; a binder from elsewhere gives no interface.
package com.netcompss.ffmpeg4android;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IFFmpegRemoteServiceBridge extends IInterface {
    void setIsNotificationEnabled(boolean enabled) throws RemoteException;

    void setNotification(int id, int icon, String title, String text, String textFinished) throws RemoteException;

    void setWorkingFolder(String workingFolder) throws RemoteException;

    /** Each command is ffmpeg's arguments separated by '|', the first being "ffmpeg". */
    void setComplexFFmpegCommandList(List<String> commands) throws RemoteException;

    void runTranscoding() throws RemoteException;

    /** 0 to 100 while the commands run, 100 once all ran well, -1 once one failed or the run was cancelled. */
    int getTranscodingProgress() throws RemoteException;

    void cancelTranscoding() throws RemoteException;

    abstract class Stub extends Binder implements IFFmpegRemoteServiceBridge {
        private static final String DESCRIPTOR = "com.netcompss.ffmpeg4android.IFFmpegRemoteServiceBridge";

        protected Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from another process gives null here, unlike an AIDL-made Stub, which wraps it
         * in a proxy.
         */
        public static IFFmpegRemoteServiceBridge asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IFFmpegRemoteServiceBridge ? (IFFmpegRemoteServiceBridge) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
