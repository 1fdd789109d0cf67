/*
 * Runs SocialActionHandler built from the path and the DayInfoDao through execute, using the same
 * true/false flag pair as the clear queries, and returns the raw result.
 */
package app.media.db

import app.database.DatabasePostMigration
import app.dispatch3.BridgeMeta
import app.moderation.DayInfoDao
import app.moderation.SocialActionHandler

class SaveMediaPathQuery(
    private val db: BridgeMeta,
    private val path: String
) {
    suspend fun run(): Any? {
        val dao = db.payload as DayInfoDao
        return DatabasePostMigration.execute(dao.db, SocialActionHandler(path, dao), true, false)
    }
}
