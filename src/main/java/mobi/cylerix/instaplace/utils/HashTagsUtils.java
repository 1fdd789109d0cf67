/*
 * Builds a hashtag string from user settings, city, country, time of day, season and country code,
 * then copies it to the clipboard. The listener form of getHashtags builds the tags first. It then
 * shows a reminder dialog for share actions that canShowPasteHashtagsReminder accepts, or calls
 * the listener at once. Each way out of the dialog ends in the same listener call.
 * getAppNameByShareAction supplies the name shown in that dialog.
 */
package mobi.cylerix.instaplace.utils;

import air.byss.mobi.instaplacefree.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import java.util.Calendar;

import mobi.cylerix.instaplace.amazon.AmazonTestsUtils;
import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.shareAction;
import mobi.cylerix.instaplace.settings.Settings;

public class HashTagsUtils {

	/**
	 * Receives the finished hashtag string after the dialog closes or is skipped.
	 */
	public static interface HashTagListener{
		void postExecute(String hashTags);
	}

	public static String getAppNameByShareAction(Context context, Constants.shareAction action) {
		String appName;
		switch (action) {
		case FACEBOOK:
			appName = "Facebook";
			break;
		case FLICKR:
			appName = "Flickr";
			break;
		case FOURSQUARE:
			appName = "Foursquare";
			break;
		case GALLERY:
			appName = "Gallery";
			break;
		case GOOGLE_PLUS:
			appName = "Google+";
			break;
		case INSTAGRAM:
			appName = "Instagram";
			break;
		case MAIL:
			appName = "Mail";
			break;
		case MMS:
			appName = "MMS";
			break;
		case TWITTER:
			appName = "Twitter";
			break;
		case WEIBO_TC:
			appName = "Weibo";
			break;
		case WEIBO_SINA:
			appName = "Weibo";
			break;
		case WHATSAPP:
			appName = "Whats App";
			break;
		case YOU_TUBE:
			appName = "YouTube";
			break;
		// Actions without a case, such as MAIN, use the application name string resource.
		default:
			appName = context.getString(R.string.application);
			break;
		}
		return appName;
	}

	/**
	 * 
	 * @param action
	 * @return false if action does not support hashtags reminder.
	 */
	public static boolean canShowPasteHashtagsReminder(Constants.shareAction action){
		boolean showReminderAction = false;
		switch (action) {
		case FACEBOOK:
			showReminderAction = true;
			break;
		case FLICKR:
			showReminderAction = true;
			break;
		case FOURSQUARE:
			showReminderAction = false;
			break;
		case GALLERY:
			showReminderAction = false;
			break;
		case GOOGLE_PLUS:
			showReminderAction = false;
			break;
		case INSTAGRAM:
			showReminderAction = false;
			break;
		case MAIL:
			showReminderAction = false;
			break;
		case MMS:
			showReminderAction = false;
			break;
		case TWITTER:
			showReminderAction = false;
			break;
		case WEIBO_TC:
			showReminderAction = true;
			break;
		case WEIBO_SINA:
			showReminderAction = true;
			break;
		case WHATSAPP:
			showReminderAction = false;
			break;
		case YOU_TUBE:
			showReminderAction = true;
			break; 
		case MAIN:
			showReminderAction = false;
			break;           	
		// Actions not listed above get the reminder.
		default:
			showReminderAction = true;

		}	

		return showReminderAction;
	}

	public static void getHashtags(final Activity activity, 
			final Constants.shareAction action,
			final LocalizationModel localizationModel, boolean isWeatherVideo, final HashTagListener listener) {
		// The tags are built before the dialog appears, so the clipboard already holds them while
		// the reminder is on screen.
		final String hashTagsWithWeatherHashTag = getHashtags(activity, localizationModel, isWeatherVideo);

		if (canShowPasteHashtagsReminder(action)) {
			new AlertDialog.Builder(activity, R.style.CustomDialogThemeRate)
			.setTitle(R.string.hashtag_dialog_title)
			.setMessage(activity.getString(R.string.hashtag_dialog_message, getAppNameByShareAction(activity, action)))
			.setPositiveButton(R.string.positive_button, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					listener.postExecute(hashTagsWithWeatherHashTag);
				}
			})
			.setNegativeButton(R.string.hashtag_dialog_dont_show, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// This flips the stored flag instead of setting a fixed value, so the button
					// toggles the setting.
					Settings.setCanShowHashtags(!Settings.canShowHashtags());
					listener.postExecute(hashTagsWithWeatherHashTag);
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					listener.postExecute(hashTagsWithWeatherHashTag);
				}
			})
			.show();
		} else {
			listener.postExecute(hashTagsWithWeatherHashTag);
		}
	}



	public static String getHashtags(Activity activity, LocalizationModel localizationModel, boolean isWeatherVideo) {
		String hashTags;
		// Basic mode uses only the basic tags; otherwise the basic and advanced tags are joined
		// with a space.
		if(Settings.hasHashtagModeBasic()){
			hashTags = Settings.getHashtagBasic();
		}else{
			hashTags = Settings.getHashtagBasic() + " " + Settings.getHashtagAdvanced();
		}

		// Spaces are removed and letters lowered, so "New York" becomes "#newyork".
		hashTags = hashTags + " #" + localizationModel.getCurrentCity().replaceAll(" ", "").toLowerCase() + " #" + localizationModel.getCountry().replaceAll(" ", "").toLowerCase();
		
		// For skin set 10, a fixed tag and a second copy of every tag built so far are appended.
		if(AmazonTestsUtils.getSkinSetId() == 10){
			hashTags = hashTags.concat(" #instamy1 "+hashTags);
		}
		
		final Calendar c = Calendar.getInstance();
		int currentHour = c.get(Calendar.HOUR_OF_DAY);
		// Calendar.MONTH starts at zero, so adding 1 maps January to 1 and December to 12.
		int currentMonth = c.get(Calendar.MONTH) + 1;
		int currentDay = c.get(Calendar.DAY_OF_MONTH);

		/**
		 * DAY / NIGHT HASHTAG
		 **/
		if((currentHour >= 20 && currentHour <= 24) || currentHour < 5){
			// HOUR_OF_DAY runs from 0 to 23, so hours 20 to 23 and 0 to 4 count as night: hour 4
			// gives #night, and hour 5 gives #day.
			hashTags = hashTags + " #night";
		} else{
			hashTags = hashTags + " #day";
		}

		/**
		 * SEASON HASHTAG
		 **/
		//northern hemisphere
		if (localizationModel.getLatitude() >= 21){ 
			// This branch covers latitude 21 and above, and latitudes between -21 and 21 get no
			// season tag. Here 15 April is before 22 June, so it gives #spring.
			if(currentMonth < 3 || (currentMonth == 3 && currentDay < 21)){
				hashTags = hashTags + " #winter";
			}else if(currentMonth < 6 || (currentMonth == 6 && currentDay < 22)){
				hashTags = hashTags + " #spring";
			}else if(currentMonth < 9 || (currentMonth == 9 && currentDay < 24)){
				hashTags = hashTags + " #summer";
			}else if(currentMonth < 12 || (currentMonth == 12 && currentDay < 22)){
				hashTags = hashTags + " #autumn";
			}else{
				hashTags = hashTags + " #winter";
			}
		}
		//southern hemisphere
		else if (localizationModel.getLatitude() <= -21){
			// Southern seasons are reversed, and winter here ends before 23 September, so 23
			// September gives #spring.
			if(currentMonth < 3 || (currentMonth == 3 && currentDay < 21)){
				hashTags = hashTags + " #summer";
			}else if(currentMonth < 6 || (currentMonth == 6 && currentDay < 22)){
				hashTags = hashTags + " #autumn";
			}else if(currentMonth < 9 || (currentMonth == 9 && currentDay < 23)){
				hashTags = hashTags + " #winter";
			}else if(currentMonth < 12 || (currentMonth == 12 && currentDay < 22)){
				hashTags = hashTags + " #spring";
			}else{
				hashTags = hashTags + " #summer";
			}
		}

		if (localizationModel.hasCountryCode()) {
			hashTags = hashTags + " #" + localizationModel.getCountryCode().toLowerCase();
		}

		// Replaces each pair of spaces in a single pass, so three spaces become two.
		hashTags = hashTags.replace("  ", " ");
		if (isWeatherVideo) {
			hashTags = hashTags + " #instaweathervideo";
		}

		try{
			// SDK 11 and above use the ClipData API. Clipboard errors are ignored, so the tags are
			// still returned. The clipboard gets trimmed text, while the return value keeps any
			// outer spaces.
			if(Build.VERSION.SDK_INT > 10){
				ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("Hashtags", hashTags.trim());
				clipboard.setPrimaryClip(clip);
			} else{
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(hashTags.trim());
			}
		}catch(Exception e){}



		return hashTags;
	}
}
