/*
 * Builds the ordered list of skin sets to show. Only resolved sets that the cache can find are
 * kept. Sets named by active events are moved to the front. Free skins whose containing set is
 * cached are then grouped into one extra entry at the very front.
 */
package app.skins

import app.collections.SkinList
import java.util.Locale
import mobi.cylerix.photoweather.overlays.data.Data
import mobi.cylerix.photoweather.overlays.data.SkinSetEvent

class SkinCatalogRepository(
  val skinSetRepository: SkinCatalogCache,
  val skinsRepository: SkinsRepository,
  val freeSkinsIds: LinkedHashSet<String>,
  val events: List<SkinSetEvent>
) {
  val resolvedSkins = SkinList<Data>()

  fun buildSkinList(purchasesSkuList: List<String>): ArrayList<Data> {
    val list = arrayListOf(*resolvedSkins.toTypedArray())
    if(list.size > 1) {
      list.sortWith { a, b ->
        compareValues(
            skinSetRepository.findSkinSet(a.id) == null,
            skinSetRepository.findSkinSet(b.id) == null
        )
      }
    }
    // After this line, every remaining entry has a cached skin set.
    list.removeAll { data -> skinSetRepository.findSkinSet(data.id) == null }
    // Each match is moved to index 0, so with active events A then B the list starts B, A.
    events.forEach { event ->
      if(event.isActive()) {
        val data = list.find { it.id == event.skinSet.lowercase(Locale.ROOT) }
        if(data != null) {
          list.remove(data)
          list.add(0, data)
        }
      }
    }

    //add the free skins whose skin set is available, if there are any
    if(freeSkinsIds.isNotEmpty()) {
      val skinSet = SkinList<String>()
      freeSkinsIds.forEach { skinId ->
        val skinSetId = resolvedSkins.find { it.skinIds.contains(skinId) }?.id
        if(skinSetId != null && skinSetRepository.findSkinSet(skinSetId) != null) {
          skinSet += skinId
        }
      }
      if(skinSet.isNotEmpty()) {
        // The free-skin entry goes ahead of even the event sets.
        list.add(0, Data(skinSet))
      }
    }
    return list
  }
}
