/*
 * Holds two untyped fields whose meaning depends on which constructor built the object. Built from
 * bytes and a content type string, it acts as HTTP content that can write and log its body. Built
 * from a SourceLoader and a LoadRequest, it is a fetch callback that reports results only for the
 * loader's current request. The other constructors just store their arguments, except the registry
 * one, which also creates a state source. Calling a method that belongs to a different
 * constructor's use fails on a cast.
 */
package request

import android.content.Context
import android.os.Build
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.LinearLayout
import app.pager.AdImageView
import app.pager.PagerItem
import app.pager.Resource
import camera.CameraRegistry
import camerastate.CameraStateInfo
import com.bumptech.glide.load.data.DataFetcher
import engine.SourceLoader
import http.HttpContent
import model.LoadRequest
import observable.LiveDataSource
import observable.ObservableSource
import java.io.OutputStream
import java.util.ArrayList
import java.util.Base64

class RequestBody : DataFetcher.DataCallback<Any>, HttpContent {

    @JvmField
    val body: Any?

    @JvmField
    var contentType: Any? = null

    constructor(item: PagerItem, image: AdImageView, resource: Resource) {
        body = item
        contentType = image
    }

    /**
     * The state source is created and given its first camera state before the constructor returns.
     */
    constructor(registry: CameraRegistry) {
        this.body = registry
        val state: ObservableSource = LiveDataSource()
        this.contentType = state
        state.post(CameraStateInfo(5, null))
    }

    /**
     * Only body is set here; contentType stays null.
     */
    constructor(context: Context) {
        body = context
    }

    constructor(layout: LinearLayout, image: ImageView, secondImage: ImageView) {
        body = image
        contentType = secondImage
    }

    constructor(events: ArrayList<*>, event: MotionEvent) {
        body = events
        contentType = event
    }

    /**
     * The loader goes into contentType and the request into body, the reverse of the parameter
     * order.
     */
    constructor(loader: SourceLoader, request: LoadRequest) {
        contentType = loader
        body = request
    }

    constructor(data: ByteArray, contentType: String) {
        body = data
        this.contentType = contentType
    }

    override fun writeTo(stream: OutputStream) {
        stream.write(body as ByteArray)
    }

    override fun onLoadFailed(error: Exception) {
        val loader = contentType as SourceLoader
        val request = body as LoadRequest
        // Failures are reported only while this request is still the loader's current one; results
        // of an older request are ignored.
        if (loader.currentRequest === request) {
            val loader = contentType as SourceLoader
            val request = body as LoadRequest
            val callback = loader.callback
            val originalKey = loader.originalKey
            val fetcher = request.fetcher
            callback.onFetchFailed(originalKey, error, fetcher, fetcher.dataSource)
        }
    }

    override fun onDataReady(data: Any?) {
        val loader = contentType as SourceLoader
        val request = body as LoadRequest
        if (loader.currentRequest === request) {
            val loader = contentType as SourceLoader
            val request = body as LoadRequest
            val cacheStrategy = loader.helper.cacheStrategy
            // Non-null data from a cacheable source is stored on the loader and the work is
            // rescheduled instead of delivered. Null or non-cacheable data goes straight to
            // onFetchReady with the request's source key.
            if (data != null && cacheStrategy.isCacheable(request.fetcher.dataSource)) {
                loader.dataToCache = data
                loader.callback.reschedule(2)
                return
            }
            val callback = loader.callback
            val sourceKey = request.sourceKey
            val fetcher = request.fetcher
            callback.onFetchReady(sourceKey, data, fetcher, fetcher.dataSource, loader.originalKey)
        }
    }

    override fun toLoggableString(): String {
        val bytes = body as ByteArray
        return try {
            when {
                // A 6000-byte body gives only the size notice. JSON bodies, and every body below
                // Android O, are decoded as UTF-8 text. Anything else is shown as Base64, and any
                // exception becomes an error message instead of escaping.
                bytes.size > 5_000 -> "Request body too large to print."
                (contentType as String).startsWith("application/json") || Build.VERSION.SDK_INT < Build.VERSION_CODES.O -> bytes.toString(Charsets.UTF_8)
                else -> "Binary data: " + Base64.getEncoder().encodeToString(bytes)
            }
        } catch (e: Exception) {
            "Error while printing request body: " + e.message
        }
    }

    /**
     * Throws if this instance was not built with a String content type.
     */
    override fun getContentType() = contentType as String
}
