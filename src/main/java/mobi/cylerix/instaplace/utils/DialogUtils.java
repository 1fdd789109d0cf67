/*
 * Builds AlertDialog and ProgressDialog instances and shows long toasts. A themeId of -1 selects
 * the default constructor, and any other value goes to the themed one. Dialogs are returned
 * unshown, so the caller must call show.
 */
package mobi.cylerix.instaplace.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public final class DialogUtils {

	public static AlertDialog createAlertDialog(Context context, CharSequence title, CharSequence message, CharSequence positiveTitle, DialogInterface.OnClickListener positiveListener, int themeId, boolean cancelable){
		AlertDialog.Builder alertDialogBuilder = null;
		// If the themed builder throws, the error is printed and the default builder is used
		// instead, so a dialog is still returned.
		if (themeId != -1){
			try{
				alertDialogBuilder = new AlertDialog.Builder(context, themeId);
			}catch(Exception e){
				e.printStackTrace();
				alertDialogBuilder = new AlertDialog.Builder(context);
			}
		} else{
			alertDialogBuilder = new AlertDialog.Builder(context);
		}
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setCancelable(cancelable);
		
		// A null title leaves out the positive button, and its listener is then ignored.
		if(positiveTitle != null){
			alertDialogBuilder.setPositiveButton(positiveTitle, positiveListener);
		}
		
		return alertDialogBuilder.create();
	}
	
	public static AlertDialog createAlertDialog(Context context, CharSequence title, CharSequence message, CharSequence positiveTitle, DialogInterface.OnClickListener positiveListener, CharSequence negativeTitle,
			DialogInterface.OnClickListener negativeListener, int themeId, boolean cancelable) {
		AlertDialog.Builder alertDialogBuilder = null;
		if (themeId != -1){
			// Unlike the shorter overload, this one does not catch a failure of the themed
			// builder, so the exception reaches the caller.
			alertDialogBuilder = new AlertDialog.Builder(context, themeId);
		} else{
			alertDialogBuilder = new AlertDialog.Builder(context);
		}

		alertDialogBuilder.setTitle(title);
		// An empty message is not set on the dialog, and message must not be null because equals
		// is called on it.
		if(!message.equals(""))
			alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setCancelable(cancelable);
		
		if(positiveTitle != null){
			alertDialogBuilder.setPositiveButton(positiveTitle, positiveListener);
		}

		if(negativeTitle != null){
			alertDialogBuilder.setNegativeButton(negativeTitle, negativeListener);
		}

		return alertDialogBuilder.create();
	}

	public static ProgressDialog createProgressDialog(final Context context, CharSequence header, CharSequence content, int themeId) {
		ProgressDialog progressDialog = null;
		if (themeId == -1){
			progressDialog = new ProgressDialog(context);
		} else{
			progressDialog = new ProgressDialog(context, themeId);
		}
		if (header != null)
			progressDialog.setTitle(header);
		if (content != null)
			progressDialog.setMessage(content);
		// The user cannot dismiss this dialog, and it shows no percentage, so the caller must
		// dismiss it when the work ends.
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		return progressDialog;
	}

	public static void showToast(Context context, CharSequence charSequence) {
		Toast toast = Toast.makeText(context, charSequence, Toast.LENGTH_LONG);
		toast.show();
	}

}
