/*
 * Data class with post, like flag and position; equality compares all three.
 */
package app.events

import mobi.cylerix.photoweather.features.social.model.SocialPost

data class SocialOnPostLikeClickEvent(
    val post: SocialPost,
    val like: Boolean,
    val postPosition: Int
)
