/*
 * Builds the pages of a sticker catalog from JSON files in the app's assets, with one page per
 * entry in a list of getters. Each getter parses its asset files with one shared Gson instance
 * only when getItem asks for its position, and it parses them again on every call because nothing
 * is cached. Image entries become asset image items, text entries become text view items, and the
 * emoji category files become Unicode emoji items. Two clock checks move seasonal content to the
 * front: the one at construction adds a whole page at index 0, and the other runs inside the first
 * page's getter on each call.
 */
package mobi.cylerix.photoplace.fragments.stickers.impl

import android.content.Context

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader

import java.io.InputStreamReader

import mobi.cylerix.commonjava.base.Getter
import mobi.cylerix.commonjava.text.Unicode
import mobi.cylerix.photoplace.fragments.stickers.catalog.EmojiCatalogDataProvider
import mobi.cylerix.photoplace.fragments.stickers.catalog.EmojiCatalogItemData
import mobi.cylerix.photoplace.fragments.stickers.data.AssetImageItemData
import mobi.cylerix.photoplace.fragments.stickers.data.TextViewItemData
import mobi.cylerix.photoplace.fragments.stickers.data.UnicodeEmojiItemData

class EmojiCatalogDataProviderImpl(private val context: Context) : EmojiCatalogDataProvider {

    /**
     * Shared by every getter; the TypeToken objects below let Gson keep the generic Map element
     * type, while the Unicode files use a plain array class instead.
     */
    private val gson: Gson = GsonBuilder().create()

    /**
     * Page order follows list order: occasional (with the optional seasonal set), autumn,
     * timestamps, places, our_images, then the Unicode emoji page, which gives positions 0 to 5
     * unless init inserts another page in front.
     */
    private val itemList = mutableListOf<Getter<EmojiCatalogItemData>>(

        object : Getter<EmojiCatalogItemData> {
            // Reads occasional.json into a one-element list of arrays and may insert a second
            // array before it, then flattens them so that the seasonal entries come before the
            // occasional ones on a single page. Each JSON entry must be an object whose values are
            // strings.
            override fun get() = gson.let { gson ->
                context.let { context ->
                    EmojiCatalogItemData(
                        "unknown",
                        mutableListOf<Array<Map<String, String>>>(
                            gson.fromJson(
                                JsonReader(InputStreamReader(
                                    context.assets.open("stickers_catalog/occasional.json")
                                )),
                                object : TypeToken<Array<Map<String, String>>>() {}.type
                            )
                        ).apply {
                            // Seasonal set shown first once the given time has passed
                            if (System.currentTimeMillis() > 1577707200000)
                                // Inserted at index 0 rather than appended, so after flatten() the
                                // seasonal entries fill the start of the page; because the clock
                                // is read on every get(), the same provider can change this page's
                                // content once the time passes.
                                add(
                                    0,
                                    gson.fromJson(
                                        JsonReader(InputStreamReader(
                                            context.assets.open("stickers_catalog/new_year_2020.json")
                                        )),
                                        object : TypeToken<Array<Map<String, String>>>() {}.type
                                    )
                                )
                        }.toTypedArray().flatten().map {
                            // Requires the src, width and height keys: getValue throws
                            // NoSuchElementException when one is absent, and toInt throws
                            // NumberFormatException unless width and height are whole decimal
                            // numbers such as "256".
                            AssetImageItemData(
                                it.getValue("src"),
                                it.getValue("width").toInt(),
                                it.getValue("height").toInt()
                            )
                        }.toTypedArray(),
                        112
                    )
                }
            }
        },
        object : Getter<EmojiCatalogItemData> {
            // Autumn page: one asset file whose entries are mapped to image items the same way as
            // on the first page, with no clock check.
            override fun get() = gson.let { gson ->
                context.let { context ->
                    EmojiCatalogItemData(
                        "unknown",
                        gson.fromJson<Array<Map<String, String>>>(
                            JsonReader(InputStreamReader(
                                context.assets.open("stickers_catalog/autumn.json")
                            )),
                            object : TypeToken<Array<Map<String, String>>>() {}.type
                        ).map {
                            // One bad entry makes the whole get() call fail; it is not skipped.
                            AssetImageItemData(
                                it.getValue("src"),
                                it.getValue("width").toInt(),
                                it.getValue("height").toInt()
                            )
                        }.toTypedArray(),
                        112
                    )
                }
            }
        },
        object : Getter<EmojiCatalogItemData> {
            // Timestamps page: each parsed string map is passed whole to the text item, so
            // TextViewItemData decides which keys it needs, not this code.
            override fun get() = gson.let { gson ->
                context.let { context ->
                    EmojiCatalogItemData(
                        "unknown",
                        gson.fromJson<Array<Map<String, String>>>(
                            JsonReader(InputStreamReader(
                                context.assets.open("stickers_catalog/timestamps.json")
                            )),
                            object : TypeToken<Array<Map<String, String>>>() {}.type
                        ).map {
                            TextViewItemData(it)
                        }.toTypedArray(),
                        112
                    )
                }
            }
        },
        object : Getter<EmojiCatalogItemData> {
            // Places page, built from whole string maps like the timestamps page.
            override fun get() = gson.let { gson ->
                context.let { context ->
                    EmojiCatalogItemData(
                        "unknown",
                        gson.fromJson<Array<Map<String, String>>>(
                            JsonReader(InputStreamReader(
                                context.assets.open("stickers_catalog/places.json")
                            )),
                            object : TypeToken<Array<Map<String, String>>>() {}.type
                        ).map {
                            TextViewItemData(it)
                        }.toTypedArray(),
                        112
                    )
                }
            }
        },
        object : Getter<EmojiCatalogItemData> {
            // Built from our_images.json with the same image mapping and key rules as the autumn
            // page.
            override fun get() = gson.let { gson ->
                context.let { context ->
                    EmojiCatalogItemData(
                        "unknown",
                        gson.fromJson<Array<Map<String, String>>>(
                            JsonReader(InputStreamReader(
                                context.assets.open("stickers_catalog/our_images.json")
                            )),
                            object : TypeToken<Array<Map<String, String>>>() {}.type
                        ).map {
                            AssetImageItemData(
                                it.getValue("src"),
                                it.getValue("width").toInt(),
                                it.getValue("height").toInt()
                            )
                        }.toTypedArray(),
                        112
                    )
                }
            }
        },
        object : Getter<EmojiCatalogItemData> {
            // Emoji page: eight category files are read in the order listed and joined, so the
            // category order on the page follows this list. Each file must be a JSON array that
            // Gson can bind to Unicode. Unlike every other page, it passes 64 instead of 112 as
            // the last argument.
            override fun get() = gson.let { gson ->
                context.let { context ->
                    EmojiCatalogItemData(
                        "unknown",
                        gson.let { gson ->
                            arrayOf<Array<Unicode>>(
                                gson.fromJson(
                                    JsonReader(InputStreamReader(
                                        context.assets.open("stickers_catalog/emoji/Smileys & People.json")
                                    )),
                                    Array<Unicode>::class.java
                                ),
                                gson.fromJson(
                                    JsonReader(InputStreamReader(
                                        context.assets.open("stickers_catalog/emoji/Animals & Nature.json")
                                    )),
                                    Array<Unicode>::class.java
                                ),
                                gson.fromJson(
                                    JsonReader(InputStreamReader(
                                        context.assets.open("stickers_catalog/emoji/Food & Drink.json")
                                    )),
                                    Array<Unicode>::class.java
                                ),
                                gson.fromJson(
                                    JsonReader(InputStreamReader(
                                        context.assets.open("stickers_catalog/emoji/Travel & Places.json")
                                    )),
                                    Array<Unicode>::class.java
                                ),
                                gson.fromJson(
                                    JsonReader(InputStreamReader(
                                        context.assets.open("stickers_catalog/emoji/Activities.json")
                                    )),
                                    Array<Unicode>::class.java
                                ),
                                gson.fromJson(
                                    JsonReader(InputStreamReader(
                                        context.assets.open("stickers_catalog/emoji/Objects.json")
                                    )),
                                    Array<Unicode>::class.java
                                ),
                                gson.fromJson(
                                    JsonReader(InputStreamReader(
                                        context.assets.open("stickers_catalog/emoji/Symbols.json")
                                    )),
                                    Array<Unicode>::class.java
                                ),
                                gson.fromJson(
                                    JsonReader(InputStreamReader(
                                        context.assets.open("stickers_catalog/emoji/Flags.json")
                                    )),
                                    Array<Unicode>::class.java
                                )
                            ).flatten().map {
                                // One item per Unicode value, with no boundary kept between
                                // categories; for example, if the first file holds 3 entries, the
                                // second file's first entry lands at index 3.
                                UnicodeEmojiItemData(it)
                            }.toTypedArray()
                        },
                        64
                    )
                }
            }
        }
    )

    /**
     * Must stay below the itemList declaration, because Kotlin runs property initializers and init
     * blocks in text order and itemList would not yet be set if this block came first.
     */
    init {
        // Seasonal catalog page put first once the given time has passed
        if (System.currentTimeMillis() > 1576843200000)
            // The clock is checked only once, at construction. Inserting at 0 shifts every other
            // page by one: before the time, the count is 6 and position 0 is the occasional page;
            // after it, the count is 7 and position 0 is this page.
            itemList.add(
                0,
                object : Getter<EmojiCatalogItemData> {
                    // Seasonal page built from winter_2019.json with the same mapping as the
                    // autumn page.
                    override fun get() = gson.let { gson ->
                        context.let { context ->
                            EmojiCatalogItemData(
                                "unknown",
                                gson.fromJson<Array<Map<String, String>>>(
                                    JsonReader(InputStreamReader(
                                        context.assets.open("stickers_catalog/winter_2019.json")
                                    )),
                                    object : TypeToken<Array<Map<String, String>>>() {}.type
                                ).map {
                                    AssetImageItemData(
                                        it.getValue("src"),
                                        it.getValue("width").toInt(),
                                        it.getValue("height").toInt()
                                    )
                                }.toTypedArray(),
                                112
                            )
                        }
                    }
                }
            )
    }

    /**
     * Runs the getter for the position, which opens and parses its assets on the calling thread
     * each time. A position outside 0 until getCount() throws IndexOutOfBoundsException, and a
     * missing asset shows up here as an IOException, not at construction.
     */
    override fun getItem(
        position: Int
    ) = itemList[position].get()

    /**
     * Counts pages, not stickers: 6 or 7, depending on the check in init.
     */
    override fun getCount() = itemList.size
}
