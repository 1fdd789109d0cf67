/*
 * Inline helpers that pass serializers straight into constructors from Cd; ensureInitialized only
 * reads one field and returns nothing.
 */
package app.serializers

import Cd.B_2
import Cd.N_2
import Cd.c_2
import Cd.d0_2
import kotlin.jvm.internal.K_2
import kotlinx.serialization.KSerializer

/**
 * Wraps in N_2 only when descriptor.c() is false.
 */
inline fun KSerializer<*>.nullableSerializer(): KSerializer<*> =
    if (descriptor.c()) this else N_2(this)

inline fun mapSerializer(keySerializer: KSerializer<*>, valueSerializer: KSerializer<*>) =
    B_2(keySerializer, valueSerializer)

inline fun listSerializer(elementSerializer: KSerializer<*>) =
    c_2(elementSerializer)

fun K_2.ensureInitialized() {
    // Only touches the serializer object; nothing is returned.
    d0_2.a
}
