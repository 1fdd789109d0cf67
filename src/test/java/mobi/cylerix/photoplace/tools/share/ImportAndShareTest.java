/*
 * Runs the gallery-to-editor-to-share flow under Robolectric. `putPhoto` writes a JPEG into the
 * app's files directory and registers MediaStoreProvider under the media store authority, so every
 * media query and file open answers with that one file. `openAGalleryPhotoInTheEditor` grants
 * permissions, plants a GPS last-known fix, starts the app and clicks the photo in the quick
 * gallery. `shareAGalleryPhoto` then presses the share menu's main button and polls until
 * ImageInfoDialog appears. The static `photo` field links putPhoto to the provider; the last two
 * tests check location and date parsing of video metadata through Robolectric's retriever shadow.
 */
package mobi.cylerix.photoplace.tools.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import mobi.cylerix.appdal.common.model.LatLng;
import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.StartProgram;
import mobi.cylerix.photoplace.features.social.ImageInfoDialog;
import mobi.cylerix.photoplace.fragments.EditorMiddlePanelFragment;
import mobi.cylerix.photoplace.fragments.QuickGalleryFragment;
import mobi.cylerix.photoplace.presentation.ui.activities.MyPermissionActivity;
import mobi.cylerix.photoplace.util.Utils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** A photo from the device's gallery into the editor, then saved with its overlay (and the location, as the "keep
 * location" setting says) as the share of an image. */
@RunWith(RobolectricTestRunner.class)
public class ImportAndShareTest {

    /**
     * Set by each putPhoto call and read by MediaStoreProvider on every query and file open, so
     * the provider serves the photo put last; before the first putPhoto it is null.
     */
    static File photo;

    /** The device's media store: one photo, its path and its file's time in the columns asked for. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Any URI, selection or sort order gets the same single row, with exactly the columns
         * asked for.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // The DATA column gets the file's path, and any column whose name starts with
                // "date_" gets the file's modification time in milliseconds; all other columns
                // stay null.
                if (projection[i].equals(MediaStore.Images.Media.DATA)) row[i] = photo.getPath();
                if (projection[i].startsWith("date_")) row[i] = photo.lastModified();
            }
            cursor.addRow(row);
            return cursor;
        }
        /**
         * The mode is ignored, and the file always opens read-only.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Writes are accepted and do nothing: insert returns null, and delete and update report
         * zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Measures the view at exactly the given size and lays it out at the origin, so it and its
     * children get real sizes; a RecyclerView binds no view holders before this.
     */
    public static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** From the start, with a location fix at hand: a gallery photo (all blue) opened in the editor. */
    public static FragmentActivity openAGalleryPhotoInTheEditor() throws Exception {
        // 400 by 300 is wider than tall, which
        // aSecondPhotoPickedFromTheEditorsGalleryMenuReplacesTheFirst later checks as landscape.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        return openAGalleryPhotoInTheEditor(bitmap);
    }

    /** Puts the picture on the device, as its media store's photo. */
    public static void putPhoto(String name, Bitmap bitmap) throws IOException {
        // The file lives in the app's files directory and becomes the one the provider serves.
        photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // try-with-resources closes the stream, so the JPEG is complete on disk before anything
        // reads it.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(media);
    }

    /** From the start, with a location fix at hand: the picture, as a gallery photo, opened in the editor. */
    public static FragmentActivity openAGalleryPhotoInTheEditor(Bitmap bitmap) throws Exception {
        putPhoto("beach.jpg", bitmap);
        // With the start permissions granted up front, the start-up does not stop at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MyPermissionActivity.REQUESTED_PERMISSIONS_ON_START);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        // The fix carries the current time, so it is as recent as a last-known location can be.
        fix.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        FragmentActivity activity = (FragmentActivity) StartProgram.start();
        activity.findViewById(R.id.quick_gallery_button).performClick();
        idle();
        QuickGalleryFragment gallery = (QuickGalleryFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(QuickGalleryFragment.class.getName());
        RecyclerView photos = gallery.requireView().findViewById(R.id.recycler_view);
        // 1080 by 300 px gives the header and the photo room to get view holders.
        layout(photos, 1080, 300);
        // Slot 0 is the gallery header, the photo comes next.
        photos.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        return activity;
    }

    /** A gallery photo opened in the editor, then shared as an image. */
    private static ImageInfoDialog shareAGalleryPhoto() throws Exception {
        FragmentActivity activity = openAGalleryPhotoInTheEditor();
        EditorMiddlePanelFragment editor = (EditorMiddlePanelFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(EditorMiddlePanelFragment.class.getName());
        assertNotNull(editor);
        // The editor receives the path from the media store row, under the image_path string as
        // the extra key.
        assertEquals(photo.getPath(), activity.getIntent().getStringExtra(activity.getString(R.string.image_path)));
        // Laying out the whole window gives the editor and the share menu real sizes before the
        // menu is used.
        layout(activity.getWindow().getDecorView(), 1080, 1920);

        // In photo mode the share menu's own button shares the image at once.
        FloatingActionMenu menu = activity.findViewById(R.id.floatingActionMenu);
        // The two item buttons carry the first and second ids, so skipping them leaves only the
        // menu's own main button to click.
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            if (child instanceof FloatingActionButton && child.getId() != R.id.first_floating_action_button
                    && child.getId() != R.id.second_floating_action_button) {
                child.performClick();
            }
        }
        // The photo is merged with its overlay and saved; the editor closes and its details are shown.
        ImageInfoDialog details = null;
        // Polls up to 50 times. Each round sleeps 100 ms of real time, giving work on other
        // threads time to progress, and then idles the main looper; if the dialog never shows,
        // null is returned.
        for (int step = 0; step < 50 && details == null; step++) {
            Thread.sleep(100);
            idle();
            details = (ImageInfoDialog) activity.getSupportFragmentManager().findFragmentByTag(ImageInfoDialog.class.getName());
        }
        return details;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aGalleryPhotoOpensInTheEditorAndIsSavedWithItsOverlayAndLocation() throws Exception {
        ImageInfoDialog details = shareAGalleryPhoto();
        assertNotNull(details);
        FragmentActivity activity = details.requireActivity();
        // The dialog's "path" argument names the saved file.
        File shared = new File(details.requireArguments().getString("path"));
        assertTrue(shared.exists());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the header, so a positive width and height show that the
        // file is a readable image without decoding its pixels.
        BitmapFactory.decodeFile(shared.getPath(), size);
        assertTrue(size.outWidth > 0 && size.outHeight > 0);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(EditorMiddlePanelFragment.class.getName()));
        // With the keep-location setting left as it is, the saved file must carry an EXIF position
        // taken from the planted fix.
        assertNotNull(new ExifInterface(shared.getPath()).getLatLong());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void withKeepLocationOffASharedPhotoHasNoLocation() throws Exception {
        // commit writes synchronously, so the setting is in place before the app starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.key_save_location), false).commit();
        ImageInfoDialog details = shareAGalleryPhoto();
        assertNull(new ExifInterface(details.requireArguments().getString("path")).getLatLong());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aSecondPhotoPickedFromTheEditorsGalleryMenuReplacesTheFirst() throws Exception {
        FragmentActivity activity = openAGalleryPhotoInTheEditor();
        PhotoView preview = activity.findViewById(R.id.editor_middle_panel_image_view);
        // The first photo is 400 by 300, so a landscape bitmap must appear.
        assertTrue(shownAfterLoading(preview, true));

        // The second photo, 300 by 400 and so portrait, replaces the file the provider serves.
        putPhoto("forest.jpg", Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888));
        // The editor's gallery menu item starts a picker for a result, captured by the shadow.
        shadowOf(activity).clickMenuItem(R.id.gallery);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The provider ignores the URI, so any media URI leads to the second photo.
        Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/2"));
        // The picker covers the editor; the platform returns its result before onStart up to target R, after it from S.
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(activity);
        host.callActivityOnStop(activity);
        boolean beforeStart = activity.getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.R;
        if (beforeStart) shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        host.callActivityOnRestart(activity);
        host.callActivityOnStart(activity);
        if (!beforeStart) shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        host.callActivityOnResume(activity);

        // A portrait bitmap must now replace the landscape one.
        assertTrue(shownAfterLoading(preview, false));
    }

    @Test
    public void aGalleryVideosPlaceIsReadFromItsLocationTag() throws Exception {
        // The recorder's form: signed latitude, signed longitude and a closing slash.
        ShadowMediaMetadataRetriever.addMetadata("/sdcard/paris.mp4", MediaMetadataRetriever.METADATA_KEY_LOCATION, "+48.8566+002.3522/");
        ShadowMediaMetadataRetriever.addMetadata("/sdcard/sydney.mp4", MediaMetadataRetriever.METADATA_KEY_LOCATION, "-33.8688+151.2093/");
        LatLng paris = Utils.getLocationFromVideoFile("/sdcard/paris.mp4");
        LatLng sydney = Utils.getLocationFromVideoFile("/sdcard/sydney.mp4");
        assertEquals(48.8566, paris.getLat(), 1e-4);
        assertEquals(2.3522, paris.getLng(), 1e-4);
        assertEquals(-33.8688, sydney.getLat(), 1e-4);
        assertEquals(151.2093, sydney.getLng(), 1e-4);
    }

    @Test
    public void aGalleryVideosDateIsReadFromItsDateTagOrLeftUnknown() throws Exception {
        // The recorder's form, in UTC with the zone letter Z.
        ShadowMediaMetadataRetriever.addMetadata("/sdcard/paris.mp4", MediaMetadataRetriever.METADATA_KEY_DATE, "20240101T120000.000Z");
        ShadowMediaMetadataRetriever.addMetadata("/sdcard/sydney.mp4", MediaMetadataRetriever.METADATA_KEY_DATE, "2024");
        // The expected value is the tag's instant in epoch milliseconds; reading the tag in the
        // local zone instead of UTC would shift it by the zone offset.
        assertEquals(1704110400000L, Utils.getDateFromVideoFile("/sdcard/paris.mp4").getTime());
        // A bare year does not match the recorder's form, so the date must come back as null
        // instead of an exception.
        assertNull(Utils.getDateFromVideoFile("/sdcard/sydney.mp4"));
    }

    /** Whether the editor comes to show a landscape (or a portrait) photo. */
    private static boolean shownAfterLoading(PhotoView preview, boolean landscape) throws InterruptedException {
        // Polls up to 50 rounds of idle plus a 100 ms real sleep, about five seconds. The
        // relational > binds before ==, so the check is (width > height) == landscape: a 400 by
        // 300 bitmap matches landscape true, and a square one counts as portrait.
        for (int step = 0; step < 50; step++) {
            idle();
            if (preview.getDrawable() instanceof BitmapDrawable) {
                Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
                if (shown.getWidth() > shown.getHeight() == landscape) return true;
            }
            Thread.sleep(100);
        }
        // False means the wanted orientation never appeared within the rounds.
        return false;
    }
}
