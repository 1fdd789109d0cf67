/*
 * Builds and tracks overlay widgets inside a FrameLayout: each widget comes from a string
 * attribute map through a view factory, then the image and text steps size and fill it. Each
 * widget is kept in an insertion-ordered map from view to its StickerState and in a stack whose
 * order is the stacking order. The constructor wires touch listeners on the container and on each
 * widget, a gesture container sharing one TransformState, and a tap and press gesture host. Edit
 * results arrive through deliverResult, which rewrites a widget's attributes and its view
 * together. collectAttributes writes each widget's centre back into its state and returns the
 * states in stack order, and loadWidgets rebuilds widgets from such a list.
 */
package app.overlay

import app.journal.ClickAction
import android.graphics.Rect
import android.graphics.drawable.PictureDrawable
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import viewattr.ImageViewBuilder
import builder.TextViewBuilder
import detector.FlingDetector
import detector.SwipeDetector
import app.dialog.ResultListener
import app.places.data.PlaceStore
import font.FontLoader
import app.gesture.GestureSettings
import app.gesture.ScaleListener
import app.gesture.ScrollListener
import app.gesture.TransformListener
import handlers.UserPlaceRepository
import maps.CameraFragmentCompanion
import maps.MapUtils
import spec.LayoutSpec
import sticker.StickerState
import app.store.Session
import app.store.SettingsStore
import app.store.WeatherIconRepository
import support.CallbackAdapter
import support.ComponentContainer
import support.SvgRoot
import transform.TransformState
import app.media2.WhatsNewViewModel
import weather.WeatherRepository
import java.io.IOException
import java.util.Locale
import java.util.Stack
import kotlin.math.ceil

class OverlayWidgetManager(
    val fragmentActivity: FragmentActivity,
    var container: FrameLayout?,
    settings: SettingsStore,
    dataViewModel: WhatsNewViewModel,
    weatherIconRepository: WeatherIconRepository,
    session: Session
) : ResultListener {

    /**
     * Every add and remove path below updates this map and viewStack together, so a view present
     * in one is expected in the other; deliverResult and collectAttributes cast lookups here to
     * StickerState.
     */
    val viewAttributes = LinkedHashMap<View, StickerState>()
    /**
     * Reused by collectAttributes for every view instead of allocating a new Rect per widget.
     */
    val hitRect = Rect()
    var enabled = true
    var active = true
    val selectedViews = ArrayList<View>()
    var selectedView: View? = null
    /**
     * Holds the widgets bottom to top; collectAttributes and findWidgetsAt iterate it from index
     * 0, and deliverResult indexes into it with a bundle id.
     */
    val viewStack = Stack<View>()
    val viewFactory: PlaceStore
    val templateResolver: WeatherRepository
    /**
     * Twelve density-independent pixels in device pixels, e.g. 36 at a density of 3.
     */
    val twelveDpPx: Float
    val touchListener: StickerTouchListener
    val transformGestureDetector: ComponentContainer
    val gestureHost: GestureSettings

    init {
        viewFactory = PlaceStore(1)
        val viewResolver = WeatherRepository(fragmentActivity, settings, dataViewModel, weatherIconRepository, session)
        templateResolver = viewResolver
        twelveDpPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 12.0f,
            fragmentActivity.resources.displayMetrics
        )
        // This single listener with mode 0 is shared by every widget; the container gets its own
        // instance with mode 1 just below.
        touchListener = StickerTouchListener(this, 0)
        // Registered by type name so createView in inflateWidget can pick a builder from the
        // spec's type string.
        viewFactory.entries["TextView"] = TextViewBuilder()
        viewFactory.entries["ImageView"] = ImageViewBuilder(1)
        container?.setOnTouchListener(StickerTouchListener(this, 1))

        val transformGesture = UserPlaceRepository(this, 24)
        // All detectors here share the transformState set on this container, which syncTransform
        // later loads from a view.
        transformGestureDetector = ComponentContainer().apply {
            transformListener = transformGesture
            transformState = TransformState()
            pointers = ArrayList()
            swipeDetector = SwipeDetector(fragmentActivity, TransformListener(this, 1))
            flingDetector = FlingDetector(fragmentActivity, ScrollListener(this, 1))
            scaleDetector = ScaleGestureDetector(fragmentActivity, ScaleListener(this, 2))
        }
        gestureHost = GestureSettings(fragmentActivity)
        gestureHost.tapCallbacks.add(StickerSingleTapListener(this, 0))
        gestureHost.pressCallbacks.add(StickerTapListener(this))
        // The restored bundle turns on long press, confirmed single tap and double tap for the
        // callbacks added above.
        gestureHost.restoreState(Bundle().apply {
            putBoolean("long_press_enabled", true)
            putBoolean("single_tap_confirmed_enabled", true)
            putBoolean("double_tap_enabled", true)
        })
    }

    /**
     * Sizes the image part of a widget and sets its content. It accepts a bare ImageView or a
     * ViewGroup whose child 0 is the image, and returns without changes for any other view.
     */
    fun applyImageAttributes(view: View, map: LinkedHashMap<String, String>) {
        val imageView = if (view is ImageView) view
            else if (view is ViewGroup) view.getChildAt(0) as ImageView? else null
        imageView ?: return

        // Fit the widget's aspect ratio into a square of half the screen's shorter edge
        val metrics = fragmentActivity.resources.displayMetrics
        // On a 1080x1920 screen this is 540.
        val maxSize = minOf(metrics.widthPixels, metrics.heightPixels) / 2.0f

        // The width and height attributes give only the aspect ratio; a non-numeric value makes
        // toFloat throw.
        val ratioW = (MapUtils.lookup("width", map) as String).toFloat()
        val ratioH = (MapUtils.lookup("height", map) as String).toFloat()
        val aspect = ratioW / ratioH
        val scale = aspect / 1.0f

        val finalW: Float
        val finalH: Float
        // The right side is 1 unless maxSize is 0, where NaN makes the test false. Example with
        // maxSize 540: width 300 and height 150 give scale 2, so the else branch yields 540x270;
        // width 150 and height 300 give 0.5, yielding 270x540.
        if (scale < (if (maxSize == 0f) Float.NaN else maxSize / maxSize)) {
            finalW = scale * maxSize
            finalH = maxSize
        } else {
            finalW = maxSize
            finalH = maxSize / scale
        }

        // A scaleOverride of 1.5 turns 540x270 into 810x405; a missing or unparsable override
        // counts as 1.
        val ratio = if (map.containsKey("scaleOverride")) map["scaleOverride"]?.toFloat() ?: 1f else 1f
        imageView.layoutParams.width = (finalW * ratio).toInt()
        imageView.layoutParams.height = (finalH * ratio).toInt()

        when {
            // srcProvider takes precedence over src and text; its key is resolved into an
            // asset-relative path.
            map.containsKey("srcProvider") -> {
                val key = MapUtils.lookup("srcProvider", map) as String
                val value = templateResolver.resolve(key, map)
                com.bumptech.glide.b.c(fragmentActivity).e(fragmentActivity)
                    .p(Uri.parse("file:///android_asset/$value"))
                    .a(J6.g_2.G())
                    .N(imageView)
            }
            else -> {
                val src = map["src"]
                val text = map["text"]
                if (src != null) {
                    when {
                        src.startsWith("R.drawable.") -> {
                            // Strips the 11-character prefix, so R.drawable.sun becomes sun, which
                            // is looked up by name among this package's drawables.
                            val resName = src.substring(11, src.length)
                            imageView.setImageResource(
                                view.resources.getIdentifier(resName, "drawable", view.context.packageName)
                            )
                        }
                        // Any src not ending in svg, case-insensitively, is loaded as a file from
                        // the app's assets.
                        !src.lowercase(Locale.getDefault()).endsWith("svg") -> {
                            com.bumptech.glide.b.g(view)
                                .q("file:///android_asset/$src")
                                .z(true)
                                .f(t6.k_2.b)
                                .N(imageView)
                        }
                        else -> {
                            val assetManager = imageView.resources.assets
                            val docBuilder = CallbackAdapter()
                            val stream = assetManager.open(src)
                            // The stream is closed whether or not parsing succeeds; a parse
                            // failure still propagates after the close.
                            val doc = try {
                                docBuilder.parse(stream)
                            } finally {
                                try {
                                    stream.close()
                                } catch (e: IOException) {
                                    // a failed close is ignored
                                }
                            }
                            val root = doc.root as SvgRoot
                            val viewBox = root.viewBox
                            val width = root.width
                            val height = root.height
                            // Prefer the absolute size, else derive the missing side from the viewBox
                            val svgW: Float
                            val svgH: Float
                            // Both absolute sizes are used only when present and neither has unit
                            // code 9. Otherwise, one side plus the viewBox gives the other: width
                            // 100 with a 200x100 viewBox gives height 50. With neither, the
                            // picture falls back to 512x512.
                            if (width != null && width.unit != 9 && height != null && height.unit != 9) {
                                svgW = width.pixels()
                                svgH = height.pixels()
                            } else if (width != null && viewBox != null) {
                                svgW = width.pixels()
                                svgH = svgW * viewBox.height / viewBox.width
                            } else if (height != null && viewBox != null) {
                                svgH = height.pixels()
                                svgW = viewBox.width * svgH / viewBox.height
                            } else {
                                svgH = 512f
                                svgW = 512f
                            }
                            // ceil rounds partial pixels up, so a 100.2-wide SVG renders 101
                            // pixels wide.
                            val picture = doc.renderToPicture(ceil(svgW).toInt(), ceil(svgH).toInt())
                            imageView.setImageDrawable(PictureDrawable(picture))
                        }
                    }
                } else if (text != null) {
                    imageView.setImageBitmap(
                        android.support.v4.media.session.b.j(text, FontLoader.load(fragmentActivity, 2131296266))
                    )
                }
            }
        }
    }

    /**
     * Fills and positions the text part, either a bare TextView or child 1 of a ViewGroup. For a
     * ViewGroup it scales the text box by how much the image child grew from the width and height
     * attributes, so applyImageAttributes must run first, as inflateWidget does.
     */
    fun applyTextAttributes(view: View, map: LinkedHashMap<String, String>) {
        val textView = if (view is TextView) view
            else if (view is ViewGroup) view.getChildAt(1) as TextView? else null
        textView ?: return

        val textProvider = map["textProvider"]
        if (textProvider != null) textView.text = templateResolver.resolve(textProvider, map)
        // Unit 0 is pixels, so each call doubles the current size.
        textView.setTextSize(0, textView.textSize * 2.0f)
        if (view !is ViewGroup) return

        val imageChild = view.getChildAt(0)
        val ratioW = (MapUtils.lookup("width", map) as String).toFloat()
        // Example: image child width 540 over a width attribute of 300 gives scaleX 1.8, so a
        // textStartX of 50 becomes a 90-pixel left margin. A non-positive attribute leaves the
        // scale at 1.
        val scaleX = if (ratioW > 0f) imageChild.layoutParams.width / ratioW else 1f
        val ratioH = (MapUtils.lookup("height", map) as String).toFloat()
        val scaleY = if (ratioH > 0f) imageChild.layoutParams.height / ratioH else 1f

        if (map.containsKey("textWidth")) {
            textView.layoutParams.width = ((MapUtils.lookup("textWidth", map) as String).toFloat() * scaleX).toInt()
        }
        if (map.containsKey("textHeight")) {
            textView.layoutParams.height = ((MapUtils.lookup("textHeight", map) as String).toFloat() * scaleY).toInt()
        }
        if (map.containsKey("textStartX")) {
            val value = (MapUtils.lookup("textStartX", map) as String).toFloat()
            (textView.layoutParams as FrameLayout.LayoutParams).leftMargin = (value * scaleX).toInt()
        }
        if (map.containsKey("textStartY")) {
            val value = (MapUtils.lookup("textStartY", map) as String).toFloat()
            (textView.layoutParams as FrameLayout.LayoutParams).topMargin = (value * scaleY).toInt()
        }
        // Only upper or lower change the case; any other value leaves the text as is.
        if (map.containsKey("textCase")) {
            val textCase = MapUtils.lookup("textCase", map) as String
            if (textCase == "upper") {
                textView.text = textView.text.toString().uppercase()
            } else if (textCase == "lower") {
                textView.text = textView.text.toString().lowercase()
            }
        }
    }

    /**
     * Without a container it returns before creating a view; otherwise the widget is registered
     * like one from loadWidgets.
     */
    fun addWidget(attributes: LinkedHashMap<String, String>) {
        val state = StickerState()
        state.attributes = attributes
        val parent = container ?: return
        val view = inflateWidget(state, parent)
        viewAttributes[view] = state
        viewStack.push(view)
        view.setOnTouchListener(touchListener)
    }

    /**
     * Request code 256 edits a widget found by its position in viewStack, and empty or missing
     * text removes that widget. The other request code finds the TextView by view id, also sets
     * the colour when it is non-zero, and accepts empty text. Both paths run only when resultCode
     * is -1 with a bundle, and both drop textProvider so the typed text is kept.
     */
    override fun deliverResult(requestCode: Int, resultCode: Int, bundle: Bundle?) {
        val map = viewAttributes
        if (requestCode != 256) {
            if (requestCode == 2131362948 && resultCode == -1 && bundle != null) {
                val text = container?.findViewById<TextView>(bundle.getInt("id"))
                if (text != null) {
                    val newText = bundle.getString("text")
                    val state = MapUtils.lookup(text, map) as StickerState
                    state.attributes.remove("textProvider")
                    state.attributes["text"] = newText ?: ""
                    text.text = newText
                    val color = bundle.getInt("color", 0)
                    if (color != 0) {
                        // Masking drops the alpha byte, so 0xFF336699 is stored as #336699.
                        state.attributes["textColor"] = "#%06X".format(0xFFFFFF and color)
                        text.setTextColor(color)
                    }
                }
            }
        } else if (resultCode == -1 && bundle != null) {
            val id = bundle.getInt("id", -1)
            val newText = bundle.getString("text")
            if (newText != null && newText.isNotEmpty()) {
                val view = viewStack[id]
                val state = MapUtils.lookup(view, map) as StickerState
                state.attributes.remove("textProvider")
                state.attributes["text"] = newText
                (view as TextView).text = newText
            } else {
                val view = viewStack[id]
                removeWidget(view)
            }
        }
    }

    /**
     * Unselects and empties selectedViews through the iterator, so removal during the loop is
     * allowed; selectedView is left unchanged.
     */
    fun clearSelection() {
        val iter = selectedViews.iterator()
        while (iter.hasNext()) {
            val view = iter.next()
            view.isSelected = false
            iter.remove()
        }
    }

    /**
     * getHitRect gives bounds in the parent's coordinates, including the view's transform.
     * Example: left 100 and width 200 in a 1000-wide parent give a centre of 200 and relativeX
     * 0.2. The states are returned in stack order, not map order.
     */
    fun collectAttributes(): ArrayList<StickerState> {
        val map = viewAttributes
        for (entry in map.entries) {
            val view = entry.key
            val rect = hitRect
            view.getHitRect(rect)
            val offsetX = rect.left + rect.width() * 0.5f
            val offsetY = rect.top + rect.height() * 0.5f
            val parent = entry.key.parent as ViewGroup
            entry.value.relativeX = offsetX / parent.width
            entry.value.relativeY = offsetY / parent.height
        }
        val list = ArrayList<StickerState>()
        for (view in viewStack) {
            list.add(MapUtils.lookup(view, map) as StickerState)
        }
        return list
    }

    /**
     * Widgets are appended above any existing ones in list order; with no container each entry is
     * skipped.
     */
    fun loadWidgets(data: ArrayList<StickerState>) {
        for (state in data) {
            val parent = container ?: continue
            val view = inflateWidget(state, parent)
            viewAttributes[view] = state
            viewStack.push(view)
            view.setOnTouchListener(touchListener)
        }
    }

    fun inflateWidget(state: StickerState, layout: FrameLayout): View {
        val attrs = state.attributes
        println("inflate($attrs)")
        // The type is read from attributes merged with defaults, and any type other than TextView
        // or CompoundView is built as an ImageView.
        val defaults = CameraFragmentCompanion.resolveDefaults(attrs, ClickAction(15))
        val type = defaults["type"] as String?
        val ctx = layout.context
        val view: View = when (type) {
            "TextView" -> {
                val specAttrs = attrs.map { Pair(it.key, it.value) }
                val spec = LayoutSpec("TextView", specAttrs)
                viewFactory.createView(ctx, spec, layout) as TextView
            }
            "CompoundView" -> {
                val specAttrs = attrs.map { Pair(it.key, it.value) }
                val spec = LayoutSpec("CompoundView", specAttrs)
                viewFactory.createView(ctx, spec, layout) as ViewGroup
            }
            else -> {
                val specAttrs = attrs.map { Pair(it.key, it.value) }
                val spec = LayoutSpec("ImageView", specAttrs)
                viewFactory.createView(ctx, spec, layout) as ImageView
            }
        }
        // ViewGroup is checked first so a compound widget gets both steps, image then text.
        when (view) {
            is ViewGroup -> {
                applyImageAttributes(view, attrs)
                applyTextAttributes(view, attrs)
            }
            is TextView -> applyTextAttributes(view, attrs)
            is ImageView -> applyImageAttributes(view, attrs)
        }
        // The id also comes from the merged defaults and must be a numeric string, or toInt
        // throws.
        val id = MapUtils.lookup("id", CameraFragmentCompanion.resolveDefaults(attrs, ClickAction(16))) as String
        view.id = id.toInt()
        println("inflate $attrs")
        // The view is added invisible, and the posted runnable, which receives the view, its state
        // and the layout, runs only after addView below has returned.
        view.visibility = View.INVISIBLE
        layout.post(CodecEncoder(view, state, layout, this))
        layout.addView(view)
        return view
    }

    /**
     * Hits are returned bottom to top, with the touch point truncated to whole pixels for the hit
     * test.
     */
    fun findWidgetsAt(x: Float, y: Float): ArrayList<View> {
        val result = ArrayList<View>()
        for (view in viewStack) {
            if (com.bumptech.glide.d_2.q(view, x.toInt(), y.toInt())) {
                result.add(view)
            }
        }
        return result
    }

    /**
     * Removes entries through the iterator while also removing them from the container and stack.
     * selectedView is reset only when at least one widget existed.
     */
    fun removeAll() {
        val iter = viewAttributes.entries.iterator()
        while (iter.hasNext()) {
            val view = iter.next().key
            container?.removeView(view)
            viewStack.remove(view)
            iter.remove()
            selectedView = null
        }
    }

    /**
     * selectedView is cleared only when it is this view.
     */
    fun removeWidget(view: View) {
        container?.removeView(view)
        viewStack.remove(view)
        viewAttributes.remove(view)
        if (view == selectedView) selectedView = null
    }

    /**
     * Loads the view's current position, rotation and scale into the shared TransformState, so the
     * next gesture starts from where the view actually is.
     */
    fun syncTransform(view: View) {
        val state = transformGestureDetector.transformState as TransformState
        state.position.x = view.x
        state.position.y = view.y
        state.rotation.angle = view.rotation
        state.scale.x = view.scaleX
        state.scale.y = view.scaleY
    }
}
