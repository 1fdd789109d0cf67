/*
 * Shows the overlay catalog as a tabbed view pager of skin sets, and shows or hides a snack button
 * fragment depending on whether the selected set is unlocked. onActivityCreated wires everything
 * together: it gets the activity-scoped MyViewModel, the billing state from the hosting activity
 * and the repositories from the application, then builds the pager adapter from the element list
 * and links the tabs and toolbar to it. Page selection and the view model's currentCollectionId
 * feed each other. A selected page writes its skinSetId to the view model, and an observed id
 * moves the pager. Inventory events are received only between onStart and onStop, and they
 * re-check the lock state of the current page when the subscription status flips.
 */
package mobi.cylerix.photoplace.features.overlaycatalog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import java.util.NoSuchElementException
import mobi.cylerix.commonjava.collect.ObservableList
import mobi.cylerix.commonjava.extensions.indexOfFirstOrDefault
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.billing.BillingProvider
import mobi.cylerix.photoplace.events.InventoryUpdatedEvent
import mobi.cylerix.photoplace.features.snackbutton.SnackButtonFragment
import mobi.cylerix.photoplace.fragments.skincatalog.a.DataA
import mobi.cylerix.photoplace.overlays.OverlayProvider
import mobi.cylerix.photoplace.overlays.repository.SkinCatalogRepository
import mobi.cylerix.photoplace.overlays.repository.SkinsSetsRepository
import mobi.cylerix.photoplace.util.EventBusUtils
import mobi.cylerix.photoplace.viewpager.api.MyViewPager
import org.greenrobot.eventbus.Subscribe

class OverlayCatalogFragment : Fragment() {

    companion object {

        fun newInstance(): OverlayCatalogFragment {
            return OverlayCatalogFragment()
        }

        private const val KEY_COLLECTION_ID = "collection_id"

        /**
         * Stores collectionId under KEY_COLLECTION_ID in the arguments. onActivityCreated later
         * passes it to the view model, so the currentCollectionId observer can move the pager to
         * the matching set.
         */
        fun newInstance(
            collectionId: String
        ): OverlayCatalogFragment {
            val fragment =
                OverlayCatalogFragment()

            val bundle =
                Bundle()

            bundle.putString(
                KEY_COLLECTION_ID,
                collectionId
            )

            fragment.arguments =
                bundle

            return fragment
        }

    }

    /**
     * OverlayCatalogMenuItemListener reads this field directly. It and the other lateinit fields
     * are set only in onActivityCreated, so touching any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var myViewModel: MyViewModel

    lateinit var skinsCatalogRepository: SkinCatalogRepository
    lateinit var skinsSetsRepository: SkinsSetsRepository
    private lateinit var billingProvider: BillingProvider
    /**
     * The page list is built once at creation. Its positions match the adapter's pages, and
     * onPageSelected and updateUI index it by pager position.
     */
    private lateinit var elementData: ObservableList<DataA>

    lateinit var adapter: Adapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(
            R.layout.fragment_overlay_catalog,
            container,
            false
        )

    }

    override fun onActivityCreated(
        savedInstanceState: Bundle?
    ) {

        super.onActivityCreated(
            savedInstanceState
        )

        // The view model is scoped to the activity, so other fragments of the same activity that
        // ask for MyViewModel get this same instance and share currentCollectionId.
        myViewModel =
                ViewModelProviders.of(
                    requireActivity()
                ).get(MyViewModel::class.java)

        // The hosting activity must implement BillingProvider and the application must implement
        // OverlayProvider, otherwise these casts throw ClassCastException.
        billingProvider =
                requireActivity() as BillingProvider

        skinsSetsRepository = (requireContext().applicationContext as OverlayProvider)
            .skinsSetsRepository

        skinsCatalogRepository = (requireContext().applicationContext as OverlayProvider)
            .skinCatalogRepository

        // Subscription status and purchases are read for the list only here. Later inventory
        // events update the snack button but do not rebuild this list.
        elementData =
                skinsCatalogRepository.getElementData(
                    billingProvider.isSubscriber,
                    billingProvider.purchasedItemList
                )

        requireView().findViewById<MyViewPager>(R.id.view_pager).setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.newColorSecondary
            )
        )

        adapter =
                Adapter(
                    requireContext(),
                    childFragmentManager,
                    elementData
                )

        requireView().findViewById<MyViewPager>(R.id.view_pager).adapter =
                adapter

        // The adapter is attached just above, so the tabs are populated from it right away.
        requireView().findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(
            requireView().findViewById(
                R.id.view_pager
            )
        )

        val drawable =
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.ic_arrow_back_black_24dp
            )

        // If the icon resource cannot be loaded, the toolbar keeps its existing navigation icon.
        if (
            drawable != null
        ) {

            DrawableCompat.setTint(
                drawable, ContextCompat.getColor(
                    requireContext(),
                    R.color.newColorTextPrimary
                )
            )

            requireView().findViewById<Toolbar>(
                R.id.toolbar
            ).navigationIcon =
                    drawable

        }

        requireView().findViewById<MyViewPager>(R.id.view_pager).addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {

                override fun onPageScrollStateChanged(
                    state: Int
                ) = Unit

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) = Unit

                override fun onPageSelected(
                    position: Int
                ) {

                    println(
                        "OverlayCatalogFragment.onPageSelected: position=$position"
                    )

                    val fragmentManager =
                        childFragmentManager

                    val snackButtonFragment =
                        fragmentManager.findFragmentById(R.id.snack_button_container)

                    // A skinSetId missing from skinsSetsRepository makes this listener throw
                    // NoSuchElementException with that id as the message.
                    val skinSetDetails =
                        skinsSetsRepository.find(elementData[position].skinSetId)
                            ?: throw NoSuchElementException(elementData[position].skinSetId)

                    // A set is unlocked when it is not premium, when the user subscribes, or when
                    // its sku is among the purchases. For example, a premium set with sku "x" is
                    // unlocked for a non-subscriber only if purchasedItemList contains "x".
                    val unlocked =
                        if (
                            !skinSetDetails.premium ||
                            billingProvider.isSubscriber ||
                            billingProvider.purchasedItemList.contains(skinSetDetails.sku)
                        ) {
                            true
                        } else {
                            false
                        }

                    // A locked set shows the snack button, an unlocked one hides it
                    if (!unlocked) {

                        // The button is added only when the container is empty, so swiping between
                        // two locked sets does not stack a second snack button. The class name is
                        // used as the fragment tag.
                        if (
                            snackButtonFragment ==
                            null
                        ) {

                            fragmentManager.beginTransaction().run {

                                this.setCustomAnimations(
                                    R.anim.bottom_enter_bounce_1000,
                                    R.anim.bottom_exit__300
                                )

                                this.replace(
                                    R.id.snack_button_container,
                                    SnackButtonFragment.newInstance(),
                                    SnackButtonFragment::class.java.name
                                )

                                this.commit()

                            }

                        }

                    } else {

                        // Removal happens only when a snack button is present, so moving between
                        // unlocked sets commits no transaction.
                        if (snackButtonFragment != null) {

                            fragmentManager.beginTransaction().run {

                                this.setCustomAnimations(
                                    R.anim.bottom_enter_bounce_1000,
                                    R.anim.bottom_exit__300
                                )

                                this.remove(snackButtonFragment)

                                this.commit()

                            }
                        }
                    }

                    // Writing the id back triggers the currentCollectionId observer. Its
                    // currentItem check stops it from re-selecting this page and looping.
                    myViewModel.setCurrentCollectionId(
                        requireContext(),
                        elementData[position].skinSetId
                    )

                }

            })

        // The back arrow pops the parent fragment manager's back stack, not the child manager that
        // holds the snack button.
        requireView().findViewById<Toolbar>(
            R.id.toolbar
        ).setNavigationOnClickListener(
            object : View.OnClickListener {

                override fun onClick(
                    v: View?
                 ) {

                     parentFragmentManager.popBackStack()

                }

            })

        // An id given to newInstance(collectionId) is pushed to the view model here on every
        // creation, including recreation.
        arguments?.getString(
            KEY_COLLECTION_ID
        )?.let { collectionId ->

            myViewModel.setCurrentCollectionId(
                requireContext(),
                collectionId
            )
        }


        // This call runs only on a first creation with no saved state, and only after any argument
        // id has been set above.
        if (savedInstanceState == null) {

            myViewModel.restoreCurrentCollectionId(
                requireContext(),
                "recommended"
            )

        }

        // The fragment is the lifecycle owner, so LiveData delivers updates only while it is at
        // least started.
        myViewModel.currentCollectionId.observe(
            this,
            Observer {

                // Finds the position of the "recommended" set, with 0 passed as the default
                // argument.
                val i =
                    @Suppress("UnnecessaryVariable")
                    elementData.indexOfFirstOrDefault(
                        { it.skinSetId },
                        "recommended",
                        0
                    )

                // Finds the position of the observed id, with i passed as the default argument, so
                // the "recommended" position and then 0 stand behind it.
                val j =
                    @Suppress("UnnecessaryVariable")
                    elementData.indexOfFirstOrDefault(
                        { item -> item.skinSetId },
                        it,
                        i
                    )

                // Setting currentItem fires onPageSelected, which writes the id back. Skipping the
                // set when the pager already shows j stops that loop.
                if(
                    requireView().findViewById<MyViewPager>(
                        R.id.view_pager
                    ).currentItem != j
                ) {

                    requireView().findViewById<MyViewPager>(
                        R.id.view_pager
                    ).currentItem =
                            j

                }

            })

    }

    /**
     * Subscribing here and unsubscribing in onStop means onEvent runs only while the fragment is
     * started.
     */
    override fun onStart() {

        super.onStart()

        EventBusUtils.subscribe(
            this
        )

    }

    override fun onStop() {

        super.onStop()

        EventBusUtils.unsubscribe(
            this
        )

    }

    /**
     * Reacts only to a change in subscription status. For example, with lastSubscriptionStatus
     * false, an event with isSubscriber true runs updateUI once, and later true events do nothing.
     * A purchase that leaves isSubscriber unchanged does not run updateUI.
     */
    @Subscribe
    fun onEvent(
        event: InventoryUpdatedEvent
    ) {

        val isSubscriber =
            billingProvider.isSubscriber

        if (isSubscriber != lastSubscriptionStatus) {

            lastSubscriptionStatus = isSubscriber

            updateUI()

        }

    }

    /**
     * Starts as false, so the first event after creation runs updateUI only for a subscriber.
     */
    private var lastSubscriptionStatus = false

    /**
     * Repeats the lock check of onPageSelected for the page currently shown, without touching the
     * view model. A skinSetId unknown to the repository throws NoSuchElementException.
     */
    private fun updateUI() {

        skinsSetsRepository.find(
            elementData[
                    requireView().findViewById<MyViewPager>(
                        R.id.view_pager
                    ).currentItem
            ].skinSetId
        )?.let { skinSetDetails ->

            val unlocked =
                if (
                    !skinSetDetails.premium ||
                    billingProvider.isSubscriber ||
                    billingProvider.purchasedItemList.contains(skinSetDetails.sku)
                ) {
                    true
                } else {
                    false
                }

            val fragmentManager =
                childFragmentManager

            val snackButtonFragment =
                fragmentManager.findFragmentById(R.id.snack_button_container)

            // A locked set shows the snack button, an unlocked one hides it
            if (!unlocked) {

                if (
                    snackButtonFragment ==
                    null
                ) {

                    fragmentManager.beginTransaction().run {

                        this.setCustomAnimations(
                            R.anim.bottom_enter_bounce_1000,
                            R.anim.bottom_exit__300
                        )

                        this.replace(
                            R.id.snack_button_container,
                            SnackButtonFragment.newInstance(),
                            SnackButtonFragment::class.java.name
                        )

                        this.commit()

                    }

                }

            } else {

                if (snackButtonFragment != null) {

                    fragmentManager.beginTransaction().run {

                        this.setCustomAnimations(
                            R.anim.bottom_enter_bounce_1000,
                            R.anim.bottom_exit__300
                        )

                        this.remove(snackButtonFragment)

                        this.commit()

                    }
                }
            }

        } ?: throw NoSuchElementException(
            elementData[
                    requireView().findViewById<MyViewPager>(
                        R.id.view_pager
                    ).currentItem
                    ].skinSetId
        )

    }

}
