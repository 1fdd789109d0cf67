/*
 * Expands the bottom sheet of a BadgeDetailDialog when its dialog is shown. If the fragment's
 * current dialog is a SheetDialog, it looks up the sheet view by resource id and changes that
 * view's BottomSheetBehavior state. Any other dialog type, or a missing view, leaves everything
 * unchanged.
 */
package app.badges;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.compat.CompatDialog;
import app.sheet.SheetDialog;

public final class BottomSheetShowListener implements DialogInterface.OnShowListener {
   public final BadgeDetailDialog fragment;

   public BottomSheetShowListener(BadgeDetailDialog fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onShow(DialogInterface dialogInterface) {
      Dialog dialog = this.fragment.getDialog();
      CompatDialog sheetDialog;
      if (dialog instanceof SheetDialog) {
         sheetDialog = (SheetDialog) dialog;
      } else {
         sheetDialog = null;
      }

      if (sheetDialog != null) {
         View sheet = sheetDialog.findViewById(2131362334);
         if (sheet != null) {
            // open the sheet fully once the dialog is shown
            BottomSheetBehavior.from(sheet).J(3);
         }
      }

   }
}
