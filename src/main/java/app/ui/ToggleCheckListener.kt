/*
 * Reacts to a compound button's check change in one of three ways chosen by mode. primary and
 * secondary are cast to the types that mode needs, so a mismatched pair throws ClassCastException
 * when the button is toggled.
 */
package app.ui

import android.content.res.ColorStateList
import android.text.Html
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import apptentive.com.android.feedback.survey.viewmodel.MultiChoiceQuestionListItem
import request.BadgeDetailBinding
import app.sort.ButtonStateHolder
import java.util.Locale

class ToggleCheckListener(val mode: Int, val primary: Any?, val secondary: Any?) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (mode) {
            0 -> {
                val binding = primary as BadgeDetailBinding
                val dialog = secondary as VipPromptDialog
                // Checked selects the dialog's defaultOption and unchecked its alternateOption;
                // both cases call applySelection and then updateSummary with the same option.
                if (isChecked) {
                    (binding.label as TextView).setText(2131952082)
                    dialog.applySelection(dialog.defaultOption)
                    dialog.updateSummary(dialog.defaultOption)
                } else {
                    val label = binding.label as TextView
                    val string = dialog.getString(2131952081)
                    // The unchecked label is formatted for the default locale and then parsed as
                    // HTML, so markup in the string resource is shown styled rather than as
                    // literal text.
                    val text = String.format(Locale.getDefault(), string)
                    label.text = Html.fromHtml(text)
                    dialog.applySelection(dialog.alternateOption)
                    dialog.updateSummary(dialog.alternateOption)
                }
            }
            1 -> MultiChoiceQuestionListItem.ViewHolder.a(
                primary as MultiChoiceQuestionListItem.ViewHolder,
                secondary as MultiChoiceQuestionListItem.Answer,
                button,
                isChecked
            )
            else -> {
                val holder = primary as ButtonStateHolder
                // Checked tints the switch thumb with the ColorStateList passed as secondary;
                // unchecked sets the tint to null, removing it.
                if (isChecked) {
                    (holder.toggleSwitch as SwitchCompat).thumbTintList = secondary as ColorStateList?
                    (holder.stateText as TextView).setText(2131952600)
                } else {
                    (holder.toggleSwitch as SwitchCompat).thumbTintList = null
                    (holder.stateText as TextView).setText(2131952601)
                }
            }
        }
    }
}
