/*
 * Covers the what's-new flow. NotificationScheduler queues one-time work tagged with the post key.
 * A full program start reads posts from the Firebase database and schedules one. With no screen
 * open, WhatsNewWorker saves the post to private settings. WorkManager must be started before any
 * scheduling, and the states helper reads the queue by tag in a fixed order.
 */
package mobi.cylerix.photoplace.features.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import mobi.cylerix.photoplace.StartProgram;
import mobi.cylerix.photoplace.helpers.FirebaseHelper;
import mobi.cylerix.photoplace.helpers.PrivateSettings;
import mobi.cylerix.photoplace.presentation.ui.activities.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** What's new posts announced later: the start queues the newest, one work per post; its worker keeps the post. */
@RunWith(RobolectricTestRunner.class)
public class WhatsNewNotificationTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Runs each task on the calling thread, so the worker's task executor needs no looper.
     */
    private final Executor direct = Runnable::run;
    /**
     * Input data for one post; the worker reads these keys and saves them.
     */
    private final Data post = new Data.Builder()
            .putString("postKey", "post-7").putString("imageUrl", "file:///a.png")
            .putString("title", "Stickers").putString("message", "New stickers are here").build();

    /** What work-runtime's WorkManagerInitializer does at start (Robolectric installs no manifest providers). */
    public static void startWorkManager() {
        // A second initialize throws IllegalStateException, caught here so any test can call this
        // in any order.
        try {
            WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().build());
        } catch (IllegalStateException alreadyStarted) {
            // started by an earlier test in this sandbox
        }
    }

    @Test
    public void aFuturePostIsQueuedOnceUnderItsKeyAndCancelledByIt() throws Exception {
        startWorkManager();
        NotificationScheduler scheduler = new NotificationScheduler(context);

        // Scheduling the same key twice leaves one work ENQUEUED and the other CANCELLED, so only
        // one can run.
        scheduler.scheduleOneTimeWork(WhatsNewWorker.TYPE, "post-7", System.currentTimeMillis() + 3_600_000, post);
        scheduler.scheduleOneTimeWork(WhatsNewWorker.TYPE, "post-7", System.currentTimeMillis() + 7_200_000, post);
        // Past times and other types queue nothing.
        scheduler.scheduleOneTimeWork(WhatsNewWorker.TYPE, "post-8", System.currentTimeMillis() - 1, post);
        scheduler.scheduleOneTimeWork("other", "post-9", System.currentTimeMillis() + 3_600_000, post);

        assertEquals(List.of(WorkInfo.State.ENQUEUED, WorkInfo.State.CANCELLED), states("post-7"));
        assertEquals(List.of(), states("post-8"));
        assertEquals(List.of(), states("post-9"));
        // Cancelling by key reaches every work with that tag, so both are now CANCELLED.
        scheduler.cancel("post-7");
        assertEquals(List.of(WorkInfo.State.CANCELLED, WorkInfo.State.CANCELLED), states("post-7"));
        // Lets main-thread callbacks queued by WorkManager run before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aStartWithTwoPostsInTheDatabaseSchedulesTheNewest() throws Exception {
        for (int hours = 1; hours <= 2; hours++) {
            Map<String, Object> post = new HashMap<>();
            post.put("title", "Stickers " + hours);
            post.put("message", "New stickers are here");
            post.put("imageUrl", "");
            // Post n is timed n hours ahead, so post-in-2h has the latest timestamp.
            post.put("timestamp", System.currentTimeMillis() + hours * 3_600_000L);
            FirebaseHelper.INSTANCE.getWhatsNewPostsRef().child("post-in-" + hours + "h").setValue(post);
        }

        // StartProgram.start also starts WorkManager and follows the launcher flow; it must end on
        // MainActivity.
        assertTrue(StartProgram.start() instanceof MainActivity);
        // Only the post with the latest timestamp is scheduled; the earlier one gets no work.
        assertEquals(List.of(WorkInfo.State.ENQUEUED), states("post-in-2h"));
        assertEquals(List.of(), states("post-in-1h"));
    }

    @Test
    public void withNoScreenOpenTheWorkerKeepsThePostForTheNextStart() {
        // Builds the worker's parameters by hand, with the post as input data and the direct
        // executor.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), post, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, direct, null, WorkerFactory.getDefaultWorkerFactory(), null, null);

        // doWork runs on the test thread. With no activity started, the post ends up in private
        // settings under the next keys, and the result is still success.
        ListenableWorker.Result result = new WhatsNewWorker(context, parameters).doWork();

        assertEquals(ListenableWorker.Result.success(), result);
        SharedPreferences preferences = new PrivateSettings().getPreferences(context);
        assertEquals("post-7", preferences.getString("nextPostKey", null));
        assertEquals("Stickers", preferences.getString("nextTitle", null));
        assertEquals("New stickers are here", preferences.getString("nextMessage", null));
    }

    private List<WorkInfo.State> states(String tag) throws Exception {
        List<WorkInfo.State> states = new java.util.ArrayList<>();
        // getWorkInfosByTag returns a future; get waits for it.
        for (WorkInfo info : WorkManager.getInstance(context).getWorkInfosByTag(tag).get()) {
            states.add(info.getState());
        }
        // A null comparator sorts by the enum's natural order, in which ENQUEUED comes before
        // CANCELLED. This makes the list independent of the order WorkManager returns.
        states.sort(null);
        return states;
    }
}
