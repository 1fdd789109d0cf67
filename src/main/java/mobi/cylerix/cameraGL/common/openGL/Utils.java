package mobi.cylerix.cameraGL.common.openGL;

import static android.opengl.GLES30.*;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import mobi.cylerix.cameraGL.tools.Console;

/**
 * OpenGL helpers of the drawers and renderers: vertex buffers, shader programs and textures. All
 * but getBuffer need a current GL context.
 */
public class Utils {
    private static final int NO_TEXTURE = -1;

    /**
     * Copies the values into a direct buffer in native order, positioned at 0, as
     * glVertexAttribPointer reads it.
     */
    public static FloatBuffer getBuffer(final float[] values) {
        // Direct and in native order because GL reads the memory as it lies; 4 bytes per float, so
        // 8 values (four 2D vertices) take 32 bytes.
        final FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        // put leaves the position after the last value; without the rewind GL would start reading
        // at the end.
        buffer.position(0);
        return buffer;
    }

    /**
     * Compiles both shaders and links them into a program. The attributes given are bound to the
     * locations of their order before linking. Returns 0 when a shader is missing or fails.
     */
    public static int getShadersAndProgram(final String vertexShader, final String fragmentShader,
                                           final String[] attributes) {
        final int vertexShaderId = getShader(GL_VERTEX_SHADER, vertexShader);
        final int fragmentShaderId = getShader(GL_FRAGMENT_SHADER, fragmentShader);
        // If either shader is missing or fails to compile, no program object is created.
        if (vertexShaderId == 0 || fragmentShaderId == 0) {
            return 0;
        }
        final int program = glCreateProgram();
        glAttachShader(program, vertexShaderId);
        glAttachShader(program, fragmentShaderId);
        // Locations must be bound before glLinkProgram, since they only take effect at link. With
        // null attributes the linker chooses the locations.
        if (attributes != null) {
            for (int i = 0; i < attributes.length; i++) {
                glBindAttribLocation(program, i, attributes[i]);
            }
        }
        glLinkProgram(program);
        final int[] status = new int[1];
        glGetProgramiv(program, GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Console.error(Utils.class, "link: " + glGetProgramInfoLog(program));
            // The program is deleted on a failed link, so a return of 0 never leaves a program
            // object behind.
            glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int getShader(final int type, final String source) {
        // A null or empty source is logged and gives 0 without creating a shader object.
        if (source == null || source.isEmpty()) {
            Console.error(Utils.class, "no shader source");
            return 0;
        }
        final int shader = glCreateShader(type);
        glShaderSource(shader, source);
        glCompileShader(shader);
        final int[] status = new int[1];
        glGetShaderiv(shader, GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Console.error(Utils.class, "compile: " + glGetShaderInfoLog(shader));
            glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * A texture for a SurfaceTexture (camera or video frames): linear filtering, clamped edges.
     */
    public static int initTextureExternal() {
        return newTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

    /**
     * Uploads the bitmap into a new 2D texture (the skin); the bitmap itself is kept by the
     * caller. A null or recycled bitmap gives no texture (-1).
     */
    public static int loadTexture2D(final Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return NO_TEXTURE;
        }
        final int texture = newTexture(GL_TEXTURE_2D);
        // Mip level 0 and border 0. The pixels go into the texture that newTexture left bound.
        GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0);
        // Unbinding keeps later 2D texture calls from changing this texture.
        glBindTexture(GL_TEXTURE_2D, 0);
        return texture;
    }

    /**
     * GL ignores names that are not textures, so deleting an unknown name does nothing.
     */
    public static void deleteTexture(final int textureId) {
        glDeleteTextures(1, new int[]{textureId}, 0);
    }

    /**
     * Leaves the new texture bound on the target, so the caller can upload into it at once.
     */
    private static int newTexture(final int target) {
        final int[] textures = new int[1];
        glGenTextures(1, textures, 0);
        glBindTexture(target, textures[0]);
        // No mipmaps are made, so the min filter must not use them, or a 2D texture would be
        // incomplete.
        glTexParameteri(target, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        glTexParameteri(target, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameteri(target, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(target, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        return textures[0];
    }
}
