// Stand-in for Cloud Storage for Firebase's UploadTask (see FirebaseStorage). The upload into memory finishes at
// once, so StorageReference.putStream hands back a finished Task of the TaskSnapshot; only the snapshot type stays.
package com.google.firebase.storage;

public class UploadTask {
    private UploadTask() {
    }

    public static class TaskSnapshot {
        private final long bytesTransferred;

        TaskSnapshot(long bytesTransferred) {
            this.bytesTransferred = bytesTransferred;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }
    }
}
