/*
 * Presents a bottom-anchored text entry dialog prefilled with a string, with a field and a square
 * confirm button sized as fractions of a given screen width. Callers pass the start text and width
 * to initializeWith and set the listener and label before showing. After the dialog is built,
 * getEditedText reads the field's current content.
 */
package mobi.cylerix.instaplace.dialog;

import air.byss.mobi.instaplacefree.R;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class EditTextDialog extends DialogFragment {

    private String mMainText = "";
    private String mPositiveText = "";
    private EditText mDialogEditText;
    private int mWidthScreen;

    private View.OnClickListener mListenerPositive;

    public void initializeWith(String sub, int width) {
        mMainText = sub;
        mWidthScreen = width;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        View layout = getActivity().getLayoutInflater().inflate(R.layout.dialog_edittext, null);

        // Declared final so the focus listener below can reach its window.
        final Dialog builder = new Dialog(getActivity(), R.style.CustomDialogTheme);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(layout);

        LinearLayout mainBg = (LinearLayout) layout.findViewById(R.id.dialogEditTextBg);
        // The background spans the full given width, and its height follows its content.
        mainBg.setLayoutParams(new FrameLayout.LayoutParams(mWidthScreen, ViewGroup.LayoutParams.WRAP_CONTENT));

        mDialogEditText = (EditText) layout.findViewById(R.id.dialogEditTextField);
        // The field takes 81.25% of the width; for 1080 px that is 877 px.
        mDialogEditText.setLayoutParams(
                new LinearLayout.LayoutParams((int) (mWidthScreen * 0.8125f), ViewGroup.LayoutParams.WRAP_CONTENT));
        mDialogEditText.setText(mMainText);
        // The cursor starts at the end of the prefilled text, so typing appends to it.
        mDialogEditText.setSelection(mMainText.length());
        // With no editor action the keyboard offers no done or go key, so confirming goes through
        // the button.
        mDialogEditText.setImeOptions(EditorInfo.IME_ACTION_NONE);

        mDialogEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The keyboard is forced visible each time the field gains focus, so it
                    // appears without an extra tap.
                    builder.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        Button dialogConfirmTextButton = (Button) layout.findViewById(R.id.dialogConfirmTextButton);
        // The button is square at 12% of the width on each side; for 1080 px that is 129 px.
        dialogConfirmTextButton.setLayoutParams(
                new LinearLayout.LayoutParams((int)(mWidthScreen * 0.12f), (int)(mWidthScreen * 0.12)));
        dialogConfirmTextButton.setOnClickListener(mListenerPositive);
        if (!mPositiveText.equals("")) {
            dialogConfirmTextButton.setText(mPositiveText);
        }

        // Setting gravity on the window attributes pins the dialog to the bottom of the screen.
        builder.getWindow().getAttributes().gravity = Gravity.BOTTOM;

        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
        // This duration replaces the one in the fadein resource, so the fade lasts 1.5 seconds.
        anim.setDuration(1500);
        mainBg.startAnimation(anim);

        return builder;
    }

    /**
     * mDialogEditText is assigned only in onCreateDialog, so calling this earlier throws
     * NullPointerException.
     */
    public String getEditedText() {
        return mDialogEditText.getText().toString();
    }

    public void setListenerPositive(View.OnClickListener listenerPositive) {
        mListenerPositive = listenerPositive;
    }

    public void setPositiveText(String positiveText) {
        mPositiveText = positiveText;
    }

}
