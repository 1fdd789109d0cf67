/*
 * Wraps a single social user, assigned once at construction and never replaced.
 */
package app.events

import mobi.cylerix.photoweather.features.social.model.SocialUser

class BadgeEvent(
    val user: SocialUser
)
