/*
 * Creates and versions a SQLite file holding one table of stored Facebook IDs, each with an
 * auto-assigned numeric id. SQLManager uses the public table and column names to query it.
 */
package mobi.cylerix.instaplace.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLDatabaseHelper extends SQLiteOpenHelper
{
	public static final String TABLE_FRIENDS = "facebook_friends";

	public static final String COLUMN_ID = "id";
	public static final String COLUMN_FACEBOOK_ID = "facebook_id";

	private static final String DATABASE_NAME = "facebook_friends.db";

	/**
	 * Raising this version makes onUpgrade drop the table, losing all rows.
	 */
	private static final int DATABASE_VERSION = 1;

	// Database creation sql statement
	private static final String DATABASE_CREATE = "create table "
			+ TABLE_FRIENDS + "(" + COLUMN_ID
			+ " integer primary key autoincrement, " + COLUMN_FACEBOOK_ID
			+ " text not null);";

	public SQLDatabaseHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database)
	{
		// Runs only when the database file is first created, so the plain CREATE TABLE without IF
		// NOT EXISTS does not collide with an existing table.
		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FRIENDS);
		onCreate(db);
	}
}
