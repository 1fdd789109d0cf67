/*
 * Builds request URL strings by plain concatenation: store listing links for the three package
 * names below and for a developer page, plus Google Maps web service requests for elevation,
 * reverse geocoding and place details. Nothing is URL-encoded, so callers must pass values already
 * fit for a query string.
 */
package mobi.cylerix.instaplace.data.google;

public final class GoogleURLRequest {
	
	public final static String INSTAFOOD = "air.byss.mobi.instafood";
	public final static String INSTAPLACE = "air.byss.mobi.instaplace";
	public final static String INSTAPLACE_FREE = "air.byss.mobi.instaplacefree";

	public static String getGooglePlayApplicationRequest(final String packageName){
		return "https://play.google.com/store/apps/details?id=" + packageName;
	}

	public static String getGooglePlayApplicationInstaPlace(){
		return GoogleURLRequest.getGooglePlayApplicationRequest( INSTAPLACE );
	}

	public static String getGooglePlayApplicationInstaPlaceFree(){
		return GoogleURLRequest.getGooglePlayApplicationRequest( INSTAPLACE_FREE );
	}

	public static String getGooglePlayApplicationInstaFood(){
		return GoogleURLRequest.getGooglePlayApplicationRequest( INSTAFOOD );
	}
	
	public static String getGooglePlayByssMobileApplications(){
		return "https://play.google.com/store/apps/developer?id=" + "byss+mobile";
	}
	
	public static String getGoogleMapsElevation(double latX, double longY, String language){
		return "https://maps.googleapis.com/maps/api/elevation/json?locations=" + latX + "," + longY + "&sensor=false&language=" + language;
	}

	/**
	 * Coordinates use Java's default double-to-string form, so (48.5, 2.25, "en") yields
	 * "...geocode/json?latlng=48.5,2.25&sensor=false&language=en".
	 */
	public static String getGoogleMapsGeocode(double x, double y, String language){
		return "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + x + "," + y + "&sensor=false&language=" + language;
	}
	
	/**
	 * The placeId argument is sent as the reference parameter, and the key is appended last.
	 */
	public static String getGoogleMapsPlaceDetails(final String placeId, final String language){
		String KEY = "YOUR_API_KEY";
		String request = "https://maps.googleapis.com/maps/api/place/details/json?" +
				"reference=" + placeId + "&sensor=true" +
				"&language=" + language +
				"&key=" + KEY;
		return request;
	}
	
}
