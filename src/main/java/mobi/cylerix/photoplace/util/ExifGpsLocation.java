/*
 * Writes a Location's latitude and longitude into an image file's EXIF GPS tags as degree, minute
 * and second rationals with hemisphere letters. convert reuses one StringBuilder field, so calls
 * on the same instance must not overlap across threads.
 */
package mobi.cylerix.photoplace.util;

import android.location.Location;
import android.media.ExifInterface;

import java.io.IOException;

public class ExifGpsLocation {

    private StringBuilder mStringBuilder;

    public ExifGpsLocation() {
        mStringBuilder = new StringBuilder(20);
    }

    public void write(String path, Location location) {
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(path);
        } catch (IOException exception) {
            Console.exception(getClass(), exception);
        }
        // If the file can't be opened or location is null, nothing is written; saveAttributes
        // rewrites the file with the new tags.
        if (exifInterface != null && location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, convert(latitude));
            exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitudeRef(latitude));
            exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, convert(longitude));
            exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitudeRef(longitude));
            try {
                exifInterface.saveAttributes();
            } catch (IOException exception) {
                Console.exception(getClass(), exception);
            }
        }
    }

    public String convert(double value){
        // The sign is dropped here, and the ref letter carries it instead. E.g. 52.2297 gives 52
        // degrees, then 13.782 gives 13 minutes and 46.92 seconds, so the result is
        // "52/1,13/1,46920/1000".
        value = Math.abs(value);

        int degrees = (int) value;
        value = value * 60 - degrees * 60.0;

        int minutes = (int) value;
        value = value * 60 - minutes * 60.0;

        int seconds = (int) (value * 1000);

        mStringBuilder.setLength(0);
        mStringBuilder.append(degrees);
        mStringBuilder.append("/1,");
        mStringBuilder.append(minutes);
        mStringBuilder.append("/1,");
        mStringBuilder.append(seconds);
        mStringBuilder.append("/1000");

        return mStringBuilder.toString();
    }

    public String latitudeRef(double latitude){
        // Zero counts as north here, and as east in longitudeRef.
        return (latitude < 0.0d) ?  "S" : "N";
    }

    public String longitudeRef(double longitude){
        return (longitude < 0.0d) ?  "W" : "E";
    }
}
