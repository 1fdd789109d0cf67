/*
 * Fits a content aspect ratio inside a maximum width and height, and returns the largest
 * Resolution of that ratio that fits.
 */
package mobi.cylerix.cameraGL.tools;

public class Ratio 
{
	private int mWidthMax;
	private int mHeightMax;
	
	private boolean mIsPortrait;
	
	public Ratio() 
	{
	}
	
	public Ratio(int widthMax, int heightMax) 
	{
		mWidthMax = widthMax;
		mHeightMax = heightMax;

		mIsPortrait = mHeightMax > mWidthMax;
	}
	
	public void set(int widthMax, int heightMax)
	{
    	mWidthMax = widthMax;
    	mHeightMax = heightMax;

    	mIsPortrait = mHeightMax > mWidthMax;
	}
	
	/**
	 * Starts at full width: 4000x3000 in a 1000x600 box gives a height of 750, which is too tall,
	 * so the width becomes 1000 * 600 / 750 = 800.
	 */
	public Resolution getResolution(float widthActual, float heightActual)
	{
		float width = mWidthMax;
		float height = (width * heightActual) / widthActual;

		if (height > mHeightMax)
		{
			width *= mHeightMax / height;
			height = mHeightMax;
		}
		
		return new Resolution((int)width, (int)height);
	}
	
	public Resolution getResolutionParent(int width, int height)
	{
		float heightNew = mHeightMax;
		float widthNew = (mHeightMax * height) / width;

		if (widthNew > mWidthMax)
		{
			heightNew *= mWidthMax / widthNew;
			widthNew = mWidthMax;
		}
		
		return new Resolution((int)widthNew, (int)heightNew);
	}
}
