package mobi.cylerix.cameraGL.tools;

/**
 * A width and height in pixels: a camera, surface, video or encoder size.
 */
public class Resolution
{
	private int mWidth;
	private int mHeight;

	/**
	 * Both sizes stay 0 until set.
	 */
	public Resolution()
	{
	}

	/**
	 * Values are kept as given, with no check for zero or negative sizes.
	 */
	public Resolution(int width, int height)
	{
		mWidth = width;
		mHeight = height;
	}

	public int getWidth()
	{
		return mWidth;
	}

	public void setWidth(int width)
	{
		mWidth = width;
	}

	public int getHeight()
	{
		return mHeight;
	}

	public void setHeight(int height)
	{
		mHeight = height;
	}
}
