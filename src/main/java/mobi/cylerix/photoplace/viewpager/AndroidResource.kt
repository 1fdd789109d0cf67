package mobi.cylerix.photoplace.viewpager

import android.content.Context

/**
 * A resource id of this app together with its entry name (e.g. a layout id and "skin_basic").
 */
class AndroidResource(context: Context, val identifier: Int) {

    /**
     * Looked up once, at construction; an unknown id throws Resources.NotFoundException here.
     */
    val entryName: String = context.resources.getResourceEntryName(identifier)

    override fun toString(): String {
        return "AndroidResource(identifier=$identifier, entryName=$entryName)"
    }
}
