/*
 * Sends a click to one of two NavigationController methods, chosen by the int given at
 * construction: 0 calls showParticles, and any other value calls handleSecondaryClick.
 */
package app.ui;

import android.view.View;
import app.network.NavigationController;

public final class ClickActionListener implements View.OnClickListener {
   public final int action;
   public final NavigationController owner;

   public ClickActionListener(NavigationController owner, int action) {
      this.action = action;
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      NavigationController controller = this.owner;
      switch(this.action) {
      case 0:
         controller.showParticles();
         return;
      default:
         controller.handleSecondaryClick();
      }
   }
}
