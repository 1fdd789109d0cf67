/*
 * Shows cancel and apply controls for a rotation and keeps the rotation it was opened with. It
 * posts OnAttachEvent and OnDetachEvent as it is attached and detached, so subscribers can tell
 * when the panel is present. Cancel and the back key both pop the fragment and post
 * OnClickCancelButton with the starting rotation. Apply pops it and posts OnClickApplyButton. The
 * back handler uses the key "popBackStack", which is registered with the back stack manager in
 * onAttach and filled by putRunnable in onActivityCreated.
 */
package mobi.cylerix.photoplace.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.backstackpressedmanager.api.AbstractFragment;
import com.example.backstackpressedmanager.api.OnBackPressedListener;

import mobi.cylerix.commonjava.math.Vector3;
import mobi.cylerix.photoplace.R;

import org.greenrobot.eventbus.EventBus;

public class PerspectiveFragment extends AbstractFragment {

    /**
     * Starting rotation, filled in onCreate; cancel and back pass this same object to their
     * events.
     */
    Vector3 defaultRotation = new Vector3();

    public static PerspectiveFragment newInstance(@NonNull Vector3 rotation) {
        PerspectiveFragment fragment = new PerspectiveFragment();
        Bundle arguments = new Bundle();
        // Vector3 is stored as a Serializable argument and read back in onCreate.
        arguments.putSerializable("rotation", rotation.cpy());
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the rotation stored by newInstance. getArguments() is null for a fragment not
        // built through newInstance.
        defaultRotation.set((Vector3) getArguments().getSerializable("rotation"));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        getBackStackPressedManager().addToBackStack(-1, getTag(), "popBackStack");
        // Posted on each attach, after the back key registration; OnDetachEvent in onDetach is its
        // counterpart.
        EventBus.getDefault().post(new OnAttachEvent());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().post(new OnDetachEvent());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_perspective, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.cancel_button).setOnClickListener(cancelButtonClickListener);
        view.findViewById(R.id.apply_button).setOnClickListener(applyButtonClickListener);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The back key does the same as the cancel button: it pops the fragment and reports the
        // starting rotation.
        putRunnable("popBackStack", new OnBackPressedListener() {
            @Override
            public boolean onBackPressed() {
                getParentFragmentManager().popBackStack();
                EventBus.getDefault().post(new OnClickCancelButton(defaultRotation));
                return true;
            }
        });

    }

    private View.OnClickListener cancelButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getParentFragmentManager().popBackStack();
            // Reports the starting rotation so the subscriber can revert any rotation previewed
            // while the panel was open.
            EventBus.getDefault().post(new OnClickCancelButton(defaultRotation));
        }
    };

    private View.OnClickListener applyButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getParentFragmentManager().popBackStack();
            // Apply carries no data; the subscriber keeps whatever rotation it currently holds.
            EventBus.getDefault().post(new OnClickApplyButton());
        }
    };

    /**
     * Event with no data, posted from onAttach.
     */
    public class OnAttachEvent {

    }

    /**
     * Event with no data, posted from onDetach.
     */
    public class OnDetachEvent {

    }

    public class OnClickApplyButton {

    }

    /**
     * Each of these three events wraps one integer value for a single rotation axis.
     */
    public class OnRotationXChangedEvent {
        final int value;

        public OnRotationXChangedEvent(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public class OnRotationYChangedEvent {
        final int value;

        public OnRotationYChangedEvent(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public class OnRotationZChangedEvent {
        final int value;

        public OnRotationZChangedEvent(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Carries the rotation the fragment was opened with.
     */
    public class OnClickCancelButton {
        private final Vector3 defaultRotation;

        public OnClickCancelButton(Vector3 defaultRotation) {
            this.defaultRotation = defaultRotation;
        }

        public Vector3 getDefaultRotation() {
            return defaultRotation;
        }
    }

}
