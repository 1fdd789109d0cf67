/*
 * Fetches the elevation for the model's current latitude and longitude on a new plain thread, and
 * stores it rounded to an integer. `release` interrupts that thread. The interrupt flag is checked
 * only after the request returns, so a release during the request keeps the value out of the
 * model. Each call to `getElevation` replaces `mThread`, so `release` reaches only the latest
 * thread.
 */
package mobi.cylerix.instaplace.service;

import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.interfaces.IReleaseable;
import mobi.cylerix.instaplace.model.LocalizationModel;

import org.json.JSONException;
import org.json.JSONObject;

public class GpsGetElevation implements IReleaseable
{
	private Thread mThread;

	public void getElevation(final LocalizationModel localizationModel)
	{
		mThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String url = "http://maps.google.com/maps/api/elevation/json?locations=" + (localizationModel.getLatitude()) + "," + (localizationModel.getLongitude()) + "&sensor=false&language=" + Settings.getLanguage();
				JSONObject googleElevation = NetworkService.getJSONFromURL(url);

				// A null response or an interrupted thread leaves the model's elevation untouched.
				if (googleElevation != null && !mThread.isInterrupted())
				{
					try
					{
						// Only the first result is used, and `Math.round` turns 123.6 into 124
						// before the int cast.
						localizationModel.setElevation((int) Math.round(googleElevation.getJSONArray("results").getJSONObject(0).getDouble("elevation")));
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
		});
		mThread.start();
	}

	@Override
	public void release()
	{
		if (mThread != null && !mThread.isInterrupted())
		{
			mThread.interrupt();
		}
	}
}
