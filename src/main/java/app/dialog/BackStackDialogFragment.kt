/*
 * Supplies a themed dialog fragment that wires itself into its host activity. On attach, it keeps
 * the context as a result listener when it is one, takes the activity as the back-stack manager
 * provider, and reports the attach. On detach, it removes its tag's entry from that manager and
 * reports the detach. On dismiss, it hands the request code read from its arguments, plus the
 * result code and data, to the listener. Back handling is delegated to the entry in keyRunnables,
 * and the attached-fragment list is delegated to the activity.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.billing.BaseActivity
import app.ui.ThemedDialogFragment
import mobi.cylerix.backstackpressedmanager.api.AttachDetachFragmentCallback
import mobi.cylerix.backstackpressedmanager.api.AttachedFragmentListProvider
import app.backstack.BackStackAware
import app.backstack.BackStackPressedListener
import mobi.cylerix.backstackpressedmanager.api.BackStackPressedManagerProvider
import java.util.Collections

open class BackStackDialogFragment : ThemedDialogFragment(), BackStackAware, AttachedFragmentListProvider {
    companion object {
        const val KEY_REQUEST_CODE = "request_code"
    }

    lateinit var backStackPressedManagerProvider: BackStackPressedManagerProvider
    private var requestCode = 0
    private var resultCode: Int = 0
    private var resultData: Bundle? = null
    private var callback: ResultListener? = null
    override val keyRunnables: HashMap<String, Any> = hashMapOf()


    /**
     * Returns the entry stored under "popBackStack", cast to BackStackPressedListener, so anything
     * put under that key must have that type; with no entry it returns null.
     */
    override fun getStartHandler(): BackStackPressedListener? =
        if (keyRunnables.containsKey("popBackStack")) {
            keyRunnables.getValue("popBackStack") as BackStackPressedListener
        } else {
            null
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ResultListener) {
            this.callback = context
        }

        if (requireActivity() is BackStackPressedManagerProvider) {
            backStackPressedManagerProvider = requireActivity() as BackStackPressedManagerProvider
        }
        if (requireActivity() is AttachDetachFragmentCallback) {
            (requireActivity() as AttachDetachFragmentCallback).onFragmentAttached(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle gives 0, and Bundle.getInt also yields 0 when the key is
        // absent.
        requestCode = arguments?.getInt(KEY_REQUEST_CODE) ?: 0

    }

    override fun onDetach() {
        super.onDetach()
        tag?.run {
            (backStackPressedManagerProvider as BaseActivity).backStackPressedManager.remove(this)
        }
        if (requireActivity() is AttachDetachFragmentCallback) {
            (requireActivity() as AttachDetachFragmentCallback).onFragmentDetached(this)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        callback?.deliverResult(this.requestCode, resultCode, resultData)
    }

    override fun getAttachedFragments(): List<Fragment> {
        return if (requireActivity() is AttachedFragmentListProvider) {
            (requireActivity() as AttachedFragmentListProvider).getAttachedFragments()
        }else{
            Collections.emptyList()
        }
    }
}
