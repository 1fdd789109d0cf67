/*
 * Builds one parameterized DELETE on media_details covering every given path, runs it on the
 * DayInfoDao database and reports whether execute returned more than zero.
 */
package app.media.db

import app.database.DatabasePostMigration
import app.dispatch3.BridgeMeta
import app.moderation.DayInfoDao
import app.moderation.SocialActionHandler

class DeleteDetailsByPathsQuery(
    private val db: BridgeMeta,
    private val paths: List<String>
) {
    suspend fun run(): Boolean {
        val dao = db.payload as DayInfoDao
        val sb = StringBuilder()
        sb.append("DELETE FROM media_details WHERE path IN (")
        // One "?" placeholder per path, comma-separated
        paths.forEachIndexed { i, _ ->
            sb.append("?")
            // The comma is skipped after the last placeholder, so the list [a, b, c] yields ?,?,?.
            if (i < paths.size - 1) sb.append(",")
        }
        // With three paths the finished SQL is DELETE FROM media_details WHERE path IN (?,?,?),
        // and the same paths list goes to SocialActionHandler along with it.
        val sql = sb.append(")").toString()
        return DatabasePostMigration.execute(dao.db, SocialActionHandler(1, sql, paths), false, true) > 0
    }
}
