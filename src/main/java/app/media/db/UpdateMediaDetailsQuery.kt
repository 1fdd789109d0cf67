/*
 * Passes a single key/value pair for one path to ModerationActionHandler with code 0 and runs it
 * on the DayInfoDao database, dropping the result.
 */
package app.media.db

import app.database.DatabasePostMigration
import app.dispatch3.BridgeMeta
import app.moderation.DayInfoDao
import app.moderation.ModerationActionHandler

class UpdateMediaDetailsQuery(
    private val db: BridgeMeta,
    private val path: String,
    private val key: String,
    private val value: String,
) {
    suspend fun run() {
        val dao = db.payload as DayInfoDao
        // The handler takes key, value, path in that order, unlike the constructor's path, key,
        // value, so keep this order when editing.
        DatabasePostMigration.execute(dao.db, ModerationActionHandler(key, value, path, 0), false, true)
    }
}
