/*
 * A click handler that pops the fragment manager's back stack for kind 0. For any other kind it
 * posts a ScaledFlag that carries the fallbackRotation argument.
 */
package app.ui

import android.view.View
import org.greenrobot.eventbus.EventBus

class FallbackRotationClickListener(
        private val fragment: PermissionInfoFragment,
        private val kind: Int) : (View) -> Unit
{
    override fun invoke(view: View)
    {
        when (kind)
        {
            0 ->
            {
                fragment.fragmentManager?.popBackStack()
            }
            else ->
            {
                // Falls back to 0 when there are no arguments or the key is missing.
                val y = fragment.arguments?.getFloat("fallbackRotation") ?: 0f
                EventBus.getDefault().post(ScaledFlag(y, true))
            }
        }
    }
}
