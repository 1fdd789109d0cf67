/*
 * Shows a progress dialog with a message line and a white indeterminate spinner, and the user
 * cannot dismiss it. setText keeps the message in a field and updates the view only once it
 * exists. onActivityCreated applies the message, and onSaveInstanceState stores it under KEY_TEXT
 * so a recreated dialog shows it again.
 */
package mobi.cylerix.photoplace.presentation.ui.dialogs;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import mobi.cylerix.photoplace.R;

public class SnapseedProgressDialogFragment extends AbstractDialogFragment {

    private static final String KEY_TEXT = "text";

    private String text;

    private TextView textView;
    private ProgressBar progressBar;

    public static AbstractDialogFragment newInstance(int requestCode) {
        AbstractDialogFragment dialogFragment = new SnapseedProgressDialogFragment();

        Bundle args = new Bundle();
        args.putInt(AbstractDialogFragment.Companion.getKEY_REQUEST_CODE(), requestCode);
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    /**
     * May be called before the dialog is shown; the stored text is then applied in
     * onActivityCreated.
     */
    public void setText(String text) {
        this.text = text;
        if (textView != null) {
            textView.setText(text);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, R.style.SnapseedProgressDialog);
        // Back press and outside taps do not close the dialog; only code can dismiss it.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_snapseed_progress, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        textView = (TextView) view.findViewById(R.id.text_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // A recreated instance has text null, so the saved message replaces it; if the key is
            // missing, the empty string is used instead.
            text = savedInstanceState.getString(KEY_TEXT, "");
        }
        textView.setText(text);

        int color = ContextCompat.getColor(getContext(), android.R.color.white);
        // SRC_IN paints the spinner white while keeping its alpha shape.
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the field rather than the TextView contents, so text set before the view existed
        // is saved too.
        outState.putString(KEY_TEXT, text);
    }

}
