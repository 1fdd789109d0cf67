/*
 * Dialog button listener whose behaviour is chosen by the which value given at construction, not
 * by the button that was clicked.
 */
package app.ui;

import android.content.DialogInterface;

import com.facebook.login.LoginManager;

public final class DialogButtonClickListener implements DialogInterface.OnClickListener {

  public final int which;

  public DialogButtonClickListener(int which) {
    this.which = which;
  }

  private void ignoreClick(DialogInterface dialog, int btn) {
  }

  @Override
  public final void onClick(DialogInterface dialog, int btn) {
    // Values 0 and 3, and any value other than 1, 2 or 4, dismiss the dialog. Value 2 does
    // nothing. Values 1 and 4 hand off to other calls without dismissing here, and only case 1
    // passes the btn argument on.
    switch (which) {
      case 0:
        dialog.dismiss();
        return;
      case 1:
        com.batch.android.b0.h_2.L(dialog, btn);
        return;
      case 2:
        break;
      case 3:
        dialog.dismiss();
        break;
      case 4:
        LoginManager.b.c().c();
        return;
      default:
        dialog.dismiss();
        return;
    }
  }
}
