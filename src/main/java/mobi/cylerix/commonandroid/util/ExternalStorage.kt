package mobi.cylerix.commonandroid.util

import android.content.Context
import android.os.Environment
import java.io.File
import java.io.IOException

/**
 * Helper for accessing external storage directories and files.
 */
class ExternalStorage {

    /**
     * Returns the only primary shared/external storage directory.
     * @see [Environment.getExternalStorageDirectory]
     * @return File object
     */
    fun getPublicDir(): File {
        return Environment.getExternalStorageDirectory()
    }

    /**
     * Returns one of the shared/external storage directories where
     * files of a particular type should be placed.
     * @see [Environment.getExternalStoragePublicDirectory]
     * @return File object
     */
    fun getPublicDir(type: String): File {
        return Environment.getExternalStoragePublicDirectory(type)
    }

    /**
     * Returns the only primary external storage directory for files
     * where a given application's files will be stored. The files
     * will be automatically deleted when the app is uninstalled.
     * @see [Context.getExternalFilesDir]
     * @return File object
     */
    fun getPrivateDir(context: Context): File? {
        return context.getExternalFilesDir(null)
    }

    /**
     * Returns an app-specific directory on one of the external storage
     * devices where a given application's files should be placed.
     * @see [Context.getExternalFilesDir]
     * @return File object, or the internal files directory if the external one is unavailable
     */
    fun getPrivateDir(context: Context, type: String): File {
        // Falls back to internal storage, so unlike the one-argument overload it never returns
        // null.
        return context.getExternalFilesDir(type) ?: context.filesDir
    }

    /**
     * Returns file located in the path.
     * File will be created recursively in case when path does not exists.
     */
    @Throws(IOException::class)
    fun getFile(path: File, name: String): File {
        // If the directory exists, the returned File is not created and may not exist on disk.
        // Otherwise the directories and an empty file are created, and IOException is thrown if
        // either step fails.
        if (path.exists()) return File(path, name)
        else {
            if (path.mkdirs()) File(path, name).run {
                if (!exists() && !createNewFile())
                    throw IOException()
            }
            else throw IOException()
        }
        return File(path, name)
    }

    /**
     * Returns file located in the path.
     * File will be created recursively in case when path does not exists.
     */
    @Throws(IOException::class)
    fun getFile(pathname: String, name: String): File {
        // Same rules as the File overload, with the directory given as a path string.
        val path = File(pathname)
        if (path.exists()) return File(path, name)
        else {
            if (path.mkdirs()) File(path, name).run {
                if (!exists() && !createNewFile())
                    throw IOException()
            }
            else throw IOException()
        }
        return File(path, name)
    }
}
