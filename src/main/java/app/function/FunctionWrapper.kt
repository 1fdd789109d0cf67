/*
 * Keeps a no-argument function as q_2, cast once in init, so a function of another type throws
 * ClassCastException at construction.
 */
package app.function

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.q_2

class FunctionWrapper(kFunction0: Function0<*>) {
    
    @JvmField
    val function: q_2
    
    init {
        function = kFunction0 as q_2
    }
}
