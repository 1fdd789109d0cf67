/*
 * Turns the JPEG bytes of a camera capture into a preview bitmap and a saved photo file.
 * onPictureTaken starts a worker thread. It decodes the bytes at a bounded size, rotates the
 * result, hands it to the fragment's preview and then, on the UI thread, frees the camera and
 * switches to the share view. It then decodes the bytes again at full size, rotates them, and
 * writes the result as a JPEG on a second thread, adding it to the gallery and storing location
 * EXIF. release() clears the fragment and interrupts both threads; the worker checks for
 * interruption before each stage.
 */
package mobi.cylerix.instaplace.camera;

import air.byss.mobi.instaplacefree.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.support.v4.app.FragmentActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import mobi.cylerix.instaplace.controllers.NetworkController;
import mobi.cylerix.instaplace.fragments.MainFragment;
import mobi.cylerix.instaplace.interfaces.IReleaseable;
import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.model.ModelFacade;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.utils.BitmapUtils;
import mobi.cylerix.instaplace.utils.PhotoUtils;

public class PhotoHandler implements Camera.PictureCallback, IReleaseable {

	private Thread mThread;
	private Thread mThreadSavePhoto;

	/**
	 * mActionBarHeight and mPreviewCameraHeight set the crop offset in rotateAndSquare;
	 * mPreviewCameraHeight must be non-zero there, since it is a divisor.
	 */
	private int mCameraId;
	private int mWindowRotation;
	private int mActionBarHeight;

	private final int mPreviewCameraHeight;

	MainFragment mFragment;

	public PhotoHandler(MainFragment fragment, int cameraId, int windowRotation, int actionBarHeight, int previewCameraHeight) {
		mFragment = fragment;
		mCameraId = cameraId;
		mWindowRotation = windowRotation;
		mActionBarHeight = actionBarHeight;
		mPreviewCameraHeight = previewCameraHeight;
	}
	
	final Context getContext() {
		FragmentActivity activity = getActivity();
		return activity == null ? null : activity.getApplicationContext();
	}

	private FragmentActivity getActivity() {
		return mFragment == null ? null : mFragment.getActivity() ;
	}

	@Override
	public void onPictureTaken(final byte[] data, final Camera camera) {

		String logInfo = "onPictureTaken(): ";

		System.gc();

		logInfo += System.currentTimeMillis();

		mThread = new Thread(new Runnable() {

			public void run() {
				try {
					takePhoto(data, camera);
				}
				catch (OutOfMemoryError e) {
					e.printStackTrace();
					errorAction(R.string.error_out_of_memory, camera);
					System.gc();
				}
				catch(Exception e) {
					e.printStackTrace();
					errorAction(R.string.error_camera, camera);
				}
			}
		});

		mThread.start();
	}

	/**
	 * Runs on mThread. The first decode is capped by BitmapUtils.getMaxBitmapSize and only feeds
	 * the on-screen preview; a null result ends in errorAction, which also restarts the camera
	 * preview.
	 */
	final void takePhoto(byte[] data, Camera camera) {

		if (!mThread.isInterrupted()) {

			mFragment.mWait = true;

			Bitmap bitmap_to_camera = BitmapUtils.getBitmapFromByteArray(data, BitmapUtils.getMaxBitmapSize());
			
			if (bitmap_to_camera == null) {
				
				
				errorAction(R.string.take_picture_error, camera);
			} else {

				Bitmap bitmap2 = rotateAndSquare(bitmap_to_camera);
				bitmap_to_camera.recycle();

				addToView(bitmap2);

				final File pictureFile = PhotoUtils.getOutputMediaFile(Constants.IMG_ORIGINAL, getContext());
				// Second, uncapped decode of the same bytes; this one produces the file that is
				// written to storage.
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

				Bitmap bitmapToSave = null;
				if (bitmap == null) {
					// Retry decoding with the camera's configured picture size
					Camera.Size size = camera.getParameters().getPictureSize();
					BitmapFactory.Options options = new BitmapFactory.Options();

					options.outHeight = size.height;
					options.outWidth = size.width;
					options.inJustDecodeBounds = false;
					bitmapToSave = BitmapFactory.decodeByteArray(data, 0, data.length, options);
				} else {
					bitmapToSave = bitmap;
				}

				if (bitmapToSave != null) {
					final Bitmap finalBitmap = rotateAndSquare(bitmapToSave);
					bitmapToSave.recycle();

					// Checked again so a handler released during decoding does not start a save.
					if (!mThread.isInterrupted()) {

						// The path is published before the save thread starts, so the fragment
						// knows the target while writing is still in progress.
						mFragment.mCurrentPhotoPath = pictureFile.getAbsolutePath();
						mThreadSavePhoto = new Thread(new Runnable() {

							public void run() {
								try {
									long savePhotoTime = System.currentTimeMillis();

									// The error flag is reset at the start of each save;
									// IS_PICTURE_SAVE_COMPLETE is set below after both a success
									// and a caught IO failure.
									CameraPreview.IS_PICTURE_SAVED_WITH_ERRORS = false;
									FileOutputStream fos = new FileOutputStream(pictureFile);
									ByteArrayOutputStream out = new ByteArrayOutputStream();
									finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
									fos.write(out.toByteArray());
									fos.close();

									PhotoUtils.addToGallery(getContext(), pictureFile);

									final LocalizationModel localizationModel = ModelFacade.getLocalizationModel();
									final MainFragment fragment = mFragment;
									// The EXIF is written to the fragment's current path rather
									// than to pictureFile, and is skipped if the handler was
									// released meanwhile.
									if(fragment != null && fragment.mCurrentPhotoPath != null) {

										PhotoUtils.saveExifPhoto(fragment.mCurrentPhotoPath, localizationModel.getLatitude(),
												localizationModel.getLongitude(), localizationModel.getElevation());
									}
									String finalSize = finalBitmap.getWidth() + " " + finalBitmap.getHeight();
									finalBitmap.recycle();
									String logInfo = "ThreadSavePhoto(): " + System.currentTimeMillis();

								} catch (FileNotFoundException e) {
									CameraPreview.IS_PICTURE_SAVED_WITH_ERRORS = true;

									e.printStackTrace();
								} catch (IOException e) {
									CameraPreview.IS_PICTURE_SAVED_WITH_ERRORS = true;

									e.printStackTrace();
								}

								CameraPreview.IS_PICTURE_SAVE_COMPLETE = true;
							}
						});

						mThreadSavePhoto.start();
					}
				}

			}

		}
	}

	private Bitmap rotateAndSquare(Bitmap bitmap) {

		int bWidth = bitmap.getWidth();
		int bHeight = bitmap.getHeight();
		// Shifts the crop down by the action bar height, scaled from preview to image width.
		// Example: bWidth 1280, action bar 100, preview 640 gives 200; with bHeight 720, 720+200 ≤
		// 1280, so pos is 200. With bHeight 1200, 1400 > 1280, so pos is 1280−1200 = 80.
		int valueAdProcessingHeight = (bWidth * mActionBarHeight) / (mPreviewCameraHeight);
		int pos = bHeight + valueAdProcessingHeight <= bWidth ? valueAdProcessingHeight : bWidth - bHeight;

		if (pos < 0)
			pos = 0;

		Bitmap rotated_bitmap = null;
		Matrix matrix = new Matrix();

		int sdkVersion = Build.VERSION.SDK_INT;

		// From API 9, CameraInfo.facing tells back from front; older devices treat camera id 0 as
		// the back camera.
		if (sdkVersion >= 9) {
			Camera.CameraInfo camInfo = new Camera.CameraInfo();

			android.hardware.Camera.getCameraInfo(mCameraId, camInfo);

			if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				matrix.postRotate(90);
				rotated_bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			} else {
				matrix.postRotate(270);
				//pozioma oś
				Matrix matrix2 = new Matrix();
				// The matrix scales x by −1, mirroring the front camera image after its 270°
				// rotation.
				matrix2.setValues(new float[] { -1, 0, 0, 0, 1, 0, 0, 0, 1 });
				matrix.postConcat(matrix2);
				rotated_bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
		} else {
			if (mCameraId == 0) {
				matrix.postRotate(90);
				rotated_bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}

			else {
				matrix.postRotate(270);
				//pozioma oś
				Matrix matrix2 = new Matrix();
				matrix2.setValues(new float[] { -1, 0, 0, 0, 1, 0, 0, 0, 1 });
				matrix.postConcat(matrix2);
				// Only this branch crops, to a bHeight square starting at x = bWidth−bHeight−pos.
				// In the example above that is 1280−720−200 = 360, width 720. The other branches
				// rotate the full frame.
				rotated_bitmap = Bitmap.createBitmap(bitmap, bWidth - bHeight - pos, 0, bHeight, bHeight, matrix, true);
			}
		}

		// The input is recycled here, so callers must not draw it after this call.
		bitmap.recycle();

		return rotated_bitmap;
	}

	/**
	 * addPhoto runs on the worker thread; the camera teardown and view switch are posted to the UI
	 * thread.
	 */
	private void addToView(final Bitmap bitmap) {
		FragmentActivity activity = getActivity();
		if (activity == null || mFragment == null) {
			return;
		}
		
		mFragment.mPreviewCamera.addPhoto(bitmap, false, false);

		activity.runOnUiThread(new Runnable() {
			public void run() {

				// Re-checked because release() may null the fragment between posting and running.
				if (mFragment == null) {
					return;
				}

				NetworkController.setIsGPSEnabled(false);

				mFragment.mPreviewCamera.setIsTakePictureStarted(false);
				mFragment.mPreviewCamera.releaseCamera();

				mFragment.viewShare(0);
				mFragment.mWait = false;
				mFragment.mPreviewCamera.showSurfaceView();
				mFragment.buttonsOn();
				String logInfo = "addToView(): " + System.currentTimeMillis();

			}
		});
	}

	/**
	 * Shows the error on the UI thread and restarts the camera preview; a failure to restart is
	 * only printed.
	 */
	final void errorAction(final int resIdError, final Camera camera) {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}

		activity.runOnUiThread(new Runnable() {

			public void run() {
				mFragment.mPreviewCamera.errorTakePicture(resIdError);

				try {
					camera.startPreview();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	@Override
	public void release() {
		mFragment = null;
		if (mThread != null && !mThread.isInterrupted()) {
			mThread.interrupt();
		}
		if (mThreadSavePhoto != null && !mThreadSavePhoto.isInterrupted()) {
			mThreadSavePhoto.interrupt();
		}
	}
}
