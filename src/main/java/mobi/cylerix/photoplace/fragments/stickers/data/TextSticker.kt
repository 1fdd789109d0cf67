package mobi.cylerix.photoplace.fragments.stickers.data

/**
 * A sticker showing a text of the user's, set into its view's child with the id text.
 */
class TextSticker : Sticker() {
    /**
     * Starts null, so a sticker can exist before any text is set.
     */
    var text: String? = null
}
