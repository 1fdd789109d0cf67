/*
 * Stamps a location box into an encoded MP4 and moves the result into place. The ©xyz box is
 * copied from the original video's user data when present, or else built from the given
 * coordinates. It is then added under /moov/udta of the encoded file, with udta created if absent.
 * The box tree is written to output, the encoded file is deleted, and output is renamed into dir
 * under the encoded file's name.
 */
package mobi.cylerix.instaplace.utils;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.UserDataBox;
import com.googlecode.mp4parser.AbstractBox;
import com.googlecode.mp4parser.util.Path;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import mobi.cylerix.instaplace.mp4parser.boxes.XyzBox;

public final class MP4ParserUtils {

    public static boolean addXyzBox(String dir, String originalVideo, String encodedVideo, File output,
                                    double latitude, double longitude, double altitude) throws IOException {

        Logs.appendLog("dir " + dir);
        Logs.appendLog("original " + originalVideo);
        Logs.appendLog("encoded " + encodedVideo);
        Logs.appendLog("output " + output);

        AbstractBox xyzBox = null;

        File fileToBeParsed = new File(encodedVideo);
        String name = fileToBeParsed.getName();

        // reuse the location box of the original video if it has one
        final IsoFile isoFileOriginal = new IsoFile(originalVideo);
        // Falls back to a new box both when the original has no udta and when its udta lacks ©xyz.
        if((UserDataBox) Path.getPath(isoFileOriginal, "/moov/udta") != null) {
            xyzBox = (AbstractBox) Path.getPath(isoFileOriginal, "/moov/udta/\u00A9xyz");
        }
        if(xyzBox == null) {
            xyzBox = new XyzBox(latitude, longitude, altitude);
        }

        UserDataBox userDataBox = null;

        Logs.appendLog(xyzBox.getType() + " " + xyzBox.toString());

        final IsoFile isoFile = new IsoFile(encodedVideo);

        if((UserDataBox) Path.getPath(isoFile, "/moov/udta") != null) {
            userDataBox = (UserDataBox) Path.getPath(isoFile, "/moov/udta");
            userDataBox.addBox(xyzBox);
        } else {
            userDataBox = new UserDataBox();
            userDataBox.addBox(xyzBox);
            isoFile.getMovieBox().addBox(userDataBox);
        }

        final FileOutputStream os = new FileOutputStream(output);
        final FileChannel outputFileChannel = os.getChannel();
        // The encoded file is deleted only after this write and the close calls below.
        isoFile.getBox(outputFileChannel);
        os.close();
        isoFileOriginal.close();
        isoFile.close();

        boolean isDeleted = new File(encodedVideo).delete();

        Logs.appendLog("isDeleted: " + isDeleted);

        // E.g. encoded "/tmp/a.mp4" and dir "/videos" give "/videos/a.mp4"; name was read before
        // the delete.
        File outFile = new File(dir, name);
        boolean isRenamed = output.renameTo(outFile);

        Logs.appendLog("isRenamed: " + isRenamed);

        // True only when both file operations succeed; a failed rename leaves the result at
        // output.
        return isDeleted && isRenamed;
    }
}
