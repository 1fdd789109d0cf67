/*
 * Renders a bitmap through an OpenGL ES pipeline inside a Glide transformation. transform checks
 * the device's GL ES level and wraps an ImageFilter and the subclass-supplied output filter in
 * FilterRenderer objects. It then creates an offscreen EGL pbuffer sized to the source bitmap and
 * makes it current on the calling thread. Tasks are queued with runOnDraw before frames are drawn,
 * and a fresh ARGB_8888 bitmap is handed to the native library. Cleanup tasks are queued and drawn
 * before the EGL surface, context and display are released.
 */
package app.glide.transform

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import draw.RenderTask
import filter.ImageFilter
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.opengles.GL10
import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary
import render.FilterRenderer
import task.MessageTask

abstract class GpuImageTransformation(val context: Context) : BitmapTransformation() {

    /**
     * The result is always sized to the source bitmap, because outWidth, outHeight and pool are
     * not consulted; the method is final, so subclasses change the output only through
     * createOutputSurface.
     */
    final override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val glVersion = (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).deviceConfigurationInfo.reqGlEsVersion
        // Devices below the ES 2.0 level named in the message throw here instead of falling back
        // to the unfiltered bitmap.
        if (glVersion < 0x20000) throw IllegalStateException("OpenGL ES 2.0 is not supported on this phone.")
        val gpuFilter = ImageFilter()
        val renderer = FilterRenderer(gpuFilter)
        renderer.runOnDraw(MessageTask(renderer, false, toTransform, 0x15))
        val outputFilter = createOutputSurface()
        renderer.runOnDraw(MessageTask(renderer, false, outputFilter, 0x14))
        val outputRenderer = FilterRenderer(outputFilter)
        outputRenderer.scaleType = 1
        outputRenderer.adjustImageScaling()

        val bitmapWidth = toTransform.width
        val bitmapHeight = toTransform.height
        // A flat key/value list that pairs the bitmap width and height with pbuffer keys and ends
        // with a terminator key, so the offscreen surface matches the source size exactly.
        val pbufferAttribs = intArrayOf(0x3057, bitmapWidth, 0x3056, bitmapHeight, 0x3038)

        val versionArr = IntArray(2)
        val egl = EGLContext.getEGL() as EGL10
        val display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY)
        egl.eglInitialize(display, versionArr)
        val configAttribs = intArrayOf(0x3025, 0, 0x3026, 0, 0x3024, 8, 0x3023, 8, 0x3022, 8, 0x3021, 8, 0x3040, 4, 0x3038)
        val numConfigsArr = IntArray(1)
        // The first call passes a null array only to learn how many configs match, and the second
        // call fills an array of that size; with zero matches, configs is empty and configs[0]
        // throws ArrayIndexOutOfBoundsException.
        egl.eglChooseConfig(display, configAttribs, null, 0, numConfigsArr)
        val numConfigs = numConfigsArr[0]
        val configs = arrayOfNulls<EGLConfig>(numConfigs)
        egl.eglChooseConfig(display, configAttribs, configs, numConfigs, numConfigsArr)
        val config = configs[0]
        val contextAttribs = intArrayOf(0x3098, 2, 0x3038)
        val eglContext = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, contextAttribs)
        val eglSurface = egl.eglCreatePbufferSurface(display, config, pbufferAttribs)
        egl.eglMakeCurrent(display, eglSurface, eglSurface, eglContext)
        val gl = eglContext.gl as GL10
        val ownerThreadName = Thread.currentThread().name
        if (Thread.currentThread().name != ownerThreadName) {
            Log.e("PixelBuffer", "setRenderer: This thread does not own the OpenGL context.")
        } else {
            outputRenderer.onSurfaceCreated(gl, config)
            outputRenderer.onSurfaceChanged(gl, bitmapWidth, bitmapHeight)
        }

        outputRenderer.runOnDraw(MessageTask(outputRenderer, false, toTransform, 0x15))
        var resultBitmap: Bitmap? = null
        if (Thread.currentThread().name != ownerThreadName) {
            Log.e("PixelBuffer", "getBitmap: This thread does not own the OpenGL context.")
        } else {
            outputRenderer.onDrawFrame(gl)
            outputRenderer.onDrawFrame(gl)
            resultBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
            GPUImageNativeLibrary.adjustBitmap(resultBitmap)
        }

        outputFilter.destroy()
        outputRenderer.runOnDraw(RenderTask(outputRenderer, 0x1B))
        outputRenderer.onDrawFrame(gl)
        outputRenderer.onDrawFrame(gl)
        // The context is unbound from this thread before the surface and context are destroyed and
        // the display is terminated.
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT)
        egl.eglDestroySurface(display, eglSurface)
        egl.eglDestroyContext(display, eglContext)
        egl.eglTerminate(display)
        renderer.runOnDraw(MessageTask(renderer, false, outputFilter, 0x14))
        renderer.runOnDraw(MessageTask(renderer, false, toTransform, 0x15))
        return resultBitmap!!
    }

    /**
     * Called once per transform, and destroy() is called on the returned filter before transform
     * finishes, so each instance serves a single transformation.
     */
    abstract fun createOutputSurface(): ImageFilter
}
