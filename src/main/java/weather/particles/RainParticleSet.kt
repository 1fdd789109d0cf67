/*
 * Draws falling rain as short gradient streaks at positions in 0 to 1 coordinates. Each draw moves
 * every drop by the shared velocity, length and offsets and wraps it around the edges. It then
 * rotates the canvas by angle around the drop and draws an oval. setSpeed tilts the rain,
 * setIntensity changes the drop count, and onOrientationChanged sets offsets from its two inputs.
 */
package weather.particles

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.view.WindowManager
import app.units.FloatPoint
import mobi.cylerix.photoweather.presentation.ui.customviews.advanced.particle.ParticleView
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.min
import kotlin.random.Random

class RainParticleSet(context: Context, initialCount: Int): ParticleSet {
    companion object {
        /**
         * Shared by all instances; draw replaces its shader for every drop.
         */
        private val streakPaint = Paint().apply {
            style = Paint.Style.FILL_AND_STROKE
            color = Color.GRAY
            strokeWidth = 4f
            isAntiAlias = true
        }

        private const val SPEED_FACTOR = .1f
    }

    private val frameTime = 1000 / (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.refreshRate
    private val velocity : FloatPoint
    private var count: Int
    private var length = 20f
    private var angle : Double
    private val drops = arrayListOf<RainDrop>()
    private var viewWidth = 0
    private var referenceSize = 1080f
    private var visible = true
    private var offsetX = 0f
    private var offsetY = 0f

    init {
        velocity = FloatPoint(0f, .025f)
        count = initialCount
        // Angle is the velocity direction minus 90 degrees, so straight-down velocity (0, .025)
        // gives 0 and vertical streaks.
        angle = atan2(velocity.y.toDouble(), velocity.x.toDouble()) * 180f / PI - 90
        for (i in 0..(count - 1)) {
            drops.add(i, RainDrop(this, Random.nextFloat(), Random.nextFloat()))
        }
    }

    override fun getIntensity() = count

    override fun getAnimationRate() = length

    override fun draw(canvas: Canvas) {
        val refinement = 2
        val scaleFactor = min(canvas.width, canvas.height) / referenceSize
        drops.iterator().let { iterator ->
            while (iterator.hasNext()) {
                val d = iterator.next()
                if (visible) {
                    val p = d.parent
                    // The per-frame step is velocity / frameTime * length: at 60 Hz with length 20
                    // a drop falls about .03 of the height, about 33 frames per crossing. offsetY
                    // is added unscaled.
                    d.x += (p.velocity.x + p.offsetX) / frameTime * p.length
                    d.y += p.velocity.y / frameTime * p.length + p.offsetY
                    if (d.y < 0) {
                        d.y += 1
                    }
                    // A drop leaving the bottom re-enters at the top in a new random column.
                    if (d.y > 1) {
                        d.y -= 1
                        d.x = Random.nextFloat()
                    }
                    if (d.x < 0) {
                        d.x += 1f
                    }
                    if (d.x > 1) {
                        d.x -= 1
                    }
                }
                val x = d.x * canvas.width
                val y = d.y * canvas.height
                // save and restore keep each drop's rotation from carrying over to the next drop.
                canvas.save()
                canvas.rotate(angle.toFloat(), x, y)
                try {
                    streakPaint.shader = LinearGradient(
                        x, y, x, y + 24 * scaleFactor,
                        Color.argb(20, 150, 150, 150), Color.argb(255, 190, 190, 190),
                        Shader.TileMode.MIRROR
                    )
                    canvas.drawOval(
                        x - refinement * scaleFactor,
                        y,
                        x + refinement * scaleFactor,
                        y + 24 * scaleFactor,
                        streakPaint
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                canvas.restore()
            }
        }
    }

    override fun getSpeedPerFrame(): Float {
        // Returns the f given to setSpeed, since velocity.x is f * .1.
        return velocity.x * 10
    }

    override fun onOrientationChanged(m0: Float, m1: Float, type: Int) {
        // Only types 0, 1, 8 and 9 change offsets, each mapping m0 and m1 to different axes and
        // signs; other types keep the previous offsets.
        when (type) {
            0 -> {
                offsetY = m1 * -.075f
                offsetX = m0 * .05f
            }
            1 -> {
                offsetY = m0 * .05f
                offsetX = m1 * .075f
            }
            8 -> {
                offsetY = m1 * .075f
                offsetX = m0 * -.05f
            }
            9 -> {
                offsetY = m0 * -.05f
                offsetX = m1 * -.075f
            }
        }
    }

    override fun release() = Unit

    override fun setIntensity(count: Int) {
        // Drops are added at random positions or removed from the front. An equal count changes
        // nothing, and a negative one makes removeAt throw once the list is empty.
        if (count > this.count) {
            val delta = count - this.count
            for (i in 1..delta) {
                drops.add(RainDrop(this, Random.nextFloat(), Random.nextFloat()))
            }
        } else {
            val delta = this.count - count
            for (i in 1..delta) {
                drops.removeAt(0)
            }
        }
        this.count = count
    }

    /**
     * length scales how far drops move each frame, not the drawn streak.
     */
    override fun setAnimationRate(length: Float) {
        this.length = length
    }

    override fun updateViewSize(view: ParticleView) {
        viewWidth = view.measuredWidth
        val viewHeight = view.measuredHeight
        referenceSize = min(
            viewWidth,
            viewHeight
        ).toFloat()
    }

    override fun setSpeed(f: Float) {
        velocity.x = f * SPEED_FACTOR
        // For example, f = .25 gives velocity.x .025, a 45-degree direction and angle -45.
        angle = atan2(velocity.y.toDouble(), velocity.x.toDouble()) * 180f / PI - 90
    }

    override fun setVisible(visible: Boolean) {
        this.visible = visible
    }
}
