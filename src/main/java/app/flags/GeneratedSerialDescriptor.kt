/*
 * Copies a DescriptorBuilder's per-element lists into parallel arrays at construction, so that
 * entry i of each array describes element i. Lookups by index are array reads, and lookups by name
 * go through a name-to-index map. Equality and the hash depend only on the serial name, the type
 * parameters, the element count, and each element descriptor's serial name and kind. Element
 * names, annotations and optionality do not affect them.
 */
package app.flags

import app.descriptors.DescriptorBase
import app.descriptors.toDescriptorArray
import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * A simple implementation of [SerialDescriptor] interface.
 */
internal class GeneratedSerialDescriptor(
    override val serialName: String,
    override val kind: android.support.v4.media.session.b,
    override val elementsCount: Int,
    typeParameters: List<SerialDescriptor>,
    builder: DescriptorBuilder
) : SerialDescriptor, DescriptorBase {

    override val annotations: List<Annotation> = builder.annotations
    override val elementNames: Set<String>
    private val elementNameArray: Array<String>
    private val elementDescriptors: Array<SerialDescriptor>
    private val elementAnnotations: Array<List<Annotation>>
    private val elementOptionals: BooleanArray
    private val elementIndices: Map<String, Int>
    private val typeParameterDescriptors: Array<SerialDescriptor>
    /**
     * Lazy because the hash walks every element. It is computed on the first hashCode call and
     * reused afterwards.
     */
    private val hashCodeLazy = lazy { hashCodeImpl() }

    init {
        // A HashSet collapses duplicate names. In elementIndices built below, toMap keeps the last
        // index for a repeated name.
        elementNames = builder.elementNames.toHashSet()
        elementNameArray = builder.elementNames.toTypedArray()
        elementDescriptors = builder.elementDescriptors.toDescriptorArray()
        elementAnnotations = builder.elementAnnotations.toTypedArray()
        elementOptionals = builder.elementOptionals.toBooleanArray()
        elementIndices = elementNameArray.withIndex().map { it.value to it.index }.toMap()
        typeParameterDescriptors = typeParameters.toDescriptorArray()
    }

    // -3 is returned for a name that is not an element of this descriptor
    override fun getElementIndex(name: String): Int = elementIndices[name] ?: -3

    /**
     * An index outside 0 until the array length throws ArrayIndexOutOfBoundsException, and so do
     * the accessors that follow.
     */
    override fun getElementName(index: Int): String = elementNameArray[index]

    override fun isElementOptional(index: Int): Boolean = elementOptionals[index]
    override fun getElementDescriptor(index: Int): SerialDescriptor = elementDescriptors[index]

    override fun getElementAnnotations(index: Int): List<Annotation> = elementAnnotations[index]
    override val isNullable: Boolean get() = false
    override val isInline: Boolean get() = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeneratedSerialDescriptor) return false
        if (serialName != other.serialName) return false
        if (!typeParameterDescriptors.contentEquals(other.typeParameterDescriptors)) return false
        if (elementsCount != other.elementsCount) return false
        // Element names are not compared, so two descriptors whose element names differ but whose
        // element types match are equal.
        return (0 until elementsCount)
            .all { elementDescriptors[it].serialName == other.getElementDescriptor(it).serialName &&
                elementDescriptors[it].kind == other.getElementDescriptor(it).kind }
    }

    override fun hashCode(): Int {
        return hashCodeLazy.value
    }

    private fun hashCodeImpl(): Int {
        var result = serialName.hashCode()
        result = 31 * result + typeParameterDescriptors.contentHashCode()
        result = 31 * result + elementsCount
        // Summing the per-element xor values keeps the hash consistent with equals, because it
        // uses only the element serial names and kinds that equals compares.
        result = 31 * result + (0 until elementsCount).sumOf { elementDescriptors[it].serialName.hashCode() xor elementDescriptors[it].kind.hashCode() }
        return result
    }

    /**
     * For serialName "Point" with elements x and y of kotlin.Int, this gives "Point(x: kotlin.Int,
     * y: kotlin.Int)".
     */
    override fun toString(): String = (0 until elementsCount)
        .joinToString(", ", prefix = "$serialName(", postfix = ")") { i -> "${getElementName(i)}: ${getElementDescriptor(i).serialName}" }
}
