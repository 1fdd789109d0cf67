/*
 * Shows a dialog that offers premium access while naming one skin set. newInstance puts the set id
 * into the fragment arguments. onCreate reads that id and takes the repository from the
 * application object, and onViewCreated then uses both to look up the set and fill the message.
 * One button starts billing through the host activity, logs analytics and closes the dialog. The
 * other stores RESULT_OK in resultCode before closing.
 */
package mobi.cylerix.photoplace.dialogs.skin_catalog_premium_dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.appcompat.widget.AppCompatTextView

import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.analytics.AnalyticsCenter
import mobi.cylerix.photoplace.analytics.AnalyticsCenterProvider
import mobi.cylerix.photoplace.billing.BillingProvider
import mobi.cylerix.photoplace.overlays.OverlayProvider
import mobi.cylerix.photoplace.overlays.data.SkinSetDetails
import mobi.cylerix.photoplace.overlays.repository.SkinsSetsRepository
import mobi.cylerix.photoplace.presentation.ui.dialogs.AbstractDialogFragment
import mobi.cylerix.photoplace.presentation.ui.dialogs.DialogFragmentCallback

import org.apache.commons.lang3.text.WordUtils

class SkinSetPremiumDialog : AbstractDialogFragment() {

    var skinSetId: String = ""

    lateinit var skinsSetsRepository: SkinsSetsRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)

        // If this argument is missing, creation throws, so the dialog must be built by newInstance
        // or given the same key.
        skinSetId = arguments?.getString("skin_set_id") ?: throw NoSuchElementException()
        requireContext().applicationContext.let {
            // The application class must implement OverlayProvider, or this cast throws
            // ClassCastException.
            it as OverlayProvider
        }.apply {
            this@SkinSetPremiumDialog.skinsSetsRepository = this.skinsSetsRepository
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.skin_set_dialog_premium, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An id that the repository does not know throws NoSuchElementException carrying that id,
        // so no half-filled dialog is shown.
        val skinSet: SkinSetDetails = skinsSetsRepository.find(skinSetId) ?: throw NoSuchElementException(skinSetId)

        // Capitalizes each whitespace-separated word, so "neon city" becomes "Neon City".
        val skinSetDisplayName = skinSet.displayName.let { WordUtils.capitalize(it) }

        requireView().findViewById<AppCompatTextView>(R.id.title).text = getString(R.string.enjoy_unlimited_access)
        // The message resource is used as a format pattern, and the display name fills it.
        requireView().findViewById<AppCompatTextView>(R.id.message).text = getString(R.string.skin_set_premium_dialog_message).format(skinSetDisplayName)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onViewCreated, so requireView returns the inflated layout here.
        requireView().findViewById<Button>(R.id.start_free_trial_button).setOnClickListener(
            object : View.OnClickListener {
                // The host activity must implement BillingProvider, or the cast below throws.
                override fun onClick(v: View?) {
                    (activity as BillingProvider).launchBillingFlow()
                    logEventInitiatePurchaseFlow()
                    dismiss()
                }
            }
        )
        requireView().findViewById<Button>(R.id.learn_more_button).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Set before dismiss, so the dialog closes holding RESULT_OK; the trial button
                    // leaves resultCode unchanged.
                    this@SkinSetPremiumDialog.resultCode = DialogFragmentCallback.RESULT_OK
                    dismiss()
                }
            }
        )
    }

    private fun logEventInitiatePurchaseFlow() {
        // The application context must implement AnalyticsCenterProvider for this cast to succeed.
        context?.applicationContext.let {
            it as AnalyticsCenterProvider
        }.apply {
            val params = Bundle().apply {
                putString("from", "skin_catalog_premium_dialog")
            }
            // If getAnalytics returns null, the safe calls below skip both events.
            val analytics: AnalyticsCenter.Analytics? = this
                .analyticsCenter
                .getAnalytics("firebase")
            analytics?.logEvent(
                "initiate_purchase_flow",
                params
            )
            analytics?.logEvent(
                "ipf_disabled_set_premium_dialog",
                null
            )
        }
    }

    companion object {

        fun newInstance(requestCode: Int, skinSetId: String): SkinSetPremiumDialog {
            val dialog = SkinSetPremiumDialog()
            val args = Bundle().apply {
                // Stores the request code under the base class key, next to the id that onCreate
                // reads back.
                putInt(AbstractDialogFragment.KEY_REQUEST_CODE, requestCode)
                putString("skin_set_id", skinSetId)
            }
            dialog.arguments = args
            return dialog
        }
    }
}
