/*
 * Computes per-axis scale factors for drawing an image of one aspect ratio into a view of another.
 * The factors are set once in the constructor and read through getX and getY. For nonzero image
 * sizes, one factor is 1.
 */
package mobi.cylerix.cameraGL.main.common;

public class ImageScale
{
	protected float mScaleX;

	protected float mScaleY;

	public ImageScale(final int viewWidth, final int viewHeight, final int imageWidth, final int imageHeight)
	{
		setScale(viewWidth, viewHeight, imageWidth, imageHeight);
	}

	public float getX()
	{
		return mScaleX;
	}

	public float getY()
	{
		return mScaleY;
	}

	/**
	 * Example: a 1000x1500 view and a 2000x1000 image give ratios 1.5 and 2, so X is 1 and Y is
	 * (2000/1000*1000)/1500 ≈ 1.33. A 1000x3000 view (ratio 3) instead gives X = (3000/2)/1000 =
	 * 1.5 and Y = 1. A zero image size leaves both factors at 0.
	 */
	private void setScale(final int viewWidth, final int viewHeight, final int imageWidth, final int imageHeight)
	{
		if (imageWidth != 0 && imageHeight != 0)
		{
			final float viewRatio = getRatio(viewWidth, viewHeight);
			final float imageRatio = getRatio(imageWidth, imageHeight);
			if (imageRatio > viewRatio)
			{
				mScaleX = 1.0f;
				final int scaledImageHeight = (int)((float)imageWidth / imageHeight * viewWidth);
				mScaleY = (float)scaledImageHeight / viewHeight;
			}
			else if (imageRatio < viewRatio)
			{
				final int scaledImageWidth = (int)(viewHeight / ((float)imageWidth / imageHeight));
				mScaleX = (float)scaledImageWidth / viewWidth;
				mScaleY = 1.0f;
			}
			else
			{
				mScaleX = 1.0f;
				mScaleY = 1.0f;
			}
		}
	}

	/**
	 * Divides the longer side by the shorter, so the ratio is at least 1 whatever the orientation;
	 * it is 0 if either side is 0.
	 */
	private float getRatio(final int a, final int b)
	{
		float ratio;
		if (a == 0 || b == 0) { ratio = 0.0f; }
		else if (a > b) { ratio = (float)a / b; }
		else { ratio = (float)b / a; }
		return ratio;
	}

}
