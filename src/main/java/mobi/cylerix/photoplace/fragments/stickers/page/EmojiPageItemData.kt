/*
 * Common type of all sticker-page items, made Serializable for transport.
 */
package mobi.cylerix.photoplace.fragments.stickers.page

import java.io.Serializable

/**
 * The adapter handles only four implementations: text, asset image, raw image and unicode emoji.
 */
interface EmojiPageItemData : Serializable
