/*
 * Queries the "ws_categories" collection on the "social" Firebase app and hands the result to a
 * CodecEncoder built with this instance and 1.
 */
package app.login

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Source

class CategorySync(val context: Context) {

    val categoryCache = HashMap<String, Any>()

    fun loadCategories(forceRefresh: Boolean) {
        // Nothing is queried while no user is signed in to the "social" app. When forceRefresh is
        // false, the source is whatever c_2.k returns for "categories".
        if (FirebaseAuth.getInstance(FirebaseApp.getInstance("social")).currentUser == null) return
        val source = if (forceRefresh) Source.DEFAULT else com.bumptech.glide.c_2.k(context, "categories")
        val task = FirebaseFirestore.getInstance(FirebaseApp.getInstance("social"))
            .a("ws_categories")
            .c(source)
        val onLoaded = CodecEncoder(this, 1)
        // Only a success listener is attached, so a failed query has no effect here.
        task.addOnSuccessListener { onLoaded(it) }
    }
}
