/*
 * Shows a full-screen dialog that lists posts from a Firebase database query and, for users who
 * are not subscribers, a footer button that starts a purchase. All setup happens in
 * onActivityCreated once the view exists, so the lateinit fields must not be read before then.
 * Billing comes from the hosting activity, which must implement BillingProvider, and analytics
 * comes from the application context. Between onStart and onStop the fragment listens on the event
 * bus: inventory updates toggle the footer, and product details relabel the button with the trial
 * length. Tapping a row opens that post by its database key.
 */
package mobi.cylerix.photoplace.features.whatsnews

import android.app.Dialog
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.firebase.ui.database.FirebaseRecyclerAdapter
import com.firebase.ui.database.FirebaseRecyclerOptions
import com.google.firebase.database.Query
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.analytics.AnalyticsCenter
import mobi.cylerix.photoplace.analytics.AnalyticsCenterProvider
import mobi.cylerix.photoplace.billing.BillingProvider
import mobi.cylerix.photoplace.events.InventoryUpdatedEvent
import mobi.cylerix.photoplace.events.ProductDetailsFetchedEvent
import mobi.cylerix.photoplace.helpers.FirebaseHelper
import mobi.cylerix.photoplace.navigation.Navigation
import mobi.cylerix.photoplace.presentation.ui.dialogs.AbstractDialogFragment
import mobi.cylerix.photoplace.util.EventBusUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.Period

class WhatsNewFragment() : AbstractDialogFragment(), OnItemClickListener {
    private lateinit var adapter : FirebaseRecyclerAdapter<Post, RecyclerView.ViewHolder>
    private lateinit var navigation: Navigation
    private lateinit var billingManager: BillingProvider
    private lateinit var analyticsCenter: AnalyticsCenter

    companion object {
        const val TAG = "PostsFragment"

        /**
         * The request code goes into the arguments bundle, which the framework restores when it
         * recreates the fragment.
         */
        fun newInstance(requestCode: Int): WhatsNewFragment {
            val fragment = WhatsNewFragment()
            val args = Bundle()
            args.putInt(KEY_REQUEST_CODE, requestCode)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before onCreateDialog builds the dialog, or the
        // full-screen theme is not applied.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
        WhatsNewAdapter.setDebug(false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The double-bang throws if the dialog has no window, but super.onCreateDialog returns a
        // dialog that has one.
        dialog.window!!.attributes.windowAnimations = R.style.FullScreenDialogAnimation
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_whats_new, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast throws ClassCastException if the host activity does not implement
        // BillingProvider.
        billingManager = requireActivity() as BillingProvider
        analyticsCenter = (requireContext().applicationContext as AnalyticsCenterProvider)
            .analyticsCenter
        navigation = Navigation(this)

        val toolbar: Toolbar = requireView().findViewById(R.id.toolbar)
        // mutate gives the icon its own state, so the black tint does not spread to other
        // drawables that share the same resource.
        val upArrow : Drawable? = toolbar.navigationIcon?.mutate()
        upArrow?.let {
            DrawableCompat.setTint(it, ContextCompat.getColor(requireContext(), R.color.black))
        }

        // The third argument sets reverseLayout to true, so adapter position 0 is laid out at the
        // far end of the list. The decoration below is given the same flag.
        val layoutManager = LinearLayoutManager(requireContext(), LinearLayout.VERTICAL, true)
        layoutManager.stackFromEnd = true

        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_view).setHasFixedSize(true)

        // Because the fragment is set as lifecycle owner, the adapter starts and stops listening
        // together with this fragment.
        val options = FirebaseRecyclerOptions.Builder<Post>()
            .setLifecycleOwner(this)
            .setQuery(createQuery(), Post::class.java)
            .build()

        adapter = WhatsNewAdapter(options, this)
        adapter.startListening()

        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        requireView().findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dismiss()
                }
            })

        val linePaddingDecoration: RecyclerView.ItemDecoration = LineItemDecoration(
            requireContext(),
            layoutManager.reverseLayout
        )
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(
            linePaddingDecoration)

        requireView().findViewById<Button>(R.id.premium_button).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Only non-subscribers start the billing flow. The event is logged with "from"
                    // set to "whats_new", and nothing is logged if no analytics backend is
                    // registered under "firebase".
                    if (billingManager.isSubscriber.not()) {
                        billingManager.launchBillingFlow()
                        val bundle = Bundle()
                        bundle.putString("from", "whats_new")
                        analyticsCenter.getAnalytics("firebase")
                            ?.logEvent("initiate_purchase_flow", bundle)
                    }
                }
            }
        )

        // Subscribers never see the footer. For everyone else a product fetch is requested, so
        // that ProductDetailsFetchedEvent can later set the button text.
        if (billingManager.isSubscriber) {
            requireView().findViewById<LinearLayout>(R.id.footer).visibility = View.GONE
        } else {
            billingManager.fetchProductData()
            requireView().findViewById<LinearLayout>(R.id.footer).visibility = View.VISIBLE
        }

        billingManager.fetchProductData()
    }

    override fun onStart() {
        super.onStart()
        // Subscribing in onStart and unsubscribing in onStop means events only reach the fragment
        // while it is started.
        EventBusUtils.subscribe(this)
    }

    override fun onStop() {
        super.onStop()
        EventBusUtils.unsubscribe(this)
    }

    override fun onItemClick(adapterPosition: Int) {
        // A null key, which only a root reference has, leads to no navigation.
        adapter.getRef(adapterPosition).key?.let { navigation.showWhatsNewPostDetails(it) }
    }

    @Subscribe
    fun onEvent(event: InventoryUpdatedEvent) {
        if (billingManager.isSubscriber) {
            requireView().findViewById<LinearLayout>(R.id.footer).visibility = View.GONE
        } else {
            billingManager.fetchProductData()
            requireView().findViewById<LinearLayout>(R.id.footer).visibility = View.VISIBLE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ProductDetailsFetchedEvent) {
        if (billingManager.isSubscriber.not()) {
            val tempList = event.productDetailsList
            // The view check skips events that arrive after the view is gone. Only the first
            // product's trial is used.
            if (view != null && tempList.isNotEmpty()) {
                // The period string is parsed as ISO 8601 and converted to standard days. For
                // example, "P7D" gives 7 and "P1W" also gives 7, which produces the label "start
                // free 7-day trial".
                val trialDuration = Period.parse(tempList[0].getFreeTrialPeriod("P7D"))
                val freeTrialDays = trialDuration.toStandardDays()
                val trialDays = freeTrialDays.days
                requireView().findViewById<Button>(R.id.premium_button).text =
                        String.format("start free %s-day trial", trialDays)
            }
        }
    }

    private fun createQuery() : Query {
        // The bound is fixed when the query is built: now plus 15 × 60000 = 900,000 ms. With now =
        // 1,000,000,000,000, posts whose timestamp is up to 1,000,000,900,000 are included.
        return FirebaseHelper.getWhatsNewPostsRef().orderByChild("timestamp")
            .endAt(System.currentTimeMillis().toDouble() + 15.0 * 60000.0) // includes posts up to 15 minutes in the future
    }
}
