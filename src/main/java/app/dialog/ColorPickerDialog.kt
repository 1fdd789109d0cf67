/*
 * Lets the user pick a color with red, green and blue seek bars, with a title and an editable
 * message shown alongside. onCreateView inflates the layout, checks every required child view and
 * packs them into a DialogBinding; onActivityCreated then reads the request id and color, fills
 * the controls and attaches listeners. The binding exists only from view creation until
 * onDestroyView, so all later access goes through safe calls. onSaveInstanceState stores title,
 * message and color under the same keys that onActivityCreated reads back.
 */
package app.dialog

import databinding.DialogBinding
import app.ui.SeekBarDispatcher
import app.whitelist.DebouncedClickListener
import app.login.DialogActionHandler
import network.ViewLookup
import apptentive.com.android.feedback.link.view.a_2

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

class ColorPickerDialog : LocalizedDialogFragment() {
    /**
     * Set from the "id" argument; 0 when there are no arguments or no such key.
     */
    var requestId = 0
    /**
     * Packed ARGB color; 0 means there is no color to edit.
     */
    var color = 0
    /**
     * These two are used only when saved state has no title or message.
     */
    var defaultTitle: String? = null
    var defaultMessage: CharSequence? = null
    /**
     * Non-null only from a successful onCreateView until onDestroyView.
     */
    var binding: DialogBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run in onCreate, before the dialog is built, for the theme to take effect.
        setStyle(STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131558520, viewGroup, false)
        // Tracks the id being looked up so a missing view can be reported by name
        var missingId = 2131362221
        // Each lookup must succeed before the next is tried; the first missing view leaves its id
        // in missingId and falls through to the exception below.
        val layout = ViewLookup.findChildViewById(2131362221, view) as ConstraintLayout?
        if (layout != null) {
            missingId = 2131362222
            val preview = ViewLookup.findChildViewById(2131362222, view) as TextView?
            if (preview != null) {
                missingId = 2131362394
                val message = ViewLookup.findChildViewById(2131362394, view) as EditText?
                if (message != null) {
                    missingId = 2131362802
                    val cancelButton = ViewLookup.findChildViewById(2131362802, view) as Button?
                    if (cancelButton != null) {
                        missingId = 2131362897
                        val okButton = ViewLookup.findChildViewById(2131362897, view) as Button?
                        if (okButton != null) {
                            missingId = 2131363034
                            val blueSeekBar = ViewLookup.findChildViewById(2131363034, view) as SeekBar?
                            if (blueSeekBar != null) {
                                missingId = 2131363035
                                val greenSeekBar = ViewLookup.findChildViewById(2131363035, view) as SeekBar?
                                if (greenSeekBar != null) {
                                    missingId = 2131363036
                                    val redSeekBar = ViewLookup.findChildViewById(2131363036, view) as SeekBar?
                                    if (redSeekBar != null) {
                                        missingId = 2131363237
                                        val title = ViewLookup.findChildViewById(2131363237, view) as TextView?
                                        if (title != null) {
                                            // The layout's root must be a ScrollView, or this cast
                                            // throws.
                                            val root = view as ScrollView
                                            binding = DialogBinding(
                                                root, layout, preview, message, cancelButton,
                                                okButton, blueSeekBar, greenSeekBar, redSeekBar, title
                                            )
                                            return root
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Turns the id into its package:type/name form so the message names the missing view.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requestId = arguments?.getInt("id", 0) ?: 0
        // Saved state wins over the editColor argument so a recreated dialog keeps the saved
        // color; a missing key reads as 0.
        color = if (savedInstanceState != null) {
            savedInstanceState.getInt("color")
        } else {
            arguments?.getInt("editColor", 0) ?: 0
        }

        if (color == 0) {
            // No color to edit: use the default color and hide the color controls
            color = resources.getColor(2131100752, activity?.theme)
            binding?.layout?.visibility = View.GONE
        } else {
            // One listener serves all three bars. Example: color 0xFF336699 gives red 51, green
            // 102 and blue 153 as the starting positions.
            val colorChangeListener = SeekBarDispatcher(this, 3)
            binding?.redSeekBar?.progress = Color.red(color)
            binding?.redSeekBar?.setOnSeekBarChangeListener(colorChangeListener)
            binding?.greenSeekBar?.progress = Color.green(color)
            binding?.greenSeekBar?.setOnSeekBarChangeListener(colorChangeListener)
            binding?.blueSeekBar?.progress = Color.blue(color)
            binding?.blueSeekBar?.setOnSeekBarChangeListener(colorChangeListener)
        }

        // Runs after both branches, so the default color is previewed too.
        binding?.preview?.setTextColor(color)

        // Saved text takes priority over the defaults when the dialog is recreated.
        val titleValue = savedInstanceState?.getString("title") ?: defaultTitle
        val messageValue = savedInstanceState?.getString("message") ?: defaultMessage
        binding?.title?.text = titleValue
        binding?.message?.setText(messageValue)

        // Only the OK handler is wrapped in DebouncedClickListener; cancel is attached directly.
        binding?.okButton?.setOnClickListener(DebouncedClickListener(DialogActionHandler(this, 5)))
        binding?.cancelButton?.setOnClickListener(a_2(this, 23))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references; later safe calls on binding become no-ops.
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("title", binding?.title?.text.toString())
        outState.putString("message", binding?.message?.text.toString())
        // Read back by onActivityCreated in place of the editColor argument.
        outState.putInt("color", color)
    }

    companion object
}
