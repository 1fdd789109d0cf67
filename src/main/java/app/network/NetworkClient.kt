package app.network

import accessibility.AccessibilityActions
import actions.AccessibilityActionItem
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import bits.BitReader
import collections.ImmutableItems
import collections.RegularItems
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.firebase_auth_api.zzadr
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.recaptcha.RecaptchaAction
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.s_2
import coroutines.CoroutineLaunchers
import cues.CueData
import app.map.CaptionDialogFragment
import errors.NoNetworkException
import executors.CallbackExecutor
import executors.DelayedExecutor
import executors.HandlerCallbackExecutor
import http.ApiResponse
import http.ClientErrorException
import http.HttpClient
import http.HttpHeaders
import http.HttpLoggingInterceptor
import http.HttpRequest
import http.HttpResponse
import http.RetryTask
import http.ServerErrorException
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.util.concurrent.LinkedBlockingDeque
import java.util.zip.GZIPInputStream
import java.util.zip.Inflater
import kotlin.coroutines.CoroutineContext
import kotlin.math.min
import kotlin.math.pow
import kotlin.random.Random
import lifecycle.SendMessagesTask
import app.sort.LoadingDialog
import media.ByteReader
import media.Consumer
import media.MediaUtil
import motion.DecayAnimationSpec
import motion.PageBackCommand
import netinfo.NetworkEnvironment
import paging.PageForwardCommand
import posting.PostCallback
import recaptcha.RecaptchaFallback
import spline.FlingSpline
import spline.SplineConstants
import streams.StreamUtils
import subtitle.CueParser
import subtitle.OutputOptions
import subtitle.TimedCues
import tasks.AuthContinuation
import timing.TimeConversions
import vectors.AnimationVector
import vobsub.SubpictureState

class NetworkClient : PostCallback, CueParser, Continuation<Any?, Any?>, HttpClient {

    /**
     * Meaning depends on the method: NetworkEnvironment for requests, DecayAnimationSpec for
     * flings, ByteReader for parsing, CoroutineContext for message dispatch, PageForwardCommand
     * for accessibility, an s_2 value in post callbacks, RecaptchaAction in then, or the root
     * LinearLayout from inflate.
     */
    @JvmField
    var owner: Any? = null

    /**
     * DelayedExecutor for retries, a second ByteReader that receives inflated data in parse,
     * PageBackCommand, CaptionDialogFragment in post callbacks, FirebaseAuth in then, or the
     * ProgressBar from inflate.
     */
    @JvmField
    var listener: Any? = null

    /**
     * HandlerCallbackExecutor for delivering results, the cached velocity vector, the
     * SubpictureState reused across parse calls, the LinkedBlockingDeque of pending messages,
     * LoadingDialog, the provider string in then, or the RecyclerView from inflate.
     */
    @JvmField
    var buffer: Any? = null

    /**
     * HttpLoggingInterceptor, the cached target vector, the cached Inflater, the ViewPager2, a
     * View whose context shows toasts, the AuthContinuation in then, or the Toolbar from inflate.
     */
    @JvmField
    var target: Any? = null

    /**
     * Used for fling calculations; only owner is set, and advanceTarget and advanceVelocity fill
     * target and buffer lazily on their first call.
     */
    constructor(owner: DecayAnimationSpec) {
        this.owner = owner
    }

    constructor(
        owner: Any?,
        listener: Any?,
        buffer: Any?,
        target: Any?
    ) {
        this.owner = owner
        this.listener = listener
        this.buffer = buffer
        this.target = target
    }

    constructor()

    /**
     * Make a [HttpRequest]
     *
     * @return the response, or null if the request should be retried
     */
    @Throws(IOException::class, ClientErrorException::class, ServerErrorException::class)
    fun performRequest(request: HttpRequest): ApiResponse? {
        // owner must be a NetworkEnvironment and target an HttpLoggingInterceptor; the device
        // counts as online only when the active network reports NET_CAPABILITY_VALIDATED, so a
        // connected but unvalidated network takes the offline branch.
        val context = (owner as NetworkEnvironment).context
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val connectionAvailable: Boolean = connectivityManager.activeNetwork?.let { network ->
            connectivityManager.getNetworkCapabilities(network)?.run {
                hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            }
        } ?: false
        if (!connectionAvailable) {
            // Offline, the null code becomes -1 in shouldRetry, so null is returned for a retry
            // while attempts is below 5; once attempts reaches 5, NoNetworkException is thrown
            // instead.
            if (!shouldRetry(request, null)) {
                throw NoNetworkException()
            }
        } else {
            val httpClient = target as HttpLoggingInterceptor
            // The request reaches the interceptor before sending; the response reaches it only
            // after the connection is closed and only if reading succeeded, since an exception
            // inside the try leaves this method before that call.
            httpClient.intercept(request)
            // Start time for latency, which is measured until the body stream is ready, before the
            // body bytes are read.
            val before = System.currentTimeMillis()
            var responseCode = -1
            // Declared outside the try so they are readable after finally; any failure inside the
            // try throws past the code that uses them, so they are always assigned when read.
            lateinit var responseMessage: String
            lateinit var responseHeaders: HttpHeaders
            var latency = -1.0
            lateinit var responseData: ByteArray
            lateinit var response: HttpResponse
            val connection =
                (request.url.openConnection() as HttpURLConnection).apply {
                    // Redirect handling follows HttpURLConnection's process-wide default, and
                    // caching is off so every retry reaches the server.
                    instanceFollowRedirects = HttpURLConnection.getFollowRedirects()
                    connectTimeout = TimeConversions.toMillis(60.0).toInt()
                    readTimeout = TimeConversions.toMillis(60.0).toInt()
                    useCaches = false
                    doInput = true
                }

            try {
                var inputStream: InputStream

                // Headers are set before the body is written, because HttpURLConnection rejects
                // setRequestProperty once the connection is open, which getting outputStream
                // causes.
                for (header in request.headers) {
                    connection.setRequestProperty(header.name, header.value)
                }

                connection.requestMethod = request.method.toString()

                val requestBody = request.body
                if (requestBody != null) {
                    // The body's Content-Type is set after the request's own headers, so it
                    // replaces any Content-Type given there.
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", requestBody.contentType)
                    requestBody.writeTo(connection.outputStream)
                }

                // Reading responseCode sends the request; -1 means the reply could not be read as
                // HTTP, and it becomes an IOException that executeWithRetry hands to the callback
                // rather than a retry.
                responseCode = connection.responseCode
                if (responseCode == -1) {
                    throw IOException("Could not retrieve response code from the connection.")
                }
                responseMessage = connection.responseMessage
                responseHeaders = NetworkEnvironment.readHeaders(connection)

                // For status codes of 400 and above getInputStream throws, so the body comes from
                // errorStream instead, or from an empty stream when there is none, keeping
                // responseData non-null for the error message.
                try {
                    inputStream = connection.inputStream
                } catch (e: IOException) {
                    inputStream = connection.errorStream ?: ByteArrayInputStream(ByteArray(0))
                }

                // The header values form a list and contains checks whole elements, so only an
                // element equal to gzip triggers decompression; a single value like "gzip, br" is
                // not matched.
                val contentEncoding = connection.headerFields["Content-Encoding"]
                if (contentEncoding != null && contentEncoding.contains("gzip")) {
                    inputStream = GZIPInputStream(inputStream)
                }

                // Latency in seconds: elapsed milliseconds times 0.001, e.g. 250 ms gives 0.25.
                latency = 0.001 * (System.currentTimeMillis() - before)
                responseData = StreamUtils.readBytes(inputStream)
                response =
                    HttpResponse(responseCode, responseMessage, responseData, responseHeaders, latency)
                // If readBytes throws, the stream is not closed here, but disconnect in finally
                // still releases the connection.
                inputStream.close()
            } finally {
                connection.disconnect()
            }

            httpClient.intercept(response)

            // Only 2xx bodies are parsed by the request's responseReader; other codes go to
            // shouldRetry. A 404 is never retried and throws ClientErrorException at once, while a
            // 500 returns null until attempts reaches 5 and then throws ServerErrorException;
            // codes outside 200..499, such as an unfollowed 3xx, take that server-error path as
            // well.
            if (responseCode in 200..299) {
                val payload = request.responseReader.read(response)
                return ApiResponse(responseCode, responseMessage, payload, responseHeaders, latency)
            } else if (!shouldRetry(request, responseCode)) {
                val body = String(responseData, kotlin.text.b.b)
                if (responseCode in 400..499) {
                    throw ClientErrorException(responseCode, responseMessage, body)
                } else {
                    throw ServerErrorException(responseCode, responseMessage, body)
                }
            }
        }

        // Reached after a retryable failure or when offline with attempts left; executeWithRetry
        // reads null as the signal to schedule another try.
        return null
    }

    /**
     * Determine if a request should be retried
     *
     * @param request the [HttpRequest] to be possibly retried
     * @param responseCode the [Int] HTTP response code
     */
    fun shouldRetry(request: HttpRequest, responseCode: Int?): Boolean {
        // A missing code counts as -1, which is not a client error, so only the attempts limit
        // applies. Examples: (404, 0) gives false, (503, 4) true, (503, 5) false, (null, 2) true.
        val responseCode = responseCode ?: -1
        if (responseCode !in 400..499 && request.attempts < 5) {
            return true
        }
        return false
    }

    /**
     * Moves each component of the initial value by the fling distance that its velocity
     * component covers, and returns the resulting target vector.
     */
    fun advanceTarget(
        targetVector: AnimationVector,
        finalTarget: AnimationVector
    ): AnimationVector {
        // The result vector is created once, from targetVector via newVector, and overwritten on
        // every call, so a vector returned earlier changes when this runs again.
        if (target == null) {
            target = targetVector.newVector()
        }
        val tv = target as AnimationVector

        // The loop runs over the cached vector's size, so targetVector and finalTarget need at
        // least that many components.
        for (i in 0 until tv.size()) {
            val vector = target as AnimationVector
            val targetComponent = targetVector.get(i)
            val finalTargetComponent = finalTarget.get(i)
            // Per component, distance = friction * coefficient * exp(rate / (rate - 1) *
            // deceleration), where deceleration comes from splineDeceleration of finalTarget's
            // component; that component's sign gives the direction, and targetVector's component
            // is the starting point.
            val calculator = (owner as DecayAnimationSpec).flingCalculator
            val deceleration = calculator.splineDeceleration(finalTargetComponent)
            val rate = SplineConstants.DECELERATION_RATE
            val friction = calculator.friction * calculator.coefficient
            val distance = (Math.exp(rate / (rate - 1.0) * deceleration) * friction).toFloat()
            // A zero component in finalTarget has signum 0, so that output component equals
            // targetVector's component unchanged.
            vector.set(Math.signum(finalTargetComponent) * distance + targetComponent, i)
        }

        return target as AnimationVector
    }

    /**
     * @return the velocity vector after the given play time (in nanoseconds), computed per
     * component from the fling of that component's initial velocity.
     */
    fun advanceVelocity(
        startTime: Long,
        velocityVector: AnimationVector,
        targetVector: AnimationVector,
    ): AnimationVector {
        // buffer caches the output vector the same way target does in advanceTarget, so it must be
        // null or already an AnimationVector when this is called.
        if (buffer == null) {
            buffer = velocityVector.newVector()
        }
        val vv = buffer as AnimationVector

        for (i in 0 until vv.size()) {
            val vector = buffer as AnimationVector
            val targetComponent = targetVector.get(i)
            val decaySpec = owner as DecayAnimationSpec
            // startTime is in nanoseconds; dividing by 1,000,000 gives milliseconds, e.g.
            // 250,000,000 ns becomes 250 ms.
            val playTimeMillis = startTime / 1000000L
            val info = decaySpec.flingCalculator.flingInfo(targetComponent)
            val duration = info.duration
            // Progress is play time divided by the fling duration in ms, e.g. 250 ms of a 1000 ms
            // fling gives 0.25; a zero duration uses 1.0, the end of the spline.
            val result = FlingSpline.flingPosition(
                if (duration > 0L) playTimeMillis.toFloat() / duration else 1.0f
            )
            // Velocity is the spline's velocity coefficient times distance over duration,
            // multiplied by 1000 to turn a per-millisecond rate into a per-second one, with the
            // sign of the initial velocity.
            vector.set(
                Math.signum(info.initialVelocity) * result.velocityCoefficient * info.distance / duration * 1000.0f,
                i
            )
        }

        return buffer as AnimationVector
    }

    override fun parse(
        array: ByteArray,
        start: Int,
        length: Int,
        flags: OutputOptions,
        output: Consumer<TimedCues>
    ) {
        // owner is a ByteReader reused for each packet: it is reset to read array up to start +
        // length and positioned at start, so positions compared below are offsets into array.
        val input = owner as ByteReader
        input.reset(start + length, array)
        input.setPosition(start)
        // The Inflater is created once and kept in target for later packets.
        if (target == null) {
            target = Inflater()
        }
        val inflater = target as Inflater
        // 0x78 marks zlib-compressed data
        if (input.bytesLeft() > 0 && (input.data[input.position].toInt() and 0xff) == 120) {
            // When inflation succeeds, owner is switched to the inflated bytes held by listener's
            // reader; when it fails, the raw bytes are parsed as they are.
            val inflated = listener as ByteReader
            if (MediaUtil.inflate(input, inflated, inflater)) {
                input.reset(inflated.limit, inflated.data)
            }
        }
        val bitmapFactoryFlipped = buffer as SubpictureState
        // Per-packet fields of the SubpictureState in buffer are cleared first, so colors,
        // bounding box and field offsets from an earlier packet never carry over; palette and
        // plane size are kept.
        bitmapFactoryFlipped.hasColors = false
        var cue: CueData? = null
        bitmapFactoryFlipped.boundingBox = null
        bitmapFactoryFlipped.firstFieldOffset = -1
        bitmapFactoryFlipped.secondFieldOffset = -1
        val remainingBytes = input.bytesLeft()

        // The first two bytes must equal the bytes left before reading them, e.g. a 1200-byte
        // packet starts with 1200; otherwise no cue is built and an empty cue list is still
        // emitted.
        if (remainingBytes >= 2 && input.readUnsignedShort() == remainingBytes) {
            val palette = bitmapFactoryFlipped.palette
            // Commands are read only when a palette is present: the reader skips ahead by the next
            // short minus 2, then reads the offset at which the command loop must stop.
            if (palette != null && bitmapFactoryFlipped.hasPalette) {
                input.skipBytes(input.readUnsignedShort() - 2)
                val nextCueHeaderIndex = input.readUnsignedShort()
                // Control commands; an unknown or truncated command ends the sequence.
                program@ while (input.position < nextCueHeaderIndex && input.bytesLeft() > 0) {
                    val command = input.readUnsignedByte()
                    val colorizedBitmaps = bitmapFactoryFlipped.colors
                    // Commands 0 to 2 take no arguments and are passed over; 3 sets four colors
                    // from the palette, 4 sets their alpha and requires 3 first, 5 gives the
                    // bounding box, and 6 gives the two field offsets.
                    when (command) {
                        0, 1, 2 -> {
                        }
                        3 -> {
                            if (input.bytesLeft() < 2) {
                                break@program
                            }
                            val first = input.readUnsignedByte()
                            val second = input.readUnsignedByte()
                            // Each nibble indexes the palette, starting with the high nibble of
                            // the first byte for slot 3; e.g. bytes 0x21 and 0x43 fill slots 3, 2,
                            // 1, 0 with palette entries 2, 1, 4, 3.
                            colorizedBitmaps[3] = SubpictureState.paletteColor(first shr 4, palette)
                            colorizedBitmaps[2] = SubpictureState.paletteColor(first and 0xf, palette)
                            colorizedBitmaps[1] = SubpictureState.paletteColor(second shr 4, palette)
                            colorizedBitmaps[0] = SubpictureState.paletteColor(second and 0xf, palette)
                            bitmapFactoryFlipped.hasColors = true
                        }
                        4 -> {
                            if (input.bytesLeft() < 2 || !bitmapFactoryFlipped.hasColors) {
                                break@program
                            }
                            val first = input.readUnsignedByte()
                            val second = input.readUnsignedByte()
                            // Alpha nibbles use the same slot order as command 3 and modify the
                            // colors it set, which is why command 4 ends the loop when no colors
                            // are set yet.
                            colorizedBitmaps[3] = SubpictureState.withAlpha(colorizedBitmaps[3], first shr 4)
                            colorizedBitmaps[2] = SubpictureState.withAlpha(colorizedBitmaps[2], first and 0xf)
                            colorizedBitmaps[1] = SubpictureState.withAlpha(colorizedBitmaps[1], second shr 4)
                            colorizedBitmaps[0] = SubpictureState.withAlpha(colorizedBitmaps[0], second and 0xf)
                        }
                        5 -> {
                            if (input.bytesLeft() < 6) {
                                break@program
                            }
                            val byte1 = input.readUnsignedByte()
                            val byte2 = input.readUnsignedByte()
                            val byte3 = input.readUnsignedByte()
                            val byte4 = input.readUnsignedByte()
                            val byte5 = input.readUnsignedByte()
                            val byte6 = input.readUnsignedByte()
                            // Each coordinate is 12 bits spread over three bytes, with 1 added to
                            // right and bottom; e.g. bytes 0x00, 0xA0, 0x0F give left 10 and right
                            // 0x00F + 1 = 16, a width of 6.
                            bitmapFactoryFlipped.boundingBox = Rect(
                                byte1 shl 4 or (byte2 shr 4),
                                byte4 shl 4 or (byte5 shr 4),
                                ((byte2 and 0xf) shl 8 or byte3) + 1,
                                ((byte5 and 0xf) shl 8 or byte6) + 1
                            )
                        }
                        6 -> {
                            if (input.bytesLeft() < 4) {
                                break@program
                            }
                            bitmapFactoryFlipped.firstFieldOffset = input.readUnsignedShort()
                            bitmapFactoryFlipped.secondFieldOffset = input.readUnsignedShort()
                        }
                        else -> break@program
                    }
                }
            }

            // A cue is built only with colors, both field offsets and a bounding box of at least
            // 2x2; otherwise cue stays null and an empty list is emitted.
            if (bitmapFactoryFlipped.palette != null && bitmapFactoryFlipped.hasPalette && bitmapFactoryFlipped.hasColors) {
                val rect = bitmapFactoryFlipped.boundingBox
                if (rect != null && bitmapFactoryFlipped.firstFieldOffset != -1 &&
                    bitmapFactoryFlipped.secondFieldOffset != -1 && rect.width() >= 2 && rect.height() >= 2
                ) {
                    val pixels = IntArray(rect.height() * rect.width())
                    val colorizer = BitReader()

                    // Both fields decode into one pixel array of width * height entries, each
                    // starting from its own offset in the reader.
                    input.setPosition(bitmapFactoryFlipped.firstFieldOffset)
                    colorizer.reset(input)
                    bitmapFactoryFlipped.decodeRle(colorizer, true, rect, pixels)
                    input.setPosition(bitmapFactoryFlipped.secondFieldOffset)
                    colorizer.reset(input)
                    bitmapFactoryFlipped.decodeRle(colorizer, false, rect, pixels)

                    val colorizedBitmap = Bitmap.createBitmap(
                        pixels,
                        rect.width(),
                        rect.height(),
                        Bitmap.Config.ARGB_8888
                    )
                    // Position, line, size and height are fractions of the plane dimensions, e.g.
                    // left 180 on a 720-wide plane gives position 0.25.
                    val position = rect.left.toFloat() / bitmapFactoryFlipped.planeWidth
                    val line = rect.top.toFloat() / bitmapFactoryFlipped.planeHeight
                    val size = rect.width().toFloat() / bitmapFactoryFlipped.planeWidth
                    val bitmapHeight = rect.height().toFloat() / bitmapFactoryFlipped.planeHeight

                    cue = CueData(
                        null, null, null, colorizedBitmap, line, 0, 0, position, 0,
                        Int.MIN_VALUE, -3.4028235E38f, size, bitmapHeight,
                        false, -16777216, Int.MIN_VALUE, 0.0f
                    )
                }
            }
        }

        val cues = if (cue != null) ImmutableItems.of(cue) else RegularItems.EMPTY
        // Each call that finishes emits exactly one TimedCues, holding one cue or none, with fixed
        // timing arguments.
        output.accept(TimedCues(cues, -9223372036854775807L, 5000000L))
    }

    companion object {
        @JvmStatic
        fun inflate(
            inflater: LayoutInflater, container: ViewGroup?
        ): NetworkClient {
            // Views are looked up in the order loadingHistory, lists, toolbar; missingId follows
            // the first one not found so the exception names it. On success the root, progress
            // bar, list and toolbar become owner, listener, buffer and target.
            val root = inflater.inflate(R.layout.fragment_network_test, container, false)
            var missingId = R.id.loadingHistory
            val loadingHistory = ViewFinder.findChild(R.id.loadingHistory, root) as ProgressBar?
            if (loadingHistory != null) {
                missingId = R.id.lists
                val lists = ViewFinder.findChild(R.id.lists, root) as RecyclerView?
                if (lists != null) {
                    missingId = R.id.toolbar
                    val toolbar = ViewFinder.findChild(R.id.toolbar, root) as Toolbar?
                    if (toolbar != null) {
                        return NetworkClient(root as LinearLayout, loadingHistory, lists, toolbar)
                    }
                }
            }
            val resourceName = root.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: ".plus(resourceName))
        }

        /**
         * Executes the HTTP request provided by [httpRequest] and reports the result, or the
         * exception that ended it, via the [callback] lambda.
         *
         * This is where we perform exponential backoff for unsuccessful requests.
         *
         * @param httpRequest the request to execute
         * @param callback a lambda that receives the result of the [httpRequest]
         */
        @JvmStatic
        fun executeWithRetry(network: NetworkClient, httpRequest: HttpRequest, callback: (Any?) -> Unit) {
            // buffer must be a HandlerCallbackExecutor, target the interceptor and listener a
            // DelayedExecutor; both results and exceptions reach callback through the buffer
            // executor.
            val queue = network.buffer as CallbackExecutor
            // Any exception from the request, including NoNetworkException and the HTTP error
            // exceptions, is passed to callback as its argument instead of propagating.
            try {
                val result = network.performRequest(httpRequest)
                if (result != null) {
                    (queue as HandlerCallbackExecutor).execute { callback(result) }
                    return
                }
                // The base delay is 10 * 2^attempts, capped at 600 and halved, then scaled by a
                // random factor in [1, 2); e.g. attempts 2 gives 20, so the delay lies between 20
                // and 40.
                val retryDelay = min(600.0, 2.0.pow(httpRequest.attempts) * 10.0) / 2
                val delay = (Random.nextDouble() + 1.0) * retryDelay
                (network.target as HttpLoggingInterceptor).retry(httpRequest, delay)
                // The RetryTask carries the same request, client and callback, so running it
                // repeats this cycle after the delay.
                val pendingTask = RetryTask(httpRequest, network, callback)
                (network.listener as DelayedExecutor).execute(delay, pendingTask)
            } catch (e: Exception) {
                (queue as HandlerCallbackExecutor).execute { callback(e) }
            }
        }

        /**
         * Among messages whose what equals type, returns the one with the largest when, or null if
         * none match; on a tie the earliest in queue order wins.
         */
        @JvmStatic
        fun findLatestMessage(network: NetworkClient, queue: ArrayList<Message>, type: Int): Message? {
            return queue.filter { message ->
                message.what == type
            }.maxByOrNull { message ->
                message.`when`
            }
        }
    }

    /**
     * buffer must be a LinkedBlockingDeque; offer does not block, so when the deque is at capacity
     * the message is logged and dropped.
     */
    fun enqueueMessage(newMessage: Message) {
        val queue = buffer as LinkedBlockingDeque<Message>
        val isQueued = queue.offer(newMessage)
        if (isQueued) {
            Log.d(
                "SessionLifecycleClient",
                "Queued message ${newMessage.what}. Queue size ${queue.size}"
            )
        } else {
            Log.d(
                "SessionLifecycleClient",
                "Failed to enqueue message ${newMessage.what}. Dropping."
            )
        }
    }

    /**
     * Queued messages are drained first and the new one is appended last, so all are handed over
     * in arrival order as one SendMessagesTask on a scope built from owner, leaving the queue
     * empty.
     */
    fun dispatchMessage(messageType: Int) {
        val messages = ArrayList<Message>()
        (buffer as LinkedBlockingDeque<Message>).drainTo(messages)
        val message = Message.obtain(null, messageType, 0, 0)
        messages.add(message)
        CoroutineLaunchers.launch(
            CoroutineLaunchers.createScope(owner as CoroutineContext),
            null,
            null,
            SendMessagesTask(this, messages, null),
            3
        )
    }

    /**
     * All four page actions are removed first and re-added only where paging is possible, so no
     * stale action remains; they are added only when the adapter has items and viewPager2.r is
     * true.
     */
    fun setupAccessibilityActions() {
        val viewPager2 = target as ViewPager2
        AccessibilityActions.removeAction(android.R.id.accessibilityActionPageLeft, viewPager2)
        AccessibilityActions.notifyStateChanged(0, viewPager2)
        AccessibilityActions.removeAction(android.R.id.accessibilityActionPageRight, viewPager2)
        AccessibilityActions.notifyStateChanged(0, viewPager2)
        AccessibilityActions.removeAction(android.R.id.accessibilityActionPageUp, viewPager2)
        AccessibilityActions.notifyStateChanged(0, viewPager2)
        AccessibilityActions.removeAction(android.R.id.accessibilityActionPageDown, viewPager2)
        AccessibilityActions.notifyStateChanged(0, viewPager2)
        val adapter = viewPager2.adapter
        if (adapter != null) {
            val itemCount = adapter.itemCount
            if (itemCount != 0 && viewPager2.r) {
                val orientation = viewPager2.orientation
                val backCommand = listener as PageBackCommand
                val forwardCommand = owner as PageForwardCommand
                // Horizontal pagers map forward to page right, or to page left when the layout
                // direction is 1 (right to left); vertical pagers use page down and page up.
                if (orientation == RecyclerView.HORIZONTAL) {
                    val isRtl = viewPager2.g.b.layoutDirection == 1
                    val forwardAction = if (isRtl) android.R.id.accessibilityActionPageLeft else android.R.id.accessibilityActionPageRight
                    val backAction = if (isRtl) android.R.id.accessibilityActionPageRight else android.R.id.accessibilityActionPageLeft
                    // Forward is added only when viewPager2.d is below itemCount - 1 and back only
                    // when it is above 0; e.g. with 3 items and d at 2, only back is added.
                    if (viewPager2.d < itemCount - 1) AccessibilityActions.replaceAction(viewPager2, AccessibilityActionItem(forwardAction, null as String?), forwardCommand)
                    if (viewPager2.d > 0) AccessibilityActions.replaceAction(viewPager2, AccessibilityActionItem(backAction, null as String?), backCommand)
                } else {
                    if (viewPager2.d < itemCount - 1) AccessibilityActions.replaceAction(viewPager2, AccessibilityActionItem(android.R.id.accessibilityActionPageDown, null as String?), forwardCommand)
                    if (viewPager2.d > 0) AccessibilityActions.replaceAction(viewPager2, AccessibilityActionItem(android.R.id.accessibilityActionPageUp, null as String?), backCommand)
                }
            }
        }
    }

    /**
     * Hides the progress bar, makes the dialog cancelable again, hides the loading dialog and
     * re-enables both buttons at full opacity, then shows a long toast with the error message, or
     * unknown_error when the error or its message is null.
     */
    override fun onFailure(error: Throwable?) {
        val binding = owner as s_2
        (binding.d as ProgressBar).visibility = View.GONE
        val dialog = listener as CaptionDialogFragment
        dialog.setCancelable(true)
        (buffer as LoadingDialog).hide()
        (binding.b_3 as Button).isEnabled = true
        (binding.b_3 as Button).alpha = 1.0f
        (binding.a as Button).isEnabled = true
        (binding.a as Button).alpha = 1.0f
        val applicationContext = (target as View).context.applicationContext
        val message = error?.message ?: dialog.getString(R.string.unknown_error)
        Toast.makeText(
            applicationContext,
            message,
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * Unlike onFailure, the buttons are left as they are; the dialog gets resultCode -1 and is
     * dismissed.
     */
    override fun onSuccess(postId: String) {
        val binding = owner as s_2
        (binding.d as ProgressBar).visibility = View.GONE
        val dialog = listener as CaptionDialogFragment
        dialog.setCancelable(true)
        (buffer as LoadingDialog).hide()
        dialog.resultCode = -1
        dialog.dismiss()
    }

    /**
     * owner is the RecaptchaAction, listener FirebaseAuth, buffer the provider string, which may
     * be null, and target the continuation. A successful task passes its result through unchanged.
     */
    override fun then(task: Task<Any?>): Any? {
        val recaptchaAction = owner as RecaptchaAction
        val firebaseAuth = listener as FirebaseAuth
        val provider = buffer as String?
        val continuation = target as AuthContinuation
        if (task.isSuccessful) {
            return Tasks.forResult(task.result)
        }
        // checkNotNull throws if a failed task carries no exception.
        val exception = Preconditions.checkNotNull(task.exception)
        // Only when zzadr.zzd(exception) is true does the recaptcha verifier flow run; every other
        // failure is logged and returned as a failed task.
        if (zzadr.zzd(exception)) {
            if (Log.isLoggable("RecaptchaCallWrapper", Log.INFO)) {
                Log.i(
                    "RecaptchaCallWrapper",
                    "Falling back to recaptcha enterprise flow for action ".plus(recaptchaAction.toString())
                )
            }
            // The RecaptchaFallback is created only when firebaseAuth.n() returns null, and its
            // assignment is made while holding the firebaseAuth monitor; the null check itself
            // runs outside that lock.
            if (firebaseAuth.n() == null) {
                val recaptchaEnterprise = RecaptchaFallback(firebaseAuth.a, firebaseAuth)
                synchronized(firebaseAuth) { firebaseAuth.l = recaptchaEnterprise }
            }
            val verifier = firebaseAuth.n()
            // The verification task is chained first through the same continuation, then through a
            // second stage built from the same provider, verifier, action and continuation.
            val executeRecaptchaTask = verifier.verify(provider, java.lang.Boolean.FALSE, recaptchaAction)
            return executeRecaptchaTask.continueWithTask(continuation)
                .continueWithTask(s_2(provider, verifier, recaptchaAction, continuation))
        }
        Log.e(
            "RecaptchaCallWrapper",
            "Initial task failed for action ".plus(recaptchaAction)
                .plus("with exception - ").plus(exception.message)
        )
        // The returned task fails with the original exception, unchanged.
        return Tasks.forException<Any?>(exception)
    }
}
