/*
 * Shows one What's New post as a full-screen dialog, using the post key from the arguments for two
 * reads. The post node is read once to put its title in the toolbar, and the post's element list
 * is fed live into a WhatsNewPostElementsAdapter. The hosting activity must implement
 * BillingProvider and the application AnalyticsCenterProvider, because onActivityCreated casts to
 * both. A footer with a premium button is shown only to non-subscribers. EventBus events received
 * between onStart and onStop refresh that footer and relabel the button with the free-trial
 * length.
 */
package mobi.cylerix.photoplace.features.whatsnewspostelements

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
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.Query

import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.analytics.AnalyticsCenter
import mobi.cylerix.photoplace.analytics.AnalyticsCenterProvider
import mobi.cylerix.photoplace.billing.BillingProvider
import mobi.cylerix.photoplace.commons.ValueEventListenerAdapter
import mobi.cylerix.photoplace.events.InventoryUpdatedEvent
import mobi.cylerix.photoplace.events.ProductDetailsFetchedEvent
import mobi.cylerix.photoplace.features.whatsnews.Post
import mobi.cylerix.photoplace.helpers.FirebaseHelper
import mobi.cylerix.photoplace.navigation.Navigation
import mobi.cylerix.photoplace.presentation.ui.dialogs.AbstractDialogFragment
import mobi.cylerix.photoplace.util.EventBusUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.Period

class WhatsNewPostElementsFragment : AbstractDialogFragment() {
    private lateinit var navigation: Navigation
    private lateinit var billingManager: BillingProvider
    private lateinit var analyticsCenter: AnalyticsCenter
    /**
     * Set in onActivityCreated to the post's node; onPause removes the listener from it, so both
     * fields must be assigned before the first pause.
     */
    lateinit var databaseReference: DatabaseReference

    lateinit var listener: ValueEventListenerAdapter
    private lateinit var adapter: FirebaseRecyclerAdapter<PostElement, PostElementViewHolder>
    /**
     * Read from the POST_KEY argument; it names both the post node and that post's element list.
     */
    private lateinit var postKey: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is built, hence onCreate; the theme has no action
        // bar, so the layout's own toolbar acts as the title bar.
        setStyle(
            DialogFragment.STYLE_NORMAL,
            android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_whats_new_post_elements, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        billingManager = requireActivity() as BillingProvider
        analyticsCenter = (requireContext().applicationContext as AnalyticsCenterProvider).analyticsCenter

        // A present arguments bundle whose POST_KEY is null throws here rather than building
        // queries without a key.
        if (arguments != null) postKey = arguments!!.getString(POST_KEY)
            ?: throw Exception()

        navigation = Navigation(this)

        // Shows the post's title in the toolbar
        listener = object : ValueEventListenerAdapter() {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val post = dataSnapshot.getValue(Post::class.java)

                // getValue gives null when the node has no data, and in that case the toolbar
                // keeps its current title.
                if (post != null) {

                    val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
                    toolbar?.title = post.title

                }
            }
        }

        val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager

        // setLifecycleOwner ties FirebaseUI listening to this fragment's lifecycle, while the
        // startListening call below begins delivery at once.
        val options = FirebaseRecyclerOptions.Builder<PostElement>()
            .setLifecycleOwner(this)
            .setQuery(
                createQuery(postKey),
                PostElement::class.java
            )
            .build()
        adapter = WhatsNewPostElementsAdapter(options)
        adapter.startListening()
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        val anchor = requireView().findViewById<Toolbar>(R.id.toolbar)
        val navigationIcon = anchor.navigationIcon
        // mutate() gives this toolbar its own drawable state, so the black tint does not spread to
        // other users of the same icon.
        navigationIcon?.mutate()?.let { drawable ->
            DrawableCompat.setTint(drawable, ContextCompat.getColor(requireContext(), R.color.black))
        }
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { view: View? -> dismiss() }

        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(
            SpaceItemDecoration(requireContext())
        )

        databaseReference = FirebaseHelper.getWhatsNewPostsRef().child(postKey)
        // A single-value read, so the title is fetched once and does not follow later changes to
        // the post.
        databaseReference.addListenerForSingleValueEvent(listener)

        requireView().findViewById<Button>(R.id.premium_button).setOnClickListener {
            // Tapping does nothing for subscribers; others get the billing flow and an
            // initiate_purchase_flow event with from=whats_new, sent only if the firebase tracker
            // is non-null.
            if (!billingManager.isSubscriber()) {
                billingManager.launchBillingFlow()

                val params = Bundle()
                params.putString("from", "whats_new")
                analyticsCenter.getAnalytics("firebase")?.logEvent("initiate_purchase_flow", params)
            }
        }

        // Sets the initial footer state; onEvent(InventoryUpdatedEvent) repeats the same check
        // when the inventory changes.
        if (billingManager.isSubscriber()) {
            requireView().findViewById<LinearLayout>(R.id.footer)
                .visibility = View.GONE
        } else {
            billingManager.fetchProductData()
            requireView().findViewById<LinearLayout>(R.id.footer)
                .visibility = View.VISIBLE
        }


        billingManager.fetchProductData()
    }

    override fun onStart() {
        super.onStart()

        EventBusUtils.subscribe(this)
    }

    override fun onPause() {
        super.onPause()

        databaseReference.removeEventListener(listener)
    }

    override fun onStop() {
        super.onStop()

        EventBusUtils.unsubscribe(this)
    }

    /**
     * No thread mode is given, so EventBus uses its default posting mode and these footer changes
     * run on whatever thread posts the event.
     */
    @Subscribe
    fun onEvent(event: InventoryUpdatedEvent) {
        if (billingManager.isSubscriber()) {
            requireView().findViewById<LinearLayout>(R.id.footer)
                .visibility = View.GONE
        } else {
            billingManager.fetchProductData()
            requireView().findViewById<LinearLayout>(R.id.footer)
                .visibility = View.VISIBLE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ProductDetailsFetchedEvent) {
        if (billingManager.isSubscriber()) return
        val productDetailsList = event.productDetailsList

        if (view != null && productDetailsList.isNotEmpty()) {
            // Period.parse reads an ISO-8601 period and toStandardDays converts it to days; for
            // example P1W gives 7, and the button then reads start free 7-day trial. Only the
            // first product's trial period is used.
            val days = Period.parse(productDetailsList[0].getFreeTrialPeriod("P7D")).toStandardDays().days
            requireView().findViewById<Button>(R.id.premium_button).text =
                String.format("start free %s-day trial", days)
        }
    }

    private fun createQuery(postKey: String): Query {
        return FirebaseHelper.getWhatsNewPostElementsRef(postKey)
    }

    companion object {
        const val TAG = "PostsFragment"
        const val POST_KEY = "post_key"

        /**
         * Stores the request code and post key in the arguments, and onActivityCreated reads the
         * key back from there.
         */
        fun newInstance(requestCode: Int,
                        postKey: String): WhatsNewPostElementsFragment {
            val postsFragment = WhatsNewPostElementsFragment()
            val args = Bundle()

            args.putInt(KEY_REQUEST_CODE, requestCode)
            args.putString(POST_KEY, postKey)

            postsFragment.arguments = args

            return postsFragment
        }
    }

}
