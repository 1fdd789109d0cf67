/*
 * get() turns bundled JSON assets into one StickerPageData. Each asset is opened through the
 * controller's Context, read as UTF-8 text and decoded into an array. The arrays are combined with
 * AdImageView.flatten, and every element is converted to an ItemData before being packed into a
 * typed array. pageType 0 merges two map files, 1 to 4 load one map file each, and every other
 * value, negatives included, loads eight emoji files. Nothing is cached, so each call rereads and
 * reparses its assets on the calling thread.
 */
package stickers

import android.content.Context
import app.stickers.catalog.StickerPageData
import collections.AdImageView
import collections.CollectionUtils
import items.ItemData
import json.JsonParser
import mobi.cylerix.photoweather.text.Unicode
import app.network.NavigationController
import providers.StickerPageSupplier
import serialization.MapSerializer
import serialization.ObjectRegistry
import serialization.PlaybackState
import app.media.AppContextHolder

// Loads one sticker catalog page from the bundled assets; pageType selects which one.
class StickerCatalogProvider(
    @JvmField val navigationController: NavigationController,
    @JvmField val pageType: Int
) : StickerPageSupplier {

    /**
     * Builds a fresh page on every call; asset open, read and decode failures are not caught here,
     * so they propagate to whoever asks the supplier.
     */
    override fun get(): Any {
        // Branches 0 to 4 share one shape and differ only in which asset names feed the arrays; a
        // new map-based page needs a new numbered branch, since else is taken by the emoji page.
        when (pageType) {
            0 -> {
                val jsonParser = JsonParser.Default
                // The controller's context is cast to Context, so a controller holding anything
                // else fails here with ClassCastException; asset paths are relative to the assets
                // folder and must match exactly, including case.
                val str = String(AppContextHolder.read((navigationController.context as Context).assets.open("stickers_catalog/occasional.json")), Charsets.UTF_8)
                val objectRegistry = ObjectRegistry.INSTANCE
                // Two decoded arrays, occasional then new_year_2020, are listed in that order, so
                // the occasional entries are handed to flatten first.
                val arrays: Array<Array<Map<*, *>>> = arrayOf(
                    jsonParser.decodeFromString(str, PlaybackState(Map::class, MapSerializer(objectRegistry, objectRegistry))),
                    jsonParser.decodeFromString(String(AppContextHolder.read((navigationController.context as Context).assets.open("stickers_catalog/new_year_2020.json")), Charsets.UTF_8), PlaybackState(Map::class, MapSerializer(objectRegistry, objectRegistry)))
                )
                val list = AdImageView.flatten(arrays)
                // Presizes the list from the flattened result, with 10 passed to sizeOrDefault as
                // its fallback argument; this affects capacity only, not contents.
                val arrayList = ArrayList<ItemData>(CollectionUtils.sizeOrDefault(list, 10))
                for (map in list) {
                    // Each raw map becomes an ItemData through NavigationController.toItemData
                    // with this controller; which ItemData subtype comes back depends on that
                    // method, not on this class.
                    arrayList.add(NavigationController.toItemData(navigationController, map as Map<*, *>))
                }
                // Branches 0 to 4 all return the label "first" with 112 as the third argument, so
                // pages built from different map files differ only in their items.
                return StickerPageData("first", arrayList.toTypedArray(), 112)
            }
            1 -> {
                val jsonParser2 = JsonParser.Default
                val str2 = String(AppContextHolder.read((navigationController.context as Context).assets.open("stickers_catalog/autumn.json")), Charsets.UTF_8)
                val objectRegistry2 = ObjectRegistry.INSTANCE
                // A single file's array is still wrapped in an outer array so the same
                // flatten-and-convert steps as branch 0 apply.
                val arrays: Array<Array<Map<*, *>>> = arrayOf(
                    jsonParser2.decodeFromString(str2, PlaybackState(Map::class, MapSerializer(objectRegistry2, objectRegistry2)))
                )
                val list2 = AdImageView.flatten(arrays)
                val arrayList2 = ArrayList<ItemData>(CollectionUtils.sizeOrDefault(list2, 10))
                for (map in list2) {
                    arrayList2.add(NavigationController.toItemData(navigationController, map as Map<*, *>))
                }
                return StickerPageData("first", arrayList2.toTypedArray(), 112)
            }
            2 -> {
                val jsonParser3 = JsonParser.Default
                val str3 = String(AppContextHolder.read((navigationController.context as Context).assets.open("stickers_catalog/timestamps.json")), Charsets.UTF_8)
                val objectRegistry3 = ObjectRegistry.INSTANCE
                val arrays: Array<Array<Map<*, *>>> = arrayOf(
                    jsonParser3.decodeFromString(str3, PlaybackState(Map::class, MapSerializer(objectRegistry3, objectRegistry3)))
                )
                val list3 = AdImageView.flatten(arrays)
                val arrayList3 = ArrayList<ItemData>(CollectionUtils.sizeOrDefault(list3, 10))
                for (map in list3) {
                    arrayList3.add(NavigationController.toItemData(navigationController, map as Map<*, *>))
                }
                return StickerPageData("first", arrayList3.toTypedArray(), 112)
            }
            3 -> {
                val jsonParser4 = JsonParser.Default
                val str4 = String(AppContextHolder.read((navigationController.context as Context).assets.open("stickers_catalog/places.json")), Charsets.UTF_8)
                val objectRegistry4 = ObjectRegistry.INSTANCE
                val arrays: Array<Array<Map<*, *>>> = arrayOf(
                    jsonParser4.decodeFromString(str4, PlaybackState(Map::class, MapSerializer(objectRegistry4, objectRegistry4)))
                )
                val list4 = AdImageView.flatten(arrays)
                val arrayList4 = ArrayList<ItemData>(CollectionUtils.sizeOrDefault(list4, 10))
                for (map in list4) {
                    arrayList4.add(NavigationController.toItemData(navigationController, map as Map<*, *>))
                }
                return StickerPageData("first", arrayList4.toTypedArray(), 112)
            }
            4 -> {
                val jsonParser5 = JsonParser.Default
                val str5 = String(AppContextHolder.read((navigationController.context as Context).assets.open("stickers_catalog/our_images.json")), Charsets.UTF_8)
                val objectRegistry5 = ObjectRegistry.INSTANCE
                val arrays: Array<Array<Map<*, *>>> = arrayOf(
                    jsonParser5.decodeFromString(str5, PlaybackState(Map::class, MapSerializer(objectRegistry5, objectRegistry5)))
                )
                val list5 = AdImageView.flatten(arrays)
                val arrayList5 = ArrayList<ItemData>(CollectionUtils.sizeOrDefault(list5, 10))
                for (map in list5) {
                    arrayList5.add(NavigationController.toItemData(navigationController, map as Map<*, *>))
                }
                return StickerPageData("first", arrayList5.toTypedArray(), 112)
            }
            else -> {
                val jsonParser6 = JsonParser.Default
                // Emoji file names contain spaces and an ampersand and are opened verbatim;
                // renaming an asset means changing the literal here.
                val str6 = String(AppContextHolder.read((navigationController.context as Context).assets.open("stickers_catalog/emoji/Smileys & People.json")), Charsets.UTF_8)
                // Emoji files decode with Unicode.serializer() into Unicode values rather than
                // maps, eight category files in the order listed.
                val arrays: Array<Array<Unicode>> = arrayOf(
                    jsonParser6.decodeFromString(str6, PlaybackState(Unicode::class, Unicode.serializer())),
                    jsonParser6.decodeFromString(String(AppContextHolder.read((navigationController.context as Context).assets.open("stickers_catalog/emoji/Animals & Nature.json")), Charsets.UTF_8), PlaybackState(Unicode::class, Unicode.serializer())),
                    jsonParser6.decodeFromString(String(AppContextHolder.read((navigationController.context as Context).assets.open("stickers_catalog/emoji/Food & Drink.json")), Charsets.UTF_8), PlaybackState(Unicode::class, Unicode.serializer())),
                    jsonParser6.decodeFromString(String(AppContextHolder.read((navigationController.context as Context).assets.open("stickers_catalog/emoji/Travel & Places.json")), Charsets.UTF_8), PlaybackState(Unicode::class, Unicode.serializer())),
                    jsonParser6.decodeFromString(String(AppContextHolder.read((navigationController.context as Context).assets.open("stickers_catalog/emoji/Activities.json")), Charsets.UTF_8), PlaybackState(Unicode::class, Unicode.serializer())),
                    jsonParser6.decodeFromString(String(AppContextHolder.read((navigationController.context as Context).assets.open("stickers_catalog/emoji/Objects.json")), Charsets.UTF_8), PlaybackState(Unicode::class, Unicode.serializer())),
                    jsonParser6.decodeFromString(String(AppContextHolder.read((navigationController.context as Context).assets.open("stickers_catalog/emoji/Symbols.json")), Charsets.UTF_8), PlaybackState(Unicode::class, Unicode.serializer())),
                    jsonParser6.decodeFromString(String(AppContextHolder.read((navigationController.context as Context).assets.open("stickers_catalog/emoji/Flags.json")), Charsets.UTF_8), PlaybackState(Unicode::class, Unicode.serializer()))
                )
                val list6 = AdImageView.flatten(arrays)
                val arrayList6 = ArrayList<ItemData>(CollectionUtils.sizeOrDefault(list6, 10))
                for (unicode in list6) {
                    // Emoji skip the controller: each Unicode is wrapped directly in
                    // UnicodeEmojiItemData, so toItemData never sees emoji entries.
                    arrayList6.add(UnicodeEmojiItemData(unicode as Unicode))
                }
                // The emoji page uses the label "third" and 64 instead of "first" and 112.
                return StickerPageData("third", arrayList6.toTypedArray(), 64)
            }
        }
    }
}
