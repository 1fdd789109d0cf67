/*
 * Declares the Room database over four entity tables at schema version 1, with one abstract DAO
 * accessor each; AppDatabase_Impl below supplies the accessors.
 */
package mobi.cylerix.photoweather.room

import androidx.room.Database
import androidx.room.RoomDatabase
import app.moderation.DayInfoDao
import dao.MediaDetailsDao
import dao.UserKeywordsDao
import app.moderation.UserLocationDao

@Database(
    entities = [
        DayInfo::class,
        UserLocation::class,
        UserText::class,
        MediaDetails::class
    ], version = 1
)
abstract class AppDatabase: RoomDatabase() {
    abstract fun userLocationDao(): UserLocationDao
    abstract fun userKeywordsDao(): UserKeywordsDao
    abstract fun dayInfoDao(): DayInfoDao
    abstract fun mediaDetailsDao(): MediaDetailsDao
}
