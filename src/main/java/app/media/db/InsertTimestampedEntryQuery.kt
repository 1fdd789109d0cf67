/*
 * Wraps the given title in a UserLocationEntity and passes it with the UserLocationDao from the
 * repository payload to SocialActionHandler(4), ignoring the result.
 */
package app.media.db

import app.database.DatabasePostMigration
import app.dispatch3.UserPlaceRepository
import app.model.UserLocationEntity
import app.moderation.SocialActionHandler
import app.moderation.UserLocationDao
import java.util.Date

class InsertTimestampedEntryQuery(
    private val db: UserPlaceRepository,
    private val title: String
) {
    suspend fun run() {
        val dao = db.payload as UserLocationDao
        DatabasePostMigration.execute(dao.db, SocialActionHandler(4, dao,
            UserLocationEntity(title, Date())), false, true)
    }
}
