/*
 * Holds one social user; equality is identity, since it is no data class.
 */
package app.events

import mobi.cylerix.photoweather.features.social.model.SocialUser

class UserUpdatedEvent(
    val user: SocialUser
)
