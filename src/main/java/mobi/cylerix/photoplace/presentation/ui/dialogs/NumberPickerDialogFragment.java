/*
 * Dialog fragment in which the user picks an integer between baseValue minus plusMinus and
 * baseValue plus plusMinus with a seek bar. The seek bar position is offset by displayMinValue to
 * give the number on screen. OK returns that number as "progress" with the OK result code; cancel
 * only dismisses. Callers set the base value, then the range, then the starting value, because
 * each setter derives fields from the earlier ones. Those three values are saved and restored in
 * the same order.
 */
package mobi.cylerix.photoplace.presentation.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import mobi.cylerix.photoplace.R;

public class NumberPickerDialogFragment extends AbstractDialogFragment {

    /**
     * Create a new instance of NumberPickerDialogFragment, providing "requestCode"
     * as an argument.
     */
    public static NumberPickerDialogFragment newInstance(int requestCode) {
        NumberPickerDialogFragment fragment = new NumberPickerDialogFragment();

        Bundle args = new Bundle();
        args.putInt(AbstractDialogFragment.Companion.getKEY_REQUEST_CODE(), requestCode);
        fragment.setArguments(args);

        return fragment;
    }

    //region: static fields

    private static final String KEY_BASE_VALUE = "key_base_value";
    private static final String KEY_PLUS_MINUS = "key_plus_minus";
    private static final String KEY_DISPLAY_PROGRESS = "key_display_progress";

    //endregion

    //region: fields

    private int baseValue;
    /**
     * Defaults to 1, but displayMinValue and displayMaxValue stay 0 until setPlusMinus runs, so
     * without that call the seek bar range is 0 to 0.
     */
    private int plusMinus = 1;
    private int displayMinValue;
    private int displayMaxValue;
    /**
     * displayProgress is the number shown and returned; progress is the matching seek bar
     * position, equal to displayProgress minus displayMinValue.
     */
    private int displayProgress;
    private int progress;

    private TextView textView;
    private SeekBar seekBar;

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new OnSeekBarChangeListenerAdapter() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Example: base 10 and plusMinus 3 give a minimum of 7, so seek bar position 4 shows
            // 11.
            displayProgress = progress + displayMinValue;
            textView.setText(String.valueOf(displayProgress));
        }
    };

    private View.OnClickListener positiveButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // send result
            setResultCode(DialogFragmentCallback.Companion.getRESULT_OK());
            Bundle bundle = new Bundle();
            // If the bar is never moved, the value returned is the one from setProgress or
            // restored state, otherwise 0.
            bundle.putInt("progress", displayProgress);

            setData(bundle);
            // close fragment
            dismiss();
        }
    };

    private View.OnClickListener negativeButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // close fragment
            dismiss();
        }
    };

    //endregion

    //region: activity and fragment lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(
            DialogFragment.STYLE_NORMAL,
            android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog__pick_number, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        textView = view.findViewById(R.id.text_view);
        seekBar = view.findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);

        view.findViewById(R.id.positive_button)
            .setOnClickListener(positiveButtonClickListener);
        view.findViewById(R.id.negative_button)
            .setOnClickListener(negativeButtonClickListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restored values pass through the setters with base value first, because setPlusMinus and
        // setProgress compute from fields set before them.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_BASE_VALUE)) {
            setBaseValue(savedInstanceState.getInt(KEY_BASE_VALUE));
        }

        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_PLUS_MINUS)) {
            setPlusMinus(savedInstanceState.getInt(KEY_PLUS_MINUS));
        }

        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_DISPLAY_PROGRESS)) {
            setProgress(savedInstanceState.getInt(KEY_DISPLAY_PROGRESS));
        }

        // update display value
        seekBar.setMax(displayMaxValue - displayMinValue);
        seekBar.setProgress(progress);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(KEY_BASE_VALUE, baseValue);
        outState.putInt(KEY_PLUS_MINUS, plusMinus);
        // Only the shown value is saved; setProgress rebuilds the seek bar position from it on
        // restore.
        outState.putInt(KEY_DISPLAY_PROGRESS, displayProgress);
    }

    //endregion

    //region: own methods

    public void setBaseValue(int baseValue) {
        this.baseValue = baseValue;
    }

    public void setPlusMinus(int plusMinus) {
        this.plusMinus = plusMinus;

        // The bounds come from the current baseValue, so setBaseValue must run first; changing the
        // base afterwards does not move them.
        displayMinValue = baseValue - plusMinus;
        displayMaxValue = baseValue + plusMinus;
    }

    public void setProgress(int displayProgress) {
        this.displayProgress = displayProgress;
        // This uses displayMinValue, so call it after setPlusMinus. For example, minimum 7 and
        // value 9 give position 2.
        progress = displayProgress - displayMinValue;
    }

    //endregion

    private class OnSeekBarChangeListenerAdapter implements SeekBar.OnSeekBarChangeListener {
        /**
         * Empty implementations, so the listener field needs to override only onProgressChanged.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}
