/*
 * Defines an abstract typeface factory together with a companion of independent helpers.
 * Subclasses supply the resource, family and font-info creation paths. The open file-based loaders
 * copy a stream or resource into a temp file from TypefaceFiles, load it with
 * Typeface.createFromFile, and delete the file afterwards. findBestFont scores candidate fonts
 * against a requested style. The companion holds array splice helpers, reflection checks, a future
 * builder and texture-matrix transforms, plus attach/detach calls that keep one
 * ActivityLayoutObserver per activity hash in a shared map, with each step guarded by CrashGuard.
 */
package text.font

import app.analytics.AnalyticsRegistry
import app.work.TaskCompletionHolder
import auth.AuthRequest
import camera.CameraController
import crash.CrashGuard
import family.FontFamily
import fonts.CodecEncoder
import futures.CompleterHandle
import futures.FutureCompleter
import futures.FutureHandle
import futures.PendingFuture
import layout.ActivityLayoutObserver
import provider.ProviderEntry
import storage.TypefaceFiles
import typeface.OpusEncoder
import views.RootViews
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.opengl.Matrix
import android.text.TextUtils
import android.util.Log
import android.widget.TextView
import java.io.InputStream
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import kotlin.reflect.KClass

abstract class TypefaceCompatBase {

    constructor() {
        ConcurrentHashMap<Any, Any>()
    }

    constructor(variant: Int)

    /** Creates a typeface from a font family resource entry. */
    abstract fun createFromResource(context: Context, family: CodecEncoder?, resources: Resources?, id: Int): Typeface?

    /** Create a typeface object given an input stream.  */
    open fun createFromInputStream(context: Context, stream: InputStream): Typeface? {
        // A missing temp file returns null without reading the stream; once a file exists, the
        // finally block deletes it whether loading succeeded, the copy failed, or createFromFile
        // threw a RuntimeException.
        val tempFile = TypefaceFiles.getTempFile(context) ?: return null
        return try {
            if (TypefaceFiles.copyStreamToFile(tempFile, stream)) {
                Typeface.createFromFile(tempFile.path)
            } else {
                null
            }
        } catch (e: RuntimeException) {
            null
        } finally {
            tempFile.delete()
        }
    }

    /** Create a typeface object given a font resource.  */
    open fun createFromResourceFile(context: Context, resources: Resources?, id: Int, path: String?, style: Int): Typeface? {
        // This follows the same flow as the stream variant but copies the resource id instead;
        // path and style are not consulted here.
        val tempFile = TypefaceFiles.getTempFile(context) ?: return null
        return try {
            if (TypefaceFiles.copyResourceToFile(tempFile, resources, id)) {
                Typeface.createFromFile(tempFile.path)
            } else {
                null
            }
        } catch (e: RuntimeException) {
            null
        } finally {
            tempFile.delete()
        }
    }

    abstract fun createFromFamily(family: FontFamily): Boolean

    abstract fun createFromFamilyEntry(family: FontFamily): Any?

    abstract fun createFromFontInfo(context: Context, fonts: Array<OpusEncoder>, style: Int): Typeface?

    /** Create a typeface object given a list of FontInfo.  */
    open fun createFromFontInfoWithFallback(context: Context, fonts: List<*>?, style: Int): Typeface? {
        // This always throws in the base class, so it works only through a subclass that overrides
        // it.
        throw IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+")
    }

    /**
     * The default accepts every entry, including null.
     */
    open fun isUsable(entry: ProviderEntry?): Boolean = true

    abstract fun evictFamily(key: String?)

    /**
     * Picks the font whose weight and italic flag best match the given style.
     *
     * @param fonts  Fonts to choose from
     * @param style  The desired style; BOLD asks for weight 700 instead of 400, ITALIC asks for an italic font
     * @return The OpusEncoder that matches the style best
     */
    open fun findBestFont(fonts: Array<OpusEncoder>, style: Int): OpusEncoder? {
        val targetWeight = if ((style and Typeface.BOLD) == 0) 400 else 700
        val italic = (style and Typeface.ITALIC) != 0
        var best: OpusEncoder? = null
        var bestScore = Int.MAX_VALUE
        for (next in fonts) {
            // Each weight unit away from the target costs 2 and an italic mismatch costs 1, so
            // italic only breaks ties between equally distant weights. For BOLD|ITALIC the target
            // is 700 and italic: an upright 700 scores 1 and an italic 600 scores 200, so the
            // upright 700 wins.
            val score = abs(next.weight - targetWeight) * 2 + if (next.italic == italic) 0 else 1
            // The strict comparison keeps the earliest font when scores are equal, and an empty
            // array returns null.
            if (best == null || bestScore > score) {
                best = next
                bestScore = score
            }
        }
        return best
    }

    companion object {
        const val STYLE_NONE = 0
        const val FLAG_NONE = 0
        var sTaskExecutor: AnalyticsRegistry? = null
        @Volatile
        var sDefaultHolder: DefaultHolder? = null

        fun insertPair(arr: Array<Any?>, index: Int, left: Any?, right: Any?): Array<Any?> {
            // Returns a new array two elements longer, with left and right at index and index+1
            // and the later elements shifted right: inserting at 1 into [a, b, c] gives [a, L, R,
            // b, c]. index must lie in 0..size, or copyInto throws.
            val result = arrayOfNulls<Any>(arr.size + 2)
            arr.copyInto(result, endIndex = index)
            arr.copyInto(result, index + 2, startIndex = index, endIndex = arr.size)
            result[index] = left
            result[index + 1] = right
            return result
        }

        fun removeTwo(index: Int, arr: Array<Any?>): Array<Any?> {
            // Drops the elements at index and index+1, so [a, b, c, d] with index 1 gives [a, d];
            // an index+2 beyond size makes copyInto throw.
            val result = arrayOfNulls<Any>(arr.size - 2)
            arr.copyInto(result, endIndex = index)
            arr.copyInto(result, index, startIndex = index + 2, endIndex = arr.size)
            return result
        }

        fun removeAt(index: Int, arr: Array<Any?>): Array<Any?> {
            // Drops one element, so [a, b, c] with index 0 gives [b, c]; an empty array fails in
            // arrayOfNulls with a negative size.
            val result = arrayOfNulls<Any>(arr.size - 1)
            arr.copyInto(result, endIndex = index)
            arr.copyInto(result, index, startIndex = index + 1, endIndex = arr.size)
            return result
        }

        fun databaseBuilder(context: Context, klass: Class<*>, name: String?): TaskCompletionHolder {
            // Names made only of spaces are rejected here too, and after this check name is
            // smart-cast to non-null.
            if (name.isNullOrBlank()) {
                throw IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder")
            }
            require(name != ":memory:") { "Cannot build a database with the special name ':memory:'. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder" }
            return TaskCompletionHolder(context, klass, name)
        }

        /**
         * Uses exact class equality, so a method returning a subclass, or boxed Integer instead of
         * primitive int, does not match.
         */
        fun returnsType(method: Method, type: Class<*>): Boolean = method.returnType == type

        fun returnsKotlinType(method: Method, type: KClass<*>): Boolean {
            // For Int::class, .java yields the primitive int class, so only methods declared to
            // return int match.
            val javaType: Class<*> = type.java
            return returnsType(method, javaType)
        }

        fun resolveValue(loader: FutureCompleter): FutureHandle {
            // The resolver and the future reference each other, and the tag defaults to the
            // loader's class until attachCompleter returns a non-null result.
            val resolver = CompleterHandle()
            resolver.cancellationFuture = PendingFuture()
            val future = FutureHandle(resolver)
            resolver.future = future
            resolver.tag = loader.javaClass
            try {
                val result = loader.attachCompleter(resolver)
                if (result != null) {
                    resolver.tag = result
                }
            } catch (ex: Exception) {
                // A throwing loader does not propagate: the exception is stored on the future's
                // delegate and the same future is still returned.
                future.delegate.setException(ex)
            }
            return future
        }

        /**
         * Infix calls group left to right, so this evaluates as (value shr startBit) and 31 and
         * keeps five bits: 200 with startBit 1 gives 100, which masks to 4.
         */
        fun extractBits(value: Int, startBit: Int): Int = value shr startBit and 31

        fun isPublicMethod(method: Method): Boolean = Modifier.isPublic(method.modifiers)

        fun setRotationMatrix(matrix: FloatArray, angle: Float) {
            // Translating to the centre, rotating about z by angle degrees and translating back
            // pivots the rotation on (0.5, 0.5) instead of the origin; all three steps multiply
            // into matrix in place.
            Matrix.translateM(matrix, 0, 0.5f, 0.5f, 0.0f)
            Matrix.rotateM(matrix, 0, angle, 0.0f, 0.0f, 1.0f)
            Matrix.translateM(matrix, 0, -0.5f, -0.5f, 0.0f)
        }

        fun flipMatrix(matrix: FloatArray) {
            // Mirrors y about 0.5, mapping y to 1 - y, so 0 becomes 1 and 0.25 becomes 0.75, while
            // x is unchanged.
            Matrix.translateM(matrix, 0, 0.0f, 0.5f, 0.0f)
            Matrix.scaleM(matrix, 0, 1.0f, -1.0f, 1.0f)
            Matrix.translateM(matrix, 0, -0.0f, -0.5f, 0.0f)
        }

        fun showTitleAndSubtitle(context: Context, auth: AuthRequest, view: TextView?) {
            val hasTitle = !TextUtils.isEmpty(auth.title)
            val hasAuthor = !TextUtils.isEmpty(auth.author)
            // The fixed id is passed only when both title and author are non-empty; otherwise -1
            // is passed.
            val id = if (hasTitle && hasAuthor) 2131952166 else -1
            CameraController.bindText(context, auth, -1, id, view)
        }

        fun attachLayoutListener(activity: Activity) {
            // Observers are keyed by hashCode, so one ActivityLayoutObserver is created per
            // activity hash and reused on later calls.
            val hash = activity.hashCode()
            var map: HashMap<Int, ActivityLayoutObserver>? = null
            if (!CrashGuard.isCrashing(ActivityLayoutObserver::class.java)) {
                try {
                    map = ActivityLayoutObserver.observers
                } catch (t: Throwable) {
                    CrashGuard.handleThrowable(ActivityLayoutObserver::class.java, t)
                }
            }
            // If observers could not be read, map is still null here and the method returns without
            // attaching.
            val holder = (map ?: return).getOrPut(hash) { ActivityLayoutObserver(activity) }
            val cls = ActivityLayoutObserver::class.java
            if (CrashGuard.isCrashing(cls)) return
            try {
                if (CrashGuard.isCrashing(holder)) return
                try {
                    // getAndSet turns a repeat attach into a no-op while the holder is already
                    // tracking.
                    if (holder.isTracking.getAndSet(true)) return
                    val rootView = RootViews.getRootView(holder.activityReference.get() as Activity?) ?: return
                    val observer = rootView.viewTreeObserver
                    if (observer.isAlive) {
                        observer.addOnGlobalLayoutListener(holder)
                        // process runs once, right after the listener is registered, and only when
                        // the observer is alive.
                        holder.process()
                    }
                } catch (t: Throwable) {
                    // Failures are reported against the holder here and against the class in the
                    // outer catch.
                    CrashGuard.handleThrowable(holder, t)
                }
            } catch (t: Throwable) {
                CrashGuard.handleThrowable(ActivityLayoutObserver::class.java, t)
            }
        }

        fun detachLayoutListener(activity: Activity) {
            val hash = activity.hashCode()
            var map: HashMap<Int, ActivityLayoutObserver>? = null
            if (!CrashGuard.isCrashing(ActivityLayoutObserver::class.java)) {
                try {
                    map = ActivityLayoutObserver.observers
                } catch (t: Throwable) {
                    CrashGuard.handleThrowable(ActivityLayoutObserver::class.java, t)
                }
            }
            // The entry is removed from the map before any guard check, so it is gone even if
            // detaching returns early.
            val holder = map?.remove(hash) ?: return
            val cls = ActivityLayoutObserver::class.java
            if (CrashGuard.isCrashing(cls)) return
            try {
                if (CrashGuard.isCrashing(holder)) return
                try {
                    // Proceeds only if the holder was tracking, and clears the flag in either
                    // case.
                    if (!holder.isTracking.getAndSet(false)) return
                    val rootView = RootViews.getRootView(holder.activityReference.get() as Activity?) ?: return
                    val observer = rootView.viewTreeObserver
                    if (observer.isAlive) {
                        observer.removeOnGlobalLayoutListener(holder)
                    }
                } catch (t: Throwable) {
                    CrashGuard.handleThrowable(holder, t)
                }
            } catch (t: Throwable) {
                CrashGuard.handleThrowable(ActivityLayoutObserver::class.java, t)
            }
        }

        /**
         * Runs [block] inside a try/catch that logs and swallows `ClassNotFoundException` and `NoSuchMethodException`,
         * returns the resulting boolean, and logs [errorTag] if it was false.
         */
        fun runReflectionGuarded(errorTag: String?, block: () -> Boolean): Boolean {
            return try {
                // Other exceptions from block, such as InvocationTargetException, are not caught
                // and propagate. With a null errorTag, a false result is not logged and the caught
                // exceptions log with an empty suffix.
                val success = block()
                if (!success && errorTag != null) {
                    Log.e("ReflectionGuard", errorTag)
                }
                success
            } catch (e: ClassNotFoundException) {
                Log.e("ReflectionGuard", "ClassNotFound: ${errorTag ?: ""}")
                false
            } catch (e: NoSuchMethodException) {
                Log.e("ReflectionGuard", "NoSuchMethod: ${errorTag ?: ""}")
                false
            }
        }
    }
}
