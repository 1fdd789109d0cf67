/*
 * Fetches Google Maps place details for a place reference in the configured language and hands the
 * JSON to ModelFacade, returning that call's success flag.
 */
package mobi.cylerix.instaplace.tasks;

import android.content.Context;

import mobi.cylerix.instaplace.data.google.GoogleURLRequest;
import mobi.cylerix.instaplace.model.ModelFacade;
import mobi.cylerix.instaplace.service.NetworkService;
import mobi.cylerix.instaplace.settings.Settings;

import org.json.JSONObject;

public class GetDetailsForGooglePlaceTask extends AbstractTask<Void, Void, Boolean>{

	private Context mContext;
	private String mReference;
	
	public GetDetailsForGooglePlaceTask(Context context, String reference){
		mContext = context;
		mReference = reference;
	}
	
	@Override
	protected Boolean executeCommand() {
		// False comes back for a null reference or when no JSON arrives, so listeners can tell a
		// failed lookup from a successful one.
		Boolean result = false;
		
		if(mReference == null){
			return result;
		}
		
		JSONObject jsonGoogle = NetworkService.getJSONFromURL(GoogleURLRequest.getGoogleMapsPlaceDetails(mReference, Settings.getLanguage()), true, "maps.googleapis.com/maps/api/place/details", true, -1);
		if(jsonGoogle == null){
			return result;
		}
		
		result = ModelFacade.initializeLocationWithGooglePlaceDetails(jsonGoogle);
		return result;
	}
}
