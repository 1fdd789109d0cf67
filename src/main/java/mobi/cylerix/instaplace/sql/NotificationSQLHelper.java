/*
 * Keeps location records in an SQLite database with three tables. The user and position tables
 * hold an id, a lat/lng text and a date, and the photo table adds a file path. A table-name string
 * picks both the CREATE statement and the column list. open() must run before insert, delete,
 * clearAll or selectAll, because those use the cached mDatabase directly; close() releases it and
 * clears the field. Rows come back as LocalizationData through setCursor, which reads columns by
 * position, so each column array must keep its order.
 */
package mobi.cylerix.instaplace.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import mobi.cylerix.instaplace.notification.LocalizationData;
import mobi.cylerix.instaplace.utils.LocationUtils;

/**
 * Class that persists in SQL: user positions, stored positions and photo positions.
 */
public class NotificationSQLHelper extends SQLiteOpenHelper {

    /**
     * The order id, lat/lng, date, path matches indices 0 to 3 in setCursor.
     */
    private String[] ALL_COLUMNS_PHOTO =
            {
                    COLUMN_ID, COLUMN_NAME_LAT_LNG, COLUMN_NAME_DATE, COLUMN_NAME_FILE_PATH
            };

    private String[] ALL_COLUMNS_USER =
            {
                    COLUMN_ID, COLUMN_NAME_LAT_LNG, COLUMN_NAME_DATE
            };

    private String[] ALL_COLUMNS_POSITIONS =
            {
                    COLUMN_ID, COLUMN_NAME_LAT_LNG, COLUMN_NAME_DATE
            };

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME_LAT_LNG = "notification_lat_lng";
    public static final String COLUMN_NAME_DATE = "notification_date";
    public static final String COLUMN_NAME_FILE_PATH = "notification_file_path";

    public static final String TABLE_NAME_PHOTO = "notification_photo_data";
    public static final String TABLE_NAME_USER = "notification_data";
    public static final String TABLE_NAME_POSITION = "notification_positions";

    /**
     * These operators are pasted into delete's WHERE clause between the date column and the date
     * value.
     */
    public static String CONDITION_LESS_EQUAL = "<=";
    public static String CONDITION_EQUAL = "=";

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "notification.db";

    private SQLiteDatabase mDatabase;

    public NotificationSQLHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only the three known names are passed here; for any other name getCreateTableQuery
        // returns "".
        String photoQuery = getCreateTableQuery(TABLE_NAME_PHOTO);
        String userQuery = getCreateTableQuery(TABLE_NAME_USER);
        String locationParams = getCreateTableQuery(TABLE_NAME_POSITION);

        db.execSQL(photoQuery);
        db.execSQL(userQuery);
        db.execSQL(locationParams);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        String message = "onUpgrade() from: " + oldVersion + " to: " + newVersion;
    }

    public void open() {
        // If opening fails, mDatabase stays null; the data methods use it without checking.
        mDatabase = getWritableDB();
    }

    @Override
    public synchronized void close() {
        // The field is cleared, so after close() a later open() opens the database again.
        if (mDatabase != null) {
            mDatabase.close();
            mDatabase = null;
        }
    }

    private SQLiteDatabase getWritableDB() {
        // Caches the handle, so a second open() reuses the same database.
        if (mDatabase == null) {
            try {
                mDatabase = getWritableDatabase();
            } catch (Exception e) {
                mDatabase = null;
            }
        }
        return mDatabase;
    }

    public LocalizationData insert(String latLng, long date, String filePath, String tableName) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_LAT_LNG, latLng);
        values.put(COLUMN_NAME_DATE, date);
        // Only the photo table has a file path column; for other tables the path is ignored.
        if (tableName.equals(TABLE_NAME_PHOTO))
            values.put(COLUMN_NAME_FILE_PATH, filePath);

        // The new row is read back by its generated id, so the returned object carries the id and
        // values as stored.
        long insertedId = mDatabase.insert(tableName, null, values);
        Cursor cursor = mDatabase.query(tableName, getAllColumns(tableName),
                                        COLUMN_ID + " = " + insertedId, null, null, null, null);

        cursor.moveToFirst();
        LocalizationData localizationData = setCursor(cursor, tableName);
        cursor.close();
        return localizationData;
    }

    public void delete(LocalizationData localizationData, String tableName, String condition) {
        // Rows are matched by date, not id. With "<=" and a date of 1000, every row dated 1000 or
        // earlier goes; with "=", all rows with exactly that date go, which may be more than one.
        long position = localizationData.getLocalizationDate();
        mDatabase.delete(tableName, COLUMN_NAME_DATE + condition + position, null);
    }

    public void clearAll(String tableName) {
        // A null WHERE clause deletes every row in the table.
        mDatabase.delete(tableName, null, null);
    }

    public List<LocalizationData> selectAll(String tableName) {
        List<LocalizationData> data = new ArrayList<>();
        String[] allColumns = getAllColumns(tableName);
        // An unknown table name has no column list, so an empty list is returned without a query.
        if (allColumns != null) {
            Cursor cursor = mDatabase.query(tableName, allColumns, null, null,
                                            null, null, null);
            cursor.moveToFirst();
            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // body never runs.
            while (!cursor.isAfterLast()) {
                LocalizationData localizationData = setCursor(cursor, tableName);
                data.add(localizationData);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return data;
    }

    //Private methods
    private LocalizationData setCursor(Cursor cursor, String tableName) {
        LocalizationData localizationData = new LocalizationData();
        long id = cursor.getLong(0);
        long date;

        localizationData.setId(id);
        // Coordinates are stored as text and turned back into a LatLng by LocationUtils.
        localizationData.setLatLng(LocationUtils.convertStringToLatLng(cursor.getString(1)));
        date = cursor.getLong(2);
        localizationData.setLocalizationDate(date);

        if (tableName.equals(NotificationSQLHelper.TABLE_NAME_PHOTO)) {
            String path = cursor.getString(3);
            localizationData.setFilePath(path);
        }

        return localizationData;

    }

    private String getCreateTableQuery(String tableName) {
        String result = "";
        // The file path is NOT NULL, so a photo insert needs a path.
        if (tableName.equals(TABLE_NAME_PHOTO)) {
            result = "CREATE TABLE " + TABLE_NAME_PHOTO +
                     "(" +
                     COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                     COLUMN_NAME_LAT_LNG + " TEXT NOT NULL, " +
                     COLUMN_NAME_DATE + " DATETIME NOT NULL, " +
                     COLUMN_NAME_FILE_PATH + " TEXT NOT NULL " +
                     ");";
        } else if (tableName.equals(TABLE_NAME_USER) || tableName.equals(TABLE_NAME_POSITION)) {
            // The user and position tables share one schema, differing only in name.
            result = "CREATE TABLE " + tableName + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                     + COLUMN_NAME_LAT_LNG + " TEXT NOT NULL, "
                     + COLUMN_NAME_DATE + " DATETIME NOT NULL "
                     + ");";
        }

        return result;
    }

    private String[] getAllColumns(String tableName) {
        String[] result = null;

        if (tableName.equals(TABLE_NAME_PHOTO)) {
            result = ALL_COLUMNS_PHOTO;
        } else if (tableName.equals(TABLE_NAME_USER)) {
            result = ALL_COLUMNS_USER;
        } else if (tableName.equals(TABLE_NAME_POSITION)) {
            result = ALL_COLUMNS_POSITIONS;
        }

        return result;
    }

}
