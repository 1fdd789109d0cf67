/*
 * Tells DiffUtil that two feed items match when their ids and their documents' b.a.f() values are
 * equal, and that a matched row needs no rebind while imageUrl is unchanged.
 */
package app.social.feed

import androidx.recyclerview.widget.DiffUtil

object SocialItemDiffCallback : DiffUtil.ItemCallback<SocialFeedItem>() {
    override fun areItemsTheSame(oldItem: SocialFeedItem, newItem: SocialFeedItem): Boolean {
        if (oldItem.id != newItem.id) return false
        val id1 = oldItem.document?.let { it.b.a.f() }
        val id2 = newItem.document?.let { it.b.a.f() }
        // Two items with the same id and null documents count as the same item, because both
        // values are null.
        return id1 == id2
    }

    override fun areContentsTheSame(
        oldItem: SocialFeedItem,
        newItem: SocialFeedItem
    ): Boolean {
        // Only imageUrl is compared, so other changes to a document do not rebind the row.
        val url1 = oldItem.document?.e("imageUrl")
        val url2 = newItem.document?.e("imageUrl")
        // Jeśli adresy są różne, kazamy odświeżyć widok
        return url1 == url2
    }
}
