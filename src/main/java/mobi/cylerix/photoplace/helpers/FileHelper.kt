package mobi.cylerix.photoplace.helpers

import java.io.File

object FileHelper {

    /**
     * True when the path names an existing file that this process can read; false for null.
     */
    fun canRead(path: String?): Boolean {
        // A directory or an unreadable file gives false, just like a missing path.
        return path != null && File(path).let { it.isFile && it.canRead() }
    }
}
