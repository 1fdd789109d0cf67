/*
 * Shows a seek bar for an opacity value between 0 and 1 and reports each change over EventBus
 * while the panel is open. The starting value comes from the "last_alpha" argument, or from the
 * saved "alpha" key after recreation. That value is turned into seek bar progress in
 * onActivityCreated, after onViewCreated has found the views. Cancel and the back key both pop the
 * fragment and post OnClickCancelButton carrying the opening value, so a subscriber can restore
 * it; apply only pops. The back key handler is tied to the key "popBackStack", which is given to
 * the back stack manager in onAttach and filled by putRunnable in onActivityCreated.
 */
package mobi.cylerix.photoplace.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.backstackpressedmanager.api.AbstractFragment;
import com.example.backstackpressedmanager.api.OnBackPressedListener;

import mobi.cylerix.photoplace.R;

import org.greenrobot.eventbus.EventBus;

public class OpacityFragment extends AbstractFragment {

    private TextView progressTextView;
    private SeekBar seekBar;
    /**
     * Value the fragment was opened with; cancel and back report this value, not the current seek
     * bar position.
     */
    private float lastAlpha = 0f;
    /**
     * Value that sets the seek bar's starting position; it is written to the saved state under
     * "alpha".
     */
    private float alpha = 0f;

    /**
     * Stores the opacity under "last_alpha" for onCreate to read back; it should lie in 0..1,
     * since it is later scaled by the seek bar maximum.
     */
    public static Fragment newInstance(float alpha) {
        Fragment fragment = new OpacityFragment();
        Bundle arguments = new Bundle();
        arguments.putFloat("last_alpha", alpha);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Passes this fragment's tag and the key "popBackStack" to the back stack manager; the
        // same key gets its listener in onActivityCreated.
        getBackStackPressedManager().addToBackStack(-1, getTag(), "popBackStack");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the fragment was built through newInstance, so other
        // construction fails here.
        lastAlpha = getArguments().getFloat("last_alpha");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_editor__bottom_panel_opacity_seekbar, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        progressTextView = view.findViewById(R.id.progress_text_view);
        seekBar = view.findViewById(R.id.opacity_seek_bar);
        seekBar.setOnSeekBarChangeListener(opacitySeekBarChangeListener);
        view.findViewById(R.id.cancel_button).setOnClickListener(cancelButtonClickListener);
        view.findViewById(R.id.apply_button).setOnClickListener(applyButtonClickListener);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // After recreation the saved "alpha" takes precedence; otherwise the seek bar starts from
        // the newInstance value.
        if (savedInstanceState != null && savedInstanceState.containsKey("alpha")) {
            alpha = savedInstanceState.getFloat("alpha");
        } else {
            alpha = lastAlpha;
        }
        // Scales 0..1 to seek bar units with truncation: with a maximum of 100, 0.456 gives
        // progress 45. The listener is already attached, so a change in progress here also updates
        // the label and posts an event.
        seekBar.setProgress((int) (alpha * seekBar.getMax()));

        // The back key behaves like cancel: it pops the fragment and reports the opening value.
        putRunnable("popBackStack", new OnBackPressedListener() {
            @Override
            public boolean onBackPressed() {
                getParentFragmentManager().popBackStack();
                EventBus.getDefault().post(new OnClickCancelButton(lastAlpha));
                return true;
            }
        });

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putFloat("alpha", alpha);
    }

    private SeekBar.OnSeekBarChangeListener opacitySeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Converts progress back to 0..1 and shows it as a truncated percentage: progress 25
            // of 100 gives 0.25 and "25%". fromUser is not checked, so changes made through
            // setProgress post events too.
            float alpha = (float) progress / seekBar.getMax();

            String progressText = (int) (alpha * 100) + "%";
            progressTextView.setText(progressText);

            EventBus.getDefault().post(new OnSeekBarChangeListenerEvent(alpha));

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    private View.OnClickListener cancelButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getParentFragmentManager().popBackStack();
            // Sends the opening value rather than the last previewed one, so the subscriber can
            // undo the preview.
            EventBus.getDefault().post(new OnClickCancelButton(lastAlpha));
        }
    };

    private View.OnClickListener applyButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // No event is posted, so the subscriber's last received seek bar value stands as the
            // result.
            getParentFragmentManager().popBackStack();
        }
    };

    /**
     * Carries the 0..1 opacity of a single seek bar change.
     */
    public class OnSeekBarChangeListenerEvent {
        private final float alpha;

        public OnSeekBarChangeListenerEvent(float alpha) {
            this.alpha = alpha;
        }

        public float getAlpha() {
            return alpha;
        }
    }

    public class OnClickApplyButton {
    }

    /**
     * Carries the opacity the fragment was opened with.
     */
    public class OnClickCancelButton {
        private final float lastAlpha;

        public OnClickCancelButton(float lastAlpha) {
            this.lastAlpha = lastAlpha;
        }

        public float getLastAlpha() {
            return lastAlpha;
        }
    }
}
