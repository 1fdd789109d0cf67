/*
 * Casts the BridgeMeta payload to DayInfoDao, runs LambdaDispatcher(dao, 9) through
 * DatabasePostMigration.execute and returns that call's result unchanged.
 */
package app.media.db

import app.database.DatabasePostMigration
import app.dispatch3.BridgeMeta
import app.journal.LambdaDispatcher
import app.moderation.DayInfoDao

class ClearMediaDetailsQuery(
    private val db: BridgeMeta,
) {
    suspend fun run(): Any? {
        val dao = db.payload as DayInfoDao
        return DatabasePostMigration.execute(dao.db, LambdaDispatcher(dao, 9), true, false)
    }
}
