/*
 * Backs a ListView-style widget with pairs of strings, showing line1 and line2 in the text1 and
 * text2 views of a two-line row layout. Rows are recycled through the view tag. A new row gets a
 * ViewHolder stored with setTag, and a reused row gets its holder back from getTag before binding.
 * The add, addAll and clear methods change the internal list and call notifyDataSetChanged unless
 * notifyOnChange was turned off. That lets a caller make several changes and call
 * notifyDataSetChanged once afterwards.
 */
package mobi.cylerix.photoplace.presentation.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import mobi.cylerix.photoplace.R;

public class TwoLineAdapter extends BaseAdapter {

    /**
     * Owned by the adapter; callers change it only through the methods below.
     */
    private final List<ModelHolder> itemList = new ArrayList<>();
    private final Context context;
    /**
     * True by default, so each change refreshes attached views at once.
     */
    private boolean notifyOnChange = true;

    public TwoLineAdapter(Context context) {
        this.context = context;
    }

    public static class ModelHolder {
        public final String line1;
        public final String line2;

        public ModelHolder(String line1, String line2) {
            this.line1 = line1;
            this.line2 = line2;
        }

        @Override
        public String toString() {
            return "ModelHolder{" +
                    "line1='" + line1 + '\'' +
                    ", line2='" + line2 + '\'' +
                    '}';
        }
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public ModelHolder getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay with an item across inserts or removals.
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.two_line_list_item_wrapper, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            // Recycled rows were created by the branch above, which stored the holder as the tag.
            viewHolder = (ViewHolder) view.getTag();
        }
        // Records the position this row now shows; binding itself does not read it.
        viewHolder.setAdapterPosition(position);
        onBindViewHolder(viewHolder, itemList.get(position), position);
        // itemView is the same view that was inflated or recycled above.
        return viewHolder.itemView;
    }

    private void onBindViewHolder(ViewHolder holder, ModelHolder modelHolder, int position) {
        holder.text1.setText(modelHolder.line1);
        holder.text2.setText(modelHolder.line2);
    }

    public void add(ModelHolder modelHolder) {
        itemList.add(modelHolder);
        if (notifyOnChange)
            notifyDataSetChanged();
    }

    public void addAll(Collection<ModelHolder> modelHolders) {
        itemList.addAll(modelHolders);
        if (notifyOnChange)
            notifyDataSetChanged();
    }

    public void addAll(ModelHolder... modelHolders) {
        // Arrays.asList wraps the varargs array so it is appended in one call; with no arguments
        // nothing is appended, but listeners are still notified.
        itemList.addAll(Arrays.asList(modelHolders));
        if (notifyOnChange)
            notifyDataSetChanged();
    }

    public void clear() {
        itemList.clear();
        if (notifyOnChange)
            notifyDataSetChanged();
    }

    /**
     * Turning this off does not notify; callers then call notifyDataSetChanged themselves after
     * their changes.
     */
    public void setNotifyOnChange(boolean notifyOnChange) {
        this.notifyOnChange = notifyOnChange;
    }

    public class ViewHolder {
        int adapterPosition;
        final View itemView;
        TextView text1;
        TextView text2;

        ViewHolder(View itemView) {
            this.itemView = itemView;

            text1 = itemView.findViewById(android.R.id.text1);
            // Colors are set once, when the row is created, and reused rows keep them.
            text1.setTextColor(ContextCompat.getColor(context, R.color.colorTextPrimary));
            text2 = itemView.findViewById(android.R.id.text2);
            text2.setTextColor(ContextCompat.getColor(context,R.color.colorTextSecondary));
        }

        public void setAdapterPosition(int adapterPosition) {
            this.adapterPosition = adapterPosition;
        }
    }
}
