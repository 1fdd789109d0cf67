package mobi.cylerix.photoplace.features.whatsnews

/**
 * One what's new post as stored in the database under the posts reference; timestamp is the time,
 * in milliseconds, from which the post is live.
 */
class Post {
    /**
     * Properties missing from the snapshot keep these defaults. An empty imageUrl hides the image,
     * and a missing timestamp shows as time 0.
     */
    var title: String = ""
    var message: String = ""
    var imageUrl: String = ""
    var timestamp: Long = 0

    /**
     * Firebase needs this no-argument constructor to build the object before setting each property
     * from the snapshot.
     */
    constructor()
}
