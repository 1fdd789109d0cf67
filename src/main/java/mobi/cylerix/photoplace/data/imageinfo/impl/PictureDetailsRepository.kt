/*
 * Keeps picture records in Realm. Every read loads the whole table, sorted by timestamp, and
 * filters it in memory, so lookups by day or by path scan all rows. Writes run in one synchronous
 * transaction on the instance opened at construction. A save deletes any row with a matching path
 * and then copies the source's fields into a new managed object.
 */
package mobi.cylerix.photoplace.data.imageinfo.impl

import io.realm.Realm
import io.realm.Sort

import java.util.Calendar
import java.util.Date

import mobi.cylerix.photoplace.data.imageinfo.ImageInfoRepository

/**
 * Picture details in the default Realm, one record per file path, read oldest first.
 */
class PictureDetailsRepository : ImageInfoRepository {

    /**
     * Opened once per repository and kept; a Realm instance is confined to the thread that opened
     * it, so every call must come from that thread.
     */
    private val realm: Realm = Realm.getDefaultInstance()

    /**
     * Transactions pass in the Realm they receive, so the query runs inside the write; callers
     * outside a transaction use the field.
     */
    private fun all(realm: Realm = this.realm): List<RealmPictureDetails> =
        realm.where(RealmPictureDetails::class.java).findAll().sort("timestamp", Sort.ASCENDING)

    override fun getAllPicturesInfo(): List<RealmPictureDetails> = all()

    override fun findAllByDay(day: Date): List<RealmPictureDetails> {
        // The window runs from midnight of the given day, in the default time zone, up to but not
        // including the next midnight. For example, 14:30 gives 00:00:00.000 to 00:00 the next
        // day, and a record at 23:59:59.999 is included.
        val start = Calendar.getInstance().apply {
            time = day
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // The clone keeps start unchanged; adding a calendar day rather than fixed milliseconds
        // follows month ends and days of other lengths.
        val end = (start.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 1) }
        return all().filter { it.timestamp >= start.timeInMillis && it.timestamp < end.timeInMillis }
    }

    /**
     * The first match in ascending order is the oldest one; save keeps a single row per path.
     */
    fun findOneByPath(path: String): RealmPictureDetails? = all().firstOrNull { it.path == path }

    /**
     * A record with the same path replaces the stored one.
     */
    override fun save(details: RealmPictureDetails) {
        // A single record goes through the list path, so both overloads share one transaction and
        // the same replace rule.
        save(listOf(details))
    }

    fun save(details: List<RealmPictureDetails>) {
        realm.executeTransaction { realm ->
            for (source in details) {
                // Queries inside the write see rows created earlier in it, so if a list has the
                // same path twice, the later entry replaces the earlier one.
                all(realm).filter { it.path == source.path }.forEach { it.deleteFromRealm() }
                // Fields are copied one by one into a fresh managed object, and any field not
                // listed here is not stored.
                realm.createObject(RealmPictureDetails::class.java).apply {
                    path = source.path
                    width = source.width
                    height = source.height
                    timestamp = source.timestamp
                    latitude = source.latitude
                    longitude = source.longitude
                    // The new object's tag list starts empty, so the source's tags become its
                    // whole content.
                    tags.addAll(source.tags)
                    originalImageUri = source.originalImageUri
                    collectionId = source.collectionId
                    overlayId = source.overlayId
                }
            }
        }
    }

    /**
     * Returns true when at least one record was removed.
     */
    override fun delete(vararg paths: String): Boolean {
        // executeTransaction runs the block before it returns, so the flag is final by the return;
        // no paths or no matches leave it false.
        var deleted = false
        realm.executeTransaction { realm ->
            all(realm).filter { it.path in paths }.forEach {
                it.deleteFromRealm()
                deleted = true
            }
        }
        return deleted
    }

    fun deleteAll() {
        // Removes every picture record in one transaction, whatever its path.
        realm.executeTransaction { it.delete(RealmPictureDetails::class.java) }
    }
}
