/*
 * Backs a list widget with ItemModel entries, showing each item's line1 in the android.R.id.text1
 * view of the item_my_place layout. getView inflates a row when none is recycled and wraps it in a
 * SimpleListItem1ViewHolder. It then applies the light-mode text color and binds the text. Items
 * are stored and added through the inherited ArrayAdapter methods. ItemModel equality and hashing
 * use only line1, so two items with the same label but different locations count as equal for
 * ArrayAdapter lookups such as getPosition and remove.
 */
package mobi.cylerix.photoplace.presentation.ui.adapters;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.Objects;

import mobi.cylerix.photoplace.R;

public class MyPlacesAdapter extends ArrayAdapter<MyPlacesAdapter.ItemModel> {

    /**
     * When true, row text is drawn white instead of the primary text color.
     */
    private boolean lightMode = false;

    public MyPlacesAdapter(@NonNull Context context) {
        super(context, R.layout.item_my_place);
    }

    public MyPlacesAdapter(@NonNull Context context, boolean lightMode) {
        super(context, R.layout.item_my_place);

        this.lightMode = lightMode;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if(view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.item_my_place, parent, false);
            holder = new SimpleListItem1ViewHolder(view);
            view.setTag(holder);
        } else {
            // A recycled row gets a new holder, which looks up text1 again and resets its color to
            // the primary one.
            holder = new SimpleListItem1ViewHolder(view);
        }

        // Runs after the holder constructor has set the primary color, so white wins in light
        // mode.
        if (lightMode) {
            ((SimpleListItem1ViewHolder) holder).textView1.setTextColor( ContextCompat.getColor(getContext(), R.color.white));
        }

        onBindViewHolder(holder, position);

        return view;
    }

    private void onBindViewHolder(ViewHolder holder, int position) {
        // Item from the ArrayAdapter's backing list; a null line1 leaves the row's text empty.
        final ItemModel item = getItem(position);
        ((SimpleListItem1ViewHolder) holder).textView1.setText(item.line1);
    }

    class ViewHolder {
        final View itemView;

        ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    class SimpleListItem1ViewHolder extends ViewHolder {
        final TextView textView1;

        SimpleListItem1ViewHolder(View itemView) {
            super(itemView);
            textView1 = itemView.findViewById(android.R.id.text1);
            // Default color for every new holder; getView overrides it afterwards in light mode.
            textView1.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextPrimary));
        }
    }

    public static class ItemModel {

        String line1;
        /**
         * Not shown in the row and ignored by equals and hashCode.
         */
        Location location;

        public ItemModel() {
        }

        public ItemModel(String line1) {
            this.line1 = line1;
        }

        public String getLine1() {
            return line1;
        }

        public Location getLocation() {
            return location;
        }

        public void setLine1(String line1) {
            this.line1 = line1;
        }

        public void setLocation(Location location) {
            this.location = location;
        }

        @Override
        public String toString() {
            // ArrayAdapter's filter matches against toString, so filtering works on this label.
            return line1;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;

            ItemModel that = (ItemModel) obj;
            // Only line1 is compared; for example, two items labelled "Home" at different
            // locations are equal.
            return Objects.equals(line1, that.line1);
        }

        @Override
        public int hashCode() {
            // Hashes line1 alone, matching equals.
            return Objects.hash(line1);
        }
    }
}
