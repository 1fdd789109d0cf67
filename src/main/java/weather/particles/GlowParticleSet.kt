/*
 * Animates 255 soft white glows that fade in and out while drifting sideways. Each draw advances
 * every particle's phase and x position and respawns a particle at a random spot once its phase
 * passes .99. It then draws one shared radial-gradient bitmap, scaled by phase, with a
 * rising-then-falling alpha. The bitmap exists only after updateViewSize runs with a positive
 * size, so nothing is drawn before then.
 */
package weather.particles

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.Shader
import android.view.WindowManager
import mobi.cylerix.photoweather.presentation.ui.customviews.advanced.particle.ParticleView
import kotlin.math.min
import kotlin.random.Random

class GlowParticleSet(context: Context, initialAlphaPercent: Int) : ParticleSet {
    companion object {
        const val MINIMUM_ALPHA = 30
        const val MAXIMUM_ALPHA_BASE = 225
        private const val SPEED_CORRECTION_FACTOR = 200f
        private const val SPEED_FACTOR = .005f
        private const val GLOW_RADIUS = .7f
        private const val GROWTH_FACTOR = .01f
        private const val HALF_COORDINATE = .5f
        private const val DOUBLE_COORDINATE = 1 + HALF_COORDINATE
    }

    /**
     * Percent maps linearly onto alpha from 30 up to 255, so 0 gives 30 and 50 gives 112 + 30 =
     * 142.
     */
    private var alpha = (initialAlphaPercent * MAXIMUM_ALPHA_BASE * .01f).toInt() + MINIMUM_ALPHA
    private val bounds = Rect()
    private val particles = arrayListOf<GlowParticle>()
    private val paint = Paint()
    private var visible = true

    private var radius = 100f

    private var baseSize = 1080f
    private var glowBitmap: Bitmap? = null
    private var growthRate = 1f
    private var speed = 0f
    /**
     * Milliseconds per display frame, e.g. 1000 / 60 Hz ≈ 16.7.
     */
    private val frameTime =
        1000 / (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.refreshRate

    init {
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.strokeWidth = 3f
        paint.color = Color.argb(alpha, 255, 255, 255)
        paint.isAntiAlias = true

        // Positions start in [-.5, 1.5), so glows can sit partly off each edge.
        for (i in 0 until 255) {
            particles.add(
                i, GlowParticle(
                    this,
                    Random.nextFloat() * 2 - HALF_COORDINATE,
                    Random.nextFloat() * 2 - HALF_COORDINATE
                )
            )
        }
    }

    override fun draw(canvas: Canvas) {
        val scaleFactor = min(canvas.width, canvas.height) / baseSize
        particles.iterator().let { iterator ->
            while (iterator.hasNext()) {
                val c = iterator.next()
                if (visible) {
                    // With growthRate 1, phase rises by .01 per frame, so a glow lives about 99
                    // frames before restarting at phase 0.
                    if (c.phase >= .99f) {
                        c.x = Random.nextFloat() * 2 - HALF_COORDINATE
                        c.y = Random.nextFloat() * 2 - HALF_COORDINATE
                        c.phase = 0f
                    } else {
                        c.phase += c.parent.growthRate * GROWTH_FACTOR
                        // getSpeedPerFrame multiplies by SPEED_CORRECTION_FACTOR and this divides
                        // it back, so drift is speed * frameTime: setSpeed(1f) at 60 Hz moves
                        // about .083 of the width per frame.
                        c.x += c.parent.getSpeedPerFrame() / SPEED_CORRECTION_FACTOR * frameTime
                    }

                    // Shifting by 2, the full coordinate span, makes a glow leaving one side
                    // re-enter the other.
                    if (c.x < -.5f) {
                        c.x += .5f + DOUBLE_COORDINATE
                    }
                    if (c.x > DOUBLE_COORDINATE) {
                        c.x -= .5f + DOUBLE_COORDINATE
                    }
                }
                // Alpha peaks at phase .5, and phase .25 or .75 gives half alpha; this still runs
                // when hidden, so frozen glows stay drawn.
                paint.alpha = if (c.phase >= .5f) {
                    ((1 - c.phase) * alpha * 2).toInt()
                } else {
                    (alpha * c.phase * 2).toInt()
                }
                val x = canvas.width * c.x
                val y = canvas.height * c.y
                // Half the drawn side: radius 756, phase .5 and scaleFactor 1 give (378 + .1) / 2
                // ≈ 189, a 378-pixel square.
                val size = (radius * c.phase + .1f) /2 * scaleFactor
                bounds.left = (x - size).toInt()
                bounds.top = (y - size).toInt()
                bounds.right = (x + size).toInt()
                bounds.bottom = (y + size).toInt()
                glowBitmap?.let { bitmap ->
                    canvas.drawBitmap(bitmap, null, bounds, paint)
                }
            }
        }
    }

    override fun getIntensity(): Int {
        return ((alpha - MINIMUM_ALPHA) / 225f).times(100).toInt()
    }

    override fun getAnimationRate(): Float {
        return growthRate
    }

    override fun getSpeedPerFrame(): Float {
        return speed * SPEED_CORRECTION_FACTOR
    }

    override fun onOrientationChanged(m0: Float, m1: Float, type: Int) = Unit

    override fun release() {
        glowBitmap?.recycle()
    }

    override fun setIntensity(intAlphaPercent: Int) {
        alpha = (intAlphaPercent * MAXIMUM_ALPHA_BASE * .01f).toInt() + 30
    }

    override fun setAnimationRate(rate: Float) {
        growthRate = rate
    }

    override fun setSpeed(f: Float) {
        // getSpeedPerFrame multiplies back by 200, so it returns f unchanged.
        speed = f * SPEED_FACTOR
    }

    override fun setVisible(isVisible: Boolean) {
        visible = isVisible
    }

    override fun updateViewSize(view: ParticleView) {
        baseSize = min(
            view.measuredHeight,
            view.measuredWidth
        ).toFloat()

        // An unmeasured view gives radius 0 and leaves glowBitmap null.
        radius = baseSize.times(GLOW_RADIUS)
        glowBitmap = if (radius > 0) {
            val outputBitmap = Bitmap.createBitmap(radius.toInt(), radius.toInt(), Bitmap.Config.ARGB_8888)
            val newPaint = Paint()
            newPaint.style = Paint.Style.FILL_AND_STROKE
            newPaint.strokeWidth = 3f
            newPaint.color = Color.WHITE
            // The current alpha is baked into the bitmap, so later setIntensity calls change only
            // the per-particle paint alpha until the next updateViewSize.
            newPaint.shader = RadialGradient(
                radius.div(2f),
                radius.div(2f),
                radius.div(2f),
                Color.argb(alpha, 255, 255, 255),
                Color.TRANSPARENT,
                Shader.TileMode.CLAMP
            )
            newPaint.isAntiAlias = true
            val offCanvas = Canvas(outputBitmap)
            offCanvas.drawCircle(
                radius.div(2f),
                radius.div(2f),
                radius.div(2f),
                newPaint
            )
            outputBitmap
        } else {
            null
        }
    }
}
