package mobi.cylerix.photoplace.features.settings

import androidx.preference.Preference

import com.bumptech.glide.Glide

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Empties the image cache: Glide's memory cache on the main thread, its disk cache on a background
 * thread, as Glide requires.
 */
class ClearCacheClickListener(private val fragment: SettingsFragment) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference?): Boolean {
        val glide = Glide.get(fragment.requireContext())
        glide.clearMemory()
        // Glide's disk cache must not be cleared on the main thread. GlobalScope lets the clearing
        // finish even if the settings screen closes.
        GlobalScope.launch(Dispatchers.IO) {
            glide.clearDiskCache()
        }
        // True marks the click as handled.
        return true
    }
}
