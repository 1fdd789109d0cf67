/*
 * Binds each feed row by passing the row's document and the stored model class to the document's
 * g, then handing the result to the subclass's bindItem; a null item or document goes to
 * bindPlaceholder.
 */
package app.social.feed

import androidx.recyclerview.widget.RecyclerView
import q4.H0_2
import util.FragmentStackProvider

abstract class BaseSocialAdapter<T : Any>(modelClass: Class<T>) :
    H0_2<SocialFeedItem, RecyclerView.ViewHolder>() {
    /**
     * Holds the model class given at construction so every bind can cast its value back to
     * Class<T>.
     */
    val modelClassHolder = FragmentStackProvider(modelClass, 18)

    abstract fun bindPlaceholder(holder: RecyclerView.ViewHolder)
    abstract fun bindItem(holder: RecyclerView.ViewHolder, position: Int, item: T)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        getItem(position)?.document?.let { snapshot ->
            val data = snapshot.g(modelClassHolder.value as Class<T>)
            bindItem(holder, position, data)
        } ?: bindPlaceholder(holder)
    }
}
