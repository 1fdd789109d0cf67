/*
 * Builds a one-document whitelist query for each project that has a signed-in user, then attaches
 * a WhitelistCheckListener to the resulting task with the context, preferences, callback and a
 * counter starting at 0. With both queries, the listener waits on Tasks.whenAllComplete. With
 * neither, is_on_whitelist is stored as false and NotOnWhitelistCallback runs on the main
 * dispatcher.
 */
package app.whitelist

import android.content.ContextWrapper
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import filter.FilterOperator
import firebase.AppFirestore
import kotlin.jvm.internal.C_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.map.PostEditLambda
import preferences.PreferenceKeys
import query.CachePolicy
import query.FieldFilter
import query.FieldPath
import query.QueryBuilder

// Looks up the signed-in users of the default and the "social" project in their whitelists.
class WhitelistChecker(val context: ContextWrapper, val callback: PostEditLambda?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The same counter object goes to whichever listener is created below.
        val counter = C_2(0)
        val applicationContext = context.applicationContext
        val preferences = PreferenceKeys.getPreferences(applicationContext)
        val currentUser1 = FirebaseAuth.getInstance().currentUser
        // The query stays null when the default project has no current user, and limit(1) caps the
        // result at one document.
        val query1: QueryBuilder? = if (currentUser1 != null) {
            FirebaseFirestore.b(AppFirestore.getDefault()).a("whitelist")
                .whereEqualTo(currentUser1.uid, "uid").limit(1L)
        } else null
        val currentUser2 = FirebaseAuth.getInstance(AppFirestore.getNamed("social")).currentUser
        val query2 = if (currentUser2 != null) {
            // Matches the whitelist document whose ID equals the social user's uid.
            FirebaseFirestore.b(AppFirestore.getNamed("social")).a("whitelist").where(FieldFilter(FieldPath.DOCUMENT_ID, FilterOperator.EQUAL, currentUser2.uid)).limit(1L)
        } else null
        val cachePolicy = CachePolicy.DEFAULT
        if (query1 != null) {
            if (query2 != null) {
                // The combined task completes once both gets have finished, whether or not each
                // succeeded.
                val whenAllComplete = Tasks.whenAllComplete(query1.get(cachePolicy), query2.get(cachePolicy))
                val ctx = context
                val prefs = preferences
                val ref = counter
                val listener = WhitelistCheckListener(ctx, prefs, ref, callback)
                whenAllComplete.addOnCompleteListener(listener)
            } else {
                val task = query1.get(cachePolicy)
                val ctx1 = context
                val prefs1 = preferences
                val ref1 = counter
                // The trailing 1 marks the case where only the default-project query runs; the 2
                // below marks the social-only case.
                val listener1 = WhitelistCheckListener(ref1, ctx1, prefs1, callback, 1)
                task.addOnCompleteListener(listener1)
            }
        } else if (query2 != null) {
            val task2 = query2.get(cachePolicy)
            val ctx2 = context
            val prefs2 = preferences
            val ref2 = counter
            val listener2 = WhitelistCheckListener(ref2, ctx2, prefs2, callback, 2)
            task2.addOnCompleteListener(listener2)
        } else {
            // Nobody is signed in, so nobody can be on a whitelist.
            preferences.edit().putBoolean("is_on_whitelist", false).apply()
            // invoke suspends until the callback has run on the main dispatcher.
            withContext(Dispatchers.Main, NotOnWhitelistCallback(callback))
        }
    }
}
