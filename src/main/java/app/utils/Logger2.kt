/*
 * Gathers unrelated static helpers on the companion of Logger2: sRGB and linear conversions that
 * feed an ARGB blend, Compose disposal over a view tree, dynamic proxies, config and flag-emoji
 * text helpers, a Compose reader for window size and fold posture, logging, polymorphic serializer
 * lookup, a text min-lines cache, permissions and tooltips. The permission path runs from the
 * fragment or activity entry points into requestPermissions. That method checks hasPermissions,
 * then either calls dispatchPermissionResult at once or hands off to the helper's rationale or
 * direct request. Shared state lives outside the class: view tags, MinLinesCache.last, the global
 * sidecar backend, the tooltip handlers and the config registry.
 */
package app.utils

import adaptive.AdaptiveInfo
import adaptive.DevicePostureInfo
import adaptive.FoldingFeaturesFlow
import adaptive.HingeDetails
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.H_2
import androidx.fragment.app.M_2
import dispatch.Dimension
import backend.WindowBackend
import collectionutils.EmptyLists
import collectionutils.ListIndexes
import com.bumptech.glide.c_2
import compat.PermissionCompat
import composeruntime.CompositionHandle
import composeruntime.CompositionLocalKey
import composeruntime.CompositionSentinels
import composeruntime.FlowStates
import composeview.ComposeLocals
import composeview.ComposeReleaseListener
import config.ConfigEntry
import dispatch.MainDispatcherHolder
import app.parcel.creators.PermissionRequestAction
import easyperm.PermissionResultListener
import easyperm.RunAfterGranted
import flows.CallbackFlow
import flows.FlowSource
import flows.Flows
import fonts.FontResolver
import graphics.ColorUtils
import graphics.RectConversions
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.Encoder
import levels.LevelOrdinals
import mathutil.MathHelpers
import matrices.IdentityConstants
import org.json.JSONObject
import permission.PermissionRequester
import permissionhosts.FragmentPermissionRequester
import poolcontainer.ListenerHolder
import seq.SequenceBuilder
import serialdecode.CompositeDecoderApi
import serialerrors.SerializerErrors
import serialpoly.SealedHierarchySerializer
import sidecar.SidecarAdapter
import sidecar.SidecarBackend
import sidecar.SidecarVersions
import sizing.SizeClassCalculator
import styledefaults.StyleDefaults
import textlayout.MinLinesCache
import textstyle.TextStyleSpec
import tooltip.TooltipPopup
import tooltip.ViewTooltipApi26
import units.DensityConverter
import units.LayoutDir
import viewtree.ViewTreeSequenceBlock
import windowcore.ApiVersion
import windowlayout.HardwareFeature
import windowlayout.LayoutInfoProducer
import windowlayout.LayoutTracker
import windowlayout.MetricsCalculator
import windowlayout.WindowTrackerRegistry
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import java.math.BigInteger
import java.nio.FloatBuffer
import java.util.Locale
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.coroutines.EmptyCoroutineContext

class Logger2 {
    /**
     * Starts null, so code that reads it must check for null first.
     */
    @JvmField
    var vertexBuffer: FloatBuffer? = null

    /**
     * Built per instance by Dimension.toFloatArray from IdentityConstants.MATRIX; the reference is
     * val, but the array elements can still be written.
     */
    @JvmField
    val matrix: FloatArray = Dimension.toFloatArray(IdentityConstants.MATRIX)

    /**
     * Two floats per vertex, matching the x,y pairs in QUAD_VERTICES, so that 8-float array
     * describes 8 / 2 = 4 vertices.
     */
    @JvmField
    val coordsPerVertex: Int = 2

    companion object {
        /**
         * Mutable, process-wide thread reference kept in the companion; it starts null.
         */
        @JvmField
        var sharedThread: Thread? = null

        // Full-screen quad, two coordinates per vertex.
        @JvmField
        val QUAD_VERTICES = floatArrayOf(-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f)

        /**
         * Piecewise sRGB decode: a straight line below 0.04045, a 2.4 power curve above it. For
         * example, 0.04 gives 0.04 / 12.92 ≈ 0.0031, and 0.5 gives (0.555 / 1.055)^2.4 ≈ 0.214.
         */
        @JvmStatic
        fun srgbToLinear(f: Float): Float {
            if (f <= 0.04045f) {
                return f / 12.92f
            }
            return Math.pow(((f + 0.055f) / 1.055f).toDouble(), 2.4000000953674316).toFloat()
        }

        /**
         * Inverse of srgbToLinear: the exponent 0.41666 is 1 / 2.4. For example, 0.214 gives about
         * 0.214^(1/2.4) * 1.055 - 0.055 ≈ 0.5, and 0.0031 falls on the linear segment, giving
         * 0.0031 * 12.92 ≈ 0.04.
         */
        @JvmStatic
        fun linearToSrgb(f: Float): Float {
            if (f <= 0.0031308f) {
                return f * 12.92f
            }
            return (Math.pow(f.toDouble(), 0.4166666567325592) * 1.0549999475479126 - 0.054999999701976776).toFloat()
        }

        /**
         * Disposes the compositions registered on a view and on every view the sequence yields
         * from it. The views are produced lazily through SequenceBuilder.
         */
        @JvmStatic
        fun releasePoolingContainers(view: View) {
            val views = SequenceBuilder.iterate(ViewTreeSequenceBlock(view, null))
            while (views.hasNext()) {
                // getListenerHolder creates and tags an empty holder on any view that lacks one,
                // so the walk leaves a holder on each visited view. Each entry is cast to
                // ComposeReleaseListener, so any other type throws ClassCastException.
                val listeners = getListenerHolder(views.next() as View).listeners
                // Walks from the last index down to 0, so listeners added later are disposed
                // first.
                for (index in ListIndexes.lastIndex(listeners) downTo 0) {
                    (listeners[index] as ComposeReleaseListener).view.disposeComposition()
                }
            }
        }

        /**
         * Returns null when no handler is given. Otherwise it returns a dynamic proxy that
         * implements only the given interface and is loaded with Logger2's class loader. Every
         * call on the proxy goes to handler.invoke, and the final cast types the result as the
         * requested class.
         */
        @JvmStatic
        fun createProxy(type: Class<*>, handler: InvocationHandler?): Any? {
            if (handler == null) {
                return null
            }
            return type.cast(Proxy.newProxyInstance(Logger2::class.java.classLoader, arrayOf(type), handler))
        }

        /**
         * Each top-level key must map to an object with "k" (comma-separated keywords) and "v" (a
         * value). For example, {"a":{"k":"x,y","v":"1"}} adds ConfigEntry("a", ["x","y"], "1") to
         * ConfigEntry.registry(). Non-object values are skipped.
         */
        @JvmStatic
        fun registerConfigEntries(json: JSONObject) {
            val keys = json.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val entry = json.optJSONObject(key) ?: continue
                val keywords = entry.optString("k")
                val value = entry.optString("v")
                // optString yields an empty string when "k" is absent, so entries with no keywords
                // are dropped before they reach the registry.
                if (keywords.length == 0) {
                    continue
                }
                val entries = ConfigEntry.registry()
                entries.add(ConfigEntry(key, keywords.split(","), value))
            }
        }

        /**
         * Turns a two-letter code into a flag made of two regional-indicator symbols. A null code
         * gives an empty string. Only the first two characters are used, uppercased in the default
         * locale.
         */
        @JvmStatic
        fun countryCodeToFlag(countryCode: String?): String {
            if (countryCode != null) {
                var flag: String = countryCode
                // Example: "us" gives 'U' (85) + 127397 = 127482 and 'S' (83) + 127397 = 127480. A
                // code shorter than two characters makes codePointAt throw, and the catch leaves
                // the input string as the result.
                try {
                    // Shift 'A'..'Z' to the regional indicator symbols.
                    flag = codePointsToString(
                        Character.codePointAt(countryCode.uppercase(Locale.getDefault()), 0) + 127397,
                        Character.codePointAt(countryCode.uppercase(Locale.getDefault()), 1) + 127397
                    )
                } catch (e: IndexOutOfBoundsException) {
                }
                return flag
            }
            return ""
        }

        /**
         * Concatenates code points into a string, using Character.toChars so that code points
         * above U+FFFF become surrogate pairs. Two regional indicators therefore give a 4-char
         * string. An empty argument list gives "", and an invalid code point makes toChars throw
         * IllegalArgumentException.
         */
        @JvmStatic
        fun codePointsToString(vararg codePoints: Int): String {
            if (codePoints.size > 0) {
                var chars = Character.toChars(codePoints[0])
                for (i in 1 until codePoints.size) {
                    // Each round joins the text built so far with the next code point's chars into
                    // a newly sized array.
                    val parts = arrayOf(chars, Character.toChars(codePoints[i]))
                    var total = 0
                    for (j in 0 until 2) {
                        total += parts[j].size
                    }
                    chars = CharArray(total)
                    var offset = 0
                    for (j in 0 until 2) {
                        val part = parts[j]
                        System.arraycopy(part, 0, chars, offset, part.size)
                        offset += part.size
                    }
                }
                return String(chars)
            }
            return ""
        }

        /**
         * Reads the window size class and fold posture for the current composition, driving the
         * composer by hand. Each startGroup must be matched by an end(false) in nesting order,
         * because changing that order would desynchronize the slot table. The configuration local
         * is consumed, but its value is not used.
         */
        @JvmStatic
        fun currentAdaptiveInfo(composer: CompositionHandle): AdaptiveInfo {
            composer.startGroup(-2003129230)
            composer.startGroup(-1765630114)
            val density = composer.consume(ComposeLocals.LocalDensity) as DensityConverter
            composer.startGroup(-1153163183)
            composer.consume(LocalConfiguration)
            val contextLocal: CompositionLocalKey = LocalContext
            // Window bounds come back in pixels; c_2.a packs width and height, and the density
            // converts that size to dp.
            val bounds = MetricsCalculator.INSTANCE.computeCurrentWindowMetrics(composer.consume(contextLocal) as Context).bounds.toRect()
            val windowSize = c_2.a(bounds.width(), bounds.height())
            composer.end(false)
            val dpSize = density.toDpSize(c_2.G(windowSize))
            composer.end(false)
            // dpSize is a Long holding two float bit patterns: the width in the high 32 bits and
            // the height in the low 32 bits. Both are unpacked with intBitsToFloat before the size
            // class is computed.
            val sizeClass = SizeClassCalculator.compute(
                java.lang.Float.intBitsToFloat((dpSize shr 32).toInt()),
                java.lang.Float.intBitsToFloat((dpSize and 0xffffffffL).toInt())
            )
            composer.startGroup(-883534959)
            val context = composer.consume(contextLocal) as Context
            composer.startGroup(793549594)
            val contextChanged = composer.changed(context)
            var remembered = composer.rememberedValue()
            // The folding-feature flow is rebuilt only when the context changes or nothing has
            // been remembered yet, so recompositions keep collecting the same flow.
            if (contextChanged || remembered === CompositionSentinels.empty) {
                var backend = WindowTrackerRegistry.extensionBackend.value as WindowBackend?
                if (backend == null) {
                    // Double-checked locking: the second null test under the global lock ensures a
                    // single SidecarBackend is created even when callers race.
                    if (SidecarBackend.globalInstance == null) {
                        val lock = SidecarBackend.globalLock
                        lock.lock()
                        try {
                            if (SidecarBackend.globalInstance == null) {
                                var sidecar: SidecarAdapter?
                                try {
                                    val version = SidecarVersions.getSidecarVersion()
                                    if (version != null) {
                                        val current = version.bigInteger.value as BigInteger
                                        val minimum = ApiVersion.VERSION_0_1.bigInteger.value as BigInteger
                                        // A sidecar adapter is kept only when the reported version
                                        // is at least VERSION_0_1 and its extension interface
                                        // validates. Any other outcome, including a thrown
                                        // Throwable, gives a backend wrapping null, so the global
                                        // is still set and the probe is not repeated.
                                        if (current >= minimum) {
                                            sidecar = SidecarAdapter(context)
                                            if (!sidecar.validateExtensionInterface()) {
                                                sidecar = null
                                            }
                                        } else {
                                            sidecar = null
                                        }
                                    } else {
                                        sidecar = null
                                    }
                                } catch (e: Throwable) {
                                    sidecar = null
                                }
                                SidecarBackend.globalInstance = SidecarBackend(sidecar)
                            }
                        } finally {
                            lock.unlock()
                        }
                    }
                    backend = SidecarBackend.globalInstance!!
                }
                // Chain: backend, then LayoutTracker, then LayoutInfoProducer, then a callback
                // flow moved onto the main dispatcher and wrapped as FoldingFeaturesFlow. The
                // result is stored through updateRememberedValue.
                val tracker = LayoutTracker(backend)
                val producer = LayoutInfoProducer(tracker, context, null)
                val callbackFlow = CallbackFlow(producer, EmptyCoroutineContext, -2, 1)
                val flow = Flows.flowOn(callbackFlow, MainDispatcherHolder.dispatcher)
                remembered = FoldingFeaturesFlow(flow, 0)
                composer.updateRememberedValue(remembered)
            }
            val featuresFlow = remembered as FlowSource
            composer.end(false)
            // Collection starts from an empty list, so the first composition reports no hinges and
            // no tabletop posture.
            val state = FlowStates.collectAsState(featuresFlow, EmptyLists.EMPTY, null, composer, 48, 2)
            composer.end(false)
            val features = state.value as List<*>
            val hinges = ArrayList<HingeDetails>()
            var isTabletop = false
            for (item in features) {
                val feature = item as HardwareFeature
                val featureBounds = feature.bounds
                val width = featureBounds.right - featureBounds.left
                val height = featureBounds.bottom - featureBounds.top
                var orientation = LayoutTracker.HORIZONTAL
                val vertical = LayoutTracker.VERTICAL
                // A feature counts as horizontal only when it is wider than tall; equal sides fall
                // to vertical.
                val isHorizontal = (if (width > height) orientation else vertical) == orientation
                val halfOpened = LayoutTracker.HALF_OPENED
                val state = feature.state
                // Tabletop is true if any horizontal feature is half-opened. For example, bounds
                // 0,1000 to 2000,1000 (width 2000, height 0) in the half-opened state set it.
                if (isHorizontal && state == halfOpened) {
                    isTabletop = true
                }
                val rect = RectConversions.toComposeRect(featureBounds.toRect())
                val isFlat = state == LayoutTracker.FLAT
                if (width <= height) {
                    orientation = vertical
                }
                val isVertical = orientation == vertical
                val type = feature.type
                // && binds tighter than ||: a hinge always separates, while a fold separates only
                // when half-opened.
                val isSeparating = type == LayoutTracker.HINGE || type == LayoutTracker.FOLD && state == halfOpened
                val occlusionFull = LayoutTracker.OCCLUSION_FULL
                // A feature occludes only when both its width and height are nonzero; a zero-width
                // line such as the 2000×0 example above does not.
                val isOccluding = (if (width != 0 && height != 0) occlusionFull else LayoutTracker.OCCLUSION_NONE) == occlusionFull
                hinges.add(HingeDetails(rect, isFlat, isVertical, isSeparating, isOccluding))
            }
            val posture = DevicePostureInfo(hinges, isTabletop)
            val info = AdaptiveInfo(sizeClass, posture)
            composer.end(false)
            return info
        }

        /**
         * The level is mapped through LevelOrdinals.ordinal. Ordinals below 1 log nothing, ordinal
         * 1 writes a warning, ordinal 2 throws, and higher ordinals write nothing. The message is
         * a fixed prefix plus the tag in brackets, followed by String.format in the default
         * locale.
         */
        @JvmStatic
        fun log(level: Int, tag: String?, format: String, vararg args: Any?) {
            if (LevelOrdinals.ordinal(level) >= 1) {
                val message = "(25.1.4) [$tag]: " + String.format(format, *args)
                val ordinal = LevelOrdinals.ordinal(level)
                if (ordinal != 0) {
                    if (ordinal == 1) {
                        Log.w("Firestore", message)
                        return
                    }
                    if (ordinal == 2) {
                        throw IllegalStateException("Trying to log something on level NONE")
                    }
                } else {
                    Log.i("Firestore", message)
                }
            }
        }

        // Blends two ARGB colors, interpolating the color channels in linear space.
        @JvmStatic
        fun blendColorsLinear(fraction: Float, startColor: Int, endColor: Int): Int {
            // Equal colors, or a fraction at or below 0, return the start color; a fraction of 1
            // or more returns the end color. Values outside 0..1 are therefore never interpolated.
            if (startColor == endColor || fraction <= 0.0f) {
                return startColor
            }
            if (fraction >= 1.0f) {
                return endColor
            }
            // Each channel is taken by shifting and masking with 0xff, which gives 0..255 even
            // when the signed int is negative. For example, 0x80FF0000 gives alpha 128/255 ≈ 0.502
            // and red 1.0.
            val startAlpha = ((startColor shr 24) and 0xff) / 255.0f
            val startRed = srgbToLinear(((startColor shr 16) and 0xff) / 255.0f)
            val startGreen = srgbToLinear(((startColor shr 8) and 0xff) / 255.0f)
            val startBlue = srgbToLinear((startColor and 0xff) / 255.0f)
            val endRed = srgbToLinear(((endColor shr 16) and 0xff) / 255.0f)
            val endGreen = srgbToLinear(((endColor shr 8) and 0xff) / 255.0f)
            val endBlue = srgbToLinear((endColor and 0xff) / 255.0f)
            // Alpha is interpolated as stored, while red, green and blue are interpolated in
            // linear space.
            val alpha = MathHelpers.interpolate(((endColor shr 24) and 0xff) / 255.0f, startAlpha, fraction, startAlpha)
            val red = MathHelpers.interpolate(endRed, startRed, fraction, startRed)
            val green = MathHelpers.interpolate(endGreen, startGreen, fraction, startGreen)
            val blue = MathHelpers.interpolate(endBlue, startBlue, fraction, startBlue)
            val redValue = linearToSrgb(red) * 255.0f
            val greenValue = linearToSrgb(green) * 255.0f
            val blueValue = linearToSrgb(blue) * 255.0f
            // Each channel is scaled back to 0..255, rounded and shifted into ARGB order; an alpha
            // of 255 shifted by 24 sets the sign bit, which is the expected ARGB encoding.
            val alphaBits = Math.round(alpha * 255.0f) shl 24
            val rgb = (Math.round(redValue) shl 16) or alphaBits or (Math.round(greenValue) shl 8)
            return Math.round(blueValue) or rgb
        }

        /**
         * Lookup order: the sealed serializer's own name map, then the module's named serializers
         * for the base class, then the module's default deserializer provider, which is called
         * with the name (possibly null). If all of them miss, the name and base class go to
         * SerializerErrors.throwSubtypeNotRegistered.
         */
        @JvmStatic
        fun findSerializerForName(
            serializer: SealedHierarchySerializer,
            decoder: CompositeDecoderApi,
            serialName: String?
        ): KSerializer<*> {
            var found = serializer.nameToSerializer[serialName] as KSerializer<*>?
            val baseClass = serializer.baseClass
            if (found == null) {
                val module = decoder.serializersModule
                val named = module.polyBase2NamedSerializers[baseClass] as Map<*, *>?
                found = if (named != null) {
                    named[serialName] as KSerializer<*>?
                } else {
                    null
                }
                if (found == null) {
                    val provider = (module.polyBase2DefaultDeserializerProvider as Map<*, *>)[baseClass]
                    @Suppress("UNCHECKED_CAST")
                    val function = provider as? Function1<String?, Any?>
                    found = if (function != null) {
                        function.invoke(serialName) as KSerializer<*>?
                    } else {
                        null
                    }
                }
            }
            if (found == null) {
                SerializerErrors.throwSubtypeNotRegistered(serialName, baseClass)
            }
            return found
        }

        /**
         * Matches on the exact runtime class, so a subclass of a registered class does not hit the
         * first map.
         */
        @JvmStatic
        fun findSerializerForValue(serializer: SealedHierarchySerializer, encoder: Encoder, value: Any): KSerializer<*> {
            var found = serializer.classToSerializer[value::class] as KSerializer<*>?
            val baseClass = serializer.baseClass
            if (found == null) {
                val module = encoder.b()
                // The module is consulted only when the value is an instance of the base class;
                // otherwise the result stays null and the error path runs.
                if (baseClass.isInstance(value)) {
                    val byClass = module.polyBase2Serializers[baseClass] as Map<*, *>?
                    found = if (byClass != null) {
                        byClass[value::class] as KSerializer<*>?
                    } else {
                        null
                    }
                    if (found == null) {
                        val provider = (module.polyBase2DefaultSerializerProvider as Map<*, *>)[baseClass]
                        @Suppress("UNCHECKED_CAST")
                        val function = provider as? Function1<Any, Any?>
                        found = if (function != null) {
                            function.invoke(value) as KSerializer<*>?
                        } else {
                            null
                        }
                    }
                } else {
                    found = null
                }
            }
            if (found == null) {
                val subClass = value::class
                // simpleName is null for anonymous classes, so the class's toString is used as the
                // name instead.
                val name = subClass.simpleName
                SerializerErrors.throwSubtypeNotRegistered(name ?: subClass.toString(), baseClass)
            }
            return found
        }

        /**
         * Reuses, in order, the caller's previous cache or the single global MinLinesCache.last. A
         * cache matches when layout direction and font resolver are the same instance, the style
         * is equal and the density values match. On a miss, a new cache is built from the style
         * with its defaults resolved and replaces the global one.
         */
        @JvmStatic
        fun minLinesCacheFor(
            previous: MinLinesCache?,
            layoutDirection: LayoutDir,
            style: TextStyleSpec,
            density: DensityConverter,
            fontResolver: FontResolver
        ): MinLinesCache {
            if (previous != null && layoutDirection === previous.layoutDirection && style == previous.inputTextStyle &&
                density.density == previous.density.density && fontResolver === previous.fontFamilyResolver
            ) {
                return previous
            }
            val last = MinLinesCache.last
            if (last != null && layoutDirection === last.layoutDirection && style == last.inputTextStyle &&
                density.density == last.density.density && fontResolver === last.fontFamilyResolver
            ) {
                return last
            }
            val created = MinLinesCache(layoutDirection, StyleDefaults.resolveDefaults(style, layoutDirection), density, fontResolver)
            MinLinesCache.last = created
            return created
        }

        // The holder is cached on the view under a fixed tag id.
        @JvmStatic
        fun getListenerHolder(view: View): ListenerHolder {
            // Later calls for the same view return the holder stored the first time.
            var holder = view.getTag(2131362895) as ListenerHolder?
            if (holder == null) {
                holder = ListenerHolder()
                view.setTag(2131362895, holder)
            }
            return holder
        }

        /**
         * A null context throws IllegalArgumentException. Otherwise the method returns false at
         * the first permission whose check is not 0 (granted), so an empty list returns true.
         */
        @JvmStatic
        fun hasPermissions(context: Context?, vararg permissions: String): Boolean {
            if (context == null) {
                throw IllegalArgumentException("Can't check permissions for null context")
            }
            for (permission in permissions) {
                if (PermissionCompat.checkSelfPermission(context, permission) != 0) {
                    return false
                }
            }
            return true
        }

        @JvmStatic
        fun isNullOrEmpty(text: String?): Boolean {
            // Whitespace-only strings count as non-empty.
            return text == null || text.isEmpty()
        }

        /**
         * Replaces each "%s" in order with the next argument's string form; leftover arguments are
         * appended in brackets. For example, ("%s + %s", 1, 2, 3) gives "1 + 2 [3]", and ("%s %s",
         * 1) gives "1 %s". A null template becomes "null".
         */
        @JvmStatic
        fun lenientFormat(template: String?, vararg args: Any?): String {
            val text = template.toString()
            @Suppress("UNCHECKED_CAST")
            val values = args as Array<Any?>
            var i = 0
            for (index in values.indices) {
                val arg = values[index]
                val shown: Any
                if (arg == null) {
                    shown = "null"
                } else {
                    // A throwing toString does not escape. The method logs a warning and
                    // substitutes "<ClassName@hash threw ExceptionName>".
                    shown = try {
                        arg.toString()
                    } catch (e: Exception) {
                        val objectToString = arg.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(arg))
                        Logger.getLogger("com.google.common.base.Strings")
                            .log(Level.WARNING, "Exception during lenientFormat for " + objectToString, e)
                        "<" + objectToString + " threw " + e.javaClass.name + ">"
                    }
                }
                values[index] = shown
            }
            // The capacity is sized at 16 chars per argument plus the template length.
            val builder = StringBuilder(values.size * 16 + text.length)
            var start = 0
            while (i < values.size) {
                val placeholder = text.indexOf("%s", start)
                if (placeholder == -1) {
                    break
                }
                builder.append(text, start, placeholder)
                builder.append(values[i])
                start = placeholder + 2
                i++
            }
            builder.append(text, start, text.length)
            if (i < values.size) {
                builder.append(" [")
                builder.append(values[i])
                for (j in i + 1 until values.size) {
                    builder.append(", ")
                    builder.append(values[j])
                }
                builder.append(']')
            }
            return builder.toString()
        }

        @JvmStatic
        fun applyAlpha(alpha: Float, color: Long): Long {
            // NaN or a factor of 1 or more returns the color unchanged. Otherwise the existing
            // alpha is multiplied by the factor, so 0.5 applied to alpha 0.8 gives 0.4.
            if (!alpha.isNaN() && !(alpha >= 1.0f)) {
                return ColorUtils.copyWithAlpha(ColorUtils.alpha(color) * alpha, color)
            }
            return color
        }

        /**
         * Splits permissions by an index-aligned result of 0 (granted); grantResults must be at
         * least as long as permissions. Each PermissionResultListener receiver may get both
         * onGranted and onDenied in one call.
         */
        @JvmStatic
        fun dispatchPermissionResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray,
            vararg receivers: Any
        ) {
            val granted = ArrayList<String>()
            val denied = ArrayList<String>()
            for (index in permissions.indices) {
                val permission = permissions[index]
                if (grantResults[index] == 0) {
                    granted.add(permission)
                } else {
                    denied.add(permission)
                }
            }
            for (receiver in receivers) {
                if (!granted.isEmpty() && receiver is PermissionResultListener) {
                    receiver.onGranted(requestCode, granted)
                }
                if (!denied.isEmpty() && receiver is PermissionResultListener) {
                    receiver.onDenied(requestCode, denied)
                }
                // Annotated methods run only when at least one permission was requested and none
                // were denied.
                if (!granted.isEmpty() && denied.isEmpty()) {
                    var type: Class<*>? = receiver.javaClass
                    val generated: Boolean
                    // AndroidAnnotations generates subclasses ending in "_"; look at the original class instead.
                    if (receiver.javaClass.simpleName.endsWith("_")) {
                        generated = try {
                            Class.forName("org.androidannotations.api.view.HasViews").isInstance(receiver)
                        } catch (e: ClassNotFoundException) {
                            false
                        }
                    } else {
                        generated = false
                    }
                    if (generated) {
                        type = type!!.superclass
                    }
                    // Climbs the class hierarchy and calls every declared method whose
                    // RunAfterGranted value equals the request code.
                    while (type != null) {
                        for (method in type.declaredMethods) {
                            val annotation = method.getAnnotation(RunAfterGranted::class.java)
                            if (annotation != null && annotation.value == requestCode) {
                                // Only the parameter count is checked. Invocation failures are
                                // logged, not rethrown, so later matching methods still run.
                                if (method.parameterTypes.size > 0) {
                                    throw RuntimeException(
                                        "Cannot execute method " + method.name +
                                            " because it is non-void method and/or has input parameters."
                                    )
                                }
                                try {
                                    if (!method.isAccessible) {
                                        method.isAccessible = true
                                    }
                                    method.invoke(receiver)
                                } catch (e: IllegalAccessException) {
                                    Log.e("EasyPermissions", "runDefaultMethod:IllegalAccessException", e)
                                } catch (e: InvocationTargetException) {
                                    Log.e("EasyPermissions", "runDefaultMethod:InvocationTargetException", e)
                                }
                            }
                        }
                        type = type.superclass
                    }
                }
            }
        }

        @JvmStatic
        fun requestPermissions(request: PermissionRequestAction) {
            val helper = request.helper
            val context = helper.getContext()
            val perms = request.perms
            // If every permission is already held, results are built as all zeros and dispatched
            // straight to the host, with no system request.
            val hasAll = hasPermissions(context, *perms.clone())
            if (hasAll) {
                val host = helper.host
                val permsCopy = perms.clone()
                val results = IntArray(permsCopy.size)
                for (i in permsCopy.indices) {
                    results[i] = 0
                }
                dispatchPermissionResult(request.requestCode, permsCopy, results, host)
                return
            }
            val permsCopy = perms.clone()
            // The first permission that needs a rationale triggers one dialog covering the whole
            // list; otherwise the permissions are requested directly.
            for (permission in permsCopy) {
                if (helper.shouldShowRationale(permission)) {
                    helper.showRationale(
                        request.rationale,
                        request.positiveButtonText,
                        request.negativeButtonText,
                        request.theme,
                        request.requestCode,
                        permsCopy
                    )
                    return
                }
            }
            helper.directRequestPermissions(request.requestCode, permsCopy)
        }

        @JvmStatic
        fun requestPermissionsFromFragment(fragment: H_2, rationale: String?, requestCode: Int, vararg perms: String) {
            val helper = FragmentPermissionRequester(fragment, 1)
            // A null rationale falls back to a string resource. The OK and cancel labels come from
            // the platform resources, and a theme of -1 is passed.
            val message = rationale ?: helper.getContext().getString(2131952610)
            val ok = helper.getContext().getString(android.R.string.ok)
            val cancel = helper.getContext().getString(android.R.string.cancel)
            requestPermissions(PermissionRequestAction(helper, perms, requestCode, message, ok, cancel, -1))
        }

        @JvmStatic
        fun requestPermissionsFromActivity(activity: M_2, rationale: String?, requestCode: Int, vararg perms: String) {
            val helper = PermissionRequester.forActivity(activity)
            // Same defaults as the fragment variant, but the helper comes from
            // PermissionRequester.forActivity.
            val message = rationale ?: helper.getContext().getString(2131952610)
            val ok = helper.getContext().getString(android.R.string.ok)
            val cancel = helper.getContext().getString(android.R.string.cancel)
            requestPermissions(PermissionRequestAction(helper, perms, requestCode, message, ok, cancel, -1))
        }

        @JvmStatic
        fun setTooltipText(view: View, text: CharSequence?) {
            // From API 26 the platform tooltip is used, and none of the shared popup state below
            // is touched.
            if (Build.VERSION.SDK_INT >= 26) {
                ViewTooltipApi26.setTooltipText(view, text)
                return
            }
            // A pending tooltip anchored to this view is cleared before the new text is applied.
            val pending = TooltipPopup.pendingHandler
            if (pending != null && pending.anchor === view) {
                TooltipPopup.setPendingHandler(null)
            }
            // Null or empty text hides this view's active tooltip and removes its long-click and
            // hover listeners, leaving the view not long-clickable.
            if (TextUtils.isEmpty(text)) {
                val active = TooltipPopup.activeHandler
                if (active != null && active.anchor === view) {
                    active.hide()
                }
                view.setOnLongClickListener(null)
                view.isLongClickable = false
                view.setOnHoverListener(null)
                return
            }
            // Non-empty text creates a TooltipPopup for the view; the instance is not stored here.
            TooltipPopup(view, text)
        }
    }
}
