/*
 * Base fragment that links itself to its host activity's back-press handling. On attach it takes
 * the activity as the manager provider and reports the attach, but only if the activity implements
 * those interfaces. On detach it drops the manager's entries registered under its tag and reports
 * the detach. The attached-fragment list is borrowed from the activity, and back-press listeners
 * are kept in a string-keyed map.
 */
package app.backstack

import android.content.Context
import androidx.fragment.app.Fragment
import backstackmanager.BackStackPressedManager
import java.util.HashMap

abstract class BackStackFragment : Fragment(), BackStackAware, AttachedFragmentListProvider {
    private val keyedRunnables = HashMap<String, Any>()
    val backStackPressedManager: BackStackPressedManager
        get() = backStackPressedManagerProvider.backStackPressedManager
    /**
     * Set only in onAttach; because this is lateinit, reading backStackPressedManager before that,
     * or under an activity that is not a provider, throws.
     */
    lateinit var backStackPressedManagerProvider: BackStackPressedManagerProvider

    override val attachedFragments: List<Fragment>
        get() {
            if (requireActivity() is AttachedFragmentListProvider) {
                val provider = requireActivity() as AttachedFragmentListProvider
                return provider.attachedFragments
            }
            return emptyList()
        }

    override var popBackStackRunnable: BackStackPressedListener?
        get() {
            val runnable = keyedRunnables.get("popBackStack") as BackStackPressedListener?
            return runnable
        }
        set(value) {
            keyedRunnables.put("popBackStack", value!!)
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (requireActivity() is BackStackPressedManagerProvider) {
            backStackPressedManagerProvider = requireActivity() as BackStackPressedManagerProvider
        }
        if (requireActivity() is AttachDetachFragmentCallback) {
            (requireActivity() as AttachDetachFragmentCallback).onFragmentAttached(this)
        }
    }

    override fun onDetach() {
        super.onDetach()
        tag?.let { emitted ->
            if (::backStackPressedManagerProvider.isInitialized) {
                backStackPressedManager.removeEntries(emitted)
            }
        }
        if (requireActivity() is AttachDetachFragmentCallback) {
            (requireActivity() as AttachDetachFragmentCallback).onFragmentDetached(this)
        }
    }
}
