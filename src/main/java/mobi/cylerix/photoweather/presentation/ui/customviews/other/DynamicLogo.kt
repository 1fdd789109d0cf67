/*
 * A FrameLayout that shows or hides a badge child and a custom logo image according to two boolean
 * settings, and moves an anchor child by changing its layout gravity to avoid overlapping
 * candidate areas. The settings store comes from the view's generated component in init, outside
 * edit mode. onFinishInflate finds the three children, hooks a layout-change listener on the
 * anchor that calls adjustGravity, then calls refreshLogo once. onRefresh, the LogoListener
 * callback, calls refreshLogo again whenever the host reports a change.
 */
package mobi.cylerix.photoweather.presentation.ui.customviews.other

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.NonNull
import com.bumptech.glide.Glide
import app.media2.ShareImageListener
import app.di.HasComponent
import components.ComponentFactory
import di.ViewComponentImpl
import app.units.FloatRect
import imagedecode.ImageDecodeFormat
import imagerequest.ImageRequestOptions
import logo.LogoListener
import mobi.cylerix.photoweather.R
import app.store.AppSettings
import app.store.SettingsStore
import transitions.TransitionHelper

open class DynamicLogo(@NonNull context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs), LogoListener, HasComponent {

    /**
     * Created on the first generatedComponent call and reused afterwards.
     */
    var componentManager: ComponentFactory? = null

    /**
     * Guards the init lookup so the settings store is fetched at most once.
     */
    var injected = false
    /**
     * Stays null in edit mode; refreshLogo casts it to AppSettings.
     */
    var preferences: SettingsStore? = null

    var anchorView: View? = null
    var badgeView: View? = null
    var logoImage: ImageView? = null

    /**
     * This block runs before the property initializers declared below it, so generatedComponent
     * must not touch hitRect or the other fields after this point.
     */
    init {
        if (!isInEditMode && !injected) {
            injected = true
            preferences = (generatedComponent() as ViewComponentImpl)
                .singletonComponent.settingsProvider.get() as SettingsStore
        }
    }

    /**
     * Scratch Rect shared by adjustGravity and onSizeChanged so that no Rect is allocated per
     * layout pass.
     */
    val hitRect = Rect()
    /**
     * FloatRect.set here takes left, top, width and height, and the overlap test adds width to
     * left, so these rects hold a size rather than right and bottom edges.
     */
    val currentBounds = FloatRect()
    /**
     * Both lists are cleared and refilled on each adjustGravity call.
     */
    val nonOverlapping = ArrayList<FloatRect>()
    val overlapping = ArrayList<FloatRect>()
    val logoBounds = FloatRect()
    val candidates = ArrayList<FloatRect>()
    /**
     * Looked up with the exact candidate object that adjustGravity picked; candidates with no
     * entry fall back to NO_GRAVITY.
     */
    val gravityByRect = HashMap<FloatRect, Int>()

    // Moves the anchor to the gravity of the first candidate area it does not overlap,
    // or of the least overlapped one when it overlaps all of them.
    fun adjustGravity(view: View?) {
        view ?: return
        val rect = hitRect.also { view.getHitRect(it) }
        currentBounds.set(
            rect.left.toFloat(),
            rect.top.toFloat(),
            rect.width().toFloat(),
            rect.height().toFloat()
        )

        // currentBounds is still refreshed when there are no candidates, but the gravity is left
        // unchanged.
        if (candidates.isEmpty()) return

        nonOverlapping.clear()
        overlapping.clear()
        for (candidate in candidates) {
            // The comparisons are strict, so touching edges do not count. For example, a view with
            // left 0 and width 100 against a candidate with left 100 gives 100 > 100, which is
            // false.
            val overlapsX = currentBounds.left < candidate.left + candidate.width &&
                currentBounds.left + currentBounds.width > candidate.left
            val overlapsY = currentBounds.top < candidate.top + candidate.height &&
                currentBounds.top + currentBounds.height > candidate.top
            if (overlapsX && overlapsY) {
                overlapping.add(candidate)
            } else {
                nonOverlapping.add(candidate)
            }
        }

        // List order is the priority order: the earliest free candidate wins.
        val newRect: FloatRect = if (nonOverlapping.isNotEmpty()) {
            nonOverlapping[0]
        } else {
            var best = overlapping[0]
            var bestRatio = currentBounds.overlapRatio(best)
            for (i in 1 until overlapping.size) {
                val candidate = overlapping[i]
                val ratio = currentBounds.overlapRatio(candidate)
                // Strict < keeps the earlier candidate on ties.
                if (ratio < bestRatio) {
                    best = candidate
                    bestRatio = ratio
                }
            }
            best
        }

        val gravity = gravityByRect[newRect] ?: Gravity.NO_GRAVITY

        // Requires anchorView to be set and to sit in a FrameLayout; onFinishInflate attaches the
        // listener only when the anchor exists.
        val layoutParams = anchorView!!.layoutParams as FrameLayout.LayoutParams
        // Only a real change triggers requestLayout. The resulting layout fires the listener
        // again, finds the same gravity and stops, so there is no endless layout loop.
        if (layoutParams.gravity != gravity) {
            // Must run before the gravity changes so that the move is animated.
            TransitionHelper.beginDelayedTransition(anchorView!!.parent as ViewGroup?, null)
            layoutParams.gravity = gravity
            anchorView!!.requestLayout()
        }
    }

    fun refreshLogo() {
        if (badgeView != null) {
            val settings = preferences as AppSettings
            val key = settings.context.getString(2131952256)
            // The badge is shown only when this setting is true; a missing value hides it.
            badgeView!!.visibility = if (settings.sharedPreferences.getBoolean(key, false)) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        if (logoImage != null) {
            val settings = preferences as AppSettings
            val key = settings.context.getString(2131952238)
            if (settings.sharedPreferences.getBoolean(key, false)) {
                val logoUri = (preferences as AppSettings).getCustomLogo()
                // An empty URI string hides the image and skips loading.
                if (logoUri.isEmpty()) {
                    logoImage!!.visibility = View.GONE
                    return
                }
                val uri = Uri.parse(logoUri)
                // Loads asynchronously without the memory cache, so a new image at the same URI is
                // fetched again. The result goes to ShareImageListener with this view.
                Glide.with(this).asDrawable()
                    .load(uri)
                    .apply(
                        ImageRequestOptions().skipMemoryCache(true).format(ImageDecodeFormat.PREFER_ARGB_8888)
                    )
                    .listener(ShareImageListener(this, 1))
                    .submit()
            } else {
                logoImage!!.visibility = View.GONE
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        anchorView = findViewById(R.id.owm_logo_badge_anchor)
        badgeView = findViewById(R.id.pro_badge)
        logoImage = findViewById(R.id.custom_logo_image)
        val anchor = anchorView
        if (anchor != null) {
            // Runs after every layout of the anchor, including the ones that adjustGravity itself
            // requests.
            anchor.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                adjustGravity(anchor)
            }
        }
        // Applies the current settings as soon as the children are found.
        refreshLogo()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val rect = hitRect.also { getHitRect(it) }
        // Stores this view's own hit rect, in parent coordinates, as left, top, width and height.
        logoBounds.set(
            rect.left.toFloat(),
            rect.top.toFloat(),
            rect.width().toFloat(),
            rect.height().toFloat()
        )
    }

    override fun onRefresh() = refreshLogo()

    override fun generatedComponent(): Any {
        // Lazy creation without locking; it is first reached from init on the constructing thread.
        if (componentManager == null) {
            componentManager = ComponentFactory(this)
        }
        return componentManager!!.generatedComponent()
    }
}
