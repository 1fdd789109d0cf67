/*
 * Wraps the given title in a UserTextEntity and passes it with the LocalDao from the MultiAdapter
 * delegate to SocialActionHandler(5), ignoring the result.
 */
package app.media.db

import app.bridge.MultiAdapter
import app.database.DatabasePostMigration
import app.model.UserTextEntity
import app.moderation.LocalDao
import app.moderation.SocialActionHandler
import java.util.Date

class InsertStampedEntryQuery(
    private val store: MultiAdapter,
    private val title: String
) {
    suspend fun run() {
        val dao = store.delegate as LocalDao
        DatabasePostMigration.execute(dao.db, SocialActionHandler(5, dao,
            UserTextEntity(title, Date())), false, true)
    }
}
