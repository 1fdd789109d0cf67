package badge.render

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import mobi.cylerix.photoweather.R

/**
 * A custom view representing a tag chip, which can be either a TextView or an EditText.
 * It includes a configurable icon for different actions.
 *
 * @param context The context to use for resources.
 * @param allowEdit If true, the text field can be edited.
 */
@SuppressLint("ViewConstructor")
class TagChip @JvmOverloads constructor(context: Context, allowEdit: Boolean = false) : LinearLayout(context) {

    private val textView: TextView
    private val iconView: ImageView
    private val blockedString: String by lazy { R.string.blocked_string.appResString }

    init {
        val paddingDp = 10f
        val iconSpacingDp = 6f
        // Converts dp to px and truncates. At density 2.0, 10 dp becomes 20 px.
        val paddingPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            paddingDp,
            context.resources.displayMetrics
        ).toInt()
        val iconSpacingPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            iconSpacingDp,
            resources.displayMetrics
        ).toInt()

        // allowEdit picks an EditText. Later code branches on `is EditText` rather than on the
        // flag.
        textView = if (allowEdit) EditText(context) else TextView(context)
        // Action icon shown after the text.
        iconView = ImageView(context).apply {
            setPadding(iconSpacingPx, 0, 0, 0)
        }

        // Set the layout parameters for the root container
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        // The start padding is 10 dp and the other sides use the 6 dp icon spacing.
        setPadding(paddingPx, iconSpacingPx, iconSpacingPx, iconSpacingPx)
        setBackgroundResource(R.drawable.tag_border)

        // Configure the text view
        textView.apply {
            background = null
            setTextColor(Color.BLACK)
            setPadding(0, 0, 0, 0)
            includeFontPadding = false // Removes extra space around text.
        }

        // Add views to the root layout
        addView(textView)
        addView(iconView)

        // Configure the EditText-specific properties
        if (textView is EditText) {
            (textView as EditText).apply {
                setHintTextColor(Color.GRAY)
                inputType = InputType.TYPE_CLASS_TEXT
                imeOptions = EditorInfo.IME_ACTION_DONE
                addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        // The chip wraps its content, so a change in text width needs the parent
                        // to lay out again.
                        parent?.requestLayout()
                    }
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                })
                setOnEditorActionListener { _, actionId, _ ->
                    handleEditorAction(this@TagChip, actionId)
                    // Returning false lets the default handling of the IME action continue.
                    false
                }
            }
            // Done still submits while the icon is GONE, because performClick calls the click
            // listener regardless of visibility.
            iconView.visibility = View.GONE // Hide icon for EditText initially
        }

        // Animates layout changes such as the icon being shown or hidden.
        layoutTransition = LayoutTransition()
    }

    /**
     * Until this is called the icon has no listener, so Done does nothing.
     */
    fun setIconAction(iconRes: Int, onClickListener: (TagChip) -> Unit) {
        iconView.setImageResource(iconRes)
        iconView.setOnClickListener { submit(this@TagChip, onClickListener) }
    }

    /**
     * Gets the current text content of the chip.
     * @return The text as a String.
     */
    fun getText(): String = textView.text.toString()

    /**
     * Sets the hint text for the chip, only applicable if it's an EditText.
     * @param hintText The hint string to set.
     */
    fun setHint(hintText: String) {
        if (textView is EditText) {
            (textView as EditText).hint = hintText
        }
    }

    /**
     * Sets the text content for the chip.
     * @param tagText The string to set as the chip's content.
     */
    fun setText(tagText: String) {
        textView.text = tagText
    }

    companion object {

        fun handleEditorAction(chip: TagChip, actionId: Int) {
            if (actionId != EditorInfo.IME_ACTION_DONE) return
            // The cast holds because this is only registered from the EditText branch. Text equal
            // to the blocked string is ignored.
            if ((chip.textView as EditText).text.toString() == chip.blockedString) return
            chip.iconView.performClick()
        }

        /**
         * Processes the submission of a chip unless its text is the blocked string:
         * hides the keyboard, passes the chip to the callback and then clears the
         * text field if it's editable.
         *
         * @param chip The TagChip instance.
         * @param onSuccess A lambda function to handle the chip.
         */
        fun submit(chip: TagChip, onSuccess: (TagChip) -> Unit) {
            // An exact match with the blocked string stops the whole submission: the keyboard
            // stays up and the text is kept.
            if (chip.textView.text.toString() == chip.blockedString) return

            val editText = chip.textView
            editText.clearFocus()
            (chip.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(chip.rootView.windowToken, 0)
            // The callback runs before the text is cleared, so it must read getText() during the
            // call. Clearing then triggers a relayout of the parent.
            onSuccess(chip)
            if (editText is EditText) {
                editText.setText("")
            }
        }

    }

}
