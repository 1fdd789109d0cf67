package app.events

import app.data.CachePolicy

/**
 * Carries an analytics event name with its cache policy and position.
 */
class SocialAnalyticsEvent(
    val eventName: String,
    val dataSource: CachePolicy,
    val position: Int
)
