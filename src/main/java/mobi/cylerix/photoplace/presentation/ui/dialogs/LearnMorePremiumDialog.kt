/*
 * Shows a dark full-screen page about the premium subscription, with a start-free-trial button.
 * The hosting activity must implement BillingProvider. The button starts its billing flow and logs
 * analytics events. While the dialog is started it listens on the event bus. Inventory updates
 * rerun refreshUI, which switches between the thank-you state and the purchase state. Product
 * details fill in the trial length and price. The activity's navigation drawer stays locked closed
 * while the dialog is attached.
 */
package mobi.cylerix.photoplace.presentation.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout

import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.analytics.AnalyticsCenterProvider
import mobi.cylerix.photoplace.billing.BillingProvider
import mobi.cylerix.photoplace.billing.ProductDetails
import mobi.cylerix.photoplace.config.RemoteConfigProvider
import mobi.cylerix.photoplace.events.InventoryUpdatedEvent
import mobi.cylerix.photoplace.events.ProductDetailsFetchedEvent
import mobi.cylerix.photoplace.fragments.EditorMiddlePanelFragment
import mobi.cylerix.photoplace.util.EventBusUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.Days
import org.joda.time.Period

class LearnMorePremiumDialog : FullScreenDialogFragment() {

    private lateinit var toolbar: Toolbar
    private lateinit var startFreeTrialButton: View
    private lateinit var billingProvider: BillingProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws ClassCastException if the host activity is not a BillingProvider. It is set here
        // because refreshUI and the button handler rely on it.
        billingProvider = activity as BillingProvider
        context?.applicationContext?.let{
            if (it is RemoteConfigProvider) {
                val remoteConfig = it.remoteConfig
            }
        }
    }

    /**
     * Gives the window the full-screen animation style before the dialog is shown, when the window
     * and its attributes exist.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        val window = dialog.window
        if (window != null) {
            val layoutParams = window.attributes

            if(layoutParams !=null) layoutParams.windowAnimations = R.style.FullScreenDialogAnimation
        }

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.learn_more_premium, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = view.findViewById(R.id.toolbar)
        startFreeTrialButton = view.findViewById(R.id.start_free_trial_button)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) = dismiss()
        })
        // Runs once the view exists, so a subscriber sees the thank-you state and others trigger a
        // product fetch right away.
        refreshUI()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<Button>(R.id.start_free_trial_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                billingProvider.launchBillingFlow()

                logEventInitiatePurchaseFlow()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Events are received only between onStart and onStop, so anything posted while the dialog
        // is stopped is missed.
        EventBusUtils.subscribe(this)
    }

    override fun onStop() {
        super.onStop()
        EventBusUtils.unsubscribe(this)
    }

    /**
     * No thread mode is given, so EventBus delivers on the posting thread.
     */
    @Subscribe
    fun onEvent(event: InventoryUpdatedEvent) {
        refreshUI()
    }

    /**
     * Only the first product is used. With no free-trial period, "P7D" is the fallback:
     * Period.parse gives 7 days and the title shows 7. Joda's toStandardDays throws for periods
     * that contain months or years, such as "P1M". The view check skips events that arrive after
     * the view is gone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(productDetailsFetchedEvent: ProductDetailsFetchedEvent) {
        val productDetailsList = productDetailsFetchedEvent.productDetailsList

        if (view != null && productDetailsList.isNotEmpty()) {
            val productDetails: ProductDetails = productDetailsList[0]
            val freeTrialPeriod: String = productDetails.getFreeTrialPeriod("P7D")
            val period: Period = Period.parse(freeTrialPeriod)
            val days: Days = period.toStandardDays()
            val daysCount: Int = days.days
            val textViewTitle: TextView = requireView().findViewById(R.id.title)
            textViewTitle.text = java.lang.String.format(getString(R.string.learn_more_period_text), daysCount)
            val price: String = productDetails.price
            val priceText = String.format(getString(R.string.learn_more_price_info), price)
            val textViewInfo: TextView = requireView().findViewById(R.id.price_info)
            textViewInfo.text = priceText
        }
    }

    /**
     * Locks the host's drawer closed so it cannot be swiped open over the full-screen dialog.
     * Nothing happens if the activity has no drawer_layout.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val activity = requireActivity()
        val drawerLayout: DrawerLayout? = activity.findViewById(R.id.drawer_layout)
        drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    /**
     * Unlocks the drawer only when the EditorMiddlePanelFragment is absent or hidden, so the
     * drawer stays locked while that panel is visible.
     */
    override fun onDetach() {
        super.onDetach()
        val fragment = parentFragmentManager.findFragmentByTag(EditorMiddlePanelFragment::class.java.name)
        if (fragment == null || !fragment.isVisible) {
            val activity = requireActivity()
            val drawerLayout: DrawerLayout? = activity.findViewById(R.id.drawer_layout)
            drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        }
    }

    //-----------------------------------------------------------------------------------------------------------------

    override fun isLightTheme(): Boolean = false

    /**
     * Subscribers get the thank-you text and no button. Everyone else gets a visible button and a
     * new product-data request on each call, including each InventoryUpdatedEvent. The price and
     * trial text are filled in the ProductDetailsFetchedEvent handler.
     */
    private fun refreshUI() {
        if (billingProvider.isSubscriber) {
            val thanksForPurchase: String = getString(R.string.learn_more_thanks_for_purchase)
            val textViewInfo: TextView = requireView().findViewById(R.id.price_info)
            textViewInfo.text = thanksForPurchase
            val startFreeTrialButton: Button = requireView().findViewById(R.id.start_free_trial_button)
            startFreeTrialButton.visibility = View.GONE
        } else {
            billingProvider.fetchProductData()
            val startFreeTrialButton: Button = requireView().findViewById(R.id.start_free_trial_button)
            startFreeTrialButton.visibility = View.VISIBLE
        }
    }

    /**
     * Throws if the context is null or the application is not an AnalyticsCenterProvider. Both
     * events are logged only when a "firebase" analytics entry exists; otherwise nothing is
     * recorded.
     */
    private fun logEventInitiatePurchaseFlow() {
        val app: AnalyticsCenterProvider = context?.applicationContext as AnalyticsCenterProvider
        val bundle = Bundle().apply {
            putString("from", "learn_more_premium_dialog")
        }
        app.getAnalyticsCenter()
                .getAnalytics("firebase")
                ?.let {
                    it.logEvent("initiate_purchase_flow", bundle)
                    it.logEvent("ipf_learn_more_premium_dialog", null)
                }
    }

    //-----------------------------------------------------------------------------------------------------------------

    companion object {

        /**
         * Stores only the request code, under the key inherited from AbstractDialogFragment.
         */
        fun newInstance(requestCode: Int): LearnMorePremiumDialog {
            val dialogFragment = LearnMorePremiumDialog()

            val args = Bundle()
            args.putInt(AbstractDialogFragment.KEY_REQUEST_CODE, requestCode)

            dialogFragment.arguments = args

            return dialogFragment
        }
    }
}
