/*
 * Turns the numeric result of running ClickAction(6) on the DayInfoDao database into a yes or no
 * answer.
 */
package app.media.db

import app.database.DatabasePostMigration
import app.dispatch3.BridgeMeta
import app.journal.ClickAction
import app.moderation.DayInfoDao

class CountMediaItemsQuery(
    private val db: BridgeMeta,
) {
    suspend fun run(): Boolean {
        val dao = db.payload as DayInfoDao
        // Any value above zero gives true, and zero or below gives false.
        return DatabasePostMigration.execute(dao.db, ClickAction(6), false, true) > 0
    }
}
