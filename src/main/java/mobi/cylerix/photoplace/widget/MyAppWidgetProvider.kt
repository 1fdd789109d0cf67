/*
 * Receives app widget broadcasts and routes each action to an overridable hook that does nothing
 * by default, so a subclass overrides only the events it needs. Each hook gets the context, the
 * original intent and the AppWidgetManager instance, plus any ids or options read from the extras.
 * The update, deleted and options-changed cases drop the broadcast when a required extra is
 * missing, with -1 as the marker for an absent id. Actions not listed in the when block are
 * ignored.
 */
package mobi.cylerix.photoplace.widget

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle

open class MyAppWidgetProvider : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            AppWidgetManager.ACTION_APPWIDGET_UPDATE -> {
                val widgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)
                // A null array makes the comparison false, so a missing extra is treated like an
                // empty one and the hook is skipped.
                if (widgetIds?.isNotEmpty() == true) {
                    onAppWidgetUpdate(context, intent, AppWidgetManager.getInstance(context), widgetIds)
                }
            }
            AppWidgetManager.ACTION_APPWIDGET_HOST_RESTORED -> onAppWidgetHostRestored(context, intent, AppWidgetManager.getInstance(context))
            AppWidgetManager.ACTION_APPWIDGET_DELETED -> {
                // -1 is the fallback when the extra is absent, and it suppresses the hook.
                val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)
                if (appWidgetId != -1) {
                    onAppWidgetDeleted(context, intent, AppWidgetManager.getInstance(context), appWidgetId)
                }
            }
            AppWidgetManager.ACTION_APPWIDGET_RESTORED ->  onAppWidgetRestored(context, intent, AppWidgetManager.getInstance(context))
            AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED -> {
                val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)
                val appWidgetOptions = intent.getBundleExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS)
                // The hook runs only when both the id and the options bundle are present.
                if (appWidgetId != -1 && appWidgetOptions != null) {
                    onAppWidgetOptionsChanged(context, intent, AppWidgetManager.getInstance(context), appWidgetId, appWidgetOptions)
                }
            }
            // The system's enabled and disabled broadcasts carry no widget id, so their hooks get
            // the -1 fallback.
            AppWidgetManager.ACTION_APPWIDGET_ENABLED -> {
                val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)
                onAppWidgetEnabled(context, intent, AppWidgetManager.getInstance(context), appWidgetId)
            }
            AppWidgetManager.ACTION_APPWIDGET_DISABLED -> {
                val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)
                onAppWidgetDisabled(context, intent, AppWidgetManager.getInstance(context), appWidgetId)
            }
        }
    }

    /**
     * Only called with a non-empty id array.
     */
    open fun onAppWidgetUpdate(context: Context, data: Intent, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) { }

    open fun onAppWidgetHostRestored(context: Context, data: Intent, appWidgetManager: AppWidgetManager) { }

    /**
     * Never called with -1.
     */
    open fun onAppWidgetDeleted(context: Context, data: Intent, appWidgetManager: AppWidgetManager, appWidgetId: Int) { }

    open fun onAppWidgetRestored(context: Context, data: Intent, appWidgetManager: AppWidgetManager) { }

    /**
     * Called only with a real id and a non-null options bundle.
     */
    open fun onAppWidgetOptionsChanged(context: Context, data: Intent, appWidgetManager: AppWidgetManager, appWidgetId: Int, appWidgetOptions: Bundle) { }

    /**
     * Unlike the deleted and options hooks, this one and onAppWidgetDisabled are called even when
     * appWidgetId is -1.
     */
    open fun onAppWidgetEnabled(context: Context, data: Intent,  appWidgetManager: AppWidgetManager, appWidgetId: Int) { }

    open fun onAppWidgetDisabled(context: Context, data: Intent,  appWidgetManager: AppWidgetManager, appWidgetId: Int) { }

}
