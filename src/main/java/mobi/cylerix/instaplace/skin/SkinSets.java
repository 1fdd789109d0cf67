/*
 * Builds the photo overlay skins for each numbered set, either one at a time by reflection or a
 * whole set at once, and answers per-skin lookups from resource tables. The static methods read
 * string and integer arrays selected by a set number and a skin number. getSkin derives a class
 * name from those two numbers, fetches the name, share state and offline flag from the tables, and
 * invokes a seven-argument constructor; if reflection fails it falls back to the first basic skin.
 * The instance methods build fixed arrays of skins from the layout, localization model and screen
 * size given to the constructor, then run each skin through a shared pass that initializes it,
 * hands it the stored date and settles its block state. setTodayDate and updateLayout must be
 * called before an init method for their values to reach the skins it creates, and initTouchSkins
 * can then attach gesture handling to an array built that way.
 */
package mobi.cylerix.instaplace.skin;

import air.byss.mobi.instaplacefree.R;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.Random;

import mobi.cylerix.instaplace.amazon.AmazonTestsUtils;
import mobi.cylerix.instaplace.fragments.MainFragment;
import mobi.cylerix.instaplace.gesture.PhotoGestureListener;
import mobi.cylerix.instaplace.model.FacebookFriendsContainer;
import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.skin.artlines.Artlines_1;
import mobi.cylerix.instaplace.skin.artlines.Artlines_10;
import mobi.cylerix.instaplace.skin.artlines.Artlines_11;
import mobi.cylerix.instaplace.skin.artlines.Artlines_12;
import mobi.cylerix.instaplace.skin.artlines.Artlines_13;
import mobi.cylerix.instaplace.skin.artlines.Artlines_2;
import mobi.cylerix.instaplace.skin.artlines.Artlines_3;
import mobi.cylerix.instaplace.skin.artlines.Artlines_4;
import mobi.cylerix.instaplace.skin.artlines.Artlines_5;
import mobi.cylerix.instaplace.skin.artlines.Artlines_6;
import mobi.cylerix.instaplace.skin.artlines.Artlines_7;
import mobi.cylerix.instaplace.skin.artlines.Artlines_8;
import mobi.cylerix.instaplace.skin.artlines.Artlines_9;
import mobi.cylerix.instaplace.skin.artlines.Predkosciomierz;
import mobi.cylerix.instaplace.skin.basic.Basic_1;
import mobi.cylerix.instaplace.skin.basic.Basic_10;
import mobi.cylerix.instaplace.skin.basic.Basic_2;
import mobi.cylerix.instaplace.skin.basic.Basic_3;
import mobi.cylerix.instaplace.skin.basic.Basic_4;
import mobi.cylerix.instaplace.skin.basic.Basic_5;
import mobi.cylerix.instaplace.skin.basic.Basic_6;
import mobi.cylerix.instaplace.skin.basic.Basic_7;
import mobi.cylerix.instaplace.skin.basic.Basic_9;
import mobi.cylerix.instaplace.skin.emotions.Emotions_1;
import mobi.cylerix.instaplace.skin.emotions.Emotions_2;
import mobi.cylerix.instaplace.skin.emotions.Emotions_3;
import mobi.cylerix.instaplace.skin.emotions.Emotions_4;
import mobi.cylerix.instaplace.skin.emotions.Emotions_5;
import mobi.cylerix.instaplace.skin.emotions.Emotions_6;
import mobi.cylerix.instaplace.skin.emotions.Emotions_7;
import mobi.cylerix.instaplace.skin.emotions.Emotions_8;
import mobi.cylerix.instaplace.skin.emotions.Emotions_9;
import mobi.cylerix.instaplace.skin.food_and_drink.Food_1;
import mobi.cylerix.instaplace.skin.food_and_drink.Food_2;
import mobi.cylerix.instaplace.skin.food_and_drink.Food_3;
import mobi.cylerix.instaplace.skin.food_and_drink.Food_4;
import mobi.cylerix.instaplace.skin.food_and_drink.Food_5;
import mobi.cylerix.instaplace.skin.holiday.Holiday_1;
import mobi.cylerix.instaplace.skin.holiday.Holiday_2;
import mobi.cylerix.instaplace.skin.holiday.Holiday_3;
import mobi.cylerix.instaplace.skin.holiday.Holiday_4;
import mobi.cylerix.instaplace.skin.holiday.Holiday_5;
import mobi.cylerix.instaplace.skin.holiday.Holiday_6;
import mobi.cylerix.instaplace.skin.malaysia.Malaysia_1;
import mobi.cylerix.instaplace.skin.malaysia.Malaysia_10;
import mobi.cylerix.instaplace.skin.malaysia.Malaysia_11;
import mobi.cylerix.instaplace.skin.malaysia.Malaysia_12;
import mobi.cylerix.instaplace.skin.malaysia.Malaysia_2;
import mobi.cylerix.instaplace.skin.malaysia.Malaysia_3;
import mobi.cylerix.instaplace.skin.malaysia.Malaysia_4;
import mobi.cylerix.instaplace.skin.malaysia.Malaysia_5;
import mobi.cylerix.instaplace.skin.malaysia.Malaysia_6;
import mobi.cylerix.instaplace.skin.malaysia.Malaysia_7;
import mobi.cylerix.instaplace.skin.malaysia.Malaysia_8;
import mobi.cylerix.instaplace.skin.malaysia.Malaysia_9;
import mobi.cylerix.instaplace.skin.paranormal.Paranormal_1;
import mobi.cylerix.instaplace.skin.paranormal.Paranormal_2;
import mobi.cylerix.instaplace.skin.paranormal.Paranormal_3;
import mobi.cylerix.instaplace.skin.paranormal.Paranormal_4;
import mobi.cylerix.instaplace.skin.postcards.Postcards_1;
import mobi.cylerix.instaplace.skin.postcards.Postcards_10;
import mobi.cylerix.instaplace.skin.postcards.Postcards_11;
import mobi.cylerix.instaplace.skin.postcards.Postcards_2;
import mobi.cylerix.instaplace.skin.postcards.Postcards_3;
import mobi.cylerix.instaplace.skin.postcards.Postcards_4;
import mobi.cylerix.instaplace.skin.postcards.Postcards_5;
import mobi.cylerix.instaplace.skin.postcards.Postcards_6;
import mobi.cylerix.instaplace.skin.postcards.Postcards_7;
import mobi.cylerix.instaplace.skin.postcards.Postcards_8;
import mobi.cylerix.instaplace.skin.postcards.Postcards_9;
import mobi.cylerix.instaplace.skin.summer.Summer_1;
import mobi.cylerix.instaplace.skin.summer.Summer_10;
import mobi.cylerix.instaplace.skin.summer.Summer_2;
import mobi.cylerix.instaplace.skin.summer.Summer_3;
import mobi.cylerix.instaplace.skin.summer.Summer_4;
import mobi.cylerix.instaplace.skin.summer.Summer_5;
import mobi.cylerix.instaplace.skin.summer.Summer_6;
import mobi.cylerix.instaplace.skin.summer.Summer_7;
import mobi.cylerix.instaplace.skin.summer.Summer_8;
import mobi.cylerix.instaplace.skin.summer.Summer_9;
import mobi.cylerix.instaplace.skin.text.Text_1;
import mobi.cylerix.instaplace.skin.text.Text_10;
import mobi.cylerix.instaplace.skin.text.Text_11;
import mobi.cylerix.instaplace.skin.text.Text_12;
import mobi.cylerix.instaplace.skin.text.Text_2;
import mobi.cylerix.instaplace.skin.text.Text_3;
import mobi.cylerix.instaplace.skin.text.Text_4;
import mobi.cylerix.instaplace.skin.text.Text_5;
import mobi.cylerix.instaplace.skin.text.Text_6;
import mobi.cylerix.instaplace.skin.text.Text_7;
import mobi.cylerix.instaplace.skin.text.Text_8;
import mobi.cylerix.instaplace.skin.text.Text_9;
import mobi.cylerix.instaplace.skin.travel.Travel_1;
import mobi.cylerix.instaplace.skin.travel.Travel_10;
import mobi.cylerix.instaplace.skin.travel.Travel_11;
import mobi.cylerix.instaplace.skin.travel.Travel_2;
import mobi.cylerix.instaplace.skin.travel.Travel_3;
import mobi.cylerix.instaplace.skin.travel.Travel_4;
import mobi.cylerix.instaplace.skin.travel.Travel_5;
import mobi.cylerix.instaplace.skin.travel.Travel_6;
import mobi.cylerix.instaplace.skin.travel.Travel_7;
import mobi.cylerix.instaplace.skin.travel.Travel_8;
import mobi.cylerix.instaplace.skin.travel.Travel_9;
import mobi.cylerix.instaplace.utils.ResourcesUtils;

/**
 * Static members work only from their arguments and the app resources. Instance members also use
 * the state stored by the constructor, updateLayout and setTodayDate.
 */
public class SkinSets {

	/**
	 * Fragment handed to every PhotoGestureListener that initTouchSkins creates; nothing else in
	 * this class reads it.
	 */
	MainFragment mFragment;

	/**
	 * Layout passed to each skin when an init method constructs it, so replacing it through
	 * updateLayout affects only skins built afterwards.
	 */
	private RelativeLayout mLayoutForeground;
	private FacebookFriendsContainer mFacebookFriendsContainer;
	private LocalizationModel mLocalizationModel;
	private int mHeightScreen;

	/**
	 * Screen width given to every skin constructor and also to each PhotoGestureListener built in
	 * initTouchSkins.
	 */
	int mWidthScreen;

	/**
	 * Date handed to each skin by initSkinsHelper; it stays null until setTodayDate is called.
	 */
	private Date mTodayDate;

	/**
	 * Only stores its arguments; no skins exist until one of the init methods is called.
	 */
	public SkinSets(MainFragment fragment,
			RelativeLayout layoutForeground,
			LocalizationModel localizationModel,
			int widthScreen, 
			int heightScreen,
			FacebookFriendsContainer facebookFriendsContainer) {
		mFragment = fragment;

		mLayoutForeground = layoutForeground;
		mLocalizationModel = localizationModel;
		mWidthScreen = widthScreen;
		mHeightScreen = heightScreen;
		mFacebookFriendsContainer = facebookFriendsContainer;
	}

	/**
	 * Skins already built keep the layout they were constructed with; only later init calls pick
	 * up this one.
	 */
	public void updateLayout(RelativeLayout layoutForeground) {
		mLayoutForeground = layoutForeground;
	}


	/**
	 * Creates a single skin by class name, so every skin class needs the public seven-argument
	 * constructor listed in paramTypes. Never returns null when reflection fails, because the
	 * fallback below takes over. The width and height parameters only share the field names; this
	 * static method reads the arguments.
	 */
	public static SkinsBase getSkin(
			int set, 
			int skin, 
			RelativeLayout layoutForeground, 
			int mWidthScreen,
			int mHeightScreen,
			LocalizationModel localizationModel) {
		Class skinClass = null;
		SkinsBase timestampSkin = null;

		try {
			// Class names are formed from the set's package and prefix plus skin+1, so skin
			// numbers are zero-based while class suffixes start at 1. For example, skin 2 of the
			// postcards set loads Postcards_3. A class that does not exist makes forName throw
			// ClassNotFoundException.
			switch (set) {
			case SkinsManager.POSTCARDS_SET:
				skinClass = Class.forName("mobi.cylerix.instaplace.skin.postcards.Postcards_"+(skin+1));
				break;
			case SkinsManager.BASIC_SET:
				skinClass = Class.forName("mobi.cylerix.instaplace.skin.basic.Basic_"+(skin+1));
				break;
			case SkinsManager.EMOTIONS_SET:
				skinClass = Class.forName("mobi.cylerix.instaplace.skin.emotions.Emotions_"+(skin+1));
				break;
			case SkinsManager.TEXT_SET:
				skinClass = Class.forName("mobi.cylerix.instaplace.skin.text.Text_"+(skin+1));
				break;
			case SkinsManager.FOOD_AND_DRINK_SET:
				skinClass = Class.forName("mobi.cylerix.instaplace.skin.food_and_drink.Food_"+(skin+1));
				break;
			case SkinsManager.PARANORMAL_SET:
				skinClass = Class.forName("mobi.cylerix.instaplace.skin.paranormal.Paranormal_"+(skin+1));
				break;
			case SkinsManager.TRAVEL_SET:
				skinClass = Class.forName("mobi.cylerix.instaplace.skin.travel.Travel_"+(skin+1));
				break;
			case SkinsManager.SUMMER_SET:
				skinClass = Class.forName("mobi.cylerix.instaplace.skin.summer.Summer_"+(skin+1));
				break;
			case SkinsManager.HOLIDAY_SET:
				skinClass = Class.forName("mobi.cylerix.instaplace.skin.holiday.Holiday_"+(skin+1));
				break;
			default:
				break;
			}


			// The name, offline flag and share state come from the resource tables under the same
			// set and skin numbers, so both must be valid indexes there. Failures in these lookups
			// are not among the exceptions caught below.
			String currentSkinNameString = getSkinName(set, skin);
			Boolean currentSkinAvailableOffline = isSkinAvailableOffline(set, skin);
			Constants.shareState currentSkinAvailableShare = isSkinAvailableShare(set, skin);

			// These types must match the skin constructor exactly and in this order. The int and
			// boolean entries are primitive types, and newInstance unwraps the boxed values in
			// args to fit them.
			Class<?>[] paramTypes = {RelativeLayout.class, 
					LocalizationModel.class, 
					int.class,
					int.class,
					String.class,
					Constants.shareState.class,
					boolean.class};

			// Each argument matches paramTypes by position, so the offline flag goes last even
			// though it was fetched before the share state.
			Object[] args = {layoutForeground,
					localizationModel, 
					mWidthScreen,
					mHeightScreen,
					currentSkinNameString, 
					currentSkinAvailableShare,
					currentSkinAvailableOffline};

			// getConstructor finds only public constructors. A signature that differs in any
			// position throws NoSuchMethodException.
			Constructor<?> ct = skinClass.getConstructor(paramTypes);
			timestampSkin = (SkinsBase) ct.newInstance(args);


		} catch (ClassNotFoundException e) {
			// Each caught reflective failure is only printed, including an exception thrown inside
			// the skin constructor, which arrives wrapped as InvocationTargetException.
			// timestampSkin then stays null.
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		// The fallback skin gets a fixed name and ENABLED share state. Only its offline flag is
		// looked up, at set 1 and skin 0, the same position initBasicSet uses for Basic_1.
		if (timestampSkin == null) {
			timestampSkin = new Basic_1(layoutForeground, 
					localizationModel, 
					mWidthScreen, 
					mHeightScreen,
					"IW_HERE",
					Constants.shareState.ENABLED,
					isSkinAvailableOffline(1, 0));
		}

		return timestampSkin;
	}


	/**
	 * skins_name holds one string-array resource id per set. The set number picks the array and
	 * the skin number picks the name, so set 3 and skin 2 yield the third string of the fourth
	 * array. An entry that is not a resource gives id 0, which getStringArray rejects with
	 * Resources.NotFoundException. A skin number past the end of the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getSkinName(int setNumber, int skinNumber) {
		String skinsName = "";

		Resources res = ResourcesUtils.getResources();

		// Without resources the name is an empty string rather than null.
		if (res == null) {
			return "";
		}

		final TypedArray typedArray = res.obtainTypedArray(R.array.skins_name);
		skinsName = res.getStringArray(typedArray.getResourceId(setNumber, 0))[skinNumber];
		// The TypedArray is recycled only after the id has been read from it; the platform
		// requires recycling once a TypedArray is no longer needed.
		typedArray.recycle();

		return skinsName;
	}

	/*
	 * if true then the skin is visible in offline mode (without internet connection)
	 */
	public static Boolean isSkinAvailableOffline(int setNumber, int skinNumber) {
		Boolean skinAvailableOfflineBoolean =false;

		Resources res =  ResourcesUtils.getResources();

		// Without resources every skin counts as available offline.
		if (res == null) return true;

		final TypedArray typedArray = res.obtainTypedArray(R.array.skin_available_offline);
		// Uses the same two-level lookup as getSkinName, but over skin_available_offline's int
		// arrays: any nonzero value means true, and 0 means false.
		skinAvailableOfflineBoolean = res.getIntArray(typedArray.getResourceId(setNumber, 0))[skinNumber] == 0 ? false : true;
		typedArray.recycle();

		return skinAvailableOfflineBoolean;
	}

	/*
	 * if true then all skin is stored in skins history
	 */
	public static Boolean isSkinAvailableHistory(int setNumber, int skinNumber) {
		Boolean skinAvailableHistoryBoolean =false;

		Resources res =  ResourcesUtils.getResources();

		// Without resources every skin counts as stored in history.
		if (res == null) return true;

		final TypedArray typedArray = res.obtainTypedArray(R.array.skin_available_history);
		// Reads skin_available_history the same way: a nonzero int means true, and 0 means false.
		skinAvailableHistoryBoolean = res.getIntArray(typedArray.getResourceId(setNumber, 0))[skinNumber] == 0 ? false : true;
		typedArray.recycle();

		return skinAvailableHistoryBoolean;
	}
	
	/*
	 * returns the share state configured for the skin
	 */
	public static Constants.shareState isSkinAvailableShare(int setNumber, int skinNumber) {
		int skinAvailableShare =0;

		Resources res =  ResourcesUtils.getResources();

		// Without resources the share state defaults to ENABLED.
		if (res == null) return Constants.shareState.ENABLED;

		final TypedArray typedArray = res.obtainTypedArray(R.array.skin_available_share);
		// The raw int from skin_available_share is kept as it is; shareState.fromInteger decides
		// which state it maps to.
		skinAvailableShare = res.getIntArray(typedArray.getResourceId(setNumber, 0))[skinNumber];
		typedArray.recycle();

		return Constants.shareState.fromInteger(skinAvailableShare);
	}


	/**
	 * Returns 0 to 8 inclusive, using a new Random on each call. Set numbers 9 and 10, which
	 * initArtLinesSet and initMalaysiaSet use for their offline lookups, are never produced.
	 */
	public static int randomSet() {
		Random random = new Random();
		return random.nextInt(9);
	}

	/**
	 * Picks a random skin index within a set, but returns -1 when the chosen skin is not available
	 * offline, so callers must handle -1. For example, in a set of five names the pick is 0 to 4;
	 * if position 3 holds 0 in the offline table and 3 is drawn, the result is -1.
	 */
	public static int randomSkin(int setNumber) {
		int resultRandom = 0;

		Resources res =  ResourcesUtils.getResources();

		// When resources are missing, 0 is returned without any offline check.
		if (res != null) {
			Random random = new Random();

			final TypedArray typedArray = res.obtainTypedArray(R.array.skins_name);
			// The bound is the length of the set's name array, so the index always falls inside
			// it. An empty array makes nextInt throw IllegalArgumentException.
			resultRandom = random.nextInt(res.getStringArray(typedArray.getResourceId(setNumber, 0)).length);

			if (!SkinSets.isSkinAvailableOffline(setNumber, resultRandom)) {
				resultRandom = -1;
			}
		}

		return resultRandom;
	}


	/**
	 * Builds nine basic skins with literal names and ENABLED share state. Offline flags are read
	 * at set 1 by array position, not by class number, so Basic_9 reads position 7 and Basic_10
	 * reads position 8, because no Basic_8 is built.
	 */
	public SkinsBase[] initBasicSet() {
		SkinsBase[] initSkins = {
				new Basic_1(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "IW_HERE", 
						Constants.shareState.ENABLED, isSkinAvailableOffline(1, 0)), 
						new Basic_2(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "GREETINGS", 
								Constants.shareState.ENABLED, isSkinAvailableOffline(1, 1)), 
								new Basic_3(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "I_LOVE", 
										Constants.shareState.ENABLED, isSkinAvailableOffline(1, 2)),
										new Basic_4(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "B&W_3", 
												Constants.shareState.ENABLED, isSkinAvailableOffline(1, 3)),
												new Basic_5(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "TXT_3", 
														Constants.shareState.ENABLED, isSkinAvailableOffline(1, 4)),
														new Basic_6(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "DELICIOUS", 
																Constants.shareState.ENABLED, isSkinAvailableOffline(1, 5)),
																new Basic_7(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "TXT_2", 
																		Constants.shareState.ENABLED, isSkinAvailableOffline(1, 6)),
																		new Basic_9(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "IAMHERE", 
																				Constants.shareState.ENABLED, isSkinAvailableOffline(1, 7)),
																				new Basic_10(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "I_LIKED", 
																						Constants.shareState.ENABLED, isSkinAvailableOffline(1, 8))			
		};

		// Every skin is initialized and given its date and block state before the array is
		// returned.
		initSkinsHelper(initSkins);

		return initSkins;
	}

	/**
	 * Set 2, positions 0 to 8. Unlike getSkin, the share states here are literals rather than
	 * values from skin_available_share, so a mix of ENABLED, DISABLED and unlock states is fixed
	 * in code.
	 */
	public SkinsBase[] initEmotionsSet() {
		SkinsBase[] initSkins = {
				new Emotions_1(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "I_LOVE",
						Constants.shareState.ENABLED, isSkinAvailableOffline(2, 0)),
						new Emotions_2(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "I_KISSED",
								Constants.shareState.DISABLED, isSkinAvailableOffline(2, 1)),
								new Emotions_3(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "I_LIKED",
										Constants.shareState.UNLOCK_FACEBOOK, isSkinAvailableOffline(2, 2)),
										new Emotions_4(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "HEART_FRAME",
												Constants.shareState.DISABLED, isSkinAvailableOffline(2, 3)),
												new Emotions_5(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "I_LOVE_THIN",
														Constants.shareState.DISABLED, isSkinAvailableOffline(2, 4)),
														new Emotions_6(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "LOVE_IT",
																Constants.shareState.DISABLED, isSkinAvailableOffline(2, 5)),
																new Emotions_7(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "I_ICE",
																		Constants.shareState.UNLOCK_FACEBOOK, isSkinAvailableOffline(2, 6)),
																		new Emotions_8(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "LOVES_YOU",
																				Constants.shareState.DISABLED, isSkinAvailableOffline(2, 7)),
																				new Emotions_9(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "DISLIKE",
																						Constants.shareState.DISABLED, isSkinAvailableOffline(2, 8))
		};

		initSkinsHelper(initSkins);

		return initSkins;
	}

	/**
	 * Set 3, twelve skins at positions 0 to 11. The name strings are passed as written and do not
	 * follow the class numbers.
	 */
	public SkinsBase[] initTextSet() {
		SkinsBase[] initSkins = {
				new Text_1(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "B&W_3",
						Constants.shareState.ENABLED, isSkinAvailableOffline(3, 0)),
						new Text_2(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "TXT_3",
								Constants.shareState.ENABLED, isSkinAvailableOffline(3, 1)),
								new Text_3(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "CENTER",
										Constants.shareState.UNLOCK_FACEBOOK, isSkinAvailableOffline(3, 2)),
										new Text_4(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "TXT_2",
												Constants.shareState.DISABLED, isSkinAvailableOffline(3, 3)),
												new Text_5(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "IAMHERE",
														Constants.shareState.DISABLED, isSkinAvailableOffline(3, 4)),
														new Text_6(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "CENTER_THIN",
																Constants.shareState.DISABLED, isSkinAvailableOffline(3, 5)),
																new Text_7(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "B&W",
																		Constants.shareState.DISABLED, isSkinAvailableOffline(3, 6)),
																		new Text_8(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "BIG",
																				Constants.shareState.DISABLED, isSkinAvailableOffline(3, 7)),
																				new Text_9(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "BIG2",
																						Constants.shareState.UNLOCK_FACEBOOK, isSkinAvailableOffline(3, 8)),
																						new Text_10(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "fonts_1",
																								Constants.shareState.DISABLED, isSkinAvailableOffline(3, 9)),
																								new Text_11(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "fonts_2",
																										Constants.shareState.DISABLED, isSkinAvailableOffline(3, 10)),
																										new Text_12(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "fonts_3",
																												Constants.shareState.DISABLED, isSkinAvailableOffline(3, 11))
		};

		initSkinsHelper(initSkins);

		return initSkins;
	}

	/**
	 * Set 4, five skins at positions 0 to 4.
	 */
	public SkinsBase[] initFoodAndDrinkSet() {
		SkinsBase[] initSkins = {
				new Food_1(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "DELICIOUS",
						Constants.shareState.ENABLED, isSkinAvailableOffline(4, 0)),
						new Food_2(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "YUMMY",
								Constants.shareState.ENABLED, isSkinAvailableOffline(4, 1)),
								new Food_3(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "5STARS",
										Constants.shareState.UNLOCK_FACEBOOK, isSkinAvailableOffline(4, 2)),
										new Food_4(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "CHEERS",
												Constants.shareState.DISABLED, isSkinAvailableOffline(4, 3)),
												new Food_5(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "BAR_OPEN",
														Constants.shareState.DISABLED, isSkinAvailableOffline(4, 4))
		};

		initSkinsHelper(initSkins);

		return initSkins;
	}

	/**
	 * Set 5, four skins, all starting with ENABLED share state.
	 */
	public SkinsBase[] initParanormalSet() {
		SkinsBase[] initSkins = {
				new Paranormal_1(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "PA_A",
						Constants.shareState.ENABLED, isSkinAvailableOffline(5, 0)),
						new Paranormal_2(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "PA_D",
								Constants.shareState.ENABLED, isSkinAvailableOffline(5, 1)),
								new Paranormal_3(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "PA_D2",
										Constants.shareState.ENABLED, isSkinAvailableOffline(5, 2)),
										new Paranormal_4(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "PA_F",
												Constants.shareState.ENABLED, isSkinAvailableOffline(5, 3))
		};

		initSkinsHelper(initSkins);

		return initSkins;
	}

	/**
	 * Set 6, eleven skins at positions 0 to 10. Travel_3 and Travel_9 start in the unlock state,
	 * which initSkinsHelper may turn into ENABLED.
	 */
	public SkinsBase[] initTravelSet() {
		SkinsBase[] initSkins = {
				new Travel_1(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "IW_HERE",
						Constants.shareState.ENABLED, isSkinAvailableOffline(6, 0)),
						new Travel_2(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "GREETINGS",
								Constants.shareState.ENABLED, isSkinAvailableOffline(6, 1)),
								new Travel_3(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "WYW_HERE",
										Constants.shareState.UNLOCK_FACEBOOK, isSkinAvailableOffline(6, 2)),
										new Travel_4(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "CURRENT_LOCATION",
												Constants.shareState.DISABLED, isSkinAvailableOffline(6, 3)),
												new Travel_5(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "IAMHERE",
														Constants.shareState.DISABLED, isSkinAvailableOffline(6, 4)),
														new Travel_6(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "CITY_PLATE",
																Constants.shareState.DISABLED, isSkinAvailableOffline(6, 5)),
																new Travel_7(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "FLY_DEPATURE",
																		Constants.shareState.DISABLED, isSkinAvailableOffline(6, 6)),
																		new Travel_8(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "FLY_ARIVAL",
																				Constants.shareState.DISABLED, isSkinAvailableOffline(6, 7)),
																				new Travel_9(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "REG_PLATE",
																						Constants.shareState.UNLOCK_FACEBOOK, isSkinAvailableOffline(6, 8)),
																						new Travel_10(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "FERRY",
																								Constants.shareState.DISABLED, isSkinAvailableOffline(6, 9)),
																								new Travel_11(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "MAP",
																										Constants.shareState.DISABLED, isSkinAvailableOffline(6, 10))
		};

		initSkinsHelper(initSkins);

		return initSkins;
	}

	/**
	 * Set 7, ten skins at positions 0 to 9.
	 */
	public SkinsBase[] initSummerSet() {
		SkinsBase[] initSkins = {
				new Summer_1(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "digital_clock",
						Constants.shareState.ENABLED, isSkinAvailableOffline(7, 0)),
						new Summer_2(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "fonts_4",
								Constants.shareState.DISABLED, isSkinAvailableOffline(7, 1)),
								new Summer_3(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "fonts_9",
										Constants.shareState.UNLOCK_FACEBOOK, isSkinAvailableOffline(7, 2)),
										new Summer_4(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "home_sweet_home",
												Constants.shareState.DISABLED, isSkinAvailableOffline(7, 3)),
												new Summer_5(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "big_clock",
														Constants.shareState.DISABLED, isSkinAvailableOffline(7, 4)),
														new Summer_6(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "analog_clock",
																Constants.shareState.DISABLED, isSkinAvailableOffline(7, 5)),
																new Summer_7(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "skins_THIN-BIG",
																		Constants.shareState.DISABLED, isSkinAvailableOffline(7, 6)),
																		new Summer_8(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "WELCOME-THIN",
																				Constants.shareState.UNLOCK_FACEBOOK, isSkinAvailableOffline(7, 7)),
																				new Summer_9(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "MUSIC-PLAYER-THIN",
																						Constants.shareState.DISABLED, isSkinAvailableOffline(7, 8)),
																						new Summer_10(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "MOUTAIN",
																								Constants.shareState.DISABLED, isSkinAvailableOffline(7, 9))
		};

		initSkinsHelper(initSkins);

		return initSkins;
	}

	/**
	 * Set 8, six skins at positions 0 to 5.
	 */
	public SkinsBase[] initHolidaySet() {
		SkinsBase[] initSkins = {
				new Holiday_1(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "FROM_HOME",
						Constants.shareState.ENABLED, isSkinAvailableOffline(8, 0)),
						new Holiday_2(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "GOING_TO",
								Constants.shareState.DISABLED, isSkinAvailableOffline(8, 1)),
								new Holiday_3(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "FROM_YOU",
										Constants.shareState.UNLOCK_FACEBOOK, isSkinAvailableOffline(8, 2)),
										new Holiday_4(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "CURR_DEST",
												Constants.shareState.DISABLED, isSkinAvailableOffline(8, 3)),
												new Holiday_5(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "COUNT-THIN",
														Constants.shareState.DISABLED, isSkinAvailableOffline(8, 4)),
														new Holiday_6(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "GREETINGS-THIN",
																Constants.shareState.DISABLED, isSkinAvailableOffline(8, 5))
		};

		initSkinsHelper(initSkins);

		return initSkins;
	}

	/**
	 * Set 0, eleven skins. Only the first starts ENABLED; the third and ninth start in the unlock
	 * state.
	 */
	public SkinsBase[] initPostcardsSet() {
		SkinsBase[] initSkins = {
				new Postcards_1(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "paris-imhere",
						Constants.shareState.ENABLED, isSkinAvailableOffline(0, 0)),
						new Postcards_2(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "barcelona-welcome",
								Constants.shareState.DISABLED, isSkinAvailableOffline(0, 1)),
								new Postcards_3(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "barcelona-today",
										Constants.shareState.UNLOCK_FACEBOOK, isSkinAvailableOffline(0, 2)),
										new Postcards_4(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "barcelona-tight-1",
												Constants.shareState.DISABLED, isSkinAvailableOffline(0, 3)),
												new Postcards_5(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "barcelona-iloveyou",
														Constants.shareState.DISABLED, isSkinAvailableOffline(0, 4)),
														new Postcards_6(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "barcelona-ilove",
																Constants.shareState.DISABLED, isSkinAvailableOffline(0, 5)),
																new Postcards_7(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "barcelona-greetings",
																		Constants.shareState.DISABLED, isSkinAvailableOffline(0, 6)),
																		new Postcards_8(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "barcelona-slice2",
																				Constants.shareState.DISABLED, isSkinAvailableOffline(0, 7)),
																				new Postcards_9(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "barcelona-blackbar",
																						Constants.shareState.UNLOCK_FACEBOOK, isSkinAvailableOffline(0, 8)),
																						new Postcards_10(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "barcelona-today-2",
																								Constants.shareState.DISABLED, isSkinAvailableOffline(0, 9)),
																								new Postcards_11(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "barcelona-slice",
																										Constants.shareState.DISABLED, isSkinAvailableOffline(0, 10))
		};

		initSkinsHelper(initSkins);

		return initSkins;
	}



	/**
	 * Set 9, fourteen skins at positions 0 to 13. Names are passed as given and need not match
	 * class numbers; for example, Artlines_1 receives "Artlines_4". Predkosciomierz takes the last
	 * position, 13.
	 */
	public SkinsBase[] initArtLinesSet() {
		SkinsBase[] initSkins = {
				new Artlines_1(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "Artlines_4",
						Constants.shareState.ENABLED, isSkinAvailableOffline(9, 0)),
						new Artlines_2(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "Artlines_5",
								Constants.shareState.DISABLED, isSkinAvailableOffline(9, 1)),
								new Artlines_3(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "Artlines_15",
										Constants.shareState.DISABLED, isSkinAvailableOffline(9, 2)),
										new Artlines_4(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "Artlines_17",
												Constants.shareState.DISABLED, isSkinAvailableOffline(9, 3)),
												new Artlines_5(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "Artlines_1",
														Constants.shareState.DISABLED, isSkinAvailableOffline(9, 4)),
														new Artlines_6(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "Artlines_8",
																Constants.shareState.DISABLED, isSkinAvailableOffline(9, 5)),
																new Artlines_7(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "Artlines_14",
																		Constants.shareState.DISABLED, isSkinAvailableOffline(9, 6)),
																		new Artlines_8(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "Artlines_10",
																				Constants.shareState.DISABLED, isSkinAvailableOffline(9, 7)),
																				new Artlines_9(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "Artlines_16",
																						Constants.shareState.DISABLED, isSkinAvailableOffline(9, 8)),
																						new Artlines_10(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "Artlines_18",
																								Constants.shareState.DISABLED, isSkinAvailableOffline(9, 9)),
																								new Artlines_11(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "Artlines_3",
																										Constants.shareState.DISABLED, isSkinAvailableOffline(9, 10)),
																										new Artlines_12(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "Artlines_6",
																												Constants.shareState.DISABLED, isSkinAvailableOffline(9, 11)),
																												new Artlines_13(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "Artlines_11",
																														Constants.shareState.DISABLED, isSkinAvailableOffline(9, 12)),
																														new Predkosciomierz(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "Predkosciomierz",
																																Constants.shareState.DISABLED, isSkinAvailableOffline(9, 13))
		};

		initSkinsHelper(initSkins);

		return initSkins;
	}

	/**
	 * Set 10, twelve skins, all starting DISABLED. initSkinsHelper can enable them only through
	 * the simple-interface branch, since its other branch acts only on the unlock state.
	 */
	public SkinsBase[] initMalaysiaSet() {
		SkinsBase[] initSkins = {
				new Malaysia_1(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "Malaysia_1",
						Constants.shareState.DISABLED, isSkinAvailableOffline(10, 0)),
						new Malaysia_2(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "Malaysia_2",
								Constants.shareState.DISABLED, isSkinAvailableOffline(10, 1)),
								new Malaysia_3(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "Malaysia_3",
										Constants.shareState.DISABLED, isSkinAvailableOffline(10, 2)),
										new Malaysia_4(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "Malaysia_4",
												Constants.shareState.DISABLED, isSkinAvailableOffline(10, 3)),
												new Malaysia_5(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "Malaysia_5",
														Constants.shareState.DISABLED, isSkinAvailableOffline(10, 4)),
														new Malaysia_6(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "Malaysia_6",
																Constants.shareState.DISABLED, isSkinAvailableOffline(10, 5)),
																new Malaysia_7(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "Malaysia_7",
																		Constants.shareState.DISABLED, isSkinAvailableOffline(10, 6)),
																		new Malaysia_8(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "Malaysia_8",
																				Constants.shareState.DISABLED, isSkinAvailableOffline(10, 7)),
																				new Malaysia_9(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "Malaysia_9",
																						Constants.shareState.DISABLED, isSkinAvailableOffline(10, 8)),
																						new Malaysia_10(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "Malaysia_10",
																								Constants.shareState.DISABLED, isSkinAvailableOffline(10, 9)),
																								new Malaysia_11(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "Malaysia_11",
																										Constants.shareState.DISABLED, isSkinAvailableOffline(10, 10)),
																										new Malaysia_12(mLayoutForeground, mLocalizationModel, mWidthScreen, mHeightScreen, "Malaysia_12",
																												Constants.shareState.DISABLED, isSkinAvailableOffline(10, 11))
		};

		initSkinsHelper(initSkins);

		return initSkins;
	}


	/**
	 * Prepares each skin in place. Per skin the order is: initialize, hand over the date, display
	 * text, then settle the block state.
	 */
	private void initSkinsHelper(SkinsBase[] initSkins) {
		for (SkinsBase skin : initSkins) {
			skin.initSkin();
			// The date is set after initSkin and before displayText, so displayText sees the date
			// held here, which is null if setTodayDate was never called.
			skin.setTodayDate(mTodayDate);
			skin.displayText();

			// In the simple-interface version every skin becomes ENABLED, whatever state it was
			// built with. Otherwise only a free version changes anything, and only for skins in
			// the unlock state.
			if (AmazonTestsUtils.isSimpleInterfaceVersion()) {
				skin.mBlockSkin = Constants.shareState.ENABLED;
			} else if (Settings.isVersionFree() && skin.mBlockSkin == Constants.shareState.UNLOCK_FACEBOOK) {
				// The unlock flag is looked up under "name_skin_" plus the skin's name; a skin
				// whose getSkinName() returns "CENTER" is checked under "name_skin_CENTER". If no
				// unlock is recorded, the skin keeps its unlock state.
				if (Settings.checkUnlockSkin("name_skin_"+skin.getSkinName()))
					skin.mBlockSkin = Constants.shareState.ENABLED;
			}
		}
	}
	
	/**
	 * Gives each skin a callback that attaches a gesture listener to whatever view the skin
	 * reports, then asks the skin to start touch detection. The callback must be assigned before
	 * detectOnTouch runs, since that is where the skin can call it.
	 */
	public void initTouchSkins(SkinsBase[] initSkins) {
		for (SkinsBase skin : initSkins) {
			skin.mDetectTouchSkin = new SkinsBase.OnDetectTouchSkin() {
				
				@Override
				public void onDetectTouchSkin(View view, Constants.detectClickSkin choice) {
					// A new listener is built on every report, tied to this instance's fragment
					// and width, and it replaces any touch listener the view had before.
					PhotoGestureListener listener = new PhotoGestureListener(mFragment, mWidthScreen);
					listener.setChoice(choice);
					view.setOnTouchListener(listener);
				}
			};
			skin.detectOnTouch();
		}
	}


	/**
	 * Affects only skins prepared by later init calls; skins already built keep the date they were
	 * given.
	 */
	public void setTodayDate(Date todayDate) {
		mTodayDate = todayDate;
	}
}
