/*
 * Serializable marker type; the adapter picks layouts by concrete class.
 */
package mobi.cylerix.photoplace.fragments.stickers.pages

import java.io.Serializable

interface EmojiPageItemData : Serializable {
}
