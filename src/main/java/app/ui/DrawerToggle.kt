/*
 * Keeps a drawer-arrow navigation icon and its accessibility description in step with a start-side
 * drawer, and posts drawer open, close and drag transitions on the default EventBus. The init
 * block picks an ActionBarDrawerToggle delegate and builds the arrow drawable from the delegate's
 * themed context. The secondary constructors then set mode and owner, because Kotlin runs init
 * before a secondary constructor body. Mode 0 expects owner to be an EditorBinding and also locks
 * or unlocks the drawer, while mode 1 expects a SocialDrawerBinding. Callers use syncState to push
 * the current open state to the delegate.
 */
package app.ui

import android.util.Log
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import app.delegate.ToolbarDelegate
import app.drawer.SocialDrawerBinding
import app.editor.EditorBinding
import app.misc.DrawerEvent
import app.misc.StubCallbacks
import app.toolbar.ListBinding
import mobi.cylerix.photoweather.R
import org.greenrobot.eventbus.EventBus

class DrawerToggle(
    activity: FragmentActivity?,
    val drawerLayout: DrawerLayout,
    toolbar: Toolbar?
) : DrawerLayout.DrawerListener {

    val openRes: Int
    val closeRes: Int
    val delegate: ActionBarDrawerToggle.Delegate
    val drawable: DrawerArrowDrawable
    /**
     * Set once the missing-navigation-icon warning has been logged, so syncState warns at most
     * once per instance.
     */
    var warnedNoNavIcon = false
    var mode = 0
    var owner: Any? = null

    init {
        // With a toolbar, a ListBinding delegate wraps it and the toolbar's navigation button
        // toggles the start drawer itself. Without one, the activity's own delegate is used if the
        // activity provides it, and otherwise a ToolbarDelegate.
        if (toolbar != null) {
            delegate = ListBinding().apply {
                this.toolbar = toolbar
                icon = toolbar.navigationIcon
                contentDescription = toolbar.navigationContentDescription
                toolbar.setNavigationOnClickListener {
                    if (drawerLayout.isDrawerOpen(Gravity.START)) {
                        drawerLayout.closeDrawer(Gravity.START)
                    } else {
                        drawerLayout.openDrawer(Gravity.START)
                    }
                }
            }
        } else if (activity is ActionBarDrawerToggle.DelegateProvider) {
            delegate = activity.drawerToggleDelegate!!
        } else {
            delegate = ToolbarDelegate(activity, 11)
        }
        openRes = R.string.header_enter_what_is_new
        closeRes = R.string.navigation_drawer_close
        drawable = DrawerArrowDrawable(delegate.actionBarThemedContext)
        delegate.themeUpIndicator
    }

    constructor(binding: EditorBinding, activity: FragmentActivity, drawerLayout: DrawerLayout) :
        this(activity, drawerLayout, null) {
        mode = 0
        owner = binding
    }

    constructor(
        binding: SocialDrawerBinding,
        activity: FragmentActivity,
        drawerLayout: DrawerLayout,
        toolbar: Toolbar
    ) : this(activity, drawerLayout, toolbar) {
        mode = 1
        owner = binding
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        // Clamps the offset into 0..1 before drawing, so 1.2 becomes 1.0 and -0.1 becomes 0.0.
        setPosition(minOf(1.0f, maxOf(0.0f, slideOffset)))
    }

    override fun onDrawerOpened(drawerView: View) {
        when (mode) {
            0 -> {
                setPosition(1.0f)
                delegate.setActionBarDescription(closeRes)
                val binding = owner as EditorBinding
                // Mode 0 unlocks the drawer while it is open and locks it closed again on close,
                // so the user cannot swipe it open between uses; opening it from code still works.
                binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                binding.toolbar.setNavigationIcon(R.drawable.ic_menu_dark)
                EventBus.getDefault().post(DrawerEvent())
            }
            else -> {
                setPosition(1.0f)
                delegate.setActionBarDescription(closeRes)
                EventBus.getDefault().post(DrawerEvent())
            }
        }
    }

    override fun onDrawerClosed(drawerView: View) {
        when (mode) {
            0 -> {
                setPosition(0.0f)
                delegate.setActionBarDescription(openRes)
                val binding = owner as EditorBinding
                binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                // On a close, this event is posted here and again from onDrawerStateChanged once
                // the drawer settles idle and closed, so subscribers may receive it twice for one
                // close.
                EventBus.getDefault().post(StubCallbacks(14))
            }
            else -> {
                setPosition(0.0f)
                delegate.setActionBarDescription(openRes)
                EventBus.getDefault().post(StubCallbacks(14))
            }
        }
    }

    override fun onDrawerStateChanged(newState: Int) {
        when (mode) {
            0 -> {
                // In the idle state, the close event is posted only when the drawer settled
                // closed; settling open posts nothing here.
                if (newState == DrawerLayout.STATE_IDLE) {
                    val binding = owner as EditorBinding
                    val openDrawer = binding.drawerLayout
                    if (!openDrawer.isDrawerOpen(Gravity.START)) {
                        EventBus.getDefault().post(StubCallbacks(14))
                    }
                    return
                }
                // States 1 and 2 are DrawerLayout's dragging and settling states, so a drag or a
                // settle posts a DrawerEvent before the drawer is fully open.
                if (newState == 1 || newState == 2) {
                    EventBus.getDefault().post(DrawerEvent())
                }
            }
            else -> {
                if (newState == DrawerLayout.STATE_IDLE) {
                    val binding = owner as SocialDrawerBinding
                    val openDrawer = binding.drawerLayout
                    if (!openDrawer.isDrawerOpen(Gravity.START)) {
                        EventBus.getDefault().post(StubCallbacks(14))
                    }
                    return
                }
                if (newState == 1 || newState == 2) {
                    EventBus.getDefault().post(DrawerEvent())
                }
            }
        }
    }

    fun setPosition(position: Float) {
        val drawable = drawable
        // The arrow's mirroring changes only at the ends, on when fully open and off when fully
        // closed. Positions in between keep the last mirroring while progress animates.
        if (position == 1.0f) {
            drawable.setVerticalMirror(true)
        } else if (position == 0.0f) {
            drawable.setVerticalMirror(false)
        }
        drawable.progress = position
    }

    fun syncState() {
        val drawer = drawerLayout
        val drawerOpen = drawer.isDrawerOpen(Gravity.START)
        setPosition(if (drawerOpen) 1.0f else 0.0f)
        // An open drawer gets closeRes as its description and a closed one gets openRes, matching
        // onDrawerOpened and onDrawerClosed.
        val contentDescRes = if (drawer.isDrawerOpen(Gravity.START)) closeRes else openRes
        if (!warnedNoNavIcon && !delegate.isNavigationVisible) {
            Log.w(
                "ActionBarDrawerToggle",
                "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);"
            )
            warnedNoNavIcon = true
        }
        delegate.setActionBarUpIndicator(drawable, contentDescRes)
    }
}
