/*
 * Base fragment that finds the back-stack manager through its host activity and reports its own
 * attach and detach to that activity. It stores back-press listeners by string key, and on detach
 * asks the manager to drop entries keyed by its tag. The manager and the attached-fragment list
 * come from the activity only when it implements the matching interface.
 */
package com.example.backstackpressedmanager.api

import android.content.Context
import androidx.fragment.app.Fragment

abstract class AbstractFragment : Fragment(), RunnableProvider, AttachedFragmentListProvider {

    private lateinit var backStackPressedManagerProvider: BackStackPressedManagerProvider
    /**
     * Throws if the activity was not a provider when attached.
     */
    protected val backStackPressedManager: BackStackPressedManager
        get() = backStackPressedManagerProvider.backStackPressedManager

    private val runnableMap = HashMap<String, OnBackPressedListener>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (requireActivity() is BackStackPressedManagerProvider) {
            this.backStackPressedManagerProvider = requireActivity() as BackStackPressedManagerProvider
        }
        if (requireActivity() is AttachDetachFragmentCallback) {
            (requireActivity() as AttachDetachFragmentCallback).onAttachFragment2(this)
        }
    }

    override fun onDetach() {
        super.onDetach()
        removeAssociatedRunnable(tag)
        if (requireActivity() is AttachDetachFragmentCallback) {
            (requireActivity() as AttachDetachFragmentCallback).onDetachFragment2(this)
        }
    }

    override fun getRunnable(keyRunnable: String): OnBackPressedListener {
        // Throws NoSuchElementException when no listener was put under the key.
        return runnableMap.getValue(keyRunnable)
    }

    override fun putRunnable(keyRunnable: String, runnable: OnBackPressedListener) {
        runnableMap[keyRunnable] = runnable
    }

    private fun removeAssociatedRunnable(keyFragment: String?) {
        // Skips cleanup when no provider was set, or when the tag is null.
        if (::backStackPressedManagerProvider.isInitialized) {
            keyFragment?.let { backStackPressedManager.removeByKeyFragment(it) }
        }
    }

    override fun getAttachedFragmentList(): List<Fragment> {
        return if (requireActivity() is AttachedFragmentListProvider) {
            (requireActivity() as AttachedFragmentListProvider).getAttachedFragmentList()
        } else {
            emptyList()
        }
    }
}
