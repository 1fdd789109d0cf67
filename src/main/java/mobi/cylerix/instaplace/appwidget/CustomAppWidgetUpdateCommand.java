/*
 * Builds a home-screen widget picture from a random photo in the device gallery that carries
 * location data, with place details drawn over it. execute() queries MediaStore newest-first and
 * checks that at least one row passes the folder and coordinate filters. It then picks random rows
 * until one passes, decodes that photo and crops it to the widget size. Next it resolves the
 * coordinates through a cached or network geocode lookup and renders the chosen skin on top.
 * Callers read getError(), the picture path/URI and the localization model after execute()
 * returns.
 */
package mobi.cylerix.instaplace.appwidget;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;

import mobi.cylerix.instaplace.data.google.GoogleURLRequest;
import mobi.cylerix.instaplace.interfaces.Command;
import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.service.NetworkService;
import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.skin.SkinSets;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.BitmapUtils;
import mobi.cylerix.instaplace.utils.FileStorageUtils;
import mobi.cylerix.instaplace.utils.NetworkUtils;
import mobi.cylerix.instaplace.utils.OfflineUtils;
import mobi.cylerix.instaplace.utils.ParseLanguage;
import mobi.cylerix.instaplace.utils.PhotoUtils;
import mobi.cylerix.instaplace.utils.ResourcesUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A one-shot command: the fields hold the constructor inputs, and execute() overwrites the
 * coordinates and fills the picture and model fields that the getters expose.
 */
public class CustomAppWidgetUpdateCommand implements Command<Bitmap> {
	
	private static final String TAG = CustomAppWidgetUpdateCommand.class.getSimpleName();
	
	/**
	 * Passed as the distance limit when looking for a nearby entry in the offline geocode cache.
	 */
	private static final int MIN_DISTANCE = 1000;
	
	private Context mContext;
	
	private int mWidth;
	private int mHeight;
	private double mLatitude;
	private double mLongitude;
	private int mSkinSetId;
	private int mSkinId;
	
	/**
	 * Starts as NO_ERROR, and execute() sets it on every path that returns, so it is only
	 * meaningful after execute() has run.
	 */
	private int mError = CustomAppWidgetError.NO_ERROR;
	
	private LocalizationModel mLocalizationModel;
	
	private Uri mPictureFileUri;
	private String mPictureFilePath;

	/**
	 * Equals 7,200,000, which is two hours counted in milliseconds; it is the age limit for
	 * reusing an exact-match geocode cache entry.
	 */
	private static final int CACHE_SESSION_TIME =  2 * 60 * 60 * 1000;
	
	public CustomAppWidgetUpdateCommand(Context context, double lat, double lng, int width, int height, int setId, int skinId) {

        String type = "Widget " + width + "x" + height;
		
		mLatitude = lat;

		mLongitude = lng;

		mSkinSetId = setId;

		mSkinId = skinId;
		
		mContext = context;
		
		mWidth = width;
		
		mHeight = height;
	}
	
	/**
	 * Chooses the internal media store when external storage is not mounted, and the external one
	 * otherwise.
	 */
	private Uri getUri() {
		return !Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ?
				MediaStore.Images.Media.INTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	}
	
	/**
	 * Returns the rendered bitmap, or null with mError describing why; each stage (gallery query,
	 * photo pick, decode, geocode, render) can end the run early.
	 */
	@Override
	public Bitmap execute() {
		
		if (mContext == null) {
			mError = CustomAppWidgetError.ERROR_UNKNOWN;
			return null;
		}
		
		// The static utilities are initialized here because the geocode lookup and the skins rely
		// on them and a widget update may run without the app having started.
		Settings.initializeWithContext(mContext);
		
		FileStorageUtils.initializeWithContext(mContext);
		
		OfflineUtils.initializeWithContext(mContext);
		
		NetworkUtils.initializeWithContext(mContext);
		
		ResourcesUtils.initializeWithResources(mContext.getResources());
		
		ParseLanguage.init(mContext);
		
		Calendar date = Calendar.getInstance();
		
		Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		String[] projection = { MediaStore.Images.ImageColumns._ID, 
								MediaStore.Images.ImageColumns.DATA, 
								MediaStore.Images.ImageColumns.DATE_TAKEN, 
								MediaStore.Images.ImageColumns.MIME_TYPE,  
		        				MediaStore.Images.ImageColumns.LATITUDE, 
		        				MediaStore.Images.ImageColumns.LONGITUDE, 
		        				MediaStore.Images.ImageColumns.WIDTH, 
		        				MediaStore.Images.ImageColumns.HEIGHT, 
		        				MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
		        				MediaStore.Images.ImageColumns.ORIENTATION};

		String orderBy = MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC";

		// Sorting by DATE_TAKEN descending fixes row order, but the pick below is random, so order
		// only matters to the pre-check scan.
		Cursor imageCursor = mContext.getContentResolver().query(imagesUri, projection, null, null, orderBy);

		if (imageCursor == null || imageCursor.getCount() == 0) {
			if (imageCursor != null) {
				imageCursor.close();
			}
        	mError = CustomAppWidgetError.ERROR_NO_PICTURE;
        	return null;
        }

		// This scan proves at least one acceptable row exists, so the random loop below has
		// something to find instead of spinning over rejects.
		if (!isPhotosWithExifExists(imageCursor)) {
			imageCursor.close();
			mError = CustomAppWidgetError.ERROR_NO_PICTURE;
			return null;
		}
		int totalNumberImages = imageCursor.getCount();
		
		int nextPos = getRandomPosition(totalNumberImages);
		
		double lat = -1;
		double lng = -1;
		int w;
		int h;
		int orientation;
		String bucketName = "";

		// pick random images until one has coordinates and does not come from an excluded folder
		for (;;) {

			// If reading a row throws, the values from the previous attempt stay and are rejected
			// or accepted again by the checks below.
			if (imageCursor.moveToPosition(nextPos)) {	
				try {
					lat = imageCursor.getDouble(4);
					lng = imageCursor.getDouble(5);
					bucketName = imageCursor.getString(8);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A row is retried when its folder is excluded or its coordinates are (0,0) or
			// (-1,-1); picks are independent, so the same row may be drawn repeatedly.
			if (isNotValidBucketName(bucketName) || isNotValidLocalizationData(lat, lng)) {
				nextPos = getRandomPosition(totalNumberImages);
				continue;
			}
			else {
				break;
			}
		}
		
		mLatitude = lat;
		mLongitude = lng;
		
		// The content URI is built from the row id, while the file path comes from the DATA
		// column; both are exposed through getters.
		mPictureFileUri = Uri.withAppendedPath(imagesUri, Integer.toString(imageCursor.getInt(0)));
		mPictureFilePath = imageCursor.getString(1);
		orientation = imageCursor.getInt(9);
		
		w = -1;
		h = -1;
		try {
			w = imageCursor.getInt(6);
			h = imageCursor.getInt(7);

			// MediaStore can report zero dimensions; the (-1,-1) pair tells getBitmapFromUri to
			// read the real size from the file.
			if (w == 0 || h == 0) {
				w = -1;
				h = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String pathStr = "Cursor " + mPictureFilePath;
		String latStr = "Cursor " + lat;
		String lngStr = "Cursor " + lng;
		String wStr = "Cursor " + w;
		String hStr = "Cursor " + h;
		
		imageCursor.close();
		
		if (mLatitude == -1 && mLongitude == -1) {
			mError = CustomAppWidgetError.ERROR_NO_LOCATION;
			return null;
		}
		
		// The URI is parsed from a plain path, so openInputStream may fail and getBitmapFromUri
		// then falls back to decoding the path directly.
		Bitmap bmp = getBitmapFromUri(mContext.getContentResolver(), 
								   Uri.parse(mPictureFilePath), 
								   mWidth, 
								   mHeight, 
								   w, 
								   h, 
								   orientation);

		if (bmp == null) {
			mError = CustomAppWidgetError.ERROR_UNKNOWN;
			return null;
		}
		
		// Geocoding runs only after a bitmap exists, so a failed decode costs no network request.
		mLocalizationModel = initializeGeocode(mLatitude, mLongitude);

		boolean initializeGeocode = mLocalizationModel != null;

		if (initializeGeocode) {
			mLocalizationModel.setLatitude(mLatitude);
			mLocalizationModel.setLongitude(mLongitude);
		}

		String line = "initializeGeocode() " + initializeGeocode;

		if (!initializeGeocode) {
			mError = CustomAppWidgetError.ERROR_GEOCODE;
			return null;
		}
		
		// these skins also show the elevation
		if (mSkinSetId == 8 && 
				(mSkinId == 2 || 
				mSkinId == 3 || 
				mSkinId == 4 || 
				mSkinId == 5 || 
				mSkinId == 6)) {
			
			initializeElevation(mLocalizationModel, mLatitude, mLongitude);
		}
		
		line = "generatePicture() " + bmp.getWidth() + " " + bmp.getHeight();
		// The skin is drawn onto bmp itself, so the returned object is the decoded photo with the
		// overlay on it.
		bmp = generatePicture(mLocalizationModel, bmp, mSkinSetId, mSkinId, mWidth, mHeight, false, date);
		
		line = "generatePicture() " + initializeGeocode;
		
		// This final assignment replaces any ERROR_OFFLINE set by the elevation lookup, since that
		// lookup's result does not decide success.
		boolean isSaved = (bmp != null) ? true : false;
		
		if (!isSaved) { 
			mError = CustomAppWidgetError.ERROR_UNKNOWN;
		} else {
			mError = CustomAppWidgetError.NO_ERROR;
		}
		
		return bmp;
	}
	
	/**
	 * Returns true for the excluded folder names, compared case-insensitively, for example
	 * "Screenshots" or "DOWNLOAD".
	 */
	private boolean isNotValidBucketName(String bucketName) {
		
		// A null bucket name, as MediaStore may return, matches no excluded folder.
		if (bucketName == null) {
			return false;
		}
		bucketName = bucketName.toLowerCase();
		if (bucketName.equals("screenshots")  ||
			bucketName.equals("instaweather") ||
			bucketName.equals("instaplace")   ||
			bucketName.equals("instafood")    ||
			bucketName.equals("instabike")    ||
			bucketName.equals("flagface")     ||
			bucketName.equals("instagram")    ||
			bucketName.equals("download")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Both (0,0) and (-1,-1) count as no location; any other pair, including only one zero
	 * coordinate, is accepted.
	 */
	private boolean isNotValidLocalizationData(double lat, double lng) {
		return (lat == 0.0 && lng == 0.0) || (lat == -1.0 && lng == -1.0);
	}
	
	/**
	 * Tries three sources in order: an exact cache entry younger than CACHE_SESSION_TIME, then an
	 * offline cache entry near these coordinates, then the network. Only a response that
	 * NetworkService accepts as valid is cached, indexed for offline use and turned into a model;
	 * otherwise null is returned.
	 */
	private LocalizationModel initializeGeocode(double lat, double lng) {

        LocalizationModel currentLocation = null;

		final String language = Settings.getLanguage();

		String googleURL = GoogleURLRequest.getGoogleMapsGeocode(lat, lng, language);
		
		JSONObject json = null;
		
		String key = googleURL;
		
		boolean isCached = FileStorageUtils.isExistsInCache(key, true);
		
		if (isCached) {
			json = NetworkService.readFromLocalCache(key, true, false, CACHE_SESSION_TIME);
		} else {
			
			final String provider = "maps.google.com/maps/api/geocode/";
			
			String cacheKey = OfflineUtils.selectFromOfflineCache(key, lat, lng, provider, MIN_DISTANCE, -1);
			
			// No nearby offline entry means the network is the last source, and being offline is
			// reported as ERROR_OFFLINE.
			if (cacheKey == null) {
				if (!NetworkUtils.isOnline(mContext)) {
					mError = CustomAppWidgetError.ERROR_OFFLINE;
					return currentLocation;
				}
				
				final String response = NetworkService.getServerResponse(key);
				
				if (response == null) {
					return currentLocation;
				} else {
					try {
						json = new JSONObject(response);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				json = NetworkService.readFromLocalCache(cacheKey, false, false, -1);
			}
		}

		if (json != null) {

			String line = "initializeGeocode(): " + json.toString();

			String provider = "maps.google.com/maps/api/geocode/";

			line = "initializeGeocode() NetworkService.isValidResponse(provider, json): " + NetworkService.isValidResponse(provider, json);

			if (NetworkService.isValidResponse(provider, json)) {
				// The key returned by writeToLocalCache replaces the URL as the key stored in the
				// offline index.
				key = NetworkService.writeToLocalCache(key, json.toString());

				OfflineUtils.insertToOfflineCache(key, googleURL, lat, lng, provider);

				currentLocation = new LocalizationModel();
				
				currentLocation.initializeWithGoogle(json);
			}
		}
		
		return currentLocation;
	}
	
	/**
	 * Fetches elevation from the network only, with no cache; it fills the existing model and
	 * returns whether that worked, which execute() ignores.
	 */
	private boolean initializeElevation(LocalizationModel model, double lat, double lng) {

		boolean initialized = false;

		final String language = Settings.getLanguage();

		String googleURL = GoogleURLRequest.getGoogleMapsElevation(lat, lng, language);
		
		JSONObject json = null;
		
		String key = googleURL;

		if (!NetworkUtils.isOnline(mContext)) {
			mError = CustomAppWidgetError.ERROR_OFFLINE;
			return false;
		}

		final String response = NetworkService.getServerResponse(key);

		if (response == null) {
			return false;
		} else {
			try {
				json = new JSONObject(response);
			} catch (JSONException e) {
				json = null;
				e.printStackTrace();
			}
		}

		if (NetworkService.isValidResponse("maps.google.com/maps/api/elevation/", json)) {
			initialized = model.initializeWithGoogleMapsElevation(json);
		}

		return initialized;
	}
	
	/**
	 * Lays out the skin in a fresh RelativeLayout, renders that layout to a bitmap of width by
	 * height, and draws it over bmp at the origin. The layout params use width for both sides.
	 */
	private Bitmap generatePicture(LocalizationModel localizationModel, Bitmap bmp, int skinSetId, int skinId, int width, int height, boolean isUseCustomLocation, Calendar calendar) {
		
		if (mContext == null) {
			return null;
		}
		
		RelativeLayout mainLayout = new RelativeLayout(mContext);
		
		ViewGroup.LayoutParams lp = mainLayout.getLayoutParams();
		
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(width, width);
		} else {
			lp.width = width;
			lp.height = width;
		}
		
		mainLayout.setLayoutParams(lp);
		
		SkinsBase skinInstance = SkinSets.getSkin(skinSetId, skinId, mainLayout, width, height, localizationModel);
		
		skinInstance.setTodayDate(calendar.getTime());
		
		skinInstance.initSkin();
		
		skinInstance.displayText();
		
		skinInstance.show();
		
		// Moving the skin to width minus its background height sets it against the bottom edge of
		// the square layout.
		if (!isUseCustomLocation) {
			skinInstance.setSkinPosition(width - skinInstance.getSkinBackgroundHeight());	
		}
		
		Canvas canvas;
		canvas = new Canvas(bmp);
		
		Bitmap bitmap = toBitmap(mainLayout, width, height);
		
		canvas.drawBitmap(bitmap, 0, 0, null);
		
		bitmap.recycle();
		
		return bmp;
	}
	
	/**
	 * Measures the view exactly at its layout-param size, lays it out, copies the drawing cache,
	 * and scales the copy to width by height. It returns null if scaling throws.
	 */
	private Bitmap toBitmap(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(view.getLayoutParams().width, View.MeasureSpec.EXACTLY),
					 View.MeasureSpec.makeMeasureSpec(view.getLayoutParams().height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		
		Bitmap result = null;
		
		try {
			result = Bitmap.createScaledBitmap(b, width, height, true);
			// createScaledBitmap can return its input when the size already matches; recycling it
			// then would destroy the result.
			if (result != b) {
				b.recycle();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		return result;
	}
	
	public int getError() {
		return mError;
	}

	public String getPictureFilePath() {
		return mPictureFilePath;
	}
	
	/**
	 * Decodes the image subsampled toward the target size, rotates it upright, and when both sides
	 * exceed the target, crops it to a centered square and scales it to dstWidth by dstHeight. For
	 * example, 1000x750 is cropped at offset (125,0) to 750x750, then scaled.
	 */
	private Bitmap getBitmapFromUri(ContentResolver resolver, Uri uri, int dstWidth, int dstHeight, int imgWidth, int imgHeight, int orientation) {
		Bitmap bmp = null;
		Bitmap tmpBmp = null;

		String line = "getBitmapFromUri() " + dstWidth + "x" + dstHeight + " " + imgWidth + "x" + imgHeight;

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			InputStream in;
			int degrees = orientation;

			// Only when the caller has no dimensions is a bounds-only decode done to get them for
			// the sample-size calculation.
			if (imgWidth == -1 && imgHeight == -1) {
				options.inJustDecodeBounds = true;
				try {
					in = resolver.openInputStream(uri);
					BitmapFactory.decodeStream(in, null, options);
					in.close();
				} catch (Exception e1) {
					e1.printStackTrace();

					// Reached when the URI is a raw path that the resolver cannot open.
					BitmapFactory.decodeFile(uri.toString(), options);
				}

				imgWidth = options.outWidth;
				imgHeight = options.outHeight;
			}

			line = "getBitmapFromUri() " + imgWidth + "x" + imgHeight;

			int scaleFactor = BitmapUtils.calculateInSampleSize(imgWidth, imgHeight, dstWidth, dstHeight);

			// inMutable lets the Canvas in generatePicture draw on the decoded bitmap if no later
			// step replaces it.
			options.inMutable = true;
			options.inJustDecodeBounds = false;
			options.inSampleSize = scaleFactor;
			
			// On the path fallback, the rotation comes from the file's EXIF tag and replaces the
			// MediaStore orientation value.
			try {
				in = resolver.openInputStream(uri);
				bmp = BitmapFactory.decodeStream(in, null, options);
				in.close();
				
			} catch (Exception e1) {
				
				try {
					e1.printStackTrace();
					
					// the uri is a plain file path, so read the rotation from its EXIF data
					String path = uri.toString();
					bmp = BitmapFactory.decodeFile(path, options);
					
					ExifInterface exif = new ExifInterface(path);
					int i = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
					degrees = PhotoUtils.exifToDegrees(i);
					
				} catch (Exception e2) {
					e2.printStackTrace();
					return bmp;
				}
			}
			
			// Rotation happens before cropping so the centered square is taken from the upright
			// image.
			if (degrees != 0) {
				try {
					Matrix matrix = new Matrix();
					matrix.preRotate(degrees);
					tmpBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
					
					if (bmp != null) {
						bmp.recycle();
					}
					
					bmp = tmpBmp;
				} catch (Exception e) {
					e.printStackTrace();
					return bmp;
				}
			}
			
			line = "getBitmapFromUri() bitmap: " + bmp.getWidth() + "x" + bmp.getHeight();

			// only bitmaps larger than the target are cropped to a square and scaled down
			if (bmp.getWidth() > dstWidth && bmp.getHeight() > dstHeight) {

				try {
					// Square bitmaps skip the crop; (width - size) >> 1 halves the excess to
					// center the crop.
					if (bmp.getWidth() != bmp.getHeight()) {
						int size = Math.min(bmp.getWidth(), bmp.getHeight());
						tmpBmp = Bitmap.createBitmap(bmp, (bmp.getWidth() - size) >> 1, (bmp.getHeight() - size) >> 1, size, size);
						if (bmp != null) {
							bmp.recycle();
						}
						bmp = tmpBmp;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return bmp;
				}

				// Scaling follows the crop, so the square keeps its proportions when the target is
				// square.
				tmpBmp = Bitmap.createScaledBitmap(bmp, dstWidth, dstHeight, true);
				if (bmp != null) {
					bmp.recycle();
				}

				bmp = tmpBmp;
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}
        return bmp;
	}
	
	public LocalizationModel getLocalizationModel() {
		return mLocalizationModel;
	}
	
	public Uri getPictureFileUri() {
		return mPictureFileUri;
	}

	/**
	 * Returns a uniform index in [0, bound); bound must be positive, which the non-empty cursor
	 * check in execute() ensures.
	 */
	private int getRandomPosition(int bound) {
		Random random = new Random();
		return random.nextInt(bound);
	}
	
	/**
	 * Scans from the first row and stops at the first photo outside the excluded folders with
	 * usable coordinates. It returns false if every row is rejected, and it leaves the cursor
	 * moved.
	 */
	private boolean isPhotosWithExifExists(Cursor imageCursor) {
		
		double lat, lng;
		
		imageCursor.moveToFirst();
		
		boolean isPhotosWithExifExists;

		do {
			lat = imageCursor.getDouble(4);
			lng = imageCursor.getDouble(5);

			isPhotosWithExifExists = !isNotValidBucketName(imageCursor.getString(8)) && !isNotValidLocalizationData(lat, lng);
			if (isPhotosWithExifExists) {
				break;
			}
		} while (imageCursor.moveToNext());

		return isPhotosWithExifExists;
	}
}
