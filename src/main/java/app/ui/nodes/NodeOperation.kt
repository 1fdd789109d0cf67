/*
 * Base for invocable node operations; each carries groupKey and dataKey, which default to 0, and
 * subclasses supply invoke.
 */
package app.ui.nodes

import execution.ExecutionContext
import fragments.FragmentTagManager
import app.sort.ButtonStateHolder

abstract class NodeOperation(
    val groupKey: Int = 0,
    val dataKey: Int = 0,
) {
    abstract operator fun invoke(
        arguments: OperationArguments,
        manager: FragmentTagManager,
        holder: ButtonStateHolder,
        context: ExecutionContext,
    )

    open fun intParameterString(value: Int): String = "IntParameter($value)"

    open fun objectParameterString(value: Int): String = "ObjectParameter($value)"

    /**
     * Returns the subclass's simple name, or an empty string when it has none.
     */
    final override fun toString(): String = this::class.simpleName ?: ""
}
