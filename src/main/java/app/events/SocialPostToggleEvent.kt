/*
 * Pairs a social post with a like flag, both fixed at construction.
 */
package app.events

import mobi.cylerix.photoweather.features.social.model.SocialPost

class SocialPostToggleEvent(
    val post: SocialPost,
    val like: Boolean
)
