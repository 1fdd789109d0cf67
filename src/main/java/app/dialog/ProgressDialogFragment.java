/*
 * Non-cancelable dialog that shows a message above a spinner tinted white. The message comes from
 * saved state first, or else from the "text" argument. onSaveInstanceState writes the text
 * currently shown back under the same key, so a recreated dialog shows it again.
 */
package app.dialog;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import compat.ContextHelper;

public class ProgressDialogFragment extends LocalizedDialogFragment {

    public TextView messageView;
    public ProgressBar progressBar;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, 2132017849);
        // Back presses and touches outside the dialog cannot dismiss it.
        setCancelable(false);
    }

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(2131558530, container, false);
        Bundle bundle = getArguments();

        messageView = view.findViewById(R.id.msgbox);

        String in = null;

        // Saved state takes priority over arguments. A saved state without the key gives an empty
        // string. No state and no "text" argument leave null.
        if (savedInstanceState != null) {
            in = savedInstanceState.getString("text", "");
        } else if (bundle != null && bundle.containsKey("text")) {
            in = bundle.getString("text");
        }

        messageView.setText(in);
        progressBar = view.findViewById(R.id.spinner);

        int color = ContextHelper.getColor(view.getContext(), android.R.color.white);
        // SRC_IN replaces the drawable's colour with white while keeping its shape.
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);

        return view;
    }

    @Override
    public final void onDestroyView() {
        // Drops the view references once the view is gone, so the fragment does not hold them past
        // its view's life.
        messageView = null;
        progressBar = null;

        super.onDestroyView();
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        // Reads the text on screen at this moment, not the original argument.
        outState.putString("text", messageView.getText().toString());
        super.onSaveInstanceState(outState);
    }
}
