/*
 * Describes the database's four tables to OpenHelperDelegate. createAllTables creates them along
 * with the room_master_table row, dropAllTables removes the four data tables, and onValidateSchema
 * compares each table against an expectation built in code. onOpen passes the connection on to the
 * AppDatabase_Impl given to the constructor, and onPostMigrate runs DatabasePostMigration, while
 * onCreate and onPreMigrate do nothing. The column lists in createAllTables and onValidateSchema
 * describe the same columns, so editing one without the other makes them disagree.
 */
package app.room.internal

import J4.i_2
import J4.l_2
import app.media.MediaUtils
import app.room.migration.DatabasePostMigration
import app.work.OpenHelperDelegate
import app.work.ValidationResult
import mobi.cylerix.photoweather.room.AppDatabase_Impl

/**
 * The first string is the same value that createAllTables writes into room_master_table, so
 * changing one without the other leaves them different.
 */
class SchemaCallback(val database: AppDatabase_Impl) : OpenHelperDelegate(2, "cde91189a4a2fefbe53dda0eec3afbb0", "1177cbf99816cc5ae57dc616c9b3c2b3") {

    /**
     * Statements are passed one by one, with the connection, in the order shown. Each uses IF NOT
     * EXISTS, so running it where the table already exists leaves that table unchanged.
     */
    override fun createAllTables(connection: L4.a_2) {
        com.bumptech.glide.d_2.h(connection, "CREATE TABLE IF NOT EXISTS `day_info` (`timestamp` INTEGER NOT NULL, `location` TEXT, `temperature` INTEGER, PRIMARY KEY(`timestamp`))")
        com.bumptech.glide.d_2.h(connection, "CREATE TABLE IF NOT EXISTS `user_location` (`name` TEXT NOT NULL, `dateAdded` INTEGER NOT NULL, PRIMARY KEY(`name`))")
        com.bumptech.glide.d_2.h(connection, "CREATE TABLE IF NOT EXISTS `user_text` (`name` TEXT NOT NULL, `dateAdded` INTEGER NOT NULL, PRIMARY KEY(`name`))")
        // customDate and customLocation, declared here as NOT NULL, are the same two columns that
        // ColumnMigration adds to media_details.
        com.bumptech.glide.d_2.h(connection, "CREATE TABLE IF NOT EXISTS `media_details` (`path` TEXT NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `overlay_id` TEXT, `collection_id` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `timestamp` INTEGER NOT NULL, `displayTemperature` INTEGER, `places` TEXT NOT NULL, `posts` TEXT NOT NULL, `originalImageUri` TEXT, `mime_type` TEXT, `customDate` INTEGER NOT NULL, `customLocation` INTEGER NOT NULL, `apparentTemperature` INTEGER, `humidity` INTEGER, `icon` TEXT, `localTime` INTEGER, `precip` INTEGER, `pressure` INTEGER, `summary` TEXT, `sunriseTime` INTEGER, `sunsetTime` INTEGER, `temperature` INTEGER, `temperatureHigh` INTEGER, `temperatureLow` INTEGER, `uvIndex` INTEGER, `windDirection` INTEGER, `windGust` INTEGER, `windSpeed` INTEGER, `weather_id` INTEGER, PRIMARY KEY(`path`))")
        com.bumptech.glide.d_2.h(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on the id primary key means a repeat run overwrites the single row
        // instead of failing or adding another.
        com.bumptech.glide.d_2.h(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cde91189a4a2fefbe53dda0eec3afbb0')")
    }

    /**
     * Only the four data tables are dropped, so room_master_table and its row stay; IF EXISTS
     * keeps a missing table from raising an error.
     */
    override fun dropAllTables(connection: L4.a_2) {
        com.bumptech.glide.d_2.h(connection, "DROP TABLE IF EXISTS `day_info`")
        com.bumptech.glide.d_2.h(connection, "DROP TABLE IF EXISTS `user_location`")
        com.bumptech.glide.d_2.h(connection, "DROP TABLE IF EXISTS `user_text`")
        com.bumptech.glide.d_2.h(connection, "DROP TABLE IF EXISTS `media_details`")
    }

    override fun onCreate(connection: L4.a_2) {}

    override fun onOpen(connection: L4.a_2) {
        // Forwards the open connection to the database object this callback was built with.
        database.onDatabaseOpened(connection)
    }

    override fun onPreMigrate(connection: L4.a_2) {}

    /**
     * Post-migration work is handed to DatabasePostMigration with the same connection, and nothing
     * runs before a migration.
     */
    override fun onPostMigrate(connection: L4.a_2) {
        DatabasePostMigration.execute(connection)
    }

    /**
     * Tables are checked in a fixed order: day_info, user_location, user_text, media_details. The
     * method returns at the first mismatch, so a failure message names only that table even if
     * later ones also differ. When all four match, ValidationResult(0, true, null) is returned.
     */
    override fun onValidateSchema(connection: L4.a_2): ValidationResult {
        val dayInfoColumns = mutableMapOf<String, i_2>()
        // In every entry, the first argument is 1 only for the table's PRIMARY KEY column, and the
        // fifth is true exactly for columns declared NOT NULL in createAllTables. Here timestamp
        // is 1 and true, while location and temperature are 0 and false. The fourth argument is
        // null throughout.
        dayInfoColumns["timestamp"] = i_2(1, "timestamp", "INTEGER", null, true, 1)
        dayInfoColumns["location"] = i_2(0, "location", "TEXT", null, false, 1)
        dayInfoColumns["temperature"] = i_2(0, "temperature", "INTEGER", null, false, 1)
        // Foreign keys and indices are empty sets, matching createAllTables, which declares
        // neither for any table.
        val dayInfoForeignKeys = mutableSetOf<Any?>()
        val dayInfoIndices = mutableSetOf<Any?>()
        val dayInfoExpected = l_2("day_info", dayInfoColumns, dayInfoForeignKeys, dayInfoIndices)
        // The found side is whatever MediaUtils.readTableInfo returns for that table name on this
        // connection, compared with != against the expectation.
        val dayInfoFound = MediaUtils.readTableInfo(connection, "day_info")
        if (dayInfoExpected != dayInfoFound) {
            // The message carries both the expected and found renderings, so the mismatch can be
            // read from the failure text.
            return ValidationResult(
                0,
                false,
                "day_info(mobi.cylerix.photoweather.room.entity.DayInfoEntity).\n Expected:\n$dayInfoExpected\n Found:\n$dayInfoFound"
            )
        }

        // user_location and user_text have the same two columns, name as primary key and a
        // non-null dateAdded, but each is compared on its own.
        val userLocationColumns = mutableMapOf<String, i_2>()
        userLocationColumns["name"] = i_2(1, "name", "TEXT", null, true, 1)
        userLocationColumns["dateAdded"] = i_2(0, "dateAdded", "INTEGER", null, true, 1)
        val userLocationForeignKeys = mutableSetOf<Any?>()
        val userLocationIndices = mutableSetOf<Any?>()
        val userLocationExpected = l_2("user_location", userLocationColumns, userLocationForeignKeys, userLocationIndices)
        val userLocationFound = MediaUtils.readTableInfo(connection, "user_location")
        if (userLocationExpected != userLocationFound) {
            return ValidationResult(
                0,
                false,
                "user_location(mobi.cylerix.photoweather.room.entity.UserLocationEntity).\n Expected:\n$userLocationExpected\n Found:\n$userLocationFound"
            )
        }

        val userTextColumns = mutableMapOf<String, i_2>()
        userTextColumns["name"] = i_2(1, "name", "TEXT", null, true, 1)
        userTextColumns["dateAdded"] = i_2(0, "dateAdded", "INTEGER", null, true, 1)
        val userTextForeignKeys = mutableSetOf<Any?>()
        val userTextIndices = mutableSetOf<Any?>()
        val userTextExpected = l_2("user_text", userTextColumns, userTextForeignKeys, userTextIndices)
        val userTextFound = MediaUtils.readTableInfo(connection, "user_text")
        if (userTextExpected != userTextFound) {
            return ValidationResult(
                0,
                false,
                "user_text(mobi.cylerix.photoweather.room.entity.UserTextEntity).\n Expected:\n$userTextExpected\n Found:\n$userTextFound"
            )
        }

        // All 32 entries match the 32 columns of the media_details CREATE statement, with path as
        // the only primary key; columns left nullable there carry false here.
        val mediaDetailsColumns = mutableMapOf<String, i_2>()
        mediaDetailsColumns["path"] = i_2(1, "path", "TEXT", null, true, 1)
        mediaDetailsColumns["width"] = i_2(0, "width", "INTEGER", null, true, 1)
        mediaDetailsColumns["height"] = i_2(0, "height", "INTEGER", null, true, 1)
        mediaDetailsColumns["overlay_id"] = i_2(0, "overlay_id", "TEXT", null, false, 1)
        mediaDetailsColumns["collection_id"] = i_2(0, "collection_id", "TEXT", null, false, 1)
        mediaDetailsColumns["latitude"] = i_2(0, "latitude", "REAL", null, true, 1)
        mediaDetailsColumns["longitude"] = i_2(0, "longitude", "REAL", null, true, 1)
        mediaDetailsColumns["timestamp"] = i_2(0, "timestamp", "INTEGER", null, true, 1)
        mediaDetailsColumns["displayTemperature"] = i_2(0, "displayTemperature", "INTEGER", null, false, 1)
        mediaDetailsColumns["places"] = i_2(0, "places", "TEXT", null, true, 1)
        mediaDetailsColumns["posts"] = i_2(0, "posts", "TEXT", null, true, 1)
        mediaDetailsColumns["originalImageUri"] = i_2(0, "originalImageUri", "TEXT", null, false, 1)
        mediaDetailsColumns["mime_type"] = i_2(0, "mime_type", "TEXT", null, false, 1)
        // customDate and customLocation are expected to be non-null, as in createAllTables and in
        // the columns ColumnMigration adds.
        mediaDetailsColumns["customDate"] = i_2(0, "customDate", "INTEGER", null, true, 1)
        mediaDetailsColumns["customLocation"] = i_2(0, "customLocation", "INTEGER", null, true, 1)
        mediaDetailsColumns["apparentTemperature"] = i_2(0, "apparentTemperature", "INTEGER", null, false, 1)
        mediaDetailsColumns["humidity"] = i_2(0, "humidity", "INTEGER", null, false, 1)
        mediaDetailsColumns["icon"] = i_2(0, "icon", "TEXT", null, false, 1)
        mediaDetailsColumns["localTime"] = i_2(0, "localTime", "INTEGER", null, false, 1)
        mediaDetailsColumns["precip"] = i_2(0, "precip", "INTEGER", null, false, 1)
        mediaDetailsColumns["pressure"] = i_2(0, "pressure", "INTEGER", null, false, 1)
        mediaDetailsColumns["summary"] = i_2(0, "summary", "TEXT", null, false, 1)
        mediaDetailsColumns["sunriseTime"] = i_2(0, "sunriseTime", "INTEGER", null, false, 1)
        mediaDetailsColumns["sunsetTime"] = i_2(0, "sunsetTime", "INTEGER", null, false, 1)
        mediaDetailsColumns["temperature"] = i_2(0, "temperature", "INTEGER", null, false, 1)
        mediaDetailsColumns["temperatureHigh"] = i_2(0, "temperatureHigh", "INTEGER", null, false, 1)
        mediaDetailsColumns["temperatureLow"] = i_2(0, "temperatureLow", "INTEGER", null, false, 1)
        mediaDetailsColumns["uvIndex"] = i_2(0, "uvIndex", "INTEGER", null, false, 1)
        mediaDetailsColumns["windDirection"] = i_2(0, "windDirection", "INTEGER", null, false, 1)
        mediaDetailsColumns["windGust"] = i_2(0, "windGust", "INTEGER", null, false, 1)
        mediaDetailsColumns["windSpeed"] = i_2(0, "windSpeed", "INTEGER", null, false, 1)
        mediaDetailsColumns["weather_id"] = i_2(0, "weather_id", "INTEGER", null, false, 1)
        val mediaDetailsForeignKeys = mutableSetOf<Any?>()
        val mediaDetailsIndices = mutableSetOf<Any?>()
        val mediaDetailsExpected = l_2("media_details", mediaDetailsColumns, mediaDetailsForeignKeys, mediaDetailsIndices)
        val mediaDetailsFound = MediaUtils.readTableInfo(connection, "media_details")
        if (mediaDetailsExpected != mediaDetailsFound) {
            return ValidationResult(
                0,
                false,
                "media_details(mobi.cylerix.photoweather.room.entity.PictureDetailsEntity).\n Expected:\n$mediaDetailsExpected\n Found:\n$mediaDetailsFound"
            )
        }

        return ValidationResult(0, true, null)
    }
}
