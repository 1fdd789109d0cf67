/*
 * Handles the OFFLINE_ACTION_SHARE broadcast, whose extras carry a file path, a MIME type, a share
 * target and a skin name. getShareToIntent turns the target name into a ShareUtils intent for that
 * service and falls back to a plain ACTION_SEND intent. Only if some activity can resolve the
 * result does it record analytics through sendStatistic and start the activity. The activity is
 * started from a receiver context, which is why FLAG_ACTIVITY_NEW_TASK is set.
 */
package mobi.cylerix.instaplace.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import mobi.cylerix.instaplace.utils.AnalyticsUtils;
import mobi.cylerix.instaplace.utils.ResourcesUtils;
import mobi.cylerix.instaplace.utils.ShareUtils;

public class OfflineActionNotificationReceiver extends BroadcastReceiver {

    public static final String INTENT_ACTION_SHARE = "OFFLINE_ACTION_SHARE";

    @Override
    public void onReceive(Context context, Intent intent) {
        ResourcesUtils.initializeWithResources(context.getResources());

        // Broadcasts without an action are ignored, so the equals call below never runs on null.
        if (intent.getAction() == null) {
            return;
        }

        if (intent.getAction().equals(INTENT_ACTION_SHARE)) {
            String shareTo;
            File file;
            String mime;
            String skinName;
            Intent shareIntent;

            // The "file" extra must be present, because File(String) rejects null.
            file = new File(intent.getStringExtra("file"));
            mime = intent.getStringExtra("mime");
            shareTo = intent.getStringExtra("shareTo");
            skinName = intent.getStringExtra("skinName");

            file.getAbsolutePath();

            shareIntent = getShareToIntent(context, file, mime, shareTo);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
            // The statistic is sent only when a share actually launches, so analytics never counts
            // targets that cannot open.
            if (ShareUtils.canResolveActivity(context, shareIntent)) {
                sendStatistic(context, shareTo, skinName, mime);
                context.startActivity(shareIntent);
            }
        }
    }

    /**
     * Generic fallback that offers the file URI as EXTRA_STREAM with the given MIME type to any
     * app handling ACTION_SEND.
     */
    private Intent getShareIntent(File file, String mime) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        shareIntent.setType(mime);
        return shareIntent;
    }
    
    /**
     * shareTo must match one of these upper-case names exactly. Any other value, or a ShareUtils
     * builder returning null, ends in the generic intent. For example, "TIKTOK" falls through
     * every branch and gets ACTION_SEND with the file stream.
     */
    private Intent getShareToIntent(Context context, File file, String mime, String shareTo) {
        Intent shareIntent = null;
        Uri media = Uri.fromFile(file);
        
        if (shareTo.equals("FACEBOOK")) {
            shareIntent = ShareUtils.getShareToFacebook(context, media, mime);
        } else if (shareTo.equals("INSTAGRAM")) {
            shareIntent = ShareUtils.getShareToInstagram(context, media, mime);
        } else if (shareTo.equals("MAIL")) {
            shareIntent = ShareUtils.getShareToEmail(context, media, mime);
        } else if (shareTo.equals("MMS")) {
            shareIntent = ShareUtils.getShareToMMS(context, media, mime);
        } else if (shareTo.equals("GOOGLE_PLUS")) {
            shareIntent = ShareUtils.getShareToGooglePlus(context, media, mime);
        } else if (shareTo.equals("FOURSQUARE")) {
            shareIntent = ShareUtils.getShareToFoursquare(context, media, mime);
        } else if (shareTo.equals("WHATSAPP")) {
            shareIntent = ShareUtils.getShareToWhatsApp(context, media, mime);
        } else if (shareTo.equals("SNAPCHAT")) {
            shareIntent = ShareUtils.getShareToSnapchat(context, media, mime);
        } else if (shareTo.equals("TWITTER")) {
            shareIntent = ShareUtils.getShareToTwitter(context, media, mime);
        } else if (shareTo.equals("FLICKR")) {
            shareIntent = ShareUtils.getShareToFlickr(context, media, mime);
        } else if (shareTo.equals("WEIBO_SINA")) {
            shareIntent = ShareUtils.getShareToWeiboSina(context, media, mime);
        } else if (shareTo.equals("WEIBO_TC")) {
            shareIntent = ShareUtils.getShareToWeiboTC(context, media, mime);
        }
        
        if (shareIntent == null) {
            shareIntent = getShareIntent(file, mime);
        }
        
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        return shareIntent;
    }

    /**
     * Maps the target name to an analytics label, with "Android" for any unmatched target, which
     * is the generic-share case.
     */
    private void sendStatistic(Context context, String shareTo, String skinName, String mime) {
        String item = "Android";
        if (shareTo.equals("FACEBOOK")) {
            item = "Facebook";
        } else if (shareTo.equals("INSTAGRAM")) {
            item = "Instagram";
        } else if (shareTo.equals("MAIL")) {
            item = "Gmail";
        } else if (shareTo.equals("MMS")) {
            item = "MMS";
        } else if (shareTo.equals("GOOGLE_PLUS")) {
            item = "GOOGLE_PLUS";
        } else if (shareTo.equals("FOURSQUARE")) {
            item = "Foursquare";
        } else if (shareTo.equals("WHATSAPP")) {
            item = "WhatsApp";
        } else if (shareTo.equals("SNAPCHAT")) {
            item = "Snapchat";
        } else if (shareTo.equals("TWITTER")) {
            item = "Twitter";
        } else if (shareTo.equals("FLICKR")) {
            item = "Flickr";
        } else if (shareTo.equals("WEIBO_SINA")) {
            item = "Weibo Sina";
        } else if (shareTo.equals("WEIBO_TC")) {
            item = "Weibo TC";
        }

        String action = "ShareVideoOffline";
        // Only the exact string "image/jpeg" counts as a picture. Any other type, such as
        // "image/png", is reported as ShareVideoOffline.
        if (mime.equals("image/jpeg")) {
            action = "SharePictureOffline";
        }
        
        AnalyticsUtils.sendStatistic(context, action, item, skinName);
    }
}
