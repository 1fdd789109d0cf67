/*
 * Holds one string-keyed map whose use depends on the constructor mode. Mode 1 fills it with view
 * builders that createView looks up by LayoutSpec.type, while other modes start empty and act as a
 * cache of MutableLiveData place lists that entryFor creates on demand and snapshot copies out.
 * PlaceRepository uses mode 0, and snapshot casts every value to MutableLiveData, so it only fits
 * stores filled through entryFor. createView shares one layout parser, held on ViewBuilder, across
 * all stores.
 */
package app.places.data

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.MutableLiveData
import mobi.cylerix.photowheater.R
import mobi.cylerix.photoplace.data.places.PlaceData
import viewattr.BooleanAttrSetter
import viewattr.ColorAttrSetter
import viewattr.DefaultViewBuilder
import viewattr.DrawableAttrSetter
import viewattr.GravityViewSetter
import viewattr.ImageViewBuilder
import viewattr.LineCountAttrSetter
import viewattr.StringAttrSetter
import viewattr.TextAttrSetter
import viewattr.TextViewBuilder
import viewattr.ViewBuilder
import viewspec.LayoutSpec

class PlaceStore(mode: Int) {

    val entries: LinkedHashMap<String, Any>

    init {
        // Mode 1 registers the view builders per layout type; other modes start empty
        when (mode) {
            1 -> {
                val linkedHashMap = LinkedHashMap<String, Any>()
                this.entries = linkedHashMap
                linkedHashMap.put("View", DefaultViewBuilder())
                linkedHashMap.put("TextView", TextViewBuilder())
                linkedHashMap.put("ImageView", ImageViewBuilder(1))
                // CompoundView reuses an ImageViewBuilder(0) and adds text attribute setters to
                // its map, so one builder handles both an image source and text attributes by
                // name.
                val compoundBuilder: ViewBuilder = ImageViewBuilder(0)
                val setters = compoundBuilder.attributeSetters
                setters.put("src", DrawableAttrSetter(0))
                setters.put("textSize", TextAttrSetter(2))
                setters.put("textColor", ColorAttrSetter(0))
                setters.put("text", StringAttrSetter(0))
                setters.put("textAllCaps", BooleanAttrSetter(2))
                setters.put("textGravity", GravityViewSetter())
                setters.put("autoSizeTextType", StringAttrSetter(1))
                setters.put("font", TextAttrSetter(3))
                setters.put("maxLines", LineCountAttrSetter(1))
                setters.put("lines", LineCountAttrSetter(0))
                setters.put("prefix", TextAttrSetter(0))
                setters.put("suffix", TextAttrSetter(1))
                setters.put("singleLine", BooleanAttrSetter(0))
                setters.put("includeFontPadding", BooleanAttrSetter(1))
                linkedHashMap.put("CompoundView", compoundBuilder)
            }
            else -> {
                val linkedHashMap = LinkedHashMap<String, Any>()
                this.entries = linkedHashMap
            }
        }
    }

    fun snapshot(): LinkedHashMap<String, List<PlaceData>> {
        val map = LinkedHashMap<String, List<PlaceData>>()
        for (element in this.entries.entries) {
            // A key whose LiveData was never set still appears in the snapshot, with an empty
            // list.
            val value: List<PlaceData> =
                (element.value as MutableLiveData<List<PlaceData>>).value ?: emptyList()
            // Copies each list so the snapshot is detached from the live entries
            val places = value.map { it }
            map.put(element.key, places)
        }
        return map
    }

    /**
     * Creates and stores the LiveData on first request so every later call for the same key
     * returns the same object, letting observers attach before applyMap publishes values.
     */
    fun entryFor(key: String): MutableLiveData<List<PlaceData>> {
        val entries = this.entries
        var existing = entries.get(key)
        if (existing == null) {
            val newCache = MutableLiveData<List<PlaceData>>()
            entries.put(key, newCache)
            existing = newCache
        }
        return existing as MutableLiveData<List<PlaceData>>
    }

    fun createView(context: Context, layout: LayoutSpec, parent: FrameLayout): View? {
        // A missing type, or an entry that is not a ViewBuilder, makes createView return null.
        val builder = this.entries.get(layout.type) as? ViewBuilder
        var view: View? = null
        if (builder != null) {
            val instance = builder.createView(context)
            // Double-checked locking: the outer check skips the lock once the parser is set, and
            // the inner one stops two threads from both loading it.
            if (ViewBuilder.layoutParser == null) {
                synchronized(ViewBuilder::class.java) {
                    if (ViewBuilder.layoutParser == null) {
                        ViewBuilder.layoutParser =
                            parent.resources.getLayout(R.layout.activity_main)
                        try {
                            // Loop through tokens until START_TAG
                            while (true) {
                                val tokenType: Int? = ViewBuilder.layoutParser?.nextToken()
                                if (tokenType != null && tokenType == 2) {
                                    break
                                }
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            // Layout params come from the attributes of the first start tag of activity_main, so
            // every created view gets the same params whatever its LayoutSpec says.
            val params = parent.generateLayoutParams(ViewBuilder.layoutParser)
            instance.setLayoutParams(params)
            builder.applyAttributes(instance, layout.attributes)
            view = instance
        }
        return view
    }
}
