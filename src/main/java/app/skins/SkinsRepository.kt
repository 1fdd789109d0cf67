/*
 * Holds skin details by id in insertion order; findSkin returns null for unknown ids.
 */
package app.skins

import mobi.cylerix.photoweather.overlays.data.SkinDetails

class SkinsRepository {
  val skinsById = LinkedHashMap<String, SkinDetails>() // skin id -> details

  fun findSkin(id: String): SkinDetails? {
    return skinsById[id]
  }
}
