/*
 * Builds the app's main drawer screen: onCreateView inflates the layout, gathers its views into a
 * WeatherRepository holder, and wires the subscription button, the release-notes badge, a
 * what's-new dialog, activity-result launchers, the drawer toggle, the tab listener and the first
 * content fragment. The holder lives from onCreateView until onDestroyView, so later callbacks
 * reach views only through safe calls and do nothing without a view. Event-bus handlers are
 * registered from onStart to onStop and lock or unlock the drawer, refresh the billing button, or
 * run the storage import.
 */
package app.login

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.edit
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelLazy
import androidx.preference.PreferenceManager
import androidx.viewbinding.ViewBindings
import app.analytics.AnalyticsCenter
import app.bus.EventBusHelper
import app.dialog.ResultListener
import app.dispatch3.FragmentStackProvider
import app.events.ActivityResultEvent
import app.events.AdsRemovedEvent
import app.events.DrawerLockEvent
import app.events.DrawerUnlockEvent
import app.events.FeedRefreshEvent
import app.events.JournalEnabledEvent
import app.feed.FeedFragment
import app.journal.JournalFragment
import app.map.ActionClickListener
import app.map.WhenAllContinuation
import app.media.EntryPoints
import app.media.MediaUploader
import app.media.PrefsUtils
import app.media2.WhatsNewViewModel
import app.share.WhatsNewFragment
import app.social.BillingManager
import app.social2.SocialTabListener
import app.ui.DrawerToggle
import app.whitelist.ResultContract
import binding.WeatherRepository
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.auth.FirebaseAuth
import config.RemoteConfig
import firebase.MultiFunction
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import location.LocationTracker
import location.NetworkStateMonitor
import mobi.cylerix.photoweather.R
import mobi.cylerix.photoweather.model.WhatsNewItem
import org.greenrobot.eventbus.EventBus
import app.wrapper.Subscribe

class SocialFragment : BaseSocialFragment(), ResultListener {

    /**
     * Must be assigned before handleFirstLaunch runs, since it is passed to the directory import.
     */
    lateinit var mediaRepository: FragmentStackProvider

    lateinit var photoRepository: LocationTracker

    lateinit var remoteConfig: RemoteConfig

    lateinit var analyticsCenter: AnalyticsCenter

    /**
     * Must be assigned before onCreateView and before any AdsRemovedEvent, both of which ask it
     * for the subscription state.
     */
    lateinit var billingRepository: BillingManager

    /**
     * Scoped to the activity's ViewModelStore and factory, so the instance is shared with the
     * activity and outlives this fragment's view.
     */
    private val viewModel: WhatsNewViewModel by ViewModelLazy(WhatsNewViewModel::class, { requireActivity().viewModelStore }, { requireActivity().defaultViewModelProviderFactory }, { requireActivity().defaultViewModelCreationExtras })

    /**
     * Set in onCreateView and cleared in onDestroyView.
     */
    private var viewHolder: WeatherRepository? = null

    /**
     * Kept so onDestroyView can detach the toggle from the drawer.
     */
    private var drawerToggle: DrawerToggle? = null

    private var drawerListener: DrawerLayout.DrawerListener? = null

    lateinit var preferencesRepository: NetworkStateMonitor

    /**
     * Lives in the navigation header; stays null if the header lacks subscription_button, and then
     * billing updates change nothing.
     */
    private var billingButton: Button? = null


    /**
     * Runs only with read-storage permission: it clears the journal first-launch flag, then
     * imports the directory. If the fragment is detached, context is null, so the flag is not
     * written but the import still runs.
     */
    private suspend fun handleFirstLaunch() {
        if (EntryPoints.hasReadExternalStoragePermission()) {
            context?.let {
                PreferenceManager.getDefaultSharedPreferences(it).edit {
                    putBoolean("journal_popup_first_launch", false)
                }
            }
            MediaUploader.importWeathershotDirectory2(mediaRepository, null)
        }
    }




    /**
     * Opens the URL with ACTION_VIEW; when no activity can handle it, a long toast is shown
     * through the application context instead of crashing.
     */
    private fun openUrl(context: Context, url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            Toast.makeText(context.applicationContext, R.string.no_browser_available, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Each call replaces the click listener: with a subscription the button opens the Play
     * subscriptions page, otherwise it gets ActionClickListener(4). Called once from onCreateView
     * and again on every AdsRemovedEvent.
     */
    fun updateBillingButton(hasSubscription: Boolean) {
        if (hasSubscription) {
            billingButton?.setText(R.string.subscription_manage)
            billingButton?.setOnClickListener { v ->
                openUrl(
                    requireContext(),
                    "https://play.google.com/store/account/subscriptions"
                )
            }
        } else {
            billingButton?.setText(R.string.subscription_start)
            billingButton?.setOnClickListener(ActionClickListener(4))
        }
    }


    /**
     * Only for this request code: it hides the release-notes badge and restores the plain
     * hamburger icon, undoing what onCreateView shows when there are unseen items. Other codes are
     * ignored.
     */
    override fun deliverResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        if (requestCode == 7415369) {
            viewHolder?.navigationView
                ?.menu?.findItem(R.id.release_notes)
                ?.actionView?.findViewById<TextView>(R.id.release_notes_new)?.visibility = View.GONE

            viewHolder?.toolbar?.setNavigationIcon(R.drawable.hamburger)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.activity_main, container, false)
        // Every view of the layout is required; a missing one fails with its resource name
        ViewBindings.findChildViewById<AppBarLayout>(view, R.id.appbar)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.appbar))
        // The layout's root is itself the DrawerLayout; the cast throws if the root type changes.
        val drawerLayout = view as DrawerLayout
        val floatActionButton = ViewBindings.findChildViewById<FloatingActionButton>(view, R.id.fab)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.fab))
        val navigationView = ViewBindings.findChildViewById<NavigationView>(view, R.id.navigation_view)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.navigation_view))
        val logoView = ViewBindings.findChildViewById<FrameLayout>(view, R.id.logo_view)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.logo_view))
        val navigation = ViewBindings.findChildViewById<TabLayout>(view, R.id.navigation)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.navigation))
        val actionBarView = ViewBindings.findChildViewById<Toolbar>(view, R.id.toolbar)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.toolbar))
        // The drawer is passed twice, as root layout and as drawer; the root is what this method
        // returns.
        viewHolder = WeatherRepository(drawerLayout, drawerLayout, navigationView, logoView, navigation, actionBarView)
        val context = drawerLayout.context
        floatActionButton.setOnClickListener { startActivity(Intent(requireContext(), AddPhotoActivity::class.java)) }
        // The subscription button sits in header 0; the safe call leaves billingButton null when
        // there is no header view.
        val menuView = navigationView.getHeaderView(0)
        billingButton = menuView?.findViewById(R.id.subscription_button)
        // Subscription state is read once here; later changes arrive through AdsRemovedEvent.
        updateBillingButton(billingRepository.hasActiveSubscription())
        // The menu must be inflated before release_notes is looked up below and before the item
        // listener is set.
        navigationView.inflateMenu(R.menu.navigation_view)
        val whatsNewItems = viewModel.whatsNewItems
        val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Both stored timestamps default to 0, so on first run every item with a positive
        // timestamp counts as new.
        val lastSeenNewsTimestampMillis = defaultSharedPreferences.getLong("lastSeenNewsTimestamp", 0L)
        val lastDialogNewsTimestampMillis = defaultSharedPreferences.getLong("lastDialogNewsTimestamp", 0L)
        // Example: items at 100 and 300, lastSeen 200, lastDialog 300: containsNewItems is true
        // (300 > 200), containsDialogItems is false (nothing > 300), so the badge shows but no
        // dialog.
        val containsNewItems = whatsNewItems.any { it.timestampMillis > lastSeenNewsTimestampMillis }
        val containsDialogItems = whatsNewItems.any { it.timestampMillis > lastDialogNewsTimestampMillis }
        val newView = (((viewHolder as WeatherRepository)).navigationView)
        val mainView = (((viewHolder as WeatherRepository)).toolbar)

        if (containsNewItems) {
            val subMenu = newView.menu
            val item = subMenu.findItem(R.id.release_notes)
            val actionView = item?.actionView
            val textView = actionView?.findViewById<TextView>(R.id.release_notes_new)
            textView?.visibility = View.VISIBLE
            mainView.setNavigationIcon(R.drawable.hamburger_new)
        }

        if (containsDialogItems) {
            // The dialog lists items newer than lastSeen, not lastDialog: with lastSeen 200,
            // lastDialog 250 and items 220 and 300, it opens (300 > 250) and lists both. This
            // method writes neither timestamp.
            val filteredItems = whatsNewItems.filter { it.timestampMillis > lastSeenNewsTimestampMillis }
            WhatsNewFragment.newInstance(ArrayList<WhatsNewItem>(filteredItems)).show(childFragmentManager, WhatsNewFragment::class.java.getName())
        }
        // All three launchers use the same contract with different callbacks; they are handed to
        // DrawerMenuListener so menu items can start them.
        val launcher = registerForActivityResult(ResultContract(6), MainCallbacks(this))
        val journalDirLauncher = registerForActivityResult(ResultContract(6), MultiFunction(9))
        val weathershotLauncher = registerForActivityResult(ResultContract(6), WhenAllContinuation(this, viewHolder as WeatherRepository, context, 28))
        newView.setNavigationItemSelectedListener(DrawerMenuListener(this, viewHolder as WeatherRepository, context, weathershotLauncher, whatsNewItems, launcher, journalDirLauncher))
        // Attached as a drawer listener; syncState aligns the toolbar indicator with the drawer's
        // current open state.
        val drawerToggle = DrawerToggle(viewHolder as WeatherRepository, activity, (viewHolder as WeatherRepository).drawerLayout, mainView)
        this.drawerToggle = drawerToggle
        (viewHolder as WeatherRepository).drawerLayout.addDrawerListener(drawerToggle)
        drawerToggle.syncState()
        mainView.inflateMenu(R.menu.action_menu)
        // A new MainCallbacks instance, separate from the launcher's one, handles toolbar menu
        // clicks.
        mainView.setOnMenuItemClickListener(MainCallbacks(this))

        val drawerUnlockListener = SocialTabListener(this, 4)
        val context2 = viewHolder as WeatherRepository
        // Added before the initial tab is selected below, so that selection reaches this listener.
        context2.navigation.addOnTabSelectedListener(drawerUnlockListener)

        // Runs only while added, before state is saved (committing after that throws
        // IllegalStateException), and only if logo_view holds no fragment yet, so a recreated view
        // keeps its existing content fragment and tab.
        if (isAdded && !isStateSaved && parentFragmentManager.findFragmentById(R.id.logo_view) == null) {
            val transaction = parentFragmentManager.beginTransaction()
            // "calendar" selects tab 1 with JournalFragment; "gallery" and any other value, an
            // unset one included, select tab 0 with FeedFragment.
            val initialScreen = remoteConfig.getString("launch_app_screen")
            if (initialScreen == "calendar") {
                context2.navigation.getTabAt(1)?.select()
                transaction.replace(R.id.logo_view, JournalFragment(), JournalFragment::class.java.getName())
            } else if (initialScreen == "gallery") {

                context2.navigation.getTabAt(0)?.select()
                transaction.replace(R.id.logo_view, FeedFragment(), FeedFragment::class.java.getName())
            } else {
                context2.navigation.getTabAt(0)?.select()
                transaction.replace(R.id.logo_view, FeedFragment(), FeedFragment::class.java.getName())
            }
            // commit is asynchronous; the fragment is attached on a later main-thread pass.
            transaction.commit()
        }
        val currentBuildVersionKey = getString(R.string.pref_key_current_build_version)
        // When PrefsUtils reports the update notification as due, the package's lastUpdateTime is
        // stored under the build-version key.
        if (PrefsUtils.isUpdateNotificationDue(context, defaultSharedPreferences, currentBuildVersionKey)) defaultSharedPreferences.edit { putLong(currentBuildVersionKey, context.packageManager.getPackageInfo(context.packageName, 0).lastUpdateTime) }
        return (viewHolder as WeatherRepository).rootLayout
    }

    /**
     * Listeners are removed while the holder still points at the drawer, then all view references
     * are dropped before super runs.
     */
    override fun onDestroyView() {
        if (drawerListener != null) {
            viewHolder?.drawerLayout?.removeDrawerListener(drawerListener!!)
        }
        drawerListener = null
        if (drawerToggle != null) {
            viewHolder?.drawerLayout?.removeDrawerListener(drawerToggle!!)
        }
        drawerToggle = null
        viewHolder = null
        super.onDestroyView()
    }


    /**
     * Handlers run only between onStart and onStop, while registered, and do nothing when no view
     * exists.
     */
    @Subscribe
    fun onEvent(drawerUnlockEvent: DrawerUnlockEvent) {
        viewHolder?.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    @Subscribe
    fun onEvent(ads: AdsRemovedEvent) {
        updateBillingButton(billingRepository.hasActiveSubscription())
    }

    @Subscribe
    fun onEvent(drawerLockEvent: DrawerLockEvent) {
        viewHolder?.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    @Subscribe
    fun onEvent(activityResultEvent: ActivityResultEvent) {
        val requestCode = activityResultEvent.requestCode
        // Only request codes 1251 and 1252 start the import; GlobalScope is not tied to this
        // fragment, so the work continues after it is destroyed.
        if (requestCode == 1251 || requestCode == 1252) GlobalScope.launch { handleFirstLaunch() }
    }

    @Subscribe
    fun onEvent(journalEnabledEvent: JournalEnabledEvent) {
        // The refresh is posted after handleFirstLaunch returns, and is posted even when the
        // permission check skipped the import.
        GlobalScope.launch {
            handleFirstLaunch()
            EventBus.getDefault().post(FeedRefreshEvent())
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-enabled on every resume.
        billingButton?.isEnabled = true
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with the unregister in onStop, so events are delivered only while
        // started.
        EventBusHelper.register(this)
        // The login item's title follows the current Firebase user each time the fragment starts.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            viewHolder?.navigationView?.menu?.findItem(R.id.action_login)?.setTitle(R.string.action_logout)
        } else {
            viewHolder?.navigationView?.menu?.findItem(R.id.action_login)?.setTitle(R.string.action_login)
        }
    }

    override fun onStop() {
        EventBusHelper.unregister(this)
        super.onStop()
    }

    companion object

}
