/*
 * Lets a host hand out its StickerManager to code that needs one.
 */
package mobi.cylerix.photoplace.fragments.stickers

interface
StickerManagerProvider
{

    fun
    getStickerManager(): StickerManager
}
