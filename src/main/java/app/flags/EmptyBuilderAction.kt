/*
 * A singleton builder action that leaves the ClassSerialDescriptorBuilder unchanged.
 */
package app.flags

import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder

object EmptyBuilderAction : (ClassSerialDescriptorBuilder) -> Unit {
    override fun invoke(builder: ClassSerialDescriptorBuilder) {
    }
}
