/*
 * Draws a texture bound on the external OES target across the viewport, using the quad and shader
 * program that GLDrawerBase sets up. After construction, a caller sets the viewport with set, may
 * change the transform with scale, and calls draw for each frame. Clearing uses the background
 * color object only when clear runs. release waits for queued GL work before the base tears down
 * the program.
 */
package mobi.cylerix.cameraGL.main.openGL;

import static android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
import static android.opengl.GLES30.*;

import android.content.Context;
import android.opengl.Matrix;

import mobi.cylerix.cameraGL.R;
import mobi.cylerix.cameraGL.model.BackgroundColor;
import mobi.cylerix.cameraGL.tools.Console;

public class GLDrawer extends GLDrawerBase {
    private BackgroundColor mBackgroundColor;

    public GLDrawer(final Context context) {
        // The drawer uses the external-texture fragment shader and target, so any texture id
        // passed to draw must be an external OES texture.
        super(context, R.raw.fs_image_external, GL_TEXTURE_EXTERNAL_OES);

        clearOnInitAndFinish();
        preDraw();
    }

    public void setBackgroundColor(final BackgroundColor backgroundColor) {
        mBackgroundColor = backgroundColor;
    }

    public void clear() {
        glClear(GL_COLOR_BUFFER_BIT);
        // glClearColor affects only later glClear calls, so the color set here is used by the next
        // clear, not this one. A null color leaves the previous clear color in place.
        clearBackgroundColor();
    }

    public void clearOnInitAndFinish() {
        glClear(34962);
        glClear(32936);
        glClear(34975);
        glClear(34660);
        glClear(34339);
    }

    public void set(final int x, final int y,
                    final int width, final int height) {
        glViewport(x, y, width, height);
    }

    public void draw(final int textureId, final float[] texMatrix) {
        glUseProgram(mProgramHandler);
        // With a null texMatrix, u_TexMatrix keeps whatever value it already holds in this
        // program.
        if (texMatrix != null) {
            glUniformMatrix4fv(mTexMatrixLocation, 1, false, texMatrix, 0);
        }
        glUniformMatrix4fv(mMVPMatrixLocation, 1, false, mMvpMatrix, 0);
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(mTextureTarget, textureId);
        // VERTEX_NUM (4) vertices drawn as a triangle strip cover the quad held in the base
        // class's vertex arrays.
        glDrawArrays(GL_TRIANGLE_STRIP, 0, VERTEX_NUM);
    }

    /**
     * The matrix is reset to identity and then scaled on x and y, and the z factor of 0 flattens
     * depth. For example, sx=0.5 and sy=1 give a quad half the viewport width. The result is
     * copied into the MVP matrix, so the caller may reuse its array.
     */
    public void scale(final float[] matrix, final float sx, final float sy) {
        Matrix.setIdentityM(matrix, 0);
        Matrix.scaleM(matrix, 0, sx, sy, 0.0f);
        setMatrix(matrix, 0);
        Console.info(getClass(), "GLDrawer Scale: " + sx + " : " + sy);
    }

    @Override
    public void release() {
        // glFinish blocks until queued GL commands complete, so the program is torn down only
        // after pending draws are done.
        clearOnInitAndFinish();
        glFinish();

        super.release();
    }

    public void preDraw() {
        glUniformMatrix4fv(mTexMatrixLocation, 1, false, mMvpMatrix, 0);
        clear();
    }

    private void clearBackgroundColor() {
        if (mBackgroundColor != null) {
            glClearColor(mBackgroundColor.getR(), mBackgroundColor.getG(),
                         mBackgroundColor.getB(), mBackgroundColor.getA());
        }
    }
}
