/*
 * Runs a text place search: a SearchBarFragment sits in the container, and each
 * SearchPlaceRequestEvent starts a background geocode of the typed text. Non-null results go to
 * PlaceSearchCoroutine on the main thread along with the fragment and the event. Events arrive
 * only between onStart and onStop, while the fragment is registered with EventBusHelper. The views
 * stay in binding from onCreateView until onDestroyView, and searchJob holds the one running
 * search so a newer request can cancel it.
 */
package app.share

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.login.SearchBarFragment
import app.login.SearchPlaceRequestEvent
import app.social.GeocodeAddressesCoroutine
import app.social.GeocoderWrapper
import com.google.firebase.messaging.s_2
import events.EventBusHelper
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mobi.cylerix.photoweather.R
import mobi.cylerix.photoweather.dialogs.PlacePickerTextLayoutManager
import views.ViewLookup
import app.wrapper.k_2

class PlacePickerTextDialogFragment : BaseListFragment() {

    @Inject
    lateinit var geocoder: GeocoderWrapper
    /**
     * Set in onCreateView with the container, progress bar, list and empty-text views; cleared in
     * onDestroyView.
     */
    private var binding: s_2? = null
    /**
     * Latest search launched by onSearchPlaceRequest; cancelled before the next one starts.
     */
    private var searchJob: Job? = null

    override fun isCollapsible() = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_place_picker_text, container, false)
        // Tracks the ID looked up next, so the exception names the first required view the layout
        // lacks; the toolbar is checked but not kept in the binding.
        var missingId = R.id.container
        val fragmentContainer = ViewLookup.findChildView<FrameLayout>(R.id.container, view)
        if (fragmentContainer != null) {
            missingId = R.id.progressBar
            val progressBar = ViewLookup.findChildView<ProgressBar>(R.id.progressBar, view)
            if (progressBar != null) {
                missingId = R.id.recyclerView
                val recyclerView = ViewLookup.findChildView<RecyclerView>(R.id.recyclerView, view)
                if (recyclerView != null) {
                    missingId = R.id.textEmpty
                    val emptyText = ViewLookup.findChildView<TextView>(R.id.textEmpty, view)
                    if (emptyText != null) {
                        missingId = R.id.toolbar
                        val toolbar = ViewLookup.findChildView<Toolbar>(R.id.toolbar, view)
                        if (toolbar != null) {
                            val root = view as ConstraintLayout
                            val b = s_2()
                            b.a = fragmentContainer
                            b.b_3 = progressBar
                            b.c = recyclerView
                            b.d = emptyText
                            binding = b

                            // The toolbar's navigation icon acts as the system back action.
                            toolbar.setNavigationOnClickListener {
                                requireActivity().onBackPressedDispatcher.onBackPressed()
                            }
                            // Fails early when the fragment is not attached.
                            requireContext()
                            recyclerView.layoutManager = PlacePickerTextLayoutManager(b)

                            // Add search bar fragment.
                            val fragmentManager = childFragmentManager
                            // Only on a fresh creation with unsaved state: after recreation the
                            // child fragment manager restores the existing search bar, and
                            // committing after state is saved would throw.
                            if (!fragmentManager.isStateSaved && savedInstanceState == null) {
                                fragmentManager.commit {
                                    with(SearchBarFragment.newInstance(false)) {
                                        val tag = SearchBarFragment::class.java.name
                                        // Adds when the container is empty and otherwise replaces
                                        // what fills it, so the container holds one search bar.
                                        if (fragmentManager.findFragmentById(R.id.container) == null) {
                                            add(R.id.container, this, tag)
                                        } else {
                                            replace(R.id.container, this, tag)
                                        }
                                    }
                                }
                            }

                            return root
                        }
                    }
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun onDestroyView() {
        (binding?.c as RecyclerView?)?.adapter = null
        binding = null
        super.onDestroyView()
    }

    /**
     * Called by the event bus for each search request; first puts the screen into a loading state
     * by hiding the empty text, showing the spinner and removing old results.
     */
    @k_2
    fun onSearchPlaceRequest(event: SearchPlaceRequestEvent) {
        binding?.let { b ->
            (b.d as TextView).visibility = View.GONE
            (b.b_3 as ProgressBar).visibility = View.VISIBLE
            (b.c as RecyclerView).adapter = null
        }

        // Cancelling the earlier job means a slow query does not hand over results after a newer
        // one; typing "Par" then "Paris" shows results for "Paris".
        searchJob?.cancel()
        searchJob =
            lifecycleScope.launch(Dispatchers.IO) {
                // The geocode runs off the main thread; a null result posts nothing.
                val addresses = withContext(
                    Dispatchers.IO,
                    GeocodeAddressesCoroutine(geocoder, event.requestText)
                )

                addresses?.let {
                    // Switching to Main lets PlaceSearchCoroutine touch views with the addresses
                    // and the original event.
                    withContext(
                        Dispatchers.Main,
                        PlaceSearchCoroutine(
                            this@PlacePickerTextDialogFragment,
                            it,
                            event
                        )
                    )
                }
            }
    }

    override fun onStart() {
        super.onStart()
        // Registered only while started, so search events are handled only while the fragment is
        // visible.
        EventBusHelper.register(this)
    }

    override fun onStop() {
        // Unregistered before super.onStop, the reverse of the order in onStart.
        EventBusHelper.unregister(this)
        super.onStop()
    }

    companion object
}
