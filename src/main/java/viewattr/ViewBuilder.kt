/*
 * Base for builders that create a view and hold a map from attribute name to setter, used to apply
 * parsed attribute strings to that view.
 */
package viewattr

import android.content.Context
import android.content.res.XmlResourceParser
import android.view.View
import java.util.LinkedHashMap
import kotlin.Pair
import attrsetter.AttributeSetter

abstract class ViewBuilder {
    val attributes = LinkedHashMap<String, AttributeSetter>()

    abstract fun createView(context: Context): View

    fun applyAttributes(
        view: View,
        attributeList: List<Pair<String, String>>
    ) {
        // Pairs are applied in list order, and names with no registered setter are skipped.
        attributeList.forEach { (name, value) ->
            attributes[name]?.setString(view, value)
        }
    }

    companion object {
        var parser: XmlResourceParser? = null
    }
}
