/*
 * Builds output File locations for photos, GIFs and videos on external storage, mostly in a
 * PhotoPlace folder under the public Pictures or Movies directory, through ExternalStorage. Each
 * static method creates its own ExternalStorage and builds a file name. An IOException is printed
 * and turned into a null return, so callers must check for null. getDirectory is the only instance
 * method and builds its path directly from Environment.
 */
package mobi.cylerix.photoplace.model;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mobi.cylerix.commonandroid.util.ExternalStorage;
import mobi.cylerix.photoplace.application.PhotoPlaceApplication;
import mobi.cylerix.photoplace.data.repository.Settings;

public class Files {
    public static final String APP_NAME = "PhotoPlace";

    /**
     * A fixed name, so every call of getPhotoTempFile points at the same file rather than a new
     * one.
     */
    private static final String PHOTO_TEMP_FILE = "last_taken_photo.jpg";

    private String lastTakenPicture = "";

    public static File getPhotoTempFile(Context context) {
        ExternalStorage externalStorage = new ExternalStorage();
        File outputFile;

        try {
            // Tries the app's private Pictures directory first; the public PhotoPlace folder is
            // used only if this throws.
            File outputDir = externalStorage.getPrivateDir(context, Environment.DIRECTORY_PICTURES);
            outputFile = externalStorage.getFile(outputDir, PHOTO_TEMP_FILE);

        } catch (IOException e) {
            e.printStackTrace();

            try {
                File pictureDir = externalStorage.getPublicDir(Environment.DIRECTORY_PICTURES);
                String outputDir = pictureDir.getPath() + File.separator + APP_NAME;
                outputFile = externalStorage.getFile(outputDir, PHOTO_TEMP_FILE);

            } catch (IOException e1) {
                e1.printStackTrace();
                // Null only when both the private and the public location throw IOException.
                outputFile = null;
            }
        }

        return outputFile;
    }

    public static File getPhotoFile(Context context) {
        // The application context must be a PhotoPlaceApplication, or this cast throws
        // ClassCastException.
        Settings settings = ((PhotoPlaceApplication) context.getApplicationContext()).getSettings();
        ExternalStorage externalStorage = new ExternalStorage();
        File outputFile;

        try {
            // The timestamp resolves to seconds, so two calls within the same second produce the
            // same file name.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            // A setting of -1 selects PNG; any other value selects JPG.
            String photoFormat = settings.getFormatAndQuality() == -1 ? "png" : "jpg";
            File pictureDir = externalStorage.getPublicDir(Environment.DIRECTORY_PICTURES);
            String outputDir = pictureDir.getPath() + File.separator + APP_NAME;
            outputFile = externalStorage.getFile(outputDir, "IMG_" + timeStamp + "." + photoFormat);

        } catch (IOException e) {
            e.printStackTrace();
            outputFile = null;
        }

        return outputFile;
    }

    public static File getGifFile() {
        ExternalStorage externalStorage = new ExternalStorage();
        File outputFile;

        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            File pictureDir = externalStorage.getPublicDir(Environment.DIRECTORY_PICTURES);
            String outputDir = pictureDir.getPath() + File.separator + APP_NAME;
            outputFile = externalStorage.getFile(outputDir, "IMG_" + timeStamp + "." + "gif");

        } catch (IOException e) {
            e.printStackTrace();
            outputFile = null;
        }

        return outputFile;
    }

    public static File getVideoFile() {
        ExternalStorage externalStorage = new ExternalStorage();
        File outputFile;

        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            // Uses the public Movies directory, not Pictures, despite the variable name.
            File pictureDir = externalStorage.getPublicDir(Environment.DIRECTORY_MOVIES);
            String outputDir = pictureDir.getPath() + File.separator + APP_NAME;
            outputFile = externalStorage.getFile(outputDir, "VID_" + timeStamp + "." + "mp4");

        } catch (IOException e) {
            e.printStackTrace();
            outputFile = null;
        }

        return outputFile;
    }


    /**
     * <h3>Returns the directory for the given file type; every type currently maps to the gif frames folder</h3>
     */
    public File getDirectory(FileTypes type) {

        String dir;

        switch (type) {
            case GIF_FRAME:
            default:
                dir = "gif_frames";
                break;
        }

        String directory = Environment.DIRECTORY_PICTURES;
        // Resolves to <public Pictures>/PhotoPlace/gif_frames.
        File file = new File(Environment.getExternalStoragePublicDirectory(directory), APP_NAME + "/" + dir);
        if(!file.exists()) {
            // The mkdirs result is ignored, so callers cannot tell whether the directory now
            // exists.
            file.mkdirs();
        }

        return file;
    }

}
