/*
 * Hands the DayInfoDao and the whole path list to SocialActionHandler(2) and runs it in a single
 * execute call.
 */
package app.media.db

import app.database.DatabasePostMigration
import app.dispatch3.BridgeMeta
import app.moderation.DayInfoDao
import app.moderation.SocialActionHandler

class DeleteMediaByPathsQuery(
    private val db: BridgeMeta,
    private val paths: List<String>,
) {
    suspend fun run() {
        val dao = db.payload as DayInfoDao
        // The execute result is discarded, so callers get no count or success flag back.
        DatabasePostMigration.execute(dao.db, SocialActionHandler(2, dao, paths), false, true)
    }
}
