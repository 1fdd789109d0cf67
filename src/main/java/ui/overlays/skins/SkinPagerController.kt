/*
 * Runs a pager of skin layouts and keeps the drag, rotate and scale state of the logo on the shown
 * page. The constructor builds a LayoutControllerBinder adapter and three touch helpers, then
 * attaches the adapter, a touch listener and a page change listener to the pager; release detaches
 * them again. updateSkins rebuilds the adapter's controllers and layout resources for one skin set
 * and aspect ratio, while selectPage and selectSkin move the pager. restoreState and saveState
 * copy gesture flags and transform values between bundles and the swipe listener, which
 * updateTransformTargets points at the logo inside a given page view.
 */
package ui.overlays.skins

import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.analytics.AnalyticsCenter
import app.aspectratio.adapter.EffectGroup
import app.collections.indexOfIndexedMatch
import app.collections.indexOfMatch
import app.data.BackgroundSchemaCache
import app.gesture.GestureSettings
import app.gesture.PagingTouchState
import app.gesture.SwipeTouchListener
import app.network.NavigationController
import app.overlay.GestureTapCallback
import app.shapes.ShapeSchema
import app.skins.SkinCatalogRepository
import app.skins.SkinsRepository
import app.social.BillingManager
import app.store.SettingsStore
import app.store.Session
import app.store.WeatherIconRepository
import app.tiers.TierCheckedListener
import app.units.FloatPoint
import app.weather.ui.AndroidResource
import app.weather.ui.ControllerInfo
import app.weather.ui.LayoutControllerBinder
import app.weather.ui.OverlayState
import location.LocationTracker
import mobi.cylerix.photoweather.overlays.data.VariantAspectRatio
import mobi.cylerix.photoweather.presentation.ui.customviews.advanced.ShapeView
import mobi.cylerix.photoweather.presentation.ui.customviews.other.DynamicLogo
import mobi.cylerix.photoweather.viewpager.api.MyViewPager
import app.media2.WhatsNewViewModel

/**
 * viewPager and itemCellView are nullable vars because release sets both to null, so every later
 * pager call here goes through a safe call and does nothing.
 */
class SkinPagerController(
    private val activity: FragmentActivity,
    private val billingRepository: BillingManager,
    private var viewPager: MyViewPager?,
    private var itemCellView: DynamicLogo?,
    settings: SettingsStore,
    dataViewModel: WhatsNewViewModel,
    weatherIconRepository: WeatherIconRepository,
    session: Session,
    analyticsCenter: AnalyticsCenter,
    private val navigation: NavigationController,
    private val skinCatalogRepository: SkinCatalogRepository,
    private val skinsRepository: SkinsRepository,
    myLocationManager: LocationTracker
) {
    private val pagerAdapter: LayoutControllerBinder
    private val transformController: SwipeTouchListener
    private val touchHandler: GestureSettings
    /**
     * Holds the last OverlayState given to restoreState; nothing else in this class writes it
     * after init.
     */
    private var state = OverlayState.NONE
    /**
     * Mirrors the last value passed to setPagingEnabled so the flag survives even while viewPager
     * is null.
     */
    private var pagingEnabled = true
    private val scaleController: PagingTouchState
    var effectGroup: EffectGroup? = null
    private val pageChangeListener: PageChangeListener
    var resultCallback: TierCheckedListener? = null
    var currentPage = 0

    val currentView: View?
        get() = if (pagerAdapter.items.size > pageChangeListener.viewIndex) {
            pagerAdapter.views[pageChangeListener.viewIndex]
        } else {
            null
        }

    val currentController: ControllerInfo?
        get() = if (pagerAdapter.items.size > pageChangeListener.controllerIndex) {
            pagerAdapter.controllers[pageChangeListener.controllerIndex]
        } else {
            null
        }

    init {
        // Subscription status is read once here and handed to the adapter, so a later purchase
        // does not change this adapter.
        val isPro = billingRepository.hasActiveSubscription()
        val adapter = LayoutControllerBinder(
            activity,
            settings,
            dataViewModel,
            weatherIconRepository,
            session,
            analyticsCenter,
            myLocationManager,
            isPro
        )
        adapter.viewCreatedListener = BackgroundSchemaCache(this, 14)
        pagerAdapter = adapter

        // The callback keeps a reference back to this controller, which lets swipe events reach
        // its members.
        transformController = SwipeTouchListener(activity).apply { items.add(BadgeDetailCallback(this@SkinPagerController)) }
        touchHandler = GestureSettings(activity).apply {
            tapCallbacks.add(GestureTapCallback(this@SkinPagerController, 1))
        }
        scaleController = PagingTouchState(activity)
        pageChangeListener = PageChangeListener(this)
        pagingEnabled = true
        state = OverlayState.NONE

        // One StickerMapper instance serves as the scaling state's listener and is also handed to
        // the pager's touch listener, so both touch paths share it.
        val stickerMapper = StickerMapper(this)
        scaleController.listener = stickerMapper

        viewPager?.setOnTouchListener(ShowListener(this, stickerMapper))
        viewPager?.adapter = pagerAdapter
        viewPager?.addOnPageChangeListener(pageChangeListener)
    }

    /**
     * Only the pager wiring is undone here; pagerAdapter and the touch helpers stay referenced by
     * this object.
     */
    fun release() {
        this.itemCellView = null
        this.viewPager?.adapter = null
        this.viewPager?.removeOnPageChangeListener(this.pageChangeListener)
        this.viewPager?.setOnTouchListener(null)
        this.viewPager = null
    }

    fun setPagingEnabled(enabled: Boolean) {
        pagingEnabled = enabled
        viewPager?.setPagingEnabled(enabled)
    }

    /**
     * An out of range index falls back to page 0 when the adapter has items. For example, 4 items
     * and index 6 select page 0, while an empty adapter leaves the pager where it was.
     */
    fun selectPage(index: Int) {
        viewPager?.apply {
            if (pagerAdapter.items.size > index) {
                currentItem = index
            } else if (pagerAdapter.items.size > 0) {
                currentItem = 0
            }
        }
    }

    /**
     * Finds the skin set by id, then finds the position of aspectRatioValue within that set's
     * skinIds and uses it as the pager position.
     */
    fun selectSkin(skinSetId: String?, aspectRatioValue: String?): Int {
        billingRepository.hasActiveSubscription()
        val skinSets = skinCatalogRepository.getAvailableSkinSets(billingRepository.subscriptions)
        // Example: sets [a, b] with skinSetId b give set index 1; if b.skinIds is [x, y, z] and
        // aspectRatioValue is y, the pager moves to page 1 and 1 is returned.
        val ratioIndex = indexOfMatch(skinSets[indexOfMatch(skinSets, { it.id }, skinSetId)].skinIds, { it }, aspectRatioValue)
        viewPager?.currentItem = ratioIndex
        return ratioIndex
    }

    /**
     * A null skinSetId only empties the adapter's items. Otherwise one ControllerInfo is built per
     * skin id, in set order, and a skin id missing from skinsRepository throws
     * NoSuchElementException carrying that id.
     */
    fun updateSkins(skinSetId: String?, aspectRatio: String) {
        val adapter = pagerAdapter
        if (skinSetId != null) {
            val controllers = ArrayList<ControllerInfo>()
            controllers.clear()
            billingRepository.hasActiveSubscription()
            val skinSets = skinCatalogRepository.getAvailableSkinSets(billingRepository.subscriptions).withIndex().toList()
            val skinIds = skinSets[indexOfIndexedMatch(skinSets, { it.value.id }, skinSetId)].value.skinIds
            // The event's set id is lowercased but skinSetId is compared as given, so a skinSetId
            // containing uppercase letters never matches an event.
            val hasActiveEvent = skinCatalogRepository.skinSetEvents.any { event ->
                event.isActive() && event.skinSetId.lowercase() == skinSetId
            }
            controllers.addAll(skinIds.map { skinId ->
                val details = skinsRepository.findSkin(skinId) ?: throw NoSuchElementException(skinId)
                val ratio = details.variantFor(aspectRatio)
                val id = details.id
                // an active event for the set also unlocks its first skin
                val unlocked = skinCatalogRepository.unlockedSkinIds.contains(id) || hasActiveEvent && id == skinIds[0]
                ControllerInfo(details, ratio, unlocked)
            })
            adapter.controllers = controllers

            // The set is looked up a second time to collect the variants in the same order as the
            // controllers, so items and controllers line up by position.
            val variants = ArrayList<VariantAspectRatio>()
            billingRepository.hasActiveSubscription()
            val ratioSkinSets = skinCatalogRepository.getAvailableSkinSets(billingRepository.subscriptions).withIndex().toList()
            ratioSkinSets[indexOfIndexedMatch(ratioSkinSets, { it.value.id }, skinSetId)].value.skinIds.map { skinId ->
                val details = skinsRepository.findSkin(skinId) ?: throw NoSuchElementException(skinId)
                variants.add(details.variantFor(aspectRatio))
            }

            val items = adapter.items
            // Items are cleared and the adapter notified before the refill, so the pager first
            // sees an empty list and then the new one.
            items.clear()
            if (adapter.notifyOnChange) {
                adapter.notifyDataSetChanged()
            }
            val layoutIds = ArrayList<Int>()
            for (ratio in variants) {
                // getIdentifier returns 0 when no layout has that name. The lookups below then
                // throw NotFoundException, which is logged, and the item is still added with its
                // id set but without the names after the failing lookup.
                layoutIds.add(activity.resources.getIdentifier(ratio.resourceName, "layout", activity.packageName))
            }
            for (layoutId in layoutIds) {
                val resources = adapter.resources
                val resource = AndroidResource()
                try {
                    resource.id = layoutId
                    resource.packageName = resources.getResourcePackageName(layoutId)
                    resource.typeName = resources.getResourceTypeName(layoutId)
                    resource.entryName = resources.getResourceEntryName(layoutId)
                } catch (e: Resources.NotFoundException) {
                    Log.w("AndroidResource", "Received invalid resource id: $layoutId", e)
                }
                items.add(resource)
            }
            if (adapter.notifyOnChange) {
                adapter.notifyDataSetChanged()
            }
        } else {
            adapter.items.clear()
            if (adapter.notifyOnChange) {
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * A null args bundle skips all three blocks, but touchHandler still receives it and state is
     * still replaced. Flags that are missing from the bundle read as false, and a missing
     * inner_factor gives a null margin.
     */
    fun restoreState(value: OverlayState) {
        val bundle = value.args
        bundle?.apply {
            transformController.useSwipeDetector = getBoolean("move_gesture_detector_enabled", false)
            transformController.useFlingDetector = getBoolean("rotate_gesture_detector_enabled", false)
            transformController.usePinchDetector = getBoolean("scale_gesture_detector_enabled", false)
        }
        bundle?.apply {
            transformController.useLayerType = getBoolean("hardware_acceleration_enabled", false)
        }
        bundle?.apply {
            transformController.clampX = getBoolean("move_x_enabled", false)
            transformController.clampY = getBoolean("move_y_enabled", false)
            transformController.lockRotation = getBoolean("rotate_x_enabled", false)
            transformController.lockScale = getBoolean("rotate_y_enabled", false)
            transformController.snapRotation = getBoolean("rotate_z_enabled", false)
            transformController.moveX = getBoolean("scale_x_enabled", false)
            transformController.moveY = getBoolean("scale_Y_enabled", false)
            transformController.margin = getSerializable("inner_factor") as FloatPoint?
            transformController.constrainY = getBoolean("horizontal_snap_enabled ", false)
            transformController.constrainX = getBoolean("vertical_snap_enabled", false)

            // When a target view exists, the stored position, z rotation and scale are taken from
            // the view itself, overriding whatever state the bundle carried.
            if (transformController.target != null) {
                transformController.position.x = transformController.target!!.x
                transformController.position.y = transformController.target!!.y
                transformController.rotation.z = transformController.target!!.rotation
                transformController.scale.x = transformController.target!!.scaleX
                transformController.scale.y = transformController.target!!.scaleY
            }
        }
        touchHandler.restoreState(value.args)
        state = value
    }

    /**
     * This acts only when view is null or the current target is that view's logo; any other view
     * leaves everything untouched. The target is reset to no translation, no rotation and unit
     * scale.
     */
    fun resetTransform(view: View?) {
        if (view == null || (transformController.target != null && transformController.target == view.findViewById<View>(R.id.iv_logo))) {
            val target = transformController.target
            if (target == null) {
                return
            }
            target.setTranslationX(0.0f)
            transformController.target?.setTranslationY(0.0f)
            transformController.target?.rotationX = 0.0f
            transformController.target?.rotationY = 0.0f
            transformController.target?.rotation = 0.0f
            transformController.target?.scaleX = 1.0f
            transformController.target?.scaleY = 1.0f
            // After the reset, each view in viewsToMove receives the target's new x, y, rotations
            // and scale, so the inner logo layout stays aligned with the logo.
            for (movedView in transformController.viewsToMove) {
                movedView.x = target.x
                movedView.y = target.y
                movedView.rotationX = target.rotationX
                movedView.rotationY = target.rotationY
                movedView.rotation = target.rotation
                movedView.scaleX = target.scaleX
                movedView.scaleY = target.scaleY
            }
            // The listener's stored values are synced to the reset view so the next gesture starts
            // from the identity transform.
            transformController.position.x = target.x
            transformController.position.y = target.y
            transformController.rotation.x = target.rotationX
            transformController.rotation.y = target.rotationY
            transformController.rotation.z = target.rotation
            transformController.scale.x = target.scaleX
            transformController.scale.y = target.scaleY
        }
    }

    fun saveState(bundle: Bundle) {
        // An existing nested bundle is reused, so entries not written below keep their earlier
        // values.
        val transformBundle = bundle.getBundle("transform_instance_state") ?: Bundle()
        val logoView = transformController.target

        if (logoView != null) {
            val hitRect = transformController.hitRect
            logoView.getHitRect(hitRect)
            // The centre is stored as a fraction of the container size. Example: a hit rect with
            // left 100 and width 200 gives centerX 200, and a container 800 wide turns that into
            // 0.25.
            val centerX = hitRect.left + (hitRect.width() * 0.5f)
            val centerY = hitRect.top + (hitRect.height() * 0.5f)
            transformController.container?.let {
                transformBundle.putSerializable(
                    "factorPosition",
                    FloatPoint(
                        centerX / it.width,
                        centerY / it.height
                    )
                )
            }
        }

        // Rotation and scale are written even when there is no target, while factorPosition needs
        // both a target and a container.
        transformBundle.putSerializable("rotation", transformController.rotation)
        transformBundle.putSerializable("scale", transformController.scale)
        bundle.putBundle("transform_instance_state", transformBundle)
    }

    companion object {
        @JvmStatic
        fun updateTransformTargets(controller: SkinPagerController, view: View?) {
            val logoView = view?.findViewById<View>(R.id.iv_logo)

            controller.transformController.apply {
                if (logoView != null) {
                    target = logoView
                    // saveState divides the logo centre by this parent's width and height.
                    container = logoView.parent as ViewGroup?
                } else {
                    target = null
                    container = null
                }

                if (logoView != null) {
                    position.x = logoView.x
                    position.y = logoView.y
                    rotation.x = logoView.rotationX
                    rotation.y = logoView.rotationY
                    rotation.z = logoView.rotation
                    scale.x = logoView.scaleX
                    scale.y = logoView.scaleY
                }

                // viewsToMove always ends up with at most one entry, the ll_logo_inner of the
                // given view when one exists.
                viewsToMove.clear()
                view?.findViewById<View>(R.id.ll_logo_inner)?.let { viewsToMove.add(it) }
            }
        }

        @JvmStatic
        fun applySchema(view: View?, schema: ShapeSchema) {
            val shapeView = view?.findViewById<View>(R.id.iv_shape)
            if (shapeView is ShapeView) {
                shapeView.schema = schema
                shapeView.updatePaint()
            }
        }
    }
}
