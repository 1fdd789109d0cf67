/*
 * Progress dialog with a title, a progress bar, a percent label, a current/max label and a cancel
 * button. The host context must implement Callback. Cancelling through the button, or through the
 * back key when the dialog is cancelable, cancels the dialog and notifies the host. setTitle,
 * setMax and setProgress store values in fields so they can be called before the views exist.
 * onActivityCreated applies those fields, or the saved title, max and progress after recreation.
 */
package mobi.cylerix.photoplace.presentation.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.Locale;

import mobi.cylerix.photoplace.R;

public class ProgressDialogFragment extends DialogFragment {

    /**
     * Called after the dialog has been cancelled from the cancel button or the back key.
     */
    public interface Callback {
        void handleOnCancelEvent();
    }

    //region: fields

    private Callback callback;

    private TextView titleLabel;
    private ProgressBar progressBar;
    private TextView percentProgressLabel;
    private TextView partProgressLabel;

    /**
     * Pending values that onActivityCreated applies when saved state lacks them; setMax and
     * setProgress also use them to compute the labels.
     */
    private CharSequence title;
    private int max;
    private int progress;

    private View.OnClickListener negativeButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When getDialog is null nothing is cancelled and the callback is not called.
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.cancel();
                if (callback != null) {
                    callback.handleOnCancelEvent();
                }
            }
        }
    };

    //endregion

    //region: activity and fragment lifecycle

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement Callback fails here at attach time, with a
            // ClassCastException that names the context.
            callback = (Callback) context;
        } catch (ClassCastException e) {
            // The callback was not implemented
            throw new ClassCastException(context.toString() + " must implement Callback");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog__progress, container, false);

        titleLabel = view.findViewById(R.id.title);
        progressBar = view.findViewById(R.id.progress_bar);
        percentProgressLabel = view.findViewById(R.id.percent_progress);
        partProgressLabel = view.findViewById(R.id.part_progress);

        view.findViewById(R.id.negative_button).setOnClickListener(negativeButtonClickListener);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Values are read from the views rather than the fields, so the saved state matches what
        // was on screen.
        outState.putString("title", titleLabel.getText().toString());
        outState.putInt("max", progressBar.getMax());
        outState.putInt("progress", progressBar.getProgress());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Saved state takes precedence; without it, the fields set before the views existed are
        // applied.
        if (savedInstanceState != null && savedInstanceState.containsKey("title")) {
            String title = savedInstanceState.getString("title");
            if (titleLabel != null) {
                titleLabel.setText(title);
            }
        } else {
            if (titleLabel != null) {
                titleLabel.setText(title);
            }
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("max")) {
            int max = savedInstanceState.getInt("max");
            if (progressBar != null) {
                progressBar.setMax(max);
            }
        } else {
            if (progressBar != null) {
                progressBar.setMax(max);
            }
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("progress")) {
            int progress = savedInstanceState.getInt("progress");
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
        } else {
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
        }
    }

    /**
     * Keeps the dialog open on outside touches and routes the back key to onBackPressed().
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the release of back is consumed; its key-down and all other keys return
                // false and get default handling.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        onBackPressed();
                        return true;
                    }
                }

                return false;
            }
        });

        return dialog;
    }

    //endregion

    //region: own methods

    public CharSequence getTitle() {
        // Reads the label rather than the title field, so it reflects only what onActivityCreated
        // applied and needs the views to exist.
        return titleLabel.getText().toString();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMax() {
        // Reads the view like getTitle, so onCreateView must have run.
        return progressBar.getMax();
    }

    public void setMax(int max) {
        this.max = max;
        // Before the views exist, the value is only stored for onActivityCreated; afterwards the
        // labels are recomputed using the stored progress.
        if (progressBar == null || percentProgressLabel == null || partProgressLabel == null) {
            return;
        }

        progressBar.setMax(max);

        // Example: progress 30 with max 120 gives 30/120 = 0.25, shown as "25%" and "30/120".
        String percent = String.valueOf(
            (int) (((float) progress / (float) progressBar.getMax()) * 100.0f)
        ) + "%";
        percentProgressLabel.setText(percent);
        String part = String.format(
            Locale.getDefault(),
            "%d/%d",
            progress, progressBar.getMax());
        partProgressLabel.setText(part);
    }

    public int getProgress() {
        return progressBar.getProgress();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (progressBar == null || percentProgressLabel == null || partProgressLabel == null) {
            return;
        }

        // Same formula as setMax, now with the new progress over the bar's current max; 45 with
        // max 60 shows "75%" and "45/60".
        progressBar.setProgress(progress);

        String percent = String.valueOf(
            (int) (((float) progress / (float) progressBar.getMax()) * 100.0f)
        ) + "%";
        percentProgressLabel.setText(percent);
        String part = String.format(
            Locale.getDefault(),
            "%d/%d",
            progress, progressBar.getMax());
        partProgressLabel.setText(part);
    }

    private void onBackPressed() {
        // When the dialog is not cancelable, the key listener still consumes the back release, so
        // back does nothing.
        if (isCancelable()) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.cancel();
                if (callback != null) {
                    callback.handleOnCancelEvent();
                }
            }
        }
    }

    //endregion
}
