/*
 * Asks whether a path is present by running LambdaDispatcher(path, 10) on the DayInfoDao database.
 */
package app.media.db

import app.database.DatabasePostMigration
import app.dispatch3.BridgeMeta
import app.journal.LambdaDispatcher
import app.moderation.DayInfoDao

class ExistsByPathQuery(
    private val db: BridgeMeta,
    private val path: String
) {
    suspend fun run(): Boolean {
        val dao = db.payload as DayInfoDao
        // The result is true only when execute yields a value above zero.
        return DatabasePostMigration.execute(dao.db, LambdaDispatcher(path, 10), false, true) > 0
    }
}
