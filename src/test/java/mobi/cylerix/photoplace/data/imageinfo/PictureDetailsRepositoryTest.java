/*
 * Exercises the Realm-backed store of picture details. Saving again replaces a record by path,
 * lookups work by path and by calendar day, and deletion takes several paths at once. Realm is
 * initialised on the plain Application and emptied before each test, so each test starts with no
 * records. Records come from the helpers below, with times in the default time zone.
 */
package mobi.cylerix.photoplace.data.imageinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import io.realm.Realm;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import mobi.cylerix.photoplace.data.imageinfo.impl.PictureDetailsRepository;
import mobi.cylerix.photoplace.data.imageinfo.impl.RealmPictureDetails;
import mobi.cylerix.photoplace.data.imageinfo.impl.Tag;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Picture details kept after a share: one record per file, found by path and by day, removable. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PictureDetailsRepositoryTest {
    /**
     * JUnit makes a new test instance per test, so each test gets its own repository.
     */
    private final PictureDetailsRepository repository = new PictureDetailsRepository();

    @Before
    public void emptyRealm() {
        // Realm must be initialised before the repository touches it. deleteAll then clears
        // records left by an earlier test.
        Realm.init(RuntimeEnvironment.getApplication());
        repository.deleteAll();
    }

    @Test
    public void aSharedFileKeepsOneRecordWithItsTagsFoundByPathAndByDay() {
        repository.save(details("/p/a.jpg", time(2024, 3, 5, 10, 0), 640, "london"));
        // 23:59 plus 59,999 ms is 23:59:59.999, the last millisecond of 5 March. So b still counts
        // for that day, while c at midnight belongs to 6 March.
        repository.save(details("/p/b.mp4", time(2024, 3, 5, 23, 59) + 59_999, 1920, "video"));
        repository.save(details("/p/c.jpg", time(2024, 3, 6, 0, 0), 800, "paris"));
        // Sharing the same file again replaces its record.
        repository.save(details("/p/a.jpg", time(2024, 3, 5, 10, 0), 1280, "london"));

        // There are three records, not four: the second save of a.jpg replaced the first. Its
        // width of 1280 shows the later values won.
        assertEquals(List.of("/p/a.jpg", "/p/b.mp4", "/p/c.jpg"), paths(repository.getAllPicturesInfo()));
        RealmPictureDetails a = repository.findOneByPath("/p/a.jpg");
        assertEquals(1280, a.getWidth());
        assertEquals("london", a.getTags().get(0).getName());
        // Any time within a day, noon here, finds every record of that day.
        assertEquals(List.of("/p/a.jpg", "/p/b.mp4"), paths(repository.findAllByDay(new java.util.Date(time(2024, 3, 5, 12, 0)))));
        assertEquals(List.of("/p/c.jpg"), paths(repository.findAllByDay(new java.util.Date(time(2024, 3, 6, 18, 0)))));
    }

    @Test
    public void deleteReportsWhetherARecordWasRemoved() {
        repository.save(details("/p/a.jpg", time(2024, 3, 5, 10, 0), 640, "london"));
        repository.save(details("/p/b.jpg", time(2024, 3, 5, 11, 0), 640, "london"));

        assertFalse(repository.delete("/p/missing.jpg"));
        // Returns true if at least one path was removed, even when another is missing. With none
        // removed it returns false.
        assertTrue(repository.delete("/p/a.jpg", "/p/missing.jpg"));
        assertNull(repository.findOneByPath("/p/a.jpg"));
        assertEquals(List.of("/p/b.jpg"), paths(repository.getAllPicturesInfo()));
    }

    private static RealmPictureDetails details(String path, long timestamp, int width, String tag) {
        RealmPictureDetails details = new RealmPictureDetails();
        details.setPath(path);
        details.setTimestamp(timestamp);
        details.setWidth(width);
        // Height is the same for every record; only path, time, width and the single tag vary.
        details.setHeight(480);
        details.getTags().add(new Tag(tag));
        return details;
    }

    private static long time(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes seconds and milliseconds along with every other unset field. Calendar
        // months start at 0, hence month − 1.
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    private static List<String> paths(List<RealmPictureDetails> list) {
        List<String> paths = new ArrayList<>();
        for (RealmPictureDetails details : list) {
            paths.add(details.getPath());
        }
        return paths;
    }
}
