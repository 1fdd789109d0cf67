/*
 * Click listener on a HomeFragment2 that, depending on the flag given at construction, either
 * opens a VipPromptDialog in the DETAILED layout or posts a sticky NavigateEvent.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.navigation.NavigateEvent;
import app.wrapper.EventBus;

public final class ShowDetailsClickListener implements View.OnClickListener {

  public final HomeFragment2 host;

  public final boolean showDetails;

  public ShowDetailsClickListener(HomeFragment2 host, boolean showDetails) {
    this.host = host;
    this.showDetails = showDetails;
  }

  @Override
  public final void onClick(View view) {
    Fragment fragment = host;
    // Clicks are ignored while the fragment is detached or has saved its state, because showing a
    // dialog fragment after state is saved throws an exception.
    if (!fragment.isAdded() || fragment.isStateSaved()) {
      return;
    }
    if (showDetails) {
      VipPromptDialog.Companion.getClass();
      VipPromptDialog dialog = new VipPromptDialog();
      Bundle arg = new Bundle();
      arg.putInt("request_code", 0);
      arg.putSerializable("layoutType", LayoutType.DETAILED);
      dialog.setArguments(arg);
      dialog.show(fragment.getParentFragmentManager(), VipPromptDialog.class.getName());
    }
    else {
      EventBus.getDefault().postSticky(new NavigateEvent(0, 3));
    }
  }
}
