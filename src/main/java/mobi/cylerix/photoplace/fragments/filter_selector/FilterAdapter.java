/*
 * Fills a horizontal list with previews of one source bitmap, each run through a different filter
 * from the application's filter repository. The constructor pulls the filter list once from the
 * application object, so the adapter only works under that application class. Each bind hands the
 * unfiltered bitmap to the shared ImageLoader with one filter as the post-transform. A click on a
 * row posts an OnItemClickEvent carrying its position on the default EventBus, and subscribers
 * decide what happens next.
 */
package mobi.cylerix.photoplace.fragments.filter_selector;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.examples.imageloaderlibrary.ImageLoader;
import com.examples.imageloaderlibrary.imagesource.BitmapImageSource;
import com.examples.imageloaderlibrary.process.BitmapTransformation;
import com.examples.imageloaderlibrary.task.ImageLoadingOptions;
import com.examples.imageloaderlibrary.util.ImageSize;

import java.util.List;

import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.application.PhotoPlaceApplication;

import org.greenrobot.eventbus.EventBus;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    private final Context context;
    /**
     * Filter list in repository order; an item's position doubles as the filter id posted on
     * click.
     */
    private List<BitmapTransformation> data;
    private final Bitmap unfilteredBitmap;
    /**
     * Base of each cell's image key; the fragment builds it from the image URI, path or byte
     * count.
     */
    private final String key;

    public FilterAdapter(@NonNull Context context, @NonNull Bitmap bitmap, @NonNull final String key) {
        this.context = context;
        this.unfilteredBitmap = bitmap;
        this.key = key;

        // Any other application class makes construction fail with ClassCastException, so data is
        // never left null.
        final Context appContext = context.getApplicationContext();
        if (appContext instanceof PhotoPlaceApplication) {
            data = ((PhotoPlaceApplication) appContext).getPhotoFilterRepository().getPhotoFilterList();
        } else {
            throw new ClassCastException(context.toString() + " must implement WeathershotApplication");
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(context)
                .inflate(R.layout.holder__filters, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final BitmapTransformation filter = data.get(position);
        // Key unique per cell: base "k", position 3 and the filter's string give "k3" followed by
        // that string, so no two cells share a loaded result.
        final String imageKey = key + position + filter.toString();
        final BitmapImageSource imageSource = new BitmapImageSource(unfilteredBitmap, imageKey);

        final ImageSize layoutParamsImageSize = getLayoutParamsImageSize(holder.imageView);
        // Both caches are skipped, so every bind filters the source bitmap again; the unfiltered
        // bitmap is passed as the placeholder for the view.
        final ImageLoadingOptions imageLoadingOptions = new ImageLoadingOptions.Builder()
                .targetSize(layoutParamsImageSize)
                .config(Bitmap.Config.RGB_565)
                .placeHolder(unfilteredBitmap)
                .postTransform(filter)
                .skipMemoryCache()
                .skipDiskCache()
                .build();
        ImageLoader.getInstance().display(imageSource, imageLoadingOptions, holder.imageView, context.getResources());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private int filterId;
        private ImageView imageView;

        public ViewHolder(final View itemView) {
            super(itemView);
            // The listener field is already set here, because field initialisers run right after
            // super() and before the rest of this body.
            itemView.setOnClickListener(itemViewClickListener);
            imageView = itemView.findViewById(R.id.holder_fx_image_view);
        }

        private final View.OnClickListener itemViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while adapter updates
                // are pending; that value is posted unchanged.
                filterId = getAdapterPosition();
                EventBus.getDefault().post(new OnItemClickEvent(filterId));
            }
        };
    }

    // Twice the laid-out size, or 512x512 when the layout size is not fixed.
    private ImageSize getLayoutParamsImageSize(@NonNull final View view) {
        // Example: 100x80 gives 200x160; MATCH_PARENT (-1) or WRAP_CONTENT (-2) in either
        // dimension fails the check and yields 512x512.
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        if (layoutParams.width > 0 && layoutParams.height > 0) {
            return new ImageSize(layoutParams.width * 2, layoutParams.height * 2);
        } else {
            return new ImageSize(512, 512);
        }
    }

    /**
     * Event carrying the chosen filter position; the fragment also posts it with the default id
     * when back is pressed.
     */
    public static class OnItemClickEvent {

        private final int filterId;

        public OnItemClickEvent(final int filterId) {
            this.filterId = filterId;
        }

        public int getFilterId() {
            return filterId;
        }
    }
}
