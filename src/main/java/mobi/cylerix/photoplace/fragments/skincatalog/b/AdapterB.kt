/*
 * Works like the overlay collection grid's adapter, but for one row of the skin catalog. The
 * holder receives the whole DataB item on each bind, and at creation it receives the Getter itself
 * rather than a fixed position. The application context must implement OverlayProvider and also be
 * a PhotoPlaceApplication, or construction throws a ClassCastException.
 */
package mobi.cylerix.photoplace.fragments.skincatalog.b

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.examples.imageloaderlibrary.ImageLoader
import com.examples.imageloaderlibrary.imagesource.AssetImageSource
import com.examples.imageloaderlibrary.task.ImageLoadingOptions
import mobi.cylerix.commonjava.base.Getter
import mobi.cylerix.commonjava.collect.ObservableList
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.application.PhotoPlaceApplication
import mobi.cylerix.photoplace.overlays.OverlayProvider

/**
 * The horizontal row of one skin set in the skin catalog: each item shows the skin's preview from
 * the assets and whether it is among the favorites.
 */
class AdapterB(
    private val context: Context,
    private val elementData: ObservableList<DataB>,
    private val adapterPositionA: Getter<Int>,
    private val itemClickListener: ItemClickListenerB
) : RecyclerView.Adapter<ViewHolderB>() {

    /**
     * Both repositories are looked up once, at construction, and reused for every bind.
     */
    private val skinsRepository = (context.applicationContext as OverlayProvider).skinsRepository
    private val favoritesRepository = (context.applicationContext as PhotoPlaceApplication).favoritesRepository

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderB {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_overlay, parent, false)
        return ViewHolderB(view, adapterPositionA, itemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolderB, position: Int) {
        val item = elementData[position]
        holder.dataB = item
        // Favorites are keyed by skin id and checked again on each bind, since holders are
        // recycled.
        holder.favoriteCheckBox.isSelected = favoritesRepository.contains(item.skinId)
        // Clears the recycled item first, so a skin without a known src shows nothing rather than
        // the previous preview.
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
