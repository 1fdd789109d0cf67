/*
 * Persists app state in one private SharedPreferences file: gallery file paths and URIs, a
 * checking date, the last notification time, alarm registration, a few flags and a launch value.
 * Each store method opens an editor, writes one key (two for the alarm) and commits synchronously,
 * and each getter reads with a fixed default. The Context comes from initializeWithContext, which
 * must run before any other call, and the preferences are looked up anew on every call.
 */
package mobi.cylerix.instaplace.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.io.File;

public final class StorageUtils {

	private static final String STORAGE_NAME = "mobi.cylerix.instaplace.utils.StorageUtils";
	/**
	 * Raising this makes isReciverAlarmStored report false until storeRecevierAlarm writes the new
	 * version.
	 */
	private static final int    ALARM_VERSION = 2;

	private static final String KEY_WAS_ALARM_SET = "KEY_WAS_ALARM_SET";
	private static final String KEY_ALARM_VERSION = "KEY_ALARM_VERSION";
	private static final String KEY_CHECK_DATE 	  = "KEY_CHECK_DATE";
	private static final String KEY_PHOTO_GALLERY_FILE   = "KEY_PHOTO_GALLERY_FILE";
	private static final String KEY_PHOTO_GALLERY_URI    = "KEY_PHOTO_GALLERY_URI";
	private static final String KEY_VIDEO_GALLERY_URI    = "KEY_VIDEO_GALLERY_URI";
	private static final String KEY_VIDEO_GALLERY_FILE   = "KEY_VIDEO_GALLERY_FILE";
	private static final String KEY_LAST_NOTIFICATION_DATE  		= "KEY_LAST_NOTIFICATION_DATE";
	private static final String KEY_IS_FIRST_RECEIVE 		= "KEY_IS_FIRST_RECEIVE";
	private static final String KEY_FIRST_APP_LAUNCH  		= "KEY_FIRST_APP_LAUNCH";
	private static final String KEY_WANT_TO_SEND 	  		= "KEY_WANT_TO_SEND";
	private static final String KEY_SHOW_TURBO_DIALOG 		= "KEY_SHOW_TURBO_DIALOG";

	/**
	 * Set by initializeWithContext; getSharedPreferences dereferences it, so calls before
	 * initialization throw NullPointerException.
	 */
	private static Context mContext;

	public static void initializeWithContext ( Context context ) {

		mContext = context;

	}

	public static void storePhotoGalleryFile ( File file ) {

		final SharedPreferences.Editor editor = getSharedPreferences().edit();
		// Stores the absolute path; a null file throws before anything is written.
		editor.putString( KEY_PHOTO_GALLERY_FILE, file.getAbsolutePath() );

		editor.commit();

	}
	public static void storePhotoGalleryUri ( Uri uri ) {

		final SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putString( KEY_PHOTO_GALLERY_URI, uri.toString() );

		editor.commit();

	}
	public static void storeVideoGalleryUri ( Uri uri ) {

		final SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putString( KEY_VIDEO_GALLERY_URI, uri.toString() );

		editor.commit();

	}

	public static File getStoredPhotoGalleryFile () {
		// With nothing stored, getString returns null and new File(null) throws
		// NullPointerException, so a file must be stored before this is read.
		return new File( getSharedPreferences().getString( KEY_PHOTO_GALLERY_FILE, null ) );
	}
	public static Uri getStoredPhotoGalleryUri () {

		final String uri = getSharedPreferences().getString( KEY_PHOTO_GALLERY_URI, null );
		// Returns null rather than parsing when no URI was stored.
		return uri != null ? Uri.parse( uri ) : null;

	}
	public static Uri getStoredVideoGalleryUri () {

		final String uri = getSharedPreferences().getString( KEY_VIDEO_GALLERY_URI, null );
		return uri != null ? Uri.parse( uri ) : null;

	}

	public static void storeVideoGalleryFile ( File file ) {
		final SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putString( KEY_VIDEO_GALLERY_FILE, file.getAbsolutePath() );

		editor.commit();
	}

	public static File getStoredVideoGalleryFile () {
		return new File( getSharedPreferences().getString( KEY_VIDEO_GALLERY_FILE, null ) );
	}

	public static void storeCheckingDate ( long date ) {

		final SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putLong( KEY_CHECK_DATE, date );

		editor.commit();

	}

	public static long getStoredCheckingDate () {

		// Returns 0 when no date has been stored.
		return getSharedPreferences().getLong( KEY_CHECK_DATE, 0 );

	}

	public static boolean isReciverAlarmStored () {

		final SharedPreferences preferences = getSharedPreferences();
		// A missing version defaults to 1, below ALARM_VERSION, so a flag saved without a version,
		// or with an older one, reads as not set. Example: version 1 with flag true returns false;
		// version 2 with flag true returns true.
		final int version = preferences.getInt( KEY_ALARM_VERSION, 1 );

		if ( version >= ALARM_VERSION ) {
			return preferences.getBoolean( KEY_WAS_ALARM_SET, false );
		}

		return false;

	}

	public static void storeRecevierAlarm () {

		final SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putBoolean( KEY_WAS_ALARM_SET, true );
		// Flag and version go in the same commit, so a later read sees both or neither.
		editor.putInt( KEY_ALARM_VERSION, ALARM_VERSION );

		editor.commit();

	}

	public static void storeLastNotificationDate ( long date ) {

		final SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putLong( KEY_LAST_NOTIFICATION_DATE, date );

		editor.commit();

	}

	public static long getStoredLastNotificationDate () {

		return getSharedPreferences().getLong( KEY_LAST_NOTIFICATION_DATE, 0 );

	}

	public static void storeFirstReceiveState ( boolean isFirstReceive ) {

		final SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putBoolean( KEY_IS_FIRST_RECEIVE, isFirstReceive );

		editor.commit();

	}

	public static boolean getStoredFirstReceiveState () {

		// Defaults to true, so before anything is stored the receive counts as the first.
		return getSharedPreferences().getBoolean( KEY_IS_FIRST_RECEIVE, true );

	}

	public static void storeWantToSendState ( boolean wantToSend ) {

		final SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putBoolean( KEY_WANT_TO_SEND, wantToSend );

		editor.commit();

	}

	public static boolean getStoredWantToSendState () {

		// Defaults to true when never stored.
		return getSharedPreferences().getBoolean( KEY_WANT_TO_SEND, true );

	}

	public static void storeFirstAppLaunch ( int firstAppLaunch ) {

		final SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putInt( KEY_FIRST_APP_LAUNCH, firstAppLaunch );

		editor.commit();

	}

	public static int getStoredFirstAppLaunch () {

		// Defaults to 1 when never stored.
		return getSharedPreferences().getInt( KEY_FIRST_APP_LAUNCH, 1 );

	}

	public static void storeShowTurboDialog ( boolean showAgain ) {

		final SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putBoolean( KEY_SHOW_TURBO_DIALOG, showAgain );

		editor.commit();

	}

	public static boolean getShowTurboDialog () {

		// Defaults to false, so the dialog stays hidden until storeShowTurboDialog(true) is
		// called.
		return getSharedPreferences().getBoolean( KEY_SHOW_TURBO_DIALOG, false );

	}

	private static SharedPreferences getSharedPreferences () {
		// MODE_PRIVATE keeps the file readable only by this app; STORAGE_NAME fixes the file name,
		// so changing it loses stored values.
		return mContext.getSharedPreferences( STORAGE_NAME, Context.MODE_PRIVATE );
	}
}
