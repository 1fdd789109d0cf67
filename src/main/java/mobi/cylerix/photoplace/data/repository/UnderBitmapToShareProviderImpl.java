/*
 * Decodes the photo referenced by the hosting Activity's launch Intent into an RGB_565 bitmap
 * bounded by the given maximum size. getImageSource picks one source from four possible Intent
 * extras. getBitmap then decodes it and applies EXIF orientation correction, but only for file and
 * content URI sources, because only those have a path or URI to read from.
 */
package mobi.cylerix.photoplace.data.repository;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.examples.imageloaderlibrary.decoder.ImageDecoder;
import com.examples.imageloaderlibrary.decoder.ImageDecoderImpl;
import com.examples.imageloaderlibrary.imagesource.BitmapImageSource;
import com.examples.imageloaderlibrary.imagesource.ByteArrayImageSource;
import com.examples.imageloaderlibrary.imagesource.ContentResolverImageSource;
import com.examples.imageloaderlibrary.imagesource.FileImageSource;
import com.examples.imageloaderlibrary.imagesource.ImageSource;
import com.examples.imageloaderlibrary.process.ExifOrientationTransformation;
import com.examples.imageloaderlibrary.util.ImageSize;

import java.io.IOException;

import mobi.cylerix.commonjava.exceptions.UnexpectedException;
import mobi.cylerix.photoplace.R;

public class UnderBitmapToShareProviderImpl implements UnderBitmapToShareProvider {
    private final Activity activity;

    public UnderBitmapToShareProviderImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Bitmap getBitmap(int maxWidth, int maxHeight) throws IOException, OutOfMemoryError {
        ImageDecoder imageDecoder = new ImageDecoderImpl();
        ImageSource imageSource = getImageSource();
        // A null result from the decoder becomes an UnexpectedException, and the same check after
        // orientation means this method never returns null.
        Bitmap bitmap = imageDecoder.decode(imageSource, new ImageSize(maxWidth, maxHeight), Bitmap.Config.RGB_565);
        if (bitmap == null) {
            throw new UnexpectedException("result of decoder.decode("+imageSource.toString()+") = null");
        }

        if (imageSource instanceof FileImageSource){
            // Reading the path extra again yields the same path that getImageSource used, because
            // a FileImageSource is chosen only when that extra is set and neither the URI nor the
            // byte-array extra is.
            String imagePath = activity.getIntent().getStringExtra(activity.getString(R.string.image_path));
            bitmap = new ExifOrientationTransformation(imagePath)
                    .transform(bitmap);
        } else 	if (imageSource instanceof ContentResolverImageSource){
            Uri uri = activity.getIntent().getParcelableExtra(activity.getString(R.string.image_uri));

            bitmap = new ExifOrientationTransformation(activity, uri)
                    .transform(bitmap);
        }

        if (bitmap == null) {
            throw new UnexpectedException("result of decoder.decode("+imageSource.toString()+") = null after ExifOrientationTransformation");
        }

        return bitmap;
    }

    private ImageSource getImageSource() {
        Intent intent = activity.getIntent();
        ImageSource imageSource = null;

        // The checks run in order, and each non-null extra overwrites the earlier choice, so
        // priority is byte array, then URI, then path, then parcelable bitmap. For example, an
        // Intent carrying both a path and a URI decodes from the URI.
        Bitmap bitmap = intent.getParcelableExtra(activity.getString(R.string.image_bytes));
        if (bitmap != null) {
            imageSource = new BitmapImageSource(bitmap, "image_bytes");
        }

        String path = intent.getStringExtra(activity.getString(R.string.image_path));
        if (path != null) {
            imageSource = new FileImageSource(path);
        }

        Uri uri = intent.getParcelableExtra(activity.getString(R.string.image_uri));
        if (uri != null) {
            imageSource = new ContentResolverImageSource(activity.getContentResolver(), uri);
        }

        byte[] byteArray = intent.getByteArrayExtra(activity.getString(R.string.cropped_bitmap_byte_array));
        if (byteArray != null) {
            imageSource = new ByteArrayImageSource(byteArray);
        }

        // This is null when none of the four extras is present.
        return imageSource;
    }
}
