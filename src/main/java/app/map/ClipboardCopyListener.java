/*
 * Copies the text of one field of a detail binding to the system clipboard when clicked, then
 * shows a long toast in the owning dialog's context. The mode given at construction picks which
 * bound view supplies the text, so one class serves every copyable row. The listener only reads
 * the clipboard manager, binding and dialog it is given and never replaces them.
 */
package app.map;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import request.BadgeDetailBinding;

public final class ClipboardCopyListener implements View.OnClickListener {

    /**
     * System clipboard that receives every copied clip, replacing whatever primary clip it held
     * before.
     */
    public final ClipboardManager clipboard;
    public final BadgeDetailBinding binding;
    public final SocialDetailDialog fragment;
    /**
     * Selects the source view: 0 to 9 map to the cases below, and any other value, including
     * negatives, copies the picker button's text.
     */
    public final int mode;

    public ClipboardCopyListener(ClipboardManager clipboardManager, BadgeDetailBinding badgeDetailBinding, SocialDetailDialog socialDetailDialog, int i) {
        this.mode = i;
        this.clipboard = clipboardManager;
        this.binding = badgeDetailBinding;
        this.fragment = socialDetailDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // Every case builds a plain-text clip with the same label, so only the source view
                // differs; the cast requires that bound view to be a TextView at runtime, or the
                // click throws.
                ClipData newPlainText = ClipData.newPlainText("WSPostData", ((TextView) this.binding.buttonView).getText());
                this.clipboard.setPrimaryClip(newPlainText);
                // Toast duration 1 is the long length; the message is a string resource, and the
                // context is read from the dialog at click time, not at construction.
                Toast.makeText(this.fragment.getContext(), 2131951870, 1).show();
                return;
            case 1:
                ClipData newPlainText2 = ClipData.newPlainText("WSPostData", ((TextView) this.binding.listView).getText());
                this.clipboard.setPrimaryClip(newPlainText2);
                Toast.makeText(this.fragment.getContext(), 2131951870, 1).show();
                return;
            case 2:
                ClipData newPlainText3 = ClipData.newPlainText("WSPostData", ((TextView) this.binding.commentView).getText());
                this.clipboard.setPrimaryClip(newPlainText3);
                Toast.makeText(this.fragment.getContext(), 2131951870, 1).show();
                return;
            case 3:
                ClipData newPlainText4 = ClipData.newPlainText("WSPostData", ((TextView) this.binding.labelView).getText());
                this.clipboard.setPrimaryClip(newPlainText4);
                Toast.makeText(this.fragment.getContext(), 2131951870, 1).show();
                return;
            case 4:
                ClipData newPlainText5 = ClipData.newPlainText("WSPostData", ((TextView) this.binding.actionButton).getText());
                this.clipboard.setPrimaryClip(newPlainText5);
                Toast.makeText(this.fragment.getContext(), 2131951870, 1).show();
                return;
            case 5:
                ClipData newPlainText6 = ClipData.newPlainText("WSPostData", ((TextView) this.binding.summaryView).getText());
                this.clipboard.setPrimaryClip(newPlainText6);
                Toast.makeText(this.fragment.getContext(), 2131951870, 1).show();
                return;
            case 6:
                ClipData newPlainText7 = ClipData.newPlainText("WSPostData", ((TextView) this.binding.dateView).getText());
                this.clipboard.setPrimaryClip(newPlainText7);
                Toast.makeText(this.fragment.getContext(), 2131951870, 1).show();
                return;
            case 7:
                ClipData newPlainText8 = ClipData.newPlainText("WSPostData", ((TextView) this.binding.iconView).getText());
                this.clipboard.setPrimaryClip(newPlainText8);
                Toast.makeText(this.fragment.getContext(), 2131951870, 1).show();
                return;
            case 8:
                // Subtitle and title are read without a cast because their declared type already
                // provides getText, unlike the other bound views.
                ClipData newPlainText9 = ClipData.newPlainText("WSPostData", this.binding.subtitleView.getText());
                this.clipboard.setPrimaryClip(newPlainText9);
                Toast.makeText(this.fragment.getContext(), 2131951870, 1).show();
                return;
            case 9:
                ClipData newPlainText10 = ClipData.newPlainText("WSPostData", this.binding.titleView.getText());
                this.clipboard.setPrimaryClip(newPlainText10);
                Toast.makeText(this.fragment.getContext(), 2131951870, 1).show();
                return;
            // Modes 10 and above, or negative ones, end up copying the picker button.
            default:
                ClipData newPlainText11 = ClipData.newPlainText("WSPostData", ((TextView) this.binding.pickerButton).getText());
                this.clipboard.setPrimaryClip(newPlainText11);
                Toast.makeText(this.fragment.getContext(), 2131951870, 1).show();
                return;
        }
    }
}
