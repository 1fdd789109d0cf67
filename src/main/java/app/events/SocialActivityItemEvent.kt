/*
 * Bundles a social activity item, its position and an expanded flag together.
 */
package app.events

import mobi.cylerix.photoweather.features.social.model.SocialActivityItem

class SocialActivityItemEvent(
    val socialActivity: SocialActivityItem,
    val position: Int,
    val expanded: Boolean
)
