/*
 * Casts the UserPlaceRepository payload to UserLocationDao, runs LambdaDispatcher(dao, 11) through
 * DatabasePostMigration.execute and returns its result as is, untyped.
 */
package app.media.db

import app.database.DatabasePostMigration
import app.dispatch3.UserPlaceRepository
import app.journal.LambdaDispatcher
import app.moderation.UserLocationDao

class ClearTimestampedEntriesQuery(
    private val db: UserPlaceRepository,
) {
    suspend fun run(): Any? {
        val dao = db.payload as UserLocationDao
        return DatabasePostMigration.execute(dao.db, LambdaDispatcher(dao, 11), true, false)
    }
}
