/*
 * Lets the user pick one of five fixed aspect ratios from a horizontal list and remembers the
 * ratio it was opened with. onViewCreated sets up the RecyclerView and the buttons.
 * onActivityCreated, which runs after it, fills an AspectRatioAdapter from getItemModelList and
 * registers the back handler. Item clicks are posted by the adapter itself. This fragment posts
 * OnClickApplyButton on apply, and OnClickCancelButton with the starting ratio on cancel or back,
 * popping itself in every case.
 */
package mobi.cylerix.photoplace.fragments.aspect_ratio_selector;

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
import mobi.cylerix.photoplace.viewpager.AspectRatio;

import org.greenrobot.eventbus.EventBus;

public class AspectRatioSelectorFragment extends AbstractFragment {

    /**
     * Ratio given to newInstance; reported on cancel and back so that it can be restored.
     */
    private AspectRatio defaultAspectRatio;

    private RecyclerView recyclerView;

    public static AspectRatioSelectorFragment newInstance(@NonNull AspectRatio aspectRatio) {
        AspectRatioSelectorFragment fragment = new AspectRatioSelectorFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("default_aspect_ratio", aspectRatio);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Registers the key "popBackStack", which onActivityCreated fills with the back handler.
        getBackStackPressedManager().addToBackStack(-1, getTag(), "popBackStack");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the fragment was built through newInstance.
        defaultAspectRatio = (AspectRatio) getArguments().getSerializable("default_aspect_ratio");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_aspect_ratio_selector, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(mobi.cylerix.appdal.R.id.recycler_view);
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip
        // relaying itself out.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        view.findViewById(R.id.cancel_button).setOnClickListener(cancelButtonClickListener);
        view.findViewById(R.id.apply_button).setOnClickListener(applyButtonClickListener);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // recyclerView is already set here, because onViewCreated runs before onActivityCreated.
        AspectRatioAdapter adapter = new AspectRatioAdapter();
        // Filled before setAdapter, since setItemModelList does not notify the RecyclerView of
        // changes.
        adapter.setItemModelList(getItemModelList());
        recyclerView.setAdapter(adapter);

        // The back key does the same as cancel: it pops the fragment and reports the starting
        // ratio.
        putRunnable("popBackStack", new OnBackPressedListener() {
            @Override
            public boolean onBackPressed() {
                getParentFragmentManager().popBackStack();
                EventBus.getDefault().post(new OnClickCancelButton(defaultAspectRatio));
                return true;
            }
        });

    }

    private View.OnClickListener cancelButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getParentFragmentManager().popBackStack();
            EventBus.getDefault().post(new OnClickCancelButton(defaultAspectRatio));
        }
    };

    private View.OnClickListener applyButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getParentFragmentManager().popBackStack();
            // Apply carries no data; the chosen ratio reached subscribers earlier through the
            // adapter's item click events.
            EventBus.getDefault().post(new OnClickApplyButton());
        }
    };

    /**
     * Builds five fixed models. 9:16 and 16:9 share one drawable, as do 3:4 and 4:3; the second
     * entry of each pair gets rotation 90, which the adapter adds to its landscape turn. Each
     * numeric value is the quotient of its label, for example "16:9" gives 16f/9f ≈ 1.778.
     */
    public List<AspectRatioAdapter.ItemModel> getItemModelList() {

        List<AspectRatioAdapter.ItemModel> itemModelList = new ArrayList<>();

        itemModelList.add(new AspectRatioAdapter.ItemModel(
                R.drawable.ic_crop_16_9_white_24dp,
                0,
                new AspectRatio("9:16", 9f / 16f)));

        itemModelList.add(new AspectRatioAdapter.ItemModel(
                R.drawable.ic_crop_4_3_white_24dp,
                0,
                new AspectRatio("3:4", 3f / 4f)));

        itemModelList.add(new AspectRatioAdapter.ItemModel(
                R.drawable.ic_crop_square_white_24dp,
                0,
                new AspectRatio("1:1", 1f)));

        itemModelList.add(new AspectRatioAdapter.ItemModel(
                R.drawable.ic_crop_4_3_white_24dp,
                90,
                new AspectRatio("4:3", 4f / 3f)));

        itemModelList.add(new AspectRatioAdapter.ItemModel(
                R.drawable.ic_crop_16_9_white_24dp,
                90,
                new AspectRatio("16:9", 16f / 9f)));

        return itemModelList;

    }

    /**
     * Event with no data, posted by the apply button.
     */
    public class OnClickApplyButton {
    }

    /**
     * Carries the ratio the fragment was opened with; it is returned by getLastAspectRatio.
     */
    public class OnClickCancelButton {
        private final AspectRatio defaultAspectRatio;

        public OnClickCancelButton(AspectRatio defaultAspectRatio) {
            this.defaultAspectRatio = defaultAspectRatio;
        }

        public AspectRatio getLastAspectRatio() {
            return defaultAspectRatio;
        }
    }

}
