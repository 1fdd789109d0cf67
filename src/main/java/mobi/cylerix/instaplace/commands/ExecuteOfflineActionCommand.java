/*
 * Drains a queue of deferred photo actions while the device stays online. Each pass reads the next
 * queued row, reverse-geocodes its coordinates, decodes and crops the stored image, draws a skin
 * overlay with a timestamp and logo onto it, writes a JPEG and posts a notification whose tap
 * broadcasts a share request. execute repeats executeOfflineAction until a pass returns false or
 * connectivity drops, then clears mContext, so the instance does no further work after that.
 * mSkinName is set during picture generation and read when the notification intent is built, so
 * within a pass generation must come before the notification.
 */
package mobi.cylerix.instaplace.commands;

import air.byss.mobi.instaplacefree.R;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import mobi.cylerix.instaplace.data.google.GoogleURLRequest;
import mobi.cylerix.instaplace.interfaces.Command;
import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.model.ModelFacade;
import mobi.cylerix.instaplace.receivers.OfflineActionNotificationReceiver;
import mobi.cylerix.instaplace.service.NetworkService;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.skin.SkinSets;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.skin.Timestamp;
import mobi.cylerix.instaplace.sql.OfflineActionSQLHelper;
import mobi.cylerix.instaplace.utils.AnalyticsUtils;
import mobi.cylerix.instaplace.utils.FileStorageUtils;
import mobi.cylerix.instaplace.utils.NetworkUtils;
import mobi.cylerix.instaplace.utils.NotificationUtils;
import mobi.cylerix.instaplace.utils.OfflineUtils;
import mobi.cylerix.instaplace.utils.PhotoUtils;
import mobi.cylerix.instaplace.utils.ResourcesUtils;
import mobi.cylerix.instaplace.utils.ScreenUtils;
import mobi.cylerix.instaplace.utils.ShareUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results are side effects only: files written, queue rows marked executed, notifications posted;
 * execute always returns null.
 */
public class ExecuteOfflineActionCommand implements Command<Void>{
	
	/**
	 * Picks between decoding straight into a mutable bitmap and converting afterwards;
	 * generatePicture draws onto the decoded bitmap through a Canvas, which requires it to be
	 * mutable.
	 */
	private static final boolean HAS_API_11 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? true : false;
	
	/**
	 * Set to null at the end of execute, after which executeOfflineAction returns false and
	 * generatePicture returns null.
	 */
	private Context mContext;
	/**
	 * Written by generatePicture and passed as the "skinName" extra of the share intent built for
	 * the notification in the same pass.
	 */
	private String mSkinName;
	
	public ExecuteOfflineActionCommand(Context context){
		mContext = context;
	}
	
	@Override
	public Void execute() {
		
		boolean fileRemaining = true;
		
		while(fileRemaining == true && NetworkUtils.isOnline() == true)
			fileRemaining = executeOfflineAction();
		
		mContext = null;
		return null;
	}
	
	private boolean executeOfflineAction(){
		
		if(mContext == null)
			return false;

		// A null or empty cursor means nothing is queued, which ends the loop.
		final OfflineActionSQLHelper.OfflineActionsCursor offlineActionsCursor = OfflineUtils.getOfflineAction();

		if(offlineActionsCursor == null || offlineActionsCursor.getCount() == 0)
			return false;
		
		// Every column is copied into locals before the cursor is closed below; the cursor cannot
		// be read after that.
		final int offlineActionID = offlineActionsCursor.getID();
		final String path = offlineActionsCursor.getMediaPath();
		final String action = offlineActionsCursor.getAction();
		final String shareTo = offlineActionsCursor.getShareTo();
		double latitude = offlineActionsCursor.getLatitude();
		double longitude = offlineActionsCursor.getLongitude();
		int skinSet = offlineActionsCursor.getSkinSet();
		int skin = offlineActionsCursor.getSkin();
		final boolean skinUp = offlineActionsCursor.isSkinUp();
		final Calendar timestampOnline = offlineActionsCursor.getTimestamp();
		final Calendar timestamp = offlineActionsCursor.getLocalTimestamp();
		float cropScale = (float) offlineActionsCursor.getCropScale();

		// Malformed crop JSON is only logged. The matrix or rect is then null, and
		// getCroppedBitmap falls back to a plain square crop from the top-left corner.
		Matrix cropMatrix = null;
		try {
			cropMatrix = getMatrixFromJSON(offlineActionsCursor.getCropMatrix());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RectF cropRect = null;
		try {
			cropRect = getRectFromJSON(offlineActionsCursor.getCropRect());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Closed before the network and bitmap work that follows, so the cursor is not held open
		// during slow calls.
		offlineActionsCursor.close();
		
		final File file = new File(path);

		// A vanished source file can never succeed, so the row is marked executed and true lets
		// the loop continue with the next row instead of stopping on it.
		if(file.exists() == false){
			//no file
			OfflineUtils.setOfflineActionExecuted(offlineActionID);
			return true;
		}
		
		final Calendar c = Calendar.getInstance();
		final int y = timestamp.get(Calendar.YEAR);
		final int m = timestamp.get(Calendar.MONTH);
		final int d = timestamp.get(Calendar.DAY_OF_MONTH);
		final int h = timestamp.get(Calendar.HOUR_OF_DAY);
		final int n = timestamp.get(Calendar.MINUTE);
		// Formats the stored local time as "HH:mm dd.MM.yyyy". Calendar.MONTH is zero-based, hence
		// m+1: hour 9, minute 5, day 3 and month index 2 give "09:05 03.03." followed by the year.
		final String date = "" + String.format("%02d", h) + ":" + String.format("%02d", n) + " " + String.format("%02d", d) + "." + String.format("%02d", (m+1)) + "." + y;
		
		action.equals("picture");
		action.equals("video");
		
		final String log = offlineActionID + ", " + path + ", " + action + ", " + latitude + ", " + longitude + ", " + skinSet + ", " + skin + ", " + skinUp + ", " + shareTo;

		final String log1 = String.valueOf(timestampOnline);

		final String matrixString = "Crop matrix: " + cropMatrix + " rect: " + cropRect + " scale: " + cropScale;

		//Localization model
		boolean geocode = initializeGeocode(latitude, longitude);
		final String logLoadLocalizationJSON = "initializeGeocode() " + geocode;

		// Geocoding fills the localization model that the skin renders from, so without it the
		// pass stops and the row is left unmarked.
		if(geocode == false){
			//no internet connection or Google services not available
			return false;
		}
		
		// Only this skin set and skin pair also fetches elevation. Its boolean result is ignored,
		// so an elevation failure does not stop the action.
		if(skinSet == 7 &&
			skin == 9){
			initializeElevation(latitude, longitude);
		}
		
		Bitmap picture = null;

		//load image file
		try{
			// Any Exception while decoding is swallowed and handled like a null decode below.
			picture = loadOriginalPicture(file);
		}catch(Exception e){
			e.printStackTrace();
		}

		final String logLoadOriginBitmap = "loadOriginalPicture() " + (picture != null);

		if(picture == null){
			//error loading image file
			return false;
		}

		final String logLoadOriginBitmap1 = "loadOriginalPicture() " + picture.getWidth() + ", " + picture.getHeight();

		// Returns a square bitmap, so the overlay below is composed on a square picture.
		picture = getCroppedBitmap(picture, cropMatrix, cropRect, cropScale);

		final String logCropBitmap = "getCroppedBitmap(): " + picture.getWidth() + ", " + picture.getHeight();

		// Draws onto the cropped bitmap and returns that same object, or null when the context is
		// gone or the screen size reads as zero.
		picture = generatePicture(picture, skinSet, skin, picture.getWidth(), picture.getHeight(), skinUp, timestamp);

		final String logGeneratePicture = "generatePicture() " + (picture != null);

		if(picture != null){
			File saveFile = getPictureFileSaveTo(mContext);

			final Bitmap savedPicture = picture;

			// The altitude written into EXIF for offline actions is fixed at zero.
			final double _altitude = 0.0;

			boolean saved = savePicture(mContext, saveFile, savedPicture, latitude, longitude, _altitude);

			final String logSavePicture = "savePicture() " + saved;

			// The action is marked executed only after the picture is written, so a failed save
			// leaves it queued and stops the loop by returning false.
			if(saved == true){
				// The notification is built while picture is still valid, before the recycle two
				// lines below.
				createPictureNotification("InstaPlace", mContext.getString(R.string.picture_is_ready_to_share), "", picture, saveFile, shareTo);
				OfflineUtils.setOfflineActionExecuted(offlineActionID);
			}
			picture.recycle();
			if(saved == false)
				return false;
		}else{
			//error generating picture
			return false;
		}
		
		return true;
	}
	
	/**
	 * Looks up geocode JSON in a fixed order: the local cache keyed by request URL, then the
	 * offline cache matched by coordinates and provider, and only then the network. A valid
	 * response from any source is written to the local cache, registered in the offline cache and
	 * loaded into the model. False means there was no network response, the JSON could not be
	 * parsed, or it failed validation.
	 */
	private boolean initializeGeocode(double latitude, double longitude){
		
		String language = Settings.getLanguage();
		String urlGoogleMaps = GoogleURLRequest.getGoogleMapsGeocode(latitude, longitude, language);

		final String providerURL_geocode = "maps.google.com/maps/api/geocode/";

		JSONObject json = null;

		if(FileStorageUtils.isExistsInCache(urlGoogleMaps, true)){
			//cache file
			json = NetworkService.readFromLocalCache(urlGoogleMaps, true, false, -1);
		}else{
			final String cache_filename_geocode = OfflineUtils.selectFromOfflineCache(urlGoogleMaps, latitude, longitude, providerURL_geocode, -1, -1);

			if(cache_filename_geocode == null){
				String jsonString = NetworkService.getServerResponse(urlGoogleMaps);
				// Only a missing network response returns early; a parse failure leaves json null
				// and falls through to the final false.
				if(jsonString == null){
					return false;
				}
				try{
					json = new JSONObject(jsonString);
				}catch(JSONException e){
					e.printStackTrace();
				}
			}else{
				json = NetworkService.readFromLocalCache(cache_filename_geocode, false, false, -1);
			}
		}

		if(json != null){
			final String logLoadJson = json.toString();
			final String logLoadJson0 = "NetworkService.isValidResponse(provider, json): " + NetworkService.isValidResponse(providerURL_geocode, json);
			if(NetworkService.isValidResponse(providerURL_geocode, json)){
				// A response read back from either cache is written again as well, so the
				// URL-keyed cache is filled whichever source answered.
				final String fileName = NetworkService.writeToLocalCache(urlGoogleMaps, json.toString());
				OfflineUtils.insertToOfflineCache(fileName, urlGoogleMaps, latitude, longitude, providerURL_geocode);
				ModelFacade.initializeHistoryLocationWithGoogle(json);
				return true;
			}
		}

		return false;

	}
	
	/**
	 * Unlike geocoding, there is no cache here: every call is a network request. The parsed
	 * response goes into the localization history model only if it validates against the elevation
	 * provider.
	 */
	private boolean initializeElevation(double latitude, double longitude){

		String language = Settings.getLanguage();
		String urlGoogleMapsElevation = GoogleURLRequest.getGoogleMapsElevation(latitude, longitude, language);

		String jsonString = NetworkService.getServerResponse(urlGoogleMapsElevation);

		if(jsonString == null){
			return false;
		}

		JSONObject json = null;
		try{
			json = new JSONObject(jsonString);
		}catch(JSONException e){
			e.printStackTrace();
		}

		if(NetworkService.isValidResponse("maps.google.com/maps/api/elevation/", json)){
			LocalizationModel localizationModel = ModelFacade.getLocalizationHistoryModel();
			return localizationModel.initializeWithGoogleMapsElevation(json);
		}
		
		return false;
	}
	
	/**
	 * Builds an off-screen RelativeLayout board, lets the chosen skin fill it from the
	 * localization history model, adds the timestamp, renders the board to a bitmap scaled to
	 * scaleWidth by scaleHeight and draws it at the picture's origin. A logo overlay is then drawn
	 * on top.
	 */
	private Bitmap generatePicture(Bitmap originalPicture, int skinSet, int skinId, int scaleWidth, int scaleHeight, boolean skinUP, Calendar timestamp){

		if(mContext == null)
			return null;

		int width = ScreenUtils.width();
		int height = ScreenUtils.height();
		
		final String logGeneratePicture = "generatePicture(): " + width + " " + height;
		
		if(width == 0 || height == 0){
			return null;
		}

		LocalizationModel localizationModel = ModelFacade.getLocalizationHistoryModel();

		RelativeLayout rlBoard = null;

		rlBoard = new RelativeLayout(mContext);

		ViewGroup.LayoutParams lp = rlBoard.getLayoutParams();
		if(lp == null){
			// The board is square, width by width, matching the square cropped picture. The screen
			// height is passed only to the skin factory.
			lp = new ViewGroup.LayoutParams(width, width);
		}else{
			lp.width = width;
			lp.height = width;
		}
		rlBoard.setLayoutParams(lp);

		SkinsBase skins = SkinSets.getSkin(skinSet, skinId, rlBoard, width, height, localizationModel);

		mSkinName = skins.getSkinName();
		
		// The stored local timestamp is set on the skin before initSkin and displayText run.
		skins.setTodayDate(timestamp.getTime());

		skins.initSkin();
		skins.displayText();

		skins.show();

		// When the skin is not up, it is moved to the bottom of the square board: with width 720
		// and a skin background height of 160, the position is 560.
		if(skinUP == false)
			skins.setSkinPosition(width - skins.getSkinBackgroundHeight());
		
		
		Timestamp tm = new Timestamp(mContext, ResourcesUtils.getResources(), rlBoard, width, 10, 12);
		tm.addTimeStamp();

		// Positioned after the skin has been placed, since it is given the skin and its up or down
		// flag.
		tm.positionTimeStamp(skins, skinUP);

		Canvas bitmapCanvas = new Canvas(originalPicture);
		// The board is laid out at screen-width size and then scaled to the picture, so a
		// 720-pixel board drawn on a 640 by 640 picture is shrunk to 640 by 640.
		Bitmap skinBitmap = toBitmap(rlBoard, scaleWidth, scaleHeight);

		bitmapCanvas.drawBitmap(skinBitmap, 0, 0, null);

		PhotoUtils.addLogoOverlay(mContext, ResourcesUtils.getResources(), bitmapCanvas, originalPicture.getWidth(), originalPicture.getHeight(), skinUP);

		skinBitmap.recycle();

		return originalPicture;
	}
	
	/**
	 * Forces an exact measure and layout at the view's layout-param size, since an unattached view
	 * has no size of its own. It then captures the drawing cache and scales the capture. If
	 * scaling throws, null is returned.
	 */
	private Bitmap toBitmap(View view, int scaleWidth, int scaleHeight){

		int specWidth = view.getLayoutParams().width;
		int specHeight = view.getLayoutParams().height;

		view.measure(View.MeasureSpec.makeMeasureSpec(specWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(specHeight, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();

		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		// The drawing cache is turned off again once the bitmap has been created from it.
		view.setDrawingCacheEnabled(false);

		Bitmap scaledBitmap = null;
		try{
			scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, true);
			bitmap.recycle();
		}catch(Exception e){
			e.printStackTrace();
		}

		return scaledBitmap;

	}
	
	/**
	 * Renders a view directly into a new ARGB_8888 bitmap sized from its layout params, using an
	 * unspecified measure instead of the drawing cache.
	 */
	private Bitmap getBitmap(View view){

		Bitmap b = Bitmap.createBitmap(view.getLayoutParams().width, view.getLayoutParams().height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);

		view.measure(0, 0);
		view.layout(0, 0, view.getLayoutParams().width, view.getLayoutParams().height);
		view.draw(c);
		return b;
	}
	
	
	/**
	 * The output file comes from PhotoUtils for the IMG_FINAL media type.
	 */
	private File getPictureFileSaveTo(Context context){
		return PhotoUtils.getOutputMediaFile(Constants.IMG_FINAL, context);
	}
	
	/**
	 * Decodes the file with the options chosen by HAS_API_11. On older platforms the decoded
	 * bitmap is converted to a mutable one afterwards.
	 */
	private Bitmap loadOriginalPicture(File file){
		Bitmap picture = null;
		BitmapFactory.Options options = new BitmapFactory.Options();

		if(HAS_API_11)
			options.inMutable = true;

		picture = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

		if(HAS_API_11 == false)
			picture = PhotoUtils.convertToMutable(mContext, picture);

		return picture;
	}
	
	/**
	 * Compresses to JPEG at quality 90 in memory, then writes the bytes to the file. Any exception
	 * along the way yields false. Gallery registration and EXIF location tagging happen only after
	 * a successful write, and only when the setting allows it.
	 */
	private boolean savePicture(Context context, File saveTo, Bitmap originalPicture, double lat, double lng, double alt){
		
		boolean image_save = false;
		try{
			FileOutputStream outStream = new FileOutputStream(saveTo);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			originalPicture.compress(Bitmap.CompressFormat.JPEG, 90, baos);
			outStream.write(baos.toByteArray());
			outStream.close();
			image_save = true;
		}catch(Exception e){
		}
		
		if(image_save == false){
			return image_save;
		}
		
		if(Settings.canSaveSharePhoto()){
			addToGallery(context, saveTo);
			PhotoUtils.saveExifPhoto(saveTo.getAbsolutePath(), lat, lng, alt);
		}
		
		return image_save;
	}
	
	private void addToGallery(Context context, File file){
		// Broadcasts a media scanner request for the file's URI so that the gallery indexes the
		// new image.
		Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);
	}
	
	/**
	 * Sends an analytics event in the "Share" category, labelled with the account and type.
	 */
	private void sendStatisticsForPicture(String type, String account){
		
		AnalyticsUtils.sendStatistic(mContext, "Share", account, type);
	}
	
	/**
	 * Same as sendStatisticsForPicture, but in the "ShareVideo" category.
	 */
	private void sendStatisticsForVideo(String type, String account){

		AnalyticsUtils.sendStatistic(mContext, "ShareVideo", account, type);
	}
	
	/**
	 * Posts a notification for the saved picture. Tapping it fires a broadcast to
	 * OfflineActionNotificationReceiver carrying the file path, the share target and the skin
	 * name. If building the large icon throws, the notification gets a null large icon instead.
	 */
	private void createPictureNotification(String contextText, String contextInfo, String contextTime, Bitmap largeImage, File file, String shareIntent){
		
		final String title = contextText;
		final String text  = contextInfo;
		final String time  = contextTime;
		final Bitmap largeIcon = largeImage;
		final String mimeType = "image/jpeg";
		final int iconId = R.drawable.ic_launcher;
		// Casting the current milliseconds to int keeps only the low 32 bits. Calls made in
		// different milliseconds still get different request codes.
		final int requestCode = (int) (System.currentTimeMillis());
		
		Bitmap notificationLargeIcon = null;
		
		try{
			notificationLargeIcon = NotificationUtils.createNotificationLargeIcon(mContext, largeIcon);
		}catch(Exception e){
			notificationLargeIcon = null;
		}
		
		Intent viewActionIntent = getShareInReceiverIntent(file, mimeType, shareIntent, mSkinName);
		PendingIntent pendingIntent = NotificationUtils.createPendingIntentForBroadcast(mContext, viewActionIntent);
		
		NotificationUtils.createNotification(mContext, true, requestCode, iconId, notificationLargeIcon, title, text, time, true, pendingIntent);
	}
	
	private Intent getViewIntent(File file, String mimeType){
		Intent intentAction = new Intent(Intent.ACTION_VIEW);
		intentAction.setDataAndType(Uri.fromFile(file), mimeType);

		return intentAction;
	}
	
	/**
	 * The action string and the extras "file", "mime", "shareTo" and "skinName" are what the
	 * receiver gets. The mime extra is the literal "image/jpeg", and the mSkinName parameter
	 * shadows the field of the same name.
	 */
	private Intent getShareInReceiverIntent(File file, String mimeType, String shareways, String mSkinName){
		Intent receiverShareIntent = new Intent(mContext, OfflineActionNotificationReceiver.class);
		receiverShareIntent.setAction("OFFLINE_ACTION_SHARE");
		receiverShareIntent.putExtra("file", file.getAbsolutePath());
		receiverShareIntent.putExtra("mime", "image/jpeg");
		receiverShareIntent.putExtra("shareTo", shareways);
		receiverShareIntent.putExtra("skinName", mSkinName);
		
		return receiverShareIntent;
	}
	
	private Intent getShareIntent(File file, String mimeType){

		Intent intentAction = new Intent(Intent.ACTION_SEND);
		intentAction.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		intentAction.setType(mimeType);

		return intentAction;
	}
	
	/**
	 * Maps a share-target string to the matching ShareUtils builder. An unknown target, or a
	 * builder that returns null, falls back to a generic ACTION_SEND intent.
	 */
	private Intent getShareToIntent(File file, String mimeType, String shareTo){

		Intent shareToIntent = null;

		Uri uri = Uri.fromFile(file);

		if(shareTo.equals("FACEBOOK")){
			shareToIntent = ShareUtils.getShareToFacebook(mContext, uri, mimeType);
		}else if(shareTo.equals("INSTAGRAM")){
			shareToIntent = ShareUtils.getShareToInstagram(mContext, uri, mimeType);
		}else if(shareTo.equals("MAIL")){
			shareToIntent = ShareUtils.getShareToEmail(mContext, uri, mimeType);
		}else if(shareTo.equals("MMS")){
			shareToIntent = ShareUtils.getShareToMMS(mContext, uri, mimeType);
		}else if(shareTo.equals("GOOGLE_PLUS")){
			shareToIntent = ShareUtils.getShareToGooglePlus(mContext, uri, mimeType);
		}else if(shareTo.equals("FOURSQUARE")){
			shareToIntent = ShareUtils.getShareToFoursquare(mContext, uri, mimeType);
		}else if(shareTo.equals("WHATSAPP")){
			shareToIntent = ShareUtils.getShareToWhatsApp(mContext, uri, mimeType);
		}else if(shareTo.equals("SNAPCHAT")){
			shareToIntent = ShareUtils.getShareToSnapchat(mContext, uri, mimeType);
		}else if(shareTo.equals("TWITTER")){
			shareToIntent = ShareUtils.getShareToTwitter(mContext, uri, mimeType);
		}else if(shareTo.equals("FLICKR")){
			shareToIntent = ShareUtils.getShareToFlickr(mContext, uri, mimeType);
		}else if(shareTo.equals("WEIBO_SINA")){
			shareToIntent = ShareUtils.getShareToWeiboSina(mContext, uri, mimeType);
		}else if(shareTo.equals("WEIBO_TC")){
			shareToIntent = ShareUtils.getShareToWeiboTC(mContext, uri, mimeType);
		}

		if(shareToIntent == null){
			shareToIntent = getShareIntent(file, mimeType);
		}

		// FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a context that is
		// not an activity.
		shareToIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		return shareToIntent;
	}
	

	/**
	 * A null, empty or literal "NULL" string yields no matrix. Otherwise nine numbers are read in
	 * the order Matrix.setValues expects. An array shorter than nine entries, or a non-numeric
	 * entry, throws JSONException to the caller.
	 */
	private Matrix getMatrixFromJSON(final String json_array_string) throws JSONException{

		if(json_array_string == null || json_array_string.equals("") || json_array_string.equals("NULL"))
			return null;

		final float[] matrixValues = new float[9];
		final JSONArray jsonArray = new JSONArray(json_array_string);

		matrixValues[0] = (float) jsonArray.getDouble(0);
		matrixValues[1] = (float) jsonArray.getDouble(1);
		matrixValues[2] = (float) jsonArray.getDouble(2);

		matrixValues[3] = (float) jsonArray.getDouble(3);
		matrixValues[4] = (float) jsonArray.getDouble(4);
		matrixValues[5] = (float) jsonArray.getDouble(5);

		matrixValues[6] = (float) jsonArray.getDouble(6);
		matrixValues[7] = (float) jsonArray.getDouble(7);
		matrixValues[8] = (float) jsonArray.getDouble(8);

		Matrix matrix = new Matrix();
		matrix.setValues(matrixValues);

		return matrix;
	}
	
	/**
	 * Same null, empty and "NULL" handling as the matrix. The four numbers are taken as left, top,
	 * right, bottom; fewer than four throws JSONException.
	 */
	private RectF getRectFromJSON(final String jsonArrayString) throws JSONException{

		if(jsonArrayString == null || jsonArrayString.equals("") || jsonArrayString.equals("NULL"))
			return null;

		final float[] rectValues = new float[4];
		final JSONArray jsonArray = new JSONArray(jsonArrayString);

		for(int i=0; i<4; ++i)
			rectValues[i] = (float) jsonArray.getDouble(i);

		return new RectF(rectValues[0], rectValues[1], rectValues[2], rectValues[3]);
	}
	
	/**
	 * Cuts a square out of the picture and scales it by cropScale. Example: a 1000 by 1500 picture
	 * with cropScale 2 gives a crop size of 500. A rect with left -0.2, right 0.8, top -0.1 and
	 * bottom 0.9 gives offsets 200 and 150, which fit, so a 500-pixel square is cut at (200,150)
	 * and scaled to 1000 by 1000.
	 */
	private Bitmap getCroppedBitmap(Bitmap originalPicture, Matrix matrix, RectF cropRect, float cropScale){
		
		final float originX = originalPicture.getWidth();
		final float originY = originalPicture.getHeight();

		final int bitmapWidth  = originalPicture.getWidth();
		final int bitmapHeight = originalPicture.getHeight();

		// The shorter side divided by cropScale. With cropScale 0.5 on a 1000 by 1500 picture this
		// is 2000, which overflows the height and triggers the fallback below.
		int CROP_SIZE = originalPicture.getHeight() > originalPicture.getWidth() ? (int) (bitmapWidth / cropScale) : (int) (bitmapHeight / cropScale);

		// The stored matrix is reset to identity scale here, so only the offsets and the crop size
		// decide what is cut out; a missing matrix is treated as identity.
		if(matrix == null)
			matrix = new Matrix();
		matrix.setScale(1f, 1f);

		// A null rect gives -1, which always triggers the fallback. Otherwise the offset is the
		// picture size times left divided by left minus right: 1000 × -0.2 / -1 = 200.
		final float cropMatrixX = cropRect == null ? -1f : (originX * cropRect.left / (cropRect.left - cropRect.right));
		final float cropMatrixY = cropRect == null ? -1f : (originY * cropRect.top  / (cropRect.top  - cropRect.bottom));

		int cropOffsetX = (int) cropMatrixX;
		int cropOffsetY = (int) cropMatrixY;

		// Any offset or size that would reach outside the picture is replaced by the largest
		// square at the top-left corner, with no extra scaling.
		if(cropOffsetX < 0 || cropOffsetY < 0 || 
				(cropOffsetY + CROP_SIZE) > originalPicture.getHeight() || (cropOffsetX + CROP_SIZE) > originalPicture.getWidth()){

			CROP_SIZE = originalPicture.getWidth() > originalPicture.getHeight() ? originalPicture.getHeight() : originalPicture.getWidth();

			cropOffsetX = 0;
			cropOffsetY = 0;
			cropScale = 1.0f;
		}

		Bitmap cropBitmap = Bitmap.createBitmap(originalPicture, cropOffsetX, cropOffsetY, CROP_SIZE, CROP_SIZE, matrix, true);
		// Both target dimensions are taken from the width, so the result stays square.
		Bitmap cropBitmapScaled = Bitmap.createScaledBitmap(cropBitmap, (int)(cropBitmap.getWidth() * cropScale), (int) (cropBitmap.getWidth() * cropScale), true);

		// The final dimensions are then adjusted by PhotoUtils.scaleMultiple640Bitmap.
		cropBitmapScaled = PhotoUtils.scaleMultiple640Bitmap(cropBitmapScaled);

		return cropBitmapScaled;
		
	}
	
}
