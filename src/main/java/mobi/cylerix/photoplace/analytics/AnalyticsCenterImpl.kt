/*
 * Keeps analytics back-ends in a map keyed by name: add stores one and getAnalytics reads it back
 * for the three known names.
 */
package mobi.cylerix.photoplace.analytics

class AnalyticsCenterImpl : mobi.cylerix.photoplace.analytics.AnalyticsCenter
{
	private val map = mutableMapOf<String, mobi.cylerix.photoplace.analytics.AnalyticsCenter.Analytics>()

	override fun getAnalytics(name: String): mobi.cylerix.photoplace.analytics.AnalyticsCenter.Analytics?
	{
		// Only the three names in AnalyticsConstants are accepted, and any other name throws
		// IllegalAccessException even if add stored it; a known name not yet added returns null.
		return when (name)
		{
			mobi.cylerix.photoplace.analytics.AnalyticsConstants.APPSFLYER -> map[mobi.cylerix.photoplace.analytics.AnalyticsConstants.APPSFLYER]
			mobi.cylerix.photoplace.analytics.AnalyticsConstants.FABRIC ->    map[mobi.cylerix.photoplace.analytics.AnalyticsConstants.FABRIC]
			mobi.cylerix.photoplace.analytics.AnalyticsConstants.FIREBASE ->  map[mobi.cylerix.photoplace.analytics.AnalyticsConstants.FIREBASE]
			else ->                                                  throw IllegalAccessException("unknown analytics name $name")
		}
	}

	override fun add(name: String, analytics: mobi.cylerix.photoplace.analytics.AnalyticsCenter.Analytics)
	{
		// Adding again under the same name replaces the earlier entry.
		map[name] = analytics
	}

}
