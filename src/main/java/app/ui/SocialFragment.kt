/*
 * Hosts a social screen made of a drawer layout, a toolbar and two bottom navigation bars, and
 * turns incoming media, push payloads and app events into UI changes and editor launches. Media
 * from a share intent, the gallery or a request result goes through the same path: metadata is
 * read, a date and location are settled through the session or the location tracker, forecast data
 * is requested on the shared activity view model, and a sticky EditorOpenEvent is posted. The view
 * binding exists only between onCreateView and onDestroyView, and every UI update goes through
 * nullable binding chains, so late callbacks do nothing. EventBus delivery is tied to onStart and
 * onStop, and the first onViewCreated consumes the launching intent once before falling back to
 * badge, what's-new or premium prompts.
 */
package app.ui

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentResultListener
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import com.batch.android.Batch
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.Task
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Source
import app.databinding.EditorBinding
import app.dialog.ResultListener
import app.dialog.DateTimePickerDialog
import app.media.StorageMetadata
import app.media.MediaUtils
import app.media.MediaUploader
import app.media.Intents
import app.media.PrefsUtils
import app.editor.MediaType
import app.geo.SupportedLanguages
import app.badges.BadgeDetailDialog
import app.login.LoginFragment
import app.login.UserTabState
import app.login.UserWithFlag
import app.media2.WhatsNewViewModel
import app.media2.PhotoEditorViewModel
import app.media2.StatsViewModel
import app.network.NavigationController
import app.store.Session
import app.store.SettingsStore
import app.social.BadgesRepository
import app.social.BadgeSyncManager
import app.social.BillingManager
import app.repository.FragmentStackProvider
import app.share.WhatsNewFragment
import app.share.NoLocationActionDialog
import app.analytics.AnalyticsCenter
import app.config.RemoteConfig
import location.NetworkStateMonitor
import location.LocationTracker
import app.explore.ExploreFragment
import app.activities.ActivityListFragment
import app.activities.ActionClickListener
import app.ui.CallbackHandler
import app.onboarding.CallbackObserver
import app.map.SocialFeedFragment
import app.map.DialogClickHandler
import app.whitelist.DebouncedClickListener
import app.whitelist.PickMediaContract
import app.common.ImportResultCallback
import app.parcel.creators.PermissionDialog
import app.util.Permissions
import app.tasks.SuccessListener
import app.bus.EventBusHelper
import app.events.ActivityResultEvent
import app.events.AdsRemovedEvent
import app.events.BadgeEvent
import app.events.DrawerLockEvent
import app.events.DrawerUnlockEvent
import app.events.EditorMode
import app.events.EditorOpenEvent
import app.events.ExploreBadgeEvent
import app.events.LocationSelectedEvent
import app.events.NavigateEvent
import app.events.PermissionsGrantedEvent
import app.events.ShowPremiumEvent
import app.events.SignOutRequestEvent
import app.events.SignedOutEvent
import app.events.SnackbarEvent
import app.events.TabSelectedEvent
import app.events.UserSelectedEvent
import notifications.PushResponse
import ads.AdsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.random.Random
import mobi.cylerix.photoweather.features.social.model.SocialUser
import org.greenrobot.eventbus.EventBus
import app.wrapper.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.Date
import java.util.HashSet
import java.util.Locale

/**
 * Receives request results in two ways: deliverResult handles numeric request codes, and
 * onFragmentResult handles the "rqMediaLocation" result key, which is registered only while the
 * no-location dialog is pending.
 */
class SocialFragment : MainBaseFragment(), ResultListener, FragmentResultListener {

    companion object

    /**
     * Non-null only between onCreateView and onDestroyView. While it is null, every UI update in
     * this class is skipped rather than failing.
     */
    private var binding: EditorBinding? = null
    @javax.inject.Inject
    lateinit var settings: SettingsStore

    @javax.inject.Inject
    lateinit var session: Session

    @javax.inject.Inject
    lateinit var analyticsCenter: AnalyticsCenter

    @javax.inject.Inject
    lateinit var networkManager: NetworkStateMonitor

    @javax.inject.Inject
    lateinit var remoteConfig: RemoteConfig

    /**
     * The three view models are scoped to the activity. Tab selection, editor URIs and fetched
     * data therefore outlive this fragment's view and are shared with sibling fragments.
     */
    private val badgeViewModel: StatsViewModel by activityViewModels()
    private val dataViewModel: WhatsNewViewModel by activityViewModels()
    private val editorViewModel: PhotoEditorViewModel by activityViewModels()

    /**
     * Assigned at the start of onCreateView. Reading it before the first view creation throws
     * UninitializedPropertyAccessException.
     */
    lateinit var navigation: NavigationController

    /**
     * Location tracker for retrieving current location.
     */
    @javax.inject.Inject
    lateinit var myLocationManager: LocationTracker

    @javax.inject.Inject
    lateinit var userManagerRepository: BadgeSyncManager

    @javax.inject.Inject
    lateinit var mediaRepository: FragmentStackProvider

    @javax.inject.Inject
    lateinit var billingRepository: BillingManager

    @javax.inject.Inject
    lateinit var badgesRepository: BadgesRepository

    @javax.inject.Inject
    lateinit var adsRepository: AdsRepository

    /**
     * The button in the navigation header. Its label and click behaviour are rewritten by
     * updateAuthButton whenever the purchase state may have changed.
     */
    private var authButton: Button? = null

    private var drawerListener: DrawerLayout.DrawerListener? = null

    /**
     * Kept so onDestroyView can detach the same toggle instance that onCreateView added to the
     * drawer.
     */
    private var drawerToggle: DrawerToggle? = null

    /**
     * Date chosen by the user, applied to the next picked media.
     */
    private var pendingDate: java.util.Date? = null

    /**
     * Runs as a suspend function, launched from event handlers. It returns at once without storage
     * permission. Otherwise it shows the progress overlay, clears the first-launch journal flag
     * and syncs the current user's media. Any exception is printed and swallowed, so callers never
     * see a failure.
     */
    suspend fun syncFirstLaunchMedia() {
        if (!Intents.hasStoragePermission()) return
        // Callers launch this on a background dispatcher, so view visibility must be switched on
        // the main thread.
        withContext(Dispatchers.Main) {
            binding?.progressBarContainer?.visibility = View.VISIBLE
        }
        try {
            val ctx = context
            if (ctx != null) {
                val prefs = PreferenceManager.getDefaultSharedPreferences(ctx)
                val editor = prefs.edit()
                editor.putBoolean("journal_popup_first_launch", false)
                editor.apply()
            }
            // The user may be null when nobody is signed in; it is passed to the sync as is.
            val user = userManagerRepository.currentUser?.user
            MediaUploader.syncUserMedia(mediaRepository, user)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Placing this in finally hides the overlay even when the sync throws. If the view was
            // destroyed in the meantime, the null binding skips the update.
            withContext(Dispatchers.Main) {
                binding?.progressBarContainer?.visibility = View.GONE
            }
        }
    }

    /**
     * Fills the session from photo metadata and then requests data for the resolved coordinates. A
     * timestamp of -1 marks a missing date and leaves the session date untouched. Only metadata
     * coordinates are written to the session. The tracker's last location is used for the fetch
     * alone.
     */
    fun applyPhotoLocation(metadata: StorageMetadata) {
        if (metadata.timestamp != -1L) {
            session.setSessionDate(Date(metadata.timestamp))
        }

        // Stays null when neither the metadata nor the tracker gives a position. In that case no
        // fetch is made.
        var coords: Pair<Double, Double>? = null
        if (metadata.isValidLocation()) {
            val lat = metadata.latitude!!
            val lon = metadata.longitude!!
            session.setSessionLocation(lat, lon)
            coords = Pair(lat, lon)
        } else {
            val loc = myLocationManager.getBestLastLocation()
            if (loc != null) coords = Pair(loc.latitude, loc.longitude)
        }

        // Both fetch branches need coordinates and a connection. Offline, the session is updated
        // but no data is requested.
        if (coords != null && networkManager.isConnected) {
            // A user-chosen date earlier than the value returned for the current date selects the
            // past-date fetch. Any other date selects a language-specific fetch. The "default"
            // fetch runs in both branches.
            if (session.isDateFromUser() && session.date.before(android.support.v4.media.session.b.g(Date()))) {
                val d = session.date
                dataViewModel.fetchPastDate("past", coords.first, coords.second, d)
                dataViewModel.fetch("default", coords.first, coords.second)
            } else {
                // The device language is lower-cased and checked against SupportedLanguages.codes.
                // A language missing from that set is sent as "en".
                val lang = Locale.getDefault().language.lowercase(Locale.ROOT)
                val supported = if (lang in SupportedLanguages.codes) lang else "en"
                dataViewModel.fetchForLanguage("default", coords.first, coords.second, supported)
                dataViewModel.fetch("default", coords.first, coords.second)
            }
        }
    }

    /**
     * Returns true only when it actually shows a claim dialog, which lets callers skip the
     * what's-new dialog. The badge chosen is the one with the greatest lastAwardTime. If the user
     * has no badge values, the method returns false.
     */
    fun showUnclaimedBadge(): Boolean {
        val currentUser = userManagerRepository.currentUser?.user
        if (currentUser == null || !currentUser.hasUnclaimedBadges()) return false
        val badgeId = currentUser.badges.values.maxByOrNull { it.lastAwardTime() }?.id ?: return false

        val existingFragment = childFragmentManager.findFragmentByTag(BadgeDetailDialog::class.java.name) as? BadgeDetailDialog
        val existingArgs = existingFragment?.arguments
        val isClaimMode = existingArgs?.getBoolean("claim", false) ?: false
        // A claim-mode dialog that is already visible is not stacked again. The isAdded and
        // isStateSaved checks stop DialogFragment.show from committing after state has been saved,
        // which would throw.
        if (isAdded && !isStateSaved && !(isClaimMode && existingFragment != null && existingFragment.isVisible)) {
            BadgeDetailDialog.newInstance(currentUser, badgeId, true)
                .show(childFragmentManager, BadgeDetailDialog::class.java.name)
            return true
        }
        return false
    }

    /**
     * Returns early until the onboarding benefits dialog is done, and on a fresh install, where
     * firstInstallTime equals lastUpdateTime. This method only reads the two stored timestamps; it
     * never writes them.
     */
    fun showWhatsNewDialog() {
        val ctx = context ?: return
        val prefs = PreferenceManager.getDefaultSharedPreferences(ctx)
        if (!prefs.getBoolean("on_boarding_top_user_benefits_dialog_done", false)) return

        try {
            val installTime = ctx.packageManager.getPackageInfo(ctx.packageName, 0).firstInstallTime
            val updateTime = ctx.packageManager.getPackageInfo(ctx.packageName, 0).lastUpdateTime
            if (installTime == updateTime) return
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return
        }

        val newsItems = dataViewModel.whatsNewItems
        val lastSeen = prefs.getLong("lastSeenNewsTimestamp", 0L)
        val lastDialogSeen = prefs.getLong("lastDialogNewsTimestamp", 0L)
        // The two flags use different cutoffs: the menu dot depends on lastSeenNewsTimestamp, and
        // the dialog depends on lastDialogNewsTimestamp.
        val hasNewSinceViewed = newsItems.any { it.timestamp > lastSeen }
        val hasNewSinceDialog = newsItems.any { it.timestamp > lastDialogSeen }

        if (hasNewSinceViewed) {
            binding?.navView?.menu?.findItem(R.id.action_whats_new)
                ?.actionView?.findViewById<TextView>(R.id.text_view)?.visibility = View.VISIBLE
            binding?.toolbar?.setNavigationIcon(R.drawable.ic_menu_dark_dot)
        }

        if (hasNewSinceDialog) {
            // The dialog lists items newer than lastSeen, not lastDialogSeen. With lastSeen 100,
            // lastDialogSeen 200 and items at 150 and 250, the dialog opens because of 250 and
            // shows both items.
            val freshItems = ArrayList(newsItems.filter { it.timestamp > lastSeen })
            WhatsNewFragment.newInstance(freshItems).show(childFragmentManager, WhatsNewFragment::class.java.name)
        }
    }

    /**
     * The single purchase check behind the auth button label, the premium prompt decisions and ad
     * removal.
     */
    fun hasPurchasedRemoveAds(): Boolean = billingRepository.hasActiveSubscription()

    /**
     * Entry point for an image URI from a share intent. Unreadable or unsupported media is dropped
     * without feedback. A pending date chosen by the user replaces the metadata timestamp before
     * any location logic runs.
     */
    fun handleSharedImage(imageUri: Uri) {
        val meta = MediaUtils.readMetadata(imageUri)
        if (meta == null || !MediaUtils.isSupportedMedia(imageUri)) return
        if (pendingDate != null) meta.timestamp = pendingDate!!.time

        // With auto-save on, a valid location goes straight to applyPhotoLocation. With auto-save
        // off, the session is cleared and the editor opens without a fetch.
        if (settings.isAutoSave()) {
            if (!meta.isValidLocation()) {
                val mime = meta.mimeType
                // A file with no location whose MIME type is neither image nor video is ignored
                // here.
                if (!(mime.startsWith("image") || mime.startsWith("video"))) return
                if (isAdded && !isStateSaved) {
                    // The listener is bound to viewLifecycleOwner, so it is removed with the view.
                    // The dialog's answer comes back through onFragmentResult, and that continues
                    // the flow.
                    childFragmentManager.setFragmentResultListener("rqMediaLocation", viewLifecycleOwner, this)
                    NoLocationActionDialog().apply {
                        arguments = Bundle().apply {
                            putParcelable("metadata", meta)
                            putParcelable("imageUri", imageUri)
                        }
                    }.show(childFragmentManager, NoLocationActionDialog::class.java.name)
                    return
                }
                // When state is already saved, the dialog cannot be shown and the media is
                // dropped.
                return
            }
            applyPhotoLocation(meta)
        } else {
            session.clear()
        }
        openEditor(meta)
    }

    /**
     * Continues handleSharedImage after the no-location dialog. A missing resultId reads as 0.
     * Code 0 opens the date/time picker with the pending date, or else the metadata date. Code 1
     * proceeds with the tracker's location and opens the editor. Any other value clears both
     * editor URIs.
     */
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        if (requestKey != "rqMediaLocation") return
        val meta = result.getParcelable<StorageMetadata>("metadata")
        when (result.getInt("resultId", 0)) {
            0 -> {
                if (meta == null) return
                val d = pendingDate ?: java.util.Date(meta.timestamp)
                if (isAdded && !isStateSaved) {
                    DateTimePickerDialog.newInstance(d, meta)
                        .show(childFragmentManager, DateTimePickerDialog::class.java.name)
                }
            }
            1 -> {
                if (meta == null) return
                applyPhotoLocation(meta)
                openEditor(meta)
            }
            else -> {
                editorViewModel.photoUri = null
                editorViewModel.videoUri = null
            }
        }
    }

    /**
     * Signs out of both the "social" FirebaseApp and the default app. It then revokes Google
     * access using options built the same way as a sign-in client. Finally it resets the login
     * menu title, refreshes the explore badge and notifies subscribers with SignedOutEvent.
     */
    fun signOut(user: SocialUser) {
        FirebaseAuth.getInstance(FirebaseApp.getInstance("social")).signOut()
        FirebaseAuth.getInstance().signOut()
        val gso = GoogleSignInOptions.Builder(
            GoogleSignInOptions.DEFAULT_SIGN_IN
        ).requestIdToken(getString(R.string.default_web_client_id)).requestEmail().requestProfile().build()
        // requireContext and getString throw if the fragment is detached, so this must run while
        // it is attached.
        GoogleSignIn.getClient(requireContext(), gso).revokeAccess()

        binding?.navView?.menu?.findItem(R.id.action_login)?.setTitle(R.string.menu_button_log_in)
        context?.let { refreshSocialBadge(it) }
        EventBus.getDefault().post(SignedOutEvent(user))
    }

    /**
     * Any MIME type starting with "video" is handled as video; everything else is handled as a
     * photo. The other URI is nulled, so the editor never sees a stale URI from an earlier pick.
     */
    fun openEditor(metadata: StorageMetadata) {
        val isVideo = metadata.mimeType.startsWith("video")
        val uri = metadata.uri
        if (isVideo) {
            dataViewModel.settings.mediaType.value = MediaType.Video
            editorViewModel.photoUri = null
            editorViewModel.videoUri = uri.toString()
        } else {
            dataViewModel.settings.mediaType.value = MediaType.Photo
            editorViewModel.videoUri = null
            editorViewModel.photoUri = uri.toString()
        }
        editorViewModel.mediaSource = "social_android_gallery"
        // The event is posted sticky, so a subscriber that registers after this call still
        // receives it.
        EventBus.getDefault().postSticky(EditorOpenEvent(EditorMode.EDITOR, true))
    }

    /**
     * The passed context is used only for the fallback toast when no activity can open the URL.
     */
    fun openUrl(context: Context, url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            Toast.makeText(context.applicationContext, R.string.share_activity_not_found_toast_message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Launcher for the gallery picker.
     */
    private var galleryLauncher: ActivityResultLauncher<Any?>? = null

    /**
     * Request code 123 is handled first and returns on its own. Every other code goes through the
     * when below. Unless a branch returns, the method ends by trying the unclaimed badge dialog
     * and then the what's-new dialog.
     */
    override fun deliverResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        if (requestCode == 123) {
            val metadata = data?.getParcelable<StorageMetadata>("metadata")
            // Without metadata, code 123 returns without opening the editor.
            if (metadata != null && data != null) {
                // The selection is copied only when a location key is present. A missing
                // selectedDate then reads as 0.
                if (data.containsKey("selectedLocation")) {
                    val selection = dataViewModel.settings.selection
                    selection.selectedDate = data.getLong("selectedDate", 0L)
                    selection.selectedLocation = data.getString("selectedLocation")
                }
                applyPhotoLocation(metadata)
                openEditor(metadata)
            }
            return
        }

        when (requestCode) {
            // On success the profile tab is selected. Random.nextInt(100) yields 0 to 99, so a
            // configured chance of 30 posts the premium event on about 30 of 100 calls. A chance
            // of 0 never posts it, and 100 or more always does for non-subscribers.
            1540, 1548 -> {
                if (resultCode == Activity.RESULT_OK) {
                    dataViewModel.selectedTab = R.id.action_profile
                    binding?.leftNavigation?.selectedItemId = dataViewModel.selectedTab

                    val chance = remoteConfig.getLong("premium_dialog_after_share_chance_percentage")
                    if (Random.nextInt(100) < chance && !hasPurchasedRemoveAds()) {
                        if (isAdded && !isStateSaved) {
                            EventBus.getDefault().postSticky(ShowPremiumEvent(0, 3))
                        }
                        // This return also skips the badge and what's-new checks when state is
                        // saved and no event was posted.
                        return
                    }
                }
            }
            7415369 -> {
                // Hides the what's-new dot in the drawer menu and switches the toolbar icon to its
                // light variant.
                binding?.navView?.menu?.findItem(R.id.action_whats_new)
                    ?.actionView?.findViewById<TextView>(R.id.text_view)?.visibility = View.GONE
                binding?.toolbar?.setNavigationIcon(R.drawable.ic_menu_light_dot)
            }
            1547 -> {
                // Drawers close whatever the outcome. A successful result with a user refreshes
                // all signed-in UI and returns. Any other result finishes the task.
                binding?.drawerLayout?.closeDrawers()
                if (resultCode == Activity.RESULT_OK) {
                    val user = data?.getParcelable<SocialUser>("user")
                    if (user != null) {
                        updateAuthButton(hasPurchasedRemoveAds())
                        context?.let { refreshSocialBadge(it) }
                        addTestMenuItem(user)
                        binding?.navView?.menu?.findItem(R.id.action_login)
                            ?.setTitle(requireContext().getString(R.string.menu_button_log_out))
                        EventBus.getDefault().post(UserSelectedEvent(user))
                        updateBadgesBadge()
                        return
                    }
                    activity?.finishAndRemoveTask()
                    return
                }
                // Execution continues past finishAndRemoveTask into the badge check at the end of
                // the method.
                activity?.finishAndRemoveTask()
            }
            else -> {
                // Dispatch result to child fragments
                for (fragment in childFragmentManager.fragments) {
                    // Forwards unknown codes to every added child that implements ResultListener.
                    // Children that are not added are skipped.
                    if (fragment.isAdded && fragment is ResultListener) {
                        (fragment as ResultListener).deliverResult(requestCode, resultCode, data)
                    }
                }
            }
        }

        if (!showUnclaimedBadge()) {
            showWhatsNewDialog()
        }
    }

    fun addTestMenuItem(user: SocialUser?) {
        // Only a super user gets the extra toolbar item. Each qualifying call adds one item.
        if (user != null && user.superUser) {
            binding?.toolbar?.menu?.add("Function test")?.setOnMenuItemClickListener(FunctionTestMenuListener())
        }
    }

    /**
     * While signed in to the "social" FirebaseApp, the GLOBAL document of ws_snapshots is read,
     * and SnapshotCompleteListener mode 0 handles the result. While signed out, the explore badge
     * is removed directly.
     */
    fun refreshSocialBadge(context: Context) {
        val firebaseUser = FirebaseAuth.getInstance(FirebaseApp.getInstance("social")).currentUser
        if (firebaseUser != null) {
            val task: Task<*> = FirebaseFirestore
                .getInstance(FirebaseApp.getInstance("social"))
                .collection("ws_snapshots")
                .document("GLOBAL")
                .get(com.bumptech.glide.c_2.k(context, "snapshot"))
            task.addOnCompleteListener(SnapshotCompleteListener(this, 0))
            return
        }
        binding?.leftNavigation?.removeBadge(R.id.action_explore)
    }

    fun updateAuthButton(hasRemovedAds: Boolean) {
        // With ads removed, the button reads as login. Without, it offers ad removal. The listener
        // receives the same flag, so text and action stay paired.
        authButton?.setText(if (hasRemovedAds) R.string.login_title else R.string.remove_ads_title)
        authButton?.setOnClickListener(AuthButtonClickListener(this, hasRemovedAds))
    }

    /**
     * Shows a dot on the notifications tab while any earned badge id is missing from the stored
     * seen set. With seen {a, b} and earned {a, b, c}, the dot appears. With no user or no badges,
     * containsAll is true or skipped, and the dot is removed.
     */
    fun updateBadgesBadge() {
        val user = userManagerRepository.currentUser?.user
        if (user != null) {
            val seenBadges = badgesRepository.badgesSeen.getStringSet("badgesSeen", emptySet()) ?: HashSet()
            val badgeIds = ArrayList(user.badges.values.map { it.id })
            if (!seenBadges.containsAll(badgeIds)) {
                binding?.rightNavigation?.getOrCreateBadge(R.id.action_notifications_tab)
                return
            }
        }
        binding?.rightNavigation?.removeBadge(R.id.action_notifications_tab)
    }

    /**
     * Builds the whole view tree and wires its listeners. registerForActivityResult must run
     * before the fragment is started, and calling it here meets that requirement.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        navigation = NavigationController(childFragmentManager, remoteConfig)
        val socialBinding = EditorBinding.inflate(inflater, container, false)
        binding = socialBinding
        val drawerLayout = socialBinding.root
        val ctx = drawerLayout.context

        // The debounced wrapper ignores rapid repeat taps on the floating button.
        socialBinding.fab.setOnClickListener(DebouncedClickListener(FragmentActionHandler(this, 0)))

        val headerView = socialBinding.navView.getHeaderView(0)
        authButton = headerView?.findViewById(R.id.auth_button)
        updateAuthButton(hasPurchasedRemoveAds())

        socialBinding.navView.inflateMenu(R.menu.menu)

        // Both launchers use PickMediaContract(6) but send their results to different callbacks.
        // The menu listener receives both.
        val importLauncher = registerForActivityResult(PickMediaContract(6), LauncherResultCallback(this, 0))
        val cameraLauncher = registerForActivityResult(PickMediaContract(6), ImportResultCallback(24))

        socialBinding.navView.setNavigationItemSelectedListener(SocialMenuListener(this, socialBinding, ctx, importLauncher, cameraLauncher))

        val toggle = DrawerToggle(socialBinding, activity, drawerLayout)
        drawerToggle = toggle
        drawerLayout.addDrawerListener(toggle)
        // syncState runs after the toggle is added so the toolbar indicator matches the drawer's
        // current state.
        toggle.syncState()
        // The drawer starts locked closed. Only DrawerUnlockEvent opens it up, and DrawerLockEvent
        // locks it again.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        socialBinding.toolbar.setNavigationOnClickListener(ActionClickListener(socialBinding, 22))
        socialBinding.toolbar.inflateMenu(R.menu.top_toolbar_options_public)

        addTestMenuItem(userManagerRepository.currentUser?.user)
        socialBinding.toolbar.setOnMenuItemClickListener(ShowDetailsClickListener(this, socialBinding))

        val navListener = ShowDetailsClickListener(this, socialBinding)
        // One listener instance serves both bottom bars, so either bar's selection goes through
        // the same handler.
        socialBinding.leftNavigation.setOnItemSelectedListener(navListener)
        socialBinding.rightNavigation.setOnItemSelectedListener(navListener)

        // Observing through viewLifecycleOwner stops updates when the view is destroyed, even
        // while the fragment instance lives on.
        dataViewModel.selectedTabLiveData.observe(viewLifecycleOwner, CallbackObserver(CallbackHandler(socialBinding, 20), 0, false))

        galleryLauncher = registerForActivityResult(PickMediaContract(0), LauncherResultCallback(this, 1))

        val versionKey = getString(R.string.ver_code_test_version)
        val prefs = PreferenceManager.getDefaultSharedPreferences(ctx)
        // When PrefsUtils.isJournalPage returns true, the current lastUpdateTime is stored under
        // the version key read from resources.
        if (PrefsUtils.isJournalPage(ctx, prefs, versionKey)) {
            val editor = prefs.edit()
            editor.putLong(versionKey, ctx.packageManager.getPackageInfo(ctx.packageName, 0).lastUpdateTime)
            editor.apply()
        }
        return drawerLayout
    }

    /**
     * Listeners are removed before binding is cleared, because removal needs the drawer layout
     * that binding holds.
     */
    override fun onDestroyView() {
        adsRepository.destroyBanner()
        drawerListener?.let { listener -> binding?.drawerLayout?.removeDrawerListener(listener) }
        drawerToggle?.let { toggle -> binding?.drawerLayout?.removeDrawerListener(toggle) }
        binding = null
        super.onDestroyView()
    }

    @Subscribe
    fun onEvent(event: DrawerUnlockEvent) {
        binding?.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    /**
     * A user who is not signed in gets the login dialog instead of a confirmation. A signed-in
     * user confirms through an alert whose positive button is handled by DialogClickHandler mode
     * 4.
     */
    @Subscribe
    fun onEvent(event: SignOutRequestEvent) {
        val firebaseUser = FirebaseAuth.getInstance(FirebaseApp.getInstance("social")).currentUser
        if (firebaseUser == null) {
            if (isAdded && !isStateSaved) {
                LoginFragment.newInstance().show(childFragmentManager, LoginFragment::class.java.name)
            }
            return
        }
        MaterialAlertDialogBuilder(requireContext(), androidx.appcompat.R.style.ThemeOverlay_AppCompat_Dialog_Alert)
            .setTitle(getString(R.string.title_log_out))
            .setMessage(getString(R.string.confirm_log_out))
            .setPositiveButton(R.string.menu_button_log_out, DialogClickHandler(this, 4))
            .setNegativeButton(android.R.string.cancel, DialogButtonClickListener(0))
            .create()
            .show()
    }

    /**
     * Refreshes every piece of signed-in UI that depends on the user: auth button, explore badge,
     * test item and notification dot.
     */
    @Subscribe
    fun onEvent(event: BadgeEvent) {
        updateAuthButton(hasPurchasedRemoveAds())
        context?.let { refreshSocialBadge(it) }
        addTestMenuItem(event.user)
        updateBadgesBadge()
    }

    /**
     * Stores the chosen date and then opens the gallery. Without storage permission, it shows a
     * rationale dialog or a direct request under code 1251. The ActivityResultEvent handler later
     * replays this event with the stored date.
     */
    @Subscribe
    fun onEvent(event: LocationSelectedEvent) {
        pendingDate = event.date
        if (Intents.hasStoragePermission()) {
            val launcher = galleryLauncher
            // If no launcher has been registered yet, the pick is silently skipped, although the
            // date stays stored.
            if (launcher != null) {
                try {
                    launcher.launch(null)
                } catch (e: ActivityNotFoundException) {
                    val ctx = binding?.root?.context?.applicationContext
                    if (ctx != null) {
                        Toast.makeText(ctx, R.string.share_activity_not_found_toast_message, Toast.LENGTH_LONG).show()
                    }
                }
            }
            return
        }
        if (Intents.shouldShowRationale(this)) {
            val ctx = requireContext()
            val title = ctx.getString(R.string.runtime_permission_title)
            val rationale = ctx.getString(R.string.runtime_permission_rationale)
            val cancel = ctx.getString(android.R.string.cancel)
            val ok = ctx.getString(R.string.scoped_storage_settings_toast_message)
            // Each string falls back to a parameter or platform default when its resource is
            // empty.
            val rat = if (TextUtils.isEmpty(rationale)) ctx.getString(R.string.runtime_permission_parameters_rationale) else rationale
            val tit = if (TextUtils.isEmpty(title)) ctx.getString(R.string.runtime_permission_parameters_title) else title
            val ok2 = if (TextUtils.isEmpty(ok)) ctx.getString(android.R.string.ok) else ok
            val can = if (TextUtils.isEmpty(cancel)) ctx.getString(android.R.string.cancel) else cancel
            PermissionDialog(this, rat, tit, ok2, can, 1251).show()
            return
        }
        val rationale = getString(R.string.runtime_permission_rationale)
        Intents.requestPermission(1251, this, rationale)
    }

    @Subscribe
    fun onEvent(event: AdsRemovedEvent) {
        // The event itself is not trusted; the subscription state is checked again before the
        // banner is removed.
        val hasRemovedAds = hasPurchasedRemoveAds()
        updateAuthButton(hasRemovedAds)
        if (hasRemovedAds) {
            adsRepository.removeAds()
        }
    }

    @Subscribe
    fun onEvent(event: DrawerLockEvent) {
        binding?.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    @Subscribe
    fun onEvent(event: PermissionsGrantedEvent) {
        // Clears the pending date for code 1251. If this arrives before ActivityResultEvent 1251,
        // the replay in that handler finds no date and does nothing.
        if (event.requestCode == 1251) {
            pendingDate = null
        }
    }

    @Subscribe
    fun onEvent(event: ActivityResultEvent) {
        // Code 1251 retries the gallery pick with the stored date. Code 1252 starts the media sync
        // off the main thread.
        if (event.requestCode == 1251) {
            val date = pendingDate
            if (date != null) {
                onEvent(LocationSelectedEvent(date))
            }
        } else if (event.requestCode == 1252) {
            GlobalScope.launch { syncFirstLaunchMedia() }
        }
    }

    @Subscribe
    fun onEvent(event: NavigateEvent) {
        GlobalScope.launch { syncFirstLaunchMedia() }
    }

    @Subscribe
    fun onEvent(event: SnackbarEvent) {
        // Returns early when there is no view, because Snackbar needs a view to anchor to.
        val view = view ?: return
        Snackbar.make(view, view.resources.getText(R.string.snack_bar_edit_photo_info_disabled_message), Snackbar.LENGTH_LONG)
            .setAction(R.string.menu_button_log_in, event.actionListener)
            .addCallback(event.callback)
            .show()
    }

    @Subscribe
    fun onEvent(event: TabSelectedEvent) {
        // Only one bar shows a selection at a time. Setting -1 on the other bar clears it. A tab
        // id outside these four leaves both bars unchanged.
        when (dataViewModel.selectedTab) {
            R.id.action_explore, R.id.action_profile -> {
                binding?.leftNavigation?.selectedItemId = dataViewModel.selectedTab
                binding?.rightNavigation?.selectedItemId = -1
            }
            R.id.action_tab, R.id.action_notifications_tab -> {
                binding?.leftNavigation?.selectedItemId = -1
                binding?.rightNavigation?.selectedItemId = dataViewModel.selectedTab
            }
        }
    }

    /**
     * Swaps the child content for the tab's ordinal. Ordinals 0 to 2 are mapped, and any other
     * ordinal throws. When state is saved, the event is ignored rather than committing a
     * transaction that would throw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserTabState) {
        if (isAdded && !isStateSaved) {
            val transaction = childFragmentManager.beginTransaction()
            when (event.tab.ordinal) {
                0 -> {
                    transaction.replace(R.id.social_container, ExploreFragment(), ExploreFragment::class.java.name)
                }
                1 -> {
                    transaction.replace(R.id.social_container, ActivityListFragment(), ActivityListFragment::class.java.name)
                }
                2 -> {
                    val user = event.user
                    // Without a user in the event, the feed fragment is created with no arguments.
                    val fragment = if (user != null) SocialFeedFragment.newInstance(user) else SocialFeedFragment()
                    transaction.replace(R.id.social_container, fragment, SocialFeedFragment::class.java.name)
                }
                else -> throw NoWhenBranchMatchedException()
            }
            transaction.commit()
        }
    }

    /**
     * The follow and follower items depend only on the flag. The message, hide and show items are
     * set up only when someone is signed in and the profile belongs to someone else.
     */
    @Subscribe
    fun onEvent(event: UserWithFlag) {
        if (event.showFollowItems) {
            binding?.toolbar?.menu?.findItem(R.id.action_follow_list)?.let {
                it.isVisible = true
                it.setOnMenuItemClickListener(UserMenuListener(this, event, 0))
            }
            binding?.toolbar?.menu?.findItem(R.id.action_follower_list)?.let {
                it.isVisible = true
                it.setOnMenuItemClickListener(UserMenuListener(this, event, 1))
            }
        }

        val currentUser = userManagerRepository.currentUser?.user ?: return
        val targetUser = event.user
        if (targetUser.id == currentUser.id) return

        binding?.toolbar?.menu?.findItem(R.id.action_message)?.let {
            // Message and hide share one condition and show uses its opposite. For any target,
            // exactly one of hide and show is visible.
            it.isVisible = !currentUser.hiddenUsersIds.contains(targetUser.id)
            it.setOnMenuItemClickListener(UserMenuListener(this, event, 2))
        }
        binding?.toolbar?.menu?.findItem(R.id.action_hide_1)?.let {
            it.isVisible = !currentUser.hiddenUsersIds.contains(targetUser.id)
            it.setOnMenuItemClickListener(HiddenUserMenuListener(this, currentUser, event))
        }
        binding?.toolbar?.menu?.findItem(R.id.action_show)?.let {
            it.isVisible = currentUser.hiddenUsersIds.contains(targetUser.id)
            it.setOnMenuItemClickListener(HiddenUserMenuListener(currentUser, event, this))
        }
    }

    @Subscribe
    fun onExploreBadgeUpdate(event: ExploreBadgeEvent) {
        binding?.leftNavigation?.removeBadge(R.id.action_explore)
    }

    /**
     * Events are delivered only between onStart and onStop. Anything posted while stopped is
     * missed unless it is sticky.
     */
    override fun onStart() {
        super.onStart()
        EventBusHelper.register(this)
    }

    override fun onStop() {
        EventBusHelper.unregister(this)
        super.onStop()
    }

    /**
     * Restores the bar selection and badges every time the view is created. The launching intent
     * is handled only on a first creation, so recreation after rotation does not replay it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        when (dataViewModel.selectedTab) {
            R.id.action_explore, R.id.action_profile -> {
                binding?.leftNavigation?.selectedItemId = dataViewModel.selectedTab
            }
            R.id.action_tab, R.id.action_notifications_tab -> {
                binding?.rightNavigation?.selectedItemId = dataViewModel.selectedTab
            }
        }

        val ctx = view.context
        refreshSocialBadge(ctx)
        updateBadgesBadge()

        // The banner is set up only when a view exists. The adView passed in may still be null if
        // binding was cleared.
        val rootView = getView()
        if (rootView != null) {
            adsRepository.setupBanner(binding?.adView)
        }

        if (savedInstanceState == null) {
            val sharedIntent = activity?.intent
            if (sharedIntent?.action == Intent.ACTION_SEND) {
                val imageUri = sharedIntent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                if (imageUri != null) {
                    // The stream extra is removed before handling, so a later first-time view of
                    // this activity does not import the same image again. The return skips push
                    // handling and every prompt.
                    activity?.intent?.removeExtra(Intent.EXTRA_STREAM)
                    handleSharedImage(imageUri)
                    return
                }
            }

            val context = getContext()
            // From API 33 on, a missing notification permission is requested first, and this
            // launch then skips push routing and all prompts.
            if (context != null && Build.VERSION.SDK_INT >= 33 && !Permissions.isGranted(context, Manifest.permission.POST_NOTIFICATIONS)) {
                Batch.Push.requestNotificationPermission(context, LauncherResultCallback(this, 2))
                return
            }

            val pushResponse = activity?.intent?.getParcelableExtra<PushResponse>("PushResponseExtra")
            var consumed = false

            if (pushResponse != null) {
                // Each recognised type sets consumed, which suppresses the fallback prompts.
                // "category" is consumed only with a non-null id, and "badge" only when user data
                // exists.
                when (pushResponse.type) {
                    "follow", "profile" -> {
                        val targetId = pushResponse.targetId
                        if (targetId != null && targetId.isNotBlank()) {
                            val currentId = userManagerRepository.currentUser?.user?.id
                            // A profile push for someone else loads that profile's document. A
                            // push for one's own id, or one with a blank id, shows the own-profile
                            // controls instead.
                            if (targetId != currentId) {
                                com.bumptech.glide.c_2.n()
                                    .document(targetId)
                                    .get(Source.DEFAULT)
                                    .addOnCompleteListener(SnapshotCompleteListener(this, 2))
                            } else {
                                showOwnProfileControls()
                            }
                        } else {
                            showOwnProfileControls()
                        }
                        consumed = true
                    }
                    "like" -> {
                        val id = pushResponse.targetId
                        if (id != null && id.isNotEmpty()) {
                            com.bumptech.glide.c_2.l()
                                .document(id)
                                .get(Source.DEFAULT)
                                .addOnCompleteListener(ActionCompleteListener(this, 1))
                        }
                        consumed = true
                    }
                    "post", "share", "comment_like", "comment" -> {
                        val id = pushResponse.targetId
                        if (id != null && id.isNotEmpty()) {
                            com.bumptech.glide.c_2.l()
                                .document(id)
                                .get(Source.DEFAULT)
                                .addOnCompleteListener(ActionCompleteListener(this, 0))
                        }
                        consumed = true
                    }
                    "category" -> {
                        pushResponse.targetId?.let { categoryId ->
                            val task: Task<*> = FirebaseFirestore.getInstance(FirebaseApp.getInstance("social")).collection("ws_categories").document(categoryId).get(Source.DEFAULT)
                            task.addOnSuccessListener(SuccessListener(FragmentActionHandler(this, 1), 19))
                            consumed = true
                        }
                    }
                    "badge" -> {
                        val currentUserData = userManagerRepository.currentUser
                        if (currentUserData != null) {
                            val currentUser = currentUserData.user
                            val badgeName = pushResponse.targetId
                            val fragment = childFragmentManager.findFragmentByTag(BadgeDetailDialog::class.java.name) as? BadgeDetailDialog
                            val isClaim = fragment?.arguments?.getBoolean("claim", false) ?: false
                            // The badge dialog opens unless a claim-mode dialog is already
                            // visible. When it cannot open, the notifications tab is selected
                            // instead.
                            if (badgeName != null && !(fragment != null && isClaim && fragment.isVisible)) {
                                lifecycleScope.launch(Dispatchers.Main) {
                                    currentUser?.let {
                                        BadgeDetailDialog.newInstance(it, badgeName, false)
                                            .show(childFragmentManager, BadgeDetailDialog::class.java.name)
                                    }
                                }
                            } else {
                                binding?.rightNavigation?.selectedItemId = R.id.action_notifications_tab
                            }
                            consumed = true
                        }
                    }
                }
            }

            val finalIntent = activity?.intent
            if (finalIntent != null) {
                val extras = finalIntent.extras
                if (extras != null) {
                    val notificationId = extras.getInt("NotificationId", -1)
                    if (notificationId >= 0) {
                        // The string "notification" is the value of Context.NOTIFICATION_SERVICE.
                        // Only non-negative ids are cancelled, and the extra is then removed so it
                        // is not cancelled again.
                        val notificationManager = getContext()?.getSystemService("notification") as? NotificationManager
                        notificationManager?.cancel(notificationId)
                        finalIntent.removeExtra("NotificationId")
                    }
                }
                // Removed even when the push was not recognised, so it is handled at most once.
                finalIntent.removeExtra("PushResponseExtra")
            }

            if (!consumed) {
                // Subscribers, and users with a premium prompt count of 0, get the badge or
                // what's-new check. Everyone else gets the sticky premium event.
                if (hasPurchasedRemoveAds() || badgeViewModel.premiumPromptCount == 0) {
                    if (!showUnclaimedBadge()) {
                        showWhatsNewDialog()
                    }
                } else {
                    EventBus.getDefault().postSticky(ShowPremiumEvent(123654789, 2))
                }
            }
        }
    }

    /**
     * Shows the remove-ads and language items and then selects the profile tab. The tab change is
     * posted to the main dispatcher through lifecycleScope, so it is cancelled if the fragment is
     * destroyed first.
     */
    private fun showOwnProfileControls() {
        binding?.toolbar?.menu?.findItem(R.id.action_remove_ads)?.isVisible = true
        binding?.toolbar?.menu?.findItem(R.id.action_change_language)?.isVisible = true
        lifecycleScope.launch(Dispatchers.Main) {
            dataViewModel.selectedTab = R.id.action_profile
            binding?.leftNavigation?.selectedItemId = dataViewModel.selectedTab
        }
    }
}
