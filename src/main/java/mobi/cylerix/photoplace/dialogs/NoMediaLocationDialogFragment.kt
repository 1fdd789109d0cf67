/*
 * Asks the user how to proceed when an image or video has no location data, offering radio choices
 * with manual input preselected. One of two newInstance overloads packs a message string id, the
 * metadata and either an image Uri or a video path; onCreate unpacks them. onCreateDialog builds a
 * non-cancelable alert whose OK and Cancel buttons share one listener. That listener dismisses the
 * dialog, pops the back stack and reports the outcome to the target fragment through
 * onActivityResult.
 */
package mobi.cylerix.photoplace.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.presentation.ui.dialogs.DialogFragmentCallback
import mobi.cylerix.photoplace.util.UriMetadataExtractor

class NoMediaLocationDialogFragment: DialogFragment() {

    companion object {
        const val MESSAGE_ID = "dialogMessageId"
        const val METADATA = "metadata"
        const val IMAGE_URI = "imageUri"
        const val VIDEO_PATH = "videoPath"
        const val RESULT_ID = "resultId"

        /**
         * The image variant pairs the image message with IMAGE_URI and leaves VIDEO_PATH absent,
         * so videoPath reads back as null.
         */
        fun newInstance(imageUri: Uri, metadata: UriMetadataExtractor.Metadata): NoMediaLocationDialogFragment {
            val args = Bundle()
            args.putInt(MESSAGE_ID, R.string.no_location_data_in_image)
            args.putParcelable(METADATA, metadata)
            args.putParcelable(IMAGE_URI, imageUri)
            val fragment = NoMediaLocationDialogFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * The video variant mirrors the image one but stores a path string instead of a Uri, so
         * imageUri reads back as null.
         */
        fun newInstance(videoPath: String, metadata: UriMetadataExtractor.Metadata): NoMediaLocationDialogFragment {
            val args = Bundle()
            args.putInt(MESSAGE_ID, R.string.no_location_data_in_video)
            args.putParcelable(METADATA, metadata)
            args.putString(VIDEO_PATH, videoPath)
            val fragment = NoMediaLocationDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * This is the string resource chosen by the factory; it stays 0 before onCreate or when the
     * arguments lack MESSAGE_ID.
     */
    @StringRes
    private var messageId: Int = 0
    private lateinit var metadata: UriMetadataExtractor.Metadata
    /**
     * When the fragment is built through newInstance, exactly one of imageUri and videoPath is
     * non-null, and whichever is set is forwarded unchanged in the result.
     */
    private var imageUri: Uri? = null
    private var videoPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        messageId = requireArguments().getInt(MESSAGE_ID)
        // Metadata is mandatory and raises IllegalArgumentException if absent, while the media
        // fields are optional and stay null when their key is missing.
        metadata = requireArguments().getParcelable(METADATA) ?: throw IllegalArgumentException()
        imageUri = requireArguments().getParcelable(IMAGE_URI)
        videoPath = requireArguments().getString(VIDEO_PATH)
    }

    override
    fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val alertBuilder = AlertDialog.Builder(requireContext())
        alertBuilder.setTitle(android.R.string.dialog_alert_title)
        alertBuilder.setIcon(android.R.drawable.ic_dialog_alert)
        // attachToRoot is false, so the parent only supplies layout params, and the view is handed
        // to the builder instead of being added to it.
        val view = LayoutInflater.from(requireContext()).inflate(
            R.layout.dialog_missing_location_data,
            this.view?.findViewById<ConstraintLayout>(R.id.content),
            false
        )
        // use our custom layout that has the message field
        view.findViewById<TextView>(R.id.text_message)?.setText(messageId)
        // preselect manual input
        val radioGroup = view.findViewById<RadioGroup>(R.id.radio_group)
        radioGroup.check(R.id.input_manually)
        alertBuilder.setView(view)

        // not cancellable
        alertBuilder.setCancelable(false)

        // add buttons
        val listener = DialogInterface.OnClickListener { di, which ->
            di.dismiss()
            // The back stack is popped immediately after dismissing, before the result is
            // delivered.
            parentFragmentManager.popBackStackImmediate()
            // Without a target fragment, nothing is delivered and the user's choice is discarded.
            targetFragment?.let { fragment ->
                val resultCode = if (which == DialogInterface.BUTTON_POSITIVE) DialogFragmentCallback.RESULT_OK else DialogFragmentCallback.RESULT_CANCEL
                val data = if (which == DialogInterface.BUTTON_POSITIVE) Intent() else null
                data?.let { it ->
                    it.putExtra(RESULT_ID, radioGroup.checkedRadioButtonId)
                    it.putExtra(METADATA, metadata)
                    imageUri?.let { uri -> it.putExtra(IMAGE_URI, uri) }
                    videoPath?.let { path -> it.putExtra(VIDEO_PATH, path) }
                }
                // This calls the target's onActivityResult directly, using the request code stored
                // when the target was assigned.
                fragment.onActivityResult(targetRequestCode, resultCode, data)
            }
        }
        alertBuilder.setPositiveButton(android.R.string.ok, listener)
        alertBuilder.setNegativeButton(android.R.string.cancel, listener)
        return alertBuilder.create()
    }
}
