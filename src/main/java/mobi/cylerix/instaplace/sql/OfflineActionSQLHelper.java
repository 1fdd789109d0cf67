/*
 * Queues pending picture and video actions in one SQLite table until they can be handled. insert
 * adds a row through a precompiled INSERT OR IGNORE statement. select returns the oldest row not
 * yet executed in a cursor with typed getters, update marks a row executed by id, and deleteUnused
 * removes executed rows. The insert statement is compiled in onOpen, so the database must be
 * opened through open() or a getter before insert is called. A unique index makes a repeated
 * insert of the same action a no-op.
 */
package mobi.cylerix.instaplace.sql;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import mobi.cylerix.instaplace.interfaces.IReleaseable;

/**
 * Provide storage for offline actions to be executed and handled when online.
 */
public class OfflineActionSQLHelper extends SQLiteOpenHelper implements IReleaseable {

    private static final String COLUMN_NAME_ID = "id";
    private static final String COLUMN_NAME_ACTION = "action";
    private static final String COLUMN_NAME_LATITUDE = "latitude";
    private static final String COLUMN_NAME_LONGITUDE = "longitude";
    private static final String COLUMN_NAME_PATH = "path";
    private static final String COLUMN_NAME_SKIN_SET = "skin_set";
    private static final String COLUMN_NAME_SKIN = "skin";
    private static final String COLUMN_NAME_IS_SKIN_UP = "is_skin_up";
    private static final String COLUMN_NAME_IS_EXECUTED = "is_executed";
    private static final String COLUMN_NAME_TIMESTAMP = "timestamp";
    private static final String COLUMN_NAME_LOCAL_TIMESTAMP = "local_timestamp";
    private static final String COLUMN_NAME_SHARE_TO = "share_to";
    private static final String COLUMN_NAME_CROP_MATRIX = "crop_matrix";
    private static final String COLUMN_NAME_CROP_RECT = "crop_rect";
    private static final String COLUMN_NAME_CROP_SCALE = "crop_scale";

    public static final String ACTION_PICTURE = "picture";
    public static final String ACTION_VIDEO = "video";

    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "OfflineActions.db";
    private static final String TABLE_NAME = "table_actions";

    private static final String INDEX_NAME = "index_actions";
    private static final String UNIQUE_INDEX_NAME = "unique_index_actions";

    /**
     * Inserts never set is_executed or timestamp, so new rows start at 0 and SQLite's
     * CURRENT_TIMESTAMP, which is UTC text in "yyyy-MM-dd HH:mm:ss" form.
     */
    private static final String SQL_CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
            + COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_NAME_ACTION + " TEXT, "
            + COLUMN_NAME_LATITUDE + " REAL, "
            + COLUMN_NAME_LONGITUDE + " REAL, "
            + COLUMN_NAME_SKIN_SET + " INTEGER, "
            + COLUMN_NAME_SKIN + " INTEGER, "
            + COLUMN_NAME_PATH + " TEXT, "
            + COLUMN_NAME_SHARE_TO + " TEXT, "
            + COLUMN_NAME_IS_EXECUTED + " BOOLEAN DEFAULT 0, "
            + COLUMN_NAME_IS_SKIN_UP + " BOOLEAN DEFAULT 0, "
            + COLUMN_NAME_TIMESTAMP + " DATETIME DEFAULT CURRENT_TIMESTAMP, "
            + COLUMN_NAME_CROP_MATRIX + " TEXT, "
            + COLUMN_NAME_CROP_RECT + " TEXT, "
            + COLUMN_NAME_CROP_SCALE + " REAL "
            + ")";

    private static final String SQL_CREATE_INDEX =
            "CREATE INDEX IF NOT EXISTS " + INDEX_NAME + " ON " + TABLE_NAME
            + " ( " + COLUMN_NAME_ACTION + ", "
            + COLUMN_NAME_TIMESTAMP + " )";

    /**
     * The crop columns and timestamp are left out, so two actions that differ only in crop values
     * count as duplicates.
     */
    private static final String SQL_CREATE_UNIQUE_INDEX =
            "CREATE UNIQUE INDEX IF NOT EXISTS " + UNIQUE_INDEX_NAME + " ON " + TABLE_NAME
            + " ( " + COLUMN_NAME_ACTION + ", "
            + COLUMN_NAME_LATITUDE + ", "
            + COLUMN_NAME_LONGITUDE + ", "
            + COLUMN_NAME_SKIN + ", "
            + COLUMN_NAME_PATH + ", "
            + COLUMN_NAME_SHARE_TO + ", "
            + COLUMN_NAME_IS_SKIN_UP + ", "
            + COLUMN_NAME_SKIN_SET + " )";

    private static final String SQL_DROP_TABLE =
            "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * OR IGNORE skips a row that would break the unique index instead of failing; the eleven
     * placeholders follow the column order listed here.
     */
    private static final String SQL_INSERT =
            "INSERT OR IGNORE INTO " + TABLE_NAME + " ( "
            + COLUMN_NAME_ACTION + ", "
            + COLUMN_NAME_LATITUDE + ", "
            + COLUMN_NAME_LONGITUDE + ", "
            + COLUMN_NAME_SKIN_SET + ", "
            + COLUMN_NAME_SKIN + ", "
            + COLUMN_NAME_PATH + ", "
            + COLUMN_NAME_IS_SKIN_UP + ", "
            + COLUMN_NAME_SHARE_TO + ", "
            + COLUMN_NAME_CROP_MATRIX + ", "
            + COLUMN_NAME_CROP_RECT + ", "
            + COLUMN_NAME_CROP_SCALE
            + " ) VALUES "
            + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * Picks the single oldest row with is_executed 0. local_timestamp converts the stored UTC
     * timestamp to device local time in SQL.
     */
    private static final String SQL_SELECT =
            "SELECT "
            + COLUMN_NAME_ID + ", "
            + COLUMN_NAME_LATITUDE + ", "
            + COLUMN_NAME_LONGITUDE + ", "
            + COLUMN_NAME_PATH + ", "
            + COLUMN_NAME_SKIN_SET + ", "
            + COLUMN_NAME_SKIN + ", "
            + COLUMN_NAME_ACTION + ", "
            + COLUMN_NAME_TIMESTAMP + ", "
            + COLUMN_NAME_IS_SKIN_UP + ", "
            + COLUMN_NAME_SHARE_TO + ", "
            + "datetime(" + COLUMN_NAME_TIMESTAMP + ", 'localtime') AS " + COLUMN_NAME_LOCAL_TIMESTAMP + ", "
            + COLUMN_NAME_CROP_MATRIX + ", "
            + COLUMN_NAME_CROP_RECT + ", "
            + COLUMN_NAME_CROP_SCALE
            + " FROM " + TABLE_NAME + " WHERE " + COLUMN_NAME_IS_EXECUTED + "=0 ORDER BY " + COLUMN_NAME_TIMESTAMP + " ASC LIMIT 1";

    /**
     * Milliseconds: 24 × 3600 × 1000 = 86,400,000 and 3600 × 1000 = 3,600,000.
     */
    private static final int DAY = 86400000;
    private static final int HOUR = 3600000;

    private SQLiteDatabase mWritableDatabase;
    private SQLiteDatabase mReadableDatabase;

    private SQLiteStatement mInsertStatement;

    public OfflineActionSQLHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Opening a handle runs onCreate or onUpgrade if needed, then onOpen, which prepares the
     * insert statement.
     */
    public void open() {
        getWritableDB();
        getReadableDB();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table must exist before the two indexes can be built on it.
        db.execSQL(SQL_CREATE_TABLE);
        db.execSQL(SQL_CREATE_INDEX);
        db.execSQL(SQL_CREATE_UNIQUE_INDEX);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String message = "onUpgrade() from: " + oldVersion + " to: " + newVersion;
        // The only upgrade path is from 1 to 2: queued actions are deleted, then the three crop
        // columns are added, with the scale defaulting to 1.
        if (oldVersion == 1 && newVersion == 2) {
                db.execSQL("DELETE FROM " + TABLE_NAME); //Delete tasks !!!
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_NAME_CROP_MATRIX +
                           " TEXT DEFAULT 'NULL'");
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_NAME_CROP_RECT +
                           " TEXT DEFAULT 'NULL'");
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_NAME_CROP_SCALE +
                           " REAL DEFAULT 1");
        }
    }

    @Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
        // onOpen runs each time the helper opens a connection, so the statement is compiled
        // against that connection.
        mInsertStatement = db.compileStatement(SQL_INSERT);
	}

    public long insert(String action, String path, double latitude, double longitude, int skinSet, int skin, boolean isSkinUp, String shareTo, String cropMatrix, String cropRect, float cropScale) {

        // Bind indices follow the SQL_INSERT column list: action 1, latitude 2, longitude 3, skin
        // set 4, skin 5, path 6, skin-up 7, share target 8, matrix 9, rect 10, scale 11. Skin set
        // and skin go in as doubles, and the flag as 1 or 0.
        mInsertStatement.bindString(1, action);
        mInsertStatement.bindDouble(2, latitude);
        mInsertStatement.bindDouble(3, longitude);
        mInsertStatement.bindDouble(4, skinSet);
        mInsertStatement.bindDouble(5, skin);
        mInsertStatement.bindString(6, path);
        mInsertStatement.bindDouble(7, isSkinUp ? 1 : 0);
        mInsertStatement.bindString(8, shareTo);
        mInsertStatement.bindString(9, cropMatrix);
        mInsertStatement.bindString(10, cropRect);
        mInsertStatement.bindDouble(11, cropScale);
        

        // Returns the new row id, or -1 when the row was ignored as a duplicate.
        return mInsertStatement.executeInsert();
    }

    public OfflineActionsCursor select() {

        OfflineActionsCursor cursor = null;

        SQLiteDatabase db = getReadableDB();

        if (db != null) {
            long currentTimeLocal = System.currentTimeMillis();

            // The factory makes the query produce an OfflineActionsCursor, which is why the cast
            // holds. When nothing is pending, moveToFirst finds no row, so callers must check the
            // cursor before reading; null means the database could not be opened.
            cursor = (OfflineActionsCursor) db.rawQueryWithFactory(new OfflineActionsCursor.Factory(), SQL_SELECT, null, null);
            cursor.moveToFirst();
        }

        return cursor;
    }

    private SQLiteDatabase getWritableDB() {
        if (mWritableDatabase == null) {
            try {
                // If opening throws, the field stays null, so update and deleteUnused return -1.
                mWritableDatabase = getWritableDatabase();
            } catch (Exception e) {
                mWritableDatabase = null;
            }
        }
        return mWritableDatabase;
    }

    private SQLiteDatabase getReadableDB() {
        if (mReadableDatabase == null) {
            try {
                mReadableDatabase = getReadableDatabase();
            } catch (Exception e) {
                mReadableDatabase = null;
            }
        }
        return mReadableDatabase;
    }

    @Override
    public void release() {
        // Closes only the handles that were opened.
        if (mReadableDatabase != null) {
            mReadableDatabase.close();
        }
        if (mWritableDatabase != null) {
            mWritableDatabase.close();
        }
    }

    /**
     * Marks the row executed so select skips it from now on. Returns the number of rows changed (0
     * for an unknown id), or -1 without a database.
     */
    public long update(int id) {
        SQLiteDatabase db = getWritableDB();

        if (db == null) {
            return -1;
        }

        ContentValues cv = new ContentValues();
        cv.put(COLUMN_NAME_IS_EXECUTED, 1);
        return db.update(TABLE_NAME, cv, COLUMN_NAME_ID + "=?", new String[] { String.valueOf(id) });
    }

    public int deleteUnused() {
        SQLiteDatabase db = getWritableDB();

        if (db == null) {
            return -1;
        }

        // Removes every row already marked executed and returns how many went.
        return db.delete(TABLE_NAME, COLUMN_NAME_IS_EXECUTED + "=?", new String[] {"1"});
    }

    public static class OfflineActionsCursor extends SQLiteCursor {

        public OfflineActionsCursor (SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,
                SQLiteQuery query) {
            super(db, driver, editTable, query);
        }
        
        /**
         * Used from Honeycomb on; the factory picks this constructor or the other one by SDK
         * level.
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public OfflineActionsCursor (SQLiteCursorDriver driver, String editTable,
                SQLiteQuery query) {
            super(driver, editTable, query);
        }

        public int getID() {
            // getColumnIndexOrThrow throws if the column is missing from the query, so every
            // getter depends on SQL_SELECT naming its column.
            return getInt(getColumnIndexOrThrow(OfflineActionSQLHelper.COLUMN_NAME_ID));
        }

        public int getSkinSet() {
            return getInt(getColumnIndexOrThrow(OfflineActionSQLHelper.COLUMN_NAME_SKIN_SET));
        }
        
        public int getSkin() {
            return getInt(getColumnIndexOrThrow(OfflineActionSQLHelper.COLUMN_NAME_SKIN));
        }
        
        /**
         * Any nonzero stored value reads as true.
         */
        public boolean isSkinUp() {
            return getInt(getColumnIndexOrThrow(OfflineActionSQLHelper.COLUMN_NAME_IS_SKIN_UP)) != 0;
        }

        public String getAction() {
            return getString(getColumnIndexOrThrow(OfflineActionSQLHelper.COLUMN_NAME_ACTION));
        }
        
        /**
         * A null action gives false instead of a NullPointerException.
         */
        public boolean isActionPicture() {
            String action = getAction();
            
            if (action == null)
                return false;
            
            return action.equals(OfflineActionSQLHelper.ACTION_PICTURE);
        }
        
        public boolean isActionVideo() {
            String action = getAction();
            
            if (action == null)
                return false;
            
            return action.equals(OfflineActionSQLHelper.ACTION_VIDEO);
        }
        
        public Calendar getTimestamp() {
            // Reads the raw stored text; if the pattern does not match, the ParseException is
            // swallowed and null is returned.
            String timestamp = getString(getColumnIndexOrThrow(OfflineActionSQLHelper.COLUMN_NAME_TIMESTAMP));
            
            Date date = null;
            try {            
                date = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)).parse(timestamp);            
            } catch (ParseException e) {
            }
            
            if (date != null)
            {
                Calendar calendar= Calendar.getInstance();
                calendar.setTimeInMillis(date.getTime());

                return calendar;
            }
            
            return null;
        }

        public Calendar getLocalTimestamp() {
            // Reads the column computed by datetime(..., 'localtime') in SQL_SELECT, parsed with
            // the same pattern as getTimestamp.
            String timestamp = getString(getColumnIndexOrThrow(OfflineActionSQLHelper.COLUMN_NAME_LOCAL_TIMESTAMP));
            
            Date date = null;
            try {            
                date = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)).parse(timestamp);            
            } catch (ParseException e) {
            }
            
            if (date != null)
            {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(date.getTime());

                return calendar;
            }
            
            return null;
        }

        public double getLatitude() {
            return getDouble(getColumnIndexOrThrow(OfflineActionSQLHelper.COLUMN_NAME_LATITUDE));
        }

        public double getLongitude() {
            return getDouble(getColumnIndexOrThrow(OfflineActionSQLHelper.COLUMN_NAME_LONGITUDE));
        }

        public String getMediaPath() {
            return getString(getColumnIndexOrThrow(OfflineActionSQLHelper.COLUMN_NAME_PATH));
        }

        public String getShareTo() {
            return getString(getColumnIndexOrThrow(OfflineActionSQLHelper.COLUMN_NAME_SHARE_TO));
        }

        public String getCropMatrix() {
            return getString(getColumnIndexOrThrow(OfflineActionSQLHelper.COLUMN_NAME_CROP_MATRIX));
        }

        public String getCropRect() {
            return getString(getColumnIndexOrThrow(OfflineActionSQLHelper.COLUMN_NAME_CROP_RECT));
        }

        public double getCropScale() {
            return getDouble(getColumnIndexOrThrow(OfflineActionSQLHelper.COLUMN_NAME_CROP_SCALE));
        }

        private static class Factory implements SQLiteDatabase.CursorFactory {

            @SuppressLint("NewApi")
            @Override
            public Cursor newCursor(SQLiteDatabase db,
                    SQLiteCursorDriver masterQuery, String editTable,
                    SQLiteQuery query) {
                // Honeycomb and later use the constructor without a database argument.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    return new OfflineActionsCursor(masterQuery, editTable, query);
                } else {
                    return new OfflineActionsCursor(db, masterQuery, editTable, query);
                }

            }
        }
    }
}
