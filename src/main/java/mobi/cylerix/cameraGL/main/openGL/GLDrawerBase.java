/*
 * Builds a GL program from the vs_image vertex shader and a fragment shader chosen by the caller.
 * It then looks up the program's attribute and uniform locations and points two attributes at
 * client-side float buffers that describe a full-screen quad. Every constructor step issues GL
 * calls, so it must run on a thread with a current GL context, and the steps run in a fixed order
 * because each needs the one before. Subclasses share the program handle, the locations, the
 * texture target and mMvpMatrix, which setMatrix fills. release tears down the program and marks
 * the handle as -1.
 */
package mobi.cylerix.cameraGL.main.openGL;

import static android.opengl.GLES30.*;

import android.content.Context;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

import mobi.cylerix.cameraGL.R;
import mobi.cylerix.cameraGL.common.openGL.Utils;
import mobi.cylerix.cameraGL.tools.ResourcesUtils;

public class GLDrawerBase {
    /**
     * VERTEX_SZ is 4*2 = 8 and is passed as the byte stride, which matches two 4-byte floats per
     * vertex with no padding.
     */
    protected static int VERTEX_NUM = 4;
    protected static int VERTEX_SZ  = VERTEX_NUM * 2;

    protected int mPositionLocation;
    protected int mMVPMatrixLocation;
    protected int mTextureCoordinatesLocation;
    protected int mTexMatrixLocation;

    protected int mTextureTarget;

    private int mVertexShaderId;
    private int mFragmentShaderId;
    protected int mProgramHandler;

    /**
     * Corners run top-right, top-left, bottom-right, bottom-left, so a triangle strip covers the
     * whole clip-space square. The texture coordinate at the same index maps each corner to the
     * matching texture corner.
     */
    private float [] mVerticles = { 1.0f,  1.0f,
                                   -1.0f,  1.0f,
                                    1.0f, -1.0f,
                                   -1.0f, -1.0f };
    private float [] mTextureCoordiness = { 1.0f,  1.0f,
                                            0.0f,  1.0f,
                                            1.0f,  0.0f,
                                            0.0f,  0.0f };
    private FloatBuffer mVerticlesBuffer;
    private FloatBuffer mTextureCoordinessBuffer;

    protected Context mContext;

    /**
     * The matrix holds zeros until setMatrix runs, and a subclass uploads it as u_MVPMatrix when
     * drawing.
     */
    protected float[] mMvpMatrix = new float[16];
    private boolean mIsInitiated = false;

    public GLDrawerBase(final Context context,
                                   int fragmentShaderResourceId,
                                   int textureTarget) {
        mContext       = context;
        mTextureTarget = textureTarget;

        // Buffers must exist before setVerticles points attributes at them, and the program must
        // be linked before its attribute and uniform locations can be queried.
        setBuffers();
        setShadersAndProgram(fragmentShaderResourceId);
        setAttributes();
        setUniforms();
        setVerticles();

        mIsInitiated = true;
    }

    public void setMatrix(final float[] matrix, final int offset) {
        // The array needs 16 floats starting at offset. A null or too-short array resets the
        // matrix to identity; for example, length 16 with offset 1 would need 17 floats, so
        // identity is used.
        if (matrix != null && matrix.length  >= offset + 16) {
            System.arraycopy(matrix, offset, mMvpMatrix, 0, 16);
        }
        else {
            Matrix.setIdentityM(mMvpMatrix, 0);
        }
    }

    protected boolean isInitiated() {
        return mIsInitiated;
    }

    protected void release() {
        unsetShadersAndProgram();
    }

    private void setBuffers() {
        mVerticlesBuffer = Utils.getBuffer(mVerticles);
        mTextureCoordinessBuffer = Utils.getBuffer(mTextureCoordiness);
    }

    private void setShadersAndProgram(int fragmentShaderResourceId) {
        // Without a context the raw shader text cannot be read, so the program handle stays 0.
        if (mContext == null) {
            return;
        }

        mVertexShaderId = R.raw.vs_image;
        mFragmentShaderId = fragmentShaderResourceId;

        // Only the fragment shader varies by subclass. Both sources are read as text lines from
        // raw resources before Utils builds the program.
        mProgramHandler = Utils.getShadersAndProgram(
                        ResourcesUtils.getStringLinesFromRaw(
                                mContext.getResources(), R.raw.vs_image),
                        ResourcesUtils.getStringLinesFromRaw(
                                mContext.getResources(), mFragmentShaderId),
                        null);
    }

    private void unsetShadersAndProgram() {
        glDeleteShader(mVertexShaderId);
        glDeleteShader(mFragmentShaderId);
        // A negative handle means the program was already released, so a second release skips
        // glDeleteProgram.
        if(mProgramHandler >= 0) {
            glDeleteProgram(mProgramHandler);
        }
        mProgramHandler = -1;
    }

    private void setAttributes() {
        // These names must match those declared in the shaders; a name that is missing gives a
        // location of -1.
        mPositionLocation = glGetAttribLocation(mProgramHandler,
                "a_Position");
        mTextureCoordinatesLocation = glGetAttribLocation(mProgramHandler,
                "a_TextureCoordinates");
    }

    private void setUniforms() {
        mMVPMatrixLocation = glGetUniformLocation(mProgramHandler,
                                                  "u_MVPMatrix");
        mTexMatrixLocation = glGetUniformLocation(mProgramHandler,
                                                  "u_TexMatrix");
    }

    /**
     * The FloatBuffers are kept in fields because GL reads client-side arrays at draw time, not
     * when the pointer is set.
     */
    protected void setVerticles() {
        glVertexAttribPointer(mPositionLocation, 2,
                GL_FLOAT, false, VERTEX_SZ, mVerticlesBuffer);
        glVertexAttribPointer(mTextureCoordinatesLocation, 2,
                GL_FLOAT, false, VERTEX_SZ, mTextureCoordinessBuffer);

        glEnableVertexAttribArray(mPositionLocation);
        glEnableVertexAttribArray(mTextureCoordinatesLocation);
    }

    /**
     * Undoes the enables made in setVerticles; the pointers themselves are left as set.
     */
    protected void unsetVerticles() {
        glDisableVertexAttribArray(mPositionLocation);
        glDisableVertexAttribArray(mTextureCoordinatesLocation);
    }
}
