/*
 * Builds the camera screen's top toolbar and turns its menu clicks into actions on the sibling
 * CameraMiddlePanelFragment, which is looked up again in the parent fragment manager each time it
 * is used. Views are bound in onViewCreated, the navigation icon and menu are set up in
 * onActivityCreated, and the menu item fields are filled in onStart, so the public update methods
 * change nothing before onStart. Entering video mode needs the record-audio permission, and if it
 * is missing, EasyPermissions asks for it and onPermissionsGranted completes the click. Mic state
 * is the shared Video.recordWithAudio flag, and video mode is read through IntentHelper from the
 * activity.
 */
package mobi.cylerix.photoplace.fragments

import android.Manifest
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import mobi.cylerix.camera.camera.base.Video
import mobi.cylerix.camera.modes.CameraModes
import mobi.cylerix.commonjava.util.AndroidUtil
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.events.SelectPageRequestEvent
import mobi.cylerix.photoplace.helpers.IntentHelper
import mobi.cylerix.photoplace.viewpager.AspectRatio

import org.greenrobot.eventbus.EventBus

import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

class CameraTopPanelFragment : LoggerFragment(), EasyPermissions.PermissionCallbacks {

    /**
     * Handles to the toolbar's menu items, null until onOptionMenuCreated runs from onStart.
     */
    private var photoVideoSwitcher: MenuItem? = null
    private var flashModeSwitcher: MenuItem? = null
    private var aspectRatioSwitcher: MenuItem? = null
    private var micSwitcher: MenuItem? = null

    private lateinit var toolbar: Toolbar
    private lateinit var drawerLayout: DrawerLayout

    /**
     * Empty marker event posted on the default EventBus on every mic tap, before
     * Video.recordWithAudio is flipped.
     */
    class OnClickMicButtonEvent

    /**
     * Resolved on every access, so it is null when no fragment is tagged with the middle panel's
     * class name or that fragment is detached; callers use ?. and the click then has no effect on
     * the camera.
     */
    private val cameraMiddlePanelFragment: CameraMiddlePanelFragment?
        get() {
            val fragmentManager = parentFragmentManager
            return getFragment(fragmentManager, CameraMiddlePanelFragment::class.java)
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_camera__top_toolbar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar comes from this fragment's layout, but the drawer is looked up in the
        // activity's layout.
        toolbar = view.findViewById(air.byss.mobi.instaplacefree.R.id.toolbar)
        drawerLayout = requireActivity().findViewById(air.byss.mobi.instaplacefree.R.id.drawer_layout)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // mutate() gives this drawable its own state, so tinting it white does not tint other
        // users of the same resource.
        ContextCompat.getDrawable(requireContext(), R.drawable.ic_arrow_back_black_24dp)?.let { drawable ->
            val mutatedDrawable = drawable.mutate()
            DrawableCompat.setTint(mutatedDrawable, ContextCompat.getColor(requireContext(), android.R.color.white))
            toolbar.navigationIcon = mutatedDrawable
        }

        // The back arrow posts a page-select request with value 1 instead of popping the back
        // stack.
        toolbar.setNavigationOnClickListener {
            EventBus.getDefault().post(SelectPageRequestEvent(1))
        }

        toolbar.inflateMenu(R.menu.menu_camera)
        // Every branch falls through to return true, so each click is reported as handled, unknown
        // IDs included.
        toolbar.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.switch_camera -> {
                        cameraMiddlePanelFragment?.onClickSwitchCameraButton()
                    }
                    R.id.mode_video -> {
                        // With permission the mode switches at once; otherwise the request uses
                        // the normalized rc_record_audio_permission code, which
                        // onPermissionsGranted compares against before calling clickVideoButton.
                        if (EasyPermissions.hasPermissions(requireContext(), Manifest.permission.RECORD_AUDIO)) {
                            clickVideoButton()
                        } else {
                            EasyPermissions.requestPermissions(
                                PermissionRequest.Builder(this@CameraTopPanelFragment, AndroidUtil.normalizeId(R.id.rc_record_audio_permission), Manifest.permission.RECORD_AUDIO)
                                    .setTheme(R.style.EasyPermissions_Light_Dialog)
                                    .setRationale(getString(R.string.rationale_audio_permission))
                                    .build()
                            )
                        }
                    }
                    R.id.mode_flash -> {
                        cameraMiddlePanelFragment?.onClickFlashModeButton()
                    }
                    R.id.aspect_ratio -> {
                        cameraMiddlePanelFragment?.nextRatio()

                    }
                    R.id.mic_switcher -> {
                        EventBus.getDefault().post(OnClickMicButtonEvent())
                        // The flag is flipped after the event is posted, and updateMicButton then
                        // reads the new value, so the icon shows the state after the tap.
                        Video.recordWithAudio = Video.recordWithAudio.not()
                        updateMicButton()
                    }
                }
                return true
            }
        })

        // Sets the editor mode from whether the activity is currently in camera video mode.
        IntentHelper.setEditorMode(activity!!, IntentHelper.isCameraVideoMode(activity))
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so icons pick up changes to the mic flag or video mode made while
        // the fragment was stopped.
        onOptionMenuCreated(toolbar.menu)
    }

    private fun onOptionMenuCreated(menu: Menu) {
        photoVideoSwitcher = menu.findItem(R.id.mode_video)
        flashModeSwitcher = menu.findItem(R.id.mode_flash)
        aspectRatioSwitcher = menu.findItem(R.id.aspect_ratio)
        micSwitcher = menu.findItem(R.id.mic_switcher)

        // If the extra is missing or not an AspectRatio, the title is set to null; the portrait
        // check decides which orientation of the ratio is shown.
        val aspectRatio = requireActivity().intent.getSerializableExtra("selected_aspect_ratio") as? AspectRatio
        aspectRatioSwitcher?.title = aspectRatio?.getDimensionRatioWhenInverse(
            resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        )

        updateVideoButton()
        updateMicButton()
    }

    /**
     * Icon follows the global flag: mic when audio is recorded, mic-off otherwise.
     */
    private fun updateMicButton() {
        if (Video.recordWithAudio) {
            micSwitcher?.icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_mic_black_24dp)
        } else {
            micSwitcher?.icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_mic_off_black_24dp)
        }
    }

    /**
     * The middle panel switches mode first, then the icon is re-read from IntentHelper; without a
     * middle panel only the icon refresh happens.
     */
    private fun clickVideoButton() {
        cameraMiddlePanelFragment?.onClickVideoModeButton()
        updateVideoButton()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )

        // Hands the result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this
        )
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {

    }

    override fun onPermissionsGranted(
        requestCode: Int,
        perms: MutableList<String>
    ) {
        // Only the record-audio request finishes the pending video-mode click; the normalized ID
        // must match the one used when requesting.
        if (requestCode == AndroidUtil.normalizeId(R.id.rc_record_audio_permission)) {
            clickVideoButton()
        }
    }


    private fun updateVideoButton() {
        // Skipped when context is null; a videocam icon marks video mode and videocam-off marks
        // photo mode.
        context?.apply {
            if (IntentHelper.isCameraVideoMode(activity)) {
                photoVideoSwitcher!!.icon = ContextCompat.getDrawable(
                    this,
                    R.drawable.ic_action_videocam_white
                )
            } else {
                photoVideoSwitcher!!.icon = ContextCompat.getDrawable(
                    this,
                    R.drawable.ic_action_videocam_off_white
                )
            }
        }
    }

    /**
     * Sets the title to the given ratio text; has no effect before onStart fills
     * aspectRatioSwitcher.
     */
    fun updateAspectRatioButton(ratio: String) {
        aspectRatioSwitcher?.apply {
            title = ratio
            System.out.println()
        }
    }

    /**
     * Maps each flash mode to its icon; any other value leaves the icon as it was, and nothing
     * happens when detached or before onStart.
     */
    fun updateFlashModeButton(flashMode: CameraModes.Flash) {
        context?.let {

            flashModeSwitcher?.let {
                flashModeSwitcher?.run {
                    when (flashMode) {
                        CameraModes.Flash.Off -> icon = ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.ic_action_flash_off_dark
                        )
                        CameraModes.Flash.Auto -> icon = ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.ic_action_flash_auto_dark
                        )
                        CameraModes.Flash.On -> icon = ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.ic_action_flash_on_dark
                        )
                        CameraModes.Flash.RedEyes -> icon = ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.ic_action_remove_red_eye_white
                        )
                        else -> {}
                    }
                }
            }
        }
    }

    // Returns the attached fragment tagged with the class name, if it has the given type.
    private fun <T : Fragment> getFragment(fragmentManager: FragmentManager, tClass: Class<T>): T? {
        val fragment = fragmentManager.findFragmentByTag(tClass.name)
        // isInstance(null) is false, so a missing tag gives null, and a detached fragment of the
        // right type also gives null.
        return if (tClass.isInstance(fragment) && fragment?.isDetached == false) {
            tClass.cast(fragment)
        } else null
    }

    companion object {
        /**
         * Takes no arguments, so every instance starts with the same default state.
         */
        fun newInstance(): CameraTopPanelFragment {
            return CameraTopPanelFragment()
        }
    }
}
