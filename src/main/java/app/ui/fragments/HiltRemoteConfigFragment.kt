/*
 * Fragment that creates its dependency component on demand, injects a RemoteConfig from it on
 * attach and registers itself as a config listener until detach. generatedComponent builds one
 * ComponentFactory under double-checked locking. ensureComponentManager wraps the base context in
 * a HostActivity, which getContext returns; the layout inflater is cloned with a HostActivity
 * built from the inflater. onAttach must run before remoteConfig is read, because only
 * injectIfNeeded fills that lateinit field.
 */
package app.ui.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import app.check.Preconditions2
import app.component.ComponentFactory
import app.component.HostActivity
import app.config.RemoteConfig
import app.config.RemoteConfigImpl
import app.content.ContextUtils
import app.dependency.ServiceProvider
import app.di.HasComponent
import app.media.EntryPoints
import app.viewmodel.ViewModelFactory

class HiltRemoteConfigFragment: Fragment(R.layout.fragment_remote_config) , HasComponent {

    companion object

    // ─── Hilt fields ─────────────────────────────────────────────
    @Volatile
    var generatedComponentCache: ComponentFactory? = null
    /**
     * Monitor guarding the one-time creation of generatedComponentCache.
     */
    val componentLock = Any()
    /**
     * Context wrapper returned by getContext; created once and never cleared in this class.
     */
    var componentManager: HostActivity? = null
    var isContextReady: Boolean = false
    /**
     * Set before the lookup, so a later onAttach does not inject a second time.
     */
    var injected = false

    override fun generatedComponent(): Any? {
        if (generatedComponentCache == null) {

            // The second null check inside the lock stops two threads that both saw null from
            // creating two factories.
            synchronized(componentLock) {

                if (generatedComponentCache == null) {
                    generatedComponentCache = ComponentFactory(this)
                }

            }
        }

        return generatedComponentCache!!.generatedComponent()
    }

    override fun getContext(): Context? {
        // Before attach the base context is null and the flag is still false, so null is returned
        // rather than a wrapper around no context.
        if (super.getContext() == null && !isContextReady) return null

        ensureComponentManager()

        return componentManager
    }

    override fun getDefaultViewModelProviderFactory(): ViewModelFactory {
        return EntryPoints.getFragmentFactory(
            this,
            super.getDefaultViewModelProviderFactory(),
        )
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        val contextManager = componentManager
        // Re-attach is allowed only to the activity that the existing wrapper resolves to; a
        // different activity fails the check.
        Preconditions2.checkState(
            contextManager == null || ComponentFactory.findActivity(contextManager) == activity,
            "onAttach called multiple times with different Context! " +
                    "Hilt Fragments should not be retained.",
        )

        ensureComponentManager()
        injectIfNeeded()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        ensureComponentManager()
        // Injection must come before the listener registration below, because remoteConfig is a
        // lateinit set only in injectIfNeeded.
        injectIfNeeded()

        (remoteConfig as RemoteConfigImpl).listeners.add(this)
    }

    override fun onDetach() {
        // Removing here balances the add in onAttach(Context), so the config stops holding this
        // fragment after detach.
        super.onDetach()

        (remoteConfig as RemoteConfigImpl).listeners.remove(this)
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val layoutInflater = super.onGetLayoutInflater(savedInstanceState)

        // Views inflated by this fragment get a HostActivity wrapper as their context instead of
        // the plain one.
        return layoutInflater.cloneInContext(
            HostActivity(layoutInflater, this),
        )
    }

    private fun ensureComponentManager() {

        if (componentManager == null) {

            componentManager = HostActivity(
                super.getContext(),
                this,
            )

            // Recorded so that getContext keeps returning the wrapper even when the base context
            // later becomes null.
            isContextReady = ContextUtils.isContextReady(super.getContext())
        }
    }

    private fun injectIfNeeded() {

        if (!injected) {
            injected = true

            // Pulls the remote config straight from the generated component.
            remoteConfig =
                ((generatedComponent() as AppEntryPoint) as ServiceProvider)
                    .appComponent
                    .remoteConfigProvider
                    .get() as RemoteConfig
        }
    }

    // ─── Fragment fields ──────────────────────────────────────────

    lateinit var remoteConfig: RemoteConfig
}
