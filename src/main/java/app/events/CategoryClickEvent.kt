/*
 * Holds one social category reference, set once and never reassigned afterwards.
 */
package app.events

import mobi.cylerix.photoweather.features.social.model.SocialCategory

class CategoryClickEvent(
    val category: SocialCategory
)
