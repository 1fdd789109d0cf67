/*
 * Shows a small light dialog with a title and an editable text field, plus OK and cancel buttons.
 * A caller creates it with newInstance and may set the title and the starting text before showing
 * it. The view is filled in onActivityCreated. On recreation the saved title and typed text take
 * priority over the setter values. OK records a result bundle holding the id and the entered text.
 * Either button then dismisses the dialog.
 */
package mobi.cylerix.photoplace.presentation.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import mobi.cylerix.photoplace.R

class InputDialogFragment : AbstractDialogFragment() {

    /**
     * Read from the arguments in onCreate. It stays 0 only when there are no arguments;
     * newInstance always stores a value, -1 by default.
     */
    private var _id = 0

    /**
     * Set through setTitle and setMessage before the view is shown. These are not stored in the
     * arguments, so after recreation they are null and the saved instance state supplies the text
     * instead.
     */
    private var mTitle: CharSequence? = null
    private var mMessage: CharSequence? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            _id = it.getInt(KEY_ID)
        }
        setStyle(STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog__input, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.positive_button).setOnClickListener(positiveButtonClickListener)
        view.findViewById<View>(R.id.negative_button).setOnClickListener(negativeButtonClickListener)
    }

    /**
     * Saves what is on screen, not mTitle and mMessage. For example, after setMessage("abc") the
     * user types "abcd", and "abcd" is saved under KEY_MESSAGE. requireView throws if this runs
     * without a view.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val title = requireView().findViewById<TextView>(R.id.title).text.toString()
        outState.putString(KEY_TITLE, title)
        val editText = requireView().findViewById<EditText>(R.id.edit_text).text.toString()
        outState.putString(KEY_MESSAGE, editText)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A saved title means the fragment is being recreated, so it replaces mTitle. On first
        // display mTitle is used, and it may be null, which leaves the title empty.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_TITLE)) {
            val title = savedInstanceState.getString(KEY_TITLE)
            if (requireView().findViewById<TextView>(R.id.title) != null) {
                requireView().findViewById<TextView>(R.id.title).text = title
            }
        } else {
            if (requireView().findViewById<TextView>(R.id.title) != null) {
                requireView().findViewById<TextView>(R.id.title).text = mTitle
            }
        }

        // Same rule for the field: the text typed before recreation wins over the starting text
        // from setMessage.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_MESSAGE)) {
            val message = savedInstanceState.getString(KEY_MESSAGE)
            if (requireView().findViewById<EditText>(R.id.edit_text) != null) {
                requireView().findViewById<EditText>(R.id.edit_text).setText(message)
            }
        } else {
            if (requireView().findViewById<EditText>(R.id.edit_text) != null) {
                requireView().findViewById<EditText>(R.id.edit_text).setText(mMessage)
            }
        }
    }

    /**
     * OK returns the id from newInstance together with the current field text under KEY_TEXT. If
     * the field is not found, no result code or data is set and the dialog only dismisses.
     */
    private val positiveButtonClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            if (requireView().findViewById<EditText>(R.id.edit_text) != null) {
                resultCode = DialogFragmentCallback.RESULT_OK
                val editText = requireView().findViewById<EditText>(R.id.edit_text).text.toString()

                val data = Bundle()
                data.putInt(KEY_ID, _id)
                data.putString(KEY_TEXT, editText)
                setData(data)
            }
            dismiss()
        }
    }

    /**
     * Cancel sets neither a result code nor data, so the result is whatever AbstractDialogFragment
     * holds by default.
     */
    private val negativeButtonClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            dismiss()
        }
    }

    //-----------------------------------------------------------------------------------------------------------------

    companion object {

        private const val KEY_TITLE = "title"
        private const val KEY_MESSAGE = "message"
        private const val KEY_ID = "id"
        const val KEY_TEXT = "text"

        /**
         * The request code goes under the inherited KEY_REQUEST_CODE key. The id is stored so that
         * it comes back unchanged in the OK result, which lets a caller tell which item the input
         * belongs to.
         */
        fun newInstance(requestCode: Int, id: Int = -1) : InputDialogFragment {
            val dialogFragment = InputDialogFragment()

            val args = Bundle()
            args.putInt(KEY_REQUEST_CODE, requestCode)
            args.putInt(KEY_ID, id)

            dialogFragment.arguments = args

            return dialogFragment
        }
    }

    fun setTitle(title: String) {
        mTitle = title
    }

    fun setMessage(message: CharSequence) {
        mMessage = message
    }
}
