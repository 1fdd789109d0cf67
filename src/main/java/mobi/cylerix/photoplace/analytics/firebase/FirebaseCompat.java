/*
 * Groups the Firebase features the app uses behind three small interfaces: analytics, anonymous
 * auth and storage. Each one is reached through a getter on a single FirebaseCompat object.
 */
package mobi.cylerix.photoplace.analytics.firebase;

import android.os.Bundle;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.storage.UploadTask;

import java.io.InputStream;

public interface FirebaseCompat {
    interface Analytics {
        void logEvent(String event, Bundle bundle);

        void logException(Throwable throwable);
    }

    interface Auth {
        void signInAnonymously(OnCompleteListener<AuthResult> listener);
    }

    interface Storage {
        /**
         * Streams the data from in to the storage path filePath. The listener gets the upload
         * snapshot when the task finishes.
         */
        void uploadFile(String filePath, InputStream in, OnCompleteListener<UploadTask.TaskSnapshot> listener);

        /**
         * Fetches the whole object at filePath into memory and passes the bytes to the listener.
         */
        void downloadFile(String filePath, OnCompleteListener<byte[]> listener);
    }

    Analytics getAnalytics();

    Auth getAuth();

    Storage getStorage();
}
