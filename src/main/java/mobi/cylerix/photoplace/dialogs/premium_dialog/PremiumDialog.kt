/*
 * Shows a premium-upgrade dialog. Its start-trial button starts the host activity's billing flow,
 * and its learn-more button closes with an OK result. Its toolbar close item is shown, hidden, or
 * revealed after a delay, according to a remote config string. onCreate reads the optional
 * "extras" bundle, passes it on through setData and fetches RemoteConfig from the application
 * context; onViewCreated then finds the views and sets up the toolbar, and onActivityCreated
 * attaches the button listeners. A delayed reveal is posted on the toolbar as showCloseButtonTask
 * and removed in onStop. Create instances through newInstance, since onCreate asserts that
 * arguments are non-null.
 */
package mobi.cylerix.photoplace.dialogs.premium_dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.drawable.DrawableCompat
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.analytics.AnalyticsCenterProvider
import mobi.cylerix.photoplace.billing.BillingProvider
import mobi.cylerix.photoplace.config.RemoteConfig
import mobi.cylerix.photoplace.config.RemoteConfigProvider
import mobi.cylerix.photoplace.presentation.ui.dialogs.AbstractDialogFragment
import mobi.cylerix.photoplace.presentation.ui.dialogs.DialogFragmentCallback

class PremiumDialog : AbstractDialogFragment() {
    private lateinit var startFreeTrialButton: View
    private lateinit var learnMoreButton: View

    /**
     * Set in onCreate only when the application context implements RemoteConfigProvider, yet
     * onViewCreated reads it unconditionally, so it throws there if it was never set.
     */
    lateinit var remoteConfig: RemoteConfig
    private var extras: Bundle? = null

    /**
     * Kept so that onStop can remove the same Runnable from the toolbar's queue; it stays null
     * unless the config value uses the delay form.
     */
    var showCloseButtonTask: Runnable? = null

    companion object {
        fun newInstance(requestCode: Int): PremiumDialog {
            val fragment = PremiumDialog()

            val args = Bundle()
                .apply {
                    putInt(AbstractDialogFragment.KEY_REQUEST_CODE, requestCode)
                }
            fragment.arguments = args

            return fragment
        }

        /**
         * Same as the one-argument factory, but also stores extras under "extras", the key
         * onCreate reads back.
         */
        fun newInstance(requestCode: Int, extras: Bundle): PremiumDialog {
            val fragment = PremiumDialog()

            val args = Bundle()
                .apply {
                    putInt(AbstractDialogFragment.KEY_REQUEST_CODE, requestCode)
                    putBundle("extras", extras)
                }
            fragment.arguments = args

            return fragment
        }
    }

    @Suppress("ReplaceSingleLineLet")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws if the fragment was built without arguments, for example not through newInstance.
        val args = arguments!!
        extras = args.getBundle("extras")

        setStyle(
            STYLE_NORMAL,
            android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth
        )

        // With no extras, an empty bundle is passed to setData.
        val data = Bundle()
        extras?.let { data.putBundle("extras", it) }
        setData(data)

        context?.applicationContext?.let {
            if (it is RemoteConfigProvider) {
                remoteConfig = it.remoteConfig
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_premium, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        startFreeTrialButton = view.findViewById(air.byss.mobi.instaplacefree.R.id.start_free_trial_button)
        learnMoreButton = view.findViewById(air.byss.mobi.instaplacefree.R.id.learn_more_button)

        /**
         * Get the value of whether to show the "Close" button or not.
         *
         * Possible values:
         * - "visible"
         * - "delay_[DELAY IN MILLIS]"
         * - anything else hides the button
         *
         * E.g. "delay_5000" means that the "Close" button should appear in 5 seconds
         * after the dialog was presented.
         */
        val closeButtonVisibility = remoteConfig.getString("premium_dialog_close_button_visibility")

        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener { menuItem: MenuItem? ->
            if (menuItem!!.itemId == R.id.close_button) {
                dismiss()

                return@setOnMenuItemClickListener true
            }

            return@setOnMenuItemClickListener false
        }
        // The close_button lookup below only finds an item once this menu has been inflated.
        requireView().findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.menu_on_premium_dialog)

        // Prepare the "Close" button
        requireView().findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.close_button)?.let { menuItem ->
            DrawableCompat.setTint(menuItem.icon, 0x89FFFFFF.toInt())

            if (closeButtonVisibility == "visible") {
                menuItem.isVisible = true
            } else {
                if (closeButtonVisibility.startsWith("delay_")) {
                    menuItem.isVisible = false

                    // Takes the text after the prefix, so "delay_5000" gives 5000 ms; a
                    // non-numeric suffix makes toLong throw NumberFormatException.
                    val delay = closeButtonVisibility
                        .substring(
                            closeButtonVisibility.indexOf("delay_") + "delay_".length
                        ).toLong()

                    showCloseButtonTask = Runnable { menuItem.isVisible = true }

                    requireView().findViewById<Toolbar>(R.id.toolbar)!!.postDelayed(showCloseButtonTask, delay)
                } else {
                    menuItem.isVisible = false
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The cast requires the host activity to implement BillingProvider; this path leaves
        // resultCode unchanged, while learn more sets RESULT_OK.
        startFreeTrialButton.setOnClickListener {
            (activity as BillingProvider).launchBillingFlow()
            logEventInitiatePurchaseFlow()
            dismiss()
        }

        learnMoreButton.setOnClickListener {
            resultCode = DialogFragmentCallback.RESULT_OK
            dismiss()
        }
    }

    override fun onStop() {
        super.onStop()

        // Cancels a reveal still pending when the dialog stops, so the Runnable does not run after
        // onStop.
        requireView().findViewById<Toolbar>(R.id.toolbar).removeCallbacks(showCloseButtonTask)
    }

    /**
     * The cast requires the application to implement AnalyticsCenterProvider; both events are
     * logged only when a "firebase" analytics instance is returned.
     */
    private fun logEventInitiatePurchaseFlow() {
        val bundle = Bundle().apply { putString("from", "premium_dialog") }
        (context?.applicationContext as AnalyticsCenterProvider)
            .analyticsCenter
            .getAnalytics("firebase")
            ?.apply {
                logEvent("initiate_purchase_flow", bundle)
                logEvent("ipf_premium_dialog", null)
            }
    }

}
