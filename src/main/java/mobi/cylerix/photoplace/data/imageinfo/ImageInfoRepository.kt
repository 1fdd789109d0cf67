package mobi.cylerix.photoplace.data.imageinfo

import java.util.Date

import mobi.cylerix.photoplace.data.imageinfo.impl.RealmPictureDetails

/**
 * The pictures the journal shows, oldest first.
 */
interface ImageInfoRepository {

    fun getAllPicturesInfo(): List<RealmPictureDetails>

    /**
     * The pictures taken on the calendar day of [day] (local time), oldest first.
     */
    fun findAllByDay(day: Date): List<RealmPictureDetails>

    /**
     * PictureDetailsRepository replaces a stored record that has the same path.
     */
    fun save(details: RealmPictureDetails)

    /**
     * Returns true when at least one record was removed.
     */
    fun delete(vararg paths: String): Boolean
}
