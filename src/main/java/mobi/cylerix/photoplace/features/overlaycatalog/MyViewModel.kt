/*
 * Holds display settings for the overlay catalog as LiveData. The next methods step spacing,
 * checkbox visibility and corner radius through fixed value sequences. The current collection id
 * is both published and saved to default shared preferences.
 */
package mobi.cylerix.photoplace.features.overlaycatalog

import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.preference.PreferenceManager
import mobi.cylerix.commonjava.collect.Iterators

class MyViewModel : ViewModel() {
    /**
     * Each of these LiveData holds null until a setter or next method first runs.
     */
    val currentCollectionId = MutableLiveData<String>()
    val dynamicColor = MutableLiveData<Boolean>()
    val itemSpacing = MutableLiveData<Int>()
    val spacings = Iterators.cycle(1, 2, 4)
    val visibilityModes = Iterators.cycle(View.VISIBLE, View.INVISIBLE)
    val favoriteCheckBoxVisibility = MutableLiveData<Int>()
    val itemCornersArray = Iterators.cycle(0,
            2,
            4,
            8
    )
    val itemCornerRadius = MutableLiveData<Int>()

    fun nextPadding() {
        itemSpacing.value = spacings.next()
    }

    fun nextVisibility() {
        favoriteCheckBoxVisibility.value = visibilityModes.next()
    }

    fun nextCornersRadius() {
        itemCornerRadius.value = itemCornersArray.next()
    }

    /**
     * Setting value requires the main thread, and the preference write through apply is
     * asynchronous.
     */
    fun setCurrentCollectionId(context: Context, collectionId: String) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putString("overlay_catalog_current_item_id", collectionId).apply()

        currentCollectionId.value = collectionId
    }

    fun restoreCurrentCollectionId(context: Context, default: String) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // With no saved id, default is published instead.
        currentCollectionId.value = preferences.getString("overlay_catalog_current_item_id", default)
    }
}
