/*
 * Edits one weather particle effect (snow fairy, fluffy snow, rain or mist), chosen by the
 * ToolType passed through openParticleEffectEditor. onActivityCreated reads that type, sets
 * particleManager and offDrawable, and wires the buttons and the seek bar. It must run before
 * onViewStateRestored, which finds the matching effect in particleManager.value or creates one,
 * and records its starting values. The intensity, wind and velocity buttons choose which property
 * the single seek bar edits: changeProperty turns the stored value into a slider position, and
 * onProgressChanged turns the position back into a value and writes it to particleEffect. The
 * starting* fields let restoreStartingState undo the edits on back, and onSaveInstanceState keeps
 * both sets of values across recreation.
 */
package app.weather.effects

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.activityViewModels
import app.backstack.BackStackFragment
import app.media2.WhatsNewViewModel
import app.model.ToolType
import app.sort.ButtonStateHolder
import mobi.cylerix.photoweather.R
import mobi.cylerix.photoweather.presentation.ui.customviews.advanced.particle.ParticleView
import weather.particles.GlowParticleSet
import weather.particles.JustThrottleLater
import weather.particles.ParticleSet
import weather.particles.RainParticleSet
import weather.particles.SnowFairyParticleSet
import weather.particles.SnowFluffyParticleSet

class ParticleEffectFragment : BackStackFragment() {

    var binding: ButtonStateHolder? = null
    private var particleType: ToolType? = null
    /**
     * Selects the property the seek bar edits: 0 before any button is pressed, 1 for intensity, 2
     * for wind force, 3 for velocity. It is saved as currentlyEditedValue and replayed as a button
     * click when state is restored.
     */
    private var editedValue = 0
    private var activeColor = 0
    private var inactiveColor = 0
    private lateinit var offDrawable: Drawable
    private lateinit var intensityDrawable: Drawable
    private lateinit var windDrawable: Drawable
    private lateinit var velocityDrawable: Drawable
    /**
     * The current* fields mirror the live values of particleEffect and whether it is shown.
     * onViewStateRestored rereads them from the effect, so their defaults only matter when a new
     * effect is created.
     */
    private var currentlyActive = true
    private var currentIntensity = 50
    private var currentWindForce = 0f
    private var currentVelocity = 0f
    /**
     * The starting* fields hold the effect as it was when the editor opened. startingActive is
     * true only when a matching effect was already in particleManager on a fresh start.
     */
    private var startingActive = false
    private var startingIntensity = 50
    private var startingWindForce = 0f
    private var startingVelocity = 0f

    private val viewModel: WhatsNewViewModel by activityViewModels()
    private lateinit var particleManager: JustThrottleLater
    /**
     * Null until onViewStateRestored assigns either the effect found in particleManager or a newly
     * built one.
     */
    private var particleEffect: ParticleSet? = null

    companion object {
        @JvmStatic
        val TAG = ParticleEffectFragment::class.java.name

        /**
         * Stores the type under "particleType", which onActivityCreated reads back. Any type other
         * than the two snow types, rain or mist makes onActivityCreated throw
         * IllegalArgumentException.
         */
        fun openParticleEffectEditor(particleType: ToolType): ParticleEffectFragment {
            val fragmentArguments = Bundle()
            fragmentArguments.putSerializable("particleType", particleType)
            val fragment = ParticleEffectFragment()
            fragment.arguments = fragmentArguments
            return fragment
        }
    }

    /**
     * Puts the edited effect back into the state it had when the editor was opened.
     */
    fun restoreStartingState() {
        // Does nothing while particleEffect is null. It restores only the effect itself, not
        // currentlyActive or the toggle button's text and tint.
        particleEffect?.let {
            if (startingActive) {
                it.setAlphaPercent(startingIntensity)
                it.speed = startingWindForce
                it.velocity = startingVelocity
                // The check is "!= true", so a null list also leads to addItem. An effect already
                // present is not added a second time.
                if (particleManager.value?.contains(it) != true) {
                    particleManager.addItem(it)
                }
            } else {
                // The check is "== true", so a null list removes nothing.
                if (particleManager.value?.contains(it) == true) {
                    particleManager.removeItem(it)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layoutView = inflater.inflate(R.layout.particle_effect_editor, container, false)
        binding = ButtonStateHolder.bind(layoutView)
        return layoutView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These two colours tint offDrawable to show whether the effect is on or off.
        activeColor = resources.getColor(R.color.yellow, null)
        inactiveColor = resources.getColor(R.color.paleGrey, null)
        // mutate() gives each drawable its own state, so changes made to it here do not reach
        // other users of the same resource.
        intensityDrawable = resources.getDrawable(R.drawable.seekbar_thumb, null).mutate()
        windDrawable =
            resources.getDrawable(R.drawable.ic_fx_airflow_24dp, null).mutate()
        velocityDrawable =
            resources.getDrawable(R.drawable.ic_fx_velocity_24dp, null).mutate()

        binding?.intensityButton?.setCompoundDrawablesWithIntrinsicBounds(null, intensityDrawable, null, null)
        binding?.windButton?.setCompoundDrawablesWithIntrinsicBounds(null, windDrawable, null, null)
        binding?.velocityButton?.setCompoundDrawablesWithIntrinsicBounds(null, velocityDrawable, null, null)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The non-null assertion throws unless the fragment was added with a tag.
        backStackPressedManager.registerTag(tag!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Reads the value stored by openParticleEffectEditor. The when below relies on it being
        // one of the four effect types.
        particleType = arguments?.getSerializable("particleType") as ToolType
        // Leaving through the back stack undoes the edits, the same as the back button.
        setPopBackStackRunnable { restoreStartingState() }

        // particleManager and offDrawable are lateinit. Both are set here because
        // onViewStateRestored and changeVisibility use them.
        particleManager = viewModel.skinsSource

        // Each branch also sets the title text. Any unsupported type throws before a listener is
        // attached.
        offDrawable = when (particleType) {
            ToolType.ANIM_SNOW_FAIRY -> {
                binding?.titleText?.setText(R.string.add_snow_fairy_effect)
                resources.getDrawable(
                    R.drawable.ic_fx_snow_fall_24dp,
                    null
                ).mutate()
            }
            ToolType.ANIM_SNOW_FLUFFY -> {
                binding?.titleText?.setText(R.string.add_snow_fluffy_effect)
                resources.getDrawable(
                    R.drawable.ic_fx_snow_fall_24dp,
                    null
                ).mutate()
            }
            ToolType.ANIM_RAIN -> {
                binding?.titleText?.setText(R.string.add_rain_effect)
                resources.getDrawable(
                    R.drawable.ic_fx_rain_24dp,
                    null
                ).mutate()
            }
            ToolType.ANIM_MIST -> {
                binding?.titleText?.setText(R.string.add_mist_effect)
                resources.getDrawable(
                    R.drawable.ic_fx_airflow_24dp,
                    null
                ).mutate()
            }
            else ->
                throw IllegalArgumentException("Can only add effects of snow, rain and mist")
        }

        binding?.toggleButton?.setCompoundDrawablesWithIntrinsicBounds(null, offDrawable, null, null)

        // Done leaves the effect as edited. Only back and a back-stack pop call
        // restoreStartingState.
        binding?.doneButton?.setOnClickListener {
            backStackPressedManager.removeTagFromStack(TAG, activity)
        }
        binding?.backButton?.setOnClickListener {
            restoreStartingState()
            backStackPressedManager.removeTagFromStack(TAG, activity)
        }
        binding?.toggleButton?.setOnClickListener {
            changeVisibility()
        }
        binding?.intensityButton?.setOnClickListener {
            changeProperty(1)
        }
        binding?.windButton?.setOnClickListener {
            changeProperty(2)
        }
        binding?.velocityButton?.setOnClickListener {
            changeProperty(3)
        }
        binding?.seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                when (editedValue) {
                    1 -> {
                        // Snow halves the position, rain uses it unchanged, and mist maps it with
                        // progress * 0.95 + 5. For example, progress 60 gives snow intensity 30,
                        // rain 60 and mist 62, and mist never drops below 5.
                        currentIntensity = when {
                            particleType == ToolType.ANIM_SNOW_FAIRY || particleType == ToolType.ANIM_SNOW_FLUFFY ->
                                (progress.toDouble() / 2.0).toInt()
                            particleType == ToolType.ANIM_RAIN -> progress
                            else -> (progress.toDouble() * 0.95 + 5).toInt()
                        }
                        particleEffect?.setAlphaPercent(currentIntensity)
                    }
                    2 -> {
                        // Progress 30 gives a wind force of 0.3.
                        currentWindForce = (progress.toDouble() / 100.0).toFloat()
                        particleEffect?.speed = currentWindForce
                    }
                    3 -> {
                        // Mist divides by 50 and the other types by 100, so progress 30 gives a
                        // mist velocity of 0.6 and a rain velocity of 0.3.
                        currentVelocity = if (particleType == ToolType.ANIM_MIST) {
                            (progress.toDouble() / 50.0).toFloat()
                        } else {
                            (progress.toDouble() / 100.0).toFloat()
                        }
                        particleEffect?.velocity = currentVelocity
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }

    /**
     * The starting values are saved alongside the current ones so that restoreStartingState still
     * undoes to the opening state after recreation. particleType comes back from the arguments.
     */
    override fun onSaveInstanceState(outState: Bundle) = with(outState) {
        putInt("currentlyEditedValue", editedValue)
        putBoolean("currentlyActive", currentlyActive)
        putInt("currentIntensity", currentIntensity)
        putFloat("currentWindForce", currentWindForce)
        putFloat("currentVelocity", currentVelocity)
        putBoolean("startingActive", startingActive)
        putInt("startingIntensity", startingIntensity)
        putFloat("startingWindForce", startingWindForce)
        putFloat("startingVelocity", startingVelocity)
        super.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Only the values are restored here. The edited property is replayed at the end, after
        // particleEffect and the toggle button are ready.
        savedInstanceState?.let {
            currentIntensity = it.getInt("currentIntensity")
            currentWindForce = it.getFloat("currentWindForce")
            currentVelocity = it.getFloat("currentVelocity")
            currentlyActive = it.getBoolean("currentlyActive")
            startingActive = it.getBoolean("startingActive")
            startingIntensity = it.getInt("startingIntensity")
            startingWindForce = it.getFloat("startingWindForce")
            startingVelocity = it.getFloat("startingVelocity")
        }

        // Matches by class: mist is represented by GlowParticleSet. At most the first match is
        // used.
        var foundParticle: ParticleSet? =
            particleManager.value?.find {
                when {
                    particleType == ToolType.ANIM_SNOW_FAIRY ->
                        it is SnowFairyParticleSet
                    particleType == ToolType.ANIM_SNOW_FLUFFY ->
                        it is SnowFluffyParticleSet
                    particleType == ToolType.ANIM_RAIN -> it is RainParticleSet
                    particleType == ToolType.ANIM_MIST -> it is GlowParticleSet
                    else -> false
                }
            }

        foundParticle?.let {
            // The existing effect becomes the starting state only on a fresh start. After
            // recreation, the saved snapshot from the first opening is kept.
            if (savedInstanceState == null) {
                startingActive = true
                startingIntensity = it.getAlphaPercent()
                startingWindForce = it.speed
                startingVelocity = it.velocity
            }
        } ?: run {
            // No matching effect exists, so a new one is built with currentIntensity. That is 50
            // on a fresh start, or the saved value after recreation.
            foundParticle = when {
                particleType == ToolType.ANIM_SNOW_FAIRY ->
                    SnowFairyParticleSet(
                        requireContext(),
                        currentIntensity
                    )
                particleType == ToolType.ANIM_SNOW_FLUFFY ->
                    SnowFluffyParticleSet(
                        requireContext(),
                        currentIntensity
                    )
                particleType == ToolType.ANIM_RAIN -> RainParticleSet(
                    requireContext(),
                    currentIntensity
                )
                particleType == ToolType.ANIM_MIST -> GlowParticleSet(
                    requireContext(),
                    currentIntensity
                )
                else -> null
            }
            if (null != foundParticle) {
                if (savedInstanceState == null) {
                    // A newly created effect did not exist before, so undoing must remove it.
                    startingActive = false
                }
                // The new effect joins particleManager only while it is shown, and it is then
                // sized to the main ParticleView if one is found.
                if (currentlyActive) {
                    particleManager.addItem(foundParticle!!)
                    activity?.findViewById<ParticleView>(R.id.main_particle)?.let {
                        foundParticle?.updateViewSize(it)
                    }
                }
            }
        }

        particleEffect = foundParticle
        particleEffect?.let {
            // Reading the values back from the effect makes the slider mappings in changeProperty
            // start from what the effect actually uses.
            currentIntensity = it.getAlphaPercent()
            currentWindForce = it.speed
            currentVelocity = it.velocity
            if (currentlyActive) {
                offDrawable.setTint(activeColor)
                binding?.toggleButton?.setText(R.string.turn_off_effect)
            } else {
                offDrawable.setTint(inactiveColor)
                binding?.toggleButton?.setText(R.string.turn_on_effect)
            }
        }

        savedInstanceState?.let {
            // performClick runs the button's listener, which calls changeProperty, so the slider
            // shows the saved property again.
            when (it.getInt("currentlyEditedValue", 0)) {
                1 -> binding?.intensityButton?.performClick()
                2 -> binding?.windButton?.performClick()
                3 -> binding?.velocityButton?.performClick()
            }
        }
    }

    private fun changeProperty(valueToEdit: Int) {
        editedValue = valueToEdit
        // editedValue is set before progress changes. Any onProgressChanged call this triggers
        // therefore maps the position back and writes it to particleEffect.
        val seekBar = binding?.seekBar ?: return
        // Turns the stored value back into a slider position using the inverse of the
        // onProgressChanged mapping. For snow the intensity is doubled, so intensity 25 gives
        // progress 50. Mist uses (intensity - 5) / 0.95, so 50 gives 47. Velocity uses
        // velocity * 100, or velocity * 50 for mist, so a mist velocity of
        // 1.0 shows as progress 50.
        seekBar.progress = when (editedValue) {
            1 -> when {
                particleType == ToolType.ANIM_SNOW_FAIRY || particleType == ToolType.ANIM_SNOW_FLUFFY ->
                    currentIntensity * 2
                particleType == ToolType.ANIM_RAIN -> currentIntensity
                else -> ((currentIntensity - 5) / 0.95).toInt()
            }
            2 -> (currentWindForce * 100.0).toInt()
            else -> if (particleType == ToolType.ANIM_MIST) {
                (currentVelocity * 50.0).toInt()
            } else {
                (currentVelocity * 100.0).toInt()
            }
        }
    }

    /**
     * Showing adds particleEffect to particleManager and hiding removes it. The tint and text on
     * the toggle button follow the new state.
     */
    private fun changeVisibility() {
        currentlyActive = !currentlyActive
        if (currentlyActive) {
            particleEffect?.let { particleManager.addItem(it) }
            offDrawable.setTint(activeColor)
            binding?.toggleButton?.setText(R.string.turn_off_effect)
        } else {
            particleEffect?.let { particleManager.removeItem(it) }
            offDrawable.setTint(inactiveColor)
            binding?.toggleButton?.setText(R.string.turn_on_effect)
        }
    }
}
