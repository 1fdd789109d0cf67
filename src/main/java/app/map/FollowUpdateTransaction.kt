/*
 * Adds two document updates, from the same collection, to the given transaction. The followers map
 * goes to the document for userId and the following map to the document for user.id. It returns
 * the same transaction object. Every kind branch makes identical calls, so kind does not change
 * the writes.
 */
package app.map

import app.store.StoreTransaction
import app.store.WriteAction
import mobi.cylerix.photoweather.features.social.model.SocialUser

class FollowUpdateTransaction(val userId: String, val followers: Map<String, Any>, val user: SocialUser, val following: Map<String, Any>, val kind: Int) : WriteAction {
    override fun apply(base: StoreTransaction): StoreTransaction {
        when (kind) {
            0 -> {
                // Both updates join one transaction, so Firestore commits them together or not at
                // all.
                base.update(com.bumptech.glide.c_2.n().document(userId), followers)
                base.update(com.bumptech.glide.c_2.n().document(user.id), following)
                return base
            }
            1 -> {
                base.update(com.bumptech.glide.c_2.n().document(userId), followers)
                base.update(com.bumptech.glide.c_2.n().document(user.id), following)
                return base
            }
            2 -> {
                base.update(com.bumptech.glide.c_2.n().document(userId), followers)
                base.update(com.bumptech.glide.c_2.n().document(user.id), following)
                return base
            }
            else -> {
                base.update(com.bumptech.glide.c_2.n().document(userId), followers)
                base.update(com.bumptech.glide.c_2.n().document(user.id), following)
                return base
            }
        }
    }
}
