/*
 * Shows a sticker catalog as pages in a pager with a dot indicator, with one StickerGridFragment
 * per page supplied by a StickerPagerAdapter built from a StickerMapper. The current page is kept
 * in a WhatsNewViewModel taken from the hosting activity, so it is saved in onDestroyView and
 * restored in onActivityCreated when the view is recreated. The fragment listens on EventBusHelper
 * only between onStart and onStop, and answers a StickerSelectedEvent through the fragment
 * manager.
 */
package app.stickers.catalog

import U5.W0_2
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import app.backstack.BackStackFragment
import app.databinding.ListBinding
import app.events.EventBusHelper
import app.journal.LambdaDispatcher
import app.media2.WhatsNewViewModel
import app.network.StickerMapper
import app.stickers.grid.StickerSelectedEvent
import app.ui.BackPressedListener
import app.whitelist.DebouncedClickListener
import com.viewpagerindicator.CirclePageIndicator
import mobi.cylerix.photoweather.viewpager.api.MyViewPager
import app.network.f_2
import app.wrapper.k_2

internal class StickerCatalogFragment : BackStackFragment() {

    private var binding: ListBinding? = null

    /**
     * The suppliers read from the hosting activity: selector 0 gives its store, selector 2 falls
     * to the else branch for the default factory, and selector 1 gives the creation extras.
     */
    private val viewModelLazy = W0_2(
        WhatsNewViewModel::class,
        ActivityViewModelSupplier(this, 0),
        ActivityViewModelSupplier(this, 2),
        ActivityViewModelSupplier(this, 1)
    )

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The tag!! call throws if the fragment was added without a tag.
        backStackPressedManager.addTag(tag!!)
    }

    override fun onDestroyView() {
        // The page is saved before the binding is cleared, and falls back to 0 if the view is
        // already gone.
        viewModelLazy.value.apply { currentPage = binding?.viewPager?.currentItem ?: 0 }
        binding = null
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val xml = inflater.inflate(R.layout.fragment_sticker_catalog, container, false)
        // Holds the ID being looked up, so the exception names the first missing view, for example
        // view_pager when help_v was found but the pager was not.
        var bitwiseInstance = R.id.help_v
        val helpV = f_2.p(R.id.help_v, xml) as ImageView?
        if (helpV != null) {
            bitwiseInstance = R.id.view_pager
            val viewPager = f_2.p(R.id.view_pager, xml) as MyViewPager?
            if (viewPager != null) {
                bitwiseInstance = R.id.indicator
                val keyLine = f_2.p(R.id.indicator, xml) as CirclePageIndicator?
                if (keyLine != null) {
                    // The layout root must be a LinearLayout, or this cast throws.
                    binding = ListBinding(xml as LinearLayout, helpV, viewPager, keyLine)
                    return xml
                }
            }
        }
        throw NullPointerException("Missing required view with ID: ${xml.resources.getResourceName(bitwiseInstance)}")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val stickerMapper = StickerMapper(requireContext(), 14)
        val pagerAdapter = StickerPagerAdapter(stickerMapper, childFragmentManager)
        binding?.apply {
            // The adapter is set first because the indicator needs a pager that has an adapter,
            // and the saved page can only be selected once pages exist.
            viewPager.adapter = pagerAdapter
            indicator.setViewPager(viewPager)
            viewPager.setCurrentItem(viewModelLazy.value.currentPage,false)
        }
        popBackStackRunnable = BackPressedListener(this, 10)
        binding?.logoView?.setOnClickListener(
            DebouncedClickListener(
                LambdaDispatcher(
                    this,
                    25
                )
            )
        )
    }

    @k_2
    fun onEvent(e: StickerSelectedEvent) {
        requireFragmentManager().S()
    }

    /**
     * Paired with onStop, so onEvent only receives events while the fragment is started.
     */
    override fun onStart() {
        super.onStart()
        EventBusHelper.register(this)
    }

    override fun onStop() {
        EventBusHelper.unregister(this)
        super.onStop()
    }

    companion object
}
