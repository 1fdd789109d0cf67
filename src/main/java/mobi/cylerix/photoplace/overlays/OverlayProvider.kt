/*
 * Groups the three skin repositories behind one object, so consumers reach the catalog, single
 * skins and skin sets from a single provider.
 */
package mobi.cylerix.photoplace.overlays

import mobi.cylerix.photoplace.overlays.repository.SkinCatalogRepository
import mobi.cylerix.photoplace.overlays.repository.SkinsRepository
import mobi.cylerix.photoplace.overlays.repository.SkinsSetsRepository

interface OverlayProvider {
    val skinCatalogRepository: SkinCatalogRepository
    val skinsRepository: SkinsRepository
    val skinsSetsRepository: SkinsSetsRepository
}
