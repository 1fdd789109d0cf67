/*
 * Wraps one social user reference, never reassigned after the object is built.
 */
package app.events

import mobi.cylerix.photoweather.features.social.model.SocialUser

class UserSelectedEvent(
    val user: SocialUser
)
