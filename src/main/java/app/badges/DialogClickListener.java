/*
 * Handles a button click in a dialog opened from BadgesFragment. Every click dismisses the dialog,
 * and only which == -1, the positive button, goes further. Type 0 launches the app named by
 * packageName, and every other type opens that package's store page through the host's openLink.
 * The three-argument constructor fixes the type at 0.
 */
package app.badges;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

public final class DialogClickListener implements DialogInterface.OnClickListener {
   /**
    * Type 1 and the default branch run identical code.
    */
   public final int type;

   public final Context context;
   public final BadgesFragment host;
   public final String packageName;

   public DialogClickListener(BadgesFragment host, Context context, String packageName, int type) {
      this.type = type;
      this.context = context;
      this.packageName = packageName;
      this.host = host;
   }

   public DialogClickListener(Context context, String packageName, BadgesFragment host) {
      this.type = 0;
      this.context = context;
      this.packageName = packageName;
      this.host = host;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      Intent launchIntent;
      switch (this.type) {
         case 0:
            dialog.dismiss();
            if (which == -1) {
               launchIntent = this.context.getPackageManager().getLaunchIntentForPackage(this.packageName);
               // getLaunchIntentForPackage returns null when the package is not installed or has
               // no launcher entry, and then nothing is started.
               if (launchIntent != null) {
                  this.host.startActivity(launchIntent);
               }
            }
            break;
         case 1:
            dialog.dismiss();
            if (which == -1) {
               BadgesFragment host = this.host;
               Context context = this.context;
               String url = "market://details?id=" + this.packageName;
               host.openLink(context, url);
            }
            break;
         default:
            dialog.dismiss();
            if (which == -1) {
               BadgesFragment host = this.host;
               Context context = this.context;
               String url = "market://details?id=" + this.packageName;
               host.openLink(context, url);
            }
      }

   }
}
