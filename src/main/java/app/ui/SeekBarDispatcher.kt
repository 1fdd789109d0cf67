/*
 * Routes SeekBar callbacks to a target that is cast according to kind. Kind 0 reports an alpha as
 * text and an event, kind 3 rebuilds a picked colour, and kind 4 and above show progress plus a
 * minimum. Kind 2 drives a SeekBarPreference through all three callbacks: a touch start raises its
 * tracking flag, and changes during the drag refresh only the value text unless updates are
 * continuous. A touch stop clears the flag and saves a changed value. Kind 1 acts only when
 * tracking stops.
 */
package app.ui

import android.graphics.Color
import android.widget.SeekBar
import android.widget.TextView
import androidx.preference.SeekBarPreference
import app.dialog.ColorPickerDialog
import app.dialog.SeekBarDialogFragment
import app.weather.effects.ParticleEffectFragment
import app.wrapper.EventBus
import weather.particles.GlowParticleSet
import weather.particles.RainParticleSet
import weather.particles.SnowParticleSet
import weather.particles.StarParticleSet

class SeekBarDispatcher(
    private val target: Any,
    private val kind: Int
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        when (kind) {
            0 -> {
                val fragment = target as AlphaFragment
                // The fraction runs from 0 to 1: progress 37 on a max of 50 gives 0.74, which is
                // shown as 74% and posted as AlphaUpdated(0.74).
                val f = progress.toFloat() / seekBar.max.toFloat()
                val percentage = (f * 100.0f).toInt()
                val sb = StringBuilder()
                sb.append(percentage)
                sb.append("%")
                fragment.alphaLabel.text = sb.toString()
                EventBus.getDefault().post(AlphaUpdated(f))
                return
            }

            1 -> {
                return
            }

            2 -> {
                val preference = target as SeekBarPreference
                if (fromUser) {
                    // A user change is saved at once only when updates are continuous or no drag
                    // is under way. Otherwise it falls through and only refreshes the value text.
                    if (preference.mUpdatesContinuously || !preference.mTrackingTouch) {
                        preference.syncValueInternal(seekBar)
                        return
                    }
                }
                val textView: TextView? = preference.mSeekBarValueTextView
                if (textView != null) {
                    // The label shows progress offset by mMin: with mMin 5, progress 0 shows 5.
                    textView.text = (progress + preference.mMin).toString()
                    return
                }
                return
            }

            3 -> {
                val pickerDialog = target as ColorPickerDialog
                // Each channel falls back on its own when the binding or its seek bar is missing
                val redSeekBar = pickerDialog.binding?.redSeekBar as SeekBar?
                val red = if (redSeekBar != null) redSeekBar.progress else -16777216
                val greenSeekBar = pickerDialog.binding?.greenSeekBar as SeekBar?
                val green = if (greenSeekBar != null) greenSeekBar.progress else -16777216
                val blueSeekBar = pickerDialog.binding?.blueSeekBar as SeekBar?
                val blue = if (blueSeekBar != null) blueSeekBar.progress else -16777216
                // The progress values are packed straight in as channels, with no scaling against
                // each bar's max.
                pickerDialog.color = Color.rgb(red, green, blue)
                val colorPickerBinding = pickerDialog.binding
                if (colorPickerBinding != null) {
                    val previewText = colorPickerBinding.colorPreview as TextView?
                    if (previewText != null) {
                        // The stored colour is updated either way, but the preview text takes it
                        // only when the binding and its preview view both exist.
                        previewText.setTextColor(pickerDialog.color)
                        return
                    }
                    return
                }
                return
            }

            else -> {
                val dialog = target as SeekBarDialogFragment
                // The shown number is progress shifted by minValue, so progress 3 with minValue 10
                // displays 13.
                dialog.displayProgress = progress + dialog.minValue
                dialog.valueText.setText(dialog.displayProgress.toString())
                return
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        when (kind) {
            // Marks the drag as started, so onProgressChanged holds back saving unless the
            // preference updates continuously.
            2 -> {
                (target as SeekBarPreference).mTrackingTouch = true
                return
            }

            else -> {
                return
            }
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        when (kind) {
            1 -> {
                val fragment = target as ParticleEffectFragment
                val particleEffect = fragment.particleEffect
                if (particleEffect != null) {
                    // editedValue picks the property the released bar edits; any value other than
                    // 1, 2 or 3 changes nothing.
                    when (fragment.editedValue) {
                        1 -> {
                            particleEffect.setIntensity(seekBar.progress)
                            fragment.currentIntensity = seekBar.progress
                        }

                        2 -> {
                            // The integer subtraction runs first, so the bar centres on 5:
                            // progress 0 gives -0.5, 5 gives 0 and 15 gives 1.0.
                            val windForce = (seekBar.progress - 5) / 10.0f
                            particleEffect.setWindForce(windForce)
                            fragment.currentWindForce = windForce
                        }

                        3 -> {
                            // The scaling depends on the particle set's type: progress 6 gives 2.0
                            // for snow or stars, 13.0 for rain, 1.2 for glow and 6.0 for any other
                            // set.
                            val f = if (particleEffect as Any is SnowParticleSet
                                || particleEffect as Any is StarParticleSet
                            ) {
                                seekBar.progress.toFloat() / 3.0f
                            } else if (particleEffect as Any is RainParticleSet) {
                                seekBar.progress * 2.0f + 1
                            } else if (particleEffect as Any is GlowParticleSet) {
                                seekBar.progress * 0.2f
                            } else {
                                seekBar.progress.toFloat()
                            }
                            particleEffect.setVelocity(f)
                            fragment.currentVelocity = f
                        }
                    }
                    return
                }
                return
            }

            2 -> {
                val preference = target as SeekBarPreference
                preference.mTrackingTouch = false
                // The value is saved only when the released position differs from the stored one,
                // so a drag that was already saved is not synced again.
                if (seekBar.progress + preference.mMin != preference.mSeekBarValue) {
                    preference.syncValueInternal(seekBar)
                    return
                }
                return
            }

            else -> {
                return
            }
        }
    }
}
