/*
 * Shows a grid of snapshot posts read from the "ws_snapshots" Firestore collection of the "social"
 * app instance, and reacts to annotated event handlers for category clicks, place and user-name
 * searches, and login or logout. The view binding exists only between onCreateView and
 * onDestroyView, and every handler reaches it through safe calls, so an event arriving without a
 * view changes nothing on screen. Query results come back through TaskCompletionHandler and
 * TaskResultHandler, which are built with this fragment. onStart hands the fragment to cb.x_2.r
 * after the super call, and onStop hands it to cb.x_2.s before the super call, mirroring each
 * other.
 */
package app.social.explore

import activities.HostActivity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.U_2
import app.journal.JournalAdapter
import app.login.SearchPlaceRequestEvent
import app.login.SearchStateChange
import app.login.SearchUserRequestEvent
import app.login.Transformer
import app.map.PostDetailFragment
import app.map.SpacingItemDecoration
import app.media.PrefsUtils
import app.network.NavigationController
import app.social.BadgeSyncManager
import app.social.GeocoderWrapper
import app.social.TaskCompletionHandler
import app.social.TaskResultHandler
import app.store.SettingsStore
import app.whitelist.DebouncedClickListener
import ba.G_2
import ba.l_2
import ba.r_2
import c3.O_2
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import config.RemoteConfig
import da.h_2
import databinding.ExploreBinding
import events.CategoryClickEvent
import events.CategoryPostClickEvent
import events.LogOutEvent
import events.UserSelectedEvent
import location.LocationTracker
import mobi.cylerix.photoweather.features.social.explore.ExploreSnapshotLayoutManager
import nd.K_2
import nd.M0_2
import nd.W_2
import prefs.PreferenceKeys
import app.media2.WhatsNewViewModel
import java.util.Locale
import javax.inject.Inject

class ExploreSnapshotFragment : SocialBaseFragment() {
    @Inject
    lateinit var remoteConfig: RemoteConfig
    @Inject lateinit var postRepository: SettingsStore
    @Inject
    lateinit var socialCategoriesRepository: Transformer
    @Inject
    lateinit var sessionManager: LocationTracker
    @Inject
    lateinit var viewModelFactory: GeocoderWrapper
    @Inject
    lateinit var feedViewModelFactory: BadgeSyncManager
    /**
     * Assigned only in onCreateView, so onCategoryClick arriving before the view is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var navigation: NavigationController

    /**
     * Set to null in onDestroyView.
     */
    private var binding: ExploreBinding? = null

    private var placeSearchAdapter: JournalAdapter? = null
    private var defaultAdapter: U_2? = null
    private val viewModel: WhatsNewViewModel by activityViewModels()

    /**
     * Holds the running place search, so a later place or user search can cancel it.
     */
    private var searchJob: M0_2? = null

    /**
     * Requests the document named by the "snapshotId" argument, or "GLOBAL" when the argument is
     * missing. The query source starts as G_2.DEFAULT and changes only for an app that has been
     * updated since install and whose preference flag is not set; completion goes to
     * TaskCompletionHandler with code 15.
     */
    fun loadSnapshots() {
        binding?.progressBar?.visibility = View.VISIBLE
        val snapId: String = arguments?.getString("snapshotId") ?: "GLOBAL"
        var query: G_2 = G_2.DEFAULT
        val context = context
        if (context != null) {
            val prefs = context.getSharedPreferences(PreferenceKeys.getPreferencesName(context), Context.MODE_PRIVATE)
            // Throws ClassCastException if the fragment is hosted by any activity other than
            // HostActivity.
            val hostContext: Context = context as HostActivity
            // An install that was never updated keeps the default source
            val isNewInstall: Boolean = try {
                hostContext.packageManager.getPackageInfo(hostContext.packageName, 0).firstInstallTime ==
                    hostContext.packageManager.getPackageInfo(hostContext.packageName, 0).lastUpdateTime
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                true
            }

            if (!isNewInstall) {
                if (!PrefsUtils.isFlagSet(context, prefs!!, getString(2131952246))) {
                    query = com.bumptech.glide.c_2.k(context, "snapshot")
                }
            }
        }

        FirebaseFirestore.b(k9.i_2.e("social")).a("ws_snapshots").n(snapId).d(query)
            .addOnCompleteListener(TaskCompletionHandler(this, 15))
    }

    /**
     * Falls back to a string resource when there is no exception or it has no message, and shows
     * no toast once the fragment is detached.
     */
    fun showError(e: Exception?) {
        binding?.progressBar?.visibility = View.GONE
        e?.printStackTrace()

        val context = getContext() ?: return
        Toast.makeText(context,
            e?.message ?: context.getString(2131951965),
            Toast.LENGTH_LONG)
            .show()
    }

    fun scrollListDelayed(listView: RecyclerView, adapter: U_2?) {
        val view = getView()
        // Uses the current view as the handler, so if the view is already gone nothing is
        // scheduled; the adapter is swapped 500 ms later.
        view?.postDelayed({
            listView.setAdapter(adapter)
        }, 500)
    }

    @zg.k_2
    fun onCategoryClick(event: CategoryClickEvent) {
        navigation.openCategory(event.category)
    }

    @zg.k_2
    fun onCategoryPostClick(event: CategoryPostClickEvent) {
        // Showing the dialog after the state is saved would make its commit throw
        // IllegalStateException, so the click is then ignored.
        if (isAdded() && !isStateSaved()) {
            PostDetailFragment.newInstanceAt(event.post, -1)
                .show(getParentFragmentManager(), PostDetailFragment::class.java.getName())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this.navigation = NavigationController(this.parentFragmentManager, this.remoteConfig)

        val binding = ExploreBinding.inflate(inflater)
        this.binding = binding
        // Fails early when the fragment is not attached
        requireContext()
        binding.recyclerView.layoutManager = ExploreSnapshotLayoutManager(binding)
        // Converts 12 dp to pixels; at a display density of 2.0 that is 24 px.
        binding.recyclerView.addItemDecoration(
            SpacingItemDecoration(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 12f,
                    resources.displayMetrics
                ).toInt(),
                3
            )
        )
        binding.button.setOnClickListener(DebouncedClickListener(SocialClickHandler(0)))

        // When FirebaseAuth's f is null, the sign-in text and button are shown and the list is
        // hidden; onUserLogIn later reverses this.
        if (FirebaseAuth.getInstance(k9.i_2.e("social")).f != null) {
            this.loadSnapshots()
        } else {
            binding.textView.visibility = View.VISIBLE
            binding.button.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
        }
        return binding.root
    }

    override fun onDestroyView() {
        // Detaches the adapter before the binding is dropped so the old RecyclerView no longer
        // references it, because the adapter fields outlive the view.
        binding?.recyclerView?.setAdapter(null)
        binding = null
        super.onDestroyView()
    }

    @zg.k_2
    fun onSearchPlaceRequest(event: SearchPlaceRequestEvent) {
        binding?.textView?.visibility = View.GONE
        binding?.progressBar?.visibility = View.VISIBLE
        binding?.recyclerView?.setAdapter(null)

        // Cancels the previous search so that only the latest request fills the list.
        this.searchJob?.cancel(null)

        val scope = O_2.g(this)
        val launcher = W_2.b
        this.searchJob = K_2.v(scope, launcher, null, GeocodedPostsLoader(this, event, null), 2)
    }

    @zg.k_2
    fun onSearchStateChange(event: SearchStateChange) {
        binding?.recyclerView?.let {
            // An active search state selects defaultAdapter; otherwise placeSearchAdapter is used.
            scrollListDelayed(it, if (event.active) this.defaultAdapter else this.placeSearchAdapter)
        }
    }

    @zg.k_2
    fun onSearchUserRequest(event: SearchUserRequestEvent) {
        binding?.textView?.visibility = View.GONE
        binding?.progressBar?.visibility = View.VISIBLE
        binding?.recyclerView?.setAdapter(null)

        // A user search also cancels a pending place search, so the two kinds of result cannot
        // both reach the list.
        this.searchJob?.cancel(null)
        this.searchJob = null

        // Builds a half-open prefix range: "Ann" gives start "ann" and end "ano", matching every
        // searchName that begins with "ann". The query must be non-empty, because an empty one
        // throws at the increment below.
        var start: String = event.query.lowercase(Locale.ROOT)
        val chars = start.toCharArray()
        // Upper bound of the prefix range: last character incremented
        chars[chars.lastIndex] = chars.last() + 1
        val end: String = String(chars)

        // The result, together with the original event, goes to TaskResultHandler with code 22.
        com.bumptech.glide.c_2.n()
            .i(r_2(l_2.a("searchName"), h_2.GREATER_THAN_OR_EQUAL, start))
            .i(r_2(l_2.a("searchName"), h_2.LESS_THAN, end))
            .f(l_2.a("searchName"), 1)
            .d(10)
            .c(G_2.DEFAULT)
            .addOnCompleteListener(TaskResultHandler(22, this, event))
    }

    override fun onStart() {
        super.onStart()

        cb.x_2.r(this)
    }

    override fun onStop() {
        cb.x_2.s(this)

        super.onStop()
    }

    @zg.k_2
    fun onUserLogIn(event: UserSelectedEvent) {
        binding?.textView?.visibility = View.GONE
        binding?.button?.visibility = View.GONE
        binding?.recyclerView?.visibility = View.VISIBLE

        // Sets the "snapshot" entry of "q_call_time" to 0 before reloading.
        this.getContext()?.getSharedPreferences("q_call_time", Context.MODE_PRIVATE)?.edit()
            ?.putLong("snapshot", 0L)
            ?.apply()

        this.loadSnapshots()
        // Categories are refreshed as well as snapshots after login.
        this.socialCategoriesRepository.refresh(true)
    }

    @zg.k_2
    fun onUserLogOut(event: LogOutEvent) {
        // Only the visibility and text change; the list's adapter is left in place while it is
        // hidden.
        binding?.textView?.setText(2131952182)
        binding?.textView?.visibility = View.VISIBLE
        binding?.button?.visibility = View.VISIBLE
        binding?.recyclerView?.visibility = View.GONE
    }

    companion object
}
