package mobi.cylerix.photoplace.analytics.adapters

import android.util.Log

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

class RemoteConfigFirebaseAdapter : mobi.cylerix.photoplace.config.RemoteConfig
{
	// Shares the process-wide Firebase instance, so settings and defaults applied here affect
	// every user of it.
	private var firebaseRemoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
	override val observerList = mutableListOf<mobi.cylerix.photoplace.config.RemoteConfig.Observer>()

	init
	{
		val configSettings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder()
				.build()
		firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
	}

	override fun setDefaults(map: Map<String, Any>)
	{
		firebaseRemoteConfig.setDefaultsAsync(map)
	}

	override fun fetch()
	{
		// A cache expiration of 0 asks for fresh values on every fetch instead of reusing cached
		// ones.
		firebaseRemoteConfig.fetch(CACHE_EXPIRATION)
				.addOnCompleteListener { task ->
					Log.d("RemoteConfig", "fetch: complete")
					// Fetched values only take effect after activate; on failure the previously
					// active values and defaults remain.
					// Observers are notified on failure too, so they cannot assume new values
					// arrived. On success they are called once activate has finished.
					if (task.isSuccessful)
						firebaseRemoteConfig.activate()
								.addOnCompleteListener { notifyObservers() }
					else
						notifyObservers()
				}
	}

	private fun notifyObservers()
	{
		for (observer in observerList)
			observer.onRemoteConfigFetched()
	}

	override fun getBoolean(key: String) = firebaseRemoteConfig.getBoolean(key)
	override fun getDouble(key: String) = firebaseRemoteConfig.getDouble(key)
	override fun getLong(key: String) = firebaseRemoteConfig.getLong(key)

	override fun getString(key: String): String
    {
        val value: String = firebaseRemoteConfig.getString(key)
        Log.d("RemoteConfig", "getString($key)=$value")
        return value
    }

	companion object
	{
		const val CACHE_EXPIRATION = 0L
	}
}
