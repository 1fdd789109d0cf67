/*
 * Bundles unrelated helpers behind one class, and mode decides what apply does: mode 9 turns an
 * ImagePacket into a rotated Bitmap, mode 10 turns a CaptureInput into an ImagePacket whose size,
 * crop and transform account for EXIF rotation, and every other mode maps a wind speed to a
 * Beaufort force. The companion object validates event names, clamps buffer pool sizes and routes
 * ad events through the session tables of Environment2.controller(). After a successful launch,
 * openUrlCommand calls the impression, left-application and session dispatchers in turn. The
 * remaining members cover stack trimming, media source setup, request bodies, a set factory and
 * handler registration.
 */
package app.util2

import adbridge.Environment2
import ads.container.AdController
import adsdk.AdMessage
import ads.container.AdUtils
import adsdk.JsonObjectWrapper
import adsdk.SystemCommandHandler
import ads.container.WebViewHolder
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.camera.core.ImageProcessingUtil
import androidx.camera.core.internal.compat.quirk.ImageCaptureRotationOptionQuirk
import animation.KeyframeSource
import blocks.Block
import camera.CaptureResult
import capture.CaptureInput
import checks.Preconditions2
import com.facebook.FacebookException
import com.facebook.LoggingBehavior
import core.CaptureException
import core.ImageFrame
import core.SafeImageReader
import crash.StackTrimmer
import exif.ExifReader
import factories.CollectionFactory
import formatting.Formatter
import http.BodyConverter
import imageutils.ExifData
import imageutils.ImageOperation
import imageutils.RotationMath
import images.Utils
import json.JsonUtils
import keyframes.AnimationKeyframe
import logging.KnotConverter
import layout.LayoutCallback
import lifecycle.Cancellable
import media.MediaSourceInitializer
import memory.HeapAllocator
import messaging.MessageListener
import okhttp3.RequestBody.Companion.toRequestBody
import pool.BufferPool
import processing.ImagePacket
import quirks.QuirkRegistry
import readers.ImageReaders
import requests.RequestMediaTypes
import resources.Releasable
import results.ResultListener
import support.CameraImageInfo
import support.Logger2
import app.ads.ActionRunnable
import java.io.ByteArrayInputStream
import java.io.IOException
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.text.Regex

/**
 * mode is set once and read only in apply; 9 and 10 pick the image branches, and every other value
 * picks the wind speed branch, including the 8 and 16 fixed by the secondary constructors.
 */
class BeaufortConverter(val mode: Int) : MessageListener, MediaSourceInitializer, StackTrimmer, ImageOperation,
    CollectionFactory, BodyConverter, KeyframeSource, Cancellable, LayoutCallback, ResultListener, Releasable {

    constructor(formatter: Formatter, fragmentManager: androidx.fragment.app.k0_2) : this(8)

    constructor(block: Block) : this(16)

    companion object {

        // Clamps the requested size into 4096..1048576 before building the pool on a
        // HeapAllocator: 100 becomes 4096, 65536 stays, and 2000000 becomes 1048576.
        @JvmStatic
        fun createBufferPool(i: Int): BufferPool {
            val min = Math.min(1048576, Math.max(4096, i))
            return BufferPool(HeapAllocator(), min)
        }

        @JvmStatic
        fun logString(behavior: LoggingBehavior, tag: String, string: String) {
            logMessage(behavior, tag, string)
        }

        @JvmStatic
        fun logFormatted(behavior: LoggingBehavior, tag: String, format: String, vararg args: Any?) {
            com.facebook.v_2.h(behavior)
        }

        @JvmStatic
        fun logMessage(behavior: LoggingBehavior, tag: String, string: String) {
            com.facebook.v_2.h(behavior)
        }

        // Throws FacebookException for an empty name or one longer than 40 characters, so exactly
        // 40 passes the length check. A name already in g skips the pattern test, and a name that
        // passes is added to g, so later calls with it skip the test.
        @JvmStatic
        fun validateEventName(eventName: String) {
            if (eventName.length == 0 || eventName.length > 40) {
                val format = String.format(
                    Locale.ROOT,
                    "Identifier '%s' must be less than %d characters",
                    eventName,
                    40
                )
                throw FacebookException(format)
            }
            var inSet = false
            val g = com.facebook.appevents.e_2.g
            synchronized(g) { inSet = g.contains(eventName) }
            if (!inSet) {
                // The anchors make containsMatchIn require the whole name to match: the first
                // character must be a letter, digit or underscore, and later ones may also be
                // spaces or hyphens, so "a-b c" passes while " a" and "-a" throw.
                if (!Regex("^[0-9a-zA-Z_]+[0-9a-zA-Z _-]*$").containsMatchIn(eventName)) {
                    val format = String.format(
                        "Skipping event named '%s' due to illegal name - must be under 40 chars and alphanumeric, _, - or space, and not start with a space or hyphen.",
                        eventName
                    )
                    throw FacebookException(format)
                }
                synchronized(g) { g.add(eventName) }
            }
        }

        // Does nothing unless a WebViewHolder is registered for adSessionId; the holder is only
        // checked for presence, and the posted MRAID.on_event message carries just the session id
        // under ad_session_id.
        @JvmStatic
        fun sendAdSessionEvent(adSessionId: String) {
            val webViewHolder =
                (Environment2.controller().sessions().webViews as Map<String, WebViewHolder>)[adSessionId]
            if (webViewHolder == null)
                return
            val metadata = JsonObjectWrapper()
            JsonUtils.putString(metadata, "ad_session_id", adSessionId)
            AdMessage(1, metadata, "MRAID.on_event").send()
        }

        // The target comes from product_id, or from handle when product_id is the empty string.
        // sendOpenCustomMessage is queued before the launch attempt, so it runs even if the intent
        // fails. The reply's success flag and the return value both reflect whether the launch
        // worked.
        @JvmStatic
        fun openUrlCommand(message: AdMessage): Boolean {
            val results = JsonObjectWrapper()
            val data = message.data
            var str: String = data.getString("product_id")
            var str2: String = data.getString("ad_session_id")
            if (str == "") str = data.getString("handle")

            val intent = Intent("android.intent.action.VIEW", Uri.parse(str))
            sendOpenCustomMessage(str)
            if (AdUtils.launchIntent(intent, false)) {
                // On success the reply goes out first, then impression, left-application and
                // session events are dispatched for ad_session_id in that order; a failed launch
                // fires none of them.
                Logger2.replyWith(results, "success", true, message, results)
                dispatchAdImpression(str2)
                dispatchAdLeftApplication(str2)
                sendAdSessionEvent(str2)
                return true
            } else {
                AdUtils.reportError("Unable to open.")
                Logger2.replyWith(results, "success", false, message, results)
            }
            return false
        }

        // Prefers the AdController for the session, and only when it has a listener and
        // leftApplicationEnabled is set. Otherwise, even when such a controller exists with its
        // flag off, the WebViewHolder with the same id is notified, but only if it has a listener
        // and its own flag is on.
        @JvmStatic
        fun dispatchAdLeftApplication(adSessionId: String) {
            val c = Environment2.controller().sessions()
            val adController = (c.controllers as ConcurrentHashMap<String, AdController>)[adSessionId]
            if (adController != null) {
                val ia = adController.listener
                if (ia != null && adController.leftApplicationEnabled) {
                    ia.onLeftApplication(adController)
                    return
                }
            }
            val webViewHolder = (c.webViews as Map<String, WebViewHolder>)[adSessionId]
            val eventListener = webViewHolder?.listener
            if (webViewHolder == null || eventListener == null || !webViewHolder.leftApplicationEnabled) return
            eventListener.onLeftApplication()
        }

        // Same lookup order as dispatchAdLeftApplication but with no enabled flag: a controller
        // with a listener wins, else the WebViewHolder's listener is called if both exist.
        @JvmStatic
        fun dispatchAdImpression(adSessionId: String) {
            val c = Environment2.controller().sessions()
            val adController = (c.controllers as ConcurrentHashMap<String, AdController>)[adSessionId]
            if (adController != null) {
                val ia = adController.listener
                if (ia != null) {
                    ia.onImpression(adController)
                    return
                }
            }
            val webViewHolder = (c.webViews as Map<String, WebViewHolder>)[adSessionId]
            val eventListener = webViewHolder?.listener
            if (webViewHolder == null || eventListener == null) return
            eventListener.onImpression()
        }

        // A false result from submit is only logged; the caller is not told.
        @JvmStatic
        fun sendOpenCustomMessage(landingPage: String) {
            val real = ActionRunnable(landingPage, 14)
            val isPostSuccessful = AdUtils.submit(real, AdUtils.executor)
            if (!isPostSuccessful)
                Logger2.log("Executing ADCSystem.sendOpenCustomMessage failed", 0, 0, true)
        }
    }

    override fun onMessage(s: String) {
    }

    /**
     * Each branch casts o1 to its own input type, so passing the wrong type for the mode throws
     * ClassCastException.
     */
    override fun apply(o1: Any?): Any? {
        when (mode) {
            9 -> {
                val b1 = o1 as ImagePacket
                var rgbReader: SafeImageReader? = null
                try {
                    val format = b1.format
                    val data = b1.data
                    val rotation = b1.rotationDegrees
                    val bitmap: Bitmap
                    // Format 35 is the one the error path below names YUV; any format other than
                    // 35 or 256 is rejected.
                    if (format == 35) {
                        val frame = data as ImageFrame
                        // A 90 or 270 degree rotation swaps the output dimensions: a 640x480 frame
                        // at 90 degrees gets a 480x640 reader, while 0 or 180 keeps 640x480.
                        val swapped = rotation % 180 != 0
                        val width = if (swapped) frame.getHeight() else frame.getWidth()
                        val height = if (swapped) frame.getWidth() else frame.getHeight()
                        rgbReader = SafeImageReader(ImageReaders.createReader(width, height, 1, 2))
                        // The direct buffer holds 4 bytes for each pixel of the unrotated frame,
                        // so 640x480 needs 1228800 bytes.
                        val rgbFrame = ImageProcessingUtil.c(
                            frame,
                            rgbReader,
                            ByteBuffer.allocateDirect(frame.getWidth() * frame.getHeight() * 4),
                            rotation
                        )
                        // The source frame is closed as soon as c returns and before its result is
                        // checked, so a null result still leaves it closed.
                        frame.close()
                        if (rgbFrame == null) {
                            throw CaptureException("Can't covert YUV to RGB", null)
                        }
                        bitmap = Utils.toBitmap(rgbFrame)
                        rgbFrame.close()
                    } else {
                        if (format != 256) {
                            throw IllegalArgumentException("Invalid postview image format : " + b1.format)
                        }
                        val frame = data as ImageFrame
                        val source = Utils.toBitmap(frame)
                        frame.close()
                        val matrix = Matrix()
                        matrix.postRotate(rotation.toFloat())
                        bitmap = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
                    }
                    return bitmap
                } catch (e: UnsupportedOperationException) {
                    // Only UnsupportedOperationException is wrapped; the message names YUV for
                    // format 35 and JPEG for anything else.
                    val formatName = if (b1.format == 35) "YUV" else "JPEG"
                    throw CaptureException("Can't convert $formatName to bitmap", e)
                } finally {
                    // Runs on every exit, so the reader created on the 35 path is closed whether
                    // conversion succeeds or throws; on the 256 path it is still null.
                    rgbReader?.close()
                }
            }
            10 -> {
                val d = o1 as CaptureInput
                val b1 = d.image
                val a = d.request
                var exif: ExifData? = null
                // For JPEG input the whole plane 0 buffer is copied and parsed as EXIF. Rewinding
                // first makes the copy start at byte 0 whatever earlier reads did, and the second
                // rewind leaves the buffer at 0 for the next reader.
                if (Utils.isJpeg(b1.getFormat())) {
                    try {
                        val buffer = b1.getPlanes()[0].getBuffer()
                        (buffer as Buffer).rewind()
                        val bytes = ByteArray(buffer.capacity())
                        buffer.get(bytes)
                        val byteArrayInputStream = ByteArrayInputStream(bytes)
                        exif = ExifData(ExifReader(byteArrayInputStream))
                        (b1.getPlanes()[0].getBuffer() as Buffer).rewind()
                    } catch (e: IOException) {
                        throw CaptureException("Failed to extract EXIF data.", e)
                    }
                }

                // When the quirk is registered, the JPEG rotation handling is skipped and the
                // request values pass through below.
                if (QuirkRegistry.quirks.get(ImageCaptureRotationOptionQuirk::class.java) != null) {
                    // With this quirk the image keeps its original orientation.
                } else if (Utils.isJpeg(b1.getFormat())) {
                    Preconditions2.checkNotNull(exif, "JPEG image must have exif.")

                    val croppedSize = android.util.Size(b1.getWidth(), b1.getHeight())
                    // The remaining rotation is the requested one minus what EXIF records: request
                    // 90 with EXIF 90 gives 0 and keeps 640x480. Request 90 with EXIF 0 gives 90
                    // and yields 480x640. Request 0 with EXIF 90 gives -90, which within360 brings
                    // to 270, so it also swaps.
                    val rotationDegrees = a.rotationDegrees - exif!!.getRotation()
                    val resultingSize = if (RotationMath.is90or270(RotationMath.within360(rotationDegrees)))
                        android.util.Size(
                            croppedSize.height,
                            croppedSize.width
                        ) else croppedSize
                    val rotationMatrix = RotationMath.getRectToRect(
                        android.graphics.RectF(
                            0f,
                            0f,
                            croppedSize.width.toFloat(),
                            croppedSize.height.toFloat()
                        ),
                        android.graphics.RectF(
                            0f,
                            0f,
                            resultingSize.width.toFloat(),
                            resultingSize.height.toFloat()
                        ),
                        rotationDegrees,
                        false
                    )
                    val rectF = android.graphics.RectF(a.cropRect)
                    rotationMatrix.mapRect(rectF)
                    // Mapping through a rotation can leave left above right or top above bottom,
                    // so sort restores the order before round snaps the rectangle to whole pixels.
                    rectF.sort()
                    val resultingCropRect = android.graphics.Rect()
                    rectF.round(resultingCropRect)

                    // The packet's rotation is the EXIF rotation, while the remaining difference
                    // lives only in the size, crop rectangle and matrix.
                    val newExif = exif.getRotation()
                    val matrix = android.graphics.Matrix(a.sensorToBufferTransform)
                    matrix.postConcat(rotationMatrix)
                    // Camera-backed image info supplies its own capture result; any other info
                    // gets a fresh KnotConverter(10).
                    val newOwnerExecutor: CaptureResult =
                        if (b1.getImageInfo() is CameraImageInfo) (b1.getImageInfo() as CameraImageInfo).captureResult else KnotConverter(10)
                    val croppedFormat = b1.getFormat()
                    return ImagePacket(
                        b1,
                        exif,
                        croppedFormat,
                        resultingSize,
                        resultingCropRect,
                        newExif,
                        matrix,
                        newOwnerExecutor
                    )
                }

                // Reached with the quirk or for non-JPEG input: size, crop, rotation and transform
                // come from the image and request unchanged, but a JPEG must still have yielded
                // EXIF.
                val cropRect = a.cropRect
                val newOwnerExecutor: CaptureResult =
                    if (b1.getImageInfo() is CameraImageInfo) (b1.getImageInfo() as CameraImageInfo).captureResult else KnotConverter(10)

                val rotationDegrees = a.rotationDegrees
                val sensorToBufferTransformMatrix = a.sensorToBufferTransform
                val croppedSize = android.util.Size(b1.getWidth(), b1.getHeight())
                if (Utils.isJpeg(b1.getFormat())) {
                    Preconditions2.checkNotNull(exif, "JPEG image must have Exif.")
                }

                return ImagePacket(
                    b1,
                    exif,
                    b1.getFormat(),
                    croppedSize,
                    cropRect,
                    rotationDegrees,
                    sensorToBufferTransformMatrix,
                    newOwnerExecutor
                )
            }
            else -> {
                // Maps a wind speed to its Beaufort force.
                val value = Math.floor(o1 as Double)
                var result = value

                // Bands are inclusive whole-number ranges: 20 and 28 both give 4.0, and 118 and
                // above give 12.0. A fractional speed takes the band of its whole part, with no
                // unit conversion.
                if (value < 1)
                    result = 0.0
                else if (1 <= value && value <= 5)
                    result = 1.0
                else if (6 <= value && value <= 11)
                    result = 2.0
                else if (12 <= value && value <= 19)
                    result = 3.0
                else if (20 <= value && value <= 28)
                    result = 4.0
                else if (29 <= value && value <= 38)
                    result = 5.0
                else if (39 <= value && value <= 49)
                    result = 6.0
                else if (50 <= value && value <= 61)
                    result = 7.0
                else if (62 <= value && value <= 74)
                    result = 8.0
                else if (75 <= value && value <= 88)
                    result = 9.0
                else if (89 <= value && value <= 102)
                    result = 10.0
                else if (103 <= value && value <= 117)
                    result = 11.0
                else result = 12.0

                // Negative speeds fall in band 0 and infinite ones in band 12.
                return result
            }
        }
    }

    override fun cancel() {
    }

    override fun onBoundsChanged(left: Int, top: Int, right: Int, changed: Boolean) {
    }

    override fun close() {
    }

    /**
     * Each call returns a new empty LinkedHashSet, so callers never share one and iteration
     * follows insertion order.
     */
    override fun construct(): Any {
        return LinkedHashSet<Any?>()
    }

    /**
     * o1 must be a String; its text becomes a request body typed with RequestMediaTypes.DEFAULT.
     */
    override fun convert(o1: Any?): Any? {
        val s = o1 as String
        val a = RequestMediaTypes.DEFAULT
        return s.toRequestBody(a)
    }

    override fun isCachedValueEnabled(f: Float): Boolean {
        throw IllegalStateException("not implemented")
    }

    override fun getCurrentKeyframe(): AnimationKeyframe {
        throw IllegalStateException("not implemented")
    }

    /**
     * Collapses repeating runs of frames, keeping at most 10 copies of a run. map holds the index
     * where each frame was last examined. A frame seen before at distance d starts a repeat only
     * if the d frames from there equal the d frames from its earlier index. Example: A B repeated
     * 15 times (30 frames) keeps the first run plus 9 repeats, 20 frames.
     */
    override fun trimStackTrace(elements: Array<StackTraceElement>): Array<StackTraceElement> {
        val map = HashMap<StackTraceElement, Int>()
        val elements1 = arrayOfNulls<StackTraceElement>(elements.size)
        var repeatCount = 1
        var outIndex = 0
        var index = 0
        while (index < elements.size) {
            val element = elements[index]
            val previous = map[element]
            var last = index
            var repeated = false
            if (previous != null) {
                val distance = index - previous
                // The candidate repeat must fit before the end of the array, so a cycle cut short
                // by the end of the trace is copied frame by frame.
                if (index + distance <= elements.size) {
                    var offset = 0
                    while (offset < distance && elements[previous + offset] == elements[index + offset]) {
                        offset++
                    }
                    if (offset >= distance) {
                        // The run since the previous occurrence repeats; only the first repeats are kept.
                        if (repeatCount < 10) {
                            System.arraycopy(elements, index, elements1, outIndex, distance)
                            outIndex += distance
                            repeatCount++
                        }
                        last = index + distance - 1
                        repeated = true
                    }
                }
            }
            // A frame that does not start a repeat is always copied and resets the counter, so a
            // later cycle gets its own 10 copies.
            if (!repeated) {
                elements1[outIndex] = elements[index]
                outIndex++
                repeatCount = 1
            }
            map[element] = index
            index = last + 1
        }
        val elements2 = arrayOfNulls<StackTraceElement>(outIndex)
        System.arraycopy(elements1, 0, elements2, 0, outIndex)
        // When nothing was dropped the original array is returned rather than the copy; elements2
        // holds no nulls because only the outIndex filled slots were copied.
        if (outIndex < elements.size) {
            @Suppress("UNCHECKED_CAST")
            return elements2 as Array<StackTraceElement>
        }
        return elements
    }

    override fun isValueChanged(f: Float): Boolean {
        return false
    }

    /**
     * o1 must be a ParcelFileDescriptor; the extractor reads from its file descriptor, and the
     * descriptor is not closed here.
     */
    @Throws(IOException::class)
    override fun initializeExtractor(extractor: MediaExtractor, o1: Any?) {
        extractor.setDataSource((o1 as ParcelFileDescriptor).fileDescriptor)
    }

    /**
     * Together with isEmpty returning true and a start delay of 0.0, this reports a source with no
     * keyframes spanning the whole 0 to 1 progress range.
     */
    override fun getEndProgress(): Float {
        return 1.0f
    }

    override fun isEmpty(): Boolean {
        return true
    }

    override fun getStartDelayProgress(): Float {
        return 0.0f
    }

    override fun onResult(o1: Any?) {
    }

    override fun initializeRetriever(retriever: MediaMetadataRetriever, o1: Any?) {
        retriever.setDataSource((o1 as ParcelFileDescriptor).fileDescriptor)
    }

    override fun onScrolled(x: Int, y: Int, oldX: Int, oldY: Int) {
    }

    /**
     * Binds each of 15 System command names to a SystemCommandHandler holding this instance and a
     * distinct index from 0 to 14.
     */
    fun registerSystemHandlers() {
        Environment2.registerHandler("System.open_store", SystemCommandHandler(this, 6))
        Environment2.registerHandler("System.telephone", SystemCommandHandler(this, 7))
        Environment2.registerHandler("System.sms", SystemCommandHandler(this, 8))
        Environment2.registerHandler("System.vibrate", SystemCommandHandler(this, 9))
        Environment2.registerHandler("System.open_browser", SystemCommandHandler(this, 10))
        Environment2.registerHandler("System.mail", SystemCommandHandler(this, 11))
        Environment2.registerHandler("System.launch_app", SystemCommandHandler(this, 12))
        Environment2.registerHandler("System.create_calendar_event", SystemCommandHandler(this, 13))
        Environment2.registerHandler("System.social_post", SystemCommandHandler(this, 14))
        Environment2.registerHandler("System.make_in_app_purchase", SystemCommandHandler(this, 0))
        Environment2.registerHandler("System.close", SystemCommandHandler(this, 1))
        Environment2.registerHandler("System.expand", SystemCommandHandler(this, 2))
        Environment2.registerHandler("System.use_custom_close", SystemCommandHandler(this, 3))
        Environment2.registerHandler("System.set_orientation_properties", SystemCommandHandler(this, 4))
        Environment2.registerHandler("System.click_override", SystemCommandHandler(this, 5))
    }

    fun priorityFor(i: Int): Int {
        if (i == 7) {
            return 6
        }
        return 3
    }

    /**
     * Stores accessToken with the replacement text ACCESS_TOKEN_REMOVED in d; the inner block
     * locks the same instance again, which JVM monitors allow because they are reentrant.
     */
    fun redactAccessToken(accessToken: String) {
        synchronized(this) {
            com.facebook.v_2.h(LoggingBehavior.INCLUDE_ACCESS_TOKENS)
            synchronized(this) {
                com.facebook.internal.B_2.d.put(accessToken, "ACCESS_TOKEN_REMOVED")
            }
        }
    }
}
