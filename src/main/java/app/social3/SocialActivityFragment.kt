/*
 * Hosts the social activity list. When a user is signed in to the "social" Firebase app, the list
 * gets a SocialActivityAdapter fed by two coroutines; otherwise it shows a standard message.
 * Between onStart and onStop the fragment listens on EventBus. A log-out cancels the loading jobs,
 * and a user selection rebuilds the adapter and jobs. A task-completion event toggles
 * administrative mode and redraws, and an item click fetches a post or user document. The
 * activity-scoped adminViewModel gets its administrative flag before each new adapter starts
 * loading.
 */
package app.social3

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.AnalyticsCenter
import app.analytics.AnalyticsRegistry
import app.media2.ActivityFeedViewModel
import app.media2.WhatsNewViewModel
import app.network.NavigationController
import app.social.BadgeSyncManager
import app.social.CompletionDispatcher
import com.bumptech.glide.c_2
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.Source
import firestore.proto.EventBus
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import le.RemoteConfig
import request.BadgeDetailBinding
import te.LogOutEvent
import te.SocialItemClickEvent
import te.TaskCompletionHolder
import te.UserSelectedEvent

class SocialActivityFragment : InjectableFragment() {

    companion object
    /**
     * Replaced on user selection and cleared on view destruction or log-out. It is read only to
     * redraw rows on a task-completion event.
     */
    private var adapter: SocialActivityAdapter? = null
    private var itemsJob: Job? = null
    private var detailsJob: Job? = null
    private var bfHelper: BadgeSyncManager? = null
    private val feedViewModel: WhatsNewViewModel by activityViewModels()
    private val adminViewModel: ActivityFeedViewModel by viewModels(ownerProducer = ::requireActivity)
    
    lateinit var tabAdapter: NavigationController
    @Inject lateinit var remoteConfig: RemoteConfig
    @Inject lateinit var analyticsCenter: AnalyticsCenter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Rebuilt on every view creation and needs remoteConfig to be injected by this point.
        tabAdapter = NavigationController(parentFragmentManager, remoteConfig)
        val binding = BadgeDetailBinding.inflate(inflater, container, false).apply {
            this.container.visibility = View.GONE
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            emptyText.setText(R.string.standard_message)
            // Signed-out users get only the message, with no adapter, jobs or refresh listener.
            if (FirebaseAuth.getInstance(FirebaseApp.getInstance("social")).currentUser != null) {
                setupActivityRecycler()
            } else {
                recyclerView.visibility = View.GONE
                emptyText.visibility = View.VISIBLE
            }
        }
        return binding.root
    }

    private fun BadgeDetailBinding.setupActivityRecycler() {
        // The flag defaults to false when the argument or the arguments bundle is absent.
        adminViewModel.administrative = arguments?.getBoolean("administrative") ?: false
        val activityAdapter = SocialActivityAdapter()
        adapter = activityAdapter
        recyclerView.adapter = activityAdapter
        // Both jobs run on the view's lifecycle scope, so they end when the view is
        // destroyed even if no log-out event arrives.
        itemsJob = viewLifecycleOwner.lifecycleScope.launch {
            onItemsLoaded(activityAdapter)
        }
        detailsJob = viewLifecycleOwner.lifecycleScope.launch {
            onDetailsLoaded(activityAdapter, this@setupActivityRecycler)
        }
        // Pull-to-refresh calls refresh on the adapter created here.
        swipeRefresh.setOnRefreshListener { activityAdapter.refresh() }
    }

    override fun onDestroyView() {
        adapter = null
        super.onDestroyView()
    }

    @app.wrapper.Subscribe
    fun onEvent(event: LogOutEvent) {
        // Cancelling stops further loading. The adapter stays on the recycler view; only the field
        // is cleared, so later task events no longer redraw it.
        itemsJob?.cancel()
        detailsJob?.cancel()
        adapter = null
    }

    /**
     * A newly selected user always starts in non-administrative mode with a fresh adapter, which
     * the recycler view then shows.
     */
    @app.wrapper.Subscribe
    fun onEvent(event: UserSelectedEvent) {
        adminViewModel.administrative = false
        val activityAdapter = SocialActivityAdapter()
        adapter = activityAdapter
        view?.let { BadgeDetailBinding.bind(it).recyclerView.adapter = activityAdapter }
        // These jobs use the fragment's lifecycle scope, not the view's, so they keep running
        // until the fragment is destroyed or a log-out cancels them. No binding is passed for
        // details.
        itemsJob = lifecycleScope.launch {
            onItemsLoaded(activityAdapter)
        }
        detailsJob = lifecycleScope.launch {
            onDetailsLoaded(activityAdapter, null)
        }
    }

    @app.wrapper.Subscribe
    fun onEvent(event: TaskCompletionHolder) {
        // Any value other than ADMINISTRATIVE turns administrative mode off. notifyDataSetChanged
        // then rebinds every row.
        adminViewModel.administrative = event == TaskCompletionHolder.ADMINISTRATIVE
        adapter?.notifyDataSetChanged()

    }
    
    @app.wrapper.Subscribe
    fun onEvent(event: SocialItemClickEvent) {
        (analyticsCenter as AnalyticsRegistry).getProvider("firebase")?.logEvent(
            null, "social_activity_list_item_click"
        )
        val item = event.item
        // Without openProfile, the type picks the target: likes load the post with index 1, and
        // post and comment types load it with index 0. Follows load the acting user, and other
        // types do nothing. With openProfile, the acting user is always loaded.
        if (!event.openProfile) {
            when (item.type) {
                "LIKE" -> loadPostImage(event, 1)
                "POST", "COMMENT", "COMMENT_REPLY", "COMMENT_LIKE" -> loadPostImage(event, 0)
                "FOLLOW" -> item.userId?.let { loadUserImage(it) }
            }
            return
        }
        item.userId?.let { loadUserImage(it) }
    }

    private fun loadPostImage(event: SocialItemClickEvent, index: Int) {
        val item = event.item
        // A reshare opens the shared post rather than the reshare entry.
        val postId = if (item.reshare) item.sharedPostId else item.postId
        
        // Without a post id nothing happens and no overlay appears. This method sets the
        // half-transparent black foreground but never removes it.
        if (postId != null) {
            // Show loading state
            view?.foreground = ColorDrawable(Color.argb(127, 0, 0, 0))
            
            // Fetch full post details
            c_2.l().document(postId).get(
                Source.DEFAULT
            ).addOnCompleteListener(ShowListener(this, event, index))
        }
    }

    private fun loadUserImage(userId: String) {
        view?.foreground = ColorDrawable(Color.argb(127, 0, 0, 0))
        // The policy built for the key "user_<id>" goes both to the get call and to the completion
        // dispatcher, along with code 21.
        val policy = c_2.k(context, "user_$userId")
        c_2.n().document(userId).get(policy)
            .addOnCompleteListener(CompletionDispatcher(21, this, policy))
    }

    override fun onStart() {
        super.onStart()
        // Registered only while the fragment is started, so events posted while it is stopped are
        // not received here.
        EventBus.register(this)

    }

    override fun onStop() {
        EventBus.unregister(this)
        super.onStop()
    }
}
