/*
 * Builds the chooser's rows in onCreate: addTarget keeps each candidate whose check holds, the
 * list is sorted once, and an ArrayAdapter over that same list draws each row's icon and app name.
 * A tap reads the row's model from mTargets, raises its stored counter, and sends the photo
 * through share. share picks a route by tag. A true result records two statistics, a false one
 * shows a toast, and the activity then finishes in both cases.
 */
package mobi.cylerix.share_chooser;

import air.byss.mobi.instaplacefree.R;

import android.app.ListActivity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.SettingInteger;
import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.share.ShareComparator;
import mobi.cylerix.instaplace.share.ShareLogicModel;
import mobi.cylerix.instaplace.utils.AnalyticsUtils;
import mobi.cylerix.instaplace.utils.HashTagsUtils;
import mobi.cylerix.instaplace.utils.ShareUtils;

/**
 * The chooser that opens once a photo is saved (the intent's data and type): the apps on the device
 * that the photo can go to, the gallery and the device's own share sheet, the most used first. A
 * tap counts the use, shares the photo with the hashtags (extra "hashtag") and closes the chooser;
 * the statistics name the skin ("mSkinName") and whether the photo came from the camera
 * ("mPhotoFromCamera").
 */
public class ShareChooserActivity extends ListActivity {

    /**
     * Filled and sorted before the adapter is set. The adapter wraps this same list, so a list
     * position in onListItemClick indexes the row the user saw.
     */
    private final List<ShareLogicModel> mTargets = new ArrayList<ShareLogicModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.share_chooser_title);

        // Each target carries its Settings counter, so the sort and a later tap use the same
        // stored use count.
        addTarget(ShareUtils.hasFacebookApp(this), Constants.shareAction.FACEBOOK, R.drawable.share_facebook_icon, Settings.getShareCounterFacebook());
        addTarget(ShareUtils.hasTwitterApp(this), Constants.shareAction.TWITTER, R.drawable.share_twitter_icon, Settings.getShareCounterTwitter());
        addTarget(ShareUtils.hasInstagramApp(this), Constants.shareAction.INSTAGRAM, R.drawable.share_instagram_icon, Settings.getShareCounterInstagram());
        // Offered when either an MMS app or Google Talk is present, but share always takes the MMS
        // route for this tag.
        addTarget(ShareUtils.hasMMSApp(this) || ShareUtils.hasGoogleTalkApp(this), Constants.shareAction.MMS, R.drawable.share_sms_icon, Settings.getShareCounterMMS());
        addTarget(ShareUtils.hasGooglePlusApp(this), Constants.shareAction.GOOGLE_PLUS, R.drawable.share_gplus_icon, Settings.getShareCounterGooglePlus());
        addTarget(ShareUtils.hasWhatsAppApp(this), Constants.shareAction.WHATSAPP, R.drawable.share_whatsapp, Settings.getShareCounterWhatsApp());
        // Gallery and the system share sheet (MAIN) are added unconditionally, so the list always
        // has at least these two rows.
        addTarget(true, Constants.shareAction.GALLERY, R.drawable.share_gallery_icon, Settings.getShareCounterGallery());
        addTarget(ShareUtils.hasFlickrApp(this), Constants.shareAction.FLICKR, R.drawable.share_flickr_icon, Settings.getShareCounterFlickr());
        // Offered when either Gmail or another mail app is present. Both cases share through
        // shareToEmail.
        addTarget(ShareUtils.hasGMailApp(this) || ShareUtils.hasMailApp(this), Constants.shareAction.MAIL, R.drawable.share_mail_icon, Settings.getShareCounterMail());
        addTarget(ShareUtils.hasFoursquareApp(this), Constants.shareAction.FOURSQUARE, R.drawable.share_foursquare, Settings.getShareCounterFoursquare());
        addTarget(ShareUtils.hasWeiboSinaApp(this), Constants.shareAction.WEIBO_SINA, R.drawable.share_weibo_icon, Settings.getShareCounterWeiboSina());
        addTarget(ShareUtils.hasWeiboTcApp(this), Constants.shareAction.WEIBO_TC, R.drawable.share_tcweibo_icon, Settings.getShareCounterWeiboTc());
        addTarget(true, Constants.shareAction.MAIN, R.drawable.share_more_icon, Settings.getShareCounterMain());
        // Collections.sort is stable, so targets that ShareComparator ranks equal keep the order
        // of the addTarget calls above. A click's new count affects the order only the next time
        // the chooser opens.
        Collections.sort(mTargets, new ShareComparator());

        // activity_list_item supplies the icon and text1 views. Without the getView override,
        // ArrayAdapter would show the model's toString in text1.
        setListAdapter(new ArrayAdapter<ShareLogicModel>(this, android.R.layout.activity_list_item, android.R.id.text1, mTargets) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView may hand back a recycled row, so the icon and the text are both
                // set again on every call.
                View row = super.getView(position, convertView, parent);
                ShareLogicModel target = getItem(position);
                ((ImageView) row.findViewById(android.R.id.icon)).setImageResource(target.mResource);
                ((TextView) row.findViewById(android.R.id.text1)).setText(HashTagsUtils.getAppNameByShareAction(getContext(), target.mTag));
                return row;
            }
        });
    }

    /**
     * Unavailable targets are skipped, so the list holds only apps that were found.
     */
    private void addTarget(boolean available, Constants.shareAction tag, int icon, SettingInteger counter) {
        if (available) {
            mTargets.add(new ShareLogicModel(tag, icon, counter));
        }
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        // The counter rises before the share is tried, so a failed share still counts as a use.
        ShareLogicModel target = mTargets.get(position);
        target.mCounter.increment();
        // The intent's data and type carry the photo's uri and MIME type. A missing "hashtag"
        // extra passes null.
        if (share(target.mTag, getIntent().getData(), getIntent().getType(), getIntent().getStringExtra("hashtag"))) {
            // Sent only when share returns true. The labels are the target's app name and the
            // "mSkinName" extra.
            AnalyticsUtils.sendStatistic("Share", HashTagsUtils.getAppNameByShareAction(this, target.mTag),
                    getIntent().getStringExtra("mSkinName"));
            // A missing "mPhotoFromCamera" extra defaults to false and reports "Gallery".
            AnalyticsUtils.sendStatistic("ShareFrom", getIntent().getBooleanExtra("mPhotoFromCamera", false) ? "Camera" : "Gallery", "");
        } else {
            // Shown when the chosen route returns false, for example when no app accepts the
            // photo.
            Toast.makeText(this, R.string.photo_sharing_not_supported, Toast.LENGTH_LONG).show();
        }
        // Runs after both branches, so every tap closes the chooser, whether the share worked or
        // not.
        finish();
    }

    /** The photo is saved already, so the gallery only says so. */
    private boolean share(Constants.shareAction tag, Uri uri, String mimeType, String hashtag) {
        // Only Facebook, Twitter, Instagram, Google+ and the default route receive the hashtag.
        // The other routes get just the uri and type.
        switch (tag) {
            case GALLERY:
                // Returns true without sending anything, so the statistics are still recorded for
                // a gallery tap.
                Toast.makeText(this, R.string.photo_saved, Toast.LENGTH_SHORT).show();
                return true;
            case FACEBOOK:
                return ShareUtils.shareToFacebook(this, uri, mimeType, hashtag);
            case TWITTER:
                return ShareUtils.shareToTwitter(this, uri, mimeType, hashtag);
            case INSTAGRAM:
                return ShareUtils.shareToInstagram(this, uri, mimeType, hashtag);
            case GOOGLE_PLUS:
                return ShareUtils.shareToGooglePlus(this, uri, mimeType, hashtag);
            case MMS:
                return ShareUtils.shareToMMS(this, uri, mimeType);
            case WHATSAPP:
                return ShareUtils.shareToWhatsApp(this, uri, mimeType);
            case FLICKR:
                return ShareUtils.shareToFlickr(this, uri, mimeType);
            case MAIL:
                return ShareUtils.shareToEmail(this, uri, mimeType);
            case FOURSQUARE:
                return ShareUtils.shareToFoursquare(this, uri, mimeType);
            case WEIBO_SINA:
                return ShareUtils.shareToWeiboSina(this, uri, mimeType);
            case WEIBO_TC:
                return ShareUtils.shareToWeiboTC(this, uri, mimeType);
            // Covers MAIN and any tag without its own case, using the general share route.
            default:
                return ShareUtils.shareTo(this, uri, mimeType, hashtag);
        }
    }
}
