/*
 * Attaches a fragment under a context whose locale comes from the stored "key_app_language"
 * preference and wraps that context once in a HostActivity. Either onAttach overload builds the
 * wrapper and then injects AnalyticsCenter from the component that generatedComponent creates
 * lazily. getContext and onGetLayoutInflater both hand out the wrapper, so views and callers see
 * the wrapped context.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import app.analytics.AnalyticsCenter
import app.backstack.BackStackFragment
import app.journal.ComponentProvider
import app.di.HasComponent
import app.dependency.ComponentFactory
import app.dependency.HostActivity
import app.flags.ContextFixFlags
import app.media.EntryPoints
import app.util.Preconditions2
import java.util.Locale

open class BaseLocalizedFragment : BackStackFragment(), HasComponent {
    @JvmField
    var hiltContext: HostActivity? = null
    @JvmField
    var contextChecked = false
    @Volatile
    var componentManager: ComponentFactory? = null
    val componentLock = Any()
    lateinit var analyticsCenter: AnalyticsCenter
    var injected = false

    /**
     * The first call fixes the wrapper to the context attached at that moment; later calls keep
     * it.
     */
    fun initContextWrapper() {
        if (hiltContext == null) {
            hiltContext = HostActivity(super.getContext(), this)
            contextChecked = ContextFixFlags.isDisabled(super.getContext())
        }
    }

    open fun injectDependencies() {
        // The flag makes injection run once, even when both onAttach overloads run.
        if (!injected) {
            injected = true
            val providerComponent = (generatedComponent() as ComponentProvider).singletonComponent
            analyticsCenter = providerComponent.analyticsCenterProvider.get() as AnalyticsCenter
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

    final override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory {
        return EntryPoints.createFactory(this, super.getDefaultViewModelProviderFactory())
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val hiltContext = hiltContext
        // Any existing wrapper must unwrap to this same activity, because initContextWrapper never
        // replaces a wrapper once it is built.
        Preconditions2.check(hiltContext == null || ComponentFactory.unwrap(hiltContext) === activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.")
        initContextWrapper()
        injectDependencies()
    }

    override fun onAttach(sourceCtx: Context) {
        val preferences = PreferenceKeys.getPreferences(sourceCtx)
        val oldLanguageString = preferences.getString(
            "key_app_language",
            ""
        )
        // A null, empty or blank value falls back to the device language: "  " trims to empty and
        // gives Locale.getDefault().language, while "de" gives Locale("de").
        val language = if (oldLanguageString != null && !oldLanguageString.trim().isEmpty()) oldLanguageString else Locale.getDefault()
            .getLanguage()

        val locale = Locale(language)

        var config = sourceCtx.getResources().getConfiguration()
        config.setLocale(locale)
        val ctx = sourceCtx.createConfigurationContext(config)!!

        // The superclass is attached to the localized context, so resources resolved through it
        // use the chosen language.
        super.onAttach(ctx)
        initContextWrapper()
        injectDependencies()
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)

        return inflater.cloneInContext(HostActivity(inflater, this))
    }

    final override fun generatedComponent(): Any {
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
