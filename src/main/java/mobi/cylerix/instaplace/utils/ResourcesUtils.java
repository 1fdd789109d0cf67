/*
 * Keeps one Resources object in a static field so other code can fetch strings, drawables and
 * colors without a Context; initializeWithResources must run before any getter.
 */
package mobi.cylerix.instaplace.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class ResourcesUtils {

	private static Resources mResources;

	public static void initializeWithResources ( Resources resources ) {

		// A null argument is ignored, keeping whatever Resources was set before.
		if ( resources != null ) mResources = resources;

	}

	public static String getString ( int id ) {

		return mResources.getString( id );

	}

	public static Drawable getDrawable ( int id ) {

		return mResources.getDrawable( id );

	}

	public static int getColor ( int id ) {

		return mResources.getColor( id );

	}

	public static Resources getResources () {

		return mResources;

	}

}
