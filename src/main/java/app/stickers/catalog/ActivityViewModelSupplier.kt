package app.stickers.catalog

import kotlin.jvm.internal.Lambda
import mobi.cylerix.photoplace.fragments.stickers.catalog.StickerCatalogFragment

/**
 * Supplies the hosting activity's ViewModel store (selector 0), default creation extras (selector 1)
 * or default ViewModel factory (any other selector).
 */
internal class ActivityViewModelSupplier<T>(
    private val fragment: StickerCatalogFragment,
    private val selector: Int
) : Lambda<T>(0), () -> T {
    /**
     * The selector alone decides the returned type, so the cast holds only when T matches that
     * selector.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = when (selector) {
        0 -> fragment.requireActivity().viewModelStore
        1 -> fragment.requireActivity().defaultViewModelCreationExtras
        else -> fragment.requireActivity().defaultViewModelProviderFactory
    } as T
}
