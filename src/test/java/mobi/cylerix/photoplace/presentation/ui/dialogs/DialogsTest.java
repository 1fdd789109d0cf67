/*
 * Covers the dialog fragments' result contract. Each dialog is shown in a host activity
 * implementing DialogFragmentCallback, which records every onDialogResult call as request code,
 * result code and data. A test configures a dialog, shows it under the tag "dialog", works its
 * views, and then onlyResult() idles the looper and requires exactly one recorded result. The
 * cases are cancelling, the number picker's range, the text editor's returned fields and stored
 * place, and the list dialog's picked item.
 */
package mobi.cylerix.photoplace.presentation.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import io.realm.Realm;
import java.util.ArrayList;
import java.util.List;
import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.data.repository.user.UserPlaceRepositoryImpl;
import mobi.cylerix.photoplace.presentation.ui.adapters.SimpleDialogAdapter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The dialogs' round trip: the caller's request code in, the answer back to the activity on dismissal. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Each result is kept as an array of three: the request code, the result code and the data
     * bundle.
     */
    public static class HostActivity extends AppCompatActivity implements DialogFragmentCallback {
        final List<Object[]> results = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onDialogResult(int requestCode, int resultCode, Bundle data) {
            results.add(new Object[]{requestCode, resultCode, data});
        }
    }

    private HostActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    /**
     * Idling runs the show transaction so the dialog's view exists when requireView() is called.
     */
    private View show(DialogFragment dialog) {
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.requireView();
    }

    /**
     * The idle lets the dismissal deliver its result; exactly one result means the answer was not
     * sent twice.
     */
    private Object[] onlyResult() {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.results.size());
        return activity.results.get(0);
    }

    @Test
    public void closingWithoutAnAnswerReportsCancelAndNoData() {
        // Request code 8 is what the activity should get back.
        View view = show(InputDialogFragment.Companion.newInstance(8, -1));
        view.findViewById(R.id.negative_button).performClick();

        Object[] result = onlyResult();
        assertEquals(8, result[0]);
        assertEquals(DialogFragmentCallback.Companion.getRESULT_CANCEL(), result[1]);
        // A cancel carries no bundle.
        assertNull(result[2]);
    }

    @Test
    public void numberPickerOffersTheRangeAroundItsBaseAndReturnsTheShownNumber() {
        NumberPickerDialogFragment dialog = NumberPickerDialogFragment.newInstance(8367);
        // Base 20 with plus-or-minus 5 gives the range 15 to 25.
        dialog.setBaseValue(20);
        dialog.setPlusMinus(5);
        dialog.setProgress(22);
        View view = show(dialog);
        SeekBar seekBar = view.findViewById(R.id.seek_bar);
        // The seek bar spans the range, 25 - 15 = 10, and progress 22 sits at position 22 - 15 =
        // 7.
        assertEquals(10, seekBar.getMax());
        assertEquals(7, seekBar.getProgress());
        assertEquals("22", ((TextView) view.findViewById(R.id.text_view)).getText().toString());

        seekBar.setProgress(0);
        // Position 0 shows the bottom of the range, 20 - 5 = 15.
        assertEquals("15", ((TextView) view.findViewById(R.id.text_view)).getText().toString());
        view.findViewById(R.id.positive_button).performClick();

        Object[] result = onlyResult();
        assertEquals(8367, result[0]);
        assertEquals(DialogFragmentCallback.Companion.getRESULT_OK(), result[1]);
        // The bundle holds the shown number, 15, not the seek bar's position, 0.
        assertEquals(15, ((Bundle) result[2]).getInt("progress"));
    }

    @Test
    public void textEditorReturnsOnlyTheFieldsItShowsAndKeepsTheTypedPlaceForNextTime() {
        Bundle place = new Bundle();
        // The opening bundle marks a location as present and supplies the place to prefill.
        place.putBoolean("hasLocation", true);
        place.putString(TextEditorDialogFragment.KEY_PLACE, "Krakow");
        TextEditorDialogFragment dialog = TextEditorDialogFragment.newInstance(R.id.rc_locate_via_dialog, place);
        View view = show(dialog);
        // The free-text component is hidden for this opening bundle.
        assertEquals(View.GONE, view.findViewById(R.id.component_text).getVisibility());
        AutoCompleteTextView placeField = view.findViewById(R.id.auto_complete_text_view);
        assertEquals("Krakow", placeField.getText().toString());

        placeField.setText("Wawel");
        ((Toolbar) view.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);

        Object[] result = onlyResult();
        assertEquals(DialogFragmentCallback.Companion.getRESULT_OK(), result[1]);
        Bundle data = (Bundle) result[2];
        assertEquals("Wawel", data.getString(TextEditorDialogFragment.KEY_PLACE));
        // The text key is absent because the hidden text field is not returned.
        assertFalse(data.containsKey(TextEditorDialogFragment.KEY_TEXT));
        // The typed place is also saved in the user-place repository in the default Realm for
        // later use.
        assertTrue(new UserPlaceRepositoryImpl(Realm.getDefaultInstance()).get().contains("Wawel"));
    }

    @Test
    public void listDialogReportsThePickedItemAndItsPosition() {
        SimpleDialogFragment dialog = SimpleDialogFragment.newInstance(R.id.rc_locate_via_dialog);
        dialog.setTitle("Locate via");
        dialog.setItems(new SimpleDialogAdapter.ItemData[]{
                new SimpleDialogAdapter.ItemData(R.drawable.ic_place_picker, "Place picker"),
                new SimpleDialogAdapter.ItemData(R.drawable.ic_facebook_box, "Places nearby")});
        View view = show(dialog);
        RecyclerView list = view.findViewById(R.id.recycler_view);
        // The list is measured and laid out so both rows become children that can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());

        list.getChildAt(1).performClick();

        Object[] result = onlyResult();
        assertEquals(R.id.rc_locate_via_dialog, result[0]);
        assertEquals(DialogFragmentCallback.Companion.getRESULT_OK(), result[1]);
        Bundle data = (Bundle) result[2];
        // The bundle carries the row's layout position as well as the item data itself.
        assertEquals(1, data.getInt("layoutPosition"));
        assertEquals("Places nearby",
                ((SimpleDialogAdapter.ItemData) data.getSerializable(SimpleDialogFragment.KEY_ITEM_DATA)).name);
    }
}
