/*
 * Pairs a social post with an integer index, both fixed at construction.
 */
package app.events

import mobi.cylerix.photoweather.features.social.model.SocialPost

class CategoryPostClickEvent(
    val post: SocialPost,
    val index: Int
)
