/*
 * Hosts the social screen: a navigation drawer, a toolbar and two tabs that swap a gallery
 * fragment and a journal fragment in one container, plus a floating camera button. When the
 * activity is created, it takes its collaborators from the host activity and application, wires
 * every listener, picks the first tab from remote config, and may show a one-time dialog after an
 * app update. It checks the newest "what's new" post once per creation, and it handles EventBus
 * events between onStart and onStop. Those events lock or unlock the drawer, refresh the premium
 * button, delay a camera hint, show a news badge, or rebuild the picture repository from the
 * PhotoPlace folders in a background coroutine. onActivityResult handles the sign-in result and
 * records whether the user's uid is on a Firestore whitelist.
 */
package mobi.cylerix.photoplace.features.social

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.preference.PreferenceManager
import androidx.work.Data

import com.facebook.FacebookSdk
import com.firebase.ui.auth.IdpResponse
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot

import java.io.File
import java.io.FileInputStream

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import mobi.cylerix.commonandroid.control.FrequencyCapsManager
import mobi.cylerix.commonandroid.manager.MyLocationManager
import mobi.cylerix.commonandroid.manager.MyLocationManagerProvider
import mobi.cylerix.commonandroid.manager.MyNetworkManager
import mobi.cylerix.commonandroid.manager.MyNetworkManagerProvider
import mobi.cylerix.commonandroid.tools.ExifTool
import mobi.cylerix.commonandroid.util.AndroidCompat
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.analytics.AnalyticsCenter
import mobi.cylerix.photoplace.analytics.AnalyticsCenterProvider
import mobi.cylerix.photoplace.application.MyProperties
import mobi.cylerix.photoplace.application.PhotoPlaceApplication
import mobi.cylerix.photoplace.base.BaseFragment
import mobi.cylerix.photoplace.billing.BillingProvider
import mobi.cylerix.photoplace.commons.ValueEventListenerAdapter
import mobi.cylerix.photoplace.config.RemoteConfigProvider
import mobi.cylerix.photoplace.data.imageinfo.impl.PictureDetailsRepository
import mobi.cylerix.photoplace.data.imageinfo.impl.RealmPictureDetails
import mobi.cylerix.photoplace.data.imageinfo.impl.Tag
import mobi.cylerix.photoplace.dialogs.NewModuleInfoDialog
import mobi.cylerix.photoplace.events.GotoCameraHintDispatchEvent
import mobi.cylerix.photoplace.events.InventoryUpdatedEvent
import mobi.cylerix.photoplace.events.LockDrawerEvent
import mobi.cylerix.photoplace.events.OnDrawerCloseEvent
import mobi.cylerix.photoplace.events.OnDrawerOpenEvent
import mobi.cylerix.photoplace.events.RequestImportImagesFromPPFolder
import mobi.cylerix.photoplace.events.SocialOnNavigationClickEvent
import mobi.cylerix.photoplace.events.UnlockDrawerEvent
import mobi.cylerix.photoplace.events.UpdatePictureDetailsRepositoryEvent
import mobi.cylerix.photoplace.events.WhatsNewFreshPostEvent
import mobi.cylerix.photoplace.features.notifications.NotificationScheduler
import mobi.cylerix.photoplace.features.social.journal.JournalFragment
import mobi.cylerix.photoplace.features.social.ppgallery.PPGalleryFragment
import mobi.cylerix.photoplace.features.whatsnews.Post
import mobi.cylerix.photoplace.guide.OnBoardingTopUserBenefitsDialog
import mobi.cylerix.photoplace.helpers.FirebaseHelper
import mobi.cylerix.photoplace.helpers.PrivateSettings
import mobi.cylerix.photoplace.navigation.Navigation
import mobi.cylerix.photoplace.presentation.ui.dialogs.LearnMorePremiumDialog
import mobi.cylerix.photoplace.util.AndroidStorageHelper
import mobi.cylerix.photoplace.util.EventBusUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pub.devrel.easypermissions.EasyPermissions

class SocialFragment : BaseFragment() {
    /**
     * Set in onActivityCreated by casting the host activity, so the activity must implement
     * BillingProvider or the cast throws ClassCastException.
     */
    lateinit var billingProvider: BillingProvider
    lateinit var premiumButton: Button
    internal lateinit var navigation: Navigation
    internal lateinit var frequencyCapsManager: FrequencyCapsManager
    lateinit var myLocationManager: MyLocationManager
    internal var postCloseDrawerListener: DrawerLayout.SimpleDrawerListener? = null
    lateinit var myNetworkManager: MyNetworkManager
    lateinit var analyticsCenter: AnalyticsCenter

    /**
     * Single-value listener for the newest-post query, removed again in onStop; a result that
     * arrives after the fragment stops is dropped.
     */
    private lateinit var lastWhatsNewCallback: ValueEventListener
    private lateinit var lastWhatsNewRequest: Query
    /**
     * Camera hint runnable that onEvent(GotoCameraHintDispatchEvent) posts with a delay and onStop
     * cancels.
     */
    private lateinit var gotoCameraHintTask: Runnable

    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * builds the fragment, and every delayed hint runs on that thread.
     */
    private val handler = Handler()

    companion object {
        // Request code for the sign-in activity; onActivityResult only acts on results carrying
        // this value.
        const val RC_SIGN_IN = 1547

        fun newInstance(): SocialFragment {
            return SocialFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_social, container, false)
    }

    /**
     * Setup runs here rather than in onCreateView because it needs both the inflated view
     * (requireView) and the attached activity. It must finish before onStart and onStop, which use
     * the lateinit fields assigned here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val activity = requireActivity()
        billingProvider = activity as BillingProvider
        // The application context has to implement MyNetworkManagerProvider and
        // MyLocationManagerProvider and be a PhotoPlaceApplication; otherwise these casts throw.
        myNetworkManager = (requireContext().applicationContext as MyNetworkManagerProvider)
            .myNetworkManager
        myLocationManager = (requireContext().applicationContext as MyLocationManagerProvider)
            .myLocationManager
        frequencyCapsManager = (requireContext().applicationContext as PhotoPlaceApplication)
            .frequencyCapsManager
        // The analytics provider is read from the application context that FacebookSdk returns,
        // not from requireContext().
        analyticsCenter = (FacebookSdk.getApplicationContext() as AnalyticsCenterProvider)
            .analyticsCenter
        navigation = Navigation(this)
        gotoCameraHintTask = GotoCameraPromptRunnable(this)

        // The camera button only broadcasts SocialOnNavigationClickEvent and logs a Firebase
        // analytics event; whatever subscribes to the event does the navigation.
        requireView().findViewById<FloatingActionButton>(R.id.goto_camera_button)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    EventBus.getDefault().post(SocialOnNavigationClickEvent())
                    val analytics = analyticsCenter.getAnalytics("firebase")
                    analytics?.logEvent("goto_camera_floating_button_click", null)
                }
            })

        premiumButton = requireView().findViewById<NavigationView>(R.id.navigation_view)
            .getHeaderView(0).findViewById(air.byss.mobi.instaplacefree.R.id.start_free_trial_button)
        // Sets the initial label and action from the current subscription state;
        // InventoryUpdatedEvent calls this again later.
        updatePremiumButton(billingProvider.isSubscriber)

        requireView().findViewById<NavigationView>(R.id.navigation_view)
            .inflateMenu(R.menu.menu_navigation_view)
        // Sorts the posts by their timestamp child and keeps only the last one, which is the
        // newest post.
        lastWhatsNewRequest = FirebaseHelper.getWhatsNewPostsRef()
            .orderByChild("timestamp")
            .limitToLast(1)

        lastWhatsNewCallback = object : ValueEventListenerAdapter() {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                super.onDataChange(dataSnapshot)

                // Acts only while the fragment is visible and the snapshot has at least one child;
                // otherwise the single result is ignored.
                if (isVisible
                        && dataSnapshot.exists()
                        && dataSnapshot.hasChildren()) {
                    val valueList = dataSnapshot.children.toList()

                    if (valueList.isNotEmpty()) {
                        val idLastPost = valueList[0].key?:""

                        // Compares the key saved as "lastKeyOnClient" with the newest key. When
                        // nothing has been saved yet, getString returns null, which differs from
                        // any key, so a first run always goes on.
                        if (PrivateSettings().getPreferences(requireContext())
                                .getString("lastKeyOnClient", null)
                            != idLastPost) {
                            val lastPost = valueList[0].getValue(Post::class.java)
                            val notificationScheduler = NotificationScheduler(requireContext())

                            // 1000 * 60 * 15 is 900,000 ms, or 15 minutes. For example, a post
                            // stamped 20 minutes ahead gets a scheduled work item with its key,
                            // image, title and message as input. A post 10 minutes ahead, or in
                            // the past, takes the else branch.
                            if (lastPost != null && lastPost.timestamp > System.currentTimeMillis() + 1000 * 60 * 15) {
                                val data = Data.Builder()
                                        .putString("postKey", idLastPost)
                                        .putString("imageUrl", lastPost.imageUrl)
                                        .putString("title", lastPost.title)
                                        .putString("message", lastPost.message)
                                        .build()
                                notificationScheduler.scheduleOneTimeWork("WhatsNewNotification", idLastPost, lastPost.timestamp, data)
                            } else {
                                // Cancels any work scheduled under this post's key, then shows the
                                // news badge in the drawer menu.
                                notificationScheduler.cancel(idLastPost)

                                requireView().findViewById<NavigationView>(R.id.navigation_view)
                                        .menu.findItem(R.id.news).actionView
                                        .findViewById<TextView>(R.id.text_view).apply {
                                            visibility = View.VISIBLE
                                            // Stores the server-side post key on the badge view
                                            // under R.id.last_key_on_server.
                                            setTag(R.id.last_key_on_server, idLastPost)
                                        }
                            }
                        }
                    }
                }
            }
        }
        // Registered once; it fires a single time and is then removed automatically, or removed by
        // onStop if it has not fired yet.
        lastWhatsNewRequest.addListenerForSingleValueEvent(lastWhatsNewCallback)

        requireView().findViewById<NavigationView>(R.id.navigation_view)
            .setNavigationItemSelectedListener(SocialNavigationListener(this))

        // Forwards drawer state to the rest of the app as EventBus events.
        object: ActionBarDrawerToggle(
            activity,
            requireView().findViewById(R.id.drawer_layout),
            requireView().findViewById(R.id.toolbar),
            R.string.openDrawerContentDescRes,
            R.string.closeDrawerContentDescRes) {
            override fun onDrawerStateChanged(newState: Int) {
                super.onDrawerStateChanged(newState)

                when (newState) {
                    // Dragging and settling both count as opening, so OnDrawerOpenEvent can be
                    // posted several times during one gesture.
                    DrawerLayout.STATE_DRAGGING ->
                        EventBus.getDefault().post(OnDrawerOpenEvent())

                    DrawerLayout.STATE_SETTLING ->
                        EventBus.getDefault().post(OnDrawerOpenEvent())

                    // When motion stops with the drawer not open on the START edge, a close is
                    // reported. onDrawerClosed below reports a close as well, so a single close
                    // can post OnDrawerCloseEvent from both paths.
                    DrawerLayout.STATE_IDLE ->
                        if (!requireView().findViewById<DrawerLayout>(R.id.drawer_layout)
                            .isDrawerOpen(Gravity.START)) {
                            EventBus.getDefault().post(OnDrawerCloseEvent())
                        }
                }
            }

            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)

                EventBus.getDefault().post(OnDrawerOpenEvent())
            }

            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)

                EventBus.getDefault().post(OnDrawerCloseEvent())
            }
        }.let {
            requireView().findViewById<DrawerLayout>(R.id.drawer_layout)
                .addDrawerListener(it)
            // Brings the toolbar's drawer indicator in line with the drawer's current open or
            // closed state.
            it.syncState()
        }

        requireView().findViewById<Toolbar>(R.id.toolbar)
            .inflateMenu(R.menu.menu_social)

        requireView().findViewById<Toolbar>(R.id.toolbar)
            .setOnMenuItemClickListener(SocialImportMenuListener(this))

        requireView().findViewById<TabLayout>(R.id.tab_layout)
        .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) {
                    println("SocialFragment.onTabReselected")
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    println("SocialFragment.onTabUnselected")
                }

                // Each tab replaces the container only when it does not already hold that tab's
                // fragment type and the fragment manager has not saved its state. The analytics
                // event is logged only when a replacement is committed.
                override fun onTabSelected(tab: TabLayout.Tab) {
                    when (tab.position) {
                        0 -> {
                            // Skips the transaction when the gallery is already shown, so
                            // reselecting or reselecting by code does not rebuild it.
                            if (!(requireFragmentManager().findFragmentById(R.id.social_container)
                                    is PPGalleryFragment)) {
                                if (!requireFragmentManager().isStateSaved) {
                                    requireFragmentManager().beginTransaction()
                                        .setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out)
                                        .replace(R.id.social_container,
                                            PPGalleryFragment.newInstance(),
                                            PPGalleryFragment::class.java.name)
                                        .commit()
                                    analyticsCenter.getAnalytics("firebase")
                                        ?.logEvent("tab_pp_gallery_click", null)
                                }
                            }
                        }

                        1 -> {
                            if (!(requireFragmentManager().findFragmentById(R.id.social_container)
                                    is JournalFragment)) {
                                if (!requireFragmentManager().isStateSaved) {
                                    requireFragmentManager().beginTransaction()
                                        .setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out)
                                        .replace(R.id.social_container,
                                            JournalFragment.newInstance(),
                                            JournalFragment::class.java.name)
                                        .commit()
                                    analyticsCenter.getAnalytics("firebase")
                                        ?.logEvent("tab_pp_journal_click", null)
                                }
                            }
                        }

                        else -> throw UnknownError("unknown position")
                    }
                    println("SocialFragment.onTabSelected")
                }
            })

        // Initial content is placed only when the container is empty and state is not saved; after
        // a configuration change the restored child fragment is kept.
        if (!requireFragmentManager().isStateSaved) {
            if (requireFragmentManager().findFragmentById(R.id.social_container) == null) {
                val transaction = requireFragmentManager().beginTransaction()

                // The remote config value "gallery" or any unrecognised value starts on tab 0 with
                // PPGalleryFragment, and "calendar" starts on tab 1 with JournalFragment. The tab
                // is selected before the transaction commits, so the tab strip matches the
                // fragment placed in the container.
                when ((requireContext().applicationContext as RemoteConfigProvider)
                        .remoteConfig.getString("launch_app_screen")) {
                    "gallery" -> {
                        requireView().findViewById<TabLayout>(R.id.tab_layout)
                            .getTabAt(0)?.select()
                        transaction.replace(
                            R.id.social_container,
                            PPGalleryFragment.newInstance(),
                            PPGalleryFragment::class.java.name)
                    }

                    "calendar" -> {
                        requireView().findViewById<TabLayout>(R.id.tab_layout)
                            .getTabAt(1)?.select()
                        transaction.replace(
                            R.id.social_container,
                            JournalFragment.newInstance(),
                            JournalFragment::class.java.name)
                    }

                    else -> {
                        requireView().findViewById<TabLayout>(R.id.tab_layout)
                            .getTabAt(0)?.select()
                        transaction.replace(
                            R.id.social_container,
                            PPGalleryFragment.newInstance(),
                            PPGalleryFragment::class.java.name)
                    }
                }

                transaction.commit()
            }
        }

        // Stores the package's current lastUpdateTime under the same preference key that the
        // update check was given.
        if (AndroidCompat.isInstallFromUpdate(requireContext(),
                getString(R.string.key_last_update_time))) {
            PreferenceManager.getDefaultSharedPreferences(requireContext())
                .edit()
                .putLong(getString(R.string.key_last_update_time),
                    requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).lastUpdateTime)
                .apply()

            // The frequency cap decides between the new-module dialog (onAllowed) and,
            // otherwise, the intro dialog, and save() persists the counter straight after the
            // request.
            frequencyCapsManager.request(R.id.rc_new_module_info_dialog_step_1,
                object : FrequencyCapsManager.CallbackAdapter() {
                    override fun onAllowed() {
                        if (!requireFragmentManager().isStateSaved) {
                            NewModuleInfoDialog
                                .newInstance(
                                    R.id.rc_new_module_info_dialog_step_1,
                                    getString(R.string.new_module_info_dialog_title),
                                    getString(R.string.new_module_info_dialog_message),
                                    "file:///android_asset/img/new_layout.jpg",
                                    getString(R.string.fui_continue))
                                .show(requireFragmentManager(),
                                    NewModuleInfoDialog::class.java.name)
                        }
                    }

                    override fun onRefused() {
                        // Shows the intro dialog only if the user has not finished it and no
                        // attached instance is already registered under its tag. A missing or
                        // detached fragment counts as absent.
                        if (!MyProperties(requireContext()).isDoneIntroDialog) {
                            if (requireFragmentManager()
                                    .findFragmentByTag(OnBoardingTopUserBenefitsDialog::class.java.name)
                                    .let {
                                        it == null || it.isDetached
                                    }) {
                                if (!requireFragmentManager().isStateSaved) {
                                    OnBoardingTopUserBenefitsDialog
                                        .newInstance(R.id.rc_intro_dialog)
                                        .show(requireFragmentManager(),
                                            OnBoardingTopUserBenefitsDialog::class.java.name)
                                }
                            }
                        }
                    }
            })
            frequencyCapsManager.save()
        }
    }

    /**
     * Logs the sign-in response's error with an empty message, whatever the result code is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RC_SIGN_IN) {
            val response = IdpResponse.fromResultIntent(data)
            Log.e("FirebaseAuth", "", response?.error)
            // Successfully signed in
            if (resultCode == Activity.RESULT_OK) {
                // On success, greets the signed-in user, relabels the menu item, and then checks
                // the whitelist.
                FirebaseAuth.getInstance().currentUser?.let {firebaseUser ->
                    Toast.makeText(requireContext(), "Hi ${firebaseUser.displayName}!", Toast.LENGTH_LONG).show()
                    requireView().findViewById<NavigationView>(R.id.navigation_view)
                            .menu.findItem(R.id.sign_in).setTitle("Log out")

                    // Looks up at most one "whitelist" document whose uid field equals the user's
                    // uid. Binding the listener to the activity means it is removed when that
                    // activity stops.
                    FirebaseFirestore.getInstance()
                            .collection("whitelist")
                            .whereEqualTo("uid", firebaseUser.uid)
                            .limit(1)
                            .get()
                            .addOnSuccessListener(requireActivity(), object : OnSuccessListener<QuerySnapshot> {
                                override fun onSuccess(snapshot: QuerySnapshot) {
                                    // Any match stores is_on_whitelist as true, and an empty
                                    // result stores false, so the flag always mirrors the latest
                                    // lookup.
                                    if (!snapshot.isEmpty) {
                                        PreferenceManager.getDefaultSharedPreferences(requireContext())
                                                .edit()
                                                .putBoolean("is_on_whitelist", true)
                                                .apply()
                                    } else {
                                        PreferenceManager.getDefaultSharedPreferences(requireContext())
                                                .edit()
                                                .putBoolean("is_on_whitelist", false)
                                                .apply()
                                    }
                                }
                            })
                }
            }
        }
    }

    /**
     * Subscribers get a "learn more" button that opens LearnMorePremiumDialog; everyone else gets
     * a "start free trial" button that launches the billing flow. The click listener is replaced
     * each time, so only the latest state's action runs.
     */
    private fun updatePremiumButton (isSubscriber: Boolean) {
        if (isSubscriber) {
            premiumButton.setText(R.string.learn_more)
            premiumButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    LearnMorePremiumDialog.newInstance(0)
                            .show(requireFragmentManager(), LearnMorePremiumDialog::class.java.name)
                }
            })
        } else {
            premiumButton.setText(R.string.start_free_trial)
            premiumButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    billingProvider.launchBillingFlow()
                }
            })
        }
    }

    override fun onStart() {
        super.onStart()

        // Event subscriptions last from onStart to onStop, so events posted while the fragment is
        // stopped are not handled here.
        EventBusUtils.subscribe(this)

        // The sign-in item reads "log out" when FirebaseAuth has a current user and "log in"
        // otherwise.
        FirebaseAuth.getInstance().currentUser?.let {
            requireView().findViewById<NavigationView>(R.id.navigation_view)
                .menu.findItem(R.id.sign_in).setTitle(R.string.log_out)
        } ?: requireView().findViewById<NavigationView>(R.id.navigation_view)
            .menu.findItem(R.id.sign_in).setTitle(R.string.log_in)
    }

    /**
     * Unsubscribes first, then cancels the pending news query and any queued camera hint, so no
     * callback reaches a stopped fragment.
     */
    override fun onStop() {
        EventBusUtils.unsubscribe(this)
        lastWhatsNewRequest.removeEventListener(lastWhatsNewCallback)
        handler.removeCallbacks(gotoCameraHintTask)

        super.onStop()
    }

    @Subscribe
    fun onEvent(event: LockDrawerEvent) {
        requireView().findViewById<DrawerLayout>(R.id.drawer_layout)
            .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    @Subscribe
    fun onEvent(event: UnlockDrawerEvent) {
        requireView().findViewById<DrawerLayout>(R.id.drawer_layout)
            .setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    @Subscribe
    fun onEvent(event: InventoryUpdatedEvent) {
        updatePremiumButton(billingProvider.isSubscriber)
    }

    @Subscribe
    fun onEvent(event: GotoCameraHintDispatchEvent) {
        // Each event queues another run 3000 ms later; several events before onStop queue several
        // runs, and removeCallbacks in onStop drops them all.
        handler.postDelayed(gotoCameraHintTask, 3000L)
    }

    /**
     * Delivered on the main thread because it changes views. It uses the same key comparison as
     * the snapshot callback but skips the 15-minute timestamp check.
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    fun onEvent(event: WhatsNewFreshPostEvent) {
        if (PrivateSettings().getPreferences(requireContext())
            .getString("lastKeyOnClient", null)
            != event.postData.postKey) {
            requireView().findViewById<NavigationView>(R.id.navigation_view)
                .menu.findItem(R.id.news).actionView
                .findViewById<TextView>(R.id.text_view).apply {
                    visibility = View.VISIBLE
                    setTag(R.id.last_key_on_server, event.postData.postKey)
                }
        }
    }

    /**
     * check whether package is existed in the system or not
     * @param packageName of the app
     * @return true if it exists,otherwise false
     */
    internal fun isPackageExisted(context: Context, packageName: String): Boolean {
        // Returns true when getPackageInfo succeeds and false when it throws
        // NameNotFoundException.
        val packageManager = context.packageManager
        var packageInfo: PackageInfo?
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            packageInfo = null
        }

        return if (packageInfo == null) {
            false
        } else {
            true
        }
    }

    /**
     * Clears the repository, then builds one record per image that AndroidStorageHelper finds
     * through the content resolver. Each record gets its measured size, the EXIF date when it is
     * not the -1 sentinel or else the file's modification time, and two tags from generateTags.
     */
    private fun importAllImages() {
        PictureDetailsRepository().run {
            deleteAll()
            val images = AndroidStorageHelper()
                    .findAllImages(requireContext().contentResolver)
            val imageDetails = images
                    .map { RealmPictureDetails().apply {
                        path = it.path
                        val dimens = AndroidCompat.measureImage(it.path)
                        width = dimens.first
                        height = dimens.second
                        val dateTime = ExifTool(it.path).getDateTime()
                        if (dateTime != -1L) {
                            timestamp = dateTime
                        } else {
                            timestamp = it.lastModified()
                        }
                        tags.addAll(generateTags().map { Tag(it) })
                    } }
                    .toTypedArray()

            save(imageDetails.toList())
        }
    }

    /**
     * Shuffles seven weather words in place and returns the first two, for example ["windy",
     * "clear"], so every call yields two distinct random tags.
     */
    private fun generateTags() : Array<String> {
        return mutableListOf("sunny",
                "cloudy",
                "stormy",
                "clear",
                "snow",
                "rainy",
                "windy").run {
            shuffle()
            subList(0, 2).toTypedArray()
        }
    }

    @Subscribe
    fun onEvent(event: RequestImportImagesFromPPFolder) {
        // Runs the import on GlobalScope's default dispatcher, off the main thread and not tied to
        // the fragment's lifecycle. The update event is posted only after the import returns.
        GlobalScope.launch {
            importPhotoPlaceDirectory()
            EventBus.getDefault().post(UpdatePictureDetailsRepositoryEvent())
        }
    }

    /**
     * Without READ_EXTERNAL_STORAGE it does nothing, and the repository is left untouched. With
     * the permission, the repository is cleared before scanning, so if no matching files are found
     * it stays empty.
     */
    internal fun importPhotoPlaceDirectory() {
        if (EasyPermissions.hasPermissions(requireContext(), "android.permission.READ_EXTERNAL_STORAGE")) {
            PictureDetailsRepository().run {
                deleteAll()

                val pictureFiles = ArrayList<String>()

                // Scans a "PhotoPlace" subfolder under both the public Pictures and Movies
                // directories. A folder that is missing or not a directory is skipped.
                arrayOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES))
                        .forEach {
                    (it.toString() + "/PhotoPlace")
                            .let { photoPlaceDirectory ->
                                val directory = File(photoPlaceDirectory)
                                if (directory.isDirectory) {
                                    pictureFiles.addAll(directory.list()
                                            .map { "$photoPlaceDirectory/$it" })
                                }
                            }
                }

                // Keeps names ending in ".jpg" or ".png", and names ending in "gif", "mp4", "avi"
                // or "mkv" without requiring a dot; a ".jpeg" file, for example, is dropped.
                val androidPictureFiles = pictureFiles.filter {
                    it.endsWith(".jpg") ||
                            it.endsWith(".png") ||
                            it.endsWith("gif") ||
                            it.endsWith("mp4") ||
                            it.endsWith("avi") ||
                            it.endsWith("mkv")
                }

                if (androidPictureFiles.isNotEmpty()) {
                    save(androidPictureFiles
                            .map {
                                // Decides by the last three characters: "clip.mp4" gives "mp4" and
                                // counts as a video, while "a.jpg" gives "jpg" and is measured as
                                // an image.
                                val isVideo = when (it.substring(it.length - 3)) {
                                    "mp4" -> true
                                    "avi" -> true
                                    "mkv" -> true
                                    else -> false
                                }

                                return@map RealmPictureDetails().apply {
                                    path = it
                                    val dimens = if (isVideo) {
                                        // use metadata
                                        var widthText: String? = null
                                        var heightText: String? = null
                                        var inputStream: FileInputStream? = null
                                        var retriever: MediaMetadataRetriever? = null
                                        // Reads the video's width and height through
                                        // MediaMetadataRetriever on an open file descriptor. The
                                        // finally block releases the retriever and closes the
                                        // stream whether extraction succeeds or not.
                                        try {
                                            val filePath = File(it).absolutePath
                                            inputStream = FileInputStream(filePath)
                                            retriever = MediaMetadataRetriever()
                                            retriever.setDataSource(inputStream.fd)
                                            widthText = retriever
                                                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                                            heightText = retriever
                                                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                                        } catch (e: Exception) {
                                            // we have failed to extract width and height
                                        } finally {
                                            retriever?.release()
                                            inputStream?.close()
                                        }
                                        // If extraction fails or returns null, the dimension falls
                                        // back to 0, so an unreadable video is stored as 0 x 0.
                                        Pair(widthText?.toInt() ?: 0, heightText?.toInt() ?: 0)
                                    } else {
                                        AndroidCompat.measureImage(it)
                                    }
                                    width = dimens.first
                                    height = dimens.second

                                    // ExifTool returns -1 when there is no date, and then the
                                    // file's last-modified time is used instead.
                                    val timestamp = ExifTool(it).getDateTime()
                                    if (timestamp != -1L) {
                                        this.timestamp = timestamp
                                    } else {
                                        this.timestamp = File(it).lastModified()
                                    }

                                    // Coordinates are set only when EXIF location is present;
                                    // index 0 is the latitude and index 1 the longitude.
                                    ExifTool(it).getLatLng()?.let {
                                        latitude = it[0]
                                        longitude = it[1]
                                    }
                                }
                            })
                }
            }
        }
    }
}
