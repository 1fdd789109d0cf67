/*
 * Stores one picture record with a fixed size, time, coordinates and two tags. It then opens the
 * details dialog for that path in a plain activity and checks the formatted date, weekday and
 * time, the rounded coordinates and one chip per tag. Finally it fires the toolbar's remove action
 * and waits until the file is deleted, the record is gone and the dialog is dismissed.
 */
package mobi.cylerix.photoplace.features.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import java.io.File;
import java.util.Calendar;
import java.util.Locale;
import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.data.imageinfo.impl.PictureDetailsRepository;
import mobi.cylerix.photoplace.data.imageinfo.impl.RealmPictureDetails;
import mobi.cylerix.photoplace.data.imageinfo.impl.Tag;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The details page of a shared picture: date, coordinates and tags from its record; removing it. */
@RunWith(RobolectricTestRunner.class)
public class ImageInfoDialogTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void showsTheKeptDetailsAndRemovesRecordAndFile() throws Exception {
        // The month name and weekday in the asserted strings depend on the default locale, so it
        // is fixed to US before anything is formatted.
        Locale.setDefault(Locale.US);
        File picture = folder.newFile("shared.jpg");
        PictureDetailsRepository repository = new PictureDetailsRepository();
        // deleteAll clears records left by other tests, so the lookups below see only this
        // picture.
        repository.deleteAll();
        RealmPictureDetails details = new RealmPictureDetails();
        details.setPath(picture.getPath());
        details.setWidth(400);
        details.setHeight(300);
        Calendar taken = Calendar.getInstance();
        // clear() zeroes every field, including seconds and milliseconds, so the timestamp is
        // exactly 14:07:00.000 on 5 March 2021 in the default zone; that day is a Friday.
        taken.clear();
        taken.set(2021, Calendar.MARCH, 5, 14, 7);
        details.setTimestamp(taken.getTimeInMillis());
        // 52.229676 is expected to show as 52.23, and 21.0 as 21: two decimals at most, with
        // trailing zeros dropped.
        details.setLatitude(52.229676);
        details.setLongitude(21.0);
        details.getTags().add(new Tag("city"));
        details.getTags().add(new Tag("friday"));
        repository.save(details);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The dialog is given only the path; it finds the stored record by that path.
        ImageInfoDialog dialog = ImageInfoDialog.Companion.newInstance(0, picture.getPath());
        dialog.show(activity.getSupportFragmentManager(), "info");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("March 5, 2021", text(dialog, R.id.date_text1));
        assertEquals("Friday 14:07", text(dialog, R.id.date_text2));
        assertEquals("52.23, 21", text(dialog, R.id.lat_lng));
        assertEquals(2, ((ViewGroup) dialog.requireView().findViewById(R.id.chip_group)).getChildCount());

        Toolbar toolbar = dialog.requireView().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.remove, 0);
        // The file is polled for up to 250 × 20 ms, five seconds, because its removal is not
        // finished when the menu action returns. The loop stops as soon as the file is gone.
        for (int i = 0; i < 250 && picture.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(picture.exists());
        assertNull(repository.findOneByPath(picture.getPath()));
        // The dismissal runs on the main looper, so this loop idles it between sleeps, for up to
        // five seconds, before failing with a message.
        for (int i = 0; i < 250 && dialog.isAdded(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (dialog.isAdded()) {
            fail("the details page stays open after the picture was removed");
        }
    }

    private static String text(ImageInfoDialog dialog, int id) {
        return ((TextView) dialog.requireView().findViewById(id)).getText().toString();
    }
}
