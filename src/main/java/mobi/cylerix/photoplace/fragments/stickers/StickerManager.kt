/*
 * Manages sticker views inside a container: TextView and ImageView stickers are built from string
 * attribute maps by a JSON-style layout inflater, each view is paired with its Sticker model in a
 * map, and a stack holds their z-order from bottom to top. A touch on a sticker brings it to the
 * front and makes it the target. The container's own touch listener then feeds the gesture to a
 * transform detector, which moves, rotates and scales the target, and on up or cancel the final
 * geometry is written back into the model. A long press opens an edit or remove menu, a double tap
 * duplicates the top sticker, and dragging onto the trash view deletes the sticker. Edited text
 * comes back through onDialogResult, and exportState and importSavedState convert between views
 * and models in stack order.
 */
package mobi.cylerix.photoplace.fragments.stickers

import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.core.math.MathUtils
import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.example.app.JsonLayoutInflater
import com.example.app.parsers.ImageViewParser
import com.example.app.parsers.TextViewParser
import com.example.app.value.Layout
import com.examples.imageloaderlibrary.ImageLoader
import com.examples.imageloaderlibrary.imagesource.AssetImageSource
import com.examples.imageloaderlibrary.imagesource.TextImageSource
import com.examples.imageloaderlibrary.task.ImageLoadingOptions
import com.examples.imageloaderlibrary.util.ImageSize
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Locale
import java.util.Stack

import kotlin.math.min

import mobi.cylerix.commonandroid.util.BundleBuilder
import mobi.cylerix.commonjava.math.MathUtils2
import mobi.cylerix.commonjava.math.Rectangle
import mobi.cylerix.commonjava.math.Vector2
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.fragments.stickers.data.Sticker
import mobi.cylerix.photoplace.fragments.stickers.data.TextSticker
import mobi.cylerix.photoplace.fragments.stickers.providers.TextProvider
import mobi.cylerix.photoplace.fragments.stickers.touch.Transform
import mobi.cylerix.photoplace.fragments.stickers.touch.TransformGestureDetector
import mobi.cylerix.photoplace.fragments.stickers.touch.TransformGestureDetectorImpl
import mobi.cylerix.photoplace.presentation.ui.dialogs.DialogFragmentCallback
import mobi.cylerix.photoplace.presentation.ui.dialogs.InputDialogFragment
import mobi.cylerix.photoplace.tools.snapseed.GestureDetectorAdapter
import mobi.cylerix.photoplace.tools.snapseed.OnPressGestureListenerAdapter
import mobi.cylerix.photoplace.tools.snapseed.OnTapGestureListenerAdapter
import mobi.cylerix.photoplace.util.ViewUtils

/**
 * The container must hold a view with id R.id.trash, because the transform callbacks look it up
 * and use it without a null check.
 */
class StickerManager(
    internal val fragmentActivity: FragmentActivity,
    private val container: ViewGroup) : DialogFragmentCallback {

    /**
     * todo remove?
     */
    var target: View? = null
    /**
     * This map is used to make easy three things:
     *  1. Track what elements are inflated of what type.
     *  2. Convert views to model which are suitable for serialisation.
     *     This is required by saving mechanism.
     *  3. Do some magic to make views interactive.
     */
    internal val instantiatedViewMap = LinkedHashMap<View, Sticker>()

    /**
     * Shared scratch rectangle that onTransform, setPosition and getPosition overwrite. Its values
     * are valid only right after the getHitRect call that filled them.
     */
    private val hitRect = Rect()
    /**
     * When false, the container listener reports events as unhandled even though the transform
     * detector has already processed them, so the tap and press detectors are skipped. It is also
     * what onTransform returns when there is no target.
     */
    var interceptTouchEvent = true
    /**
     * True between gestures. Only the first ACTION_DOWN that a sticker sees after the container's
     * up or cancel changes the target, so a finger landing on a second sticker mid-gesture does
     * not steal it.
     */
    private var firstBringToFront = true
    /**
     * deselectAll clears the selected flag of every view in this list and then empties it.
     */
    private val selectedViewList: MutableList<View> = ArrayList()

    /**
     * This stack is used to push most recently selected stickers on top.
     * Also, it makes easy to propagate user touches to the upper elements.
     */
    internal val stack = Stack<View>()

    //region FIELDS: LAYOUT INFLATER

    private val layoutInflater = JsonLayoutInflater()
    /**
     * Resolves the "textProvider" and "srcProvider" attribute ids into display text or asset names
     * during inflate.
     */
    private val textProvider = TextProvider(fragmentActivity)

    //endregion
    //region FIELDS: SNAPSEED TOUCH IMPLEMENTATION

    private val trashSensitive: Float
    /**
     * One listener instance is shared by every sticker. It always returns false, so this listener
     * never consumes the event, and an event the view does not handle itself goes on to the
     * container's listener.
     */
    private val stickerTouchListener: View.OnTouchListener //for shared touch listener
    /**
     * Both detectors are lateinit because the container listener that uses them is registered
     * before they are created. That listener only runs on a touch, which happens after init has
     * finished.
     */
    private lateinit var transformGestureDetector: TransformGestureDetector
    private lateinit var gestureDetectorAdapter: GestureDetectorAdapter

    //endregion
    //region INITIALIZERS
    // Ensure that Kotlin initializers are above all dependencies
    // in order to avoid any possible NullPointerException.

    init {
        val resources = fragmentActivity.resources
        // 12dp converted to pixels. On a screen with density 3.0 this gives 36px, the distance
        // within which a sticker's center counts as being over the trash.
        trashSensitive =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics)

        stickerTouchListener = object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                if (firstBringToFront) {
                    when (event.action and MotionEvent.ACTION_MASK) {
                        MotionEvent.ACTION_DOWN -> {
                            //XXX Update every time?
                            view.bringToFront()
                            // Moves the touched view to the top of the stack so it becomes the
                            // "last" element used by long press and double tap. For example, [A,
                            // B, C] with A touched becomes [B, C, A].
                            stack.push(stack.removeAt(stack.indexOf(view)))
                            target = view
                            // Seeds the detector's transform with this view's current geometry, so
                            // the gesture continues from where the sticker is instead of from the
                            // previous target's state.
                            reset(view)
                            firstBringToFront = false
                        }
                    }
                }
                return false
            }
        }

        //region SHORTCUT: INITIALIZE LAYOUT INFLATER

        layoutInflater.register("TextView", TextViewParser())
        layoutInflater.register("ImageView", ImageViewParser())

        //endregion
        //region SHORTCUT: INITIALIZE SNAPSEED

        container.setOnTouchListener { _: View?, event: MotionEvent ->
            // XXX system-wide drag-n-drop?
            // TODO set container.setOnDragListener
            when (event.action and MotionEvent.ACTION_MASK) {
                // Runs before the detector sees the final event. It saves the target's geometry
                // into its model, so the model already matches the view when a later export or
                // duplicate reads it.
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    if (target != null) {
                        reset(target!!)
                        val vModel = instantiatedViewMap.getValue(target!!)
                        val vParent = target!!.parent as ViewGroup
                        // The bias is x over (parent size minus half the view size). For example,
                        // with a parent 1000 wide, a view 200 wide and x = 450, the bias is 450 /
                        // 900 = 0.5.
                        vModel.horizontalBias = target!!.x / (vParent.width - target!!.width / 2f)
                        vModel.verticalBias = target!!.y / (vParent.height - target!!.height / 2f)
                        vModel.rotation = target!!.rotation
                        vModel.scale.x = target!!.scaleX
                        vModel.scale.y = target!!.scaleY
                    }
                    // Re-arms the sticker touch listener so the next ACTION_DOWN can pick a new
                    // target.
                    firstBringToFront = true
                }
            }
            // The detector always sees the event. The press and tap detector only gets it when the
            // result counts as handled, and that same result is what the container reports to the
            // framework.
            var handled = transformGestureDetector.onTouchEvent(event)
            if (handled && !interceptTouchEvent) {
                handled = false
            }
            if (handled) {
                gestureDetectorAdapter.onTouchEvent(event)
            }
            handled
        }
        // Created after the container listener is registered. The listener only dereferences it
        // once a touch arrives.
        transformGestureDetector = TransformGestureDetectorImpl(fragmentActivity,
            object : TransformGestureDetector.OnTransformGestureListener {
                override fun onTransformBegin(): Boolean {
                    println("StickerManager.onTransformBegin")
                    // The trash view fades in only when a sticker is being moved. It runs over the
                    // platform's short animation time.
                    if (target != null) {
                        val v = container.findViewById<View>(R.id.trash)
                        val shortAnimTime =
                            v.resources.getInteger(android.R.integer.config_shortAnimTime)
                        ObjectAnimator.ofFloat(v, "alpha", 0f, 1f)
                            .setDuration(shortAnimTime.toLong()).start()
                    }
                    return true
                }

                override fun onTransform(
                    transform: Transform,
                    pointerCoordsList: List<Vector2>): Boolean {
                    println("StickerManager.onTransform")
                    if (target != null) {
                        val v = container.findViewById<View>(R.id.trash)
                        // Captures the target's bounds before this step moves it. The width and
                        // height serve below as the tolerance for a pointer to count as over the
                        // trash.
                        target!!.getHitRect(hitRect)
                        val viewParent = target!!.parent as ViewGroup
                        // Clamping keeps the sticker's center within the parent's bounds, in the
                        // parent's own coordinates. At most half of the view can leave each
                        // edge.
                        target!!.x =
                            MathUtils.clamp(transform.position.x,
                                -target!!.width / 2f,
                                viewParent.width - target!!.width / 2f)
                        target!!.y =
                            MathUtils.clamp(transform.position.y,
                                -target!!.height / 2f,
                                viewParent.height - target!!.height / 2f)
                        target!!.rotation =
                            MathUtils2.roundToNearestMultiple(transform.rotation.z, 90f, 2f)
                        // The two scale axes are clamped independently to the range 0.25 to 4, so
                        // a pinch asking for 5 stops at 4.
                        target!!.scaleX =
                            MathUtils.clamp(transform.scale.x, 0.25f, 4f)
                        target!!.scaleY =
                            MathUtils.clamp(transform.scale.y, 0.25f, 4f)
                        var hit = false
                        if (pointerCoordsList.isNotEmpty()) {
                            // Sets hit when any pointer is close to the trash view's pivot point.
                            // MathUtils2.isClose receives the pre-move hit-rect size as the
                            // tolerance.
                            for (coords in pointerCoordsList) {
                                if (MathUtils2.isClose(coords.x, v.x + v.pivotX,
                                        hitRect.width().toFloat())
                                    &&
                                    MathUtils2.isClose(coords.y, v.y + v.pivotY,
                                        hitRect.height().toFloat())) {
                                    hit = true
                                    break
                                }
                            }
                        }

                        // Remove only if the sticker was dragged near the trash button
                        // and a pointer is over the trash button.
                        if (MathUtils2.isClose(target!!.x + target!!.pivotX, v.x + v.pivotX,
                                trashSensitive)
                            &&
                            MathUtils2.isClose(target!!.y + target!!.pivotY, v.y + v.pivotY,
                                trashSensitive)
                            &&
                            hit) {
                            // Removal happens in the middle of the gesture and clears target. The
                            // rest of the gesture's onTransform calls then return
                            // interceptTouchEvent, and the container's up handler skips the model
                            // update.
                            removeView(target!!)
                        }
                        return true
                    }
                    return interceptTouchEvent
                }

                override fun onTransformEnd() {
                    println("StickerManager.onTransformEnd")
                    val v = container.findViewById<View>(R.id.trash)
                    val shortAnimTime =
                        v.resources.getInteger(android.R.integer.config_shortAnimTime)
                    // Fades from the current alpha rather than from 1, so ending the gesture while
                    // the fade-in is still running does not make the trash flash. It runs whether
                    // or not there was a target.
                    ObjectAnimator.ofFloat(v, "alpha", v.alpha, 0f)
                        .setDuration(shortAnimTime.toLong()).start()
                }
            })
        gestureDetectorAdapter = GestureDetectorAdapter(fragmentActivity)
        gestureDetectorAdapter.addPressGestureListener(object :
            OnPressGestureListenerAdapter() {
            override fun onLongPress(e: MotionEvent) {
                // Only the topmost sticker is tested. If the press is not over it, nothing
                // happens, even when a lower sticker lies under the finger.
                if (stack.isNotEmpty()) {
                    val last = stack.lastElement()
                    if (ViewUtils.isViewInBounds(last, e.rawX.toInt(), e.rawY.toInt())) {
                        // Update view's id in order to make easy manipulations with data.
                        val generatedId = View.generateViewId()
                        // The new id is also written into the model's attributes. inflate later
                        // restores it from there, and the edit result uses it to find this view
                        // through findViewById.
                        last.id = generatedId
                        // TODO check whether an additional step is required here
                        // to keep map up-to-date after change of the id property.
                        instantiatedViewMap.getValue(last)
                            .attributes["id"] = generatedId.toString()
                        val builder = AlertDialog.Builder(fragmentActivity,
                            R.style.Light_Dialog)
                        val changeList = ArrayList<String>()
                        // Only text stickers offer "Edit". Every sticker offers "Remove".
                        if (last is TextView) {
                            changeList.add("Edit")
                        }
                        changeList.add("Remove")
                        val adapter =
                            ArrayAdapter<String>(fragmentActivity,
                                R.layout.item_emoji_action_menu, changeList)
                        builder.setAdapter(adapter,
                            DialogInterface.OnClickListener { _: DialogInterface?, item: Int ->
                                when (adapter.getItem(item)) {
                                    "Edit" -> {
                                        // The request code matches the R.id.rc_edit_text_sticker
                                        // branch of onDialogResult. The generated id travels with
                                        // it so that branch can find the view.
                                        val dialogFragment =
                                            InputDialogFragment.newInstance(
                                                R.id.rc_edit_text_sticker, generatedId)
                                        dialogFragment.setTitle("Enter text") //XXX Externalize
                                        dialogFragment.setMessage((last as TextView).text)
                                        dialogFragment.show(
                                            fragmentActivity.supportFragmentManager,
                                            "InputDialogFragment")
                                    }
                                    "Remove" -> {
                                        removeView(last)
                                    }
                                }
                            })
                        val dialog = builder.create()
                        dialog.show()
                    }
                }
            }
        })
        gestureDetectorAdapter.addTapGestureListener(object :
            OnTapGestureListenerAdapter() {
            // Like long press, this only acts when the double tap lands on the topmost sticker,
            // and it duplicates that sticker's model.
            override fun onDoubleTap(e: MotionEvent) {
                super.onDoubleTap(e)
                if (stack.isNotEmpty()) {
                    val last = stack.lastElement()
                    if (ViewUtils.isViewInBounds(last, e.rawX.toInt(), e.rawY.toInt())) {
                        // Update view's id in order to make easy manipulations with data.
                        val generatedId = View.generateViewId()
                        last.id = generatedId
                        // TODO check whether an additional step is required here
                        // to keep map up-to-date after change of the id property.
                        val model = instantiatedViewMap.getValue(last)
                        duplicate(model)
                    }
                }
            }
        })
        // Turns on long press, confirmed single tap and double tap in the adapter. Without these
        // flags the listeners above would not be called.
        gestureDetectorAdapter.loadArguments(
            BundleBuilder()
                .putBoolean("long_press_enabled", true)
                .putBoolean("single_tap_confirmed_enabled", true)
                .putBoolean("double_tap_enabled", true)
                .build())

        //endregion
    }

    //endregion
    //region METHODS: DIALOG CALLBACK INTERFACE

    override fun onDialogResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        when (requestCode) {
            256 -> {
                if (resultCode == DialogFragmentCallback.RESULT_OK && data != null) {
                    val viewId = data.getInt("id", -1)
                    val text = data.getString("text")

                    // XXX does this might cause any problems?
                    if (text == null || text.isEmpty()) {
                        val view = stack[viewId]
                        removeView(view)
                    } else {
                        val view = stack[viewId]
                        val model = instantiatedViewMap.getValue(view)
                        if (model is TextSticker) {
                            model.text = text
                        }
                        (view as TextView).text = text
                    }
                }
            }

            // Removing "textProvider" keeps the user's text on later re-inflations, since inflate
            // would otherwise regenerate the text from the provider. A null text is stored in the
            // attributes as an empty string.
            R.id.rc_edit_text_sticker -> {
                if (resultCode == DialogFragmentCallback.RESULT_OK && data != null) {
                    val viewId = data.getInt("id")
                    val view: TextView? = container.findViewById(viewId)
                    if (view != null) {
                        val text = data.getString("text")
                        instantiatedViewMap.getValue(view).attributes.remove("textProvider")
                        instantiatedViewMap.getValue(view).attributes["text"] = text ?: ""
                        view.text = text
                    }
                }
            }
        }
    }

    //endregion
    //region METHODS: INSTANCE PUBLIC METHODS

    fun createSticker(attributes: MutableMap<String, String>) {
        // The attribute map must contain "type" and, for ImageView, "width" and "height", or
        // inflate throws. No geometry is set, so the Sticker defaults decide where the new view
        // appears.
        val sticker = Sticker()
        sticker.attributes = attributes
        val view = inflateSticker(sticker, container, true)
        onAfterCreateView(view, sticker)
    }

    /**
     * Copies the layoutId, rotation, scale and attributes into a new Sticker. The biases keep the
     * values a fresh Sticker() has, so the copy is placed there and not at the original's
     * position.
     */
    fun duplicate(other: Sticker) {
        val sticker = Sticker()
        sticker.layoutId = other.layoutId
        sticker.rotation = other.rotation
        sticker.scale = Vector2(other.scale)
        // A new map, so later attribute edits on either sticker do not show up in the other.
        sticker.attributes = other.attributes.toMutableMap()
        val view = inflateSticker(sticker, container, true)
        onAfterCreateView(view, sticker)
    }

    /**
     * Clears the view from all three places that track it: the container, the stack and the map.
     * It also drops the view as target so the container's up handler does not look it up in the
     * map.
     */
    fun removeView(view: View) {
        container.removeView(view)
        stack.remove(view)
        instantiatedViewMap.remove(view)
        if (view == target) {
            target = null
        }
    }

    fun deselectAll() {
        val iter = selectedViewList.iterator()
        while (iter.hasNext()) {
            iter.next().isSelected = false
            iter.remove()
        }
    }

    fun removeAll() {
        // Iterates the map and removes through the iterator, which is the safe way to delete
        // entries while walking a LinkedHashMap.
        val iter = instantiatedViewMap.entries.iterator()
        while (iter.hasNext()) {
            val view = iter.next().key
            container.removeView(view)
            stack.remove(view)
            iter.remove()
            target = null
        }
    }

    /**
     * Fetches all views that the specified point hits.
     *
     * @param x X coordinate of the point.
     * @param y Y coordinate of the point.
     * @return Hit views in stack order.
     */
    // XXX this might be the place to cache the list of views in order to have the elegant way to provide menu-based animations, for instance, for changing colors.
    fun raycast(x: Float, y: Float): List<View> {
        val list = ArrayList<View>()
        // Stack iteration runs from index 0 upward, so the result lists hit views from bottom to
        // top.
        for (view in stack) {
            if (ViewUtils.isViewInBounds(view, x.toInt(), y.toInt())) {
                list.add(view)
            }
        }
        return list
    }

    fun stickerCount(): Int {
        return stack.size
    }

    //endregion
    //region METHODS: INSTANCE PRIVATE METHODS

    private fun inflateSticker(stickerModel: Sticker,
                               parent: ViewGroup,
                               attachToRoot: Boolean): View {

        // The view is inflated unattached and kept invisible until it has been measured and
        // positioned, so it never shows briefly at the origin.
        val view = inflate(stickerModel.attributes, parent, false)
        view.visibility = View.INVISIBLE
        // The two posts let a layout pass run before positioning, so that getHitRect inside
        // setPosition sees the real size. For example, with a 1080x1920 parent, biases of 0.5 and
        // a 200x100 view, the view lands at x = 440, y = 910.
        parent.post {
            view.requestLayout()
            view.post {
                // Once measured, center the view at its stored relative position
                val anchor = Vector2(parent.width * stickerModel.horizontalBias,
                    parent.height * stickerModel.verticalBias)
                setPosition(view, anchor, Vector2(0.5f, 0.5f))
                view.rotation = stickerModel.rotation
                view.scaleX = stickerModel.scale.x
                view.scaleY = stickerModel.scale.y
                view.visibility = View.VISIBLE
                // The view positioned last becomes the target. After importing several stickers,
                // that is whichever one finishes its posted layout last.
                target = view
                reset(view)
            }
        }
        if (attachToRoot) {
            // The view is added right away, before the posted positioning runs, which is why it
            // stays invisible until then.
            parent.addView(view)
        }
        return view
    }

    private fun inflate(attributes: MutableMap<String, String>,
                        parent: ViewGroup,
                        attachToRoot: Boolean): View {

        println("inflate($attributes)")

        // The "type" attribute chooses which view is inflated.
        val type = attributes.withDefault { "unknown" }["type"]
        val context = container.context

        // "TextView" and "ImageView" are the only types accepted. Any other value throws.
        val view = when (type) {
            "TextView" -> {
                val layoutAttributes =
                    attributes.map { (key, value) -> Pair(key, value) }
                val layout = Layout("TextView", layoutAttributes)
                val textViewResult =
                    layoutInflater.inflate(context, layout, parent) as TextView
                if (attributes.containsKey("textProvider")) {
                    val stringId = attributes["textProvider"]
                    if (stringId != null) {
                        val text = textProvider.getText(stringId, attributes)
                        textViewResult.text = text
                    }
                }
                // Doubles whatever size the parser applied, for example from 14px to 28px. This
                // happens on every inflation, including duplicates and imports.
                textViewResult.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    textViewResult.textSize * 2f)
                textViewResult
            }
            "ImageView" -> {
                val layoutAttributes =
                    attributes.map { (key, value) -> Pair(key, value) }
                val layout = Layout("ImageView", layoutAttributes)
                val imageViewResult =
                    layoutInflater.inflate(context, layout, parent) as ImageView

                //SHORTCUT Limit the maximal size and keep aspect ratio
                val resources = fragmentActivity.resources
                // The box side is a fifth of the shorter screen side: 216px on a 1080x1920
                // display.
                val boxSide =
                    min(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels) / 5f
                val viewport = Rectangle(0f, 0f, boxSide, boxSide)
                // The ratio comes from the "width" and "height" attributes, and getValue throws if
                // either is missing. The layout size is then the ratio-by-1 rectangle after
                // fitInside against the box.
                val ratio = attributes.getValue("width").toFloat() /
                        attributes.getValue("height").toFloat()
                val scaledBounds = Rectangle(0f, 0f, ratio, 1f)
                scaledBounds.fitInside(viewport)
                imageViewResult.layoutParams.width = scaledBounds.width.toInt()
                imageViewResult.layoutParams.height = scaledBounds.height.toInt()
                //SHORTCUT Be careful with source here.
                if (attributes.containsKey("srcProvider")) {
                    val stringId = attributes.getValue("srcProvider")
                    val imageName = textProvider.getText(stringId, attributes)
                    val options = ImageLoadingOptions.Builder()
                        .targetSize(ImageSize.ORIGINAL).skipMemoryCache().skipDiskCache().build()
                    ImageLoader.getInstance()
                        .display(AssetImageSource(context.resources.assets, imageName),
                            options, imageViewResult, context.resources)
                } else {
                    val src = attributes["src"]
                    if (src != null) {
                        val imageName = src

                        if (imageName.lowercase(Locale.getDefault()).endsWith("svg")) {
                            val imageSource =
                                AssetImageSource(context.resources.assets, imageName)
                            val options = ImageLoadingOptions.Builder().skipDiskCache().build()
                            ImageLoader.getInstance().display(imageSource, options,
                                imageViewResult, imageViewResult.resources)

                        } else {
                            Glide.with(imageViewResult).load("file:///android_asset/$imageName")
                                .into(imageViewResult)
                        }
                    } else {
                        attributes["text"]?.let {
                            val symbol = it
                            val typeface =
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                    ResourcesCompat.getFont(fragmentActivity,
                                        R.font.noto_color_emoji)
                                else
                                    ResourcesCompat.getFont(fragmentActivity,
                                        R.font.emojione_android)
                            // The symbol is rendered into a bitmap at a size of 256 with ARGB_8888
                            // colour. Both caches are skipped.
                            val imageSource = TextImageSource(symbol, symbol, 256f, typeface)
                            val options = ImageLoadingOptions.Builder().skipMemoryCache()
                                .skipDiskCache().config(Bitmap.Config.ARGB_8888).build()
                            ImageLoader.getInstance().display(imageSource, options,
                                imageViewResult, imageViewResult.resources)
                        }
                    }
                }
                imageViewResult
            }
            else -> {
                throw Exception("Type $type is not supported")
            }
        }

        //region SHORTCUT Restore the view id from the attributes
        view.id = attributes.withDefault { "-1" }.getValue("id").toInt()
        //endregion

        println("inflate $attributes")
        // inflateSticker always passes false here and leaves the attaching to its own caller.
        if (attachToRoot) {
            parent.addView(view)
        }
        return view
    }

    private fun onAfterCreateView(view: View, sticker: Sticker) {
        // Registration must follow every inflateSticker call. Without it the view would be
        // untracked by the map and stack and would not respond to touch.
        instantiatedViewMap[view] = sticker
        stack.push(view)
        view.setOnTouchListener(stickerTouchListener)
        if (sticker is TextSticker) {
            // findViewById also checks the view itself, so this works when the sticker view is the
            // TextView carrying the R.id.text id.
            val textView = view.findViewById<TextView>(R.id.text)
            textView.text = sticker.text
        }
    }

    /**
     * Set view position relative to its pivot point.
     * For example, (0.5f, 0.5f) means it is a view's center.
     *
     * @param view  Target view that has some size.
     * @param anchor Target position to where it must be translated.
     * @param pivot Relative pivot coordinates.
     */

    internal fun setPosition(view: View, anchor: Vector2, pivot: Vector2) {
        // The hit rect includes scale and rotation, so the size used is the visible size. For
        // example, an anchor of (540, 960), a 200x100 view and a pivot of (0.5, 0.5) give x = 440,
        // y = 910.
        view.getHitRect(hitRect)
        view.x = anchor.x - hitRect.width() * pivot.x
        view.y = anchor.y - hitRect.height() * pivot.y
    }

    /**
     * Get anchor position of a view relative to its pivot point.
     * For example, (0.5f, 0.5f) means it is a view's center.
     *
     * @param view  Target view.
     * @param pivot Relative pivot coordinates.
     */
    private fun getPosition(view: View, pivot: Vector2): Vector2 {
        view.getHitRect(hitRect)
        // The result is in the parent's coordinates because getHitRect reports bounds there.
        return Vector2(hitRect.left + hitRect.width() * pivot.x,
            hitRect.top + hitRect.height() * pivot.y)
    }

    /**
     * Copies the view's position, rotation and scale into the detector's transform. It is called
     * on touch-down, after positioning and at gesture end, so later gesture updates build on the
     * view's actual state.
     */
    internal fun reset(view: View) {
        transformGestureDetector.transform.position.x = view.x
        transformGestureDetector.transform.position.y = view.y
        transformGestureDetector.transform.rotation.z = view.rotation
        transformGestureDetector.transform.scale.x = view.scaleX
        transformGestureDetector.transform.scale.y = view.scaleY
    }

    //endregion
    //region BINDER LOGIC: MANAGER EXPORTER FOR SAVING STATE

    /**
     * Synchronizes the stickers' relative positions with their views
     * and exports them in stack order.
     *
     * @return Container-unrelated bindable data model.
     */
    fun exportState(): List<Sticker> {
        // Synchronize model with the view state and overall view hierarchy.
        // TODO - when container undergoes any geometry change,
        //  it must propagate this event to all children to update their view model
        for ((key, value) in instantiatedViewMap) {
            // The bias is recomputed as the view's center over the parent size, which overwrites
            // the values stored at gesture end. For example, a center at 540 in a parent 1080 wide
            // gives 0.5.
            val stickerAnchor = getPosition(key, Vector2(0.5f, 0.5f))
            val parent = key.parent as ViewGroup
            val relativeAnchor = Vector2(
                stickerAnchor.x / parent.width, stickerAnchor.y / parent.height)
            value.horizontalBias = relativeAnchor.x
            value.verticalBias = relativeAnchor.y
        }
        val list = ArrayList<Sticker>()
        // The list is ordered bottom to top. importSavedState adds and pushes in the same order,
        // which restores the z-order.
        for (view in stack) {
            list.add(instantiatedViewMap.getValue(view))
        }
        return list
    }
    //endregion
    //region BINDER LOGIC: MANAGER IMPORTER FOR SAVING STATE

    /**
     * Inflates the given stickers into the container.
     *
     * @param data Serialized data model.
     */
    fun importSavedState(data: List<Sticker>) {
        // Each sticker is inflated and then registered. Positioning is still pending in posted
        // callbacks when this method returns.
        for (sticker in data) {
            val view = inflateSticker(sticker, container, true)
            onAfterCreateView(view, sticker)
        }
    }

    //endregion
    companion object {
        val gson: Gson = GsonBuilder().create()
    }
}
