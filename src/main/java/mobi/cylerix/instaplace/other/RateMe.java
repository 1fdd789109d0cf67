/*
 * Asks the user to rate the app at intervals counted over app launches, offering to cancel, mail
 * support or open the store listing. checkRate keeps a launch counter in Settings and calls
 * showDialog when the counter reaches a multiple of 4 or 8. Pressing the rate button sets the
 * Settings flag that stops later prompts.
 */
package mobi.cylerix.instaplace.other;

import air.byss.mobi.instaplacefree.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import mobi.cylerix.instaplace.data.google.GoogleURLRequest;
import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.utils.AnalyticsUtils;
import mobi.cylerix.instaplace.utils.Logs;
import mobi.cylerix.instaplace.utils.NetworkUtils;

public class RateMe {

    /**
     * Counts a launch only when the device is online and canRateMe is false. Starting from 0,
     * counts 1 to 3 show nothing; at 4 the %8 test fails and the %4 test passes, so the counter
     * resets to 0 and the dialog shows, giving a prompt every fourth counted launch. A stored
     * count that reaches a multiple of 8 shows the dialog without a reset.
     */
    public void checkRate(Context context) {
        boolean isConnected = NetworkUtils.isOnline(context);
        boolean canRateMe = Settings.canRateMe();

        if (isConnected && canRateMe == false) {
            Settings.setRunningAppCount(Settings.getRunningAppCounter() + 1);
            if (Settings.getRunningAppCounter() % 8 == 0) {
                showDialog(context);
            } else if (Settings.getRunningAppCounter() % 4 == 0) {
                Settings.setRunningAppCount(0);
                showDialog(context);
            }
        }
    }

    private void showDialog(final Context context) {
        AlertDialog.Builder builder = null;

        // The builder constructor that takes a theme exists only from API 11, so older devices get
        // the default dialog style.
        if (Build.VERSION.SDK_INT <= 10) {
            builder = new AlertDialog.Builder(context);
        } else {
            builder = new AlertDialog.Builder(context, R.style.CustomDialogThemeRate);
        }
        builder
                .setTitle(context.getString(R.string.rate_title2_instaplace))
                .setMessage(context.getString(R.string.rate_message2_instaplace))
                .setNegativeButton(context.getString(R.string.negative_button),
                        new DialogInterface.OnClickListener() {
                    @Override // Cancel Button
                    public void onClick(DialogInterface dialog, int which) {
                        AnalyticsUtils.sendStatistic("User Tap", "Rate", "Cancel");
                    }
                })
                .setNeutralButton(context.getString(R.string.rate_neutral), new DialogInterface.OnClickListener() {
                    @Override // Contact us Button
                    public void onClick(DialogInterface dialog, int which) {
                        AnalyticsUtils.sendStatistic("User Tap", "Rate", "Mail");
                        // Any failure, such as no app able to handle mailto, is swallowed, and the
                        // dialog simply closes.
                        try {
                            Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", context.getString(R.string.contact_us_to), null));
                            String title = context.getString(R.string.contact_us_subject_instaplace);
                            String body = Logs.getContactUsBody(context);
                            mailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                            mailIntent.putExtra(Intent.EXTRA_TEXT, body);
                            context.startActivity(Intent.createChooser(mailIntent, context.getString(R.string.contact_us)));
                        } catch (Exception ex) {
                        }
                    }
                })
                .setPositiveButton(context.getString(R.string.rate_positive), new DialogInterface.OnClickListener() {
                    @Override //Rate me Button
                    public void onClick(DialogInterface dialog, int which) {
                        String packageName = context.getPackageName();
                        // Set before launching the store, so checkRate stops prompting even if the
                        // launch below throws.
                        Settings.setCanRateMe(true);
                        AnalyticsUtils.sendStatistic("User Tap", "Rate", "Rate");
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                        // NEW_TASK lets the intent start from a context that is not an Activity.
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        goToMarket.setData(Uri.parse("market://details?id=" + packageName));
                        // resolveActivity checks that some installed app handles the market URI
                        // before starting it; the same intent is reused with a web URL otherwise.
                        if (goToMarket.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(goToMarket);
                        } else {
                            // The user does not have the Play Store, open the web page instead
                            goToMarket.setData(Uri.parse(GoogleURLRequest.getGooglePlayApplicationRequest(packageName)));
                            context.startActivity(goToMarket);
                        }
                    }
                }).show();
    }
}
