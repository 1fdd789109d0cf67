/*
 * Lists image files as thumbnails in a RecyclerView after one leading header cell, posting
 * EventBus events for taps on either kind of cell. Adapter position 0 is always the header, and
 * positions 1 to size map to imageFileList indices 0 to size-1. getItemViewType, getItemCount and
 * onBindViewHolder all rely on that mapping. Images load through Glide using the context given at
 * construction. The file list is held by reference, so changes the caller makes to it show up on
 * the next count or bind.
 */
package mobi.cylerix.photoplace.presentation.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import mobi.cylerix.photoplace.R;

import org.greenrobot.eventbus.EventBus;

public class MiniGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_SIMPLE_ITEM = 1;

    private final List<File> imageFileList;
    private final Context context;

    public MiniGalleryAdapter(Context context, List<File> imageFileList) {
        this.imageFileList = imageFileList;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two below, which getItemViewType never
        // yields.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_HEADER: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder__mini_gallery_header, parent, false);
                holder = new Header(view);
                break;
            }
            case TYPE_SIMPLE_ITEM: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder__mini_gallery, parent, false);
                holder = new SimpleItem(view);
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Position 0 is the header, so images start one slot later
        if (holder instanceof MiniGalleryAdapter.SimpleItem) {
            // For example, adapter position 3 binds imageFileList.get(2).
            File image = imageFileList.get(position - 1);
            ((SimpleItem) holder).image = image;
            // thumbnail(0.1f) first shows a copy at a tenth of the full size while the full image
            // loads into the same view.
            Glide.with(context).load(image).thumbnail(0.1f).into(((SimpleItem) holder).imageView);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only the first slot is a header; every later position is an image.
        return position == 0 ? TYPE_HEADER : TYPE_SIMPLE_ITEM;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty list still yields a count of 1 and shows the
        // header alone.
        return imageFileList.size() + 1;
    }

    public class OnItemClickEvent {
        private final File image;

        public OnItemClickEvent(File image) {
            this.image = image;
        }

        public File getImage() {
            return image;
        }
    }

    /**
     * Carries no data; subscribers only learn that the header was tapped.
     */
    public class OnHeaderClickEvent {
        public OnHeaderClickEvent() {
        }
    }

    public class SimpleItem extends RecyclerView.ViewHolder {

        public ImageView imageView;
        /**
         * Set on each bind so a click posts the file currently shown in this cell.
         */
        public File image;

        private final View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new OnItemClickEvent(image));
            }
        };

        public SimpleItem(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.holder_mini_gallery_image_view);
            itemView.setOnClickListener(itemClickListener);
        }
    }

    public class Header extends RecyclerView.ViewHolder {

        /**
         * Posts a fresh OnHeaderClickEvent on every tap.
         */
        private final View.OnClickListener itemViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new OnHeaderClickEvent());
            }
        };

        public Header(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(itemViewClickListener);
        }
    }
}
