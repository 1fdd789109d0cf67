package mobi.cylerix.photoplace.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.examples.imageloaderlibrary.ImageLoader
import com.examples.imageloaderlibrary.imagesource.FileImageSource
import com.examples.imageloaderlibrary.task.ImageLoadingOptions
import com.examples.imageloaderlibrary.util.ImageSize

import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.helpers.ContentResolverHelper

import org.greenrobot.eventbus.EventBus

/**
 * Bottom panel of the camera screen: the capture button and the buttons to the skin catalog, the
 * quick gallery, the other camera and the stickers. Each click is posted as an event that
 * CameraMiddlePanelFragment handles; while a video records only the capture button shows.
 */
class CameraBottomPanelFragment : LoggerFragment() {

    /**
     * These events carry no data; subscribers tell them apart only by type.
     */
    class OnClickSkinCatalogEvent

    class OnClickCaptureButtonEvent

    class OnClickQuickGalleryEvent

    class OnClickFacingSwitcherEvent

    class OnClickStickerButtonEvent

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_camera__bottom_panel, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.skin_catalog_button).setOnClickListener { EventBus.getDefault().post(OnClickSkinCatalogEvent()) }
        view.findViewById<View>(R.id.capture_button).setOnClickListener { EventBus.getDefault().post(OnClickCaptureButtonEvent()) }
        view.findViewById<View>(R.id.quick_gallery_button).setOnClickListener { EventBus.getDefault().post(OnClickQuickGalleryEvent()) }
        view.findViewById<View>(R.id.facing_switcher_button).setOnClickListener { EventBus.getDefault().post(OnClickFacingSwitcherEvent()) }
        view.findViewById<View>(R.id.sticker_button).setOnClickListener { EventBus.getDefault().post(OnClickStickerButtonEvent()) }
        // Called here because it needs the view; it returns early when there is none.
        updateMiniGalleryButton()
    }

    fun onStartRecording() {
        // INVISIBLE rather than GONE keeps the hidden buttons' space in the layout.
        setSideButtonsVisibility(View.INVISIBLE)
        updateShutterButton(true)
    }

    fun onStopRecording() {
        setSideButtonsVisibility(View.VISIBLE)
        updateShutterButton(false)
    }

    // The capture button shows its selected state while a video records.
    fun updateShutterButton(isRecording: Boolean) {
        // Does nothing before the view exists or after it is destroyed.
        view?.findViewById<View>(R.id.capture_button)?.isSelected = isRecording
    }

    /**
     * Shows the newest photo of the device on the quick gallery button; with no photo or no
     * permission to read them, the button keeps its icon.
     */
    fun updateMiniGalleryButton() {
        val imageView = view?.findViewById<ImageView>(R.id.quick_gallery_button) ?: return
        // Reading photos without permission throws SecurityException, a RuntimeException, which is
        // caught so the button keeps its icon.
        val path = try {
            ContentResolverHelper.getLastImagePath(requireContext())
        } catch (e: RuntimeException) {
            return
        }
        // The image is loaded at the button's size, square.
        val size = resources.getDimensionPixelSize(R.dimen.quick_gallery_button_size)
        val options = ImageLoadingOptions.Builder().targetSize(ImageSize(size, size)).build()
        ImageLoader.getInstance().display(FileImageSource(path), options, imageView, resources)
    }

    private fun setSideButtonsVisibility(visibility: Int) {
        val view = view ?: return
        // The capture button is not in this list, so it stays visible while recording.
        listOf(R.id.skin_catalog_button, R.id.quick_gallery_button, R.id.facing_switcher_button, R.id.sticker_button)
            .forEach { view.findViewById<View>(it).visibility = visibility }
    }

    companion object {
        fun newInstance(): CameraBottomPanelFragment {
            return CameraBottomPanelFragment()
        }
    }
}
