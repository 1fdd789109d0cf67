/*
 * Picks the rotation in degrees for a captured photo from the stored device rotation, the camera
 * facing and the sensor orientation. The device degree is sorted into normal portrait, upside-down
 * portrait and two landscape ranges, and each range maps sensor orientations to a result in its
 * own way.
 */
package mobi.cylerix.cameraGL.main.common;

public class PhotoRotation
{
	private int mDeviceRotationDegree;

	public void setDeviceRotationDegree(final int degree)
	{
		mDeviceRotationDegree = degree;
	}

	/**
	 * sensorOrientation is unboxed in every range, so it must not be null when the degree lies in
	 * 0..360; degrees outside that span give 0. Example: degree 270 with the back camera and
	 * sensor orientation 90 falls in the 225..315 range, and since 90 is not 270 the result is 0.
	 */
	public int get(final boolean isCameraFacingFront, final Integer sensorOrientation)
	{
		int rotation;
		final boolean isPortraitA = isPortraitNormal();
		final boolean isPortraitB = isPortraitUpsideDown();
		final boolean isLandscapeA = isLandscapeLeft();
		final boolean isLandscapeB = isLandscapeRight();
		if (isPortraitA)
		{
			rotation = sensorOrientation;
		}
		else if (isPortraitB)
		{
			if (sensorOrientation != 270)
			{
				rotation = 270;
			}
			else
			{
				rotation = 90;
			}
		}
		else if (isLandscapeA)
		{
			if (isCameraFacingFront)
			{
				if (sensorOrientation == 90)
				{
					rotation = 180;
				}
				else
				{
					rotation = 0;
				}
			}
			else
			{
				if (sensorOrientation != 270)
				{
					rotation = 0;
				}
				else
				{
					rotation = 180;
				}
			}
		}
		else if (isLandscapeB)
		{
			if (isCameraFacingFront)
			{
				if (sensorOrientation == 0)
				{
					rotation = 180;
				}
				else if (sensorOrientation != 90)
				{
					if (sensorOrientation != 270)
					{
						rotation = 0;
					}
					else
					{
						rotation = 180;
					}
				}
				else
				{
					rotation = 0;
				}
			}
			else
			{
				if (sensorOrientation != 90)
				{
					rotation = 0;
				}
				else
				{
					rotation = 180;
				}
			}
		}
		else
		{
			rotation = 0;
		}
		return rotation;
	}

	/**
	 * Both 225 and 315 fall here, while 45 and 135 belong to isLandscapeRight and 360 to
	 * isPortraitNormal, so the four ranges never overlap.
	 */
	private boolean isLandscapeLeft()
	{
		return mDeviceRotationDegree >= 225 && mDeviceRotationDegree <= 315;
	}

	private boolean isPortraitUpsideDown()
	{
		return mDeviceRotationDegree > 135 && mDeviceRotationDegree < 225;
	}

	private boolean isPortraitNormal()
	{
		return (mDeviceRotationDegree > 315 && mDeviceRotationDegree <= 360) || (mDeviceRotationDegree >= 0 && mDeviceRotationDegree < 45);
	}

	private boolean isLandscapeRight()
	{
		return mDeviceRotationDegree >= 45 && mDeviceRotationDegree <= 135;
	}

}
