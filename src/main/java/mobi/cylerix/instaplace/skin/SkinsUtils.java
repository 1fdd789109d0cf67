/*
 * Holds shared helpers for the skins: typefaces loaded from assets into static fields, a calendar
 * snapshot, and formatters that turn numbers into display strings following the metric or imperial
 * setting. The constructor must run before any static font or time method is used, since those
 * fields stay null until then. The time helpers read the single Calendar captured at construction,
 * so they report that moment, not the present one, until a new instance is made. Other methods map
 * Foursquare category names to icon resources, pick song titles by hour and weekday, and parse
 * EXIF timestamps.
 */
package mobi.cylerix.instaplace.skin;

import air.byss.mobi.instaplacefree.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.utils.ResourcesUtils;

public class SkinsUtils {

	public static Typeface Blackout_2AM;
	public static Typeface DINProCondBlack;
	public static Typeface DINProCondBold;
	public static Typeface DINProCondLight;
	public static Typeface DINProCondMedium;
	public static Typeface FaktosOutline;
	public static Typeface Lobster_13;
	public static Typeface Roboto_light;
	public static Typeface Roboto_thin;
	public static Typeface SixCaps;
	public static Typeface Helvetica_Light;
	public static Typeface HeuristicaItalic;
	public static Typeface FFDINProBold;
	public static Typeface FFDINProLight;
	public static int SKIN_LABEL_ID = 1;
	/**
	 * Set once per constructor call; getCurrentHour and getCurrentMinutes read it without
	 * refreshing it.
	 */
	public static Calendar calendar;

	/** Foursquare's top-level categories, as FoursquareModel takes them from a venue's icon address. */
	private static final String[] FOURSQUARE_CATEGORIES = { "arts_entertainment", "building", "education", "food",
			"nightlife", "parks_outdoors", "residences", "shops", "travel" };
	/** The skins' icon of each category above, then the default one. */
	private static final int[] FOURSQUARE_ICONS = { R.drawable.skin_foursquare_arts_entertainment,
			R.drawable.skin_foursquare_building, R.drawable.skin_foursquare_education, R.drawable.skin_foursquare_food,
			R.drawable.skin_foursquare_nightlife, R.drawable.skin_foursquare_parks_outdoors,
			R.drawable.skin_foursquare_residences, R.drawable.skin_foursquare_shops, R.drawable.skin_foursquare_travel,
			R.drawable.skin_foursquare_default };
	/**
	 * Same order as FOURSQUARE_ICONS, in large variants, with the default last at index 9.
	 */
	private static final int[] FOURSQUARE_ICONS_LARGE = { R.drawable.skin_foursquare_arts_entertainment_large,
			R.drawable.skin_foursquare_building_large, R.drawable.skin_foursquare_education_large,
			R.drawable.skin_foursquare_food_large, R.drawable.skin_foursquare_nightlife_large,
			R.drawable.skin_foursquare_parks_outdoors_large, R.drawable.skin_foursquare_residences_large,
			R.drawable.skin_foursquare_shops_large, R.drawable.skin_foursquare_travel_large,
			R.drawable.skin_foursquare_default_large };

	// Initializing some global resources
	public SkinsUtils(Context context) {
		// Each new instance reloads every typeface and replaces the static fields, so views
		// created earlier keep the older objects.
		Blackout_2AM = Typeface.createFromAsset(context.getAssets(),
				"fonts/Blackout-2am.ttf");

		DINProCondBlack = Typeface.createFromAsset(context.getAssets(),
				"fonts/DINPro-CondBlack.otf");

		DINProCondBold = Typeface.createFromAsset(context.getAssets(),
				"fonts/DINPro-CondBold.otf");

		DINProCondLight = Typeface.createFromAsset(context.getAssets(),
				"fonts/DINPro-CondLight.otf");

		DINProCondMedium = Typeface.createFromAsset(context.getAssets(),
				"fonts/DINPro-CondMedium.otf");

		FaktosOutline = Typeface.createFromAsset(context.getAssets(),
				"fonts/FaktosOutline.ttf");

		Helvetica_Light = Typeface.createFromAsset(context.getAssets(),
				"fonts/Helvetica Light.ttf");

		Lobster_13 = Typeface.createFromAsset(context.getAssets(),
				"fonts/Lobster_1.3.otf");

		Roboto_light = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Light.ttf");

		Roboto_thin = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Thin.ttf");

		SixCaps = Typeface.createFromAsset(context.getAssets(),
				"fonts/SixCaps.ttf");
		
		HeuristicaItalic = Typeface.createFromAsset(context.getAssets(),
				"fonts/Heuristica-Italic.otf");
		
		FFDINProBold = Typeface.createFromAsset(context.getAssets(),
				"fonts/FF_DIN_Pro_Bold.otf");
		
		FFDINProLight = Typeface.createFromAsset(context.getAssets(),
				"fonts/FF_DIN_Pro_Light.otf");

		calendar = Calendar.getInstance();

	}

	/**
	* 
	* Method return distance unit in metric or imperial based on distance in km and isUnit bool type
	* 
	* 
	* @param distance distance value in km
	* @param isUnit whether unit should be displayed or not
	* 
	* @return distance in km or mi
	* 
	*/
	public static String setDistanceUnit(int distance, boolean isUnit) {
		String unit = "";
		
		if(Settings.isUnitsMetric()) {
			if (isUnit) {
				unit = distance + "km";
			} else {
				unit += distance;
			}
		} else {
			if (isUnit) {
				// Kilometres become miles by the factor 0.621371192 and rounding, so 10 km gives
				// 6.21 and thus "6mi"; metric values are shown as given.
				unit = Math.round(distance*0.621371192) + "mi";
			} else {
				unit += Math.round(distance*0.621371192);
			}
		}
		
		return unit;
		
	}
	
	public static String getSongTitle(int hour, String day) {

		String songTitle = "";
		String[] songTitleArray = {};

		// The hour picks one of four time bands, 4-11, 12-15, 16-19 and 20-3, each holding seven
		// titles for the days of the week.
		if (hour >= 4 && hour < 12) {
			songTitleArray = new String[] { "Monday Morning", "Ruby Tuesday",
					"Wednesday Morning", "Thursday Morning", "Thank God It's Friday", 
					"I Love Saturday", "Sunday Morning" };
		} else if (hour >= 12 && hour < 16) {
			songTitleArray = new String[] { "Come Monday", "Tuesday Afternoon",
					"Waiting For Wednesday", "Thursday Afternoon", "Thank God It's Friday", 
					"Drive In Saturday", "Lazy On A Sunday Afternoon" };
		} else if (hour >= 16 && hour < 20) {
			songTitleArray = new String[] { "I don't like Mondays",
					"Ruby Tuesday", "Wednesday Week", "Sweet Thursday",
					"Friday I'm In Love", "Saturday Love", "It Must Be Sunday" };
		} else if (hour >= 20 || hour < 4) {
			songTitleArray = new String[] { "Manic Monday", "Tuesday Heartbreak",
					"Good Bye Wednesday", "Thursday Night Blues",
					"Party Friday Night", "Saturday Night Special", "Blue Sunday" };
		}

		int arraySongLength = songTitleArray.length;
		if (arraySongLength == 0 || arraySongLength == 1) {
			songTitle = "Default";
		} else {
			// The day, parsed as 1 to 7, indexes the band's titles; hour 13 and day "2" give
			// "TUESDAY AFTERNOON". A day that is outside 1 to 7 or not numeric makes this throw.
			songTitle = songTitleArray[Integer.parseInt(day) - 1].toUpperCase();
		}

		return songTitle;
		
	}
	
	public static String setElevationUnit(int elevation) {
		
		String result = "";

		if(Settings.isUnitsMetric()) {
			result = elevation + "m";
		}
		else {
			
			// Metres become feet by 3.28084 with one decimal, so 100 gives "328.1ft";
			// String.format uses the default locale, so the decimal mark may be a comma.
			result = String.format("%.1f", elevation * 3.28084f) + "ft";
			
		}

		return result;
	}

	public static String getDaytimeName() {

		// Hours 4 to 11 keep "Morning"; the later checks override it, so hour 23 ends as "Night".
		int currentHour = SkinsUtils.getCurrentHour(false);
		String daytime = "Morning";

		if (currentHour >= 12 && currentHour < 16) {
			daytime = "Afternoon";
		}

		if (currentHour >= 16 && currentHour < 20) {
			daytime = "Evening";
		}

		if (currentHour >= 20 || currentHour < 4) {
			daytime = "Night";
		}

		return daytime;
		
	}
	
	public static int getCurrentHour(boolean is12h) {
		
		// Calendar.HOUR gives 0 to 11, so noon and midnight both read 0, while HOUR_OF_DAY gives 0
		// to 23.
		return is12h ? calendar.get(Calendar.HOUR)
				: calendar.get(Calendar.HOUR_OF_DAY);
		
	}

	public static int getCurrentMinutes(){
		
			
		return calendar.get(Calendar.MINUTE);
	}

	/** Method set information about amount of time to weekend */
	public static String getWeekendTimer(int day) {
		
		int weekendDays = 0;

		// Days before 6 give the distance to 6, so 2 gives "4"; 6 and above give "0".
		if (day < 6) {
			weekendDays = 6 - day;
		} else {
			weekendDays = 0;
		}
		
		return String.valueOf(weekendDays);
	}

	
	/**
	 * The icon of a place's Foursquare category; "default", "-" and unknown names get the default icon.
	 */
	public static int getFoursquareCategoryIcon(boolean large, String category) {
		// An unknown or null name gives -1, which is moved to index 9, the default icon after the
		// nine categories.
		int index = Arrays.asList(FOURSQUARE_CATEGORIES).indexOf(category);
		if (index < 0) {
			index = FOURSQUARE_CATEGORIES.length;
		}
		return large ? FOURSQUARE_ICONS_LARGE[index] : FOURSQUARE_ICONS[index];
	}

	/**
	 * The locale of the skins' dates: the device's, or English when the settings keep names in
	 * English only.
	 */
	public static Locale getCurrentLocale() {
		if (Settings.isOnlyEnglishName()) {
			return Locale.ENGLISH;
		}
		Resources resources = ResourcesUtils.getResources();
		// With no Resources available the JVM default locale is used instead of the
		// configuration's.
		return resources == null ? Locale.getDefault() : resources.getConfiguration().locale;
	}

	public static Date getExifDate(final String exifData) {

		Date photoDate = new Date();
		// The pattern is EXIF's colon-separated form, and it is parsed with the default locale.
		SimpleDateFormat exitFormat = new SimpleDateFormat(
				"yyyy:MM:dd HH:mm:ss");

		try {
			// If parsing fails, the current time set above is returned instead.
			photoDate = exitFormat.parse(exifData);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return photoDate;
	}
}
