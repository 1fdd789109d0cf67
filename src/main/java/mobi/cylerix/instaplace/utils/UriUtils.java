/*
 * Resolves a MediaStore Uri to a file path by querying a single column through a support
 * CursorLoader, whose loadInBackground is called directly on the calling thread. The first row's
 * value is returned, or null when there is no row.
 */
package mobi.cylerix.instaplace.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

public final class UriUtils {

	public static String getPictureFilePathFromUri(Context context, Uri uri) {
		return getFromMediaStore(context, uri, MediaStore.Images.Media.DATA);
	}

	public static String getVideoFilePathFromUri(Context context, Uri uri) {
		return getFromMediaStore(context, uri, MediaStore.Video.Media.DATA);
	}

	public static String getFromMediaStore(Context context, Uri uri,
			String mediaStoreProperty) {
		String[] filePathColumn = { mediaStoreProperty };
		CursorLoader loader = new CursorLoader(context, uri, filePathColumn,
				null, null, null);
		// Any failure, including a null cursor or a missing column, is swallowed and leaves null
		// as the result.
		String action = null;
		try {
			Cursor cursor = loader.loadInBackground();
			int columnIndex = cursor.getColumnIndexOrThrow(mediaStoreProperty);
			if (columnIndex != -1 && cursor.moveToFirst()) {
				action = cursor.getString(columnIndex);
			}
			cursor.close();
		} catch (Exception e) {
		}
		return action;
	}

	public static String convertMediaUriToPath(Context context, Uri uri) {
		String result = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		CursorLoader loader = new CursorLoader(context, uri, proj, null, null,
				null);
		// Unlike getFromMediaStore, this query runs outside the try, so an exception it throws
		// reaches the caller; a null cursor is still caught below and gives null.
		Cursor cursor = loader.loadInBackground();

		try {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

			if (column_index != -1 && cursor.moveToFirst()) {
				result = cursor.getString(column_index);
			}
			cursor.close();

		} catch (Exception e) {
		}

		return result;
	}

}
