/*
 * Bottom panel shown during cropping: its cancel and apply buttons post events on the default
 * EventBus and pop the parent back stack. Back presses are routed through the back-stack manager
 * to the same pop, which also counts as a cancel.
 */
package mobi.cylerix.photoplace.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.backstackpressedmanager.api.AbstractFragment;
import com.example.backstackpressedmanager.api.OnBackPressedListener;

import mobi.cylerix.photoplace.R;

import org.greenrobot.eventbus.EventBus;

public class EditorBottomPanelCropFragment extends AbstractFragment {

    private ImageView mCancelButton;
    private ImageView mApplyButton;

    /**
     * Cancel and apply differ only in the event type posted; both then pop this panel.
     */
    private View.OnClickListener cancelButtonClickListener = view -> {
        EventBus.getDefault().post(new OnClickCancelButtonEvent());
        getParentFragmentManager().popBackStack();
    };

    private View.OnClickListener applyButtonClickListener = view -> {
        EventBus.getDefault().post(new OnClickApplyButtonEvent());
        getParentFragmentManager().popBackStack();
    };

    public EditorBottomPanelCropFragment() {
        // default constructor
    }

    public static Fragment newInstance() {
        return new EditorBottomPanelCropFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Registers a back-press entry under the key popBackStack, which must match the runnable
        // put in onActivityCreated.
        getBackStackPressedManager().addToBackStack(-1, getTag(), "popBackStack");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_editor__bottom_panel_crop, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mCancelButton = view.findViewById(R.id.cancel_button);
        mApplyButton = view.findViewById(R.id.apply_button);

        mCancelButton.setOnClickListener(cancelButtonClickListener);
        mApplyButton.setOnClickListener(applyButtonClickListener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A back press pops first and then posts the cancel event, the reverse of the button
        // order, and returns true to mark the press handled.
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
     * Marker events with no fields; subscribers match on type alone. Being inner classes,
     * instances need an enclosing fragment.
     */
    public class OnClickCancelButtonEvent {

    }

    public class OnClickApplyButtonEvent {

    }

}
