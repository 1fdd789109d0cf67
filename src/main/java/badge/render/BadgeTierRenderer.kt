/*
 * Renders one badge as a textured square with OpenGL ES 1.0 that moves toward the camera while
 * spinning about its vertical axis with an overshoot, with the badge image on the front and a
 * tinted back image on the reverse. onSurfaceCreated sets fixed GL state and builds both textures,
 * onSurfaceChanged sets the perspective projection, and onDrawFrame advances the animation on each
 * frame. The texture ids double as a readiness flag: the animation only advances once at least one
 * of them is non-zero, and onAnimationEnd fires once, after progress passes 0.8.
 */
package badge.render

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.opengl.GLSurfaceView
import android.opengl.GLU
import android.opengl.GLUtils
import android.view.animation.OvershootInterpolator
import androidx.core.content.ContextCompat
import app.badges.DeferredAction
import imagecolors.SwatchExtractor
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import mobi.cylerix.photoweather.R
import mobi.cylerix.photoweather.features.social.model.BadgeData

class BadgeTierRenderer(
    private val context: Context,
    private val badgeData: BadgeData
) : GLSurfaceView.Renderer {

    /**
     * The clear colour comes from a colour resource, and each channel is scaled from 0–255 to the
     * 0–1 range glClearColor takes; for example, 51 becomes 0.2.
     */
    private val tintColor: Int = ContextCompat.getColor(context, R.color.surface_animation_background)
    private val tintRed: Float = Color.red(tintColor) / 255.0f
    private val tintGreen: Float = Color.green(tintColor) / 255.0f
    private val tintBlue: Float = Color.blue(tintColor) / 255.0f
    private var rotationAngle = 0f
    /**
     * Moves toward 1 in steps of 0.0125 per drawn frame, so the animation takes about 80 frames;
     * it also sets the quad's distance from the camera.
     */
    private var animationProgress = 0f
    /**
     * Tension 1.1 lets the eased value pass 1 and settle back on 1 at the end, so the spin
     * overshoots and swings back.
     */
    private val interpolator = OvershootInterpolator(1.1f)
    var onAnimationEnd: DeferredAction? = null

    /**
     * Zero means no texture yet; glGenTextures hands out non-zero names, so the draw checks treat
     * 0 as not loaded.
     */
    private var frontTexture = 0
    private var backTexture = 0

    private val vertexBuffer: Buffer
    private val frontTexCoordBuffer: Buffer
    private val backTexCoordBuffer: Buffer

    init {
        // Four corners of a unit square centred on the origin, in triangle-strip order: top-left,
        // top-right, bottom-left, bottom-right.
        val vertices = floatArrayOf(
            -0.5f, 0.5f, 0f,
            0.5f, 0.5f, 0f,
            -0.5f, -0.5f, 0f,
            0.5f, -0.5f, 0f
        )
        // GL reads client arrays from direct native-order buffers, and rewind puts the position
        // back to 0 so reading starts at the first float.
        vertexBuffer = ByteBuffer.allocateDirect(vertices.size * 4).order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .put(vertices)
            .rewind()

        // v = 0 is the bitmap's first uploaded row, so the image's top-left lands on the top-left
        // vertex and the front shows upright.
        val frontCoords = floatArrayOf(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f)
        frontTexCoordBuffer = ByteBuffer.allocateDirect(frontCoords.size * 4).order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .put(frontCoords)
            .rewind()

        // The u values are swapped, so the image is mirrored on the quad and reads the right way
        // round when the back faces the camera.
        val backCoords = floatArrayOf(1f, 0f, 0f, 0f, 1f, 1f, 0f, 1f)
        backTexCoordBuffer = ByteBuffer.allocateDirect(backCoords.size * 4).order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .put(backCoords)
            .rewind()
    }

    override fun onDrawFrame(gl: GL10) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT)
        gl.glLoadIdentity()

        if (frontTexture != 0 || backTexture != 0) {
            if (animationProgress < 1.0f) {
                animationProgress += 0.0125f
                // Dividing by 0.5 and multiplying by 360 gives two full turns over the eased
                // range: an eased value of 0.25 gives 180 degrees, and 1.0 gives 720, which wraps
                // to 0, so the badge ends facing front.
                rotationAngle = (interpolator.getInterpolation(animationProgress) / 0.5f * 360.0f) % 360.0f
                // Past 0.8, about 64 frames in, the callback fires while the spin is still
                // settling.
                if (animationProgress > 0.8f) {
                    onAnimationEnd?.let {
                        // The field is cleared before the call, so later frames cannot invoke the
                        // callback again.
                        onAnimationEnd = null
                        it.invoke()
                    }
                }
            } else {
                rotationAngle = 0.0f
            }
        }

        gl.glPushMatrix()
        // Moves the quad from 2.5 units away at progress 0 to about 1.5 units at progress 1, so it
        // grows while it spins.
        gl.glTranslatef(0.0f, 0.0f, -2.5f + animationProgress)
        gl.glRotatef(rotationAngle, 0.0f, 1.0f, 0.0f)
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer)

        // Draw Front
        if (frontTexture != 0) {
            // With clockwise winding as the front face, culling back faces draws the front texture
            // only while that side faces the camera.
            gl.glCullFace(GL10.GL_BACK)
            gl.glBindTexture(GL10.GL_TEXTURE_2D, frontTexture)
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, frontTexCoordBuffer)
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4)
        }

        // Draw Back
        if (backTexture != 0) {
            // This pass culls front faces instead, so at any angle only the side facing the camera
            // is drawn.
            gl.glCullFace(GL10.GL_FRONT)
            gl.glBindTexture(GL10.GL_TEXTURE_2D, backTexture)
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, backTexCoordBuffer)
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4)
        }
        gl.glPopMatrix()
    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        gl.glViewport(0, 0, width, height)
        gl.glMatrixMode(GL10.GL_PROJECTION)
        gl.glLoadIdentity()
        GLU.gluPerspective(gl, 45.0f, width.toFloat() / height.toFloat(), 0.1f, 100.0f)
        gl.glMatrixMode(GL10.GL_MODELVIEW)
        gl.glLoadIdentity()
    }

    override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
        gl.glClearColor(tintRed, tintGreen, tintBlue, 1.0f)
        gl.glEnable(GL10.GL_TEXTURE_2D)
        gl.glBlendFunc(770, 771) // Source Alpha, One Minus Source Alpha
        gl.glEnable(GL10.GL_BLEND)
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY)
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY)
        gl.glEnable(GL10.GL_CULL_FACE)
        gl.glFrontFace(GL10.GL_CW)
        gl.glActiveTexture(GL10.GL_TEXTURE0)

        val sourceFile = if (!badgeData.imageName.isNullOrBlank()) {
            context.getFileStreamPath(badgeData.imageName)
        } else null

        // The image is taken from an existing file named imageName in the app's files directory,
        // otherwise from the URL through Glide, otherwise from the bundled default; a failed
        // download also falls back to the default.
        val frontBitmap = when {
            sourceFile != null && sourceFile.exists() -> BitmapFactory.decodeFile(sourceFile.absolutePath)
            !badgeData.imageUrl.isNullOrBlank() -> {
                try {
                    // get() blocks the GL thread until the image arrives; copy makes a separate
                    // bitmap, so the recycle at the end acts on that copy.
                    com.bumptech.glide.Glide.with(context)
                        .asBitmap()
                        .load(badgeData.imageUrl)
                        .submit()
                        .get()
                        .copy(Bitmap.Config.ARGB_8888, false)
                } catch (e: Exception) {
                    BitmapFactory.decodeResource(context.resources, R.drawable.badge_bg_default)
                }
            }
            else -> BitmapFactory.decodeResource(context.resources, R.drawable.badge_bg_default)
        }

        // A null decode leaves both textures at 0, so onDrawFrame never advances the animation.
        frontBitmap?.let { bitmap ->
            var backBitmap: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.badge_back_bg)
            val textureIds = IntArray(2)
            gl.glGenTextures(2, textureIds, 0)

            // Setup Front Texture
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0])
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0)
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, 9728.0f) // GL_NEAREST
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, 9729.0f) // GL_LINEAR
            frontTexture = textureIds[0]

            // Setup Back Texture, tinted with the main color of the front image
            val dominantColor = SwatchExtractor(bitmap).extract().mainSwatch?.rgb ?: 0
            if (dominantColor != 0) {
                val paintBack = Paint().apply {
                    // This is a diagonal matrix that multiplies each channel by the swatch's
                    // matching fraction and keeps alpha unchanged. For example, swatch (255, 128,
                    // 0) turns a grey pixel (100, 100, 100) into (100, 50, 0).
                    colorFilter = ColorMatrixColorFilter(
                        ColorMatrix(
                            floatArrayOf(
                                Color.red(dominantColor) / 255.0f, 0f, 0f, 0f, 0f,
                                0f, Color.green(dominantColor) / 255.0f, 0f, 0f, 0f,
                                0f, 0f, Color.blue(dominantColor) / 255.0f, 0f, 0f,
                                0f, 0f, 0f, 1f, 0f
                            )
                        )
                    )
                }
                val colored = Bitmap.createBitmap(backBitmap.width, backBitmap.height, Bitmap.Config.ARGB_8888)
                Canvas(colored).drawBitmap(backBitmap, 0f, 0f, paintBack)
                backBitmap = colored
            }

            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[1])
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, backBitmap, 0)
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, 9728.0f) // GL_NEAREST
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, 9729.0f) // GL_LINEAR
            backTexture = textureIds[1]

            // Cleanup Bitmaps
            gl.glBindTexture(GL10.GL_TEXTURE_2D, 0)
            // texImage2D has already copied the pixels into GL, so both bitmaps can be freed here.
            bitmap.recycle()
            backBitmap.recycle()
        }
    }
}
