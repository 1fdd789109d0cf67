/*
 * Implemented by whatever object hands out an AnalyticsCenter to its callers.
 */
package mobi.cylerix.photoplace.analytics;

public interface AnalyticsCenterProvider {

    AnalyticsCenter getAnalyticsCenter();
}
