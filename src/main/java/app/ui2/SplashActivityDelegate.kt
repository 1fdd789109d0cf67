/*
 * Makes the main activity's decor view report its new children to a splash-kind
 * HierarchyChangeRelay, which it installs after resolving theme attributes.
 */
package app.ui2

import splash.DismissListener

import android.content.res.Resources
import android.util.TypedValue
import android.view.ViewGroup

import mobi.cylerix.photoweather.presentation.ui.activities.MainActivity

class SplashActivityDelegate(activity: MainActivity) : DismissListener(activity) {
    @JvmField
    val listener: HierarchyChangeRelay = HierarchyChangeRelay(this, activity)

    /**
     * The listener is installed only after the theme's attributes are resolved.
     */
    public override fun applyTheme() {
        val mainActivity = activity as MainActivity
        val theme: Resources.Theme = mainActivity.getTheme()
        resolveThemeAttributes(theme, TypedValue())
        (mainActivity.getWindow().getDecorView() as ViewGroup).setOnHierarchyChangeListener(listener)
    }
}
