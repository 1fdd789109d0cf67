/*
 * Static helpers for the photo pipeline. They name output files in a Pictures folder, read and
 * write EXIF date and GPS tags, crop and rotate a decoded photo to the square a PhotoViewAttacher
 * currently shows, draw a logo bitmap onto a canvas, and resize bitmaps to fixed bounds. getPhoto
 * decodes a file, corrects its rotation through rotationForImage and exifToDegrees, crops and
 * rescales it, then passes an immutable result through convertToMutable. saveExifPhoto writes GPS
 * tags as rational degree/minute/second strings built by convertCoordinates, and
 * loadExifPhotoLatLng reads them back through convertToDegree, with hemisphere letters carrying
 * the sign. No fields are kept between calls; logo placement reads Settings, the current skin and
 * ScreenUtils.
 */
package mobi.cylerix.instaplace.utils;

import air.byss.mobi.instaplacefree.R;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.skin.SkinsManager;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoUtils {

	/**
	 * Builds, but does not create, a timestamped file in a public Pictures/InstaPlace folder,
	 * falling back to an InstaPlace folder in app-private storage when the public one cannot be
	 * made; returns null if neither directory exists or can be created, or if type matches none of
	 * the handled values.
	 */
	public static File getOutputMediaFile(int type, Context context) {

		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"InstaPlace");
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				// The fallback is used only when mkdirs fails on the public folder; a public
				// folder that already exists is used as is.
				mediaStorageDir = new File(context.getFilesDir(), "InstaPlace");
				if (!mediaStorageDir.exists()) {
					if (!mediaStorageDir.mkdirs()) {
						return null;
					}
				}
			}
		}

		// The timestamp has second resolution, so two requests of the same type within one second
		// get the same path; it uses the default locale and time zone.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		File mediaFile;
		if (type == Constants.IMG_ORIGINAL) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "instaplace_org_" + timeStamp
					+ ".jpg");
		} else if (type == Constants.IMG_FINAL) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "instaplace_" + timeStamp
					+ ".jpg");
		} else if (type == Constants.IMG_CROP) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "instaplace_crop_" + timeStamp
					+ ".jpg");
		} else if (type == Constants.IMG_VIDEO) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "instaplace_org_vid_" + timeStamp
					+ ".mp4");
		} else if (type == Constants.IMG_SKIN) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "instaplace_skin_" + timeStamp + ".png");
		} else if (type == 6) {
			// Type 6 shares the IMG_FINAL prefix but gets a .gif extension.
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "instaplace_" + timeStamp + ".gif");
		} else if (type == 7) {
			// Type 7 has no timestamp, so every call returns the same list_file.txt path.
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "list_file.txt");
		} else {
			return null;
		}

		mediaFile.getAbsolutePath();
		return mediaFile;
	}

	/* trigger media scan to update gallery */
	public static void addToGallery(Context context, File file) {
		Uri contentUri = Uri.fromFile(file);
		addToGallery(context, contentUri);
	}

	/* trigger media scan to update gallery */
	public static void addToGallery(Context context, Uri uri) {
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(uri);
		// A null context turns the call into a no-op instead of throwing.
		if (context != null) {
			context.sendBroadcast(mediaScanIntent);
		}
	}

	public static void addLogoOverlay(Context context, Resources res,
			SkinsManager skinManager, Canvas canvas, float photoWidth,
			float photoHeight) {
		// Does nothing unless a current skin is set.
		if (skinManager != null && skinManager.getActualSkin() != null) {
			// The overlay is 25.875% of the photo width by 6.325% of its height, placed 69.875%
			// from the left; for a 640x640 photo that is 165x40 pixels at x 447.2.
			Bitmap overlay = Bitmap.createScaledBitmap(
					BitmapFactory.decodeResource(res, R.drawable.overlay),
					(int) (photoWidth * 0.25875f),
					(int) (photoHeight * 0.06325f), true);
			float left = photoWidth * 0.69875f;

			// The overlay is decoded and scaled before this check, so it is built and recycled
			// even when the logo setting is off.
			if (Settings.hasOverlayLogo()) {
				// && binds tighter than ||, so the bottom position is chosen when the skin is up
				// and its background's measured height differs from ScreenUtils.width(), or
				// whenever the skin is named Artlines_14; before ScreenUtils is initialized
				// width() is 0.
				if (skinManager.isSkinUp()
						&& skinManager.getActualSkin().mSkinBackground
								.getMeasuredHeight() != ScreenUtils.width()
						|| skinManager.getActualSkin().getSkinName()
								.equals("Artlines_14")) {
					// The bottom band is at 88.5% of the height, 566.4 for 640; the other branch
					// puts the logo at 5.25%, 33.6.
					canvas.drawBitmap(overlay, left, photoHeight * 0.885f, null);
				} else {
					canvas.drawBitmap(overlay, left, photoHeight * 0.0525f,
							null);
				}
			}
			overlay.recycle();
		}
	}

	/**
	 * Same size and x position as the skin overload, but the row is chosen by custom alone, true
	 * meaning bottom, and the height factor 0.06328125 gives 40 pixels for a 640-high photo.
	 */
	public static void addLogoOverlay(Context context, Resources res,
			Canvas canvas, float photoWidth, float photoHeight, boolean custom) {
		Bitmap overlay = Bitmap.createScaledBitmap(
				BitmapFactory.decodeResource(res,
						R.drawable.overlay),
				(int) (photoWidth * 0.25875f),
				(int) (photoHeight * 0.06328125f), true);
		float left = photoWidth * 0.69875f;

		if (Settings.hasOverlayLogo()) {
			if (!custom) {
				canvas.drawBitmap(overlay, left, photoHeight * 0.0525f, null);
			} else {
				canvas.drawBitmap(overlay, left, photoHeight * 0.885f, null);
			}
		}
		overlay.recycle();
	}

	/**
	 * Returns a mutable bitmap of the square region the attacher currently shows, cut from the
	 * full-resolution file and rotated upright, or the attacher's visible-rectangle bitmap when
	 * the file cannot be decoded; returns null if convertToMutable fails.
	 */
	public static Bitmap getPhoto(Context context, String originalPath,
			PhotoViewAttacher photoViewAttacher) {
		Bitmap photo = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// RGB_565 uses two bytes per pixel instead of four and drops any alpha channel.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			photo = BitmapFactory.decodeFile(originalPath, options);

			if (photo != null) {
				// fix orientation issues
				int rotation = rotationForImage(context,
						Uri.fromFile(new File(originalPath)));
				Matrix matrix = new Matrix();
				// Rotation is applied first, so the crop below works on the rotated width and
				// height.
				if (rotation != 0) {
					matrix.preRotate(rotation);
					Bitmap temp = photo;
					photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(),
							photo.getHeight(), matrix, true);
					// The unrotated bitmap is freed once its rotated copy exists.
					temp.recycle();
				}
			}
		} catch (OutOfMemoryError e) {
			// Running out of memory leads to the fallback below instead of failing; other
			// exceptions are printed and whatever photo holds at that point is used.
			photo = null;
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (photo == null) {
			// The fallback copies the attacher's visible-rectangle bitmap, with the view's drawing
			// cache enabled only around that call.
			ImageView imageView = photoViewAttacher.getImageView();
			imageView.setDrawingCacheEnabled(true);
			photo = Bitmap.createBitmap(photoViewAttacher
					.getVisibleRectangleBitmap());
			imageView.setDrawingCacheEnabled(false);
		} else {
			float originalWidth = photo.getWidth();
			float originalHeight = photo.getHeight();
			float scaleFactor = photoViewAttacher.getScale();

			int newX = 0;
			int newY = 0;
			int newWidth = photo.getWidth();
			int newHeight = photo.getHeight();

			// square crop sized to the visible part of the zoomed photo
			if (newHeight > newWidth) {
				// The square side is the shorter dimension divided by the zoom, so a 2000x1500
				// photo at scale 2 gives a 750-pixel side.
				newWidth = (int) ((float) (newWidth) / scaleFactor);
				newHeight = newWidth;
			} else {
				newHeight = (int) ((float) (newHeight) / scaleFactor);
				newWidth = newHeight;
			}

			// The offset is the photo size times the share of the display rect scrolled past its
			// left edge: with left -500 and right 1500 the share is -500 / -2000 = 0.25, so newX
			// is 500. The vertical offset uses top and bottom the same way.
			float fromLeftX = (photo.getWidth()
					* photoViewAttacher.getDisplayRect().left / (photoViewAttacher
					.getDisplayRect().left - photoViewAttacher.getDisplayRect().right));
			float fromRightY = (photo.getHeight()
					* photoViewAttacher.getDisplayRect().top / (photoViewAttacher
					.getDisplayRect().top - photoViewAttacher.getDisplayRect().bottom));

			newX = (int) fromLeftX;
			newY = (int) fromRightY;

			Matrix matrix = photoViewAttacher.getDisplayMatrix();
			// setScale replaces every value in this matrix with a unit scale, so createBitmap
			// below copies the region without transforming it.
			matrix.setScale(1, 1);

			// A crop square that would reach outside the bitmap is replaced by the top-left square
			// of the shorter side at scale 1, so the fallback region always lies inside the
			// bitmap.
			if ((newX < 0) || (newY < 0)
					|| (newY + newHeight > photo.getHeight())
					|| (newX + newWidth > photo.getWidth())) {
				if (photo.getWidth() > photo.getHeight()) {
					originalWidth = photo.getHeight();
					originalHeight = photo.getHeight();
				} else {
					originalWidth = photo.getWidth();
					originalHeight = photo.getWidth();
				}

				newWidth = (int) originalWidth;
				newHeight = (int) originalHeight;
				scaleFactor = 1.0f;
				newX = 0;
				newY = 0;
			}
			photo = Bitmap.createBitmap(photo, newX, newY, newWidth,
					newHeight, matrix, true);

			// The cropped square is scaled back up by the zoom, so the 750-pixel side from the
			// example becomes 1500; both sides are taken from the width, keeping the result
			// square.
			newHeight = (int) (photo.getWidth() * scaleFactor);
			newWidth = (int) (photo.getWidth() * scaleFactor);

			photo = Bitmap.createScaledBitmap(photo, newWidth, newHeight, true);
		}

		// Bitmaps from decodeFile and createBitmap may be immutable; convertToMutable copies them
		// into one that can be drawn on.
		if (!photo.isMutable()) {
			photo = convertToMutable(context, photo);
		}
		return photo;
	}

	public static int rotationForImage(Context context, Uri uri) {
		int rotation = 0;
		try {
			if (uri.getScheme().equals("content")) {
				String[] projection = { Images.ImageColumns.ORIENTATION };
				Cursor c = context.getContentResolver().query(uri, projection,
						null, null, null);
				try {
					if (c.moveToFirst()) {
						rotation = c.getInt(0);
					}
				} finally {
					c.close();
				}
			} else if (uri.getScheme().equals("file")) {
				// fix gallery rotation
				ExifInterface exif = new ExifInterface(uri.getPath());
				// A missing tag defaults to 1, which exifToDegrees maps to 0.
				rotation = PhotoUtils.exifToDegrees(exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION, 1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rotation;
	}

	/**
	 * Only the three pure-rotation codes map to degrees; normal, undefined and mirrored codes all
	 * return 0.
	 */
	public static int exifToDegrees(int rotation) {
		if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}

		return 0;
	}

	/**
	 * Returns the EXIF DateTime string as stored. A null, empty or http(s) path, a missing file, a
	 * missing tag or an IOException all give an empty string.
	 */
	public static String loadExifPhotoDate(String photoPath) {
		String photoDate = "";

		try {
			if (photoPath == null
					|| photoPath.equals("")
					|| (photoPath != null
							&& !photoPath.equals("") && (photoPath
							.contains("https://") || photoPath.contains("http://")))) {
				photoDate = "";
			} else if (!new File(photoPath).exists()) {
				photoDate = "";
			} else {
				ExifInterface exif = new ExifInterface(photoPath);
				photoDate = exif
						.getAttribute(ExifInterface.TAG_DATETIME);
				if (photoDate == null) {
					photoDate = "";
				}
			}
		} catch (IOException e) {
			e.printStackTrace();

		}

		return photoDate;
	}

	/**
	 * The coordinates are written as absolute DMS rationals, so their sign is kept only in the
	 * reference letter: -33.5 is stored as "33/1,30/1,0/1000" with "S".
	 */
	public static void saveExifPhoto(String photoPath, double latitude,
			double longitude, double altitude) {
		ExifInterface exif;

		try {

			exif = new ExifInterface(photoPath);

			exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE,
					convertCoordinates(latitude));
			exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF,
					latitudeRef(latitude));
			exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE,
					convertCoordinates(longitude));
			exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF,
					longitudeRef(longitude));
			// Altitude is stored as a plain decimal string, and only when SDK_INT is above 8.
			if (android.os.Build.VERSION.SDK_INT > 8) {
				exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE,
						String.valueOf(altitude));
			}
			// Nothing reaches the file until saveAttributes; an IOException here or earlier is
			// only printed.
			exif.saveAttributes();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the defaults unless the path is a local file that exists and all four GPS tags are
	 * present; any reference other than N or E negates the value, so S and W give negative
	 * coordinates.
	 */
	public static LatLng loadExifPhotoLatLng(String photoPath,
			double defaultLatitude, double defaultLongitude) {
		LatLng latlng = new LatLng(defaultLatitude, defaultLongitude);

		try {
			if (photoPath == null
					|| photoPath.equals("")
					|| (photoPath != null
							&& !photoPath.equals("") && (photoPath
							.contains("https://") || photoPath.contains("http://")))) {
				latlng = new LatLng(defaultLatitude, defaultLongitude);
			} else if (!new File(photoPath).exists()) {
				latlng = new LatLng(defaultLatitude, defaultLongitude);
			} else {
				ExifInterface exif = new ExifInterface(photoPath);
				String LATITUDE = exif
						.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
				String LONGITUDE = exif
						.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);

				String LATITUDE_REF = exif
						.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
				String LONGITUDE_REF = exif
						.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

				if (LATITUDE != null && LONGITUDE != null
						&& LATITUDE_REF != null && LONGITUDE_REF != null) {
					if (LATITUDE_REF.equals("N")) {
						defaultLatitude = convertToDegree(LATITUDE);
					} else {
						defaultLatitude = 0 - convertToDegree(LATITUDE);
					}

					if (LONGITUDE_REF.equals("E")) {
						defaultLongitude = convertToDegree(LONGITUDE);
					} else {
						defaultLongitude = 0 - convertToDegree(LONGITUDE);
					}

					latlng = new LatLng(defaultLatitude, defaultLongitude);
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return latlng;
	}

	/**
	 * Zero counts as north here and as east in longitudeRef.
	 */
	private static String latitudeRef(double latitude) {
		return latitude < 0.0d ? "S" : "N";
	}

	private static String longitudeRef(double longitude) {
		return longitude < 0.0d ? "W" : "E";
	}

	/**
	 * Builds the EXIF rational degrees,minutes,seconds form; 12.5 becomes "12/1,30/1,0/1000",
	 * with seconds kept to thousandths.
	 */
	private synchronized static String convertCoordinates(double coordinate) {
		// The sign is dropped here and carried by latitudeRef and longitudeRef instead.
		coordinate = Math.abs(coordinate);

		int degree = (int) coordinate;
		coordinate *= 60d;
		coordinate -= (degree * 60.0d);

		int minute = (int) coordinate;
		coordinate *= 60d;
		coordinate -= (minute * 60.0d);

		// Seconds are truncated, not rounded, to thousandths, so 1.2345 seconds becomes 1234/1000.
		int second = (int) (coordinate * 1000.0d);

		final StringBuilder sb = new StringBuilder(20);
		sb.setLength(0);
		sb.append(degree);
		sb.append("/1,");
		sb.append(minute);
		sb.append("/1,");
		sb.append(second);
		sb.append("/1000");
		return sb.toString();
	}

	/**
	 * Copies imgIn's pixels through a memory-mapped temporary file in the cache directory, so the
	 * two bitmaps need not both sit on the heap; the result keeps the same size and config. imgIn
	 * is recycled partway through, so callers must not use it after this call, even when null is
	 * returned.
	 */
	public static Bitmap convertToMutable(Context context,
			Bitmap imgIn) {
		int width = imgIn.getWidth();
		int height = imgIn.getHeight();
		Bitmap.Config type = imgIn.getConfig();
		File cacheFile = context.getCacheDir();
		File outputFile = null;
		Bitmap outputBitmap = null;
		try {
			outputFile = File.createTempFile(
					Long.toString(System.currentTimeMillis()), null, cacheFile);
			outputFile.deleteOnExit();
			RandomAccessFile randomAccessFile = new RandomAccessFile(
					outputFile, "rw");
			FileChannel channel = randomAccessFile.getChannel();
			// Maps exactly rowBytes times height bytes, the amount copyPixelsToBuffer writes for
			// this bitmap.
			MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE,
					0, imgIn.getRowBytes() * height);
			imgIn.copyPixelsToBuffer(map);
			imgIn.recycle();
			outputBitmap = Bitmap.createBitmap(width, height, type);
			// The position is rewound because copyPixelsToBuffer left it at the end, and
			// copyPixelsFromBuffer reads from the current position.
			map.position(0);
			outputBitmap.copyPixelsFromBuffer(map);
			channel.close();
			randomAccessFile.close();
			outputFile.delete();
		} catch (Exception e) {
			return null;
		} finally {
			// The temporary file is deleted on both the success and failure paths.
			if (outputFile != null) {
				outputFile.delete();
			}
		}
		return outputBitmap;
	}

	/**
	 * Fits a bitmap wider than 640 to a 2560 bound on its longer side, upscaling when needed:
	 * 3000x2000 becomes 2560x1706 and 1000x1500 becomes 1706x2560. Bitmaps 640 or narrower are
	 * returned unchanged.
	 */
	public static Bitmap resizePhoto(Bitmap photo) {

		int photoWidth = 2560;
		int photoHeight = 2560;

		int width = photo.getWidth();
		int height = photo.getHeight();

		if (width > 640) {
			if (width > height) {
				photoHeight = height * photoWidth / width;
			} else {
				photoWidth = width * photoHeight / height;
			}

			// Only the width is compared, so no scaling happens when the width already equals its
			// target.
			if (photoWidth != width) {
				photo = Bitmap.createScaledBitmap(photo, photoWidth,
						photoHeight, true);
			}
		}

		return photo;
	}

	/**
	 * Trims a bitmap wider than 640 to the largest multiple of 640 not above its width and always
	 * makes it square, ignoring the height: 1500 wide becomes 1280x1280. A width of exactly 1280
	 * is returned as is, even if not square.
	 */
	public static Bitmap scaleMultiple640Bitmap(Bitmap photo) {
		if (photo == null) {
			return null;
		}

		int newIndex = photo.getWidth();
		if (newIndex > 640) {
			newIndex = newIndex % 640;
			if (newIndex != 0) {
				photo = Bitmap.createScaledBitmap(photo,
						photo.getWidth() - newIndex,
						photo.getWidth() - newIndex, true);
			}
		}

		return photo;
	}

	/**
	 * Any bitmap wider than 640 becomes exactly 640x640, whatever its aspect ratio.
	 */
	public static Bitmap scaleTo640Bitmap(Bitmap photo) {
		if (photo == null) {
			return null;
		} else if (photo.getWidth() > 640) {
			photo = Bitmap.createScaledBitmap(photo, 640, 640, true);
		}

		return photo;
	}

	/**
	 * Parses an EXIF "d/d,m/m,s/s" triple into decimal degrees: "12/1,30/1,0/1000" gives 12 +
	 * 30/60 + 0 = 12.5. Fewer than three parts or a non-numeric part throws a runtime exception,
	 * which the IOException handler in loadExifPhotoLatLng does not catch; a zero denominator
	 * yields infinity or NaN.
	 */
	private static Float convertToDegree(String stringDMS) {
		Float result = 0.f;
		String[] DMS = stringDMS.split(",", 3);

		String[] stringD = DMS[0].split("/", 2);
		Double d0 = new Double(stringD[0]);
		Double d1 = new Double(stringD[1]);
		Double d = d0 / d1;

		String[] stringM = DMS[1].split("/", 2);
		Double m0 = new Double(stringM[0]);
		Double m1 = new Double(stringM[1]);

		Double m = m0 / m1;

		String[] stringS = DMS[2].split("/", 2);
		Double s0 = new Double(stringS[0]);
		Double s1 = new Double(stringS[1]);
		Double s = s0 / s1;

		result = new Float(d + (m / 60) + (s / 3600));

		return result;

	}

	/**
	 * Scales down, keeping the aspect ratio, only when a side exceeds maxSize, with the bound
	 * itself capped at 2048. With maxSize 3000, a 4000x3000 bitmap uses ratio min(2048/4000,
	 * 2048/3000) = 0.512 and becomes 2048x1536, while 2500x2500 is returned unchanged.
	 */
	public static Bitmap resizeBitmapForGallery(Bitmap bitmapOriginal,
			int maxSize) {
		if (bitmapOriginal == null) {
			return null;
		} else if (bitmapOriginal.getHeight() > maxSize
				|| bitmapOriginal.getWidth() > maxSize) {
			int bitmapWidth = maxSize;
			int bitmapHeight = maxSize;
			if (bitmapWidth > 2048) {
				bitmapWidth = 2048;
			}
			if (bitmapHeight > 2048) {
				bitmapHeight = 2048;
			}

			float ratio = Math.min((float) bitmapWidth
					/ bitmapOriginal.getWidth(), (float) bitmapHeight
					/ bitmapOriginal.getHeight());
			int width = Math.round(ratio * bitmapOriginal.getWidth());
			int height = Math.round(ratio * bitmapOriginal.getHeight());
			bitmapOriginal = Bitmap.createScaledBitmap(bitmapOriginal, width,
					height, true);
		}
		return bitmapOriginal;
	}

}
