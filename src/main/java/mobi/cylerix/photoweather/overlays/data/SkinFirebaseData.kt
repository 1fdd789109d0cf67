/*
 * Serializable record tying a collection and skin id to firebaseOverlayId.
 */
package mobi.cylerix.photoweather.overlays.data

import kotlinx.serialization.Serializable

@Serializable
data class SkinFirebaseData (val collectionId: String, val skinId: String, val firebaseOverlayId: String)
