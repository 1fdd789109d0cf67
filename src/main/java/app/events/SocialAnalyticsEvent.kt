/*
 * Bundles an event name, a Firestore Source and an integer position, unchanged.
 */
package app.events

import com.google.firebase.firestore.Source

class SocialAnalyticsEvent(
    val eventName: String,
    val dataSource: Source,
    val position: Int
)
