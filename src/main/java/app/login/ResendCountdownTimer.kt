/*
 * Counts down ten seconds in one-second ticks, showing a shared counter on a label, then clears
 * the label and re-enables the action button.
 */
package app.login

import android.os.CountDownTimer
import android.widget.Button
import kotlin.jvm.internal.Ref
import java.util.Locale

class ResendCountdownTimer(
    private val remaining: Ref.IntRef,
    private val timerLabel: Button,
    private val actionButton: Button
) : CountDownTimer(10000, 1000) {
    override fun onFinish() {
        timerLabel.setText(null as CharSequence?)
        actionButton.setTextColor(-65536)
        actionButton.setEnabled(true)
    }

    override fun onTick(millisUntilFinished: Long) {
        // The counter is decremented once per tick rather than derived from millisUntilFinished.
        remaining.element -= 1
        val format = String.format(
            Locale.getDefault(),
            "%d",
            *arrayOf(remaining.element)
        )
        timerLabel.setText(format)
    }
}
