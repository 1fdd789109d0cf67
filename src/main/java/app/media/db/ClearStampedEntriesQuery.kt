/*
 * Gets its DAO from the MultiAdapter's delegate rather than a payload, then runs
 * LambdaDispatcher(dao, 12) through execute and returns the untyped result.
 */
package app.media.db

import app.bridge.MultiAdapter
import app.database.DatabasePostMigration
import app.journal.LambdaDispatcher
import app.moderation.LocalDao

class ClearStampedEntriesQuery(
    private val store: MultiAdapter,
) {
    suspend fun run(): Any? {
        // The cast throws ClassCastException if the delegate is anything other than a LocalDao.
        val dao = store.delegate as LocalDao
        return DatabasePostMigration.execute(dao.db, LambdaDispatcher(dao, 12), true, false)
    }
}
