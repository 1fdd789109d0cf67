/*
 * Toolbar panel for sticker editing that turns menu clicks into EventBus events. It inflates a
 * toolbar layout and fills the toolbar with the normal-state sticker menu. For three known items
 * it posts an OnMenuItemClickEvent carrying the item id. Any subscriber on the default bus can
 * then react without holding a reference to this fragment.
 */
package mobi.cylerix.photoplace.fragments.stickers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar

import com.example.backstackpressedmanager.api.AbstractFragment

import mobi.cylerix.photoplace.R

import org.greenrobot.eventbus.EventBus

class
StickerTopPanelFragment :
    AbstractFragment()
{

    companion object
    {

        fun
        newInstance(): StickerTopPanelFragment
        {
            return StickerTopPanelFragment()
        }
    }

    data
    class
    // Data class, so two events with the same id compare equal; subscribers tell items apart by
    // id.
    OnMenuItemClickEvent
        (
        val id: Int
    )

    override
    fun
    onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        return inflater
                .inflate(
                    R.layout.fragment_sticker_toolbar,
                    container,
                    false
                )
    }

    override
    fun
    onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // this.view is the view just passed in, so the non-null assertion holds.
        with(this.view!!.findViewById<Toolbar>(
                R.id.toolbar
            ))
        {
            inflateMenu(R.menu.menu_sticker_normal_state_toolbar)

            setOnMenuItemClickListener {

                // Only delete, done and hide/show are posted and consumed with true; any other id
                // returns false, leaving the click unhandled here.
                return@setOnMenuItemClickListener when (it.itemId)
                    {

                        R.id.delete,
                        R.id.done_button,
                        R.id.hide_show ->
                        {
                            EventBus
                                .getDefault()
                                    .post(
                                        OnMenuItemClickEvent(it.itemId)
                                    )

                            true
                        }

                        else ->
                        {

                            false
                        }
                    }
            }
        }
    }
}
