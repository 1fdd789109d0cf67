/*
 * A camera toolbar fragment that shows the shared CameraState LiveData on its buttons and lets
 * each button move its state forward. The state comes from an activity-scoped WhatsNewViewModel,
 * so other fragments of the same activity share it. onCreateView inflates the binding, ties
 * observers to the view lifecycle and sets click handlers that call nextState or toggle on the
 * current value. Between onStart and onStop, sticky toolbar refresh events show or hide the HDR,
 * white balance and flash buttons. A permission grant for request code 1166 switches between photo
 * and video mode.
 */
package app.ui

import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import app.camera.CameraState
import app.camera.MediaType
import app.config.RemoteConfig
import app.events.EventBusRegistrar
import app.logging.Logger2
import app.map.ActionClickListener
import app.media2.WhatsNewViewModel
import app.navigation.Navigator
import app.parcel.creators.PermissionCallbacks
import javax.inject.Inject
import mobi.cylerix.photoweather.databinding.CameraBinding
import app.wrapper.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CameraFragment3 : BaseCameraFragment2(), PermissionCallbacks
{
    @Inject
    lateinit var remoteConfig: RemoteConfig

    // ViewModel setup
    private lateinit var cameraState: CameraState
    // Set only between onCreateView and onDestroyView and null at other times, so the event
    // handler uses safe calls.
    private var binding: CameraBinding? = null
    // This is scoped to the activity, so its settings outlive this fragment's view.
    private val viewModel: WhatsNewViewModel by activityViewModels()

    private fun switchCaptureMode()
    {
        // Photo becomes Video. Any other value, including an unset null, becomes Photo.
        cameraState.modeState.value = if (cameraState.modeState.value == MediaType.Photo) MediaType.Video else MediaType.Photo
    }

    override fun onPermissionsGranted(requestCode: Int, perms: ArrayList<String>)
    {
        if (requestCode == 1166)
        {
            switchCaptureMode()
        }
    }

    // A denial leaves the capture mode as it is.
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>)
    {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = CameraBinding.inflate(inflater, container, false).also {
        binding = it
        val settings = viewModel.settings
        // This must be assigned before the observers and click handlers below run, because they
        // all read cameraState.
        cameraState = settings

        cameraState.hdrState.observe(viewLifecycleOwner, Observer {hdrState ->
            it.button5.setImageState(hdrState.values(), false)
        })

        cameraState.whiteBalanceState.observe(viewLifecycleOwner, Observer { whiteBalance ->
            it.button8.setImageState(whiteBalance.values(), false)
        })

        // Each mode change sends the same image level to four buttons and sets the label text. For
        // example, going to Video re-levels buttons 1, 3, 4 and 5 together.
        cameraState.modeState.observe(viewLifecycleOwner, Observer { mode ->
            it.button1.setImageLevel(mode.imageLevel)
            it.button3.setImageLevel(mode.imageLevel)
            it.button4.setImageLevel(mode.imageLevel)
            it.button5.setImageLevel(mode.imageLevel)
            it.label.setText(mode.label)
        })

        cameraState.flashState.observe(viewLifecycleOwner, Observer { flash ->
            it.button4.setImageState(flash.values(), false)
        })

        cameraState.zoomState.observe(viewLifecycleOwner, Observer { zoom ->
            it.button2.setImageLevel(zoom.imageLevel)
        })

        cameraState.torchState.observe(viewLifecycleOwner, Observer { torch ->
            val drawable = it.button4.drawable
            // If button4's drawable is not a TransitionDrawable, torch changes are ignored.
            val transitionDrawable = drawable as? TransitionDrawable ?: return@Observer
            transitionDrawable.setCrossFadeEnabled(true)
            // Turning the torch off reverses the cross-fade and turning it on starts it, each over
            // 250 ms.
            if (!torch.isOn)
            {
                transitionDrawable.reverseTransition(250)
            }
            else
            {
                transitionDrawable.startTransition(250)
            }
        })

        it.button2.setOnClickListener(ActionClickListener(3))

        it.button8.setOnClickListener {
            // The safe call means a click does nothing while the state has no value yet.
            cameraState.whiteBalanceState.value?.nextState()
        }

        val navigation = Navigator(parentFragmentManager, remoteConfig)
        it.button6.setOnClickListener(NavigationClickListener(navigation, 0))

        it.button5.setOnClickListener {
            cameraState.hdrState.value?.nextState()
        }

        it.button1.setOnClickListener {
            cameraState.zoomState.value?.nextState()
        }

        it.button4.setOnClickListener {
            cameraState.flashState.value?.nextState()
        }

        it.button3.setOnClickListener {
            cameraState.torchState.value?.toggle()
        }

        it.label.setOnClickListener {
            switchCaptureMode()
        }

    }.root

    override fun onDestroyView()
    {
        // Cleared so the views are not held after the view is destroyed. Later refresh events then
        // change nothing.
        binding = null
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onRefreshEvent(event: ToolbarRefreshEvent)
    {
        // Because the event is sticky, the last posted event is delivered again on registration,
        // so visibility is restored after each onStart.
        binding?.button5?.visibility = if (event.hdrEnabled) View.VISIBLE else View.GONE
        binding?.button8?.visibility = if (event.whiteBalanceEnabled) View.VISIBLE else View.GONE
        binding?.button4?.visibility = if (event.flashEnabled) View.VISIBLE else View.GONE
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Logger2.onPermissionResult(requestCode, permissions, grantResults, this)
    }

    override fun onStart()
    {
        super.onStart()
        // Registration is paired with the unregister in onStop, so events arrive only while the
        // fragment is started.
        EventBusRegistrar.register(this)
    }

    override fun onStop()
    {
        EventBusRegistrar.unregister(this)
        super.onStop()
    }

    companion object
}
