/*
 * Dialog with a seek bar and plus and minus buttons for choosing a value within baseValue minus or
 * plus plusMinus. onCreateView inflates the layout and checks every required child, throwing if
 * any is missing. onViewCreated copies the views out of the NetworkClient holder and attaches the
 * listeners. onActivityCreated, which runs after that, restores the saved values and sizes the
 * seek bar. The seek bar position is an offset from minValue, while displayProgress holds the
 * shown value. onSaveInstanceState stores the three values that onActivityCreated reads back.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.DialogFragment;

import apptentive.com.android.feedback.link.view.ClickListener;
import clicks.ClickDispatcher;
import app.ui.SeekBarDispatcher;
import app.network.NetworkClient;
import views.ViewLookup;

public class SeekBarDialogFragment extends LocalizedDialogFragment {

    /**
     * Holds the button, seek bar and value views found in onCreateView. Set to null in
     * onDestroyView.
     */
    public NetworkClient binding;

    /**
     * Each listener is built once per fragment and receives this fragment along with its own
     * constant.
     */
    public final ClickListener minusListener = new ClickListener(this, 26);

    public final SeekBarDispatcher seekListener = new SeekBarDispatcher(this, 4);

    public final ClickDispatcher plusListener = new ClickDispatcher(this, 18);

    public SeekBar seekBar;
    public TextView valueText;

    /**
     * Centre of the allowed range. minValue and maxValue are derived from it.
     */
    public int baseValue;
    public int minValue;
    public int maxValue;
    /**
     * Position on the seek bar, counted from minValue. It equals displayProgress minus minValue.
     */
    public int progress;
    public int displayProgress;
    /**
     * Half-width of the range, defaulting to 1.
     */
    public int plusMinus = 1;

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restores are done in order: baseValue first, because the range below depends on it.
        if (savedInstanceState != null && savedInstanceState.containsKey("key_base_value")) {
            baseValue = savedInstanceState.getInt("key_base_value");
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("key_plus_minus")) {
            plusMinus = savedInstanceState.getInt("key_plus_minus");
            // Example: baseValue 10 and plusMinus 3 give minValue 7 and maxValue 13.
            minValue = baseValue - plusMinus;
            maxValue = baseValue + plusMinus;
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("key_display_progress")) {
            displayProgress = savedInstanceState.getInt("key_display_progress");
            // Needs minValue from the step above. Continuing the example, displayProgress 9 gives
            // progress 2.
            progress = displayProgress - minValue;
        }

        // Also runs with no saved state, using whatever values the fields already hold. In the
        // example, the bar's max becomes 13 minus 7, which is 6.
        seekBar.setMax(maxValue - minValue);
        seekBar.setProgress(progress);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
    }

    @Override
    @NonNull
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(2131558521, container, false);
        // Every required child is checked in turn; the first missing one is reported
        int missingId = 2131362150;
        // The guidelines are only checked for presence and are not kept.
        if ((Guideline) ViewLookup.findChildViewById(2131362150, view) != null) {
            missingId = 2131362151;
            if ((Guideline) ViewLookup.findChildViewById(2131362151, view) != null) {
                missingId = 2131362154;
                if ((Guideline) ViewLookup.findChildViewById(2131362154, view) != null) {
                    missingId = 2131362155;
                    if ((Guideline) ViewLookup.findChildViewById(2131362155, view) != null) {
                        missingId = 2131362290;
                        if ((Guideline) ViewLookup.findChildViewById(2131362290, view) != null) {
                            missingId = 2131362291;
                            if ((Guideline) ViewLookup.findChildViewById(2131362291, view) != null) {
                                missingId = 2131362294;
                                if ((Guideline) ViewLookup.findChildViewById(2131362294, view) != null) {
                                    missingId = 2131362295;
                                    if ((Guideline) ViewLookup.findChildViewById(2131362295, view) != null) {
                                        missingId = 2131362802;
                                        Button minusButton = (Button) ViewLookup.findChildViewById(2131362802, view);
                                        if (minusButton != null) {
                                            missingId = 2131362897;
                                            Button plusButton = (Button) ViewLookup.findChildViewById(2131362897, view);
                                            if (plusButton != null) {
                                                missingId = 2131363032;
                                                SeekBar bar = (SeekBar) ViewLookup.findChildViewById(2131363032, view);
                                                if (bar != null) {
                                                    missingId = 2131363214;
                                                    TextView valueView = (TextView) ViewLookup.findChildViewById(2131363214, view);
                                                    if (valueView != null) {
                                                        // The root is expected to be a ConstraintLayout and
                                                        // is returned as the dialog's view.
                                                        ConstraintLayout layout = (ConstraintLayout) view;
                                                        NetworkClient holder = new NetworkClient();
                                                        holder.minusButton = minusButton;
                                                        holder.plusButton = plusButton;
                                                        holder.seekBar = bar;
                                                        holder.valueText = valueView;
                                                        binding = holder;
                                                        return layout;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the first missing ID into its resource name for the message.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cleared after super so no view references outlive the view.
        binding = null;
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("key_base_value", baseValue);
        outState.putInt("key_plus_minus", plusMinus);
        // Stores the shown value, not the seek bar offset. The offset is recomputed on restore.
        outState.putInt("key_display_progress", displayProgress);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs before onActivityCreated, which relies on seekBar being set here.
        valueText = (TextView) binding.valueText;
        seekBar = (SeekBar) binding.seekBar;
        seekBar.setOnSeekBarChangeListener(seekListener);

        ((Button) binding.plusButton).setOnClickListener(plusListener);
        ((Button) binding.minusButton).setOnClickListener(minusListener);
    }
}
