/*
 * Shows a full-screen, light-themed onboarding dialog that offers a premium free trial, and needs
 * a host activity that implements BillingProvider. When the view is created it asks the activity
 * for product data. A ProductDetailsFetchedEvent received while the dialog is started fills in the
 * price text. The trial button starts the billing flow, logs analytics and dismisses, while the
 * skip menu item only dismisses; every dismissal reports RESULT_OK.
 */
package mobi.cylerix.photoplace.presentation.ui.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import mobi.cylerix.commonjava.base.Refreshable
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.analytics.AnalyticsCenter
import mobi.cylerix.photoplace.analytics.AnalyticsCenterProvider
import mobi.cylerix.photoplace.billing.BillingProvider
import mobi.cylerix.photoplace.events.ProductDetailsFetchedEvent
import mobi.cylerix.photoplace.util.EventBusUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OnBoardingPremiumDialog : FullScreenDialogFragment(), Refreshable {

  private lateinit var toolbar: Toolbar
  private lateinit var startFreeTrialButton: View
  private lateinit var billingProvider: BillingProvider

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The cast throws if the host activity does not implement BillingProvider; refresh relies on
    // this field.
    billingProvider = activity as BillingProvider
  }

  override fun isLightTheme(): Boolean {
    return true
  }

  override fun onStart() {
    super.onStart()
    // Paired with the unsubscribe in onStop, so onEvent is registered only while the dialog is
    // started.
    EventBusUtils.subscribe(this)
  }

  override fun onStop() {
    super.onStop()
    EventBusUtils.unsubscribe(this)
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = super.onCreateDialog(savedInstanceState)

    val window = dialog.window
    // The window can be null, in which case the enter and exit animation is not set.
    window?.attributes?.windowAnimations = R.style.FullScreenDialogAnimation

    return dialog
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?, savedInstanceState:
    Bundle?
  ): View {
    return inflater.inflate(R.layout.on_boarding_premium, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    toolbar = view.findViewById(R.id.toolbar)
    startFreeTrialButton = view.findViewById(R.id.start_free_trial_button)

    toolbar.inflateMenu(R.menu.menu_on_boarding_premium_dialog)
    toolbar.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
      override fun onMenuItemClick(item: MenuItem): Boolean {
        return if (item.itemId == R.id.skip) {
          dismiss()
          true
        } else {
          // Items other than skip fall through to the fragment's default menu handling.
          super@OnBoardingPremiumDialog.onOptionsItemSelected(item)
        }
      }
    })

    (activity as BillingProvider).fetchProductData()
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    // This runs after onViewCreated, so startFreeTrialButton is already bound here.
    startFreeTrialButton.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View) {
        if (activity is BillingProvider) {
          val activity = activity as BillingProvider
          activity.launchBillingFlow()

          logEventInitiatePurchaseFlow()

          dismiss()
        }
      }
    })
  }

  override fun onDismiss(dialog: DialogInterface) {
    // Every way out (skip, purchase, or refresh for a subscriber) reports RESULT_OK, and it is set
    // before super.onDismiss so it is in place when the base class handles the dismissal.
    resultCode = DialogFragmentCallback.RESULT_OK
    super.onDismiss(dialog)
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(
    event: ProductDetailsFetchedEvent
  ) {
    // The event can arrive when no view exists, and then it is ignored.
    if (view != null) {
      val productDetailsList = event.productDetailsList

      if (productDetailsList.isNotEmpty()) {
        // Only the first product's price is used, formatted into the price template; an empty list
        // leaves the text unchanged.
        val price = productDetailsList[0].price
        val descriptionTemplate = getString(R.string.on_boarding_premium_price_info)
        val description = String.format(descriptionTemplate, price)

        if (description != view!!.findViewById<TextView>(R.id.price_info).text) {
          view!!.findViewById<TextView>(R.id.price_info).text = description
        }
      }
    }
  }

  override fun refresh() {
    if (activity is BillingProvider) {
      if ((activity as BillingProvider).isSubscriber) {
        dismiss()
      } else {
        billingProvider.fetchProductData()
      }
    }
  }

  private fun logEventInitiatePurchaseFlow() {
    // Throws if the fragment is detached or the application does not implement
    // AnalyticsCenterProvider.
    val analyticsCenterProvider = context!!.applicationContext as AnalyticsCenterProvider
    val params = Bundle()
    params.putString("from", "on_boarding_premium_dialog")

    val firebaseAnalytics: AnalyticsCenter.Analytics? =
      analyticsCenterProvider.analyticsCenter.getAnalytics("firebase")
    // If no analytics named firebase is available, both events are skipped.
    firebaseAnalytics?.logEvent("initiate_purchase_flow", params)

    firebaseAnalytics?.logEvent("ipf_on_boarding_premium_dialog", null)
  }

  companion object {

    fun newInstance(requestCode: Int): OnBoardingPremiumDialog {
      val fragment = OnBoardingPremiumDialog()
      val args = Bundle()
      args.putInt(AbstractDialogFragment.KEY_REQUEST_CODE, requestCode)
      fragment.arguments = args

      return fragment
    }
  }
}
