/*
 * Bundles a post with two integers, position and count, each set once.
 */
package app.events

import mobi.cylerix.photoweather.features.social.model.SocialPost

class SocialPostPositionedEvent(
    val position: Int,
    val post: SocialPost,
    val count: Int
)
