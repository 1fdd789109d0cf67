/*
 * Implements many unrelated callback interfaces in one class, which is built with a fixed kind.
 * Only createSignature reads that kind. Most overrides return constant results or do nothing. A
 * few do real work: checking a JSON response status, adding window insets to view padding, looking
 * up crypto engines, picking an encoder by format ordinal, and forwarding camcorder profile
 * queries.
 */
package app.misc

import D2.ViewCompat
import D2.WindowInsetsCompat
import D8.PaddingState
import D8.Transformer
import android.media.CamcorderProfile
import android.view.View
import h0.DecodeRequest
import h0.Decoder2
import h0.ReleaseRequest
import i9.ViewportListener
import java.io.File
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.security.Signature
import java.util.EnumMap
import java.util.LinkedHashMap
import java.util.WeakHashMap
import javax.crypto.KeyAgreement
import m.FormatNames
import oc.AnalyticsSession
import oc.ResponseCodes
import oc.ResponseValidator
import org.json.JSONException
import org.json.JSONObject
import p3.DecodeBuffer
import q4.Resource
import q4.ViewportHint
import r6.FileRequest
import app.media3.MediaPipeline
import app.network.AdConfig2
import t0.Interceptor
import t0.ValueVector
import v6.Loader
import x3.PlaybackState
import z.EnumOrdinals
import z.Sink

class StubCallbacks(@JvmField val kind: Int) : EngineCallback, Decoder2, ViewportListener,
    nb.d_2, ResponseValidator,
    Resource, Transformer, Interceptor, Loader, PlaybackState, Sink {

    override fun handleEvent(event: FileRequest, metrics: MediaPipeline) {
    }

    override fun clear() {
    }

    override fun construct(): Any {
        // Each call returns a new, empty, insertion-ordered map, so callers never share an
        // instance.
        return LinkedHashMap<Any, Any>()
    }

    /**
     * Forwards straight to CamcorderProfile; hasProfile below lets callers check support for the
     * camera and quality first.
     */
    override fun getProfile(cameraId: Int, quality: Int)= CamcorderProfile.get(cameraId, quality)

    override fun pickLast(time: Long, cleartextPacket: ValueVector, desiredPacket: ValueVector, fallbackPacket: ValueVector): ValueVector {
        // Always yields fallbackPacket, whatever the time or the other two vectors.
        return fallbackPacket
    }

    override fun isOkResponse(response: AnalyticsSession, status: Int, body: String): Boolean {
        // The result is true only for HTTP 200 with a JSON object body whose "status" equals "ok"
        // in any case. For example, {"status":"OK"} passes. A missing key reads as "" and fails. A
        // body that is not JSON throws and yields false.
        return if (status == 200) {
            try {
                JSONObject(body).optString("status", "").equals("ok", ignoreCase = true)
            } catch (e: JSONException) {
                // Only reads the level; the parse failure is not reported
                val logLevel = ResponseCodes.logLevel
                false
            }
        } else {
            false
        }
    }

    override fun onCancel() {
    }

    override fun onFinish() {

    }

    override fun applyPaddingInsets(
        view: View,
        insets: WindowInsetsCompat,
        initialPadding: PaddingState
    ): WindowInsetsCompat {
        // initialPadding is changed in place, so calling this again with the same PaddingState
        // adds the insets a second time.
        initialPadding.bottom += insets.a()
        // Touches ViewCompat's shared state before the layout direction is read
        val viewMap: WeakHashMap<*, *> = ViewCompat.a
        val rtl = view.layoutDirection == View.LAYOUT_DIRECTION_RTL
        val systembar = insets.b()
        val cutout = insets.c()

        // In RTL the cutout inset goes to left and the system-bar inset to right, and LTR is the
        // reverse. Example: LTR, systembar 24, cutout 40 gives left += 24, right += 40.
        // setPaddingRelative then uses left as start and right as end.
        initialPadding.left += if (rtl) cutout else systembar
        initialPadding.right += if (!rtl) cutout else systembar

        // Apply **initial + inset padding**
        view.setPaddingRelative(
            initialPadding.left,
            initialPadding.top,
            initialPadding.right,
            initialPadding.bottom
        )

        // Return insets unchanged
        return insets
    }


    /**
     * Reports ready unconditionally, with no delay from getDelay.
     */
    override fun isReady(): Boolean {
        return true
    }

    override fun getDelay(time: Long): Int {
        return 0
    }

    /**
     * No request is ever given a cache file.
     */
    override fun getCacheFile(event: FileRequest): File? {
        return null
    }


    override fun onCompleted(type: DecodeRequest) {
    }

    override fun hasProfile(cameraId: Int, quality: Int)= CamcorderProfile.hasProfile(cameraId, quality)

    override fun decodeBuffer(
        format: AdConfig2,
        output: DecodeBuffer,
        remainderSize: Int
    ): Int {
        // Writes no decoded data; it only sets the flags to 4 and returns -4, whatever the format
        // or remainderSize.
        output.flags = 4
        return -4
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun createSignature(algorithm: String, p: Provider?): Any {
        // Kind 2 yields a KeyAgreement, any other kind a Signature, for the algorithm asked for; a
        // null provider falls back to the default provider lookup.
        return when (kind) {
            2 -> if(p == null) KeyAgreement.getInstance(algorithm) else KeyAgreement.getInstance(algorithm,p )
            else -> if(p == null) Signature.getInstance(algorithm) else Signature.getInstance(algorithm,p )
        }
    }


    override fun onRelease(type: ReleaseRequest) {
    }

    override fun selectBetween(time: Long, a: ValueVector, b: ValueVector, c: ValueVector): ValueVector {
        val frameUs = 0 * 1000000L
        // Since frameUs is 0, a negative time selects a, and zero or later selects b.
        return if (time < frameUs) a else b
    }

    override fun getFlags(): Int {
        return 0
    }

    override fun onMessage(messages: apptentive.com.android.feedback.messagecenter.view.d_2) {

    }

    override fun u(input: String, codec: Int, metadata: EnumMap<*, *>): qb.b {
        // The codec is mapped to an ordinal, and each supported ordinal builds a new encoder.
        // Ordinals 9, 12, 13 and any value outside the listed cases throw, naming the format.
        val encoder: nb.d_2 = when (EnumOrdinals.ordinalOf(codec)) {
            0 -> e_2(7)
            1 -> ub.b()
            2 -> ub.g_2(2)
            3 -> ub.g_2(3)
            4 -> ub.g_2(1)
            5 -> fa.o_2()
            6 -> ub.f_2(1)
            7 -> ub.f_2(0)
            8 -> ub.g_2(0)
            10 -> fa.i_2()
            11 -> g_2()
            14 -> We.c_2(26)
            15 -> ub.f_2(2)
            else -> throw IllegalArgumentException("No encoder available for format ${FormatNames.nameOf(codec)}")
        }
        // The same input, codec and metadata are passed to the chosen encoder, and its result is
        // returned as is.
        return encoder.u(input, codec, metadata)
    }

    override fun getMode(): Int {
        return 0
    }

    override fun updateViewportHint(
        viewportHint: ViewportHint
    ) {

    }
}
