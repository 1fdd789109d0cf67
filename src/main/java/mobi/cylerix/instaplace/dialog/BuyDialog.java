/*
 * Builds a titleless purchase prompt from the dialog_buy layout, fills its title and body text,
 * and wires one positive button. Callers set the texts through initializeWith and the listener and
 * label through the setters before the dialog is shown, because onCreateDialog reads those fields
 * only when it builds the view.
 */
package mobi.cylerix.instaplace.dialog;

import air.byss.mobi.instaplacefree.R;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class BuyDialog extends DialogFragment {

    /**
     * Empty defaults mean that, if initializeWith is never called, the text views are set to blank
     * strings.
     */
    private String mTitleText = "";
    private String mMainText = "";

    private String mPositiveText = "";
    private String mNegativeText = "";

    private View.OnClickListener mListenerPositive;
    private View.OnClickListener mListenerNegative;

    public void initializeWith(String mainText,String title) {

        mMainText = mainText;
        mTitleText = title;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        View layout = getActivity().getLayoutInflater().inflate(
                R.layout.dialog_buy, null);

        // The window comes from the themed Dialog constructor rather than the superclass result,
        // and the no-title feature has to be requested before setContentView.
        Dialog builder = new Dialog(getActivity(), R.style.CustomDialogThemeBelowApi15);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(layout);
        TextView textMain = (TextView) layout.findViewById(R.id.dialogTextMain);
        textMain.setText(mMainText);

        TextView title = (TextView) layout.findViewById(R.id.dialogTitle);
        title.setText(mTitleText);

        Button positive = (Button) layout.findViewById(R.id.dialogBtnPositive);
        // The button gets whatever listener the setter stored, which is null if the setter was
        // never called.
        positive.setOnClickListener(mListenerPositive);
        // An empty label keeps the text the layout already gives the button.
        if(!mPositiveText.equals("")) {
            positive.setText(mPositiveText);
        }

        return builder;
    }

    public void setmListenerPositive(View.OnClickListener mListenerPositive) {
        this.mListenerPositive = mListenerPositive;
    }

    public void setmListenerNegative(View.OnClickListener mListenerNegative) {
        this.mListenerNegative = mListenerNegative;
    }

    public void setmPositiveText(String mPositiveText) {
        this.mPositiveText = mPositiveText;
    }

    public void setmNegativeText(String mNegativeText) {
        this.mNegativeText = mNegativeText;
    }
}
