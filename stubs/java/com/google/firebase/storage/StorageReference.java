// Stand-in for Cloud Storage for Firebase's StorageReference (see FirebaseStorage): a path in the bucket.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String joined = path.isEmpty() ? pathString : path + "/" + pathString;
        return new StorageReference(storage, joined.replaceAll("/+", "/").replaceAll("^/|/$", ""));
    }

    /** Uploads what the stream holds to this path; the task fails if the stream can't be read. */
    public Task<UploadTask.TaskSnapshot> putStream(InputStream stream) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            synchronized (storage.files) {
                storage.files.put(path, bytes.toByteArray());
            }
            return Tasks.forResult(new UploadTask.TaskSnapshot(bytes.size()));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /** Downloads the file at this path; the task fails if there is none or it is larger than maxDownloadSizeBytes. */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        byte[] content;
        synchronized (storage.files) {
            content = storage.files.get(path);
        }
        if (content == null) return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
        if (content.length > maxDownloadSizeBytes) {
            return Tasks.forException(new IndexOutOfBoundsException("the maximum allowed size was exceeded"));
        }
        return Tasks.forResult(content.clone());
    }
}
