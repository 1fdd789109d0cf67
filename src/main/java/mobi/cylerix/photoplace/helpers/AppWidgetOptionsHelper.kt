/*
 * Turns the size bounds that AppWidgetManager puts in a widget's options Bundle into a pixel width
 * and height for the current orientation. Four getters read the raw dp bounds. The portrait size
 * pairs minimum width with maximum height, and the landscape size pairs maximum width with minimum
 * height. getSizeInPx picks one of the two from the resource configuration's orientation. The
 * chosen dp values are scaled with the display density.
 */
package mobi.cylerix.photoplace.helpers

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.TypedValue

import kotlin.Pair

object AppWidgetOptionsHelper {

    fun getMinHeightInDp(widgetExtras: Bundle?): Int {
        // There are two fallbacks: a null Bundle yields 0, while a Bundle lacking the key yields
        // the -1 default. The same holds for the three getters below.
        return widgetExtras?.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, -1) ?: 0
    }

    fun getMaxHeightInDp(widgetExtras: Bundle?): Int {
        return widgetExtras?.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, -1) ?: 0
    }

    fun getMinWidthInDp(widgetExtras: Bundle?): Int {
        return widgetExtras?.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, -1) ?: 0
    }

    fun getMaxWidthInDp(widgetExtras: Bundle?): Int {
        return widgetExtras?.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, -1) ?: 0
    }

    fun getPortraitSizeInPx(
        context: Context,
        widgetExtras: Bundle?)
            : Pair<Float, Float> {

        // Null extras short-circuit to (0, 0). Extras lacking a key give -1 dp, which converts to
        // a negative pixel size, for example -2f at density 2.0.
        if (widgetExtras == null) {
            return Pair(0f, 0f)
        }

        // A portrait widget is narrow and tall. For example, minWidth 180 dp and maxHeight 320 dp
        // at density 2.0 give (360f, 640f).
        val portraitWidthInDps = getMinWidthInDp(widgetExtras)
        val portraitHeightInDps = getMaxHeightInDp(widgetExtras)

        val resources = context.resources
        val portraitWidthInPhysPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            portraitWidthInDps.toFloat(),
            resources.displayMetrics
        )
        val portraitHeightInPhysPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            portraitHeightInDps.toFloat(),
            resources.displayMetrics
        )
        return Pair(portraitWidthInPhysPx, portraitHeightInPhysPx)
    }

    fun getLandscapeSizeInPx(
            context: Context,
            widgetExtras: Bundle?)
            : Pair<Float, Float> {

        if (widgetExtras == null) {
            return Pair(0f, 0f)
        }

        // Landscape mirrors portrait: the wide bound with the short bound. For example, maxWidth
        // 400 dp and minHeight 110 dp at density 1.5 give (600f, 165f).
        val landscapeWidthInDps = getMaxWidthInDp(widgetExtras)
        val landscapeHeightInDps = getMinHeightInDp(widgetExtras)

        val resources = context.getResources()
        val landscapeWidthInPhysPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            landscapeWidthInDps.toFloat(),
            resources.displayMetrics
        )
        val landscapeHeightInPhysPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            landscapeHeightInDps.toFloat(),
            resources.displayMetrics
        )
        return Pair(landscapeWidthInPhysPx, landscapeHeightInPhysPx)
    }

    fun getSizeInPx(context: Context, widgetExtras: Bundle?): Pair<Float, Float> {
        // Any orientation other than portrait or landscape, such as ORIENTATION_UNDEFINED, throws
        // IllegalArgumentException, which is not caught here.
        return when (context.resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT  -> getPortraitSizeInPx(context, widgetExtras)
            Configuration.ORIENTATION_LANDSCAPE -> getLandscapeSizeInPx(context, widgetExtras)
            else                                -> throw IllegalArgumentException()
        }
    }
}
