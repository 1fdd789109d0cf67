/*
 * Wraps SQLDatabaseHelper to add, delete and list stored Facebook IDs as FriendModel objects. open
 * must run before any other method, since each one uses the database field that open sets, and
 * close releases the helper's handle. Rows become models through cursorToFriend, which reads
 * columns by their position in allColumns.
 */
package mobi.cylerix.instaplace.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SQLManager
{
	// Database fields
	private SQLiteDatabase database;
	private SQLDatabaseHelper dbHelper;
	/**
	 * Column order matters here: cursorToFriend reads index 0 as the id and index 1 as the
	 * Facebook ID.
	 */
	private String[] allColumns =
	{
			SQLDatabaseHelper.COLUMN_ID, SQLDatabaseHelper.COLUMN_FACEBOOK_ID
	};

	public SQLManager(Context context)
	{
		dbHelper = new SQLDatabaseHelper(context);
	}

	public void open()
	{
		database = dbHelper.getWritableDatabase();
	}

	public void close()
	{
		dbHelper.close();
	}

	/**
	 * Inserts the ID, then reads the row back by the returned id, so the model carries the key
	 * SQLite assigned.
	 */
	public FriendModel createComment(String facebookID)
	{
		ContentValues values = new ContentValues();
		values.put(SQLDatabaseHelper.COLUMN_FACEBOOK_ID, facebookID);
		long insertId = database.insert(SQLDatabaseHelper.TABLE_FRIENDS, null,
				values);
		Cursor cursor = database.query(SQLDatabaseHelper.TABLE_FRIENDS,
				allColumns, SQLDatabaseHelper.COLUMN_ID + " = " + insertId,
				null, null, null, null);
		cursor.moveToFirst();
		FriendModel newComment = cursorToFriend(cursor);
		cursor.close();
		return newComment;
	}

	/**
	 * Deletes by the model's numeric id only; its Facebook ID is not consulted.
	 */
	public void deleteComment(FriendModel comment)
	{
		long id = comment.getId();
		System.out.println("Comment deleted with id: " + id);
		database.delete(SQLDatabaseHelper.TABLE_FRIENDS,
				SQLDatabaseHelper.COLUMN_ID + " = " + id, null);
	}

	public List<FriendModel> getAllFriendList()
	{
		List<FriendModel> friendList = new ArrayList<FriendModel>();
		Cursor cursor = database.query(SQLDatabaseHelper.TABLE_FRIENDS,
				allColumns, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			FriendModel friend = cursorToFriend(cursor);
			friendList.add(friend);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return friendList;
	}

	/**
	 * Map keys give quick membership checks. Duplicate stored IDs collapse into one key, and every
	 * value is true.
	 */
	public HashMap<String, Boolean> getAllFriendMap()
	{
		HashMap<String, Boolean> friendMap = new HashMap<String, Boolean>();
		Cursor cursor = database.query(SQLDatabaseHelper.TABLE_FRIENDS,
				allColumns, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			FriendModel friend = cursorToFriend(cursor);
			friendMap.put(friend.getFacebookId(), true);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return friendMap;
	}

	private FriendModel cursorToFriend(Cursor cursor)
	{
		FriendModel friend = new FriendModel();
		friend.setId(cursor.getLong(0));
		friend.setFacebookId(cursor.getString(1));
		return friend;
	}
}
