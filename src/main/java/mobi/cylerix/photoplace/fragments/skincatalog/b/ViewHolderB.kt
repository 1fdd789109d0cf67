/*
 * Holds one catalog row's image and favorite button and forwards their clicks to an
 * ItemClickListenerB. Both listeners read the bound DataB, so it must be set before any click. The
 * favorite button keeps its on/off state in its own selected flag.
 */
package mobi.cylerix.photoplace.fragments.skincatalog.b

import air.byss.mobi.instaplacefree.R

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import mobi.cylerix.commonjava.base.Getter

class
ViewHolderB
    (
    view: View,
    adapterPositionA: Getter<Int>,
    itemClickListener: ItemClickListenerB
) :
    RecyclerView.ViewHolder(view)
{
    var imageView: ImageView
    val favoriteCheckBox: ImageView


    lateinit
    // Must be assigned when the row is bound; a click before that throws
    // UninitializedPropertyAccessException.
    var dataB: DataB

    init {

        imageView =
            itemView.findViewById(R.id.image_view)

        favoriteCheckBox =
            itemView.findViewById(mobi.cylerix.photoplace.R.id.favorite_check_box)

        itemView.setOnClickListener {

            // Passes the outer position read from the getter at click time and this row's own
            // adapter position, then passes the ids.
            itemClickListener.onItemClick2(adapterPositionA.get(), adapterPosition)
            itemClickListener.onItemClick(dataB.skinSetId, dataB.skinId)
        }

        favoriteCheckBox.setOnClickListener {
            // Flips the flag first so the listener gets the new state, e.g. an unselected button
            // reports true.
            val selected = !favoriteCheckBox.isSelected
            favoriteCheckBox.isSelected = selected
            itemClickListener.onItemCheckedChanged(dataB.skinSetId, dataB.skinId, selected)
        }
    }
}
