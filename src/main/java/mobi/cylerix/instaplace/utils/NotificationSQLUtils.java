/*
 * Keeps one shared NotificationSQLHelper in a static field and routes notification records to
 * three tables: notification_photo_data, notification_data and notification_positions.
 * initializeWithContext must run before the other calls do anything. Until then, or after release,
 * inserts return null, deletes do nothing and the getters return an empty list. Each table has an
 * insert, a delete and a select-all wrapper, which differ only by table name, the delete condition
 * and the values passed to insert.
 */
package mobi.cylerix.instaplace.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.cylerix.instaplace.notification.LocalizationData;
import mobi.cylerix.instaplace.sql.NotificationSQLHelper;

public class NotificationSQLUtils {

	/**
	 * Every method reads this field, and every method checks it for null. It is null before
	 * initialization and after release.
	 */
	private static NotificationSQLHelper mNotificationSQLHelper;

	public static void initializeWithContext(Context context) {
		// Builds and opens a new helper on every call, replacing whatever the field held.
		mNotificationSQLHelper = new NotificationSQLHelper(context);
		mNotificationSQLHelper.open();
	}

	public static void release() {
		if (mNotificationSQLHelper != null) {
			mNotificationSQLHelper.close();
			// Nulling the field turns later calls into no-ops instead of reaching a closed helper.
			mNotificationSQLHelper = null;
		}
	}

	public static LocalizationData insertNotificationPhotoData(
			final String path, final long id, final String userName) {
		LocalizationData ret = null;
		if (mNotificationSQLHelper != null) {
			ret = mNotificationSQLHelper.insert(path, id, userName,
					"notification_photo_data");
		}
		return ret;
	}

	public static void deleteNotificationPhotoData(LocalizationData data) {
		if (mNotificationSQLHelper != null) {
			// Photo rows are removed with CONDITION_EQUAL, while user and position rows pass
			// CONDITION_LESS_EQUAL.
			mNotificationSQLHelper.delete(data,
					"notification_photo_data",
					NotificationSQLHelper.CONDITION_EQUAL);
		}
	}

	public static void deleteAllNotificationPhotoData() {
		if (mNotificationSQLHelper != null) {
			mNotificationSQLHelper
					.clearAll("notification_photo_data");
		}
	}

	public static List<LocalizationData> getAllNotificationPhotoTable() {
		List<LocalizationData> ret = null;
		if (mNotificationSQLHelper != null) {
			ret = mNotificationSQLHelper
					.selectAll("notification_photo_data");
		}
		// Callers never get null: a missing helper, a null result or an empty result all become a
		// fresh empty list.
		if (ret == null || ret.isEmpty()) {
			ret = new ArrayList<LocalizationData>();
		}
		return ret;
	}

	public static LocalizationData insertNotificationUserData(
			final String userName, final long id) {
		LocalizationData ret = null;
		if (mNotificationSQLHelper != null) {
			// The user name goes in the slot that photo rows use for the path, with an empty
			// string in the third slot.
			ret = mNotificationSQLHelper
					.insert(userName, id, "",
							"notification_data");
		}
		return ret;
	}

	public static void deleteNotificationUserData(LocalizationData data) {
		if (mNotificationSQLHelper != null) {
			mNotificationSQLHelper
					.delete(data,
							"notification_data",
							NotificationSQLHelper.CONDITION_LESS_EQUAL);
		}
	}

	public static List<LocalizationData> getAllNotificationUserTable() {
		List<LocalizationData> ret = null;
		if (mNotificationSQLHelper != null) {
			ret = mNotificationSQLHelper
					.selectAll("notification_data");
		}
		if (ret == null || ret.isEmpty()) {
			ret = new ArrayList<LocalizationData>();
		}
		return ret;
	}

	public static LocalizationData insertNotificationPositionData(
			final String userName, final long id) {
		LocalizationData ret = null;
		if (mNotificationSQLHelper != null) {
			ret = mNotificationSQLHelper
					.insert(userName, id, "",
							"notification_positions");
		}
		return ret;
	}

	public static void deleteNotificationPositionData(LocalizationData data) {
		if (mNotificationSQLHelper != null) {
			mNotificationSQLHelper
					.delete(data,
							"notification_positions",
							NotificationSQLHelper.CONDITION_LESS_EQUAL);
		}
	}

	public static List<LocalizationData> getAllNotificationPositionTable() {
		List<LocalizationData> ret = null;
		if (mNotificationSQLHelper != null) {
			ret = mNotificationSQLHelper
					.selectAll("notification_positions");
		}
		if (ret == null || ret.isEmpty()) {
			ret = new ArrayList<LocalizationData>();
		}
		return ret;
	}
}
