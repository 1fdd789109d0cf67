/*
 * Shows a non-cancelable dialog with a title, message, image and one button, all supplied as
 * string arguments. newInstance packs them with a request code into the arguments bundle, and
 * onCreate reads them back into fields. onCreateDialog makes the window transparent, and
 * onActivityCreated binds the fields to the inflated views. The button records RESULT_OK and
 * dismisses the dialog.
 */
package mobi.cylerix.photoplace.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import mobi.cylerix.commonjava.exceptions.MissingArgumentException
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.presentation.ui.dialogs.AbstractDialogFragment
import mobi.cylerix.photoplace.presentation.ui.dialogs.DialogFragmentCallback

class NewModuleInfoDialog : AbstractDialogFragment() {
    /**
     * These are set only in onCreate from the arguments bundle and read in onActivityCreated, so
     * onCreate must run first.
     */
    private lateinit var title: String
    private lateinit var message: String
    private lateinit var imageModel: String
    private lateinit var buttonText: String

    companion object {
        const val KEY_TITLE = "title"
        const val KEY_MESSAGE = "message"
        const val KEY_IMAGE_MODEL = "image_model"
        const val KEY_BUTTON_TEXT = "button_text"

        /**
         * The request code is stored under AbstractDialogFragment's key, and the four strings
         * under this class's keys, which onCreate reads back by the same names.
         */
        fun newInstance(
            requestCode: Int,
            title: String,
            message: String,
            imageModel: String,
            buttonText: String
        ): NewModuleInfoDialog {
            return NewModuleInfoDialog().apply {
                val args = Bundle().apply {
                    putInt(AbstractDialogFragment.KEY_REQUEST_CODE, requestCode)
                    putString(KEY_TITLE, title)
                    putString(KEY_MESSAGE, message)
                    putString(KEY_IMAGE_MODEL, imageModel)
                    putString(KEY_BUTTON_TEXT, buttonText)
                }
                this.arguments = args
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Light_Dialog)

        // Each of the four keys must be present, or MissingArgumentException is thrown during
        // creation; if the arguments bundle itself is null, no field is assigned here.
        arguments?.let { args ->
            title = args.getString(KEY_TITLE) ?: throw MissingArgumentException()
            message = args.getString(KEY_MESSAGE) ?: throw MissingArgumentException()
            imageModel = args.getString(KEY_IMAGE_MODEL) ?: throw MissingArgumentException()
            buttonText = args.getString(KEY_BUTTON_TEXT) ?: throw MissingArgumentException()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_new_design_info, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A transparent window background lets the inflated layout draw its own shape, and
        // isCancelable false blocks dismissal by back press or outside touch.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isCancelable = false
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Views are looked up here because requireView needs onCreateView to have returned; a
        // click sets the inherited resultCode to RESULT_OK before dismissing.
        requireView().findViewById<Button>(R.id.button).setOnClickListener {
            resultCode = DialogFragmentCallback.RESULT_OK
            dismiss()
        }
        requireView().findViewById<AppCompatTextView>(R.id.title_tv).text = title
        requireView().findViewById<AppCompatTextView>(R.id.message_tv).text = message
        // Glide loads imageModel asynchronously into the image view.
        Glide.with(requireContext())
            .load(imageModel)
            .into(requireView().findViewById<ImageView>(R.id.image_view))
        requireView().findViewById<Button>(R.id.button).text = buttonText
    }
}
