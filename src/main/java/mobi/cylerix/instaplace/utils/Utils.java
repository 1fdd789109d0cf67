/*
 * Resolves a content URI string to its file path through the content resolver.
 */
package mobi.cylerix.instaplace.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.MediaColumns;

public final class Utils {

	public static String filePathToUri ( Context context, String uri ) {

		String path = "";
		Cursor cursor = context.getContentResolver().query( Uri.parse( uri ), null, null, null, null );

		// Returns "" when the query yields no cursor, no rows, or no DATA column; only the first
		// row is read.
		if ( cursor != null ) {
			if ( cursor.moveToNext() ) {
				final int column = cursor.getColumnIndex( MediaColumns.DATA );
				if ( column != -1 ) {
					path = cursor.getString( column );
				}
			}
			cursor.close();
		}

		return path;

	}
}
