/*
 * Runs as an IntentService that redraws home-screen widgets, one ID at a time, for the IDs and
 * provider class name carried by the intent. For each widget it first shows a placeholder and
 * works out a square pixel size. It then picks a random skin from the allowed lists and saves it
 * in per-class preferences. A CustomAppWidgetUpdateCommand renders a bitmap from the device
 * location, and the widget gets either that image, which opens sharing in SplashScreen when
 * tapped, or an error text whose tap re-sends the update broadcast.
 */
package mobi.cylerix.instaplace.appwidget;

import air.byss.mobi.instaplacefree.R;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Random;
import java.util.Set;

import mobi.cylerix.instaplace.activity.SplashScreen;
import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.utils.LocationUtils;

public class CustomAppWidgetUpdateService extends IntentService
{
	/**
	 * Replaced by the name the subclass passes to the constructor.
	 */
	protected String TAG = "CustomAppWidgetUpdateService";
	
	public static final String WIDGET_EXTRA_PICTURE = "widget_picture_uri";
	public static final String WIDGET_EXTRA_LOCALIZATION = "widget_localization";
	public static final String WIDGET_EXTRA_SKIN = "widget_skin_id";
	public static final String WIDGET_EXTRA_SKIN_SET = "widget_skin_set_id";
	public static final String WIDGET_ACTION_SHARE = "widget_share";
	public static final String WIDGET_EXTRA_TYPE = "widget_type";
	
	/**
	 * Current skin set and skin; for every widget in a pass they are reloaded from preferences,
	 * randomized and saved back.
	 */
	protected int mSkinSetId;
	protected int mSkinId;

	/**
	 * The name serves as both the IntentService worker name and the log tag.
	 */
	public CustomAppWidgetUpdateService(String name)
	{
		super(name);
		TAG = name;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * All work runs inside one try, so any exception, such as from a missing ID array, is printed
	 * and ends processing of the remaining widgets.
	 */
	@Override
	protected void onHandleIntent(Intent intent)
	{
		if(intent == null)
		{
			return;
		}
		
		try
		{
			int[] widgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
			// Holds the provider class name; it is used as the broadcast target and compared with
			// the 2x2 provider to choose a fallback size.
			String widgetInfo = intent.getStringExtra("customInfo");
			
			int widgetsLength = widgetIds.length;
			
			Context context = getApplicationContext();
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			
			ComponentName componentName = new ComponentName(getApplicationContext(), widgetInfo);
			
			// Tapping a widget through this intent sends ACTION_APPWIDGET_UPDATE back to the same
			// provider with the same IDs and class name, which restarts a full refresh.
			Intent updateIntent = new Intent();
			updateIntent.setClassName(getPackageName(), widgetInfo);
			updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
			updateIntent.putExtra("customInfo", widgetInfo);
			
			// The pair -1, -1 is the "no location" value passed on to the command.
			double latitude = -1;
			double longitude = -1;
			
			Location location = LocationUtils.getLastKnownLocation(context);
			if(location != null)
			{
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
			
			// Falls back to the location kept in Settings; a stored 0, 0 is also treated as no
			// location.
			if(longitude == -1 && latitude == -1)
			{
				location = Settings.getLastLatLng();
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				
				if(latitude == 0 && longitude == 0)
				{
					longitude = -1;
					latitude = -1;
				}
			}
			
			for(int position = 0; position < widgetsLength; position++)
			{
				int widgetId = widgetIds[position];
				
				// The request code is the loop position, so each widget gets its own
				// PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context, position, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				
				RemoteViews remoteViews = null;
				// Shows the placeholder right away, before the slow rendering step.
				remoteViews = createInitializingRemoteView(context);
				remoteViews.setOnClickPendingIntent(R.id.text_view, pendingIntent);
				appWidgetManager.updateAppWidget(widgetId, remoteViews);
				
				int widgetWidth = 0;
				int widgetHeight = 0;
				
				// The size is always square: it starts from the provider's minWidth, or, with no
				// provider info, from 110dp for the 2x2 provider and 180dp otherwise, e.g. 110dp
				// at density 2.0 gives 220px.
				AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(widgetId);
				if(info != null)
				{
					widgetWidth = info.minWidth;
					widgetHeight = widgetWidth;
				}
				else
				{
					if(widgetInfo.equals(CustomAppWidgetProvider2x2.class.getName()))
					{
						widgetWidth = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics());
						widgetHeight = widgetWidth;
					}
					else
					{
						widgetWidth = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 180, getResources().getDisplayMetrics());
						widgetHeight = widgetWidth;
					}
				}
				
				// On API 16+ the larger of the option min width and height, in dp, is converted to
				// pixels and replaces the width only if not smaller, e.g. 146dp at density 2.0
				// gives 292px, which beats 220px.
				if(Build.VERSION.SDK_INT >= 16)
				{
					// Wait until the widget options carry its size
					Bundle options = null;
					while(true)
					{
						options = appWidgetManager.getAppWidgetOptions(widgetId);
						if(isWidgetOptionsContainsSizeKey(options))
						{
							break;
						}
					}
					
					if(options != null)
					{
						int optionsMinWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
						int optionsMinHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
						int optionsMaxWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
						int optionsMaxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
						
						if(optionsMinWidth != 0 && optionsMinHeight != 0)
						{
							optionsMaxWidth = Math.max(optionsMinWidth, optionsMinHeight);
							
							optionsMaxWidth = (int) TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, optionsMaxWidth, getResources().getDisplayMetrics());
							
							if(optionsMaxWidth >= widgetWidth)
							{
								widgetWidth = optionsMaxWidth;
								widgetHeight = widgetWidth;
							}
						}
					}
				}
				
				// Loading before randomizing lets the new pick avoid the previous skin, and saving
				// right after makes the next widget avoid this one.
				loadSharedData();			
				
				randomizeSkin();
				
				saveSharedData(mSkinSetId, mSkinId);

				
				CustomAppWidgetUpdateCommand command = new CustomAppWidgetUpdateCommand(
						context, latitude, longitude, widgetWidth, widgetHeight,
						mSkinSetId, mSkinId);
				
				// The bitmap stays null if execute throws, and the null bitmap selects the error
				// layout below.
				Bitmap bitmap = null;
				try
				{
					bitmap = command.execute();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
				int error = command.getError();
				
				remoteViews = createInitializedRemoteView(context, bitmap, error);
				// An error code of 0 makes the image open the share screen; any other code makes
				// the error text re-send the update broadcast.
				if(error == 0)
				{
					remoteViews.setOnClickPendingIntent(R.id.image_view,
							getSharePendingIntent(context, widgetId, command.getPictureFileUri(),
									mSkinSetId, mSkinId, command.getLocalizationModel(), widgetInfo));
				}
				else
				{
					remoteViews.setOnClickPendingIntent(R.id.text_view_error, pendingIntent);
				}

				appWidgetManager.updateAppWidget(widgetId, remoteViews);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	protected RemoteViews createInitializingRemoteView(Context context)
	{
		return new RemoteViews(context.getPackageName(), R.layout.custom_appwidget_initializing);
	}
	
	/**
	 * A non-null bitmap picks the image layout whatever the status is; otherwise the status picks
	 * the error message.
	 */
	protected RemoteViews createInitializedRemoteView(Context context, Bitmap bitmap, int status)
	{
		RemoteViews remoteView;
		if(bitmap != null)
		{
			remoteView = new RemoteViews(context.getPackageName(), R.layout.custom_appwidget_initialized);
			remoteView.setImageViewBitmap(R.id.image_view, bitmap);
		}
		else
		{
			remoteView = new RemoteViews(context.getPackageName(), R.layout.custom_appwidget_error);
			remoteView.setTextViewText(R.id.text_view_error, CustomAppWidgetError.getErrorMessage(context, status));
		}
		
		return remoteView;
	}
	
	/**
	 * The widget ID is the request code, so each widget keeps its own share intent, and
	 * FLAG_UPDATE_CURRENT replaces the picture and skin extras on each redraw.
	 */
	protected PendingIntent getSharePendingIntent(Context context, int id, Uri pictureFileUri, 
			int skinSetId, int skinId, LocalizationModel localizationModel, String widgetType)
	{
		Intent intent = new Intent();
		intent.setClassName(getPackageName(), SplashScreen.class.getName());
		
		intent.setAction(WIDGET_ACTION_SHARE);
		intent.putExtra("sender", CustomAppWidgetUpdateService.class.getSimpleName());
		intent.putExtra(WIDGET_EXTRA_SKIN_SET, skinSetId);
		intent.putExtra(WIDGET_EXTRA_SKIN, skinId);
		intent.putExtra(WIDGET_EXTRA_PICTURE, pictureFileUri);
		intent.putExtra(WIDGET_EXTRA_LOCALIZATION, localizationModel);
		intent.putExtra(WIDGET_EXTRA_TYPE, widgetType);
		
		return PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	/**
	 * On first run the defaults are set 0 and skin -1.
	 */
	protected void loadSharedData()
	{
		SharedPreferences prefs = getPrivateSharedPreferences();
		mSkinSetId = prefs.getInt("skin_set_id", 0);
		mSkinId = prefs.getInt("skin_id", -1);
	}
	
	protected void saveSharedData(int skinSetId, int skinId)
	{
		SharedPreferences.Editor editor = getPrivateSharedPreferences().edit();
		editor.putInt("skin_set_id", skinSetId);
		editor.putInt("skin_id", skinId);
		editor.commit();
	}
	
	/**
	 * The file is named after the runtime class, so the 2x2 and 3x3 services keep separate skin
	 * state.
	 */
	protected SharedPreferences getPrivateSharedPreferences()
	{
		return getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
	}
	
	/**
	 * Returns an index in 0 to length-1, and after four draws it returns the last one even if it
	 * still equals previousValue. With length 1 it is always 0.
	 */
	protected int randomValue(int length, int previousValue)
	{
		Random rand = new Random();
		
		// Up to four tries to get a value different from the previous one
		int attempts = 0;
		int index;
		do
		{
			attempts += 1;
			index = rand.nextInt(length);
		}
		while(attempts <= 3 && index == previousValue);
		
		return index;
	}
	
	/**
	 * Steps to the following skin in sets 0 to 8, each with its own last skin ID (10, 10, 8, 11,
	 * 4, 3, 10, 9, 5). Passing the last one moves to skin 0 of the next set, and set 9 wraps to 0.
	 */
	protected void nextSkin()
	{
		switch(mSkinSetId)
		{
			case 0:
			{
				mSkinId += 1;
				if(mSkinId > 10)
				{
					mSkinId = 0;
					mSkinSetId += 1;
				}
				break;
			}
			case 1:
			{
				mSkinId += 1;
				if(mSkinId > 10)
				{
					mSkinId = 0;
					mSkinSetId += 1;
				}
				break;
			}
			case 2:
			{
				mSkinId += 1;
				if(mSkinId > 8)
				{
					mSkinId = 0;
					mSkinSetId += 1;
				}
				break;
			}
			case 3:
			{
				mSkinId += 1;
				if(mSkinId > 11)
				{
					mSkinId = 0;
					mSkinSetId += 1;
				}
				break;
			}
			case 4:
			{
				mSkinId += 1;
				if(mSkinId > 4)
				{
					mSkinId = 0;
					mSkinSetId += 1;
				}
				break;
			}
			case 5:
			{
				mSkinId += 1;
				if(mSkinId > 3)
				{
					mSkinId = 0;
					mSkinSetId += 1;
				}
				break;
			}
			case 6:
			{
				mSkinId += 1;
				if(mSkinId > 10)
				{
					mSkinId = 0;
					mSkinSetId += 1;
				}
				break;
			}
			case 7:
			{
				mSkinId += 1;
				if(mSkinId > 9)
				{
					mSkinId = 0;
					mSkinSetId += 1;
				}
				break;
			}
			case 8:
			{
				mSkinId += 1;
				if(mSkinId > 5)
				{
					mSkinId = 0;
					mSkinSetId += 1;
				}
				break;
			}
		}
		
		if(mSkinSetId > 8)
		{
			mSkinSetId = 0;
		}
		
		return;
	}
	
	/**
	 * Parallel to ALLOWED_SKINS: entry i of that list holds the skin IDs allowed for set
	 * ALLOWED_SKIN_SETS[i], so both must have the same length.
	 */
	protected static final int[] ALLOWED_SKIN_SETS = new int[]
	{
		1
	};
	protected static ArrayList<int[]> ALLOWED_SKINS = null;
	static
	{
		ALLOWED_SKINS = new ArrayList<int[]>(ALLOWED_SKIN_SETS.length);
		ALLOWED_SKINS.add(new int[]{0,1,2,3,4,6});
	}
	
	/**
	 * Finds the positions of the current set and skin in the allowed lists, using 0 when not
	 * found, then draws new positions that try to differ from them. For example, set 1 and skin 3
	 * give position 3 in the six-entry list, so the draw tries to avoid 3. Both fields are
	 * assigned only at the end, so on an exception they keep their old values.
	 */
	protected void randomizeSkin()
	{
		try
		{
			int skinSetIndex = 0;
			int skinIndex = 0;
			
			for(int index = 0, count = ALLOWED_SKIN_SETS.length; index < count; index++)
			{
				if(ALLOWED_SKIN_SETS[index] == mSkinSetId)
				{
					skinSetIndex = index;
					int[] skins = ALLOWED_SKINS.get(index);
					
					for(int skin = 0; skin < skins.length; skin++)
					{
						if(skins[skin] == mSkinId)
						{
							skinIndex = skin;
							break;
						}
					}
				}
			}
			
			skinSetIndex = randomValue(ALLOWED_SKIN_SETS.length, skinSetIndex);
			int[] skins = ALLOWED_SKINS.get(skinSetIndex);
			skinIndex = randomValue(skins.length, skinIndex);
			
			mSkinSetId = ALLOWED_SKIN_SETS[skinSetIndex];
			mSkinId = skins[skinIndex];
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks only for the min-width key, and options must be non-null.
	 */
	@TargetApi(16)
	private boolean isWidgetOptionsContainsSizeKey(Bundle options)
	{
		Set<String> keys = options.keySet();
		
		return keys.contains(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
	}
}
