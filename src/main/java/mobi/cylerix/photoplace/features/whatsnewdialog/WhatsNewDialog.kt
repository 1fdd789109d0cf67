/*
 * Shows a dialog with an image, title and message from a serializable Data, plus buttons that
 * start billing or open the post details. newInstance packs the request code and Data into the
 * argument Bundle, and onActivityCreated reads them back, so the dialog must be built through
 * newInstance. On dismissal it checks the pending "next" post stored in private preferences. If
 * that post is the one shown here, it removes all of its stored fields.
 */
package mobi.cylerix.photoplace.features.whatsnewdialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import java.io.Serializable
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.analytics.AnalyticsCenter
import mobi.cylerix.photoplace.analytics.AnalyticsCenterProvider
import mobi.cylerix.photoplace.billing.BillingProvider
import mobi.cylerix.photoplace.helpers.PrivateSettings
import mobi.cylerix.photoplace.navigation.Navigation
import mobi.cylerix.photoplace.presentation.ui.dialogs.AbstractDialogFragment

class WhatsNewDialog : AbstractDialogFragment() {

    companion object {

        /**
         * The "data" key used here must match the key read back in onActivityCreated.
         */
        fun newInstance(requestCode: Int, data: Data): WhatsNewDialog {
            val fragment = WhatsNewDialog()
            val args = Bundle()
            args.putInt(AbstractDialogFragment.KEY_REQUEST_CODE, requestCode)
            args.putSerializable("data", data)
            fragment.arguments = args
            return fragment
        }

    }

    /**
     * Serializable so it can travel in the argument Bundle; postKey drives navigation and the
     * preference check on dismiss.
     */
    data class Data(val postKey: String, val imageUrl: String, val title: String, val message: String) : Serializable

    private lateinit var billingProvider: BillingProvider

    private lateinit var navigation: Navigation

    /**
     * Assigned in onActivityCreated, and onDismiss reads it, so access before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var data: Data

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_whats_new, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The host activity must implement BillingProvider, or this cast throws
        // ClassCastException.
        billingProvider = requireActivity() as BillingProvider

        navigation = Navigation(this)

        // If the arguments have no "data" entry, the cast of null to non-null Data fails.
        data = arguments?.getSerializable("data") as Data

        Glide
            .with(requireContext())
            .load(data.imageUrl)
            .into(requireView().findViewById<ImageView>(R.id.image_view))
        requireView().findViewById<TextView>(R.id.title).text = data.title
        requireView().findViewById<TextView>(R.id.message).text = data.message

        // Each button dismisses first, which leads to onDismiss and its preference check, and then
        // runs its own action.
        requireView().findViewById<Button>(R.id.premium_button).setOnClickListener {
            dismiss()
            billingProvider.launchBillingFlow()
        }

        requireView().findViewById<Button>(R.id.read_more_button).setOnClickListener {
            dismiss()
            navigation.showWhatsNewPostDetails(data.postKey)
            // Events go to the analytics registered as "firebase"; a null lookup skips logging.
            val analytics = analyticsCenter.getAnalytics("firebase")
            analytics?.logEvent("enter_whats_new", null)
        }

    }

    override fun onDismiss(dialog: DialogInterface) {
        // Nothing is checked when the fragment has no context.
        context?.let { context ->
            val nextPostKey =
                PrivateSettings().getPreferences(context).getString("nextPostKey", null)
            nextPostKey?.let { nonNullNextPostKey ->
                if (nonNullNextPostKey == data.postKey) {
                    // The outer apply is Kotlin's scope function; the inner apply() saves the
                    // removals asynchronously.
                    PrivateSettings().getPreferences(context).edit().apply() {
                        remove("nextPostKey")
                        remove("nextImageUrl")
                        remove("nextTitle")
                        remove("nextMessage")
                        apply()
                    }
                }
            }
        }
        super.onDismiss(dialog)
    }

    /**
     * Looked up on every access, and the application context must implement
     * AnalyticsCenterProvider.
     */
    private val analyticsCenter: AnalyticsCenter
        get() = (requireContext().applicationContext as AnalyticsCenterProvider).analyticsCenter

}
