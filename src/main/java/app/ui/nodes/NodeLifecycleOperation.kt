/*
 * Node operation whose invocation casts the manager's current node to NodeLifecycleCallback and
 * calls handleLifecycle, ignoring the arguments, holder and context.
 */
package app.ui.nodes

import execution.ExecutionContext
import fragments.FragmentTagManager
import app.sort.ButtonStateHolder
import sort.NodeLifecycleCallback

class NodeLifecycleOperation(groupKey: Int = 0, dataKey: Int = 0) : NodeOperation(groupKey, dataKey) {
    // Hands the current node to its lifecycle callback.
    override operator fun invoke(
        arguments: OperationArguments,
        manager: FragmentTagManager,
        holder: ButtonStateHolder,
        context: ExecutionContext,
    ) {
        (manager.currentNode() as NodeLifecycleCallback).handleLifecycle()
    }

    companion object {
        /**
         * Shared instance built with groupKey and dataKey both 0.
         */
        @JvmField
        val DEFAULT = NodeLifecycleOperation()
    }
}
