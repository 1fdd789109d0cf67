/*
 * Removes shared media both from the MediaStore index and from disk. deleteFile handles one path
 * and deleteFiles a whole directory. Both return silently on a null context or an empty path. Both
 * go through deleteFileFromDatabase, which picks the image or video table from the type code and
 * deletes rows whose DATA column equals the path.
 */
package mobi.cylerix.photoplace.tools.share;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.cylerix.photoplace.util.ExternalStorage;

public class Database {

    protected void deleteFile(Context context, int typeFile, String pathOut) {
        if (context == null) {
            return;
        }
        if (pathOut == null || pathOut.length() == 0) {
            return;
        }
        // The MediaStore row is removed first, then the file itself if it still exists; neither
        // result is checked.
        deleteFileFromDatabase(context, typeFile, pathOut);
        File temporary = new File(pathOut);
        if (temporary.exists()) {
            temporary.delete();
        }
    }

    protected void deleteFiles(Context context, int typeFile, String path) {
        if (context == null) {
            return;
        }
        if (path == null || path.length() == 0) {
            return;
        }
        ArrayList<String> paths = ExternalStorage.getFilesPaths(path);
        // A directory with no listed files is left on disk, because this return comes before the
        // recursive delete.
        if (paths == null || paths.size() == 0) {
            return;
        }
        for (String pathOut : paths) {
            deleteFileFromDatabase(context, typeFile, pathOut);
        }
        File temporary = new File(path);
        if (temporary.exists()) {
            ExternalStorage.deleteRecursive(temporary);
        }
    }

    private int deleteFileFromDatabase(Context context, int typeFile, String pathOut) {
        Uri contentUri = null;
        String selection = "";
        List<String> where = new ArrayList<>();
        String args[] = new String[where.size()];

        // types 0 and 1 are stored as images, 2 and 3 as videos
        switch (typeFile) {
            case 0:
            case 1:
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                selection = MediaStore.MediaColumns.DATA + " = ?";
                where.add(pathOut);
                break;
            case 2:
            case 3:
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                selection = MediaStore.MediaColumns.DATA + " = ?";
                where.add(pathOut);
                break;
        }
        // args starts as an empty array, and toArray returns one sized to hold the single path,
        // matching the one ? placeholder in the selection.
        args = where.toArray(args);
        return context.getContentResolver().delete(
                contentUri,
                selection,
                args
        );
    }
}
