/*
 * Builds a non-cancelable dialog for reporting a SocialPost. A RadioGroup of reasons, a free-text
 * reason field and a submit button are gathered into a ComponentContainer held in the binding
 * field. The submit button starts enabled only when a reason is checked, and
 * ReportCheckedChangeListener receives later selection changes. The chosen reason and the free
 * text are saved in onSaveInstanceState and restored in onCreateView before the submit state is
 * decided. binding is cleared in onDestroyView, so it is non-null only while the view exists.
 */
package app.map

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.DialogFragment
import app.binding.ComponentContainer
import app.journal.ActionClickListener
import app.moderation.ModerationActionHandler
import app.social.BadgeSyncManager
import app.network.ViewFinder
import app.whitelist.DebouncedClickListener
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import mobi.cylerix.photoweather.features.social.model.SocialPost

@AndroidEntryPoint
class ReportDialogFragment : DialogFragment() {

    @Inject
    lateinit var feedbackRepository: BadgeSyncManager

    var onDismiss: (() -> Unit)? = null

    var binding: ComponentContainer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With setCancelable(false), the back button and outside touches do not cancel the dialog.
        setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131558540, container, false)
        // Each required view is looked up in turn; a missing one is reported by its resource name
        var missingId = 2131362111
        val closeButton = ViewFinder.findChild(2131362111, view) as Button?
        if (closeButton != null) {
            missingId = 2131362141
            val submitButton = ViewFinder.findChild(2131362141, view) as Button?
            if (submitButton != null) {
                missingId = 2131362300
                val reasonsLayout = ViewFinder.findChild(2131362300, view) as LinearLayout?
                if (reasonsLayout != null) {
                    missingId = 2131362393
                    val otherReasonText = ViewFinder.findChild(2131362393, view) as EditText?
                    if (otherReasonText != null) {
                        missingId = 2131362930
                        val progressBar = ViewFinder.findChild(2131362930, view) as ProgressBar?
                        if (progressBar != null) {
                            missingId = 2131362941
                            val reasonGroup = ViewFinder.findChild(2131362941, view) as RadioGroup?
                            if (reasonGroup != null) {
                                missingId = 2131362966
                                // The six radio buttons are only checked for presence; their
                                // checked state is reached through reasonGroup.
                                if (ViewFinder.findChild(2131362966, view) as RadioButton? != null) {
                                    missingId = 2131362967
                                    if (ViewFinder.findChild(2131362967, view) as RadioButton? != null) {
                                        missingId = 2131362968
                                        if (ViewFinder.findChild(2131362968, view) as RadioButton? != null) {
                                            missingId = 2131362971
                                            if (ViewFinder.findChild(2131362971, view) as RadioButton? != null) {
                                                missingId = 2131362972
                                                if (ViewFinder.findChild(2131362972, view) as RadioButton? != null) {
                                                    missingId = 2131362974
                                                    if (ViewFinder.findChild(2131362974, view) as RadioButton? != null) {
                                                        val root = view as LinearLayout
                                                        // Fields are set by name: first is the submit
                                                        // button, second the reasons layout, third the
                                                        // free-text field, fourth the progress bar and fifth
                                                        // the radio group. onSaveInstanceState relies on
                                                        // third and fifth holding these types.
                                                        val binding = ComponentContainer()
                                                        binding.root = root
                                                        binding.first = submitButton
                                                        binding.second = reasonsLayout
                                                        binding.third = otherReasonText
                                                        binding.fourth = progressBar
                                                        binding.fifth = reasonGroup
                                                        this.binding = binding

                                                        val post = arguments?.getParcelable<SocialPost>("post")
                                                        if (post == null) {
                                                            // Allowing state loss lets the dismiss go through
                                                            // even after state has been saved; the rest of the
                                                            // setup below still runs.
                                                            dismissAllowingStateLoss()
                                                        }
                                                        // The listener is attached before the restore below,
                                                        // so a restored check() also reaches it.
                                                        reasonGroup.setOnCheckedChangeListener(ReportCheckedChangeListener(binding, 0))
                                                        closeButton.setOnClickListener(ActionClickListener(this, 12))
                                                        if (savedInstanceState != null) {
                                                            // A missing key defaults to -1, and check(-1) clears
                                                            // the selection instead of selecting a button.
                                                            reasonGroup.check(savedInstanceState.getInt("checkedItem", -1))
                                                            otherReasonText.setText(savedInstanceState.getString("reasonOther"))
                                                        }
                                                        // RadioGroup reports -1 when nothing is checked. A
                                                        // restored button ID therefore enables submit at
                                                        // full alpha with no filter, while a fresh dialog
                                                        // leaves it disabled, half transparent and darkened
                                                        // by a multiplied color filter.
                                                        if (reasonGroup.checkedRadioButtonId != -1) {
                                                            submitButton.isEnabled = true
                                                            submitButton.alpha = 1.0f
                                                            submitButton.background?.colorFilter = null
                                                        } else {
                                                            submitButton.isEnabled = false
                                                            submitButton.alpha = 0.5f
                                                            submitButton.background?.setColorFilter(-7829368, PorterDuff.Mode.MULTIPLY)
                                                        }
                                                        submitButton.setOnClickListener(
                                                            DebouncedClickListener(ModerationActionHandler(binding, this, post, 1))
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
                }
            }
        }
        // Reached only through a failed lookup, and names the first view in the chain that was not
        // found.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        // Cleared before super so no view reference outlives the view; later reads of binding see
        // null.
        binding = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // With no binding, 0 is saved as checkedItem, so a later restore passes 0 to check().
        val checkedItemId = (binding?.fifth as RadioGroup?)?.checkedRadioButtonId ?: 0
        outState.putInt("checkedItem", checkedItemId)
        outState.putString("reasonOther", (binding?.third as EditText?)?.text.toString())
        super.onSaveInstanceState(outState)
    }

    companion object
}
