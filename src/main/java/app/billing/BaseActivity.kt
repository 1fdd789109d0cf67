/*
 * Base activity that owns the fragment back stack, a lazily built component manager and view-model
 * wiring, and turns permission and activity results into EventBus events. onCreate builds the
 * back-stack manager and calls through to the framework before it touches the view-model holder,
 * and onSaveInstanceState writes the back-stack entries back out. Permission results arrive
 * through PermissionUtils, which is handed this activity as its callbacks, while onActivityResult
 * maps request codes to permission lists itself. When a location permission is held after any of
 * these results, onLocationAvailable runs for subclasses.
 */
package app.billing

import app.analytics.AnalyticsCenter
import app.backstack.ActivityResultListener
import app.backstack.AttachedFragmentListProvider
import app.backstack.BackStackEntryKey
import app.backstack.BackStackPressedManagerProvider
import app.component.ComponentViewModel
import app.component.HiltComponentManager
import app.di.HasComponent
import app.media.EntryPoints
import app.fragments.FragmentStackNavigator
import app.helper.PermissionHelper
import app.inject.ComponentEntryPoint
import app.navigation.FragmentTagManager
import app.parcel.creators.PermissionCallbacks
import app.parcel.creators.PermissionDialog
import app.permissions.PermissionUtils
import app.savedstate.SavedViewModelHolder
import app.viewmodel.InjectingViewModelFactory
import app.viewmodel.ViewModelFactoryCreator
import app.viewmodel.ViewModelFactoryEntryPoint
import app.wrapper.ActivityResultEvent
import app.wrapper.PermissionsGrantedEvent
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import java.util.ArrayList
import java.util.Stack
import org.greenrobot.eventbus.EventBus

abstract class BaseActivity : AppCompatActivity(), PermissionCallbacks, HasComponent, ActivityResultListener,
    BackStackPressedManagerProvider, AttachedFragmentListProvider {

    /**
     * Assigned in initBackStack, so it must not be read before onCreate has run; back presses and
     * state saving both depend on it.
     */
    override lateinit var backStackPressedManager: FragmentTagManager
    var viewModelHolder: SavedViewModelHolder? = null
    /**
     * Volatile so the double-checked creation in componentManager publishes a fully built instance
     * to other threads.
     */
    @Volatile
    var activityComponentManager: HiltComponentManager? = null
    lateinit var appStateManager: AnalyticsCenter

    /**
     * Fragments currently attached, in attach order; getAttachedFragments returns this list
     * itself, and the attach and detach callbacks keep it current.
     */
    private val attachedFragments = ArrayList<Fragment>()
    /**
     * Monitor used only by componentManager to guard creation.
     */
    val lock = Any()

    init {
        addOnContextAvailableListener(ComponentEntryPoint(this, 2))
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // The request code is masked to its low 16 bits, e.g. 65647 and 0xFFFF gives 111, so codes
        // carrying higher bits still match the plain values.
        EventBus.getDefault().post(PermissionsGrantedEvent(0xFFFF and requestCode, perms))

        // A denial of one permission can still leave location granted, so the location hook runs
        // here too.
        if (hasLocationPermission()) {
            onLocationAvailable()
        }

        // Only this request code can lead to the settings dialog; other denials stop after the
        // event and the location check.
        if (requestCode == 1167) {
            val checker = PermissionHelper.newInstance(this)
            // The settings dialog is shown only when a permission was denied permanently
            if (perms.all { checker.shouldShowRationale(it) }) return

            // Each dialog text falls back to a second resource if its first choice resolves to an
            // empty string; the cancel label falls back to the same system string it started from.
            var title = getString(R.string.settings)
            var message = getString(R.string.permission_denied_permanently)
            val openSettings = getString(R.string.open_settings)
            var cancel = getString(android.R.string.cancel)

            if (TextUtils.isEmpty(message)) {
                message = getString(R.string.app_settings_needed)
            }

            if (TextUtils.isEmpty(title)) {
                title = getString(R.string.permissions_needed)
            }

            var besides = openSettings
            if (TextUtils.isEmpty(besides)) {
                besides = getString(android.R.string.ok)
            }

            if (TextUtils.isEmpty(cancel)) {
                cancel = getString(android.R.string.cancel)
            }

            // The dialog is given its own request code, separate from the code that triggered it.
            PermissionDialog(this, message, title, besides, cancel, 16061).show()
        }
    }

    override fun onFragmentAttached(fragment: Fragment) {
        // Each already attached fragment that is an ActivityResultListener is told about the new
        // one, and the new fragment is skipped.
        attachedFragments.add(fragment)
        attachedFragments.forEach { frag ->
            if (frag is ActivityResultListener && frag != fragment) {
                (frag as ActivityResultListener).onFragmentAttached(fragment)
            }
        }
    }

    override fun onFragmentDetached(fragment: Fragment) {
        // Removal happens first, so the detached fragment is not told of its own detachment; the
        // remaining fragments that are ActivityResultListeners are.
        attachedFragments.remove(fragment)
        attachedFragments.forEach { frag ->
            if (frag is ActivityResultListener) {
                (frag as ActivityResultListener).onFragmentDetached(fragment)
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, list: ArrayList<String>) {
        // Masked to the low 16 bits as in the denial path; the event carries the granted list
        // unchanged.
        EventBus.getDefault().post(ActivityResultEvent(requestCode and 0xFFFF, list))

        if (hasLocationPermission()) {
            onLocationAvailable()
        }
    }

    final override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory {
        // The framework's default factory is wrapped, not replaced, and the keys and component
        // builder come from the entry point resolved for this activity.
        val defaultViewModelProviderFactory = super.getDefaultViewModelProviderFactory()
        val factories = (EntryPoints.get(ViewModelFactoryEntryPoint::class.java, this) as ViewModelFactoryEntryPoint)
            .viewModelFactories()
        return InjectingViewModelFactory(factories.keys, defaultViewModelProviderFactory, factories.componentBuilder)
    }

    /**
     * Double-checked locking: the unlocked null test skips the monitor once the manager exists,
     * and the second test inside stops two threads from both building one.
     */
    fun componentManager(): HiltComponentManager {
        if (activityComponentManager == null) {
            synchronized(lock) {
                if (activityComponentManager == null) {
                    activityComponentManager = HiltComponentManager(this)
                }
            }
        }
        return activityComponentManager!!
    }

    /**
     * True when either fine or coarse location is granted; each permission is checked on its own.
     */
    fun hasLocationPermission(): Boolean {
        return PermissionUtils.hasPermissions(this, "android.permission.ACCESS_FINE_LOCATION") ||
                PermissionUtils.hasPermissions(this, "android.permission.ACCESS_COARSE_LOCATION")
    }

    abstract fun initUi()

    open fun onLocationAvailable() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the low 16 bits select the case, e.g. 65647 matches 111 and asks about the camera.
        val baseRequestCode = 0xFFFF and requestCode
        val list = ArrayList<String>()

        // Codes not listed leave the list empty, and the check below then runs with no
        // permissions.
        when (baseRequestCode) {
            // From API 33 media access is split into image and video reads, and before it the
            // single external storage read is used; API 29 and up also add media location. On API
            // 34, code 14 gives images, video and media location.
            14, 333 -> {
                if (Build.VERSION.SDK_INT >= 33) {
                    list.add("android.permission.READ_MEDIA_IMAGES")
                    list.add("android.permission.READ_MEDIA_VIDEO")
                } else {
                    list.add("android.permission.READ_EXTERNAL_STORAGE")
                }
                if (Build.VERSION.SDK_INT >= 29) {
                    list.add("android.permission.ACCESS_MEDIA_LOCATION")
                }
            }
            447 -> list.add("android.permission.ACCESS_FINE_LOCATION")
            3421 -> list.add("android.permission.WRITE_EXTERNAL_STORAGE")
            111 -> list.add("android.permission.CAMERA")
            112 -> list.add("android.permission.ACCESS_FINE_LOCATION")
            444, 445 -> list.add("android.permission.WRITE_EXTERNAL_STORAGE")
            1251, 1252 -> {
                if (Build.VERSION.SDK_INT >= 33) {
                    list.add("android.permission.READ_MEDIA_IMAGES")
                    list.add("android.permission.READ_MEDIA_VIDEO")
                } else {
                    list.add("android.permission.READ_EXTERNAL_STORAGE")
                }
                if (Build.VERSION.SDK_INT >= 29) {
                    list.add("android.permission.ACCESS_MEDIA_LOCATION")
                }
            }
        }

        // If every listed permission is held, an ActivityResultEvent is posted; otherwise a
        // PermissionsGrantedEvent. Both carry the masked code and the list.
        if (PermissionUtils.hasPermissions(this, *list.toTypedArray<String>())) {
            EventBus.getDefault().post(ActivityResultEvent(baseRequestCode, list))
        } else {
            EventBus.getDefault().post(PermissionsGrantedEvent(baseRequestCode, list))
        }

        if (hasLocationPermission()) {
            onLocationAvailable()
        }
    }

    override fun onBackPressed() {
        // The manager gets the first chance, and the default back behaviour runs only when it
        // reports the press as unhandled.
        if (!backStackPressedManager.handleBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // initBackStack calls super.onCreate itself, so this is the only framework onCreate call
        // and the manager is already set when it runs.
        initBackStack(savedInstanceState)

        // The view-model wiring applies only when the application exposes a component.
        if (application is HasComponent) {
            val retainedManager = componentManager().delegate as HiltComponentManager
            val owner = retainedManager.owner
            val activity = retainedManager.delegate as ComponentActivity
            // The holder comes from a ComponentViewModel scoped to the retained manager's owner;
            // extras are set only when the holder has none, so an existing value is kept.
            val holder = ViewModelProvider(owner, ViewModelFactoryCreator(activity, 1))
                .get(ComponentViewModel::class.java).savedStateHolder
            viewModelHolder = holder
            if (holder.extras == null) {
                holder.extras = defaultViewModelCreationExtras
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the extras stored in onCreate so the holder no longer keeps this instance's
        // creation extras.
        viewModelHolder?.extras = null
    }

    final override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // PermissionUtils receives this activity as PermissionCallbacks, which is the route to
        // onPermissionsGranted and onPermissionsDenied.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    final override fun onSaveInstanceState(outState: Bundle) {
        val manager = backStackPressedManager
        val entryList = ArrayList<BackStackEntryKey>()
        // Entries are copied by keyFragment into new keys in stack iteration order, bottom first,
        // and stored as an ArrayList before the framework saves its own state.
        for (entryKey in (manager.entries as Stack<BackStackEntryKey>)) {
            entryList.add(BackStackEntryKey(entryKey.keyFragment))
        }
        outState.putSerializable("BackStackPressedManager", entryList)
        super.onSaveInstanceState(outState)
    }

    fun initBackStack(savedInstanceState: Bundle?) {
        // A fresh manager is built on every create, and restoreState is given the saved bundle
        // when the activity is being recreated.
        backStackPressedManager = FragmentTagManager(FragmentStackNavigator(supportFragmentManager))
        if (savedInstanceState != null) {
            backStackPressedManager.restoreState(savedInstanceState)
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Delegates to the lazily created manager, so the first call creates it.
     */
    override fun generatedComponent(): Any = componentManager().generatedComponent()

    override fun getAttachedFragments(): List<Fragment> = attachedFragments
}
