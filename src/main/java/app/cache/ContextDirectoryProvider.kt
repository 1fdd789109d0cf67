/*
 * Returns a directory picked by index: 0 and 1 give the app cache directory, 2 the SECONDARY
 * ContextFiles directory, and any other index the PRIMARY one.
 */
package app.cache

import android.content.Context
import files.ContextFiles
import kotlin.jvm.functions.Function0
import storage.DirectoryType
import util.Utils

class ContextDirectoryProvider(
    val context: Context,
    val index: Int,
) : Function0<Any?> {
    override fun invoke(): Any? = when (index) {
        0, 1 -> {
            val configs = Utils.BITMAP_CONFIGS
            val cacheDir = context.cacheDir
            checkNotNull(cacheDir) { "cacheDir == null" }
            // The mkdirs result is ignored, so an existing directory is returned unchanged.
            cacheDir.mkdirs()
            cacheDir
        }

        2 -> ContextFiles.resolve(context, DirectoryType.SECONDARY)
        else -> ContextFiles.resolve(context, DirectoryType.PRIMARY)
    }
}
