/*
 * Copies the content behind a content Uri into a local file, reporting size and progress to an
 * optional ICloudReceiver. The public save opens a read descriptor through the ContentResolver,
 * hands it to the private save that does the copy, and then closes it. The listener gets
 * onTotalBytes before any onProgress call. mTotalBytes holds the starting size during the copy and
 * is set back to 0 when a copy runs to the end.
 */
package mobi.cylerix.photoplace.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SyncFailedException;

public class CloudReceiver {

    private Context mContext;
    private ICloudReceiver mICloudReceiver;
    /**
     * Holds the bytes available from the input when copying starts. available() is an estimate, so
     * this can be below the true size for streams that are not plain files.
     */
    private int mTotalBytes;

    public CloudReceiver(Context context, ICloudReceiver iCloudReceiver) {
        mContext = context;
        mICloudReceiver = iCloudReceiver;
    }

    public boolean save(Uri uri, String path) {
        ContentResolver contentResolver = mContext.getContentResolver();
        if (contentResolver == null) {
            return false;
        }
        ParcelFileDescriptor parcelFileDescriptor;
        try {
            parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "r");
        } catch (FileNotFoundException fileNotFoundException) {
            return false;
        }
        // The descriptor has to stay open while the copy reads from it, so it is closed only after
        // the private save returns; a failed close is logged but leaves the result unchanged.
        boolean success = save(parcelFileDescriptor.getFileDescriptor(), path);
        try {
            parcelFileDescriptor.close();
        } catch (IOException iOException) {
            Console.exception(getClass(), iOException);
        }
        return success;
    }

    /**
     * An invalid descriptor or an empty path returns false before the listener hears anything.
     */
    private boolean save(FileDescriptor fileDescriptor, String path) {
        if (fileDescriptor == null || !fileDescriptor.valid()) {
            return false;
        }
        if (Text.isEmpty(path)) {
            return false;
        }

        FileInputStream fileInputStream;
        try {
            fileInputStream = new FileInputStream(fileDescriptor);
        } catch (NullPointerException | SecurityException security) {
            Console.exception(getClass(), security);
            return false;
        }
        mTotalBytes = getAvailable(fileInputStream);

        if (mICloudReceiver != null) {
            mICloudReceiver.onTotalBytes(mTotalBytes);
        }

        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(path);
        } catch (FileNotFoundException | SecurityException security) {
            Console.exception(getClass(), security);
            return false;
        }

        BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
        byte data[] = new byte[2048];
        int count;

        boolean success = true;

        try {
            // read returns -1 at the end of the stream, which stops the loop.
            while ((count = bufferedInputStream.read(data)) > 0) {
                bufferedOutputStream.write(data, 0, count);

                if (mICloudReceiver != null) {
                    // Progress is the total minus what the file stream still has. Because the
                    // buffered stream reads ahead, progress can run ahead of the bytes written:
                    // with 10000 total, the first 2048-byte chunk already reports 8192.
                    mICloudReceiver.onProgress(mTotalBytes - getAvailable(fileInputStream));
                }
            }
        } catch (IOException iOException) {
            Console.exception(getClass(), iOException);
            success = false;
        } finally {
            // Each flush and close has its own try, so one failure doesn't skip the rest; any one
            // of them failing makes the result false.
            try {
                bufferedOutputStream.flush();
            } catch (IOException iOException) {
                Console.exception(getClass(), iOException);
                success = false;
            }
            try {
                bufferedOutputStream.close();
            } catch (IOException iOException) {
                Console.exception(getClass(), iOException);
                success = false;
            }
            try {
                bufferedInputStream.close();
            } catch (IOException iOException) {
                Console.exception(getClass(), iOException);
                success = false;
            }
            try {
                fileInputStream.close();
            } catch (IOException iOException) {
                Console.exception(getClass(), iOException);
                success = false;
            }
        }

        if (fileDescriptor != null) {
            try {
                // A failed sync is only logged and leaves the result as it is.
                fileDescriptor.sync();
            } catch (SyncFailedException syncFailedException) {
                Console.exception(getClass(), syncFailedException);
            }
        }

        mTotalBytes = 0;

        return success;
    }

    private int getAvailable(InputStream inputStream) {
        int available;
        try {
            available = inputStream.available();
        } catch (IOException exception) {
            Console.exception(getClass(), exception);
            available = 0;
        }
        return available;
    }
}
