/*
 * Shows a dialog with a title and a vertical list of items. Tapping an item sets RESULT_OK, stores
 * the tapped item and its position as the result data, and closes the dialog. setTitle and
 * setItems can be called before the view exists: they keep the values in fields and push them to
 * the views only when those views are present. onActivityCreated then applies either the
 * saved-state values or those fields. The adapter is created lazily, by whichever of setItems or
 * onActivityCreated first runs with a list view present, and it always gets the same click
 * listener.
 */
package mobi.cylerix.photoplace.presentation.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.presentation.ui.adapters.SimpleDialogAdapter;

public class SimpleDialogFragment extends AbstractDialogFragment {

    /**
     * Same string as the literal key the click listener uses for the tapped item in the result
     * Bundle.
     */
    public static String KEY_ITEM_DATA = "itemData";

    private TextView titleLabel;
    private RecyclerView recyclerView;
    private SimpleDialogAdapter adapter;

    /**
     * Values given before the view exists; onActivityCreated applies them only when the saved
     * state does not hold its own copy.
     */
    private CharSequence titleData;
    private SimpleDialogAdapter.ItemData[] adapterData;

    /**
     * The result Bundle holds "itemData" (the tapped item) and "layoutPosition" (its position);
     * result code and data are set before dismiss is called.
     */
    private SimpleDialogAdapter.OnItemClickListener itemClickListener = new SimpleDialogAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(SimpleDialogAdapter.ItemData itemData, int position) {
            setResultCode(DialogFragmentCallback.Companion.getRESULT_OK());
            Bundle data = new Bundle();
            data.putSerializable("itemData", itemData);
            data.putInt("layoutPosition", position);
            setData(data);

            dismiss();
        }
    };

    public static SimpleDialogFragment newInstance(int requestCode) {
        SimpleDialogFragment fragment = new SimpleDialogFragment();

        Bundle args = new Bundle();
        // Putting the request code in the arguments keeps it across fragment recreation, since the
        // framework restores arguments.
        args.putInt(AbstractDialogFragment.Companion.getKEY_REQUEST_CODE(), requestCode);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog__simple_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleLabel = (TextView) view.findViewById(R.id.title);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Only the layout manager is set here; the adapter is attached later, in
        // onActivityCreated.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the shown title and the adapter's items under "titleLabel" and "items", the keys
        // onActivityCreated reads back.
        outState.putString("titleLabel", titleLabel.getText().toString());
        outState.putSerializable("items", adapter.getItems());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A recreated instance starts with titleData null, so the saved text must win over the
        // field.
        if (savedInstanceState != null && savedInstanceState.containsKey("titleLabel")) {
            String data = savedInstanceState.getString("titleLabel");
            if (titleLabel != null) {
                titleLabel.setText(data);
            }
        }
        else {
            if (titleLabel != null) {
                titleLabel.setText(titleData);
            }
        }

        // Likewise, saved items replace adapterData, which is null in a recreated instance.
        if (savedInstanceState != null && savedInstanceState.containsKey("items")) {
            SimpleDialogAdapter.ItemData[] data = (SimpleDialogAdapter.ItemData[]) savedInstanceState.getSerializable("items");
            if (recyclerView != null) {
                if (adapter == null) {
                    adapter = new SimpleDialogAdapter();
                    adapter.setItemClickListener(itemClickListener);
                }
                adapter.setItems(data);
                recyclerView.setAdapter(adapter);
            }
        }
        else {
            if (recyclerView != null) {
                if (adapter == null) {
                    adapter = new SimpleDialogAdapter();
                    adapter.setItemClickListener(itemClickListener);
                }
                adapter.setItems(adapterData);
                recyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * Safe to call before or after the view exists; the value is applied now if the label is
     * present, otherwise in onActivityCreated.
     */
    public void setTitle(String title) {
        titleData = title;
        if (titleLabel != null) {
            titleLabel.setText(title);
        }
    }

    /**
     * Does not attach the adapter to the list; onActivityCreated does that, so items set here
     * before the view exists are shown through adapterData.
     */
    public void setItems(SimpleDialogAdapter.ItemData[] items) {
        adapterData = items;
        if (recyclerView != null) {
            if (adapter == null) {
                adapter = new SimpleDialogAdapter();
                adapter.setItemClickListener(itemClickListener);
            }
            adapter.setItems(items);
        }
    }
}
