/*
 * An AppIntro screen with three slides that walks the user through moving legacy media into scoped
 * storage. In init, a context listener is registered; onCreate then calls injectDependencies,
 * which performs the real super.onCreate and keeps the saved-state holder of a component ViewModel
 * until onDestroy clears its extras. The buttons, skip and back navigation are locked, and page
 * changes and permission results re-check WRITE_EXTERNAL_STORAGE. A permission result that passes
 * the check starts runMigration on the IO dispatcher. Denying or disabling the permission cancels
 * a running migration through its token, sets a static flag and finishes the activity.
 */
package mobi.cylerix.photoweather.presentation.ui.migration

import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.github.appintro.AppIntro
import app.media2.MigrationViewModel
import app.di.HasComponent
import components.ComponentViewModel
import components.HiltComponentManager
import di.ActivityComponentImpl
import entrypoints.EntryPointLookup
import app.journal.LambdaDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mobi.cylerix.photoweather.R
import permissions.PermissionChecks
import savedstate.SavedViewModelHolder
import app.onboarding.CallbackObserver
import app.onboarding.ContextAvailableListener
import app.onboarding.IntroSlideFragment
import app.onboarding.ProgressSlideFragment
import app.onboarding.WelcomeSlideFragment
import storagemigration.runMigration
import viewmodelfactory.ComponentEntryPoint
import viewmodelfactory.InjectingViewModelFactory
import viewmodelfactory.ViewModelFactoryCreator
import viewmodelprovider.ActivityHolder

class ScopedStorageMigrationMainActivity : AppIntro(), HasComponent
{
    // viewModels() uses getDefaultViewModelProviderFactory, so this ViewModel is built by the
    // injecting factory defined below.
    private val permissionViewModel by viewModels<MigrationViewModel>()
    // Null when the application is not a HasComponent; onDestroy uses a safe call for that reason.
    var viewModelHolder: SavedViewModelHolder? = null

    // Volatile together with componentLock gives double-checked lazy creation in
    // activityComponent().
    @Volatile
    var activityComponent: HiltComponentManager? = null
    val componentLock = Any()
    var injected = false

    init
    {
        // Registered in init so that it runs once a context is attached, before onCreate.
        addOnContextAvailableListener(ContextAvailableListener(this, 0))
    }

    companion object

    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory {
        val factory = super.getDefaultViewModelProviderFactory()
        val (container, settings) = (EntryPointLookup.get(
            ComponentEntryPoint::class.java,
            this
        ) as ActivityComponentImpl).getViewModelFactoryParams()
        // Wraps the default factory with the container and settings taken from the activity
        // component's entry point.
        return InjectingViewModelFactory(container, factory, settings)
    }

    fun injectDependencies(savedInstanceState: Bundle?) {
        // This is the activity's only super.onCreate call, so onCreate must call this method
        // first.
        super.onCreate(savedInstanceState)

        if (application !is HasComponent) return

        val componentFactory = activityComponent().delegate as HiltComponentManager
        val viewModelStoreOwner = componentFactory.owner
        val activityProviderFactory =
            ViewModelFactoryCreator(componentFactory.delegate as ComponentActivity?, 1)

        val provider = ActivityHolder(
            viewModelStoreOwner.viewModelStore,
            activityProviderFactory,
            viewModelStoreOwner.defaultViewModelCreationExtras
        )
        val modelClass = ComponentViewModel::class
        val modelName = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // The key uses ViewModelProvider's default-key format, so the same retained instance is
        // returned as with a plain ViewModelProvider lookup.
        val holder = (provider.getViewModel(
            "androidx.lifecycle.ViewModelProvider.DefaultKey:$modelName",
            modelClass
        ) as ComponentViewModel).savedStateHolder
        viewModelHolder = holder
        // Filled only when empty, so a holder retained across recreation keeps the extras it
        // already has.
        if (holder.extras == null) {
            holder.extras = defaultViewModelCreationExtras
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        injectDependencies(savedInstanceState)

        // keep the screen on
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val intent = intent
        val viewModel = permissionViewModel

        if (intent != null) {
            intent.getBooleanExtra("hasLegacyImages", false)
            intent.getBooleanExtra("hasLegacyVideos", false)
        }
        // The observer is tied to this activity's lifecycle and stops on destroy.
        viewModel.uiState.observe(this, CallbackObserver(LambdaDispatcher(this, 3), '\u0000'))

        // The user cannot skip, press back or use the buttons until the flow itself enables them.
        setButtonsEnabled(false)
        setSkipButtonEnabled(false)
        setSystemBackButtonLocked(true)
        ContextCompat.getDrawable(this, R.drawable.media_io_ic_chevron_right_white_24dp)?.let {
            setImageNextButton(it)
        }
        setColorSkipButton(Color.TRANSPARENT)
        setColorDoneText(Color.TRANSPARENT)
        setImmersiveMode()
        // The slides appear in the order they are added: welcome, progress, then intro.
        addSlide(WelcomeSlideFragment())
        addSlide(ProgressSlideFragment())
        addSlide(IntroSlideFragment())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the extras so that the retained holder does not keep this activity's extras after
        // destruction.
        viewModelHolder?.extras = null
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)

        // Runs on every page change; when the check returns true, the buttons are disabled again.
        if (PermissionChecks.ensurePermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            setButtonsEnabled(false)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (PermissionChecks.ensurePermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Runs on the IO dispatcher inside lifecycleScope, so the work is cancelled when the
            // activity is destroyed.
            lifecycleScope.launch(Dispatchers.IO) {
                runMigration(this@ScopedStorageMigrationMainActivity)
            }
        }
    }

    override fun onUserDeniedPermission(permissionName: String) {
        super.onUserDeniedPermission(permissionName)

        val viewModel = permissionViewModel
        // Cancels only a migration that is running. The cancelled flag is read under the token's
        // monitor, so the token is executed at most once from here.
        if (viewModel.isMigrating) viewModel.cancelToken?.let { token ->
            val cancelled = synchronized(token) {
                token.cancelled
            }
            if (!cancelled) {
                token.execute()
            }
        }
        // The static flag is set before finish so that it is visible when the activity is gone.
        MigrationViewModel.migrationRunning = true
        finish()
    }

    override fun onUserDisabledPermission(permissionName: String) {
        super.onUserDisabledPermission(permissionName)

        val viewModel = permissionViewModel
        // Same cancellation path as for a denied permission.
        if (viewModel.isMigrating) viewModel.cancelToken?.let { token ->
            val cancelled = synchronized(token) {
                token.cancelled
            }
            if (!cancelled) {
                token.execute()
            }
        }
        MigrationViewModel.migrationRunning = true
        finish()
    }

    override fun generatedComponent(): Any = activityComponent().generatedComponent()

    // Double-checked locking: the unlocked read avoids the lock once the component exists, and the
    // second check stops two threads from creating it twice.
    fun activityComponent(): HiltComponentManager {
        if (activityComponent == null) {
            synchronized(componentLock) {
                if (activityComponent == null) {
                    activityComponent = HiltComponentManager(this)
                }
            }
        }
        return activityComponent!!
    }
}
