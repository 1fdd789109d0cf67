package gl

import render.TextureDrawer
import android.opengl.Matrix

/**
 * Texture drawer for external OES textures that flips the transform matrix before drawing.
 */
class ExternalTextureDrawer : TextureDrawer() {

    override fun createFragmentShader(): String {
        // Fragment shader sampling an external OES texture.
        return "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform samplerExternalOES sTexture;\n" +
                "void main() {\n" +
                "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
                "}\n"
    }

    /**
     * Rotates the transform matrix by 180 degrees around the y axis and translates it
     * before drawing the frame.
     */
    override fun drawFrame(timestamp: Long, transformMatrix: FloatArray) {
        // The transform matrix is modified in place, so the caller's array leaves this call
        // rotated and translated; together the two steps mirror texture coordinates on the x axis
        // before the base class draws.
        Matrix.rotateM(transformMatrix, 0, 180f, 0f, 1f, 0f)
        Matrix.translateM(transformMatrix, 0, -1f, 0f, -1f)

        // Draw as usual.
        super.drawFrame(timestamp, transformMatrix)
    }
}
