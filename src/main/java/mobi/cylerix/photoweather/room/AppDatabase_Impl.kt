/*
 * Supplies the concrete database behind AppDatabase. Each DAO accessor returns a single instance,
 * built on first use and bound to this database. The invalidation tracker watches the four entity
 * tables, and opening is handed to AppDatabaseOpenDelegate. No auto-migrations or migration specs
 * are declared. The converter map pairs every DAO interface with the converters its implementation
 * requests.
 */
package mobi.cylerix.photoweather.room

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import app.moderation.DayInfoDao
import dao.DayInfoDao_Impl
import dao.MediaDetailsDao
import dao.MediaDetailsDao_Impl
import dao.UserKeywordsDao
import dao.UserKeywordsDao_Impl
import app.moderation.UserLocationDao
import dao.UserLocationDao_Impl
import kotlin.reflect.KClass
import roomimpl.AppDatabaseOpenDelegate

class AppDatabase_Impl: AppDatabase() {

    /**
     * Kotlin's default lazy is synchronized, so repeated or concurrent calls to an accessor below
     * all get the same DAO instance, created only once.
     */
    private val _userLocationDao: kotlin.Lazy<UserLocationDao> = lazy { UserLocationDao_Impl(this) }
    private val _userKeywordsDao: kotlin.Lazy<UserKeywordsDao> = lazy { UserKeywordsDao_Impl(this) }
    private val _dayInfoDao: kotlin.Lazy<DayInfoDao> = lazy { DayInfoDao_Impl(this) }
    private val _mediaDetailsDao: kotlin.Lazy<MediaDetailsDao> = lazy { MediaDetailsDao_Impl(this) }

    /**
     * The two empty maps declare no shadow tables and no view-to-table links, so change
     * notifications cover just the four named tables.
     */
    public override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(this, mutableMapOf<String, String>(), mutableMapOf<String, Set<String>>(), "day_info", "user_location", "user_text", "media_details")

    public override fun createOpenDelegate(): RoomOpenDelegate = AppDatabaseOpenDelegate(this)

    /**
     * Returns an empty list because the schema is at version 1 and no specs are required, so there
     * is nothing to migrate automatically.
     */
    public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> = mutableListOf<Migration>()

    public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = mutableSetOf<KClass<out AutoMigrationSpec>>()

    public override fun userLocationDao(): UserLocationDao {
        return _userLocationDao.value
    }

    public override fun userKeywordsDao(): UserKeywordsDao {
        return _userKeywordsDao.value
    }

    public override fun dayInfoDao(): DayInfoDao {
        return _dayInfoDao.value
    }

    public override fun mediaDetailsDao(): MediaDetailsDao {
        return _mediaDetailsDao.value
    }

    /**
     * Maps each DAO interface to the converter classes its implementation reports, so Room can
     * check that needed type converters were supplied.
     */
    public override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> = mapOf<KClass<*>, List<KClass<*>>>(UserLocationDao::class to UserLocationDao_Impl.getRequiredConverters(), UserKeywordsDao::class to UserKeywordsDao_Impl.getRequiredConverters(), DayInfoDao::class to DayInfoDao_Impl.getRequiredConverters(), MediaDetailsDao::class to MediaDetailsDao_Impl.getRequiredConverters())

}
