/*
 * Attaches the dialog under the app language chosen in preferences and reports its result on
 * dismiss. onAttach requires the host context to be a ResultListener, and onCreate requires
 * arguments that hold the request code. onDismiss then passes that code, with the result fields,
 * to the listener.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import java.util.Locale

open class LocalizedDialogFragment : DialogFragment() {
    companion object {
        const val KEY_REQUEST_CODE = "request_code"
    }
    private var requestCode = 0
    private var resultCode: Int = 0
    private var resultData: Bundle? = null
    private var callback: ResultListener? = null


    override fun onAttach(context: Context) {
        // A missing or blank preference falls back to the device's current language.
        val preferredLanguage = PreferenceManager.getDefaultSharedPreferences(context).getString("key_app_language", "")
            ?.let { it.ifBlank { Locale.getDefault().language } } ?: Locale.getDefault().language
        val locale = Locale(preferredLanguage)
        val configuration = context.resources.configuration.apply { setLocale(locale) }
        val newContext = context.createConfigurationContext(configuration)

        super.onAttach(newContext)

        // The listener is cast from the context passed in, not from the localized copy, and a
        // failed cast is rethrown with a clearer message.
        callback = try {
            context as ResultListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement Callback")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestCode = requireArguments().getInt(KEY_REQUEST_CODE)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        callback?.deliverResult(requestCode, resultCode, resultData)
    }

}
