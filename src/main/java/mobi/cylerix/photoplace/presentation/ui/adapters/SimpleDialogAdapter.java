/*
 * Renders an array of ItemData, each an icon resource plus a name, as RecyclerView rows. Taps go
 * to one optional OnItemClickListener rather than through an event bus. Items come from the
 * constructor or from setItems. The no-argument constructor leaves the array unset, so setItems
 * must be called before the RecyclerView asks for a count. Each ViewHolder keeps the ItemData it
 * was last bound to and passes it, with its layout position, to the listener on a tap.
 */
package mobi.cylerix.photoplace.presentation.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;

import mobi.cylerix.photoplace.R;

public class SimpleDialogAdapter extends RecyclerView.Adapter<SimpleDialogAdapter.ViewHolder> {

    private ItemData[] items;
    /**
     * Optional; while null, taps are ignored.
     */
    private OnItemClickListener itemClickListener;

    public SimpleDialogAdapter() {
    }

    public SimpleDialogAdapter(ItemData[] items) {
        this.items = items;
    }

    @NonNull
    @Override
    public SimpleDialogAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog__simple_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleDialogAdapter.ViewHolder holder, int position) {
        holder.itemData = items[position];
        // The name-only ItemData constructor leaves drawableResId at 0.
        holder.imageView.setImageResource(items[position].drawableResId);
        // String.valueOf turns a null name into the text "null" rather than failing.
        holder.textView.setText(String.valueOf(items[position].name));
    }

    @Override
    public int getItemCount() {
        // Requires items to have been set through a constructor or setItems.
        return items.length;
    }

    public ItemData[] getItems() {
        return items;
    }

    public void setItems(mobi.cylerix.photoplace.presentation.ui.adapters.SimpleDialogAdapter.ItemData[] items) {
        this.items = items;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the bound ItemData and the holder's layout position at the moment of the tap.
     */
    public interface OnItemClickListener {
        void onItemClick(mobi.cylerix.photoplace.presentation.ui.adapters.SimpleDialogAdapter.ItemData item, int position);
    }

    public static class ItemData implements Serializable{
        public int drawableResId;
        public String name;

        /**
         * drawableResId stays 0 for items built this way.
         */
        public ItemData(String name) {
            this.name = name;
        }

        public ItemData(int drawableResId, String name) {
            this.drawableResId = drawableResId;
            this.name = name;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ItemData itemData;

        private ImageView imageView;
        private TextView textView;

        private View.OnClickListener itemViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so a listener set after binding still receives clicks.
                if (itemClickListener != null) {
                    // getLayoutPosition reports where the row is currently laid out on screen.
                    itemClickListener.onItemClick(itemData, getLayoutPosition());
                }
            }
        };

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(air.byss.mobi.instaplacefree.R.id.image_view);
            textView = itemView.findViewById(R.id.text_view);
            itemView.setOnClickListener(itemViewClickListener);
        }
    }
}
