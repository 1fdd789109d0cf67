/*
 * Bottom panel for sticker editing whose add button calls Navigation.navigateToStickerCatalog.
 * Back handling is wired in two steps under one "popBackStack" key. onAttach registers the key
 * with the back stack manager. onActivityCreated then stores a listener under that key, and the
 * listener pops the parent fragment manager's back stack. The two key strings must stay equal for
 * the listener to be found.
 */
package mobi.cylerix.photoplace.fragments.stickers

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView

import com.example.backstackpressedmanager.api.AbstractFragment
import com.example.backstackpressedmanager.api.OnBackPressedListener

import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.navigation.Navigation

class
StickerBottomPanelFragment :
    AbstractFragment()
{
    private lateinit
    var navigation: Navigation


    companion object
    {

        fun
        newInstance(): StickerBottomPanelFragment
        {
            return StickerBottomPanelFragment()
        }
    }

    override
    fun
    onAttach(context: Context)
    {
        super.onAttach(context)

        // tag!! requires the fragment to be added with a tag; without one this throws before
        // registering.
        backStackPressedManager
            .addToBackStack(
                -1,
                tag!!,
                "popBackStack"
            )
    }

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
                    R.layout.fragment_c,
                    container,
                    false
                )
    }

    override
    fun
    onActivityCreated(savedInstanceState: Bundle?)
    {
        super.onActivityCreated(savedInstanceState)

        val onBackPressedListener = object : OnBackPressedListener {
            override
            fun
            onBackPressed(): Boolean
            {
                parentFragmentManager
                    .popBackStack()

                // True marks the back press as handled once the pop is requested.
                return true
            }
        }

        putRunnable(
            "popBackStack",
            onBackPressedListener
        )

        // Created before the click listener is set, so it exists by the time the button can be
        // pressed.
        navigation =
            Navigation(this)

        // The view is non-null here because onCreateView returns the inflated layout.
        view!!
            .findViewById<AppCompatImageView>(
                R.id.add_button
            )
            .setOnClickListener {
                navigation
                    .navigateToStickerCatalog()
            }
    }
}
