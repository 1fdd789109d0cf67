/*
 * Stands in for an enum entries list during Java serialization: it keeps only the array's enum
 * class, and on deserialization hands that class's constants to n.j.
 */
package app.collections

import com.facebook.appevents.n
import java.io.Serializable

class EnumEntriesSerialized(entries: Array<out Enum<*>>) : Serializable {

    @JvmField
    val enumClass: Class<*> = entries.javaClass.componentType!!

    // Rebuilds the entries list from the enum class's constants.
    @Suppress("UNCHECKED_CAST")
    private fun readResolve(): Any {
        val enumConstants = enumClass.enumConstants
        return n.j(enumConstants as Array<Enum<*>>)
    }

    companion object {
        private const val serialVersionUID: Long = 0L
    }
}
