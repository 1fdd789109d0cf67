/*
 * Keeps a local SQLite record of downloaded files, each row tying a provider string, a
 * latitude/longitude pair, a URL and a local path to the time it was inserted. Callers first call
 * open(), or any method that reaches getWritableDB/getReadableDB, so that onOpen compiles the
 * reused insert statement. Rows are then added with insert and read back through
 * OfflineFilesCursor, whose getters read latitude, longitude and path by column name. Age-based
 * queries turn a millisecond window into a Unix-seconds cutoff that SQLite compares against the
 * stored timestamp. Database handles stay cached in fields until release closes them.
 */
package mobi.cylerix.instaplace.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import mobi.cylerix.instaplace.interfaces.IReleaseable;

public class OfflineFilesSQLHelper extends SQLiteOpenHelper implements IReleaseable {

    private static final String DATABASE_NAME = "OfflineFiles.db";
    private static final int    DATABASE_VERSION = 1;

    private static final String TABLE_NAME = "table_files";
    private static final String COLUMN_NAME_ID = "id";
    private static final String COLUMN_NAME_LATITUDE = "latitude";
    private static final String COLUMN_NAME_LONGITUDE = "longitude";
    private static final String COLUMN_NAME_URL = "url";
    private static final String COLUMN_NAME_PATH = "path";
    private static final String COLUMN_NAME_TIMESTAMP = "timestamp";
    private static final String COLUMN_NAME_PROVIDER = "provider";

    private static final String INDEX_NAME = "index_files";

    /**
     * timestamp is filled by SQLite with CURRENT_TIMESTAMP, UTC text of the form 'YYYY-MM-DD
     * HH:MM:SS', so insert never binds it. Later comparisons against DATETIME(?, 'unixepoch') work
     * because that produces the same UTC text form.
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
            + COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_NAME_PROVIDER + " TEXT, "
            + COLUMN_NAME_LATITUDE + " REAL, "
            + COLUMN_NAME_LONGITUDE + " REAL, "
            + COLUMN_NAME_URL + " TEXT, "
            + COLUMN_NAME_PATH + " TEXT, "
            + COLUMN_NAME_TIMESTAMP + " DATETIME DEFAULT CURRENT_TIMESTAMP"
            + " )";

    /**
     * The index matches the queries' shape of provider equality plus ORDER BY timestamp, so one
     * provider's rows can be read in time order from the index.
     */
    private static final String SQL_CREATE_INDEX = "CREATE INDEX IF NOT EXISTS " + INDEX_NAME
            + " ON " + TABLE_NAME
            + " ( " + COLUMN_NAME_PROVIDER + ", " + COLUMN_NAME_TIMESTAMP + " )";

    /**
     * Placeholder order here fixes the bind indexes in insert: 1 provider, 2 latitude, 3
     * longitude, 4 url, 5 path.
     */
    private static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " ( "
            + COLUMN_NAME_PROVIDER + ", "
            + COLUMN_NAME_LATITUDE + ", "
            + COLUMN_NAME_LONGITUDE + ", "
            + COLUMN_NAME_URL + ", "
            + COLUMN_NAME_PATH
            + " ) VALUES (?, ?, ?, ?, ?)";

    private static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    private static final String SQL_SELECT = "SELECT "
            + COLUMN_NAME_LATITUDE + ", "
            + COLUMN_NAME_LONGITUDE + ", "
            + COLUMN_NAME_PATH
            + " FROM " + TABLE_NAME
            + " WHERE " + COLUMN_NAME_PROVIDER + "=?"
            + " ORDER BY " + COLUMN_NAME_TIMESTAMP + " DESC";

    /**
     * The second placeholder takes Unix seconds, and only rows stamped at or after that moment
     * match.
     */
    private static final String SQL_SELECT_WITH_CACHE_SESSION_TIME = "SELECT "
            + COLUMN_NAME_LATITUDE + ", "
            + COLUMN_NAME_LONGITUDE + ", "
            + COLUMN_NAME_PATH
            + " FROM " + TABLE_NAME
            + " WHERE " + COLUMN_NAME_PROVIDER + "=?"
            + " AND "   + COLUMN_NAME_TIMESTAMP + " >=  DATETIME(?, 'unixepoch')"
            + " ORDER BY " + COLUMN_NAME_TIMESTAMP + " DESC";

    /**
     * Matches the complement of the cache-session window, rows stamped strictly before the cutoff.
     * Note that the placeholder order here is time first, then provider, unlike the select
     * queries.
     */
    private static final String SQL_SELECT_UNUSED_FILES = "SELECT "
            + COLUMN_NAME_PATH
            + " FROM " + TABLE_NAME
            + " WHERE " + COLUMN_NAME_TIMESTAMP + " <  DATETIME(?, 'unixepoch') AND " + COLUMN_NAME_PROVIDER + "=?";

    /**
     * AUTOINCREMENT ids only grow, so the highest id is the most recently inserted row.
     */
    private static final String SQL_SELECT_LAST_ADD_ROW = "SELECT * FROM "
            + TABLE_NAME + " ORDER BY " + COLUMN_NAME_ID + " DESC LIMIT 1";

    /**
     * Milliseconds per day and per hour. DAY is 86,400,000 and fits an int, but multiplying it by
     * a day count can exceed the int range, so callers widen it to long first.
     */
    private static final int DAY = 1000 * 60 * 60 * 24;
    private static final int HOUR = 1000 * 60 * 60;

    /**
     * Cached handles, created on first use by getReadableDB/getWritableDB and closed by release.
     */
    private SQLiteDatabase mReadableDatabase;
    private SQLiteDatabase mWriteableDatabase;

    /**
     * Compiled in onOpen and reused by every insert, so it stays null until the database has been
     * opened once.
     */
    private SQLiteStatement mInsertStatement;

    public OfflineFilesSQLHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Opening the writable handle runs onCreate/onUpgrade if needed and then onOpen, which
     * compiles the statement that insert depends on.
     */
    public void open() {
        getWritableDB();
        getReadableDB();
    }

    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase) {
        sqliteDatabase.execSQL(SQL_CREATE_TABLE);
        sqliteDatabase.execSQL(SQL_CREATE_INDEX);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Upgrading discards every stored row and rebuilds the schema.
        sqLiteDatabase.execSQL(SQL_DROP_TABLE);
        onCreate(sqLiteDatabase);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

        mInsertStatement = db.compileStatement(SQL_INSERT);
    }

    /**
     * Rebinds all five parameters on the shared statement each call and returns the new row id.
     * bindString does not accept null, so provider, url and filepath must be non-null.
     */
    public long insert(String filepath, String url, double latitude, double longitude, String provider) {

        mInsertStatement.bindString(1, provider);
        mInsertStatement.bindDouble(2, latitude);
        mInsertStatement.bindDouble(3, longitude);
        mInsertStatement.bindString(4, url);
        mInsertStatement.bindString(5, filepath);

        return mInsertStatement.executeInsert();
    }

    /**
     * Returns every row for the provider, newest first, with the cursor already moved to the first
     * row, or past the end if none match. Returns null when no readable database can be obtained.
     * The caller owns the cursor and must close it.
     */
    public OfflineFilesCursor select(double latitude, double longitude, String provider) {

        OfflineFilesCursor cursor = null;

        SQLiteDatabase database = getReadableDB();
        if (database != null) {
            // The factory makes SQLite build an OfflineFilesCursor, which is what makes this cast
            // valid.
            cursor = (OfflineFilesCursor)database.rawQueryWithFactory(
                    new OfflineFilesCursor.Factory(),
                    SQL_SELECT, new String[] { provider }, null
            );
            cursor.moveToFirst();
        }

        return cursor;
    }

    /**
     * Like the other select, but keeps only rows inserted within the last cacheSessionTime
     * milliseconds.
     */
    public OfflineFilesCursor select(double latitude, double longitude, String provider, int cacheSessionTime) {

        OfflineFilesCursor cursor = null;

        SQLiteDatabase database = getReadableDB();
        if (database != null) {

            // Compound *= on a long multiplies as double and truncates back to whole seconds. For
            // example, now = 10,000,900 ms and cacheSessionTime = HOUR (3,600,000) give 6,400,900
            // ms, and then t = 6,400 seconds for 'unixepoch'.
            long t = System.currentTimeMillis() - cacheSessionTime;
            t *= .001;

            cursor = (OfflineFilesCursor) database.rawQueryWithFactory(
                    new OfflineFilesCursor.Factory(),
                    SQL_SELECT_WITH_CACHE_SESSION_TIME,
                    new String[] {provider, String.valueOf(t)},
                    null
            );

            cursor.moveToFirst();
        }

        return cursor;
    }

    /**
     * Finds the paths of a provider's rows older than the given number of days. With the same
     * arguments and clock, it matches exactly the rows that deleteUnusedFiles removes, so paths
     * can be read before those rows are deleted.
     */
    public OfflineFilesCursor selectUnusedFiles(int days, String provider) {

        OfflineFilesCursor cursor = null;

        SQLiteDatabase database = getReadableDB();
        if (database != null) {

            // The long cast keeps DAY * days from overflowing. For 30 days, 86,400,000 × 30 =
            // 2,592,000,000, which is above Integer.MAX_VALUE.
            long t = System.currentTimeMillis() - ((long) DAY * days);
            t *= .001;

            cursor = (OfflineFilesCursor) database.rawQueryWithFactory(
                    new OfflineFilesCursor.Factory(),
                    SQL_SELECT_UNUSED_FILES,
                    new String[]{String.valueOf(t), provider},
                    null
            );
            cursor.moveToFirst();
        }

        return cursor;
    }

    /**
     * Reads all columns of the newest row. On an empty table the cursor has zero rows, so check
     * getCount before reading from it.
     */
    public OfflineFilesCursor selectLastKnownLocationRow() {

        OfflineFilesCursor cursor = null;

        SQLiteDatabase database = getReadableDB();
        if (database != null) {

            cursor = (OfflineFilesCursor) database.rawQueryWithFactory(
                    new OfflineFilesCursor.Factory(), SQL_SELECT_LAST_ADD_ROW, null, null
            );

            cursor.moveToFirst();
        }

        return cursor;
    }

    /**
     * Deletes a provider's rows older than the given number of days and returns how many were
     * removed, or -1 when no writable database could be opened. The files at those paths are left
     * untouched here.
     */
    public int deleteUnusedFiles(int days, String provider) {

        int rows = -1;

        SQLiteDatabase database = getWritableDB();
        if (database != null) {

            long t = System.currentTimeMillis() - ((long) DAY * days);
            t *= .001;

            rows = database.delete(
                    TABLE_NAME,
                    COLUMN_NAME_TIMESTAMP + " <  DATETIME(?, 'unixepoch') AND " + COLUMN_NAME_PROVIDER + "=?",
                    new String[] { String.valueOf(t), provider }
            );
        }

        return rows;
    }

    /**
     * Opens lazily and caches the handle. A failure is swallowed and yields null, and because the
     * field stays null, the next call tries again.
     */
    private SQLiteDatabase getWritableDB() {

        if (mWriteableDatabase == null)
            try {
                mWriteableDatabase = this.getWritableDatabase();
            } catch (Exception e) {
                mWriteableDatabase = null;
            }
        return mWriteableDatabase;
    }

    private SQLiteDatabase getReadableDB() {

        if (mReadableDatabase == null)
            try {
                mReadableDatabase = this.getReadableDatabase();
            } catch (Exception e) {
                mReadableDatabase = null;
            }
        return mReadableDatabase;
    }

    /**
     * Closes whichever cached handles were opened.
     */
    @Override
    public void release() {
        if (mReadableDatabase != null)
            mReadableDatabase.close();
        if (mWriteableDatabase != null)
            mWriteableDatabase.close();
    }

    /**
     * Cursor type that SQLite instantiates through Factory, so query results can be read with
     * named getters.
     */
    public static class OfflineFilesCursor extends SQLiteCursor {

        public OfflineFilesCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
            super(db, driver, editTable, query);
        }

        public OfflineFilesCursor(SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
            super(driver, editTable, query);
        }

        /**
         * A lookup by name throws IllegalArgumentException if the query did not select that
         * column. selectUnusedFiles returns only path, so latitude and longitude cannot be read
         * from its cursors.
         */
        public double getLatitude() {
            return getDouble(getColumnIndexOrThrow("latitude"));
        }

        public double getLongitude() {
            return getDouble(getColumnIndexOrThrow("longitude"));
        }

        public String getPath() {
            return getString(getColumnIndexOrThrow("path"));
        }

        /**
         * Returns the text after the last '/', so 'cache/tiles/a.png' gives 'a.png'. Without a
         * slash, lastIndexOf is -1 and the whole path is returned.
         */
        public String getFilename() {
            String path = getPath();
            return path.substring(path.lastIndexOf("/") + 1, path.length());
        }

        static class Factory implements SQLiteDatabase.CursorFactory {
            @Override
            public Cursor newCursor(SQLiteDatabase sqLiteDatabase,
                                    SQLiteCursorDriver sqLiteCursorDriver,
                                    String s,
                                    SQLiteQuery sqLiteQuery) {

                // The three-argument SQLiteCursor constructor exists from API level 11, so older
                // devices need the one that takes the database.
                if (Build.VERSION.SDK_INT >= 11)
                    return new OfflineFilesCursor(sqLiteCursorDriver, s, sqLiteQuery);
                else
                    return new OfflineFilesCursor(sqLiteDatabase, sqLiteCursorDriver, s, sqLiteQuery);
            }
        }
    }
}
