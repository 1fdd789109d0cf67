/*
 * Renders one thumbnail per catalog filter from the view model's shared bitmap and shows them in a
 * horizontal list with close and share buttons. onAttach starts the rendering on the IO dispatcher
 * and stores the finished list in bitmapHolder. onCreateView observes that holder for the view's
 * lifetime through a CallbackObserver wrapping a SocialActionHandler, which gets the binding and
 * the source bitmap. Without a bitmap, nothing is rendered and the list adapter is built from the
 * photo path instead. onDetach recycles the rendered thumbnails.
 */
package app.filterpreview

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.aspectratio.ContentListAdapter
import app.base.BaseFragment
import app.cache.CacheStrategy
import app.databinding.FilterPreviewBinding
import app.media2.PhotoEditorViewModel
import app.moderation.SocialActionHandler
import app.onboarding.CallbackObserver
import app.request.ImageRequestOptions
import app.store.FilterCatalog
import app.transform.PreviewTransformation
import app.ui.BackPressedListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.observable.LiveDataSource

class FilterPreviewFragment : BaseFragment() {

    companion object

    /**
     * Must be assigned before onAttach, because the render loop and the no-bitmap adapter both
     * read it; a lateinit read before that throws.
     */
    lateinit var photoFilterRepository: FilterCatalog
    private val viewModel by activityViewModels<PhotoEditorViewModel>()
    /**
     * Stays empty until rendering finishes, and is set back to null in onDetach.
     */
    private val bitmapHolder = LiveDataSource<List<Bitmap>?>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        fragmentTagManager().register(tag ?: "")
        // With no source bitmap, no rendering coroutine is started, and onCreateView takes the
        // adapter branch instead.
        val sourceBitmap = viewModel.bitmap ?: return
        // Filtered thumbnails are rendered off the main thread, then published on it
        lifecycleScope.launch(Dispatchers.IO) {
            val filteredBitmaps = mutableListOf<Bitmap>()
            // maxOf takes the larger factor, so the shorter side becomes 256 px: a 1024x512 source
            // gives scale 0.5 and thumbnails of 512x256.
            val scale = maxOf(256f / sourceBitmap.width, 256f / sourceBitmap.height)
            val scaledWidth = (sourceBitmap.width * scale).toInt()
            val scaledHeight = (sourceBitmap.height * scale).toInt()

            // Each filter gets its own fresh scaled copy, and each filter entry is spread as an
            // array into the request, so the output list keeps the catalog's order.
            for (filter in photoFilterRepository.filters) {
                val scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, scaledWidth, scaledHeight, false)
                val result = com.bumptech.glide.b.c(context)
                    .d(this@FilterPreviewFragment)
                    .e()
                    .P(scaledBitmap)
                    .a(
                        ImageRequestOptions()
                            .f(CacheStrategy.NONE)
                    )
                    .E(*filter, PreviewTransformation())
                    .k(R.drawable.ic_sync_disabled_24dp)
                    .z(true)
                    .f(CacheStrategy.NONE)
                    .R().get()
                // A null result is replaced by the source bitmap, so the list always holds one
                // entry per filter; onDetach skips recycling these entries.
                if (result != null) {
                    filteredBitmaps.add(result)
                } else {
                    filteredBitmaps.add(sourceBitmap)
                }
            }

            withContext(Dispatchers.Main) {
                bitmapHolder.value = filteredBitmaps
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.filter_preview, container, false)
        val binding = FilterPreviewBinding.bind(view)

        binding.close.setOnClickListener(PreviewClickListener(this, 0))
        binding.share.setOnClickListener(PreviewClickListener(this, 1))

        binding.grid.layoutManager = LinearLayoutManager(inflater.context, LinearLayoutManager.HORIZONTAL, false)
        binding.grid.setHasFixedSize(true)

        val preview = viewModel.bitmap
        // The observer is bound to viewLifecycleOwner, so it stops receiving values when the view
        // is destroyed, even though the holder lives as long as the fragment.
        if (preview != null) {
            bitmapHolder.observe(
                viewLifecycleOwner,
                CallbackObserver<List<Bitmap>?>(SocialActionHandler(20, binding, preview))
            )
        } else {
            // This branch never touches bitmapHolder, so the grid content comes only from the
            // photo path and the catalog.
            val photoUri = viewModel.photoPath
            binding.grid.adapter = ContentListAdapter(photoUri, photoFilterRepository)
        }

        addBackPressedListener(BackPressedListener(this, 6))
        return view
    }

    override fun onDetach() {
        // Published thumbnails, except the shared source bitmap, are recycled, then the value is
        // cleared so the holder no longer references them.
        bitmapHolder.value?.forEach { if (it !== viewModel.bitmap) it.recycle() }
        bitmapHolder.value = null
        super.onDetach()
    }
}
