/*
 * Hands the given PictureDetailsEntity and the DayInfoDao to SocialActionHandler(0), runs that
 * through DatabasePostMigration.execute and discards whatever it returns.
 */
package app.media.db

import app.database.DatabasePostMigration
import app.dispatch3.BridgeMeta
import app.model.PictureDetailsEntity
import app.moderation.DayInfoDao
import app.moderation.SocialActionHandler

class LoadPicturesAction(
    private val db: BridgeMeta,
    private val entry: PictureDetailsEntity,
) {
    suspend fun run() {
        val dao = db.payload as DayInfoDao
        DatabasePostMigration.execute(dao.db, SocialActionHandler(0, dao, entry), false, true)
    }
}
