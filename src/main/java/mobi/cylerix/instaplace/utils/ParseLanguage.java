package mobi.cylerix.instaplace.utils;

import android.content.Context;

import mobi.cylerix.instaplace.settings.Settings;

/**
 * Applies the language setting before place names are asked for: English names only, or the
 * device's language (Settings.initLanguage).
 */
public final class ParseLanguage {

	private ParseLanguage() {
	}

	/**
	 * The context is not used. This must run before the first place name is asked for.
	 */
	public static void init(Context context) {
		Settings.initLanguage();
	}
}
