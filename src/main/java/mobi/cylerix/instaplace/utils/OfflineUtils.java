/*
 * Caches captured files with their coordinates and queues pending capture actions, using two SQL
 * helpers held in static fields. initializeWithContext opens both helpers once, and release frees
 * them. selectFromOfflineCache looks up cached files by position and returns the name of the
 * nearest stored file that still exists and, when online, whose cache session has not expired.
 * Picture and video actions go through one private insert, are read back as a cursor by
 * getOfflineAction and are marked done by id. Before initialization or after release, calls return
 * -1 or null.
 */
package mobi.cylerix.instaplace.utils;

import android.content.Context;
import android.location.Location;

import mobi.cylerix.instaplace.sql.OfflineActionSQLHelper;
import mobi.cylerix.instaplace.sql.OfflineActionSQLHelper.OfflineActionsCursor;
import mobi.cylerix.instaplace.sql.OfflineFilesSQLHelper;
import mobi.cylerix.instaplace.sql.OfflineFilesSQLHelper.OfflineFilesCursor;

public final class OfflineUtils {

    /**
     * Default search radius for selectFromOfflineCache when the caller passes -1. It is in meters
     * because Location.distanceBetween measures in meters.
     */
    public static final int MIN_DISTANCE_BETWEEN = 1000;
    private static boolean mIsInitialized = false;
    /* SQL to save pictures for offline mode */
    private static OfflineFilesSQLHelper mOfflineFilesDatabase;
    private static OfflineActionSQLHelper mOfflineActionDatabase;
    private static Context mContext;

    public static void initializeWithContext(Context context) {
        // Later calls are ignored until release resets the flag, so the first context passed stays
        // in use.
        if (!mIsInitialized) {
            mIsInitialized = true;
            mContext = context;
            mOfflineFilesDatabase = new OfflineFilesSQLHelper(mContext);
            mOfflineFilesDatabase.open();

            mOfflineActionDatabase = new OfflineActionSQLHelper(mContext);
            mOfflineActionDatabase.open();
        }
    }

    public static long insertToOfflineCache(final String path, final String fileName,
            final double latitude, final double longitude, String fileType) {
        return mOfflineFilesDatabase != null ? mOfflineFilesDatabase.insert(path,
                fileName, latitude, longitude, fileType) : -1;
    }

    public static Location getLastKnownLocation() {
        Location ret = null;
        OfflineFilesCursor cursor = null;
        if (mOfflineFilesDatabase != null) {
            cursor = mOfflineFilesDatabase.selectLastKnownLocationRow();
            // With no row, ret stays null; the cursor is closed whether or not a row was read.
            if (cursor != null && cursor.getCount() != 0) {
                ret = new Location("");
                ret.setLatitude(cursor.getLatitude());
                ret.setLongitude(cursor.getLongitude());
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    public static String selectFromOfflineCache(String fileType, double latitude,
            double longitude, final String path, int distance, final int nResults) {

        // Read once before the loop, so every row is judged against the same online state.
        boolean isOnline = NetworkUtils.isOnline();

        String result = null;
        OfflineFilesCursor cursor;
        if (distance == -1) {
            distance = MIN_DISTANCE_BETWEEN;
        }

        if (mOfflineFilesDatabase != null) {
            // -1 asks for every matching row; any other value is passed on as a row limit.
            if (nResults == -1) {
                cursor = mOfflineFilesDatabase.select(latitude, longitude, path);
            } else {
                cursor = mOfflineFilesDatabase.select(latitude, longitude, path, nResults);
            }
            int nResultsT = cursor.getCount();

            float[] diff = { 0 };
            // Each accepted row becomes the new radius, so a later row must be strictly closer to
            // replace it, while rejected rows leave the radius unchanged; the result is the
            // nearest qualifying row. Example: with radius 1000 and rows at 600, 800 and 300 m,
            // the loop accepts 600, rejects 800 because it is not below 600, then accepts 300.
            for (int i = 0; i < nResultsT; ++i) {
                Location.distanceBetween(latitude, longitude,
                        cursor.getLatitude(), cursor.getLongitude(), diff);
                // Truncated to whole meters, so 999.7 m counts as 999 and passes a 1000 m radius.
                int resultsDistance = (int) diff[0];
                if (resultsDistance < distance && FileStorageUtils.isExists(cursor.getPath())) {
                    // Offline, any existing file in range is accepted; online, it must also pass
                    // the cache-session check.
                    if (!isOnline) {
                        result = cursor.getFilename();
                    } else if (!FileStorageUtils.isCacheSessionExpired(
                            cursor.getFilename(), false, -1)) {
                        result = cursor.getFilename();
                    } else {
                        // Resetting to distance keeps the current radius for the next row.
                        resultsDistance = distance;
                    }
                } else {
                    resultsDistance = distance;
                }
                cursor.moveToNext();
                // later matches have to be closer than the last accepted one
                distance = resultsDistance;
            }// end of for loop through all results
            cursor.close();
        }
        if (result != null) {
            String info = "OfflineUtils.selectFromOfflineCache(" + latitude + ", "
                    + longitude + ", " + path + "): results distance: " + distance
                    + "m " + result;
        }
        return result;
    }

    /**
     * Shared insert for both action kinds; the public wrappers only fix fileKind and, for video,
     * the extra fields.
     */
    private static long addOfflineAction(final String fileKind, final String action,
            final double latitude, final double longitude, final int width,
            final int height, boolean isFrontFacing, final String requestParams,final String  friendsIds,final String  eventsIds, final float accuracy) {
        return mOfflineActionDatabase != null ? mOfflineActionDatabase.insert(fileKind,
                action, latitude, longitude, width, height, isFrontFacing, requestParams,friendsIds,eventsIds,accuracy) : -1;
    }

    public static long addOfflinePictureAction(final String action,
            final double latitude, final double longitude, final int width,
            final int height, boolean isFrontFacing, final String requestParams ,final String  friendsIds,final String  eventsIds, final float accuracy) {
        String log = "addOfflinePictureAction() " + action + ", " + latitude + ", " + longitude
                + ", " + width + ", " + height + ", " + isFrontFacing + ", "+ friendsIds + ", "+ eventsIds + ", "+ accuracy;
        return addOfflineAction(
                "picture", action, latitude,
                longitude, width, height, isFrontFacing, requestParams,friendsIds,eventsIds, accuracy);
    }

    public static long addOfflineVideoAction(final String action,
            final double latitude, final double longitude, final int width,
            final int height, boolean isFrontFacing, final String requestParams) {
        // Video actions carry empty friend and event ids and a fixed accuracy of 1.0.
        return addOfflineAction(
                "video", action, latitude,
                longitude, width, height, isFrontFacing, requestParams,"","", 1.0f);
    }

    public static long setOfflineActionExecuted(int id) {
        String log = "setOfflineActionExecuted() " + id;
        return mOfflineActionDatabase != null ? mOfflineActionDatabase.update(id)
                : -1;
    }

    public static OfflineActionsCursor getOfflineAction() {
        OfflineActionsCursor sc = null;
        if (mOfflineActionDatabase != null) {
            OfflineActionsCursor cursor = mOfflineActionDatabase.select();
            // An empty cursor is closed here and null returned, so a non-null result always has
            // rows and the caller must close it.
            if (cursor.getCount() == 0) {
                cursor.close();
            } else {
                sc = cursor;
            }
        }
        return sc;
    }

    public static void release() {
        // Clearing the flag lets a later initializeWithContext reopen both helpers with a new
        // context.
        mIsInitialized = false;
        if (mOfflineFilesDatabase != null) {
            mOfflineFilesDatabase.release();
            mOfflineFilesDatabase = null;
        }
        if (mOfflineActionDatabase != null) {
            mOfflineActionDatabase.release();
            mOfflineActionDatabase = null;
        }
    }
}
