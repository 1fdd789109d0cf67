/*
 * Binds each DataB entry of an observable list to a tile inflated from item_overlay.
 * onCreateViewHolder hands the same click listener to every holder. onBindViewHolder copies the
 * set and skin ids into the holder, then asks the two application-wide repositories for the
 * preview source and the favorite state. The application context must implement OverlayProvider
 * and also be a PhotoPlaceApplication, or construction throws a ClassCastException.
 */
package mobi.cylerix.photoplace.features.overlaycollection

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.examples.imageloaderlibrary.ImageLoader
import com.examples.imageloaderlibrary.imagesource.AssetImageSource
import com.examples.imageloaderlibrary.task.ImageLoadingOptions
import mobi.cylerix.commonjava.collect.ObservableList
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.application.PhotoPlaceApplication
import mobi.cylerix.photoplace.fragments.skincatalog.b.DataB
import mobi.cylerix.photoplace.overlays.OverlayProvider

/**
 * Grid of the overlays of one collection: each tile shows the overlay's preview from the assets,
 * its id, and whether it is among the favorites.
 */
class Adapter(
    private val context: Context,
    private val elementData: ObservableList<DataB>,
    private val itemClickListener: OnItemClickListener
) : RecyclerView.Adapter<ItemViewHolder>() {

    /**
     * Both repositories are looked up once, at construction, and reused for every bind.
     */
    private val skinsRepository = (context.applicationContext as OverlayProvider).skinsRepository
    private val favoritesRepository = (context.applicationContext as PhotoPlaceApplication).favoritesRepository

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_overlay, parent, false)
        return ItemViewHolder(view, itemClickListener)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = elementData[position]
        // Holders are recycled, so the ids are overwritten on each bind rather than set once at
        // creation.
        holder.collectionId = item.skinSetId
        holder.itemId = item.skinId
        holder.textView.text = item.skinId
        // Favorites are keyed by skin id, and the selected state gives the checkbox its checked
        // look.
        holder.favoriteCheckBox.isSelected = favoritesRepository.contains(item.skinId)
        // Clears the recycled tile first, so an unknown skin or one without a src shows an empty
        // tile rather than the previous overlay.
        holder.imageView.setImageDrawable(null)
        skinsRepository.find(item.skinId)?.src?.let { src ->
            ImageLoader.getInstance().display(AssetImageSource(context.assets, src),
                ImageLoadingOptions.Builder().build(), holder.imageView, context.resources)
        }
    }

    override fun getItemCount(): Int {
        return elementData.size
    }
}
