/*
 * Before each test the repository is cleared and two real files are recorded: a photo stamped now
 * and a video stamped forty days earlier. The journal test shows JournalFragment in a bare
 * activity and checks the adapter's items: a first-scan card, a month header, no today card, and
 * one day item per day back to the oldest picture, with a path only on days that have a picture.
 * The gallery test removes today's photo from disk and from the repository, and turns off the
 * journal popup flag. It then expects month headers, a today card and the remaining video. Items
 * are told apart by simple class name, and the journal and the gallery each have a class named
 * SimpleItem.
 */
package mobi.cylerix.photoplace.features.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Calendar;
import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.data.imageinfo.impl.PictureDetailsRepository;
import mobi.cylerix.photoplace.data.imageinfo.impl.RealmPictureDetails;
import mobi.cylerix.photoplace.features.social.journal.JournalAdapter;
import mobi.cylerix.photoplace.features.social.journal.JournalFragment;
import mobi.cylerix.photoplace.features.social.ppgallery.PPGalleryAdapter;
import mobi.cylerix.photoplace.features.social.ppgallery.PPGalleryFragment;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The social tab's lists of the pictures the app kept: the journal's days and the gallery's months. */
@RunWith(RobolectricTestRunner.class)
public class JournalAndGalleryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final PictureDetailsRepository repository = new PictureDetailsRepository();
    /**
     * JUnit creates a fresh instance for each test, so now is read once per test and both
     * timestamps come from the same clock reading.
     */
    private final long now = System.currentTimeMillis();
    private String todayPhoto;
    private String oldVideo;

    @Before
    public void keepTwoPictures() throws Exception {
        repository.deleteAll();
        todayPhoto = picture("today.jpg", now);
        Calendar fortyDaysAgo = Calendar.getInstance();
        fortyDaysAgo.setTimeInMillis(now);
        // Calendar.add rolls over month and year boundaries, so the video can fall one or two
        // months before today, under its own month header.
        fortyDaysAgo.add(Calendar.DAY_OF_MONTH, -40);
        oldVideo = picture("old.mp4", fortyDaysAgo.getTimeInMillis());
    }

    @Test
    public void journalShowsEveryDayBackToTheOldestPictureWithEachDaysLatest() {
        RecyclerView list = show(new JournalFragment(), R.id.calendar_recycler);
        List<?> items = ((JournalAdapter) list.getAdapter()).getItems();

        // The first-scan card, then this month's header and today's picture: no today card.
        assertEquals("FirstScanItem", name(items.get(0)));
        // The second item is the header for the current month, the month of the newest picture.
        assertEquals("MonthItem", name(items.get(1)));
        List<mobi.cylerix.photoplace.features.social.journal.data.SimpleItem> days = new ArrayList<>();
        for (Object item : items) {
            assertTrue(!name(item).equals("TodayItem"));
            if (item instanceof mobi.cylerix.photoplace.features.social.journal.data.SimpleItem) {
                days.add((mobi.cylerix.photoplace.features.social.journal.data.SimpleItem) item);
            }
        }
        // Days run newest first: today's photo is at index 0 and the video, forty days back, at
        // index 40. A day with no picture, such as index 20, has a null path.
        assertEquals(42, days.size());
        assertEquals(todayPhoto, days.get(0).getPath());
        assertEquals(oldVideo, days.get(40).getPath());
        assertEquals(Integer.valueOf(3), days.get(40).getItemType());
        assertNull(days.get(20).getPath());
    }

    @Test
    public void galleryListsPicturesNewestFirstAndATodayCardOnceTodaysPictureIsGone() {
        // Both the file and its record are removed, so neither the disk nor the repository still
        // shows today's picture.
        new File(todayPhoto).delete();
        repository.delete(todayPhoto);
        // Turns off the first-launch popup flag before the gallery is shown.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("journal_popup_first_launch", false).apply();

        RecyclerView list = show(new PPGalleryFragment(), R.id.gallery_recycler);
        List<?> items = ((PPGalleryAdapter) list.getAdapter()).getItems();

        // Newest first: this month's header, the today card that takes the place of the missing
        // photo, the older month's header, then the video.
        assertEquals(List.of("MonthItem", "TodayItem", "MonthItem", "SimpleItem"), names(items));
        assertEquals(oldVideo, ((mobi.cylerix.photoplace.features.social.ppgallery.data.SimpleItem) items.get(3)).getPath());
    }

    /**
     * Creates an empty file so the path exists on disk, and saves a 4 by 3 record under it with
     * the given time; returns the path so tests can compare it with item paths.
     */
    private String picture(String name, long timestamp) throws Exception {
        File file = folder.newFile(name);
        RealmPictureDetails details = new RealmPictureDetails();
        details.setPath(file.getPath());
        details.setTimestamp(timestamp);
        details.setWidth(4);
        details.setHeight(3);
        repository.save(details);
        return file.getPath();
    }

    /**
     * commitNow adds the fragment synchronously; the idle then runs any work it posted, so the
     * adapter holds its items when the list is returned.
     */
    private static RecyclerView show(Fragment fragment, int listId) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.requireView().findViewById(listId);
    }

    private static String name(Object item) {
        return item.getClass().getSimpleName();
    }

    private static List<String> names(List<?> items) {
        List<String> names = new ArrayList<>();
        for (Object item : items) {
            names.add(name(item));
        }
        return names;
    }
}
