/*
 * A Hilt-injected fragment that inflates the social layout and wires its toolbar with a menu and
 * item-click handler, a tinted navigation icon and a navigation click handler. Its three view
 * models are scoped to the hosting activity, so other fragments of that activity share them. It is
 * registered with the event bus helper only between onStart and onStop, so events reach it only
 * while it is started.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import app.bus.EventBusHelper
import app.callbacks.ResultCallback2
import app.config.RemoteConfig
import app.databinding.FragmentSocialBinding
import app.events.Event
import app.listeners.NavigationClickListener
import app.media2.StatsViewModel
import app.media2.WeatherViewModel
import app.media2.WhatsNewViewModel
import app.network.NavigationController
import app.results.ResultCallback
import app.settings.AppSettings
import app.weather.WeatherRepository
import app.whitelist.ActivityContract
import dagger.hilt.android.AndroidEntryPoint
import app.wrapper.Subscribe

@AndroidEntryPoint
class HomeFragment : BaseHiltPreferenceFragment() {

    private val viewModel: StatsViewModel by activityViewModels()
    private val editorViewModel: WeatherViewModel by activityViewModels()
    private val whatsNewViewModel: WhatsNewViewModel by activityViewModels()

    /**
     * Hilt injects these fields when the fragment attaches, so they are set before onCreateView
     * reads remoteConfig.
     */
    @javax.inject.Inject
    lateinit var weatherRepository: WeatherRepository
    @javax.inject.Inject
    lateinit var appSettings: AppSettings
    @javax.inject.Inject
    lateinit var remoteConfig: RemoteConfig

    val enabled = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentSocialBinding.inflate(inflater, container, false).let { binding ->
            setupToolbar(binding)
            binding.root
        }
    }

    private fun setupToolbar(binding: FragmentSocialBinding) {
        // Registration is allowed here because onCreateView runs before the fragment reaches
        // STARTED. Both launchers go to the menu listener together with the navigation controller.
        val primaryLauncher = registerForActivityResult(ActivityContract(6), ResultCallback(this, 16))
        val secondaryLauncher = registerForActivityResult(ActivityContract(0), ResultCallback2(22))
        val navigationController = NavigationController(parentFragmentManager, remoteConfig)
        val toolbar = binding.toolbar
        toolbar.inflateMenu(mobi.cylerix.photoweather.R.menu.fragment_social)
        toolbar.setOnMenuItemClickListener(
            HomeMenuItemClickListener(this, navigationController, primaryLauncher, secondaryLauncher, binding, 0)
        )

        val context = binding.root.context
        val icon = ContextCompat.getDrawable(context, mobi.cylerix.photoweather.R.drawable.ic_menu)
        // mutate gives the drawable its own state, so the tint does not change other uses of the
        // same icon resource. If the resource resolves to null, the toolbar keeps its existing
        // icon.
        icon?.mutate()?.let {
            it.setTint(ContextCompat.getColor(context, mobi.cylerix.photoweather.R.color.colorPrimary))
            toolbar.navigationIcon = it
        }
        toolbar.setNavigationOnClickListener(NavigationClickListener(6, this, context))
    }

    @Subscribe
    fun onEvent(event: Event) {
        throw NullPointerException()
    }

    override fun onStart() {
        super.onStart()
        EventBusHelper.register(this)
    }

    override fun onStop() {
        EventBusHelper.unregister(this)
        super.onStop()
    }

    companion object
}
