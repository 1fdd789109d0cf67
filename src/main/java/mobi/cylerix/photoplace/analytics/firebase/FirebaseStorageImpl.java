/*
 * Uploads streams to Firebase Storage and downloads byte arrays from it. Each path is resolved as
 * a child of the storage root reference.
 */
package mobi.cylerix.photoplace.analytics.firebase;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.UploadTask;

import java.io.InputStream;

public class FirebaseStorageImpl implements FirebaseCompat.Storage {

    /**
     * The download ceiling is 1 << 20 = 1,048,576 bytes (1 MiB). getBytes fails the task for
     * larger objects, so the listener receives an error instead of data.
     */
    private static final int DEFAULT_BUFFER = 1 << 20;
    private final FirebaseStorage storage;

    public FirebaseStorageImpl() {
        storage = FirebaseStorage.getInstance();
    }

    @Override
    public void uploadFile(String filePath, InputStream in, OnCompleteListener<UploadTask.TaskSnapshot> listener) {
        // The upload task reads the stream. The listener fires on both success and failure.
        storage.getReference()
                .child(filePath)
                .putStream(in)
                .addOnCompleteListener(listener);
    }

    @Override
    public void downloadFile(String filePath, OnCompleteListener<byte[]> listener) {
        storage.getReference().child(filePath)
                .getBytes(DEFAULT_BUFFER)
                .addOnCompleteListener(listener);
    }
}
