/*
 * Each invoke builds a new object: kind 0 gives TypeConverters, kinds 1 and 2 give DAOs bound to
 * the given database, and any other kind gives LocalDao.
 */
package app.room.internal

import app.moderation.DayInfoDao
import app.moderation.LocalDao
import app.moderation.TypeConverters
import app.moderation.UserLocationDao
import mobi.cylerix.photoweather.room.AppDatabase_Impl

// Lazily builds one of the database's helpers, selected by kind.
class DaoFactory(val database: AppDatabase_Impl, val kind: Int) : () -> Any {

    override fun invoke(): Any = when (kind) {
        0 -> TypeConverters()
        1 -> DayInfoDao(database)
        2 -> UserLocationDao(database)
        else -> LocalDao(database)
    }
}
