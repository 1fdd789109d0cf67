/*
 * Shows a list screen inside a RecyclerView fed by SearchAdapter, and wires itself into dependency
 * injection and an event bus. On attach it wraps its context in HostActivity and pulls its
 * services once from a lazily built component. It is registered on the event bus from onCreate to
 * onDestroy, and it reloads data through coroutines on start, on user selection and on logout.
 * onCreateView builds a ListBinding and the adapter, and onDestroyView hides views and drops those
 * references so nothing outlives the view.
 */
package app.feed

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.analytics.AnalyticsCenter
import app.checks.Preconditions2
import app.components.ComponentFactory
import app.components.HostActivity
import app.config.RemoteConfig
import app.coroutines.CoroutineDispatchers
import app.coroutines.CoroutineLaunchers
import app.coroutines.MainDispatcherHolder
import app.coroutines.internal.MainDispatchers
import app.databinding.ListBinding
import app.dependency.ServiceProvider
import app.di.HasComponent
import app.eventbus.EventBusRegistry
import app.events.FeedRefreshEvent
import app.events.LogOutEvent
import app.events.UserSelectedEvent
import app.gallery.GalleryActionListener
import app.lifecycle.CoroutineScopes
import app.media.EntryPoints
import app.navigation.FragmentStackProvider
import app.network.ViewFinder
import app.repository.FeedRepository
import app.social.BadgeSyncManager
import app.util.ContextUtils
import app.wrapper.EventBus
import app.wrapper.Subscribe
import app.wrapper.WrappedValue
import mobi.cylerix.photoweather.R
import social.ui.SearchAdapter

class FeedFragment() : androidx.fragment.app.Fragment(), HasComponent {
    private var adapter: SearchAdapter? = null
    var analytics: FragmentStackProvider? = null
    private var binding: ListBinding? = null
    private var componentManager: HostActivity? = null
    /**
     * Set from ContextUtils.isTablet when the wrapper is first built; getContext reads it to
     * decide whether to go on when the base context is null.
     */
    private var hiltContextReady = false
    private var injected = false
    private val lock = Any()

    /**
     * Volatile so that the unlocked first check in generatedComponent sees a fully assigned
     * supplier written by another thread.
     */
    @Volatile
    private var componentSupplier: ComponentFactory? = null
    var preferences: AnalyticsCenter? = null
    var sessionStore: RemoteConfig? = null
    var settings: BadgeSyncManager? = null

    /**
     * Double-checked locking: the outer check skips the lock once the supplier exists, and the
     * inner check stops two threads that passed the outer check from each building a
     * ComponentFactory.
     */
    override fun generatedComponent(): Any {
        if (componentSupplier == null) {
            synchronized(lock) {
                if (componentSupplier == null) {
                    componentSupplier = ComponentFactory(this)
                }
            }
        }
        return componentSupplier!!.generatedComponent()
    }

    /**
     * Builds the wrapper only on the first call, so later calls keep the first context; the check
     * in onAttach(Activity) relies on this.
     */
    fun initComponentManager() {
        if (componentManager == null) {
            componentManager = HostActivity(super.getContext(), this)
            hiltContextReady = ContextUtils.isTablet(super.getContext())
        }
    }

    // Pulls the dependencies out of the generated component only once.
    fun injectMembers() {
        // The flag is set before any provider is read, so a second attach, including the two
        // onAttach overloads, does not inject again.
        if (!injected) {
            injected = true
            // The generated component must implement both ProfileFragment and ServiceProvider,
            // otherwise these casts throw ClassCastException.
            val entryPoint = (generatedComponent() as ProfileFragment) as ServiceProvider
            entryPoint.appComponent.let { appComp ->
                appComp.providerG.get() as FeedRepository
                sessionStore = appComp.providerK.get() as RemoteConfig
                preferences = appComp.providerI.get() as AnalyticsCenter
                settings = appComp.providerO.get() as BadgeSyncManager
                analytics = entryPoint.createClient()
            }
        }
    }

    /**
     * Launches RefreshJournalCoroutine in the fragment's lifecycle scope with no explicit
     * dispatcher, so the work ends with that scope.
     */
    fun loadData() {
        CoroutineLaunchers.launch(
            CoroutineScopes.lifecycleScope(this),
            null, null,
            RefreshJournalCoroutine(this, null), 3
        )
    }

    /**
     * Before attach, with the flag unset, this returns null like the base Fragment; otherwise it
     * returns the HostActivity wrapper, creating it if needed.
     */
    override fun getContext(): Context? {
        if (super.getContext() == null && !hiltContextReady) {
            return null
        }
        initComponentManager()
        return componentManager
    }

    /**
     * Routes the default view-model factory through EntryPoints so that view models can come from
     * the injected graph.
     */
    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory {
        return EntryPoints.get(this, super.getDefaultViewModelProviderFactory())
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // If a wrapper already exists, it must belong to this exact activity instance; attaching
        // to a different activity means the fragment was kept across hosts and fails the check.
        Preconditions2.check(
            componentManager == null || ComponentFactory.getActivity(componentManager) === activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        initComponentManager()
        injectMembers()
    }

    /**
     * Does the same setup as the Activity overload but without the same-activity check.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initComponentManager()
        injectMembers()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration is paired with the unregister in onDestroy, so events can arrive while no
        // view exists, for example before onCreateView or after onDestroyView.
        EventBusRegistry.register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val inflated = inflater.inflate(
            R.layout.activity_content_textview, container, false
        )
        // Each required view is looked up in the inflated tree; a missing one throws an exception
        // naming its resource ID instead of failing later.
        val recyclerView = ViewFinder.findViewById(R.id.content_text_view, inflated) as RecyclerView?
        if (recyclerView == null) {
            throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflated.resources.getResourceName(R.id.content_text_view)
                )
            )
        }
        val progressBar = ViewFinder.findViewById(R.id.queue_fences_field, inflated) as ProgressBar?
        if (progressBar == null) {
            throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflated.resources.getResourceName(R.id.queue_fences_field)
                )
            )
        }
        val frameLayout = ViewFinder.findViewById(R.id.paddingEnd, inflated) as FrameLayout?
        if (frameLayout == null) {
            throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflated.resources.getResourceName(R.id.paddingEnd)
                )
            )
        }
        // Built by hand from the views found above; the cast requires the inflated layout's root
        // to be a FrameLayout. The RecyclerView itself is not stored in the binding.
        val listBinding = ListBinding()
        listBinding.root = inflated as FrameLayout
        listBinding.progressBar = progressBar
        listBinding.listContainer = frameLayout
        binding = listBinding
        recyclerView.layoutManager = StaggeredGridLayoutManager(3)
        // The adapter keeps references to the context, this fragment and a listener; onDestroyView
        // clears them so the adapter does not hold the fragment past its view.
        adapter = SearchAdapter(
            scopeSource = inflated.context,
            fragment = this,
            imageLoader = WrappedValue(this, 17),
            listener = GalleryActionListener(this, 19)
        )
        recyclerView.adapter = adapter
        return inflated
    }

    override fun onDestroy() {
        EventBusRegistry.unregister(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Visibility 8 is View.GONE, so the list container and the progress bar are hidden before
        // the binding is dropped.
        binding?.let {
            (it.listContainer as FrameLayout).visibility = 8
        }
        binding?.let {
            val pb = (it.progressBar as ProgressBar)
            pb.visibility = 8
        }
        adapter?.let {
            it.scopeSource = null
            it.fragment = null
            it.listener = null
        }
        // Both references are nulled after use, so any later access through them must allow for a
        // missing view.
        adapter = null
        binding = null
        super.onDestroyView()
    }

    /**
     * Marked sticky on the bus. The refresh runs in MainDispatcherHolder.scope on the main
     * dispatcher rather than in the lifecycle scope, so it is not cancelled with this fragment's
     * lifecycle.
     */
    @Subscribe(sticky = true)
    fun onEvent(event: FeedRefreshEvent) {
        CoroutineLaunchers.launch(
            MainDispatcherHolder.scope,
            MainDispatchers.dispatcher, null,
            FeedRefreshCoroutine(this, null), 2
        )
    }

    @Subscribe
    fun onEvent(event: UserSelectedEvent) {
        loadData()
    }

    @Subscribe
    fun onEvent(event: LogOutEvent) {
        loadData()
    }

    /**
     * Clones the inflater with the HostActivity wrapper as its context, so views inflated by this
     * fragment see the wrapped context.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        return inflater.cloneInContext(HostActivity(inflater, this))
    }

    /**
     * Each start launches RemoveMissingPhotosCoroutine on the background dispatcher inside the
     * lifecycle scope, so it runs again on every return to the started state.
     */
    override fun onStart() {
        super.onStart()
        CoroutineLaunchers.launch(
            CoroutineScopes.lifecycleScope(this),
            CoroutineDispatchers.backgroundDispatcher,
            null,
            RemoveMissingPhotosCoroutine(this, null), 2
        )
    }

    override fun onStop() {
        // The view is null when onCreateView never ran or the view is already gone, so callbacks
        // are only removed when a view exists.
        val root = view
        if (root != null) {
            root.removeCallbacks(null)
        }
        super.onStop()
    }

    companion object
}
