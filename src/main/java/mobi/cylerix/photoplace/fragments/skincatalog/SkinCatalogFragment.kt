/*
 * Shows the skin catalog as a vertical list of skin-set sections, lets the user pick a skin, and
 * lets the user add skins to or remove them from a "favorites" section. Premium sets are locked
 * unless the user is a subscriber. onCreate takes the billing provider, the favorites store and
 * the skin repositories from the activity and application. After the view exists, refreshUI builds
 * an observable list of DataA sections from the catalog repository and wraps it in AdapterA; an
 * observer passes each top-level list change to that adapter. Taps come back through
 * ItemClickListenerB: a selectable skin is stored in itemClickEvent before the fragment pops
 * itself, and favorite toggles change both FavoritesRepository and the observable list. The event
 * bus subscription rebuilds the UI when the subscription status changes, and the coordinator
 * layout's view state is saved in onStop and restored in onActivityCreated.
 */
package mobi.cylerix.photoplace.fragments.skincatalog

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.CycleInterpolator
import android.widget.Button

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.example.backstackpressedmanager.api.AbstractFragment
import com.example.backstackpressedmanager.api.OnBackPressedListener
import com.google.android.material.appbar.AppBarLayout

import mobi.cylerix.commonandroid.widget.VerticalRecyclerView
import mobi.cylerix.commonjava.collect.ObservableArrayList
import mobi.cylerix.commonjava.collect.ObservableList
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.analytics.AnalyticsCenterProvider
import mobi.cylerix.photoplace.application.PhotoPlaceApplication
import mobi.cylerix.photoplace.billing.BillingProvider
import mobi.cylerix.photoplace.dialogs.skin_catalog_premium_dialog.SkinSetPremiumDialog
import mobi.cylerix.photoplace.events.InventoryUpdatedEvent
import mobi.cylerix.photoplace.fragments.EditorMiddlePanelFragment
import mobi.cylerix.photoplace.fragments.skincatalog.a.AdapterA
import mobi.cylerix.photoplace.fragments.skincatalog.a.DataA
import mobi.cylerix.photoplace.fragments.skincatalog.b.DataB
import mobi.cylerix.photoplace.fragments.skincatalog.b.ItemClickListenerB
import mobi.cylerix.photoplace.fragments.skincatalog.data.FavoritesRepository
import mobi.cylerix.photoplace.overlays.OverlayProvider
import mobi.cylerix.photoplace.overlays.repository.SkinCatalogRepository
import mobi.cylerix.photoplace.overlays.repository.SkinsRepository
import mobi.cylerix.photoplace.overlays.repository.SkinsSetsRepository
import mobi.cylerix.photoplace.presentation.ui.dialogs.LearnMorePremiumDialog
import mobi.cylerix.photoplace.util.EventBusUtils

import org.greenrobot.eventbus.Subscribe

class SkinCatalogFragment : AbstractFragment(),
    ItemClickListenerB {

    /**
     * Holds the set id and skin id of the chosen skin.
     */
    data class OnItemClickEvent(val skinSetId: String, val skinId: String)

    /**
     * Set from the newInstance arguments in onCreate, then replaced by onItemClick when a
     * selectable skin is tapped; stays null if the fragment was created without arguments.
     */
    var itemClickEvent: OnItemClickEvent? = null

    companion object {
        // View hierarchy state kept between instances of the catalog
        var container = SparseArray<Parcelable>()

        /**
         * Both ids go into the arguments under "skinSetId" and "skinId"; onCreate reads them back
         * with !!, so both keys must be present whenever arguments exist.
         */
        fun newInstance(skinSetId: String, skinId: String): SkinCatalogFragment {
            val fragment = SkinCatalogFragment()

            val args = Bundle()
            args.putString("skinSetId", skinSetId)
            args.putString("skinId", skinId)
            fragment.arguments = args

            return fragment
        }
    }

    private lateinit var billingProvider: BillingProvider
    /**
     * Subscription status at the last refresh; onEvent compares against it, so the list is rebuilt
     * only when the status flips.
     */
    private var lastSubscriptionStatus: Boolean = false
    private lateinit var favoritesRepository: FavoritesRepository
    lateinit var skinsRepository: SkinsRepository
    lateinit var skinsCatalogRepository: SkinCatalogRepository
    lateinit var skinsSetsRepository: SkinsSetsRepository
    /**
     * Replaced on every refreshUI call; the favorites handlers change it in place, and its
     * observer passes each section insert, remove or change to adapter.
     */
    private lateinit var elementDataA: ObservableList<DataA>
    private lateinit var adapter: AdapterA

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The host activity must implement BillingProvider, or this cast throws
        // ClassCastException.
        billingProvider = requireActivity() as BillingProvider
        lastSubscriptionStatus = billingProvider.isSubscriber

        // The application object must be both a PhotoPlaceApplication and an OverlayProvider for
        // these casts to succeed.
        favoritesRepository =
            (requireContext().applicationContext as PhotoPlaceApplication).favoritesRepository

        skinsCatalogRepository =
            (requireContext().applicationContext as OverlayProvider).skinCatalogRepository
        skinsRepository =
            (requireContext().applicationContext as OverlayProvider).skinsRepository
        skinsSetsRepository =
            (requireContext().applicationContext as OverlayProvider).skinsSetsRepository

        val arguments = arguments
        if (arguments != null) {
            // Throws NullPointerException if arguments exist but either key is missing.
            val requiredSkinSetId = arguments.getString("skinSetId")!!
            val requiredSkinId = arguments.getString("skinId")!!

            itemClickEvent = OnItemClickEvent(requiredSkinSetId, requiredSkinId)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_skin_catalog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        requireView().findViewById<VerticalRecyclerView>(R.id.recycler_view)
            .layoutManager = layoutManager
        // Marks the RecyclerView's own size as unaffected by adapter content changes.
        requireView().findViewById<VerticalRecyclerView>(R.id.recycler_view)
            .setHasFixedSize(true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The toolbar's navigation button and the back press registered below both pop this
        // fragment off the parent back stack.
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            parentFragmentManager.popBackStack()
        }
        // refreshUI needs the inflated view and the billing provider from onCreate, so it runs
        // here, after both exist.
        refreshUI()

        // Registered under the key "popBackStack", the same key onAttach passes to addToBackStack;
        // returning true marks the back press as handled.
        putRunnable("popBackStack", object :
            OnBackPressedListener {
            override fun onBackPressed(): Boolean {
                parentFragmentManager.popBackStack()
                return true
            }
        })

        // Runs after refreshUI has attached the adapter, and reads the shared companion container
        // filled by the last onStop.
        requireView().findViewById<CoordinatorLayout>(R.id.coordinator_layout)
            .restoreHierarchyState(container)
    }

    override fun onStart() {
        super.onStart()

        // InventoryUpdatedEvent reaches onEvent only between onStart and onStop.
        EventBusUtils.subscribe(this)
    }

    override fun onStop() {
        super.onStop()

        EventBusUtils.unsubscribe(this)

        // Writes into the companion container, so the next catalog instance restores this view
        // state.
        requireView().findViewById<CoordinatorLayout>(R.id.coordinator_layout)
            .saveHierarchyState(container)
    }

    override fun onItemClick2(adapterPositionA: Int, adapterPositionB: Int) {

    }

    override fun onItemClick(skinSetId: String, skinId: String) {
        // find returns null for an unknown set id, and that case throws NoSuchElementException.
        val skinSetDetails = skinsSetsRepository.find(skinSetId)

        if (skinSetDetails == null) {
            throw NoSuchElementException()
        } else {
            // A free set can always be selected, and a premium set only by a subscriber; for
            // example, premium = true with isSubscriber = false gives false, which leads to the
            // pulse animation and the premium dialog.
            val canItemBeSelected = if (skinSetDetails.premium) {
                billingProvider.isSubscriber
            } else {
                true
            }

            if (canItemBeSelected) {
                itemClickEvent = OnItemClickEvent(skinSetId, skinId)

                // itemClickEvent is set before the pop, so it already holds the new ids when the
                // back stack changes.
                parentFragmentManager.popBackStack()
            } else {
                // Expands the app bar with animation, so the free-trial button in the header is on
                // screen before it pulses.
                requireView().findViewById<AppBarLayout>(R.id.app_bar_layout).setExpanded(true, true)

                // With CycleInterpolator(2.0f) the fraction follows a sine wave between -1 and 1
                // across two cycles, so scale = 1.0 + fraction × 0.1 moves between 0.9 and 1.1.
                // The button pulses twice over 700 ms, starting 350 ms after the call.
                val animatorX = ObjectAnimator.ofFloat(
                    requireView().findViewById<Button>(R.id.start_free_trial_button),
                    "scaleX", 1.0f, 1.1f
                )
                val animatorY = ObjectAnimator.ofFloat(
                    requireView().findViewById<Button>(R.id.start_free_trial_button),
                    "scaleY", 1.0f, 1.1f
                )
                val animatorSet = AnimatorSet()
                animatorSet.playTogether(animatorX, animatorY);
                animatorSet.setInterpolator(CycleInterpolator(2.0f))
                animatorSet.duration = 700
                animatorSet.startDelay = 350
                animatorSet.start()

                // Opens the premium dialog for the locked set, passing the set's id.
                SkinSetPremiumDialog.newInstance(R.id.rc_premium_dialog, skinSetDetails.id)
                    .show(parentFragmentManager, SkinSetPremiumDialog::class.java.name)
            }
        }
    }

    override fun onItemCheckedChanged(skinSetId: String, skinId: String, isChecked: Boolean) {
        val skinSetDetails = skinsSetsRepository.find(skinSetId)

        if (skinSetDetails == null) {
            throw NoSuchElementException(skinSetId)
        } else {
            // Same rule as in onItemClick, with the subscriber check first: subscribers pass, and
            // non-subscribers pass only for non-premium sets. When the result is false, the method
            // does nothing.
            val canItemBeSelected =
                if (billingProvider.isSubscriber) {
                    true
                } else {
                    if (skinSetDetails.premium) {
                        false
                    } else {
                        true
                    }
                }

            if (canItemBeSelected) {
                val skinDetails = skinsRepository.find(skinId)

                if (skinDetails == null) {
                    throw NoSuchElementException(skinId)
                } else {
                    if (isChecked) {
                        // The new favorite goes to index 0 in storage, and the same skin goes to
                        // index 0 of the favorites section below, so both stay newest first.
                        favoritesRepository.insertAt(0, skinDetails.id)

                        var posA = -1
                        // Finds the index of the "favorites" section; the scan does not stop
                        // early, so if there are several matches, the last one wins.
                        for ((i, a) in elementDataA.withIndex()) {
                            if (a.skinSetId == "favorites") {
                                posA = i
                            }
                        }


                        // An existing favorites section gets the skin prepended. Otherwise a
                        // one-item favorites section is created at the top of the list.
                        if (posA != -1) {
                            elementDataA[posA].elementDataB.add(
                                0, DataB(
                                    "favorites",
                                    skinDetails.id
                                )
                            )
                        } else {
                            val elementDataB = ObservableArrayList<DataB>()
                            elementDataB.add(
                                DataB(
                                    "favorites",
                                    skinDetails.id
                                )
                            )
                            val elementDataA =
                                DataA("favorites", elementDataB)
                            this.elementDataA.add(0, elementDataA)
                            // Scrolls to the top so the newly created favorites section is
                            // visible.
                            requireView().findViewById<VerticalRecyclerView>(R.id.recycler_view)
                                .scrollToPosition(0)
                        }
                    } else {
                        // Removes the skin from storage before the list lookup, so storage is
                        // updated even if the skin is not found in the list.
                        favoritesRepository.remove(skinDetails.id)
                        var posA = -1
                        var posB = -1
                        // posB is searched only inside the favorites section, so a skin listed
                        // only under its own set leaves posB at -1, and nothing is removed from
                        // the list.
                        for ((i, a) in elementDataA.withIndex()) {
                            if (a.skinSetId == "favorites") {
                                posA = i

                                for ((j, b) in a.elementDataB.withIndex()) {
                                    if (b.skinId == skinId) {
                                        posB = j
                                    }
                                }
                            }
                        }

                        // Example: favorites at index 0 holding one skin; removeAt(0) empties it,
                        // and the check below then removes the whole section.
                        if (posA != -1 && posB != -1) {
                            val elementDataB = elementDataA[posA].elementDataB[posB]

                            // Re-set every occurrence of the skin so other sections refresh their state
                            for ((i, a) in elementDataA.withIndex()) {
                                for ((j, b) in a.elementDataB.withIndex()) {
                                    if (b.skinId == elementDataB.skinId) {
                                        elementDataA[i].elementDataB[j] = b
                                    }
                                }
                            }

                            this.elementDataA[posA].elementDataB.removeAt(posB)
                        }

                        // Runs even when the skin was not found in the favorites section, so posA
                        // may still be -1 here; the size check only runs when a favorites section
                        // exists.
                        if (posA != -1 && this@SkinCatalogFragment.elementDataA[posA].elementDataB.size == 0) {
                            this@SkinCatalogFragment.elementDataA.removeAt(posA)
                        }
                    }

                    // Saves both the insert and the remove paths; reached only when both the set
                    // and the skin were found and selection was allowed.
                    favoritesRepository.apply()
                }
            }
        }
    }

    /**
     * Used as the header button's listener for subscribers; adds LearnMorePremiumDialog with -1 in
     * a transaction that uses open/close animations.
     */
    private val learnMoreButtonClickListener = object :
        View.OnClickListener {
        override fun onClick(v: View?) {
            val fragmentTransaction = parentFragmentManager.beginTransaction()
            val fragment = LearnMorePremiumDialog.newInstance(-1)
            fragmentTransaction
                .setCustomAnimations(R.anim.activity_open_enter, 0, 0, R.anim.activity_close_exit)
                .add(fragment, LearnMorePremiumDialog::class.java.name)
                .commit()
        }
    }

    /**
     * Used for non-subscribers; starts the billing flow and logs analytics only when the current
     * activity implements BillingProvider, and does nothing otherwise.
     */
    private val startFreeTrialButtonClickListener = object :
        View.OnClickListener {
        override fun onClick(v: View?) {
            val activity = activity

            if (activity is BillingProvider) {
                activity.launchBillingFlow()

                logEventInitiatePurchaseFlow()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Locks the drawer closed while the catalog is attached; the id comes from a different R
        // class than the layout ids used elsewhere in this fragment.
        val drawerLayout =
            requireActivity().findViewById<DrawerLayout>(air.byss.mobi.instaplacefree.R.id.drawer_layout)
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }

        // tag!! requires the fragment to be added with a tag; the entry points back presses to the
        // "popBackStack" listener registered in onActivityCreated.
        backStackPressedManager.addToBackStack(-1, tag!!, "popBackStack")
    }

    override fun onDetach() {
        super.onDetach()

        val drawerLayout =
            requireActivity().findViewById<DrawerLayout>(air.byss.mobi.instaplacefree.R.id.drawer_layout)
        if (drawerLayout != null) {
            // Unlocks the drawer only if EditorMiddlePanelFragment is missing or detached;
            // otherwise the drawer stays locked.
            val fragment = parentFragmentManager.findFragmentByTag(EditorMiddlePanelFragment::class.java.name)
            if (fragment == null || fragment.isDetached) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            }
        }
    }

    @Subscribe
    fun onEvent(event: InventoryUpdatedEvent) {
        // Reads the current status instead of data from the event, and refreshes only when it
        // differs from lastSubscriptionStatus.
        val isSubscriber = billingProvider.isSubscriber

        if (isSubscriber != lastSubscriptionStatus) {
            lastSubscriptionStatus = isSubscriber
            refreshUI()
        }
    }

    private fun refreshUI() {
        // Subscribers get a "learn more" button, and everyone else gets "start free trial"; both
        // the text and the listener are swapped together.
        if (billingProvider.isSubscriber) {
            requireView().findViewById<Button>(R.id.start_free_trial_button)
                .setText(R.string.learn_more)
            requireView().findViewById<Button>(R.id.start_free_trial_button)
                .setOnClickListener(learnMoreButtonClickListener)
        } else {
            requireView().findViewById<Button>(R.id.start_free_trial_button)
                .setText(R.string.start_free_trial)
            requireView().findViewById<Button>(R.id.start_free_trial_button)
                .setOnClickListener(startFreeTrialButtonClickListener)
        }

        val isSubscriber = billingProvider.isSubscriber
        val purchasedItemList = billingProvider.purchasedItemList

        // The sections depend on subscriber status and purchased items, and a new AdapterA is
        // attached on every call, replacing the previous one.
        elementDataA =
            skinsCatalogRepository.getElementData(isSubscriber, purchasedItemList)
        adapter = AdapterA(requireContext(), elementDataA, this)
        requireView().findViewById<VerticalRecyclerView>(R.id.recycler_view).adapter = adapter

        // Passes only top-level section insert, remove and change ranges to adapter. Changes
        // inside a section's elementDataB are not passed on by this observer.
        val observer = object : ObservableList.Observer<ObservableList<DataA>> {
            override fun onItemRangeInserted(
                sender: ObservableList<DataA>,
                positionStart: Int,
                itemCount: Int
            ) {
                adapter.notifyItemRangeInserted(positionStart, itemCount)
            }

            override fun onItemRangeRemoved(
                sender: ObservableList<DataA>,
                positionStart: Int,
                itemCount: Int
            ) {
                adapter.notifyItemRangeRemoved(positionStart, itemCount)
            }

            override fun onItemRangeChanged(
                sender: ObservableList<DataA>,
                positionStart: Int,
                itemCount: Int
            ) {
                adapter.notifyItemRangeChanged(positionStart, itemCount)
            }
        }

        // Clearing observers first leaves this adapter's observer as the only one on the returned
        // list.
        elementDataA.removeAllObservers()
        elementDataA.addObserver(observer)
    }

    private fun logEventInitiatePurchaseFlow() {
        // The application context must implement AnalyticsCenterProvider, or this cast throws
        // ClassCastException.
        val analyticsProvider = requireContext().applicationContext as AnalyticsCenterProvider

        val bundle = Bundle()
        bundle.putString("from", "skin_catalog_header")

        val analyticsCenter =
            analyticsProvider.analyticsCenter

        // getAnalytics may return null, and then the ?. calls below log nothing.
        val analytics =
            analyticsCenter.getAnalytics("firebase")

        // Logs two events per purchase start: a generic one tagged with its source, and a
        // catalog-specific one with no parameters.
        analytics?.logEvent("initiate_purchase_flow", bundle)

        analytics?.logEvent("ipf_skin_catalog", null)
    }
}
