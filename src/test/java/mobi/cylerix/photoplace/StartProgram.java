package mobi.cylerix.photoplace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import mobi.cylerix.photoplace.features.notifications.WhatsNewNotificationTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: Robolectric as the program's host. Android's part only: it creates the manifest's
 * Application, launches the launcher intent, starts each activity that the program starts and lets time pass,
 * then prints the resumed activity with the texts its window shows and saves a PNG of that window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    public static final File SCREENSHOT = new File(System.getProperty("screenshot", "target/start-screenshot.png"));

    /** Starts the program from its launcher intent and returns the activity that is resumed at the end. */
    public static Activity start() {
        // What work-runtime's start-up provider in the manifest does on a device (Robolectric installs no providers).
        WhatsNewNotificationTest.startWorkManager();
        // An intent with no component would make launch fail on getComponent().
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity current = launch(launcher);
        // This follows at most ten hand-overs, so a chain of starts cannot loop forever. Whatever
        // the tenth activity starts is not followed.
        for (int step = 0; step < 10; step++) {
            // Each step passes a second of main-looper time, so that posted and delayed starts run
            // before the next started intent is read.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            // Robolectric only records a started intent and never creates its activity, so launch
            // builds it here.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) break;
            current = launch(next);
        }
        // After the last launch, two more seconds let the resumed screen's own delayed work run
        // before anyone inspects it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return current;
    }

    @SuppressWarnings("unchecked")
    static Activity launch(Intent intent) {
        try {
            // Only explicit intents work, because the class comes from the intent's component
            // name.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            // setup() takes the activity through create, start, resume and visible, so it comes
            // back resumed.
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE is skipped together with all its children, whether it is
        // INVISIBLE or GONE.
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    @Test
    public void run() throws Exception {
        Activity activity = start();
        View window = activity.getWindow().getDecorView();
        System.out.println("Resumed activity: " + activity.getClass().getName());
        System.out.println("Window texts: " + texts(window));
        // A window that was never laid out has zero size, and createBitmap refuses zero, so the
        // bitmap is at least 1x1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(window.getWidth(), 1), Math.max(window.getHeight(), 1), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // getAbsoluteFile ensures there is a parent directory even when the "screenshot" property
        // is a bare file name.
        SCREENSHOT.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(SCREENSHOT)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + SCREENSHOT.getAbsolutePath());
    }
}
