/*
 * Holds one post element's title, message, image URL and image ratio, with a no-argument
 * constructor for Firebase deserialization and the ratio stored under the database key
 * imageDimensionRatio.
 */
package mobi.cylerix.photoplace.features.whatsnewspostelements

import com.google.firebase.database.PropertyName

class PostElement {
    var title: String = ""
    var message: String = ""
    var imageUrl: String = ""

    @get:PropertyName("imageDimensionRatio")
    @set:PropertyName("imageDimensionRatio")
    var dimensionRatio: String = ""

    constructor()

    constructor(title: String = "", message: String = "", src: String = "") : this() {
        this.title = title
        this.message = message
        this.imageUrl = src
    }
}
