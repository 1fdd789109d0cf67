/*
 * Back-press handler for an EditorFragment. When the parent fragment manager's back stack is
 * empty, it asks the user to confirm in an alert dialog. Otherwise it hands the press to that
 * fragment manager.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.activity.BackPressedCallback;
import app.databinding.EditorBinding;
import app.map.DialogShowListener;
import app.media2.StatsViewModel;

public final class ExitConfirmCallback extends BackPressedCallback {

  public final EditorFragment fragment;

  public final EditorBinding binding;

  public ExitConfirmCallback(EditorFragment fragment, EditorBinding binding) {
    super(true);
    this.fragment = fragment;
    this.binding = binding;
  }

  @Override
  public final void handleBackPressed() {
    if (fragment.getParentFragmentManager().getBackStackEntryCount() == 0) {
      // lastIndex is read while the dialog is built, so the OK listener gets the value from that
      // moment, not from click time.
      int index = ((StatsViewModel) fragment.weatherViewModel.getValue()).lastIndex;
      DialogClickListener listener = new DialogClickListener(fragment, index, 0);
      Context alert = ((ConstraintLayout) binding.root).getContext();
      // Cancel has no listener, so it only closes the dialog.
      Dialog dialog = new AlertDialog.Builder(alert).setTitle(2131951912).setMessage(2131951911).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, null).create();
      dialog.setOnShowListener(new DialogShowListener(dialog, alert, 1));
      dialog.show();
    }
    else {
      fragment.getParentFragmentManager().S();
    }
  }
}
