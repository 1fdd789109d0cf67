/*
 * Makes a square photo with a skin on top and shares it. The image at mPathPhoto is cropped to a
 * centred square, capped at 2560 pixels and rotated by its stored orientation. A skin view is then
 * laid out off-screen at mWidthScreen square, captured as a bitmap, scaled to the photo's size and
 * drawn over it. The result is written as JPEG with location EXIF data and added to the gallery.
 * onPostExecute then starts an ACTION_SEND activity for the file on the main thread.
 */
package mobi.cylerix.instaplace.tasks;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinSets;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.PhotoUtils;

public class ShareGalleryTask extends AbstractTask<Void, Void, java.io.File> {

	private Context mContext;
	private String mPathPhoto;
	private int mWidthScreen;
	private int mSetId;
	private int mSkinId;
	private boolean mIsSkinUp;
	private LocalizationModel mLocalizationModel;
	private Calendar mCalendar;

	public ShareGalleryTask(Context context, String photoPath, int widthScreen, int setId, int skinId, boolean isSkinUp,
			LocalizationModel localizationModel, Calendar calendar) {
		mContext = context;
		mPathPhoto = photoPath;
		mWidthScreen = widthScreen;
		mSetId = setId;
		mSkinId = skinId;
		mIsSkinUp = isSkinUp;
		mLocalizationModel = localizationModel;
		mCalendar = calendar;
	}

	@Override
	protected java.io.File executeCommand() {
		java.io.File resultFile = null;
		
		if (mContext == null) {
			return resultFile;
		}

		Bitmap frontImage;
		try {
			frontImage = BitmapFactory.decodeFile(mPathPhoto);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		int sizeX = frontImage.getWidth();
		int sizeY = frontImage.getHeight();
		// The centred crop keeps the shorter side. For example, 4000x3000 starts at x = (4000 -
		// 3000) / 2 = 500 and yields 3000x3000.
		if (sizeX != sizeY) {
			if (sizeX > sizeY) {
				frontImage = Bitmap.createBitmap(frontImage, (sizeX - sizeY) / 2, 0, sizeY, sizeY);
			} else {
				frontImage = Bitmap.createBitmap(frontImage, 0, (sizeY - sizeX) / 2, sizeX, sizeX);
			}
		}
		
		int resolution = frontImage.getWidth();
		// Only larger images are scaled down. resolution is reused later to scale the overlay to
		// match.
		if(resolution > 2560){
			resolution = 2560;
			frontImage = Bitmap.createScaledBitmap(frontImage, resolution, resolution, true);
		}
		
		Uri selectedImage = Uri.fromFile(new File(mPathPhoto));
		int rotation = PhotoUtils.rotationForImage(mContext, selectedImage);
		// Rotation comes after cropping, and a square bitmap keeps its size under quarter turns,
		// so the overlay still covers it exactly.
		if(rotation != 0){
			Matrix matrix = new Matrix();
			matrix.preRotate(rotation);
			frontImage = Bitmap.createBitmap(frontImage, 0, 0, frontImage.getWidth(), frontImage.getHeight(), matrix, true);
		}

		// A Canvas can only draw into a mutable bitmap, so an immutable decode result is converted
		// first.
		if (frontImage.isMutable() == false) {
			frontImage = PhotoUtils.convertToMutable(mContext, frontImage);
		}

		RelativeLayout viewForPhotos = new RelativeLayout(mContext);

		ViewGroup.LayoutParams params = viewForPhotos.getLayoutParams();
		// A new view not yet added to a parent normally has no LayoutParams, so square ones are
		// made here.
		if (params == null) {
			params = new ViewGroup.LayoutParams(mWidthScreen, mWidthScreen);
		} else {
			params.width = mWidthScreen;
			params.height = mWidthScreen;
		}

		viewForPhotos.setLayoutParams(params);

		SkinsBase currentSkin = SkinSets.getSkin(mSetId, mSkinId, viewForPhotos, mWidthScreen, mWidthScreen, mLocalizationModel);
		currentSkin.setTodayDate(mCalendar.getTime());
		currentSkin.initSkin();
		currentSkin.displayText();
		currentSkin.show();
		
		if (mIsSkinUp) {
			// The skin position is set to the view width minus the skin background height; for
			// example, 1080 and 200 give 880.
			currentSkin.setSkinPosition(mWidthScreen - currentSkin.getSkinBackgroundHeight());
		}

		// The view has no parent, so measure and layout are called by hand with exact sizes so
		// that the drawing cache covers the full square.
		viewForPhotos.measure(View.MeasureSpec.makeMeasureSpec(
				viewForPhotos.getLayoutParams().width,
				View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
				viewForPhotos.getLayoutParams().height,
				View.MeasureSpec.EXACTLY));
		viewForPhotos.layout(0, 0, viewForPhotos.getMeasuredWidth(), viewForPhotos.getMeasuredHeight());
		viewForPhotos.setDrawingCacheEnabled(true);
		viewForPhotos.buildDrawingCache();
		// The cache is copied before it is disabled, because disabling it destroys the cached
		// bitmap.
		Bitmap backImage = Bitmap.createBitmap(viewForPhotos.getDrawingCache());
		viewForPhotos.setDrawingCacheEnabled(false);
		// The overlay, captured at mWidthScreen pixels, is scaled to the photo's resolution so
		// that drawing it at 0,0 covers the whole image.
		backImage = Bitmap.createScaledBitmap(backImage, resolution, resolution, true);
		
		Canvas canvas = new Canvas(frontImage);
		canvas.drawBitmap(backImage, 0f, 0f, null);

		java.io.File picture_file = null;
		picture_file = PhotoUtils.getOutputMediaFile(Constants.IMG_FINAL, mContext);

		try {
			FileOutputStream stream = new FileOutputStream(picture_file);
			ByteArrayOutputStream streamBytes = new ByteArrayOutputStream();

			// The JPEG is compressed at quality 90 into memory, then written to the output file.
			frontImage.compress(Bitmap.CompressFormat.JPEG, 90, streamBytes);
			byte[] data = streamBytes.toByteArray();

			stream.write(data);
			stream.close();

			// The EXIF tags are written after the stream is closed, on the saved file, from the
			// model's latitude, longitude and elevation.
			PhotoUtils.saveExifPhoto(picture_file.getAbsolutePath(), mLocalizationModel.getLatitude(), mLocalizationModel.getLongitude(), mLocalizationModel.getElevation());

		} catch (Exception error) {
			error.printStackTrace();
		}
		
		// The catch above only logs, so the file is added to the gallery and returned even when
		// writing threw.
		PhotoUtils.addToGallery(mContext, picture_file);	
		resultFile = picture_file;
		return resultFile;
	}
	
	@Override
	protected void onPostExecute(java.io.File resultFile) {
		super.onPostExecute(resultFile);
		
		// A null result, caused by a missing context or a decode that threw, shares nothing.
		if(resultFile == null){
			return;
		}
		
		if (mContext != null) {
			// The intent shares the file as image/jpeg through a file URI built from its absolute
			// path.
			Uri uri = Uri.parse("file://" + resultFile.getAbsolutePath());
			Intent i = new Intent();
			i.setAction(Intent.ACTION_SEND);
			i.setType("image/jpeg");
			i.putExtra(Intent.EXTRA_SUBJECT, "InstaPlace");
			i.putExtra(Intent.EXTRA_STREAM, uri);
			mContext.startActivity(i);
		}
	}
}
