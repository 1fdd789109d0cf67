/*
 * Records, per store number, that a license was confirmed, and answers whether any such record
 * exists. Each method opens its own database handle, runs one query or insert and closes the
 * handle, so no handle outlives a call and release has nothing to free. A store counts as licensed
 * once at least one row with its number exists. The timestamp column is filled by SQLite but never
 * consulted when checking.
 */
package mobi.cylerix.instaplace.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import mobi.cylerix.instaplace.interfaces.IReleaseable;

public class OfflineLicenseSQLHelper extends SQLiteOpenHelper implements IReleaseable {

    private static final String DATABASE_NAME = "OfflineLicense.db";
    private static final int    DATABASE_VERSION = 1;

    private static final String TABLE_NAME = "table_licenses";
    private static final String COLUMN_NAME_ID = "id";
    private static final String COLUMN_NAME_STORE = "store";
    private static final String COLUMN_NAME_TIMESTAMP = "timestamp";

    private static final String INDEX_NAME = "index_licenses";

    private static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
            + COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_NAME_STORE + " INTEGER, "
            + COLUMN_NAME_TIMESTAMP + " DATETIME DEFAULT CURRENT_TIMESTAMP"
            + " )";

    /**
     * Indexes store, the only column that isValidLicense filters on.
     */
    private static final String SQL_CREATE_INDEX = "CREATE INDEX IF NOT EXISTS " + INDEX_NAME
            + " ON " + TABLE_NAME
            + " ( " + COLUMN_NAME_STORE + " )";

    private static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " ( "
            + COLUMN_NAME_STORE
            + " ) VALUES (?)";

    private static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    private static final String SQL_SELECT = "SELECT "
            + COLUMN_NAME_TIMESTAMP
            + " FROM " + TABLE_NAME
            + " WHERE " + COLUMN_NAME_STORE + "=?"
            + " ORDER BY " + COLUMN_NAME_TIMESTAMP + " DESC";

    public OfflineLicenseSQLHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase) {
        sqliteDatabase.execSQL(SQL_CREATE_TABLE);
        sqliteDatabase.execSQL(SQL_CREATE_INDEX);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Upgrading drops every license row and rebuilds the table.
        sqLiteDatabase.execSQL(SQL_DROP_TABLE);
        onCreate(sqLiteDatabase);
    }

    /**
     * Returns false when the database cannot be opened or no row has this store number. Returns
     * true as soon as one row does, whatever its timestamp.
     */
    public boolean isValidLicense(int store) {

        SQLiteDatabase database = null;
        try {
            database = this.getReadableDatabase();
        } catch (Exception e) {

        }

        if (database == null)
            return false;

        // store is bound as its decimal text, and the column's INTEGER affinity lets '3' match a
        // stored 3.
        Cursor cursor = database.query(
                TABLE_NAME,
                new String[]{COLUMN_NAME_TIMESTAMP},
                COLUMN_NAME_STORE + "=?",
                new String[]{String.valueOf(store)},
                null, null, null
        );

        boolean result;

        if (cursor != null) {
            cursor.moveToFirst();
            result = cursor.getCount() > 0;

            cursor.close();
        }
        else
            result = false;

        database.close();

        return result;
    }

    /**
     * Adds one row per call, so repeated calls for the same store create duplicates, which
     * isValidLicense still treats as a single positive answer. Returns the new row id, or -1 when
     * the insert fails or no writable database could be opened.
     */
    public long addValidLicense(int store) {

        SQLiteDatabase database = null;
        try {
            database = this.getWritableDatabase();
        } catch (Exception e) {

        }

        if (database == null)
            return -1;

        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_STORE, store);

        long rowid = database.insert(TABLE_NAME, null, values);

        database.close();

        return rowid;
    }

    @Override
    public void release() {

    }
}
