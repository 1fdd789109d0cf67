/*
 * Adapts a Play services task completion to UpdateProfileCallback: for any type, SOCIAL included,
 * onComplete hands the finished task straight to the callback.
 */
package app.login

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

internal class TaskCompleteListener(
    private val callback: UpdateProfileCallback<Any?>,
    private val type: Int

) : OnCompleteListener<Any?> {

    companion object {
        const val SOCIAL = 0
    }

    override fun onComplete(task: Task<Any?>) {
        when (type) {
            SOCIAL -> {
                callback.invoke(task)
            }
            else -> {
                callback.invoke(task)
            }
        }
    }
}
