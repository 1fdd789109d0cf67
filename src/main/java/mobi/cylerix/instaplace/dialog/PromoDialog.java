/*
 * Shows an alert that asks for a promo code and, on confirm, compares the upper-cased input with a
 * fixed code. A match sends an analytics event, shows a success toast and passes the fragment and
 * code to AccessPro.convertToPro; anything else shows an error toast. Cancel only records an
 * analytics event. The MainFragment must be attached, since the builder and the toasts use its
 * activity.
 */
package mobi.cylerix.instaplace.dialog;

import air.byss.mobi.instaplacefree.R;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import mobi.cylerix.instaplace.fragments.MainFragment;
import mobi.cylerix.instaplace.other.AccessPro;
import mobi.cylerix.instaplace.utils.AnalyticsUtils;

public class PromoDialog {

	public static void show(final MainFragment fragment) {
		AlertDialog.Builder builder;
		// The builder constructor that takes a theme exists only from API 11, so API 10 and below
		// use the default theme.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			builder = new AlertDialog.Builder(fragment.getActivity());
		} else {
			builder = new AlertDialog.Builder(fragment.getActivity(), R.style.CustomDialogThemeRate);
		}

		// Set an EditText view to get user input
		final EditText input = new EditText(fragment.getActivity());
		// These sizes are in pixels.
		input.setHeight(100);
		input.setWidth(300);
		input.setGravity(Gravity.LEFT);
		input.setImeOptions(EditorInfo.IME_ACTION_DONE);
		builder.setView(input);

		builder.setTitle(fragment.getString(R.string.promo_dialog_title))
				.setMessage(fragment.getString(R.string.promo_dialog_text))
				.setPositiveButton(fragment.getString(R.string.promo_dialog_enter_code),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								String value = input.getText().toString();
								// Upper-casing makes the check case-insensitive. The second
								// comparison also accepts one trailing space, but no other
								// whitespace is trimmed.
								value = value.toUpperCase();

								if (value.equals("APPOFTHEDAY") || value.equals("APPOFTHEDAY ")) {
									AnalyticsUtils.sendStatistic("User Tap", "DialogPromo", "Enter code correct");
									Toast.makeText(
											fragment.getActivity(),
											"The promo code has been successfully redeemed. All PRO-Features are unlocked",
											Toast.LENGTH_SHORT).show();

									AccessPro.convertToPro(fragment, value);
								} else {
									Toast.makeText(fragment.getActivity(), "Wrong Password!", Toast.LENGTH_SHORT)
											.show();
								}
							}
						}).setNegativeButton(fragment.getString(R.string.promo_dialog_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Cancelling only records the tap; the alert button closes the
								// dialog itself.
								AnalyticsUtils.sendStatistic("User Tap", "DialogPromo", "Cancel");
							}
						});

		// The dialog is created and shown in one call and is not kept, so either button dismisses
		// it after its listener runs.
		builder.show();
	}

}
