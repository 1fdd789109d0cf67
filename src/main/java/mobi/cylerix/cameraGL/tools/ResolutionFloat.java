package mobi.cylerix.cameraGL.tools;

/**
 * A width and height that need not be whole: a ratio, a scale or a video size being fitted.
 */
public class ResolutionFloat
{
	/**
	 * Values are kept as given, with no rounding and no check for zero or negative values.
	 */
	private float mWidth;
	private float mHeight;

	public ResolutionFloat(float width, float height)
	{
		mWidth = width;
		mHeight = height;
	}

	public float getWidth()
	{
		return mWidth;
	}

	public void setWidth(float width)
	{
		mWidth = width;
	}

	public float getHeight()
	{
		return mHeight;
	}

	public void setHeight(float height)
	{
		mHeight = height;
	}
}
