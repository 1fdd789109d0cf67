/*
 * Shares a video Uri to one chosen target and builds the hashtag text that goes with it. The
 * constructor fixes the fragment, the target action and the Uri. hashtags() composes tags from
 * settings, location and the current date and copies them to the clipboard. Then, either directly
 * or after a toast or reminder dialog, it calls DoExecute. DoExecute hands the tags to share(),
 * which dispatches on the action to a ShareUtils helper, logs analytics on success and shows a
 * toast on failure, and may then add the video to the gallery.
 */
package mobi.cylerix.instaplace.share;

import air.byss.mobi.instaplacefree.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import java.util.Calendar;

import mobi.cylerix.instaplace.fragments.MainFragment;
import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.utils.AnalyticsUtils;
import mobi.cylerix.instaplace.utils.HashTagsUtils;
import mobi.cylerix.instaplace.utils.PhotoUtils;
import mobi.cylerix.instaplace.utils.ResourcesUtils;
import mobi.cylerix.instaplace.utils.ShareUtils;

/**
 * Akcja kiedy użytkownik zechce udostępnić filmik.
 */

public class ShareVideoAction {

    /**
     * Passed to every ShareUtils helper except the YouTube one, which takes the tag instead.
     */
    private static final String MIME = "video/mp4";

    private mobi.cylerix.instaplace.fragments.MainFragment mFragment;
    private Uri mShareVideoUri;
    /**
     * Chooses the branch in share() and also decides the Weibo tag format and the paste reminder
     * in hashtags().
     */
    private Constants.shareAction mShareAction;

    public ShareVideoAction(mobi.cylerix.instaplace.fragments.MainFragment fragment, Constants.shareAction action, Uri shareVideoUri) {
        mFragment = fragment;
        mShareAction = action;
        mShareVideoUri = shareVideoUri;
    }

    /**
     * Returns null when no fragment was given, so callers get null rather than an exception.
     */
    private FragmentActivity getActivity() {
        return mFragment == null ? null : mFragment.getActivity();
    }

    /**
     * Uses the application context, so toasts and the clipboard do not hold on to the activity;
     * null when there is no activity.
     */
    private Context getContext() {
        FragmentActivity activity = getActivity();

        return activity == null ? null : activity.getApplicationContext();
    }

    /**
     * Shares first, then optionally adds the video to the gallery, either when the global setting
     * allows it or when the fragment's own flag is set.
     */
    final void DoExecute(String tag)
    {
        share(mShareVideoUri, tag);

        if (Settings.canSaveSharePhoto() || mFragment.saveGallery)
            PhotoUtils.addToGallery(getContext(), mShareVideoUri);
    }

    /**
     * result stays false unless a helper reports success; the GALLERY case returns early, so it
     * never reaches the failure toast below.
     */
    private void share(Uri shareVideoUri, String tag) {
        boolean result = false;

        switch (mShareAction) {
            case GALLERY:
                // Logs the skin name of the current skin and whether the picture came from the
                // camera or the gallery; every successful branch below logs the same pair.
                AnalyticsUtils.sendStatistic("ShareVideo", "GalleryListActivity", mFragment.mSkinsManager.getActualSkin().getSkinName());
                AnalyticsUtils.sendStatistic("ShareFrom", mFragment.isPhotoFromCamera() ? "Camera" : "Gallery", "");
                Toast.makeText(getContext(), ResourcesUtils.getString(R.string.video_saved_successfully), Toast.LENGTH_SHORT).show();
                // Returning here skips the "not supported" toast; any copy to the gallery happens
                // afterwards in DoExecute.
                return;
            case FACEBOOK:
                // Facebook, Instagram, Google Plus, Twitter and YouTube receive the tag; the other
                // targets get only the Uri and MIME type.
                result = ShareUtils.shareToFacebook(getActivity(), shareVideoUri, MIME, tag);
                if (result) {
                    AnalyticsUtils.sendStatistic("ShareVideo", "Facebook", mFragment.mSkinsManager.getActualSkin().getSkinName());
                    AnalyticsUtils.sendStatistic("ShareFrom", mFragment.isPhotoFromCamera() ? "Camera" : "Gallery", "");
                }
                break;
            case INSTAGRAM:
                result = ShareUtils.shareToInstagram(getActivity(), shareVideoUri, MIME, tag);
                if (result) {
                    AnalyticsUtils.sendStatistic("ShareVideo", "Instagram", mFragment.mSkinsManager.getActualSkin().getSkinName());
                    AnalyticsUtils.sendStatistic("ShareFrom", mFragment.isPhotoFromCamera() ? "Camera" : "Gallery", "");
                }
                break;
            case WHATSAPP:
                result = ShareUtils.shareToWhatsApp(getActivity(), shareVideoUri, MIME);
                if (result) {
                    AnalyticsUtils.sendStatistic("ShareVideo", "WhatsApp", mFragment.mSkinsManager.getActualSkin().getSkinName());
                    AnalyticsUtils.sendStatistic("ShareFrom", mFragment.isPhotoFromCamera() ? "Camera" : "Gallery", "");
                }
                break;
            case GOOGLE_PLUS:
                result = ShareUtils.shareToGooglePlus(getActivity(), shareVideoUri, MIME, tag);
                if (result) {
                    AnalyticsUtils.sendStatistic("ShareVideo", "GOOGLE_PLUS", mFragment.mSkinsManager.getActualSkin().getSkinName());
                    AnalyticsUtils.sendStatistic("ShareFrom", mFragment.isPhotoFromCamera() ? "Camera" : "Gallery", "");
                }
                break;
            case FOURSQUARE:
                result = ShareUtils.shareToFoursquare(getActivity(), shareVideoUri, MIME);
                if (result) {
                    AnalyticsUtils.sendStatistic("ShareVideo", "Foursquare", mFragment.mSkinsManager.getActualSkin().getSkinName());
                    AnalyticsUtils.sendStatistic("ShareFrom", mFragment.isPhotoFromCamera() ? "Camera" : "Gallery", "");
                }
                break;
            case SNAPCHAT:
                result = ShareUtils.shareToSnapchat(getActivity(), shareVideoUri, MIME);
                if (result) {
                    AnalyticsUtils.sendStatistic("ShareVideo", "Snapchat", mFragment.mSkinsManager.getActualSkin().getSkinName());
                    AnalyticsUtils.sendStatistic("ShareFrom", mFragment.isPhotoFromCamera() ? "Camera" : "Gallery", "");
                }
                break;
            case TWITTER:
                result = ShareUtils.shareToTwitter(getActivity(), shareVideoUri, MIME, tag);
                if (result) {
                    AnalyticsUtils.sendStatistic("ShareVideo", "Twitter", mFragment.mSkinsManager.getActualSkin().getSkinName());
                    AnalyticsUtils.sendStatistic("ShareFrom", mFragment.isPhotoFromCamera() ? "Camera" : "Gallery", "");
                }
                break;
            case MAIL:
                result = ShareUtils.shareToEmail(getActivity(), shareVideoUri, MIME);
                if (result) {
                    AnalyticsUtils.sendStatistic("ShareVideo", "Gmail", mFragment.mSkinsManager.getActualSkin().getSkinName());
                    AnalyticsUtils.sendStatistic("ShareFrom", mFragment.isPhotoFromCamera() ? "Camera" : "Gallery", "");
                }
                break;
            case MMS:
                result = ShareUtils.shareToMMS(getActivity(), shareVideoUri, MIME);
                if (result) {
                    AnalyticsUtils.sendStatistic("ShareVideo", "MMS", mFragment.mSkinsManager.getActualSkin().getSkinName());
                    AnalyticsUtils.sendStatistic("ShareFrom", mFragment.isPhotoFromCamera() ? "Camera" : "Gallery", "");
                }
                break;
            case MAIN:
                result = ShareUtils.shareTo(getActivity(), shareVideoUri, MIME);
                if (result) {
                    AnalyticsUtils.sendStatistic("ShareVideo", "Android", mFragment.mSkinsManager.getActualSkin().getSkinName());
                    AnalyticsUtils.sendStatistic("ShareFrom", mFragment.isPhotoFromCamera() ? "Camera" : "Gallery", "");
                }
                break;
            case FLICKR:
                result = ShareUtils.shareToFlickr(getActivity(), shareVideoUri, MIME);
                if (result) {
                    AnalyticsUtils.sendStatistic("ShareVideo", "Flickr", mFragment.mSkinsManager.getActualSkin().getSkinName());
                    AnalyticsUtils.sendStatistic("ShareFrom", mFragment.isPhotoFromCamera() ? "Camera" : "Gallery", "");
                }
                break;
            case WEIBO_TC:
                result = ShareUtils.shareToWeiboTC(getActivity(), shareVideoUri, MIME);
                if (result) {
                    AnalyticsUtils.sendStatistic("ShareVideo", "Weibo TC", mFragment.mSkinsManager.getActualSkin().getSkinName());
                    AnalyticsUtils.sendStatistic("ShareFrom", mFragment.isPhotoFromCamera() ? "Camera" : "Gallery", "");
                }
                break;
            case WEIBO_SINA:
                result = ShareUtils.shareToWeiboSina(getActivity(), shareVideoUri, MIME);
                if (result) {
                    AnalyticsUtils.sendStatistic("ShareVideo", "Weibo Sina", mFragment.mSkinsManager.getActualSkin().getSkinName());
                    AnalyticsUtils.sendStatistic("ShareFrom", mFragment.isPhotoFromCamera() ? "Camera" : "Gallery", "");
                }
                break;
            case YOU_TUBE:
                result = ShareUtils.shareToYouTube(getActivity(), shareVideoUri, tag);
                if (result) {
                    AnalyticsUtils.sendStatistic("ShareVideo", "YouTube", mFragment.mSkinsManager.getActualSkin().getSkinName());
                    AnalyticsUtils.sendStatistic("ShareFrom", mFragment.isPhotoFromCamera() ? "Camera" : "Gallery", "");
                }
                break;
            // Unlisted actions leave result false and so end in the failure toast.
            default:
                break;
        }

        // Shown when the helper returned false or the action had no case, as a long toast.
        if (!result) {
            Toast.makeText(getContext(), ResourcesUtils.getString(R.string.video_sharing_not_supported), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the hashtag string, copies it to the clipboard and then reaches DoExecute by one of
     * three routes depending on the reminder settings.
     */
    public void hashtags(LocalizationModel localizationModel) {
        StringBuilder tagToCopy = new StringBuilder();
        String value;

        //basic
        if (Settings.hasHashtagModeBasic()) {
            // In basic mode only the basic tags are used; otherwise the advanced tags follow after
            // a space.
            tagToCopy.append(Settings.getHashtagBasic());
        } else {
            tagToCopy.append(Settings.getHashtagBasic()).append(" ").append(Settings.getHashtagAdvanced());
        }

        //city hashtag
        value = localizationModel.getCurrentCity();
        // Spaces are stripped and the name lowercased, so "New York" becomes "#newyork".
        value = value.replaceAll(" ", "");
        value = value.toLowerCase();
        tagToCopy.append(" #").append(value);

        //country hashtag
        value = localizationModel.getCountry();
        value = value.replaceAll(" ", "");
        value = value.toLowerCase();
        tagToCopy.append(" #").append(value);

        //day hastag
        Calendar calendar = Calendar.getInstance();
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // HOUR_OF_DAY runs from 0 to 23, so hours 20–23 and 0–4 give #night; for example 21:00 is
        // night and 05:00 is day.
        if ((hourOfDay >= 20 && hourOfDay <= 24) || (hourOfDay >= 0 && hourOfDay < 5)) {
            tagToCopy.append(" #night");
        } else {
            tagToCopy.append(" #day");
        }

        //season hashtag
        if (localizationModel.getLatitude() >= 21) {
            if (month < 3 || (month == 3 && day < 21)) {
                tagToCopy.append(" #winter");
            } else if (month < 6 || (month == 6 && day < 22)) {
                tagToCopy.append(" #spring");
            } else if (month < 9 || (month == 9 && day < 24)) {
                tagToCopy.append(" #summer");
            } else if (month < 12 || (month == 12 && day < 22)) {
                tagToCopy.append(" #autumn");
            } else {
                tagToCopy.append(" #winter");
            }
        } else if (localizationModel.getLatitude() <= -21) {
            // South of −21 the seasons are swapped; 15 March here gives #summer.
            if (month < 3 || (month == 3 && day < 21)) {
                tagToCopy.append(" #summer");
            } else if (month < 6 || (month == 6 && day < 22)) {
                tagToCopy.append(" #autumn");
            } else if (month < 9 || (month == 9 && day < 23)) {
                tagToCopy.append(" #winter");
            } else if (month < 12 || (month == 12 && day < 22)) {
                tagToCopy.append(" #spring");
            } else {
                tagToCopy.append(" #summer");
            }
        }

        if (localizationModel.hasCountryCode())
            tagToCopy.append(" #").append(localizationModel.getCountryCode().toLowerCase());

        value = tagToCopy.toString();
        // Joins each pair of spaces into one in a single left-to-right pass, so three spaces leave
        // two.
        value = value.replace("  ", " ");

        // For Weibo the tags are run together. For example " #day @x" becomes "##day#@x", then
        // "#day#@x", then "#day@x".
        if (mShareAction == Constants.shareAction.WEIBO_SINA || mShareAction == Constants.shareAction.WEIBO_TC) {
            value = value.replace(" ", "#");
            value = value.replace("##", "#");
            value = value.replace("#@", "@");
        }

        // finalTag keeps any leading space; only the clipboard copy is trimmed.
        final String finalTag = value + " #instaweathervideo";

        // Any clipboard failure is swallowed so that sharing still goes ahead.
        try {
            // From Honeycomb the content ClipboardManager with ClipData is used; older versions
            // fall back to the text ClipboardManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText("Hashtags", finalTag.trim()); // Creates a new text clip to put on the clipboard
                clipboard.setPrimaryClip(clip);
            } else {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(finalTag.trim());
            }
        } catch (Exception ex) {

        }

        // When hashtag dialogs are switched off but a reminder applies to this target, a toast
        // replaces the dialog and sharing starts at once.
        if (!Settings.canShowHashtags() && HashTagsUtils.canShowPasteHashtagsReminder(mShareAction)) {
            Toast.makeText(getContext(), getActivity().getString(R.string.hashtag_dialog_message, HashTagsUtils.getAppNameByShareAction(getActivity(), mShareAction)), Toast.LENGTH_LONG).show();
            DoExecute(finalTag);
        } else if (HashTagsUtils.canShowPasteHashtagsReminder(mShareAction)) {
            // Reached only when canShowHashtags() is true, and the positive, negative and cancel
            // paths each go on to share.
            new AlertDialog.Builder(getActivity(), R.style.CustomDialogThemeRate)
                    .setTitle(R.string.hashtag_dialog_title)
                    .setMessage(getActivity().getString(R.string.hashtag_dialog_message, HashTagsUtils.getAppNameByShareAction(getActivity(), mShareAction)))
                    .setPositiveButton(R.string.positive_button, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            DoExecute(finalTag);
                        }
                    })
                    .setNegativeButton(R.string.hashtag_dialog_dont_show, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Because this branch needs canShowHashtags() to be true, the
                            // inversion turns the dialog off for later shares.
                            Settings.setCanShowHashtags(!Settings.canShowHashtags());
                            DoExecute(finalTag);
                        }
                    })

                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            DoExecute(finalTag);
                        }
                    })
                    .show();
        } else {
            // Targets without a paste reminder are shared straight away.
            DoExecute(finalTag);
        }
    }
}
