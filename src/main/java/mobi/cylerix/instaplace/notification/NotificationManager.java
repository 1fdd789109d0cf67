/*
 * Decides, on each run, whether to post a location notification and whether to post an evening
 * notification built from one of the user's geotagged photos. The constructor loads three lists of
 * LocalizationData from notification tables. initNotificationManager then prunes those lists,
 * records the current position, scans the device's images for new geotagged photos and finally
 * runs the daily send step. Each list change is mirrored in its table through
 * NotificationSQLUtils, while the checking date and the want-to-send flag kept in StorageUtils
 * carry state from one run to the next. initNotificationManager ends by calling
 * NotificationSQLUtils.release(), after all of its table reads and writes.
 */
package mobi.cylerix.instaplace.notification;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.google.android.gms.maps.model.LatLng;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mobi.cylerix.instaplace.utils.DateUtils;
import mobi.cylerix.instaplace.utils.FileStorageUtils;
import mobi.cylerix.instaplace.utils.Logs;
import mobi.cylerix.instaplace.utils.MathHelper;
import mobi.cylerix.instaplace.utils.NotificationSQLUtils;
import mobi.cylerix.instaplace.utils.StorageUtils;

public class NotificationManager {

    private List<LocalizationData> mUserLocalizationList;
    private List<LocalizationData> mPhotoLocalizationList;
    private List<LocalizationData> mPositionLocalizationList;
    private Context mContext;
    private LatLng mLatLng;
    /**
     * Public and static, but sendDailyRandomizedNotification overwrites it from StorageUtils
     * before reading it, so the persisted state, not this field, decides across runs.
     */
    public static boolean WANT_TO_SEND_NOTIFICATION;

    /**
     * All three lists come from the tables at construction; later code works on these in-memory
     * lists and mirrors each change to the table.
     */
    public NotificationManager(LatLng latLng, Context context) {
        mUserLocalizationList = NotificationSQLUtils.getAllNotificationUserTable();
        mPhotoLocalizationList = NotificationSQLUtils.getAllNotificationPhotoTable();
        mPositionLocalizationList = NotificationSQLUtils.getAllNotificationPositionTable();
        mLatLng = latLng;
        mContext = context;
    }

    public void initNotificationManager() {
        ContentResolver resolver = mContext.getContentResolver();
        // Queries every external image, newest added first; with a null projection every column is
        // returned, so the loop below reads values by column position.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        cursor.moveToFirst();
        int count = cursor.getCount();

        // A first run seeds the history with the current position; addToUserLocalizationList then
        // measures distance 0 to it, which is within 800, so no location notification goes out on
        // that run.
        if (mUserLocalizationList.isEmpty()) {
            long date = System.currentTimeMillis();
            LocalizationData localizationData = new LocalizationData(mLatLng, date);
            mUserLocalizationList.add(localizationData);
            NotificationSQLUtils.insertNotificationUserData(mLatLng.toString(), date);
        } else {
            // Entries older than 30 days are dropped from both the list and the table.
            for (int i = 0; i < mUserLocalizationList.size(); i++) {
                removeFromUserLocationList(mUserLocalizationList.get(i));
            }
        }

        // Position entries older than 7 days are dropped; photo entries are dropped only when
        // their file no longer exists.
        if (!mPositionLocalizationList.isEmpty())
            for (int i = 0; i < mPositionLocalizationList.size(); i++)
                removeFromPositionLocationList(mPositionLocalizationList.get(i));

        if (!mPhotoLocalizationList.isEmpty())
            for (int i = 0; i < mPhotoLocalizationList.size(); i++) {
                String message = "mPhotoLocalizationList: " + mPhotoLocalizationList.get(i).getLatLng();
                removeFromPhotoLocationList(mPhotoLocalizationList.get(i));
            }

        // Runs after pruning, so only positions from the last 30 days can hold back a location
        // notification.
        addToUserLocalizationList(mContext, mLatLng, System.currentTimeMillis());

        // Rows whose file is missing, app-generated images and photos without coordinates are
        // skipped before any date check.
        for (int i = 0; i < count; i++) {
            cursor.moveToPosition(i);
            String filePath = cursor.getString(1);
            String fileName = cursor.getString(3);

            if (filePath == null || !FileStorageUtils.isExists(filePath)) {
                continue;
            }

            // Skip images saved by the apps themselves, except their original and cropped copies
            if (fileName.contains("instaplace")
                    && !fileName.contains("instaplace_org")
                    && !fileName.contains("instaplace_crop")) {
                continue;
            }

            if (fileName.contains("instaweather")
                    && !fileName.contains("instaweather_org")
                    && !fileName.contains("instaweather_crop")) {
                continue;
            }

            if (fileName.contains("instafood")
                    && !fileName.contains("instafood_org")
                    && !fileName.contains("instafood_crop")) {
                continue;
            }

            if (fileName.contains("instabike")
                    && !fileName.contains("instabike_org")
                    && !fileName.contains("instabike_crop")) {
                continue;
            }

            double latitude = cursor.getDouble(11);
            double longitude = cursor.getDouble(12);

            // Skip photos without location data.
            if (latitude == 0 || longitude == 0) {
                continue;
            }

            try {
                // Rounds to three decimals, e.g. 52.22977 becomes 52.230; HALF_EVEN only matters
                // on an exact tie.
                latitude = new BigDecimal(latitude).setScale(3, RoundingMode.HALF_EVEN).floatValue();
                longitude = new BigDecimal(longitude).setScale(3, RoundingMode.HALF_EVEN).floatValue();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String dateTaken = cursor.getString(13);
            if (dateTaken == null) {
                continue;
            }
            // The stored checking date is written as System.currentTimeMillis(), so this value is
            // compared with it in milliseconds; a non-numeric string would throw
            // NumberFormatException here.
            long photoLastCheckedDate = Long.parseLong(dateTaken);
            long checkingDate = StorageUtils.getStoredCheckingDate();

            // Only photos newer than the last check
            if (photoLastCheckedDate > checkingDate) {
                addToPhotoLocalizationList(new LatLng(latitude, longitude), photoLastCheckedDate, filePath);
            }
        }

        cursor.close();

        // Stored only after the scan, so the next run adds only photos whose date is later than
        // this moment.
        StorageUtils.storeCheckingDate(System.currentTimeMillis());

        // Runs after the scan, so photos found in this run are already candidates.
        sendDailyRandomizedNotification();

        String useList = "mUserLocalizationList.size(): " + mUserLocalizationList.size();
        String photoList = "mPhotoLocalizationList.size(): " + mPhotoLocalizationList.size();
        String positionList = "mPositionLocalizationList.size(): " + mPositionLocalizationList.size();

        Logs.appendLog("NotificationPhotoManager(): " + "mUserLocalizationList.size(): " + mUserLocalizationList.size());
        Logs.appendLog("NotificationPhotoManager(): " + "mPhotoLocalizationList.size(): " + mPhotoLocalizationList.size());
        Logs.appendLog("NotificationPhotoManager(): " + "mPositionLocalizationList.size(): " + mPositionLocalizationList.size());

        NotificationSQLUtils.release();
    }

    /**
     * True only when every stored position is more than 800 (the unit MathHelper returns) from the
     * current one. An empty history gives false.
     */
    private boolean checkOutOfRadius() {
        boolean out_of_radius = false;

        if (mUserLocalizationList != null && !mUserLocalizationList.isEmpty()) {
            for (int i = 0; i < mUserLocalizationList.size(); i++) {
                double lat1 = mUserLocalizationList.get(i).getLatLng().latitude;
                double lng1 = mUserLocalizationList.get(i).getLatLng().longitude;

                int distance = MathHelper.calculateDistanceTo(mLatLng.latitude, mLatLng.longitude, lat1, lng1);

                if (distance <= 800) {
                    return false;
                }
            }
            out_of_radius = true;
        }

        return out_of_radius;
    }

    /**
     * A notification is sent and the position recorded only when the user is outside the radius of
     * every stored position.
     */
    private void addToUserLocalizationList(Context context, LatLng latLng, long localizationDate) {
        boolean out_of_radius;

        out_of_radius = checkOutOfRadius();

        if (out_of_radius) {
            NotificationBuilder.sendGeneralNotification(context, latLng);
            // Records when this notification was sent, apart from the position's own date.
            StorageUtils.storeLastNotificationDate(System.currentTimeMillis());
            LocalizationData userData = new LocalizationData(latLng, localizationDate);
            mUserLocalizationList.add(userData);
            // Stores mLatLng rather than the latLng argument; the only caller passes the same
            // value.
            NotificationSQLUtils.insertNotificationUserData(mLatLng.toString(), localizationDate);
            String message = "addToUserLocalizationList() LatLng: " + userData.getLatLng().latitude + "/" + userData.getLatLng().longitude + " Date : " + localizationDate;
        }
    }

    /**
     * Entries with a zero date never expire here. Age is taken in whole seconds: a date 31 days
     * old gives 2,678,400, above 2,592,000, so it is removed.
     */
    private void removeFromUserLocationList(LocalizationData localizationData) {
        long localizationDate = localizationData.getLocalizationDate();

        if (localizationDate != 0) {
            long time = (System.currentTimeMillis() / 1000 - localizationDate / 1000);

            // 30 days in seconds
            if (time > 2592000L) {
                mUserLocalizationList.remove(localizationData);
                NotificationSQLUtils.deleteNotificationUserData(localizationData);
                String message = "removeFromUserLocationList: " + localizationData.getLocalizationDate();
            }
        }
    }

    private void addToPhotoLocalizationList(LatLng latLng, long localizationDate, String filePath) {
        LocalizationData photoData = new LocalizationData(latLng, localizationDate);
        photoData.setFilePath(filePath);
        mPhotoLocalizationList.add(photoData);
        NotificationSQLUtils.insertNotificationPhotoData(latLng.toString(), localizationDate, filePath);
        String message = "addToPhotoLocalizationList() Lat/Lng: " + latLng.latitude + "/" + latLng.longitude + " Date : " + localizationDate + " FileName : " + filePath;
    }

    /**
     * Keeps a photo entry as long as its file exists, whatever its age.
     */
    private void removeFromPhotoLocationList(LocalizationData localizationData) {
        if (!FileStorageUtils.isExists(localizationData.getFilePath())) {
            mPhotoLocalizationList.remove(localizationData);
            NotificationSQLUtils.deleteNotificationPhotoData(localizationData);
            String message = "removeFromPhotoLocationList(): " + localizationData.getLocalizationDate();
        }
    }

    /**
     * Unlike the user list, a zero date is not skipped: it yields an age of decades, so such an
     * entry is removed. Example: 8 days gives 691,200 seconds, over 604,800.
     */
    private void removeFromPositionLocationList(LocalizationData localizationData) {
        long localizationDate = localizationData.getLocalizationDate();
        long time = (System.currentTimeMillis() / 1000 - localizationDate / 1000);

        // 7 days in seconds
        if (time > 604800L) {
            mPositionLocalizationList.remove(localizationData);
            NotificationSQLUtils.deleteNotificationPositionData(localizationData);
            String message = "removeFromPositionLocationList(): " + localizationData.getLocalizationDate();
        }
    }

    /**
     * Sends at most one photo notification per flag cycle: the flag is set true after hour 22,
     * read back here, and cleared once a notification is sent.
     */
    private void sendDailyRandomizedNotification() {
        int hour = DateUtils.getCurrentHour();

        // The reset comes before the flag is read, so a late-night run re-arms it; the window
        // check below keeps that same run from sending.
        resetWantToSendState();

        WANT_TO_SEND_NOTIFICATION = StorageUtils.getStoredWantToSendState();

        // Only hours 18 through 21 pass this check.
        if (hour >= 18 && hour < 22)
            if (WANT_TO_SEND_NOTIFICATION == true) {
                if (mPhotoLocalizationList.isEmpty())
                    return;

                if (!mPositionLocalizationList.isEmpty())
                    comparePositionsLists();

                Random random = new Random();
                // Gives each run before 21 a one-in-two chance; hour 21 forces true, so if nothing
                // was sent at 18, 19 or 20, a run at 21 sends.
                WANT_TO_SEND_NOTIFICATION = random.nextBoolean();

                if (hour == 21)
                    WANT_TO_SEND_NOTIFICATION = true;

                if (WANT_TO_SEND_NOTIFICATION == true) {
                    String selectedPhotoPath;
                    LatLng selectedPhotoLatLng;
                    long date;

                    int randomIndex = random.nextInt(mPhotoLocalizationList.size());

                    selectedPhotoPath = mPhotoLocalizationList.get(randomIndex).getFilePath();
                    selectedPhotoLatLng = mPhotoLocalizationList.get(randomIndex).getLatLng();
                    date = mPhotoLocalizationList.get(randomIndex).getLocalizationDate();

                    Logs.appendLog("NotificationPhotoManager(): " + "selectedPhotoPath: " + selectedPhotoPath);

                    // If the chosen file is gone, nothing is sent and the flag stays true, so a
                    // later run in the window can try again.
                    if (selectedPhotoPath != null && !selectedPhotoPath.isEmpty() && FileStorageUtils.isExists(selectedPhotoPath)) {
                        NotificationBuilder.sendDailyNotification(mContext, selectedPhotoLatLng.latitude, selectedPhotoLatLng.longitude, selectedPhotoPath);
                        // The photo's position is recorded for comparePositionsLists on later
                        // evenings, and clearing the photo table means later runs start only from
                        // newly scanned photos.
                        NotificationSQLUtils.insertNotificationPositionData(selectedPhotoLatLng.toString(), date);
                        NotificationSQLUtils.deleteAllNotificationPhotoData();
                        StorageUtils.storeWantToSendState(false);
                        Logs.appendLog("NotificationPhotoManager(): " + "Poszedł Push dzienny");
                    }
                }
            }
    }

    /**
     * Iterates a copy because removeFromPhotoLocationList removes from mPhotoLocalizationList,
     * which would fail if that list were the one being iterated. retainAll keeps photo entries
     * equal to some position entry under LocalizationData.equals, and each of those is removed
     * only if its file no longer exists.
     */
    private void comparePositionsLists() {
        // Creating a shallow copy of the mPhotoLocalizationList
        ArrayList<LocalizationData> commonList;
        commonList = new ArrayList<>(mPhotoLocalizationList);

        commonList.retainAll(mPositionLocalizationList);
        String message = "comparePositionsLists(): " + "commonList.isEmpty(): " + commonList.isEmpty();
        if (!commonList.isEmpty())
            for(LocalizationData data : commonList)
                removeFromPhotoLocationList(data);
    }

    /**
     * Re-arms the flag only when the current hour is above 22, which is outside the 18 to 21 send
     * window.
     */
    private void resetWantToSendState() {
        if (DateUtils.getCurrentHour() > 22) {
            StorageUtils.storeWantToSendState(true);
        }
    }
}
