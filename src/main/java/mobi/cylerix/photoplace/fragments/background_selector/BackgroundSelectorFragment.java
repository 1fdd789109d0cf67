/*
 * Shows a bottom panel where the user picks an image background, with cancel and apply buttons.
 * newInstance stores the current background in the arguments, and onCreate reads it back so a
 * cancel can hand it to subscribers to restore. onAttach registers the fragment's tag with the
 * back-stack manager under the key "popBackStack", and onActivityCreated later supplies the
 * listener for that key. The system back button and cancel both pop the fragment and post
 * OnClickCancelButton. Apply posts an empty OnClickApplyButton, and the picked item itself travels
 * separately through BackgroundAdapter.OnItemClickEvent.
 */
package mobi.cylerix.photoplace.fragments.background_selector;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.backstackpressedmanager.api.AbstractFragment;
import com.example.backstackpressedmanager.api.OnBackPressedListener;

import java.util.ArrayList;
import java.util.List;

import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.data.ShapeViewSchemaFactory;
import mobi.cylerix.photoplace.presentation.ui.customviews.advanced.ShapeView;

import org.greenrobot.eventbus.EventBus;

public class BackgroundSelectorFragment extends AbstractFragment {

    private RecyclerView recyclerView;

    private ShapeView.Schema defaultBackground;

    /**
     * The fragment must be built here; onCreate reads the "default_background" argument without a
     * null check, so a fragment made with the bare constructor fails there.
     */
    public static BackgroundSelectorFragment newInstance(ShapeView.Schema defaultBackground) {
        BackgroundSelectorFragment fragment = new BackgroundSelectorFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("default_background", defaultBackground);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Reserves the "popBackStack" key for this tag; the matching putRunnable call in
        // onActivityCreated must use the same string or back presses reach no listener.
        getBackStackPressedManager().addToBackStack(
                -1,
                getTag(),
                "popBackStack"
        );
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        defaultBackground = (ShapeView.Schema) getArguments().getSerializable("default_background");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_background_selector, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(mobi.cylerix.appdal.R.id.recycler_view);
        // The rows are fixed-size presets, so the list size never changes after the adapter is
        // set.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        view.findViewById(R.id.cancel_button).setOnClickListener(cancelButtonClickListener);
        view.findViewById(R.id.apply_button).setOnClickListener(applyButtonClickListener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is filled before setAdapter, which matters because setItemModelList does not
        // notify on its own.
        BackgroundAdapter adapter = new BackgroundAdapter();
        adapter.setItemModelList(this.getItemModelList());
        recyclerView.setAdapter(adapter);

        // Back press does the same as the cancel button and returns true, so the press is reported
        // as consumed.
        putRunnable("popBackStack", new OnBackPressedListener() {
            @Override
            public boolean onBackPressed() {
                getParentFragmentManager().popBackStack();
                EventBus.getDefault().post(new OnClickCancelButton(defaultBackground));
                return true;
            }
        });
    }

    /**
     * Builds the three presets in display order: None, Radial, Solid, each from the schema factory
     * by key.
     */
    public List<BackgroundAdapter.ItemModel> getItemModelList() {
        List<BackgroundAdapter.ItemModel> itemModelList = new ArrayList<>();

        itemModelList.add(new BackgroundAdapter.ItemModel(
                ShapeViewSchemaFactory.INSTANCE.create("none"),
                "None"
        ));

        BackgroundAdapter.ItemModel backgroundItemModel = new BackgroundAdapter.ItemModel(
                ShapeViewSchemaFactory.INSTANCE.create("radial"),
                "Radial"
        );

        // Only the radial item gets a custom preview: alpha 0x40 is 64 of 255, about 25% opaque
        // black, fading to fully transparent at the edge, so the thumbnail shows the gradient
        // shape.
        ShapeView.Schema displaySchema = new ShapeView.Schema();
        displaySchema.setGradientColors(new int[]{0x40000000, 0x00000000});
        displaySchema.setGradientType(ShapeView.GradientType.RADIAL_GRADIENT);

        backgroundItemModel.setDisplaySchema(displaySchema);

        itemModelList.add(backgroundItemModel);

        itemModelList.add(new BackgroundAdapter.ItemModel(
                ShapeViewSchemaFactory.INSTANCE.create("solid"),
                "Solid"
        ));

        return itemModelList;
    }

    /**
     * The event carries the schema passed to newInstance so a subscriber can put the original
     * background back.
     */
    private View.OnClickListener cancelButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getParentFragmentManager().popBackStack();
            EventBus.getDefault().post(new OnClickCancelButton(defaultBackground));
        }
    };

    /**
     * No selection is attached here; subscribers are expected to have tracked the last item click.
     */
    private View.OnClickListener applyButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getParentFragmentManager().popBackStack();
            EventBus.getDefault().post(new OnClickApplyButton());
        }
    };

    public class OnClickCancelButton {

        private final ShapeView.Schema defaultBackground;

        public OnClickCancelButton(ShapeView.Schema defaultBackground) {
            this.defaultBackground = defaultBackground;
        }

        public ShapeView.Schema getDefaultBackground() {
            return defaultBackground;
        }
    }

    /**
     * Empty marker event; only its type matters to subscribers.
     */
    public class OnClickApplyButton {

    }

}
