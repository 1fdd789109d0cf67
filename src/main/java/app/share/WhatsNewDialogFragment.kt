/*
 * A non-cancelable dialog with no title that inflates its layout, checks that six required child
 * views exist and keeps four of them in a DialogBinding. onCreateView must run before
 * onViewCreated, because the click listeners are wired only when binding is set. Each button gets
 * a DialogButtonClickListener on this fragment, and the two differ only by index: 0 for the second
 * button and 1 for the first. onDestroyView clears the binding, listener and adapter, so the
 * fragment holds no views from a destroyed hierarchy.
 */
package app.share

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import app.badges.DeferredAction
import app.ui.PlaybackAction
import app.views.DialogBinding
import com.google.android.material.button.MaterialButton

class WhatsNewDialogFragment : DialogFragment() {
    var binding: DialogBinding? = null
    var listener: DeferredAction? = null
    var adapter: PlaybackAction? = null

    companion object

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With isCancelable false, back presses and outside touches do not dismiss the dialog, so
        // it closes only through an explicit dismiss.
        isCancelable = false
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // A transparent window background lets the inflated layout's own shape show in place of
        // the default dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val view = inflater.inflate(2131558828, container, false)
        // ID of the view currently looked up, reported when it is missing
        var id = 2131362088
        val frameLayout = view.findViewById<FrameLayout>(2131362088)
        if (frameLayout != null) {
            id = 2131362604
            // The image view and both text views are only checked for presence and are not stored
            // in the binding.
            if (view.findViewById<AppCompatImageView>(2131362604) != null) {
                id = 2131362990
                val firstButton = view.findViewById<MaterialButton>(2131362990)
                if (firstButton != null) {
                    id = 2131363124
                    val secondButton = view.findViewById<MaterialButton>(2131363124)
                    if (secondButton != null) {
                        id = 2131363169
                        if (view.findViewById<TextView>(2131363169) != null) {
                            id = 2131363174
                            if (view.findViewById<TextView>(2131363174) != null) {
                                val constraintLayout = view as ConstraintLayout
                                binding = DialogBinding(constraintLayout, frameLayout, firstButton, secondButton)
                                return constraintLayout
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returns null; id then holds the first missing view's ID, so the
        // message names that view.
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        listener = null
        adapter = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.let { safeBind ->
            val button = safeBind.secondButton as MaterialButton
            button.setOnClickListener(
                DialogButtonClickListener(
                    this,
                    0,
                ),
            )
        }

        binding?.let { safeBind ->
            val button = safeBind.firstButton as MaterialButton
            button.setOnClickListener(
                DialogButtonClickListener(
                    this,
                    1,
                ),
            )
        }

    }

}
