/*
 * Backs a horizontal list of background choices, each row showing a preview shape and a label. A
 * caller fills the adapter with ItemModel values through setItemModelList. onBindViewHolder draws
 * each row from the model's display schema and contrast color, and stores the model on the holder.
 * A tap on a row posts an OnItemClickEvent carrying that stored model to the default EventBus, so
 * subscribers get the choice without holding a reference to the adapter.
 */
package mobi.cylerix.photoplace.fragments.background_selector;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.presentation.ui.customviews.advanced.ShapeView;

import org.greenrobot.eventbus.EventBus;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.ViewHolder> {

    /**
     * Owned by the adapter; setItemModelList copies entries into it rather than keeping the
     * caller's list.
     */
    private final List<ItemModel> itemModelList;

    public static BackgroundAdapter newInstance() {
        return new BackgroundAdapter();
    }

    public BackgroundAdapter() {
        itemModelList = new ArrayList<>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.holder__background, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The holder keeps the bound model so its click listener posts whichever item the row
        // shows now, even after recycling.
        ItemModel itemModel = itemModelList.get(position);

        holder.itemModel = itemModel;

        holder.imageView.setSchema(itemModel.displaySchema);
        holder.imageView.update();
        holder.imageView.setBackgroundColor(itemModel.colorContrast);

        holder.textView.setText(itemModel.name);
    }

    @Override
    public int getItemCount() {
        return itemModelList.size();
    }

    public void setItemModelList(List<ItemModel> itemModelList) {
        // Clearing before adding makes this a full replacement, so calling it twice does not
        // duplicate rows; it does not notify the adapter itself, so it is meant to run before the
        // adapter is attached.
        this.itemModelList.clear();
        this.itemModelList.addAll(itemModelList);
    }

    /**
     * Pairs the schema that is reported when chosen (data) with a separate schema used only for
     * the row preview (displaySchema).
     */
    public static class ItemModel {

        private final ShapeView.Schema data;
        private final String name;
        private ShapeView.Schema displaySchema;

        /**
         * Used as the preview view's background color on every bind.
         */
        int colorContrast = Color.WHITE;

        public ItemModel(ShapeView.Schema data, String name) {
            this.data = data;
            this.name = name;
            // The preview starts as a Schema built from data, so items without a custom preview
            // render what they apply.
            displaySchema = new ShapeView.Schema(data);
        }

        public ShapeView.Schema getData() {
            return data;
        }

        public String getName() {
            return name;
        }

        public void setDisplaySchema(ShapeView.Schema displaySchema) {
            this.displaySchema = displaySchema;
        }
    }



    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Null until onBindViewHolder runs for this holder.
         */
        ItemModel itemModel;

        ShapeView imageView;

        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(itemViewClickListener);
            imageView = itemView.findViewById(air.byss.mobi.instaplacefree.R.id.image_view);
            textView = itemView.findViewById(R.id.text_view);
        }

        private final View.OnClickListener itemViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new OnItemClickEvent(itemModel));
            }
        };
    }

    /**
     * Inner (non-static) class, so creating one needs an adapter instance.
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
