/*
 * Reads where and when a photo or video was captured, either from the media provider for a content
 * URI or from metadata in a file at a filesystem path. The URI methods query for one or two
 * columns, read the first row and close the cursor in a finally block. They swallow any failure,
 * so it shows up as a null result. The path methods open the file with ExifInterface for images or
 * MediaMetadataRetriever for videos, and return null when the tag is absent. getFilePath can turn
 * a URI into the path that the file methods need.
 */
package mobi.cylerix.photoplace.util;

import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mobi.cylerix.appdal.common.model.LatLng;

public class Utils {

    private static final String TAG = "Utils";

    /**
     * Resolves a content URI to a filesystem path by reading the DATA column of the first row.
     * Null comes back when the provider returns no cursor or when any exception is thrown by the
     * query or the read, since the catch leaves path unset.
     */
    public static String getFilePath(Context context, Uri uri) {
        String path = null;
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                path = cursor.getString(index);
            }
        } catch (Exception e) {
            // ignore
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * getLatLong fills the array with latitude at index 0 and longitude at index 1, in decimal
     * degrees, and reports whether the GPS tags were present. Without them the method returns null
     * rather than a 0,0 location.
     */
    public static LatLng getLocationFromExif(String path) throws IOException {
        ExifInterface exifInterface = new ExifInterface(path);
        float[] latLong = new float[2];
        boolean hasLatLong = exifInterface.getLatLong(latLong);
        if (!hasLatLong) {
            return null;
        }
        return new LatLng(latLong[0], latLong[1]);
    }

    /**
     * Parses the EXIF DateTime tag, whose date part is separated by colons, hence that pattern.
     * The pattern has no zone field, so the text is read in the device's default time zone. A
     * missing tag gives null, and so does text that fails to parse, after its stack trace is
     * printed.
     */
    public static Date getDateFromExif(String path) throws IOException {
        ExifInterface exifInterface = new ExifInterface(path);
        String dateTimeString = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
        // Locale.US keeps digit parsing independent of the device's locale settings.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
        Date date = null;
        if (dateTimeString != null) {
            try {
                date = sdf.parse(dateTimeString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    /**
     * Reads DATE_TAKEN from the first row the provider returns for this URI. Any exception in the
     * query or the read is swallowed and the result stays null.
     */
    public static Date getDateFromUri(Context context, Uri uri) {
        Date result = null;
        String[] projection = { MediaStore.Images.ImageColumns.DATE_TAKEN };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
                // Datapoints are stored in time since epoch with millisecond precision.
                result = new Date(cursor.getLong(index));
            }
        } catch (Exception e) {
            // ignore
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Reads the LATITUDE and LONGITUDE columns of the first row and pairs them as decimal degrees.
     * Failures are swallowed as in the other URI lookups, so the method returns null.
     */
    public static LatLng getLocationFromUri(Context context, Uri uri) {
        LatLng result = null;
        String[] projection = { MediaStore.Images.ImageColumns.LATITUDE,
                MediaStore.Images.ImageColumns.LONGITUDE };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int indexLat = cursor.getColumnIndex(MediaStore.Images.ImageColumns.LATITUDE);
                double latitude = cursor.getDouble(indexLat);
                int indexLng = cursor.getColumnIndex(MediaStore.Images.ImageColumns.LONGITUDE);
                double longitude = cursor.getDouble(indexLng);
                result = new LatLng(latitude, longitude);
            }
        } catch (Exception e) {
            // ignore
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Expects the location string to be a sign-prefixed latitude followed directly by a
     * sign-prefixed longitude, possibly ending in '/'. It splits the string at the longitude's
     * sign.
     */
    public static LatLng getLocationFromVideoFile(String path) throws IOException {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(path);
        String locationMetadata = mediaMetadataRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
        if (locationMetadata == null) {
            mediaMetadataRetriever.release();
            Log.v(TAG, "No location information found in file " + path);
            return null;
        }
        Log.v(TAG, "location: " + locationMetadata);
        // The longitude starts at the last sign character
        int index1 = Math.max(locationMetadata.lastIndexOf('-'), locationMetadata.lastIndexOf('+'));
        // The latitude ends just before the sign, so "+12.5-003.4/" gives lat 12.5 after cutting
        // at index 5.
        float lat = Float.parseFloat(locationMetadata.substring(0, index1));
        // The longitude keeps its sign; any '/' found in the metadata is removed before parsing.
        float lon = Float.parseFloat(locationMetadata.substring(index1).replace("/", ""));
        mediaMetadataRetriever.release();
        return new LatLng(lat, lon);
    }

    /**
     * The retriever is released as soon as the date string has been read, on both paths, so the
     * parsing that follows needs no cleanup.
     */
    public static Date getDateFromVideoFile(String path) throws IOException {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(path);
        String dateMetadata = mediaMetadataRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
        if (dateMetadata == null) {
            mediaMetadataRetriever.release();
            Log.v(TAG, "No date information found in file " + path);
            return null;
        }
        Log.v(TAG, "date: " + dateMetadata);
        mediaMetadataRetriever.release();
        // The pattern reads values such as "20240101T120000.000Z" (X takes the Z letter as well as
        // an offset); any other shape gives null, as absent metadata does.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss.SSSX", Locale.getDefault());
        try {
            return dateFormat.parse(dateMetadata);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
}
