/*
 * Builds Firebase Realtime Database references under the root: the what's-new posts list, and the
 * elements of one post, keyed by the post key.
 */
package mobi.cylerix.photoplace.helpers

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

object FirebaseHelper {

    private fun getBaseRef(): DatabaseReference {
        return FirebaseDatabase.getInstance().getReference()
    }

    fun getWhatsNewPostsRef(): DatabaseReference {
        return getBaseRef().child("whats_new_posts")
    }

    fun getWhatsNewPostElementsRef(postKey: String) : DatabaseReference {
        return getBaseRef().child("whats_new_post_elements").child(postKey)
    }
}
