/*
 * Renders the final photo and optionally shares it, all synchronously inside the constructor on
 * the caller's thread. doExecute loads the current photo through PhotoUtils and scales it to 640
 * or a multiple of it. It then draws the overlay layout's drawing cache and the logo onto it,
 * writes it as a JPEG with location EXIF to mPictureFile, and then shares it if a share method is
 * set. The listener gets onPostExecute after a save, or onPhotoProcessingError on an out-of-memory
 * error or a failed save. If an argument is null or mRLayout is null, neither callback runs.
 */
package mobi.cylerix.instaplace.camera;

import air.byss.mobi.instaplacefree.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import mobi.cylerix.instaplace.amazon.AmazonTestsUtils;
import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.model.ModelFacade;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.skin.SkinsManager;
import mobi.cylerix.instaplace.utils.AnalyticsUtils;
import mobi.cylerix.instaplace.utils.PhotoUtils;
import mobi.cylerix.instaplace.utils.ResourcesUtils;
import mobi.cylerix.instaplace.utils.ShareUtils;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoProcessing {

	/**
	 * Callback for the outcome of processing; onPhotoProcessingError receives a string resource id
	 * for the message.
	 */
	public interface PhotoProcessinglistener {
		public void onPostExecute();
		public void onPhotoProcessingError(int resIdMessage);
	}

	private Context mContext;
	private SkinsManager mSkinsManager;
	private PhotoViewAttacher mAttacher;
	private RelativeLayout mRLayout;
	private String mStringCurrentPhotoFile;
	private File mPictureFile;
	/**
	 * Stays null when the shorter constructor is used, which makes doExecute skip sharing.
	 */
	private Constants.shareAction mShareMethod;
	private String mHashtag;
	private PhotoProcessinglistener mPhotoProcessinglistener;
	private boolean mPhotoFromCamera;
	
	public PhotoProcessing(
			Context context,
			SkinsManager skinsManager,
			PhotoViewAttacher attacher,
			RelativeLayout rLayout,
			Constants.shareAction shareMethod,
			String stringCurrentPhotoFile,
			File pictureFile,
			String hashtag,
			PhotoProcessinglistener listener,
			boolean PhotoFromCamera) {
		
		// A null file, context or listener leaves the object unconfigured and fires no callback.
		if(pictureFile == null || context == null || listener == null) {
			return;
		}
		
		mContext = context;
		mSkinsManager = skinsManager;
		mAttacher = attacher;
		mRLayout = rLayout;
		mShareMethod = shareMethod;
		mStringCurrentPhotoFile = stringCurrentPhotoFile;
		mPictureFile = pictureFile;
		mHashtag = hashtag;
		mPhotoProcessinglistener = listener;
		mPhotoFromCamera = PhotoFromCamera;
		
		try {
			doExecute();
		}
		catch (OutOfMemoryError e) {
			e.printStackTrace();
			// OutOfMemoryError and a failed save reach the listener; other failures throw out of
			// the constructor.
			mPhotoProcessinglistener.onPhotoProcessingError(R.string.error_out_of_memory);
		}
	}
	
	/**
	 * Same as the constructor above but without share method and hashtag, so sharing is skipped
	 * and only onPostExecute runs.
	 */
	public PhotoProcessing(
			Context context,
			SkinsManager skinsManager,
			PhotoViewAttacher attacher,
			RelativeLayout rLayout,
			String stringCurrentPhotoFile,
			File pictureFile,
			PhotoProcessinglistener listener,
			boolean PhotoFromCamera) {
		
		if(pictureFile == null || context == null || listener == null) {
			return;
		}
		
		mContext = context;
		mSkinsManager = skinsManager;
		mAttacher = attacher;
		mRLayout = rLayout;
		mStringCurrentPhotoFile = stringCurrentPhotoFile;
		mPictureFile = pictureFile;
		mPhotoProcessinglistener = listener;
		mPhotoFromCamera = PhotoFromCamera;
		
		try {
			doExecute();
		}
		catch (OutOfMemoryError e) {
			e.printStackTrace();
			mPhotoProcessinglistener.onPhotoProcessingError(R.string.error_out_of_memory);
		}
	}
	
	private void doExecute() {
		
		Bitmap bitmap = PhotoUtils.getPhoto(mContext, mStringCurrentPhotoFile, mAttacher);
		Bitmap bitmap2 = null;

		// The HD setting chooses between a multiple of 640 and exactly 640 for the output size.
		if(Settings.isHdPhoto())
			bitmap2 = PhotoUtils.scaleMultiple640Bitmap(bitmap);
		else
			bitmap2 = PhotoUtils.scaleTo640Bitmap(bitmap);		

		// The width serves as both sides of the overlay, so the photo is treated as square; a
		// 640-wide bitmap gets the layout scaled to 640×640.
		int bmWidth = bitmap2.getWidth();

		Canvas canvas = new Canvas(bitmap2);

		if(mRLayout != null) {
			// Draw the overlay layout on top of the photo
			mRLayout.setDrawingCacheQuality(RelativeLayout.DRAWING_CACHE_QUALITY_HIGH);
			// The cache is enabled only long enough to copy it into a scaled bitmap, then disabled
			// again.
			mRLayout.setDrawingCacheEnabled(true);
			Bitmap bProcessing = Bitmap.createScaledBitmap(mRLayout.getDrawingCache(), bmWidth, bmWidth, true);
			mRLayout.setDrawingCacheEnabled(false);
			canvas.drawBitmap(bProcessing, 0, 0, null);
			bProcessing.recycle();

			PhotoUtils.addLogoOverlay(mContext, ResourcesUtils.getResources(), mSkinsManager, canvas, bmWidth, bmWidth);
	
			try {
				FileOutputStream fos = new FileOutputStream(mPictureFile);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				bitmap2.compress(Bitmap.CompressFormat.JPEG, 90, out);
				fos.write(out.toByteArray());
				fos.close();
								
				// The bitmap is recycled only after the bytes are on disk; on failure the catch
				// below reports an error instead.
				bitmap2.recycle();
				
				final LocalizationModel localizationModel = ModelFacade.getLocalizationModel();
				PhotoUtils.saveExifPhoto(mPictureFile.getAbsolutePath(),
						localizationModel.getLatitude(),
						localizationModel.getLongitude(),
						localizationModel.getElevation());
			} catch (Exception e) {
				e.printStackTrace();
				// A photo that could not be saved whole is neither shared nor reported as done.
				mPhotoProcessinglistener.onPhotoProcessingError(R.string.generic_error_message);
				return;
			}
	
			// Sharing is skipped in the simple interface version or without a share method; a
			// failed share only shows a toast, and onPostExecute still follows.
			if(!AmazonTestsUtils.isSimpleInterfaceVersion() && mShareMethod != null) {	
				share(mContext, mPictureFile, mShareMethod);
			}
			
			mPhotoProcessinglistener.onPostExecute();
		}
	}


	private void share(Context context, File photoFile, Constants.shareAction chosenListPosition) {

		boolean shared = false;
		
		Uri uri = Uri.parse("file://" + photoFile.getAbsolutePath());
		switch (chosenListPosition) {
		case MAIN:
			shared = ShareUtils.shareTo(context, uri, "image/jpeg", mHashtag);
			if(shared)
				sendStatistic("Android");
			break;
		case FACEBOOK:
			shared = ShareUtils.shareToFacebook(context, uri, "image/jpeg", mHashtag);
			if(shared)
				sendStatistic("Facebook");
			break;
		case INSTAGRAM:
			shared = ShareUtils.shareToInstagram(context, uri, "image/jpeg", mHashtag);
			if(shared)
				sendStatistic("Instagram");
			break;
		case MAIL:
			shared = ShareUtils.shareToEmail(context, uri, "image/jpeg");
			if(shared)
				sendStatistic("Gmail");
			break;
		case MMS:
			shared = ShareUtils.shareToMMS(context, uri, "image/jpeg");
			if(shared)
				sendStatistic("MMS");
			break;
		case GOOGLE_PLUS:
			shared = ShareUtils.shareToGooglePlus(context, uri, "image/jpeg", mHashtag);
			if(shared)
				sendStatistic("GOOGLE_PLUS");
			break;
		case GALLERY:
			// Gallery has no external target, since the file is already saved; it records the
			// statistic, shows a confirmation and returns before the failure toast.
			sendStatistic("GalleryListActivity");
			Toast.makeText(context, "Photos saved successfully", Toast.LENGTH_SHORT).show();
			return;
		case FOURSQUARE:
			shared = ShareUtils.shareToFoursquare(context, uri, "image/jpeg");
			if(shared)
				sendStatistic("Foursquare");
			break;
		case WHATSAPP:
			shared = ShareUtils.shareToWhatsApp(context, uri, "image/jpeg");
			if(shared)
				sendStatistic("WhatsApp");
			break;
		case SNAPCHAT:
			shared = ShareUtils.shareToSnapchat(context, uri, "image/jpeg");
			if(shared)
				sendStatistic("Snapchat");
			break;
		case TWITTER:
			shared = ShareUtils.shareToTwitter(context, uri, "image/jpeg", mHashtag);
			if(shared)
				sendStatistic("Twitter");
			break;
		case FLICKR:
			shared = ShareUtils.shareToFlickr(context, uri, "image/jpeg");
			if(shared)
				sendStatistic("Flickr");
			break;
		case WEIBO_SINA:			
			shared = ShareUtils.shareToWeiboSina(context, uri, "image/jpeg");
			if(shared)
				sendStatistic("Weibo Sina");
			break;
		case WEIBO_TC:			
			shared = ShareUtils.shareToWeiboSina(context, uri, "image/jpeg");
			if(shared)
				sendStatistic("Weibo TC");
			break;
		default:
			break;
		}
		
		if(!shared) {
			Toast.makeText(context, R.string.photo_sharing_not_supported, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Sends two analytics events: the share target with the active skin name, and whether the
	 * photo came from the camera or the gallery.
	 */
	private void sendStatistic(String actionLabel) {
		AnalyticsUtils.sendStatistic("Share", actionLabel, mSkinsManager.getActualSkin().getSkinName());
		AnalyticsUtils.sendStatistic("ShareFrom", mPhotoFromCamera ? "Camera" : "Gallery", "");
	}
}
