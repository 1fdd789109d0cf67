package mobi.cylerix.photoplace.base

import android.content.Context
import com.example.backstackpressedmanager.api.AbstractFragment

/**
 * Base fragment is generic fragment that keeps reference to callback object.
 */
open class BaseFragment : AbstractFragment() {

    lateinit var callback: FragmentCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The host activity, not the context, is cast; a mismatch fails at attach time rather
            // than on first callback use.
            callback = requireActivity() as FragmentCallback
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement FragmentCallback")
        }
    }
}
