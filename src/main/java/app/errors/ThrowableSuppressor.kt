/*
 * Adds one throwable to another as suppressed by calling Throwable.addSuppressed through
 * reflection. SuppressedMethodHolder looks the Method up once, on first use, and if no public
 * addSuppressed(Throwable) exists it stays null and addSuppressed silently does nothing.
 */
package app.errors

import java.lang.reflect.Method

open class ThrowableSuppressor() {

    constructor(i: Int) : this()

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        val method: Method? = SuppressedMethodHolder.addSuppressedMethod
        method?.invoke(cause, exception)
    }

    object SuppressedMethodHolder {
        val addSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.methods

            addSuppressedMethod = methods.firstOrNull { method ->
                method.name == "addSuppressed" &&
                        method.parameterTypes.size == 1 &&
                        method.parameterTypes[0] == Throwable::class.java
            }

            methods.firstOrNull { method ->
                method.name == "getSuppressed"
            }
        }
    }
}
