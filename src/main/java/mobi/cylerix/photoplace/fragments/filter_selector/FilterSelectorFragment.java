/*
 * Bottom panel that loads the image named in the host activity's intent at reduced size, then
 * lists filtered previews of it through FilterAdapter. onAttach registers a back-stack entry under
 * the key "popBackStack", and onActivityCreated binds the back handler to that same key, so the
 * two strings must stay equal. The load's callback builds the adapter only once the bitmap
 * arrives, and onStop cancels a load still running. Cancel and back pop the fragment and post the
 * default filter id on the EventBus, while apply only pops.
 */
package mobi.cylerix.photoplace.fragments.filter_selector;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.backstackpressedmanager.api.AbstractFragment;
import com.example.backstackpressedmanager.api.OnBackPressedListener;
import com.examples.imageloaderlibrary.BitmapImage;
import com.examples.imageloaderlibrary.Image;
import com.examples.imageloaderlibrary.ImageLoader;
import com.examples.imageloaderlibrary.imagesource.BitmapImageSource;
import com.examples.imageloaderlibrary.imagesource.ContentResolverImageSource;
import com.examples.imageloaderlibrary.imagesource.FileImageSource;
import com.examples.imageloaderlibrary.imagesource.ImageSource;
import com.examples.imageloaderlibrary.listener.SimpleImageLoadingListener;
import com.examples.imageloaderlibrary.process.ExifOrientationTransformation;
import com.examples.imageloaderlibrary.task.ImageLoadingOptions;
import com.examples.imageloaderlibrary.task.LoadImageTask;
import com.examples.imageloaderlibrary.util.ImageSize;

import mobi.cylerix.photoplace.R;

import org.greenrobot.eventbus.EventBus;

public class FilterSelectorFragment extends AbstractFragment {

    /**
     * Upper bound in pixels for both sides of the loaded image; every preview is made from this
     * one reduced copy.
     */
    private static final int FILTER_ICON_MAX_SIZE = 512;

    /**
     * Filter id posted on cancel or back; read from the arguments in onCreate, 0 when there are
     * none.
     */
    private int defaultFilterId;
    private RecyclerView recyclerView;
    private FilterAdapter adapter;
    private LoadImageTask loadImageTask;

    /**
     * Sets no arguments, so defaultFilterId ends up 0.
     */
    @Deprecated
    public static FilterSelectorFragment newInstance() {
        return new FilterSelectorFragment();
    }

    public static FilterSelectorFragment newInstance(@IntRange(from = 0) final int defaultFilterId) {
        final FilterSelectorFragment filterSelectorFragment = new FilterSelectorFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt("default_filter_id", defaultFilterId);
        filterSelectorFragment.setArguments(bundle);
        return filterSelectorFragment;
    }

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        // The key "popBackStack" must match the one given to putRunnable in onActivityCreated.
        getBackStackPressedManager().addToBackStack(-1,
                getTag(),
                "popBackStack");
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getInt also returns 0 when the key is absent, matching the no-bundle fallback.
        defaultFilterId = bundle != null ? bundle.getInt("default_filter_id") : 0;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_editor__bottom_panel_filters,
                container,
                false);
    }

    @Override
    public void onViewCreated(@NonNull final View view,
                              @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The id comes from another module's R class, so the layout inflated above must contain it
        // or setLayoutManager fails on null.
        recyclerView = view.findViewById(mobi.cylerix.appdal.R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager
                .HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);

        view.findViewById(R.id.cancel_button).setOnClickListener(cancelButtonClickListener);
        view.findViewById(R.id.apply_button).setOnClickListener(applyButtonClickListener);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final ImageSource imageSource = getImageSource();
        final ImageLoadingOptions.Builder imageLoadingOptions = getImageLoadingOptions();

        // With none of the three extras set, nothing is loaded and the list stays empty; the back
        // handler is still bound below.
        if (imageSource != null) {
            // The EXIF rotation is added only for file and content sources; a bitmap passed in the
            // intent is used as it is.
            if (imageSource instanceof FileImageSource) {
                final String imagePath = requireActivity().getIntent()
                        .getStringExtra(getResources().getString(R.string.image_path));
                imageLoadingOptions.postTransform(new ExifOrientationTransformation(imagePath));
            } else if (imageSource instanceof ContentResolverImageSource) {
                final Uri imageUri = requireActivity().getIntent()
                        .getParcelableExtra(getString(R.string.image_uri));
                imageLoadingOptions.postTransform(new ExifOrientationTransformation(requireContext
                        (), imageUri));
            }

            loadImageTask = ImageLoader.getInstance()
                    .load(imageSource, imageLoadingOptions.build(), new
                            SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(@NonNull Image image) {
                            // Only bitmap results are used; any other Image type is ignored and no
                            // adapter is set.
                            if (image instanceof BitmapImage) {
                                onReceiveImage(((BitmapImage) image).getImageObject());
                            }
                        }
                    });
            loadImageTask.execute();
        }

        // Pops this panel, posts the default id as if its item had been clicked, and returns true.
        putRunnable("popBackStack", new OnBackPressedListener() {
            @Override
            public boolean onBackPressed() {
                getParentFragmentManager().popBackStack();
                EventBus.getDefault().post(new FilterAdapter.OnItemClickEvent(defaultFilterId));
                return true;
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Null when no image source was found, because the load is never started then.
        if (loadImageTask != null) {
            loadImageTask.cancel(true);
        }
    }

    @Nullable
    private ImageSource getImageSource() {
        // Each later extra overwrites the earlier one, so the priority is URI, then bitmap, then
        // path: an intent with both a path and a URI yields a ContentResolverImageSource.
        final Intent intent = requireActivity().getIntent();

        ImageSource imageSource = null;
        final String imagePath = intent.getStringExtra(getResources().getString(R.string.image_path));
        if (imagePath != null) {
            imageSource = new FileImageSource(imagePath);
        }

        final Bitmap imageBytes = intent.getParcelableExtra(getResources().getString(R.string.image_bytes));
        if (imageBytes != null) {
            // The second argument is a fixed key string, the same for every bitmap passed this
            // way.
            imageSource = new BitmapImageSource(imageBytes, "image_bytes");
        }

        final Uri imageUri = intent.getParcelableExtra(getResources().getString
                (R.string.image_uri));
        if (imageUri != null) {
            imageSource = new ContentResolverImageSource(requireContext().getContentResolver(), imageUri);
        }

        return imageSource;
    }

    /**
     * Returns the builder unbuilt so onActivityCreated can still add the EXIF transform before
     * calling build.
     */
    private ImageLoadingOptions.Builder getImageLoadingOptions() {
        return new ImageLoadingOptions.Builder()
                .targetSize(new ImageSize(FILTER_ICON_MAX_SIZE, FILTER_ICON_MAX_SIZE))
                .config(Bitmap.Config.RGB_565)
                .skipMemoryCache()
                .skipDiskCache();
    }

    private void onReceiveImage(@NonNull final Bitmap bitmap) {
        // Fallback key from the bitmap size: a 512x384 RGB_565 bitmap (2 bytes per pixel) gives
        // "393216".
        final String byteCountKey = String.valueOf(bitmap.getByteCount());
        final Intent intent = requireActivity().getIntent();

        final String imagePath = intent.getStringExtra(getResources().getString(R.string.image_path));
        final String pathKey = imagePath != null ? imagePath : byteCountKey;

        final Uri imageUri = intent.getParcelableExtra(getResources().getString(R.string.image_uri));
        // Key priority is URI, then path, then byte count; unlike getImageSource, a path here
        // outranks a bitmap extra.
        final String uriKey = imageUri != null ? imageUri.toString() : pathKey;

        adapter = new FilterAdapter(requireContext(), bitmap, uriKey);
        // Replaces any earlier adapter, so a repeated load rebuilds the whole list.
        recyclerView.setAdapter(adapter);
    }

    private final View.OnClickListener cancelButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getParentFragmentManager().popBackStack();
            // Posts the id the panel was opened with, not the last clicked one.
            EventBus.getDefault().post(new OnClickCancelButton(defaultFilterId));
        }
    };

    private final View.OnClickListener applyButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // No event is posted here; each item click has already posted its own id.
            getParentFragmentManager().popBackStack();
        }
    };

    /**
     * Inner, not static, so every instance holds a reference to this fragment.
     */
    public class OnClickCancelButton {

        private final int defaultFilterId;

        public OnClickCancelButton(final int defaultFilterId) {
            this.defaultFilterId = defaultFilterId;
        }

        public int getDefaultFilterId() {
            return defaultFilterId;
        }
    }

    public class OnClickApplyButton {
    }
}
