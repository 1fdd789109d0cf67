/*
 * Builds Android ACTION_SEND intents that hand a media file, given as a Uri, together with a
 * caption taken from string resources, to another app, either through the system chooser or aimed
 * at one package. Each getShareTo builder fills in type, subject, text and stream extras, pins the
 * intent with setPackage, and returns it only when canResolveActivity finds a matching activity,
 * otherwise null. The matching shareTo method calls its builder and starts the returned intent,
 * turning the null-or-intent result into a boolean. Captions are read through ResourcesUtils and
 * joined by the concat helpers, and the has* checks let callers test for an installed, enabled app
 * before offering a target. The class keeps no state, so its methods can be called in any order.
 */
package mobi.cylerix.instaplace.utils;

import air.byss.mobi.instaplacefree.R;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Every member is static, and final stops the class from being subclassed, so callers use it only
 * through static calls.
 */
public final class ShareUtils {

    /**
     * Package names passed to setPackage and hasPackage; a target is reachable only if an app with
     * exactly this name is installed and has an activity accepting ACTION_SEND for the chosen
     * type. The mail and Gmail pair are tried in turn by getShareToEmail.
     */
    public static final String PACKAGE_MAIL_APP                     = "com.android.mail";
    public static final String PACKAGE_GOOGLE_GMAIL_APP              = "com.google.android.gm";
    /**
     * The MMS and talk pair are tried in turn by getShareToMMS, with the talk package used only
     * when the MMS package is not installed.
     */
    public static final String PACKAGE_MMS_APP                      = "com.android.mms";
    public static final String PACKAGE_GOOGLE_TALK_APP               = "com.google.android.talk";
    public static final String PACKAGE_WHATSAPP_APP                 = "com.whatsapp";
    public static final String PACKAGE_SNAPCHAT_APP                 = "com.snapchat.android";
    /**
     * Used only by the two getShareToYouTube builders, which always send MIME_VIDEO_MP4 whatever
     * the caller wants.
     */
    public static final String PACKAGE_YOU_TUBE_APP                 = "com.google.android.youtube";
    public static final String PACKAGE_FACEBOOK_APP                 = "com.facebook.katana";
    public static final String PACKAGE_INSTAGRAM_APP                = "com.instagram.android";
    public static final String PACKAGE_TWITTER_APP                  = "com.twitter.android";
    public static final String PACKAGE_FLICKR_APP                   = "com.yahoo.mobile.client.android.flickr";
    public static final String PACKAGE_WEIBO_TC_APP                 = "com.tencent.WBlog";
    public static final String PACKAGE_WEIBO_SINA_APP               = "com.sina.weibo";
    public static final String PACKAGE_GOOGLE_PLUS_APP              = "com.google.android.apps.plus";
    public static final String PACKAGE_FOURSQUARE_APP               = "com.joelapenna.foursquared";

    /**
     * MIME_VIDEO_MP4 is the only type the builders test for, by exact case-sensitive equals, so
     * any other string, for example video/3gpp or VIDEO/MP4, takes the image branch with the photo
     * caption. MIME_IMAGE_JPEG is never compared against, only offered to callers.
     */
    public static final String MIME_IMAGE_JPEG = "image/jpeg";
    public static final String MIME_VIDEO_MP4 = "video/mp4";


    /**
     * Returns true only when the package is both installed and enabled; an unknown name or a
     * disabled app both give false, and nothing is thrown to the caller.
     */
    public static boolean hasPackage(final Context context, final String packageName) {
        // Starts false so that the exception path, which leaves it untouched, reports the app as
        // missing.
        boolean appInstalledAndEnabled = false;
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, jumping straight
            // to the empty catch; its result is not used, it only serves as that presence test.
            context.getPackageManager().getPackageInfo(packageName, 0);
            // The ApplicationInfo lookup is a second query for the same name, which could also
            // throw the same exception and land in the same catch.
            final ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            // An installed but disabled app reports enabled as false, so it counts the same as not
            // installed.
            appInstalledAndEnabled = applicationInfo.enabled;
        } catch (final PackageManager.NameNotFoundException e) {
        }
        // Either the enabled flag read above or the initial false when the lookup threw.
        return appInstalledAndEnabled;
    }

    /**
     * Each has* method from here to hasYouTubeApp passes one package constant to hasPackage, so
     * each gives false for a missing or disabled app, for example a disabled preinstalled app.
     */
    public static boolean hasFacebookApp(final Context context) {
        return hasPackage(context, PACKAGE_FACEBOOK_APP);
    }

    public static boolean hasTwitterApp(final Context context) {
        return hasPackage(context, PACKAGE_TWITTER_APP);
    }

    public static boolean hasInstagramApp(final Context context) {
        return hasPackage(context, PACKAGE_INSTAGRAM_APP);
    }

    /**
     * getShareToMMS only checks that the package exists, not that it is enabled, so this check can
     * be stricter than the path that method actually takes.
     */
    public static boolean hasMMSApp(final Context context) {
        return hasPackage(context, PACKAGE_MMS_APP);
    }

    public static boolean hasGoogleTalkApp(final Context context) {
        return hasPackage(context, PACKAGE_GOOGLE_TALK_APP);
    }

    public static boolean hasGooglePlusApp(final Context context) {
        return hasPackage(context, PACKAGE_GOOGLE_PLUS_APP);
    }

    public static boolean hasFlickrApp(final Context context) {
        return hasPackage(context, PACKAGE_FLICKR_APP);
    }

    /**
     * getShareToEmail likewise tests only installation of this package through getPackageInfo, not
     * its enabled flag.
     */
    public static boolean hasGMailApp(final Context context) {
        return hasPackage(context, PACKAGE_GOOGLE_GMAIL_APP);
    }

    public static boolean hasMailApp(final Context context) {
        return hasPackage(context, PACKAGE_MAIL_APP);
    }

    public static boolean hasFoursquareApp(final Context context) {
        return hasPackage(context, PACKAGE_FOURSQUARE_APP);
    }

    public static boolean hasWhatsAppApp(final Context context) {
        return hasPackage(context, PACKAGE_WHATSAPP_APP);
    }

    public static boolean hasSnapchatApp(final Context context) {
        return hasPackage(context, PACKAGE_SNAPCHAT_APP);
    }

    public static boolean hasWeiboSinaApp(final Context context) {
        return hasPackage(context, PACKAGE_WEIBO_SINA_APP);
    }

    public static boolean hasWeiboTcApp(final Context context) {
        return hasPackage(context, PACKAGE_WEIBO_TC_APP);
    }

    public static boolean hasYouTubeApp(final Context context) {
        return hasPackage(context, PACKAGE_YOU_TUBE_APP);
    }



///////////////////////////////////////////////////////////////////////////////////////////////////////
/// Main Sharing methods ///
///////////////////////////////////////////////////////////////////////////////////////////////////////

    public static boolean shareTo(final Context context, final Uri fileUri,
                                  final String mimeType) {
        // Shares through the system chooser instead of one package; returns true when the chooser
        // was started and false when it cannot be resolved. mimeType must be non-null, since
        // equals is called on it.
        final boolean canShare;

        // A new intent on each call, so extras from an earlier share never leak into this one.
        final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType(mimeType);
        // The subject is a fixed literal, not a resource, so it is the same in every locale.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "InstaPlace");

        final String sharerTitle;
        // Picks chooser title and caption together: with "video/mp4" the title is "Share Video"
        // and the video caption is used, any other type gives "Share Image" and the photo caption.
        if (mimeType.equals(MIME_VIDEO_MP4)) {
            sharerTitle = "Share Video";
            // The caption is the message followed by a space and the app URL resource; concat
            // skips the URL and its space only if the lookup returns null.
            shareIntent.putExtra(Intent.EXTRA_TEXT, concat(ResourcesUtils.getString(R.string.video_made_by_instaweather),
                    ResourcesUtils.getString(R.string.get_app_url)));
        } else {
            sharerTitle = "Share Image";
            shareIntent.putExtra(Intent.EXTRA_TEXT, concat(ResourcesUtils.getString(R.string.photo_made_by_instaweather),
                    ResourcesUtils.getString(R.string.get_app_url)));
        }

        // The file travels as EXTRA_STREAM; the receiving app reads it through this Uri, so it
        // must stay readable until that app has finished with it.
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

        // Wrapping the send intent in a chooser means the resolve check below tests the chooser
        // activity itself, not the apps listed in it, so a true result does not prove any app
        // accepts the type.
        final Intent sharer = Intent.createChooser(shareIntent, sharerTitle);
        if (canResolveActivity(context, sharer)) {
            // Started only after the resolve check, so a context whose package manager finds no
            // chooser never reaches startActivity.
            context.startActivity(sharer);
            canShare = true;
        } else {
            canShare = false;
        }
        // True means an activity was launched, not that the user finished sharing.
        return canShare;
    }

    /**
     * Same steps as the three-argument shareTo, but locationText is appended after the URL. For
     * message M, URL U and location L the caption is "M U L"; a null locationText leaves "M U".
     */
    public static boolean shareTo(final Context context, final Uri fileUri,
                                  final String mimeType, final String locationText) {
        final boolean canShare;

        final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType(mimeType);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "InstaPlace");

        final String sharerTitle;
        if (mimeType.equals(MIME_VIDEO_MP4)) {
            sharerTitle = "Share Video";
            // The three-part concat adds each of URL and location with its own leading space,
            // skipping each one that is null.
            shareIntent.putExtra(Intent.EXTRA_TEXT, concat(ResourcesUtils.getString(R.string.video_made_by_instaweather),
                    ResourcesUtils.getString(R.string.get_app_url), locationText));
        } else {
            sharerTitle = "Share Image";
            shareIntent.putExtra(Intent.EXTRA_TEXT, concat(ResourcesUtils.getString(R.string.photo_made_by_instaweather),
                    ResourcesUtils.getString(R.string.get_app_url), locationText));
        }

        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

        // As in the other shareTo, the chooser is checked for resolvability, not the target apps.
        final Intent sharer = Intent.createChooser(shareIntent, sharerTitle);
        if (canResolveActivity(context, sharer)) {
            context.startActivity(sharer);
            canShare = true;
        } else {
            canShare = false;
        }
        return canShare;
    }

    /**
     * Launches the package-targeted intent from getShareToFacebook; the boolean just mirrors
     * whether that builder returned an intent or null, and nothing is started on null.
     */
    public static boolean shareToFacebook(final Context context, final Uri fileUri,
                                          final String mimeType) {
        final Intent shareFacebookIntent = getShareToFacebook(context, fileUri, mimeType);
        final boolean canShare;
        // Null here means no activity in the Facebook package accepts this send, covering an app
        // that is absent or that rejects the type.
        if(shareFacebookIntent != null) {
            context.startActivity(shareFacebookIntent);
            canShare = true;
        } else {
            canShare = false;
        }

        return canShare;
    }

    /**
     * Same wrapper over the private four-argument builder, which puts locationText into the
     * caption.
     */
    public static boolean shareToFacebook(final Context context, final Uri fileUri,
                                          final String mimeType, final String locationText) {
        final Intent shareFacebookIntent = getShareToFacebook(context, fileUri, mimeType, locationText);
        final boolean canShare;
        if(shareFacebookIntent != null) {
            context.startActivity(shareFacebookIntent);
            canShare = true;
        } else {
            canShare = false;
        }

        return canShare;
    }

    /**
     * Wrapper over getShareToInstagram; true only when that builder found a resolvable intent and
     * it was started.
     */
    public static boolean shareToInstagram(final Context context, final Uri fileUri,
                                           final String mimeType) {
        final Intent shareInstagramIntent = getShareToInstagram(context, fileUri, mimeType);
        final boolean canShare;
        if(shareInstagramIntent != null) {
            context.startActivity(shareInstagramIntent);
            canShare = true;
        } else {
            canShare = false;
        }

        return canShare;
    }

    /**
     * Location variant of the wrapper above; locationText reaches the caption through the
     * four-argument builder.
     */
    public static boolean shareToInstagram(final Context context, final Uri fileUri,
                                           final String mimeType, final String locationText) {
        final Intent shareInstagramIntent = getShareToInstagram(context, fileUri, mimeType, locationText);
        final boolean canShare;
        if(shareInstagramIntent != null) {
            context.startActivity(shareInstagramIntent);
            canShare = true;
        } else {
            canShare = false;
        }

        return canShare;
    }

    /**
     * Wrapper over getShareToEmail, which itself chooses between two mail packages before the
     * resolve check.
     */
    public static boolean shareToEmail(final Context context, final Uri fileUri,
                                      final String mimeType) {
        // The local name says SMS, but the intent comes from getShareToEmail and targets a mail
        // package.
        final Intent shareSMSIntent = getShareToEmail(context, fileUri, mimeType);
        final boolean canShare;
        if(shareSMSIntent != null) {
            context.startActivity(shareSMSIntent);
            canShare = true;
        } else {
            canShare = false;
        }

        return canShare;
    }

    /**
     * Wrapper over getShareToMMS; returns false when neither the MMS package nor its fallback can
     * take the intent.
     */
    public static boolean shareToMMS(final Context context, final Uri fileUri,
                                     final String mimeType) {
        final Intent shareMMSIntent = getShareToMMS(context, fileUri, mimeType);
        final boolean canShare;
        if(shareMMSIntent != null) {
            context.startActivity(shareMMSIntent);
            canShare = true;
        } else {
            canShare = false;
        }

        return canShare;
    }

    /**
     * Wrapper over the three-argument getShareToGooglePlus, starting the intent only when it
     * resolves.
     */
    public static boolean shareToGooglePlus(final Context context, final Uri fileUri,
                                            final String mimeType) {
        final Intent shareGooglePlusIntent = getShareToGooglePlus(context, fileUri, mimeType);
        final boolean canShare;
        if(shareGooglePlusIntent != null) {
            context.startActivity(shareGooglePlusIntent);
            canShare = true;
        } else {
            canShare = false;
        }

        return canShare;
    }

    /**
     * Location variant; the four-argument builder appends locationText to the caption.
     */
    public static boolean shareToGooglePlus(final Context context, final Uri fileUri,
                                            final String mimeType, final String locationText) {
        final Intent shareGooglePlusIntent = getShareToGooglePlus(context, fileUri, mimeType, locationText);
        final boolean canShare;
        if(shareGooglePlusIntent != null) {
            context.startActivity(shareGooglePlusIntent);
            canShare = true;
        } else {
            canShare = false;
        }

        return canShare;
    }

    /**
     * Wrapper over getShareToSnapchat; nothing is launched when it returns null.
     */
    public static boolean shareToSnapchat(final Context context, final Uri fileUri,
                                          final String mimeType) {
        final Intent shareSnapchatIntent = getShareToSnapchat(context, fileUri, mimeType);
        final boolean canShare;
        if(shareSnapchatIntent != null) {
            context.startActivity(shareSnapchatIntent);
            canShare = true;
        } else {
            canShare = false;
        }

        return canShare;
    }

    /**
     * Wrapper over getShareToWhatsApp, whose caption carries the app URL as well as the message.
     */
    public static boolean shareToWhatsApp(final Context context, final Uri fileUri,
                                          final String mimeType) {
        final Intent shareWhatsAppIntent = getShareToWhatsApp(context, fileUri, mimeType);
        final boolean canShare;
        if(shareWhatsAppIntent != null) {
            context.startActivity(shareWhatsAppIntent);
            canShare = true;
        } else {
            canShare = false;
        }

        return canShare;
    }

    /**
     * Wrapper over the three-argument getShareToTwitter, whose caption is the message alone.
     */
    public static boolean shareToTwitter(final Context context, final Uri fileUri,
                                         final String mimeType) {
        final Intent shareTwitterIntent = getShareToTwitter(context, fileUri, mimeType);
        final boolean canShare;
        if(shareTwitterIntent != null) {
            context.startActivity(shareTwitterIntent);
            canShare = true;
        } else {
            canShare = false;
        }

        return canShare;
    }

    /**
     * Location variant; the caption becomes the message plus a space and locationText.
     */
    public static boolean shareToTwitter(final Context context, final Uri fileUri,
                                         final String mimeType, final String locationText) {
        final Intent shareTwitterIntent = getShareToTwitter(context, fileUri, mimeType, locationText);
        final boolean canShare;
        if(shareTwitterIntent != null) {
            context.startActivity(shareTwitterIntent);
            canShare = true;
        } else {
            canShare = false;
        }

        return canShare;
    }

    /**
     * Wrapper over getShareToFlickr; the local name is unrelated to the target.
     */
    public static boolean shareToFlickr(final Context context, final Uri fileUri,
                                        final String mimeType) {
        final Intent shareFlickrSinaIntent = getShareToFlickr(context, fileUri, mimeType);
        final boolean canShare;
        if(shareFlickrSinaIntent != null) {
            context.startActivity(shareFlickrSinaIntent);
            canShare = true;
        } else {
            canShare = false;
        }

        return canShare;
    }

    /**
     * Wrapper over getShareToWeiboSina, starting the intent only when the builder returned one.
     */
    public static boolean shareToWeiboSina(final Context context, final Uri fileUri,
                                           final String mimeType) {
        final Intent shareWeiboSinaIntent = getShareToWeiboSina(context, fileUri, mimeType);
        final boolean canShare;
        if(shareWeiboSinaIntent != null) {
            context.startActivity(shareWeiboSinaIntent);
            canShare = true;
        } else {
            canShare = false;
        }

        return canShare;
    }

    /**
     * Wrapper over getShareToWeiboTC, with the same null-means-false rule as the others.
     */
    public static boolean shareToWeiboTC(final Context context, final Uri fileUri,
                                         final String mimeType) {
        final Intent shareWeiboTCIntent = getShareToWeiboTC(context, fileUri, mimeType);
        final boolean canShare;
        if(shareWeiboTCIntent != null) {
            context.startActivity(shareWeiboTCIntent);
            canShare = true;
        } else {
            canShare = false;
        }

        return canShare;
    }

    /**
     * Takes no MIME type because the builder always sends the file as MIME_VIDEO_MP4.
     */
    public static boolean shareToYouTube(final Context context, final Uri fileUri) {
        final Intent shareYouTubeIntent = getShareToYouTube(context, fileUri);
        final boolean canShare;
        if(shareYouTubeIntent != null) {
            context.startActivity(shareYouTubeIntent);
            canShare = true;
        } else {
            canShare = false;
        }

        return canShare;
    }

    /**
     * Location variant of the video-only wrapper; locationText is appended to the video caption.
     */
    public static boolean shareToYouTube(final Context context, final Uri fileUri,
                                         final String locationText) {
        final Intent shareYouTubeIntent = getShareToYouTube(context, fileUri, locationText);
        final boolean canShare;
        if(shareYouTubeIntent != null) {
            context.startActivity(shareYouTubeIntent);
            canShare = true;
        } else {
            canShare = false;
        }

        return canShare;
    }

    /**
     * Wrapper over getShareToFoursquare, which adds the app URL to the caption.
     */
    public static boolean shareToFoursquare(final Context context, final Uri fileUri,
                                            final String mimeType) {
        final Intent shareFoursquareIntent = getShareToFoursquare(context, fileUri, mimeType);
        final boolean canShare;
        if(shareFoursquareIntent != null) {
            context.startActivity(shareFoursquareIntent);
            canShare = true;
        } else {
            canShare = false;
        }

        return canShare;
    }

///////////////////////////////////////////////////////////////////////////////////////////////////////
/// Sharing methods with packages ///
///////////////////////////////////////////////////////////////////////////////////////////////////////

    public static Intent getShareToFacebook(final Context context, final Uri fileUri, final String mimeType) {
        // Public builder that callers can use to obtain the intent without starting it; returns
        // null when no activity in the target package handles ACTION_SEND for mimeType.
        final Intent shareFacebookIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareFacebookIntent.setType(mimeType);
        shareFacebookIntent.putExtra(Intent.EXTRA_SUBJECT, "InstaPlace");
        // Exact match on "video/mp4" picks the video caption; every other type, images included,
        // gets the photo caption.
        if (mimeType.equals(MIME_VIDEO_MP4)) {
            // No URL is appended here, unlike the chooser path, so this caption is the bare
            // resource text.
            shareFacebookIntent.putExtra(Intent.EXTRA_TEXT, ResourcesUtils.getString(R.string.video_made_by_instaplace));
        } else {
            shareFacebookIntent.putExtra(Intent.EXTRA_TEXT, ResourcesUtils.getString(R.string.photo_made_by_instaplace));
        }
        shareFacebookIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        // setPackage limits resolution to this single package, so the resolve check below fails if
        // that app is absent, even when other apps could take the file.
        shareFacebookIntent.setPackage(PACKAGE_FACEBOOK_APP);

        // Returning null instead of an unresolvable intent is the contract every shareTo wrapper
        // relies on before calling startActivity.
        if (canResolveActivity(context, shareFacebookIntent)) {
            return shareFacebookIntent;
        } else {
            return null;
        }
    }

    /**
     * Private, so only the four-argument shareToFacebook reaches it. It uses a different subject
     * literal and a different caption resource pair from the three-argument builder, and appends
     * locationText with a space unless it is null.
     */
    private static Intent getShareToFacebook(final Context context, final Uri fileUri, final String mimeType,
                                             final String locationText) {
        final Intent shareFacebookIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareFacebookIntent.setType(mimeType);
        shareFacebookIntent.putExtra(Intent.EXTRA_SUBJECT, "InstaWeather");
        if (mimeType.equals(MIME_VIDEO_MP4)) {
            shareFacebookIntent.putExtra(Intent.EXTRA_TEXT, concat(ResourcesUtils.getString(R.string.video_made_by_instaweather),
                    locationText));
        } else {
            shareFacebookIntent.putExtra(Intent.EXTRA_TEXT, concat(ResourcesUtils.getString(R.string.photo_made_by_instaweather),
                    locationText));
        }
        shareFacebookIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        shareFacebookIntent.setPackage(PACKAGE_FACEBOOK_APP);

        if(canResolveActivity(context, shareFacebookIntent)) {
            return shareFacebookIntent;
        } else {
            return null;
        }
    }

    public static Intent getShareToInstagram(final Context context, final Uri fileUri, final String mimeType) {
        // Same pattern as the Facebook builder, aimed at PACKAGE_INSTAGRAM_APP.
        final Intent shareInstagramIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareInstagramIntent.setType(mimeType);
        // EXTRA_EMAIL is set to an empty string here, as a plain String extra rather than an
        // address array.
        shareInstagramIntent.putExtra(Intent.EXTRA_EMAIL, "");
        shareInstagramIntent.putExtra(Intent.EXTRA_SUBJECT, "InstaPlace");
        if (mimeType.equals(MIME_VIDEO_MP4)) {
            shareInstagramIntent.putExtra(Intent.EXTRA_TEXT, ResourcesUtils
                    .getString(R.string.video_made_by_instaplace));
        } else {
            shareInstagramIntent.putExtra(Intent.EXTRA_TEXT, ResourcesUtils
                    .getString(R.string.photo_made_by_instaplace));
        }
        // putExtra returns the same intent, so the chained setPackage and the next line both set
        // the same package; calling it twice has the same effect as calling it once.
        shareInstagramIntent.putExtra(Intent.EXTRA_STREAM, fileUri).setPackage(PACKAGE_INSTAGRAM_APP);
        shareInstagramIntent.setPackage(PACKAGE_INSTAGRAM_APP);

        // Resolution depends on the target app accepting the given type, so a type it does not
        // list yields null even when the app is installed.
        if(canResolveActivity(context, shareInstagramIntent)) {
            return shareInstagramIntent;
        } else {
            return null;
        }
    }

    /**
     * Location variant; the caption is the resource message followed by a space and locationText,
     * with no URL.
     */
    public static Intent getShareToInstagram(final Context context, final Uri fileUri, final String mimeType,
                                              final String locationText) {
        final Intent shareInstagramIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareInstagramIntent.setType(mimeType);
        shareInstagramIntent.putExtra(Intent.EXTRA_EMAIL, "");
        shareInstagramIntent.putExtra(Intent.EXTRA_SUBJECT, "InstaWeather");
        if (mimeType.equals(MIME_VIDEO_MP4)) {
            shareInstagramIntent.putExtra(Intent.EXTRA_TEXT, concat(ResourcesUtils.getString(R.string.video_made_by_instaweather),
                    locationText));
        } else {
            shareInstagramIntent.putExtra(Intent.EXTRA_TEXT, concat(ResourcesUtils.getString(R.string.photo_made_by_instaweather),
                    locationText));
        }
        shareInstagramIntent.putExtra(Intent.EXTRA_STREAM, fileUri).setPackage(PACKAGE_INSTAGRAM_APP);
        shareInstagramIntent.setPackage(PACKAGE_INSTAGRAM_APP);

        if(canResolveActivity(context, shareInstagramIntent)) {
            return shareInstagramIntent;
        } else {
            return null;
        }
    }

    /**
     * Builds the mail share: message plus app URL as text, the file as stream, and a package
     * chosen between two mail apps before the resolve check.
     */
    public static Intent getShareToEmail(final Context context, final Uri fileUri, final String mimeType) {
        final Intent shareSMSIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareSMSIntent.setType(mimeType);
        shareSMSIntent.putExtra(Intent.EXTRA_EMAIL, "");
        shareSMSIntent.putExtra(Intent.EXTRA_SUBJECT, "InstaPlace");
        // Video versus photo caption is chosen by exact equality with MIME_VIDEO_MP4, as in every
        // builder here.
        if (mimeType.equals(MIME_VIDEO_MP4)) {
            shareSMSIntent.putExtra(Intent.EXTRA_TEXT, concat(ResourcesUtils.getString(R.string.video_made_by_instaplace),
                    ResourcesUtils.getString(R.string.get_app_url)));
        } else {
            shareSMSIntent.putExtra(Intent.EXTRA_TEXT, concat(ResourcesUtils.getString(R.string.photo_made_by_instaplace),
                    ResourcesUtils.getString(R.string.get_app_url)));
        }
        shareSMSIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

        // The Gmail package is preferred when getPackageInfo finds it installed; this checks
        // presence only, so a disabled Gmail is still chosen and then probably fails the resolve
        // check, returning null without trying the other mail app.
        try {
            context.getPackageManager().getPackageInfo(PACKAGE_GOOGLE_GMAIL_APP, 0);
            shareSMSIntent.setPackage(PACKAGE_GOOGLE_GMAIL_APP);
        } catch (final PackageManager.NameNotFoundException e) {
            // Reached only when the Gmail package is not installed; the generic mail package is
            // then the sole candidate.
            shareSMSIntent.setPackage(PACKAGE_MAIL_APP);
        }

        // Null when the chosen mail package has no matching activity, even if another mail app is
        // installed, since setPackage excludes all others.
        if(canResolveActivity(context, shareSMSIntent)) {
            return shareSMSIntent;
        } else {
            return null;
        }
    }

    /**
     * Builds an MMS share with no subject; the caption goes under a custom extra key instead of
     * EXTRA_TEXT.
     */
    public static Intent getShareToMMS(final Context context, final Uri fileUri, final String mimeType) {
        final Intent shareMMSIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareMMSIntent.setType(mimeType);
        shareMMSIntent.putExtra(Intent.EXTRA_EMAIL, "");
        if (mimeType.equals(MIME_VIDEO_MP4)) {
            // The caption is stored under the "sms_body" key, so receivers that read only
            // EXTRA_TEXT will not see it; the text is message, space, app URL.
            shareMMSIntent.putExtra("sms_body", concat(ResourcesUtils.getString(R.string.video_made_by_instaplace),
                    ResourcesUtils.getString(R.string.get_app_url)));
        } else {
            shareMMSIntent.putExtra("sms_body", concat(ResourcesUtils.getString(R.string.photo_made_by_instaplace),
                    ResourcesUtils.getString(R.string.get_app_url)));
        }
        shareMMSIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

        // Presence of the MMS package decides the target; when getPackageInfo throws, the talk
        // package is used instead, and the resolve check then decides whether any intent is
        // returned.
        try {
            context.getPackageManager().getPackageInfo(PACKAGE_MMS_APP, 0);
            shareMMSIntent.setPackage(PACKAGE_MMS_APP);
        } catch (final PackageManager.NameNotFoundException e) {
            shareMMSIntent.setPackage(PACKAGE_GOOGLE_TALK_APP);
        }

        if(canResolveActivity(context, shareMMSIntent)) {
            return shareMMSIntent;
        } else {
            return null;
        }
    }

    /**
     * Builds a package-targeted share with no subject extra, only the bare message as text.
     */
    public static Intent getShareToGooglePlus(final Context context, final Uri fileUri, final String mimeType) {
        final Intent shareGoogleplusIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareGoogleplusIntent.setType(mimeType);
        shareGoogleplusIntent.putExtra(Intent.EXTRA_EMAIL, "");
        if (mimeType.equals(MIME_VIDEO_MP4)) {
            shareGoogleplusIntent.putExtra(Intent.EXTRA_TEXT, ResourcesUtils.getString(R.string.video_made_by_instaplace));
        } else {
            shareGoogleplusIntent.putExtra(Intent.EXTRA_TEXT, ResourcesUtils.getString(R.string.photo_made_by_instaplace));
        }
        // As in the Instagram builder, the chained setPackage and the next line set the same
        // package twice.
        shareGoogleplusIntent.putExtra(Intent.EXTRA_STREAM, fileUri).setPackage(PACKAGE_GOOGLE_PLUS_APP);
        shareGoogleplusIntent.setPackage(PACKAGE_GOOGLE_PLUS_APP);

        if(canResolveActivity(context, shareGoogleplusIntent)) {
            return shareGoogleplusIntent;
        } else {
            return null;
        }
    }


    /**
     * Location variant; its caption resource pair differs from the three-argument builder, and
     * locationText is appended after a space unless null.
     */
    public static Intent getShareToGooglePlus(final Context context, final Uri fileUri, final String mimeType,
                                              final String locationText) {
        final Intent shareGoogleplusIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareGoogleplusIntent.setType(mimeType);
        shareGoogleplusIntent.putExtra(Intent.EXTRA_EMAIL, "");
        if (mimeType.equals(MIME_VIDEO_MP4)) {
            shareGoogleplusIntent.putExtra(Intent.EXTRA_TEXT,
                    concat(ResourcesUtils.getString(R.string.video_made_by_instaweather), locationText));
        } else {
            shareGoogleplusIntent.putExtra(Intent.EXTRA_TEXT,
                    concat(ResourcesUtils.getString(R.string.photo_made_by_instaweather), locationText));
        }
        shareGoogleplusIntent.putExtra(Intent.EXTRA_STREAM, fileUri).setPackage(PACKAGE_GOOGLE_PLUS_APP);
        shareGoogleplusIntent.setPackage(PACKAGE_GOOGLE_PLUS_APP);

        if (canResolveActivity(context, shareGoogleplusIntent)) {
            return shareGoogleplusIntent;
        } else {
            return null;
        }
    }

    /**
     * Package-targeted share whose caption carries the message and the app URL, for example
     * message M and URL U give "M U".
     */
    public static Intent getShareToFoursquare(final Context context, final Uri fileUri, final String mimeType) {
        final Intent shareFoursquareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareFoursquareIntent.setType(mimeType);
        shareFoursquareIntent.putExtra(Intent.EXTRA_SUBJECT, "InstaPlace");
        if (mimeType.equals(MIME_VIDEO_MP4)) {
            shareFoursquareIntent.putExtra(Intent.EXTRA_TEXT, concat(ResourcesUtils.getString(R.string.video_made_by_instaplace),
                    ResourcesUtils.getString(R.string.get_app_url)));
        } else {
            shareFoursquareIntent.putExtra(Intent.EXTRA_TEXT, concat(ResourcesUtils.getString(R.string.photo_made_by_instaplace),
                    ResourcesUtils.getString(R.string.get_app_url)));
        }
        shareFoursquareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        shareFoursquareIntent.setPackage(PACKAGE_FOURSQUARE_APP);

        if (canResolveActivity(context, shareFoursquareIntent)) {
            return shareFoursquareIntent;
        } else {
            return null;
        }
    }

    /**
     * Same structure as the Foursquare builder, aimed at PACKAGE_WHATSAPP_APP, with message plus
     * URL as text.
     */
    public static Intent getShareToWhatsApp(final Context context, final Uri fileUri, final String mimeType) {
        final Intent shareWhatsappIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareWhatsappIntent.setType(mimeType);
        shareWhatsappIntent.putExtra(Intent.EXTRA_SUBJECT, "InstaPlace");
        if (mimeType.equals(MIME_VIDEO_MP4)) {
            shareWhatsappIntent.putExtra(Intent.EXTRA_TEXT, concat(ResourcesUtils.getString(R.string.video_made_by_instaplace),
                    ResourcesUtils.getString(R.string.get_app_url)));
        } else {
            shareWhatsappIntent.putExtra(Intent.EXTRA_TEXT, concat(ResourcesUtils.getString(R.string.photo_made_by_instaplace),
                    ResourcesUtils.getString(R.string.get_app_url)));
        }
        shareWhatsappIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        shareWhatsappIntent.setPackage(PACKAGE_WHATSAPP_APP);

        if (canResolveActivity(context, shareWhatsappIntent)) {
            return shareWhatsappIntent;
        } else {
            return null;
        }
    }

    /**
     * Uses a different subject literal and caption resource pair from most builders, and no URL.
     */
    public static Intent getShareToSnapchat(final Context context, final Uri fileUri, final String mimeType) {
        final Intent shareSnapchatIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareSnapchatIntent.setType(mimeType);
        shareSnapchatIntent.putExtra(Intent.EXTRA_SUBJECT, "InstaWeather");
        if (mimeType.equals(MIME_VIDEO_MP4)) {
            shareSnapchatIntent.putExtra(Intent.EXTRA_TEXT, ResourcesUtils.getString(R.string.video_made_by_instaweather));
        } else {
            shareSnapchatIntent.putExtra(Intent.EXTRA_TEXT, ResourcesUtils.getString(R.string.photo_made_by_instaweather));
        }
        shareSnapchatIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        // Pinning the package means null is returned whenever that app is not installed or does
        // not accept this type.
        shareSnapchatIntent.setPackage(PACKAGE_SNAPCHAT_APP);

        if(canResolveActivity(context, shareSnapchatIntent)) {
            return shareSnapchatIntent;
        } else {
            return null;
        }

    }

    /**
     * Caption is the message alone; use the four-argument builder to add location text.
     */
    public static Intent getShareToTwitter(final Context context, final Uri fileUri, final String mimeType) {
        final Intent shareTwitterIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareTwitterIntent.setType(mimeType);
        shareTwitterIntent.putExtra(Intent.EXTRA_SUBJECT, "InstaPlace");
        if (mimeType.equals(MIME_VIDEO_MP4)) {
            shareTwitterIntent.putExtra(Intent.EXTRA_TEXT, ResourcesUtils.getString(R.string.video_made_by_instaplace));
        } else {
            shareTwitterIntent.putExtra(Intent.EXTRA_TEXT, ResourcesUtils.getString(R.string.photo_made_by_instaplace));
        }
        shareTwitterIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        shareTwitterIntent.setPackage(PACKAGE_TWITTER_APP);

        if(canResolveActivity(context, shareTwitterIntent)) {
            return shareTwitterIntent;
        } else {
            return null;
        }
    }

    /**
     * Same subject and caption resources as the three-argument builder, with locationText appended
     * after a space; a null locationText gives the same caption as that builder.
     */
    public static Intent getShareToTwitter(final Context context, final Uri fileUri, final String mimeType,
                                           final String locationText) {
        final Intent shareTwitterIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareTwitterIntent.setType(mimeType);
        shareTwitterIntent.putExtra(Intent.EXTRA_SUBJECT, "InstaPlace");
        if (mimeType.equals(MIME_VIDEO_MP4)) {
            shareTwitterIntent.putExtra(Intent.EXTRA_TEXT, concat(ResourcesUtils.getString(R.string.video_made_by_instaplace),
                    locationText));
        } else {
            shareTwitterIntent.putExtra(Intent.EXTRA_TEXT, concat(ResourcesUtils.getString(R.string.photo_made_by_instaplace),
                    locationText));
        }
        shareTwitterIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        shareTwitterIntent.setPackage(PACKAGE_TWITTER_APP);

        if (canResolveActivity(context, shareTwitterIntent)) {
            return shareTwitterIntent;
        } else {
            return null;
        }
    }

    /**
     * Uses a different subject literal and caption resource pair from most builders, plus the app
     * URL joined by a space.
     */
    public static Intent getShareToFlickr(final Context context, final Uri fileUri, final String mimeType) {
        final Intent shareFlickrIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareFlickrIntent.setType(mimeType);
        shareFlickrIntent.putExtra(Intent.EXTRA_SUBJECT, "InstaWeather");
        if (mimeType.equals(MIME_VIDEO_MP4)) {
            shareFlickrIntent.putExtra(Intent.EXTRA_TEXT, concat(ResourcesUtils.getString(R.string.video_made_by_instaweather),
                    ResourcesUtils.getString(R.string.get_app_url)));
        } else {
            shareFlickrIntent.putExtra(Intent.EXTRA_TEXT, concat(ResourcesUtils.getString(R.string.photo_made_by_instaweather),
                    ResourcesUtils.getString(R.string.get_app_url)));
        }
        shareFlickrIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        shareFlickrIntent.setPackage(PACKAGE_FLICKR_APP);

        if(canResolveActivity(context, shareFlickrIntent)) {
            return shareFlickrIntent;
        } else {
            return null;
        }
    }


    /**
     * Package-targeted share with the message alone as text and no URL.
     */
    public static Intent getShareToWeiboSina(final Context context, final Uri fileUri, final String mimeType) {
        final Intent shareWeiboSinaIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareWeiboSinaIntent.setType(mimeType);
        shareWeiboSinaIntent.putExtra(Intent.EXTRA_SUBJECT, "InstaPlace");
        if (mimeType.equals(MIME_VIDEO_MP4)) {
            shareWeiboSinaIntent.putExtra(Intent.EXTRA_TEXT, ResourcesUtils.getString(R.string.video_made_by_instaplace));
        } else {
            shareWeiboSinaIntent.putExtra(Intent.EXTRA_TEXT, ResourcesUtils.getString(R.string.photo_made_by_instaplace));
        }
        shareWeiboSinaIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        shareWeiboSinaIntent.setPackage(PACKAGE_WEIBO_SINA_APP);

        if(canResolveActivity(context, shareWeiboSinaIntent)) {
            return shareWeiboSinaIntent;
        } else {
            return null;
        }
    }


    /**
     * Same as getShareToWeiboSina except for the target package.
     */
    public static Intent getShareToWeiboTC(final Context context, final Uri fileUri, final String mimeType) {
        final Intent shareWeiboTCIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareWeiboTCIntent.setType(mimeType);
        shareWeiboTCIntent.putExtra(Intent.EXTRA_SUBJECT, "InstaPlace");
        if (mimeType.equals(MIME_VIDEO_MP4)) {
            shareWeiboTCIntent.putExtra(Intent.EXTRA_TEXT, ResourcesUtils.getString(R.string.video_made_by_instaplace));
        } else {
            shareWeiboTCIntent.putExtra(Intent.EXTRA_TEXT, ResourcesUtils.getString(R.string.photo_made_by_instaplace));
        }
        shareWeiboTCIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        shareWeiboTCIntent.setPackage(PACKAGE_WEIBO_TC_APP);

        if(canResolveActivity(context, shareWeiboTCIntent)) {
            return shareWeiboTCIntent;
        } else {
            return null;
        }
    }


    /**
     * Video-only builder: the type is always MIME_VIDEO_MP4, so passing an image Uri still
     * advertises it as video to the receiver.
     */
    public static Intent getShareToYouTube(final Context context, final Uri fileUri) {
        final Intent shareYouTubeIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareYouTubeIntent.setType(MIME_VIDEO_MP4);
        shareYouTubeIntent.putExtra(Intent.EXTRA_SUBJECT, "InstaPlace");
        // Only the video caption is used, since there is no type branch here.
        shareYouTubeIntent.putExtra(Intent.EXTRA_TEXT, ResourcesUtils.getString(R.string.video_made_by_instaplace));
        shareYouTubeIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        shareYouTubeIntent.setPackage(PACKAGE_YOU_TUBE_APP);

        if(canResolveActivity(context, shareYouTubeIntent)) {
            return shareYouTubeIntent;
        } else {
            return null;
        }
    }

    /**
     * Location variant; it uses a different subject literal and caption resource from the
     * two-argument builder, and adds locationText after a space unless null.
     */
    public static Intent getShareToYouTube(final Context context, final Uri fileUri,
                                           final String locationText) {
        final Intent shareYouTubeIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareYouTubeIntent.setType(MIME_VIDEO_MP4);
        shareYouTubeIntent.putExtra(Intent.EXTRA_SUBJECT, "InstaWeather");
        shareYouTubeIntent.putExtra(Intent.EXTRA_TEXT, concat(ResourcesUtils.getString(R.string.video_made_by_instaweather),
                locationText));
        shareYouTubeIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        shareYouTubeIntent.setPackage(PACKAGE_YOU_TUBE_APP);

        // As with every builder, null means no activity in the target package resolves this
        // intent.
        if (canResolveActivity(context, shareYouTubeIntent)) {
            return shareYouTubeIntent;
        } else {
            return null;
        }
    }

    /**
     * Returns {@code true} if the Intent will resolve to a valid Activity.
     */
    public static boolean canResolveActivity(final Context context, final Intent intent) {
        // The null check short-circuits, so a null intent returns false without touching the
        // package manager; otherwise resolveActivity returns null when nothing matches, including
        // a package pinned by setPackage that has no fitting activity.
        return intent != null && intent.resolveActivity(context.getPackageManager()) != null;
    }

///////////////////////////////////////////////////////////////////////////////////////
    /// Misc ///
///////////////////////////////////////////////////////////////////////////////////////

    private static String concat(String message, String url) {
        // Joins message and url with one space; concat("A", "B") gives "A B" and concat("A", null)
        // gives "A". A null message is appended by StringBuilder as the text "null".
        StringBuilder builder = new StringBuilder();
        builder.append(message);
        // Only null suppresses the separator; an empty url still adds a trailing space, so
        // concat("A", "") gives "A ".
        if (url != null) {
            builder.append(" ");
            builder.append(url);
        }
        return builder.toString();
    }

    /**
     * Adds url and locationText in that order, each with its own leading space and each skipped
     * only when null. concat("A", "B", "C") gives "A B C", and concat("A", null, "C") gives "A C".
     */
    private static String concat(String message, String url, String locationText) {
        StringBuilder builder = new StringBuilder();
        builder.append(message);
        if (url != null) {
            builder.append(" ");
            builder.append(url);
        }
        // Checked on its own, so a null url does not stop the location from being added, and a
        // null location leaves the "message url" form untouched.
        if (locationText != null) {
            builder.append(" ");
            builder.append(locationText);
        }
        return builder.toString();
    }

}
