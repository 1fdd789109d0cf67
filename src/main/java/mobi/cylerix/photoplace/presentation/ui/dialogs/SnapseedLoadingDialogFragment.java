/*
 * Shows a loading dialog that only holds an indeterminate progress bar tinted white, and the user
 * cannot dismiss it. newInstance stores the request code in the arguments. onViewCreated looks up
 * the bar, which the tint in onActivityCreated then relies on.
 */
package mobi.cylerix.photoplace.presentation.ui.dialogs;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import mobi.cylerix.photoplace.R;

public class SnapseedLoadingDialogFragment extends AbstractDialogFragment {

    private ProgressBar progressBar;

    public static AbstractDialogFragment newInstance(int requestCode) {
        AbstractDialogFragment dialogFragment = new SnapseedLoadingDialogFragment();

        Bundle args = new Bundle();
        args.putInt(AbstractDialogFragment.Companion.getKEY_REQUEST_CODE(), requestCode);
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, R.style.SnapseedProgressDialog);
        // Back press and outside taps do not close it; it closes only when code dismisses it.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_snapseed_loading, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        int color = ContextCompat.getColor(getContext(), android.R.color.white);
        // SRC_IN keeps the spinner's shape (its alpha) but paints it fully white.
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

}
