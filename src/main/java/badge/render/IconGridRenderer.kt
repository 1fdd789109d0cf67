/*
 * Draws a tilted wall of icon tiles with OpenGL ES 1.0, five to a column, where each column drifts
 * slowly up or down and wraps around, and neighbouring columns move in opposite directions. The
 * constructor lays out one tile per entry of iconResIds, onSurfaceCreated gives each tile its
 * texture by matching index, and onDrawFrame moves and draws them on every frame. onSurfaceChanged
 * redraws a gradient bitmap into the texture id kept for the background, so it relies on
 * onSurfaceCreated having run first, as GLSurfaceView does.
 */
package badge.render

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.opengl.GLSurfaceView
import android.opengl.GLU
import android.opengl.GLUtils
import androidx.core.content.ContextCompat
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import mobi.cylerix.photoweather.R

class IconGridRenderer(private val context: Context) : GLSurfaceView.Renderer {

    private val tintColor: Int = ContextCompat.getColor(context, R.color.surface_animation_background)
    private val tintRed: Float = Color.red(tintColor) / 255.0f
    private val tintGreen: Float = Color.green(tintColor) / 255.0f
    private val tintBlue: Float = Color.blue(tintColor) / 255.0f

    private val tiles = mutableListOf<IconTile>()

    private val vertexBuffer: Buffer
    private val texCoordBuffer: Buffer

    private var backgroundTexture = 0

    companion object {
        /**
         * List order fixes both tile placement and texture assignment, since entry i becomes tile
         * i.
         */
        val iconResIds = listOf(
            R.drawable.badge_icon_1,
            R.drawable.badge_icon_2,
            R.drawable.badge_icon_3,
            R.drawable.badge_icon_4,
            R.drawable.badge_icon_5,
            R.drawable.badge_icon_6,
            R.drawable.badge_icon_7,
            R.drawable.badge_icon_8,
            R.drawable.badge_icon_9,
            R.drawable.badge_icon_10,
            R.drawable.badge_icon_11,
            R.drawable.badge_icon_12,
            R.drawable.badge_icon_13,
            R.drawable.badge_icon_14,
            R.drawable.badge_icon_15,
            R.drawable.badge_icon_16,
            R.drawable.badge_icon_17,
            R.drawable.badge_icon_18,
            R.drawable.badge_icon_19,
            R.drawable.badge_icon_20,
            R.drawable.badge_icon_21,
            R.drawable.badge_icon_22,
            R.drawable.badge_icon_23,
            R.drawable.badge_icon_24,
            R.drawable.badge_icon_25
        )
    }

    /**
     * Represents a single icon in the grid.
     */
    inner class IconTile(var x: Float, var y: Float) {
        /**
         * Stays 0 until onSurfaceCreated assigns it; a tile at 0 keeps moving but is not drawn.
         */
        var texture = 0
    }

    init {
        // A unit square with its lower-left corner at the origin, so translating by a tile's x and
        // y puts that corner there.
        val vertices = floatArrayOf(
            0f, 1f, 0f,
            1f, 1f, 0f,
            0f, 0f, 0f,
            1f, 0f, 0f
        )
        this.vertexBuffer = ByteBuffer.allocateDirect(vertices.size * 4).order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .put(vertices)
            .rewind()

        // v = 0 is the bitmap's top row and sits on the top vertices, so icons appear upright.
        val texCoords = floatArrayOf(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f)
        this.texCoordBuffer = ByteBuffer.allocateDirect(texCoords.size * 4).order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .put(texCoords)
            .rewind()

        var currentX = 0.0f
        var currentY = 0.0f
        // Tiles stack upward 1.1 apart (1 for the tile and a 0.1 gap), and a new column starts 1.1
        // to the right after every fifth tile. For example, tile 5 sits at (0, 4.4) and tile 6 at
        // (1.1, 0).
        for (i in 1..iconResIds.size) {
            this.tiles.add(IconTile(currentX, currentY))
            currentY += 1.1f
            if (i % 5 == 0) {
                currentX += 1.1f
                currentY = 0.0f
            }
        }
    }

    override fun onDrawFrame(gl: GL10) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT)
        gl.glLoadIdentity()
        gl.glPushMatrix()
        // Shifts the grid left, down and 4.3 units away, then tilts it 30 degrees clockwise on
        // screen, because the rotation axis points away from the camera.
        gl.glTranslatef(-4.0f, -1.4f, -4.3f)
        gl.glRotatef(30.0f, 0.0f, 0.0f, -1.0f)

        // Each column of five tiles scrolls in the opposite direction of the previous one
        var direction = 1
        // The direction flips below rely on tiles being in the column order the constructor built.
        for ((index, tile) in this.tiles.withIndex()) {
            // At 0.001 per frame, a tile needs 5500 frames to cover the full 5.5 loop.
            tile.y += 0.001f * direction
            when {
                // Five tiles 1.1 apart make a period of 5.5, so wrapping between 0 and 5.5 keeps
                // their spacing when a tile jumps to the other end.
                tile.y > 5.5f -> tile.y = 0.0f
                tile.y < 0.0f -> tile.y = 5.5f
            }

            if (tile.texture != 0) {
                gl.glPushMatrix()
                gl.glTranslatef(tile.x, tile.y, 0.0f)
                gl.glBindTexture(GL10.GL_TEXTURE_2D, tile.texture)
                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer)
                gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer)
                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4)
                gl.glPopMatrix()
            }

            // Flips after indices 4, 9, 14 and so on, so columns 0, 2 and 4 move up and columns 1
            // and 3 move down.
            if ((index + 1) % 5 == 0) {
                direction *= -1
            }
        }
        gl.glPopMatrix()
    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        gl.glViewport(0, 0, width, height)
        gl.glMatrixMode(GL10.GL_PROJECTION)
        gl.glLoadIdentity()
        // For example, a 1080 by 1920 surface gives 0.5625, which makes the background bitmap 281
        // by 500 pixels.
        val aspectRatio = width.toFloat() / height
        GLU.gluPerspective(gl, 45.0f, aspectRatio, 0.1f, 100.0f)
        gl.glMatrixMode(GL10.GL_MODELVIEW)
        gl.glLoadIdentity()

        // Background quad
        val bgVertices = floatArrayOf(
            -aspectRatio, 1.0f, 0.0f,
            aspectRatio, 1.0f, 0.0f,
            -aspectRatio, -1.0f, 0.0f,
            aspectRatio, -1.0f, 0.0f
        )
        // This buffer was not used to update the existing buffer anywhere.
        val bgVertexBuffer = ByteBuffer.allocateDirect(bgVertices.size * 4).order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .put(bgVertices)
            .rewind()

        val bgBitmap = Bitmap.createBitmap((aspectRatio * 500).toInt(), 500, Bitmap.Config.ARGB_8888)
        val w = bgBitmap.width.toFloat()
        val h = bgBitmap.height.toFloat()
        val canvas = Canvas(bgBitmap)
        val paint = Paint().apply {
            style = Paint.Style.FILL_AND_STROKE
            color = tintColor
            strokeWidth = 4f
            isAntiAlias = true
            // Vertical gradient from fully transparent (colour 0) at mid-height to tintColor at
            // the bottom edge; only the lower half is filled, so the upper half stays transparent.
            shader = LinearGradient(w / 2f, h / 2f, w / 2f, h, 0, tintColor, Shader.TileMode.CLAMP)
        }
        canvas.drawRect(0f, h / 2f, w, h, paint)

        // Reuses the id set in onSurfaceCreated; each resize replaces that texture's pixels with a
        // bitmap that matches the new aspect ratio.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, this.backgroundTexture)
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bgBitmap, 0)
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST.toFloat())
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST.toFloat())
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0)
        bgBitmap.recycle()
    }

    override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
        gl.glClearColor(tintRed, tintGreen, tintBlue, 1.0f)
        gl.glEnable(GL10.GL_TEXTURE_2D)
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA)
        gl.glEnable(GL10.GL_BLEND)
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY)
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY)
        gl.glFrontFace(GL10.GL_CW)
        gl.glActiveTexture(GL10.GL_TEXTURE0)

        // One texture per icon plus one for the background
        val textureIds = IntArray(iconResIds.size + 1)
        gl.glGenTextures(iconResIds.size + 1, textureIds, 0)

        for ((i, resId) in iconResIds.withIndex()) {
            // The cast throws ClassCastException for any resource that is not a BitmapDrawable.
            val drawable = ContextCompat.getDrawable(context, resId) as BitmapDrawable
            val bitmap = drawable.bitmap

            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[i])
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0)
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST.toFloat())
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST.toFloat())
            gl.glBindTexture(GL10.GL_TEXTURE_2D, 0)

            // Index i of iconResIds, textureIds and tiles refers to the same icon, because the
            // constructor made one tile per resource.
            this.tiles[i].texture = textureIds[i]
        }
        // The extra last id is kept for the background that onSurfaceChanged fills.
        this.backgroundTexture = textureIds.last()
    }
}
