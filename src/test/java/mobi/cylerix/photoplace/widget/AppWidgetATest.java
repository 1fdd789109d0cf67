/*
 * Robolectric tests call the widget providers' onReceive directly with broadcast intents, then
 * inspect what the shadow AppWidgetManager holds for the bound widget id 5. One test checks the
 * locality text, and that tapping the root view starts MyIntentService with the same id. Another
 * stores a photo and checks the image view shows it at full size. The others check that
 * WidgetUpdateService stops itself and that the enabled broadcast reaches the hook once.
 */
package mobi.cylerix.photoplace.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import mobi.cylerix.instaplace.service.WidgetUpdateService;
import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.tools.share.ImportAndShareTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widget: an update shows a photo and the place sent; a tap asks the service for the place. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppWidgetATest {

    @Test
    public void updateShowsThePlaceAndATapStartsTheLocatingService() {
        Application context = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // Binding id 5 to AppWidgetA lets the shadow manager keep the views that the provider
        // posts for that id, which getViewFor reads back.
        widgets.bindAppWidgetId(5, new ComponentName(context, AppWidgetA.class));

        // Calling onReceive directly runs the update synchronously; the locality extra is the text
        // later expected in widget_locality.
        new AppWidgetA().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{5})
                .putExtra("locality", "Kraków"));

        View view = widgets.getViewFor(5);
        assertNotNull(view);
        assertEquals("Kraków", ((TextView) view.findViewById(R.id.widget_locality)).getText().toString());

        // The click sends the pending intent set on widget_root, and the shadow application queues
        // the started service for getNextStartedService.
        view.findViewById(R.id.widget_root).performClick();
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(MyIntentService.class.getName(), started.getComponent().getClassName());
        // The service intent must carry the widget id array, with 5 first.
        assertEquals(5, started.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0]);
    }

    @Test
    public void theWidgetUpdateServiceStopsOnceItHasUpdated() {
        // This creates the service and delivers one start command with flags 0 and start id 1; the
        // service must stop itself after that single update.
        WidgetUpdateService service = Robolectric.buildService(WidgetUpdateService.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /**
     * Native graphics mode draws bitmaps with real pixel data instead of the legacy shadow
     * bitmaps.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void updateWithPhotosOnTheDeviceShowsOne() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        ImportAndShareTest.putPhoto("beach.jpg", Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        widgets.bindAppWidgetId(5, new ComponentName(context, AppWidgetA.class));

        new AppWidgetA().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{5}));

        ImageView image = widgets.getViewFor(5).findViewById(R.id.widget_image);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // A 400 by 300 photo coming back as 400 by 300 shows the stored photo was used without
        // scaling.
        assertEquals(400, shown.getWidth());
        assertEquals(300, shown.getHeight());
    }

    @Test
    public void theFirstWidgetPlacedReachesTheEnabledHook() {
        List<Integer> enabled = new ArrayList<>();
        // An anonymous subclass records each id passed to onAppWidgetEnabled. The ENABLED intent
        // carries no ids, yet exactly one call is expected.
        new MyAppWidgetProvider() {
            @Override
            public void onAppWidgetEnabled(Context context, Intent data, AppWidgetManager appWidgetManager, int appWidgetId) {
                enabled.add(appWidgetId);
            }
        }.onReceive(RuntimeEnvironment.getApplication(), new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));

        assertEquals(1, enabled.size());
    }
}
