package app.share

import app.model.PictureDetailsEntity
import app.pictures.LoadPicturesAction
import kotlinx.coroutines.withContext

/**
 * Adds the picture name to the entity, then runs [LoadPicturesAction] with the
 * fragment's pictures repository on the dispatcher `nd.W_2.b`.
 */
class PhotoLoadJob(
    private val pictureDetailsEntity: PictureDetailsEntity,
    private val pictureName: String,
    private val fragment: ShareFragment,
) {
    /**
     * The name is appended to posts before the repository load starts, so the load always sees it;
     * calling this again adds a duplicate.
     */
    suspend fun run() {
        pictureDetailsEntity.posts.add(pictureName)

        val repository = fragment.picturesRepository
        withContext(
            nd.W_2.b,
            LoadPicturesAction(repository, pictureDetailsEntity, null),
        )
    }
}
