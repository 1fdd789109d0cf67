/*
 * Hosts the app's three tabs under the sign-in state of the FirebaseApp named "social". With no
 * signed-in user it shows a login dialog; with a user it shows a tab and may prompt Facebook-only
 * accounts to register. The selected tab lives in an activity-scoped StatsViewModel: count is the
 * current tab and lastIndex the previous one. showTab swaps child fragments through the
 * NavigationController built in onCreateView. EventBus events received between onStart and onStop
 * also switch tabs. Dialog results return through deliverResult. onAttach must inject remoteConfig
 * and settings before onCreateView uses them.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import apptentive.com.android.feedback.Apptentive
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import mobi.cylerix.photoweather.R
import mobi.cylerix.photoweather.databinding.FragmentSocialHostBinding
import mobi.cylerix.photoweather.features.social.model.SocialUser
import mobi.cylerix.photoweather.presentation.ui.migration.ScopedStorageMigrationMainActivity
import org.greenrobot.eventbus.EventBus
import app.wrapper.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.actions.FragmentActions
import app.analytics.AnalyticsLogger
import app.analytics.AnalyticsSession
import app.camera.CameraEngine
import app.journal.ComponentProvider
import app.config.RemoteConfig
import app.dependency.ComponentFactory
import app.dependency.HostActivity
import app.di.HasComponent
import app.dialog.ResultListener
import app.events.EventSubscriptions
import app.flags.ContextFixFlags
import app.location.LocationPermissionFragment
import app.login.LoginFragment
import app.login.SocialDisabledFragment
import app.map.DialogClickHandler
import location.LocationTracker
import app.media.EntryPoints
import app.media.PrefsUtils
import app.media2.WhatsNewViewModel
import app.network.NavigationController
import app.onboarding.CallbackObserver
import app.onboarding.ScopedStorageMigrationCheck
import app.store.SettingsStore
import app.ui.fragments.OnboardingDialogFragment
import app.util.Preconditions2

class SocialHostFragment : Fragment(), ResultListener, HasComponent {
    lateinit var settings: SettingsStore

    lateinit var remoteConfig: RemoteConfig

    lateinit var navigation: NavigationController
    /**
     * Both onEvent handlers return early while this is true; the sticky EditorOpenEvent is removed
     * before the check, so it is not replayed.
     */
    var eventsPaused = false

    /**
     * Both holders use the activity's ViewModelStore, so the tab state outlives this fragment's
     * recreation; the first .value call needs an attached activity.
     */
    private val whatsNewViewModelHolder: ViewModelLazy<WhatsNewViewModel> = ViewModelLazy(WhatsNewViewModel::class, { requireActivity().viewModelStore }, { requireActivity().defaultViewModelProviderFactory }, { requireActivity().defaultViewModelCreationExtras })
    private val tabViewModelHolder: ViewModelLazy<StatsViewModel> = ViewModelLazy(StatsViewModel::class, { requireActivity().viewModelStore }, { requireActivity().defaultViewModelProviderFactory }, { requireActivity().defaultViewModelCreationExtras })

    companion object {
        // Matched in deliverResult for the login result.
        private const val REQUEST_CODE_LOGIN = 1547
        // A resource id used as a request code; onCreateView gives it to the onboarding dialog,
        // and deliverResult matches it.
        private val REQUEST_CODE_DISCLAIMER = R.id.request_top_user_benefits
    }

    fun navigateToTab(pageToSelect: Int, context: Context, ignoreOnRepeat: Boolean) {
        val firebaseAuth = FirebaseAuth.getInstance(FirebaseApp.getInstance("social"))
        
        // Without a user only portrait is locked; the login dialog is shown just when the fragment
        // is added and its state is not saved, otherwise nothing else happens.
        if (firebaseAuth.currentUser == null) {
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            
            if (isAdded && !isStateSaved) {
                val socialHost = LoginFragment.newInstance()
                socialHost.show(parentFragmentManager, LoginFragment::class.java.name)
                return
            }
        } else {
            // The tab is shown before the migration check and the Apptentive "engage_note" event.
            showTab(pageToSelect, ignoreOnRepeat)

            ScopedStorageMigrationMainActivity.checkMigration(context)
            Apptentive.engage("engage_note")
            
            val currentUser = FirebaseAuth.getInstance(FirebaseApp.getInstance("social")).currentUser
            if (currentUser != null) {
                var isFacebookRegistered = false
                var isRegistered = false

                for (userInfo in currentUser.providerData) {
                    if (userInfo.providerId == FacebookAuthProvider.PROVIDER_ID) {
                        isFacebookRegistered = true
                    }
                    // && binds tighter than ||, so the verified-email test applies only to the
                    // "firebase" entry. Example: providers [firebase (unverified), facebook.com]
                    // leave isRegistered false, so the dialog appears.
                    if (userInfo.providerId == "firebase" && userInfo.isEmailVerified || userInfo.providerId == EmailAuthProvider.PROVIDER_ID || userInfo.providerId == GoogleAuthProvider.PROVIDER_ID) {
                        isRegistered = true
                    }
                }

                // Accounts signed in only through Facebook are asked to register another sign-in method
                if (isFacebookRegistered && !isRegistered) {
                    // Uses the overridden getContext, so the dialog gets the wrapper; with no
                    // context the dialog is skipped. The negative button passes a null listener,
                    // so it only dismisses.
                    val dialogContext = getContext()
                    if (dialogContext != null) {
                        val builder = AlertDialog.Builder(dialogContext)
                        builder.setTitle(android.R.string.dialog_alert_title)
                            .setMessage(R.string.msg_register_dialog_with_facebook)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(R.string.register_dialog_button_positive, DialogClickHandler(this, 3))
                            .setNegativeButton(R.string.register_dialog_button_negative, null)
                            .show()
                    }
                }
            }
        }
    }

    fun getTabViewModel(): StatsViewModel {
        return tabViewModelHolder.value
    }
    
    var hiltContext: HostActivity? = null
    var contextChecked = false
    @Volatile
    var componentManager: ComponentFactory? = null
    val componentLock = Any()
    var injected = false

    fun initContextWrapper() {
        if (hiltContext == null) {
            hiltContext = HostActivity(super.getContext(), this)
            // Set from ContextFixFlags; lets getContext return the wrapper after the base context
            // is gone.
            contextChecked = ContextFixFlags.isDisabled(super.getContext())
        }
    }

    fun injectDependencies() {
        // The flag makes this run once, because attaching can reach both onAttach overloads.
        if (!injected) {
            injected = true
            val providerComponent = (generatedComponent() as ComponentProvider).singletonComponent
            settings = providerComponent.settingsProvider.get() as SettingsStore
            remoteConfig = providerComponent.remoteConfigProvider.get() as RemoteConfig
            providerComponent.locationTrackerProvider.get() as LocationTracker
        }
    }

    fun showTab(pageToSelect: Int, ignoreOnRepeat: Boolean) {
        // Example: with count 1, showTab(1, true) returns at once, while showTab(1, false) sets
        // lastIndex to 1 and rebuilds tab 1.
        if (ignoreOnRepeat && getTabViewModel().count == pageToSelect) {
            return
        }
        // The view model is updated before the attach check, so the choice is recorded even when
        // no transaction can run yet.
        getTabViewModel().let {
            it.lastIndex = it.count
            it.count = pageToSelect
        }

        // navigation is set only in onCreateView; before that, and after state is saved, only the
        // view model changes.
        if (!isAdded || isStateSaved || !this::navigation.isInitialized) {
            return
        }

        when (pageToSelect) {
            0 -> {
                // Either fine or coarse location permission is enough to open the camera.
                val hasLocationPermission = ScopedStorageMigrationCheck.hasPermission(requireContext(), "android.permission.ACCESS_FINE_LOCATION")
                        || ScopedStorageMigrationCheck.hasPermission(requireContext(), "android.permission.ACCESS_COARSE_LOCATION")
                if (hasLocationPermission) {
                    setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_USER)

                    val setting =
                        remoteConfig.getString("camera_engine").uppercase()
                    // The remote value is uppercased, so "camera2" selects NATARIO1_CAMERA2. Any
                    // other value, including empty, falls back to settings.cameraEngine, which
                    // must be non-null here.
                    val engine = when (setting) {
                        "ANDROIDX" -> CameraEngine.ANDROIDX
                        "CAMERA1" -> CameraEngine.NATARIO1_CAMERA1
                        "CAMERA2" -> CameraEngine.NATARIO1_CAMERA2
                        else -> settings.cameraEngine!!
                    }

                    navigation.openCamera(engine)
                } else {
                    setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    val fragmentManager = navigation.fragmentManager
                    // Committing after state is saved throws IllegalStateException, so the switch
                    // is abandoned instead.
                    if (fragmentManager.isStateSaved) {
                        return
                    }
                    val transaction = fragmentManager.beginTransaction()

                    val map = fragmentManager.findFragmentById(R.id.map)

                    // setCustomAnimations applies to the operations added after it, so the map
                    // removal, camera replacement and editor removal each get their own set.
                    if (map != null) {
                        transaction.setCustomAnimations(0, R.anim.slide_top_short, R.anim.slide_bottom_short, 0)
                        transaction.remove(map)
                    }

                    transaction.setCustomAnimations(R.anim.slide_left, R.anim.slide_right, R.anim.slide_left_reverse, R.anim.slide_right_reverse)
                    transaction.replace(R.id.camera, LocationPermissionFragment(), LocationPermissionFragment::class.java.name)

                    val editor = fragmentManager.findFragmentById(R.id.editor)

                    // The editor is removed only while visible; a hidden editor stays in place.
                    if (editor != null && editor.isVisible) {
                        transaction.setCustomAnimations(0, R.anim.slide_top_long, R.anim.slide_bottom_long, 0)
                        transaction.remove(editor)
                    }

                    transaction.commit()
                }
            }

            1 -> {
                // The map tab lets the user rotate the screen; the other two branches lock
                // portrait.
                setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_USER)
                val fragmentManager = navigation.fragmentManager
                if (fragmentManager.isStateSaved) {
                    return
                }
                val transaction = fragmentManager.beginTransaction()
                transaction.setCustomAnimations(R.anim.slide_bottom_short, R.anim.slide_top_short, R.anim.slide_bottom_short, R.anim.slide_top_short)
                // Tab 1 sets map, camera and editor in one transaction, each with its own
                // animation set; earlier fragments in these containers are replaced.
                transaction.replace(R.id.map, HomeFragment(), HomeFragment::class.java.name)
                transaction.setCustomAnimations(R.anim.slide_left, R.anim.slide_right, R.anim.slide_left_reverse, R.anim.slide_right_reverse)
                transaction.replace(R.id.camera, CameraFragment(), CameraFragment::class.java.name)
                transaction.setCustomAnimations(R.anim.slide_bottom_long, R.anim.slide_top_long, R.anim.slide_bottom_long, R.anim.slide_top_long)
                transaction.replace(R.id.editor, EditorFragment(), EditorFragment::class.java.name)
                transaction.commit()
            }

            2 -> {
                setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                // The remote flag chooses the real social screen or the disabled one.
                val socialNetworkEnabled = remoteConfig.getBoolean("social_network_enabled")
                val fragmentManager = navigation.fragmentManager
                if (fragmentManager.isStateSaved) {
                    return
                }
                val transaction = fragmentManager.beginTransaction()

                val map = fragmentManager.findFragmentById(R.id.map)
                if (map != null) {
                    transaction.setCustomAnimations(0, R.anim.slide_top_short, R.anim.slide_bottom_short, 0)
                    transaction.remove(map)
                }

                transaction.setCustomAnimations(R.anim.slide_left, R.anim.slide_right, R.anim.slide_left_reverse, R.anim.slide_right_reverse)
                val socialFragment = if (socialNetworkEnabled) SocialFragment() else SocialDisabledFragment()
                // The tag is the class name of whichever fragment was chosen, so a lookup by tag
                // finds the one shown.
                transaction.replace(R.id.camera, socialFragment, socialFragment.javaClass.name)

                val editor = fragmentManager.findFragmentById(R.id.editor)
                if (editor != null && editor.isVisible) {
                    transaction.setCustomAnimations(0, R.anim.slide_top_long, R.anim.slide_bottom_long, 0)
                    transaction.remove(editor)
                }

                transaction.commit()
            }
        }
    }

    fun setScreenOrientation(screenOrientation: Int) {
        try {
            // Does nothing when detached; a SecurityException from setting the orientation is
            // printed and ignored.
            getActivity()?.requestedOrientation = screenOrientation
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    override fun deliverResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        if (requestCode == REQUEST_CODE_LOGIN) {
            val socialUser: SocialUser? = data?.getParcelable("user")
            // Without an OK result and a parceled "user", the task is finished and removed, so
            // cancelling login closes the app.
            if (resultCode == Activity.RESULT_OK && socialUser != null) {
                val customUserId = socialUser.id
                // Analytics failures are logged and swallowed so they cannot stop the event post
                // and navigation below.
                try {
                    if (AnalyticsSession.isReady()) {
                        val core = AnalyticsSession.core
                        val editor = core.preferences.edit()
                        editor.putString("custom_user_id", customUserId)
                        // commit writes synchronously, so the id is stored before the tracker is
                        // updated.
                        editor.commit()
                        val tracker = core.tracker
                        if (tracker != null) {
                            tracker.customUserId = customUserId
                        }
                    }
                } catch (t: Throwable) {
                    AnalyticsLogger.log(t)
                }
                EventBus.getDefault().post(UserSelectedEvent(socialUser))

                val context = requireContext()
                // ignoreOnRepeat is false, so the current tab is rebuilt for the newly signed-in
                // user.
                navigateToTab(getTabViewModel().count, context, false)
            } else {
                getActivity()?.finishAndRemoveTask()
            }
        } else if (requestCode == REQUEST_CODE_DISCLAIMER) {
            val context = getContext()
            val preferences = context?.getSharedPreferences(PreferenceKeys.getPreferencesName(context), Context.MODE_PRIVATE)

            // When there is no context the flag is not written, and the onboarding check in
            // onCreateView will show the dialog again.
            preferences?.edit()?.putBoolean("on_boarding_top_user_benefits_dialog_done", true)?.apply()

            val context1 = requireContext()
            navigateToTab(getTabViewModel().count, context1, false)
        } else {
            // Other request codes are forwarded to each added child fragment that implements
            // ResultListener.
            val fragments: List<Fragment> = getChildFragmentManager().getFragments()
            for (i in fragments.indices) {
                val fragment: Fragment = fragments.get(i)
                if (fragment.isAdded() && fragment is ResultListener) {
                    (fragment as ResultListener).deliverResult(requestCode, resultCode, data)
                }
            }
        }
    }

    override fun getContext(): Context? {
        // Returns null only while there is no base context and the flag is false; otherwise it
        // builds the wrapper if needed and returns it.
        if (super.getContext() == null && !contextChecked) {
            return null
        } else {
            initContextWrapper()
            return hiltContext
        }
    }

    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory {
        return EntryPoints.createFactory(this, super.getDefaultViewModelProviderFactory())
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val hiltContext = hiltContext
        // Any existing wrapper must unwrap to this same activity, since initContextWrapper never
        // replaces it.
        Preconditions2.check(hiltContext == null || ComponentFactory.unwrap(hiltContext) === activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.")
        initContextWrapper()
        injectDependencies()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initContextWrapper()
        injectDependencies()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Needs remoteConfig, so injection in onAttach must have run first; showTab skips
        // transactions until this line has run.
        navigation = NavigationController(getChildFragmentManager(), remoteConfig)

        val binding = FragmentSocialHostBinding.inflate(inflater, container, false)
        val rootView = binding.root

        val listener =
            CallbackObserver(FragmentActions(this, 19), 0.toShort())

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed.
        whatsNewViewModelHolder.value.configuration.settingsLiveData.observe(viewLifecycleOwner, listener)

        val context = rootView.context

        val preferences = PreferenceKeys.getPreferences(context)!!
        val isAppUpdated = PrefsUtils.check(context, preferences, getString(R.string.pref_big_update_version_code))

        val onBoardingTopUserBenefitsDone = preferences.getBoolean("on_boarding_top_user_benefits_dialog_done", false)
        // The onboarding dialog appears only if it was never completed and PrefsUtils.check
        // reports no app update; its completion returns through deliverResult.
        val needToShowOnBoarding = onBoardingTopUserBenefitsDone == false && !isAppUpdated
        
        if (needToShowOnBoarding) {
            val fragment = OnboardingDialogFragment()
            val args = Bundle()
            args.putInt("request_code", REQUEST_CODE_DISCLAIMER)
            fragment.setArguments(args)
            fragment.show(getParentFragmentManager(), OnboardingDialogFragment::class.java.getName())
        } else {
            // After recreation the bundle holds ignoreOnRepeat true and the current tab, so an
            // unchanged tab is not rebuilt over the restored children. On a fresh start the flag
            // is false and the page is the view model's count.
            val ignoreOnRepeat = savedInstanceState?.getBoolean("ignoreOnRepeat", false) ?: false
            val pageToSelect = savedInstanceState?.getInt("pageToSelect", getTabViewModel().count) ?: getTabViewModel().count

            navigateToTab(pageToSelect, context, ignoreOnRepeat)
        }

        return rootView
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: EditorOpenEvent) {
        // Consume the sticky event so it is handled only once
        EventBus.getDefault().removeStickyEvent(event)
        if (eventsPaused) {
            return
        }
        // The enum's ordinal is used directly as the tab index for showTab.
        showTab(event.page.ordinal, event.ignoreOnRepeat)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(shotEvent: ShotEvent) {
        if (eventsPaused) {
            return
        }
        // A shot switches to tab 0; ignoreOnRepeat makes this a no-op when tab 0 is already
        // current.
        showTab(0, true)
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)

        // Inflated views get the HostActivity wrapper as their context.
        return inflater.cloneInContext(HostActivity(inflater, this))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Read back in onCreateView to keep the current tab from being rebuilt after recreation.
        outState.putBoolean("ignoreOnRepeat", true)
        outState.putInt("pageToSelect", getTabViewModel().count)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart delivers any sticky EditorOpenEvent posted while stopped; events
        // are not received between onStop and the next onStart.
        EventSubscriptions.register(this)
    }

    override fun onStop() {
        EventSubscriptions.unregister(this)
        super.onStop()
    }

    override fun generatedComponent(): Any {
        // Double-checked locking: the volatile field plus componentLock make concurrent first
        // callers share one ComponentFactory.
        if (componentManager == null) {
            synchronized(componentLock) {
                if (componentManager == null) {
                    componentManager = ComponentFactory(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }
}
