// Stand-in for ffmpeg4android's file helpers (see IFFmpegRemoteServiceBridge).
package com.netcompss.ffmpeg4android;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class FileUtils {
    private FileUtils() {
    }

    public static boolean checkIfFileExistAndNotEmpty(String path) {
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    public static boolean checkIfFolderExists(String path) {
        return new File(path).isDirectory();
    }

    public static boolean createFolder(String path) {
        return new File(path).mkdirs();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /** Copies the file into the folder under its own name; false if it can't. */
    public static boolean copyFileToFolder(String path, String folder) {
        File file = new File(path);
        try {
            Files.copy(file.toPath(), new File(folder, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
