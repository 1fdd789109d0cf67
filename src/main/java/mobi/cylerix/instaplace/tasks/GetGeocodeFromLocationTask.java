/*
 * Turns a location into address and elevation data for the shared localization model. It first
 * asks the Google geocode service through NetworkService. When that returns nothing or leaves the
 * model with errors, it falls back to the platform Geocoder. It then fetches the elevation and
 * last broadcasts an OfflineModeEvent built from the connection state and the offline-mode
 * setting. The result is true whenever a location was given, even if every lookup failed.
 */
package mobi.cylerix.instaplace.tasks;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.util.List;

import mobi.cylerix.instaplace.data.google.GoogleURLRequest;
import mobi.cylerix.instaplace.events.OfflineModeEvent;
import mobi.cylerix.instaplace.managers.BroadcastManager;
import mobi.cylerix.instaplace.model.ModelFacade;
import mobi.cylerix.instaplace.service.NetworkService;
import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.utils.NetworkUtils;

import org.json.JSONObject;

public class GetGeocodeFromLocationTask extends AbstractTask<Void, Void, Boolean>{

	private Context mContext;
	private Location mLocation;
	private boolean mUseHistory;
	
	public GetGeocodeFromLocationTask(Context context, final Location location, boolean useHistory){
		mContext = context;
		mLocation = location;
		mUseHistory = useHistory;
	}
	
	@Override
	public void release() {
		super.release();
		
		mContext = null;
		mLocation = null;		
	}
	
	@Override
	protected Boolean executeCommand() {
		Boolean result = false;
		
		if(mLocation == null){
			return result;
		}
		
		double latitude = mLocation.getLatitude();
		double longitude = mLocation.getLongitude();

		// forceNetwork is the inverse of mUseHistory and goes to both the geocode request and the
		// elevation request.
		boolean forceNetwork = mUseHistory ? false : true;
		
		JSONObject jsonGoogle = NetworkService.getJSONFromURL(GoogleURLRequest.getGoogleMapsGeocode(latitude, longitude, Settings.getLanguage()), latitude, longitude, "maps.google.com/maps/api/geocode/", forceNetwork, true, true, 100, -1);
		if(jsonGoogle != null){
			ModelFacade.initializeLocationWithGoogle(jsonGoogle);
		}
			
		// The fallback runs when no JSON arrived or the JSON left the model in an error state. It
		// asks for one address and only logs failures, so the model keeps whatever the first
		// attempt set.
		if(jsonGoogle == null || ModelFacade.getLocalizationModel().hasErrors()){
			// get address by Geocoder
			Geocoder geocoder = new Geocoder(mContext);
			try{
				List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
				Address address = addresses.size() == 0 ? null : addresses.get(0);
				if(address != null){
					ModelFacade.initializeLocationWithGeocoder(address);
				}				
			}catch(Exception ex){
				ex.printStackTrace();
			}			
		}
		
		JSONObject jsonGoogleElevation = NetworkService.getJSONFromURL(GoogleURLRequest.getGoogleMapsElevation(latitude, longitude, Settings.getLanguage()), latitude, longitude, "maps.google.com/maps/api/elevation/", forceNetwork, true, true, -1, -1);
		// The elevation response is applied only when NetworkService accepts it as valid for the
		// elevation endpoint, so a null or failed reply leaves the earlier elevation in place.
		if(NetworkService.isValidResponse("maps.google.com/maps/api/elevation/", jsonGoogleElevation)){
			ModelFacade.getLocalizationModel().initializeWithGoogleMapsElevation(jsonGoogleElevation);
		}
						
		if(NetworkUtils.isOnline()){
			BroadcastManager.sendBroadcast(new OfflineModeEvent(false));
		}else{
			// Offline mode is reported as on only when the device is offline and the setting is
			// enabled; every other case sends false.
			if(Settings.isOfflineModeEnabled()){
				BroadcastManager.sendBroadcast(new OfflineModeEvent(true));
			}else{
				BroadcastManager.sendBroadcast(new OfflineModeEvent(false));
			}
		}
			
		// The references are cleared here as well as in release, so a finished task does not keep
		// the context or location.
		mContext = null;
		mLocation = null;
		
		result = true;
		return result;
	}
}
