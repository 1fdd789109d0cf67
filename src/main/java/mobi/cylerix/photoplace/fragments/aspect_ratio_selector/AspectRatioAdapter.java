/*
 * Binds a list of aspect ratio choices to icon-and-label cells and adjusts both for device
 * orientation. On each bind the icon is turned 90 degrees further in landscape. The label string
 * comes from AspectRatio.getDimensionRatioWhenInverse; five known strings are mapped to names such
 * as "Story" or "Cinema", and any other string is shown as it is. Clicking a cell posts
 * OnItemClickEvent with the model last bound to that holder. setItemModelList replaces the items
 * without notifying the RecyclerView, so the caller fills the adapter before attaching it.
 */
package mobi.cylerix.photoplace.fragments.aspect_ratio_selector;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.viewpager.AspectRatio;

import org.greenrobot.eventbus.EventBus;

public class AspectRatioAdapter extends RecyclerView.Adapter<AspectRatioAdapter.ViewHolder> {

    private final List<ItemModel> itemModelList;

    /**
     * Maps ratio strings to display names; a string not listed here is shown unchanged.
     */
    private final HashMap<String, String> itemViewNames = new HashMap<>();

    AspectRatioAdapter() {

        itemModelList = new ArrayList<>();

        itemViewNames.put("9:16", "Story");
        itemViewNames.put("3:4", "Portrait");
        itemViewNames.put("1:1", "Square");
        itemViewNames.put("4:3", "Landscape");
        itemViewNames.put("16:9", "Cinema");

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder__aspect_ratio, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        ItemModel itemModel = itemModelList.get(position);
        // Stored so the holder's click listener reports the model that this recycled holder
        // currently shows.
        holder.itemModel = itemModel;

        boolean isLandscape = holder.textView.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;

        // Landscape adds 90 degrees: a model with rotation 90 is drawn at 180 in landscape, and a
        // model with rotation 0 is drawn at 90.
        int rotation =
                isLandscape
                        ? itemModel.rotation + 90
                        : itemModel.rotation;

        holder.imageView.setRotation(rotation);
        holder.imageView.setImageResource(itemModel.id);

        // Passes true in portrait and false in landscape. The result is looked up in
        // itemViewNames, so "16:9" shows "Cinema" while an unmatched "2:1" would show "2:1".
        String dimensionRatio = itemModel.aspectRatio.getDimensionRatioWhenInverse(!isLandscape);
        String viewName;
        if (itemViewNames.containsKey(dimensionRatio)) {
            viewName = itemViewNames.get(dimensionRatio);
        } else {
            viewName = dimensionRatio;
        }
        holder.textView.setText(viewName);

    }

    @Override
    public int getItemCount() {
        return itemModelList.size();
    }

    /**
     * Copies the given models into the adapter's own list after dropping the old ones. It does not
     * notify the RecyclerView of the change.
     */
    public void setItemModelList(List<ItemModel> itemModels) {
        itemModelList.clear();
        itemModelList.addAll(itemModels);
    }

    /**
     * One cell: a drawable resource id, a base rotation in degrees, and the ratio it stands for.
     */
    public static class ItemModel {

        private final int id;
        private final int rotation;
        private final AspectRatio aspectRatio;

        public ItemModel(int id, int rotation, AspectRatio aspectRatio) {
            this.rotation = rotation;
            this.aspectRatio = aspectRatio;
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public int getRotation() {
            return rotation;
        }

        public AspectRatio getAspectRatio() {
            return aspectRatio;
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView textView;
        ItemModel itemModel;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(itemViewClickListener);
            imageView = itemView.findViewById(air.byss.mobi.instaplacefree.R.id.image_view);
            textView = itemView.findViewById(mobi.cylerix.photoplace.R.id.text_view);
        }

        /**
         * Reads itemModel when the click happens, so the event carries whatever onBindViewHolder
         * last assigned to this holder.
         */
        private final View.OnClickListener itemViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new OnItemClickEvent(itemModel));
            }
        };

    }

    /**
     * Carries the model of the clicked cell.
     */
    public class OnItemClickEvent {

        final ItemModel itemModel;

        public OnItemClickEvent(ItemModel itemModel) {
            this.itemModel = itemModel;
        }

        public ItemModel getItemModel() {
            return itemModel;
        }
    }

}
