/*
 * Shows a bottom panel of color swatches with cancel and apply buttons. It reads two host-activity
 * intent extras: a flag choosing inverted swatches and an optional list of generated colors shown
 * after the fixed palette from resources. Like the background selector, onAttach registers the
 * fragment with the back-stack manager under the key "popBackStack", and onActivityCreated
 * supplies the listener. Back and cancel both pop the fragment and post OnClickCancelButtonEvent,
 * while apply pops it and posts OnClickApplyButtonEvent. The picked color itself arrives through
 * ColorAdapter.OnItemClickEvent.
 */
package mobi.cylerix.photoplace.fragments.color_selector;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.backstackpressedmanager.api.AbstractFragment;
import com.example.backstackpressedmanager.api.OnBackPressedListener;

import java.util.List;

import mobi.cylerix.photoplace.R;

import org.greenrobot.eventbus.EventBus;

public class ColorSelectorFragment extends AbstractFragment {

    private RecyclerView recyclerView;
    private ColorAdapter adapter;

    public static ColorSelectorFragment newInstance() {
        return new ColorSelectorFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        getBackStackPressedManager().addToBackStack(
                -1,
                getTag(),
                "popBackStack"
        );
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_editor__bottom_panel_colors_palette, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);

        view.findViewById(R.id.cancel_button).setOnClickListener(cancelButtonClickListener);
        view.findViewById(R.id.apply_button).setOnClickListener(acceptButtonClickListener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The extra keys are string resources, so the activity must put its extras under the same
        // resource strings.
        FragmentActivity activity = requireActivity();
        Intent intent = activity.getIntent();

        boolean isEditingText = intent.getBooleanExtra(getString(R.string.inverted_colors), false);

        adapter = new ColorAdapter();
        // Set before any colors are added or the adapter attached, so every row binds with the
        // right mode from the start.
        adapter.setInverted(isEditingText);
        // The base palette comes first, then generated colors; a missing generated-colors extra
        // gives null, which addColors ignores.
        adapter.addColors(getResources().getIntArray(R.array.basic_color_palette));
        adapter.addColors(activity.getIntent().getIntegerArrayListExtra(getString(R.string.generatedColorList)));
        recyclerView.setAdapter(adapter);

        // Back press mirrors the cancel button and is reported as consumed.
        putRunnable("popBackStack", new OnBackPressedListener() {
            @Override
            public boolean onBackPressed() {
                getParentFragmentManager().popBackStack();
                EventBus.getDefault().post(new OnClickCancelButtonEvent());
                return true;
            }
        });
    }

    /**
     * Appends rather than replaces; adapter is null until onActivityCreated has run, so calling
     * this earlier throws.
     */
    public void setAdapter(List<Integer> generatedColorList) {
        adapter.addColors(generatedColorList);
    }

    private View.OnClickListener cancelButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getParentFragmentManager().popBackStack();
            EventBus.getDefault().post(new OnClickCancelButtonEvent());
        }
    };

    private View.OnClickListener acceptButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getParentFragmentManager().popBackStack();
            EventBus.getDefault().post(new OnClickApplyButtonEvent());
        }
    };

    /**
     * Both events are empty markers; subscribers act on their type alone.
     */
    public class OnClickCancelButtonEvent {

    }
    public class OnClickApplyButtonEvent {

    }
}
