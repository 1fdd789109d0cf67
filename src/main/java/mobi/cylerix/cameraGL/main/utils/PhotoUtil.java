/*
 * Turns captured image bytes into a transformed JPEG preview and passes it to the IPhotoUtil
 * callback. create decodes the bytes using the ratio data's width and height. It applies
 * ImageTransformations with mirroring off, the given orientation and the stored angle, compresses
 * the result at quality 80 and calls onPhotoPreviewReady. The callback receives null when decoding
 * fails or the input is empty.
 */
package mobi.cylerix.cameraGL.main.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import mobi.cylerix.cameraGL.interfaces.IPhotoUtil;
import mobi.cylerix.cameraGL.main.model.ImageTransformations;
import mobi.cylerix.cameraGL.tools.Console;
import mobi.cylerix.cameraGL.tools.Graphics;

public class PhotoUtil {
	
	private IPhotoUtil mIPhotoUtil;
	/**
	 * Kept across calls: a zero angle argument leaves the previous angle in place, so the field
	 * starts at 0 and changes only on non-zero input.
	 */
	private int mPhotoAngle;
	
	public PhotoUtil(IPhotoUtil iPhotoUtil) {
		mIPhotoUtil = iPhotoUtil;
	}

	public void create(byte[] bytes, ImageTransformations imageTransformations, int orientation, int angle) {
		if (angle != 0) mPhotoAngle = angle;
		// imageTransformations must be non-null here, since its ratio data is read before
		// transformations performs its own null check.
		RatioData data = imageTransformations.getRatioData();
		Bitmap bitmap = transformations(bytes, (int) data.getWidth(),
				(int) data.getHeight(), imageTransformations, false, orientation);
		byte[] byteArray = bitmapToByteArray(bitmap, 80);
		if (mIPhotoUtil != null) {
			mIPhotoUtil.onPhotoPreviewReady(byteArray);
		}
	}

	private Bitmap transformations(byte[] bytes, int width, int height,
	                               ImageTransformations imageTransformations, boolean mirror, int orientation) {
		if (bytes == null || bytes.length == 0 || imageTransformations == null) {
			Console.error(this.getClass(),
					"(bytes == null || bytes.length == 0 || imageTransformations == null)");
			return null;
		}

		Bitmap bitmap = Graphics.bytesToBitmap(bytes, width, height);
		if (bitmap == null) {
			return null;
		}
		return imageTransformations.getBitmap(bitmap, mirror, orientation, mPhotoAngle);
	}

	private byte[] bitmapToByteArray(Bitmap bitmap, int quality) {
		if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
			return null;
		}
		// The array is copied out before close, and a failing close is only logged, so the JPEG
		// bytes are still returned.
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
		byte[] byteArray = byteArrayOutputStream.toByteArray();
		try {
			byteArrayOutputStream.close();
		} catch (IOException e) {
			Console.exception(getClass(), e);
		}
		return byteArray;
	}
	
}
