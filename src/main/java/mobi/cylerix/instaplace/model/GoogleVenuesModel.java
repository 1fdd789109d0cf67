/*
 * Parses a JSON reply with a status and a predictions array into parallel description and
 * reference arrays, and sets flags for results and errors. Callers run initializeWithJSON first
 * and check hasResults before reading the arrays, which stay null until a non-empty reply arrives.
 */
package mobi.cylerix.instaplace.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleVenuesModel {
	private long mCreatedAt;
	private boolean mHasResults;
	private boolean mHasErrors;
	private String[] mDescription, mReference;
	
	public GoogleVenuesModel(){
		mCreatedAt = -1;
		mHasResults = false;
		mHasErrors = false;
	}
	
	public boolean initializeWithJSON(JSONObject json){
		// Reset first so that every early or failing return leaves -1; only a full parse stamps
		// the current time.
		mCreatedAt = -1;
		try{
			// A missing status is not an error, and parsing goes on to predictions. ZERO_RESULTS
			// means empty but not failed, and any status other than OK sets the error flag.
			if(json.has("status")){
				String status = json.getString("status");
				if(status.equals("ZERO_RESULTS")){
					mHasResults = false;
					mHasErrors = false;
					return false;
				}else if(!status.equals("OK")){
					mHasResults = false;
					mHasErrors = true;
					return false;
				}
			}
			JSONArray predictions = json.getJSONArray("predictions");
			int len = predictions.length();
			if(len == 0){
				mHasResults = false;
				mHasErrors = false;
				return false;
			}else{				
				mCreatedAt = System.currentTimeMillis();
				mDescription = new String[len];
				mReference = new String[len];
				for(int i=0; i<len; i++){
					JSONObject object = predictions.getJSONObject(i);
					mDescription[i] = object.getString("description");
					mReference[i] = object.getString("reference");
				}
				mHasResults = true;
				mHasErrors = false;
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
			mHasErrors = true;
			mCreatedAt = -1;
			return false;
		}
	}

	public long getCreatedAt() {
		return mCreatedAt;
	}

	public String[] getDescription() {
		return mDescription;
	}

	/**
	 * The index must be below the length of the last successful parse, because early returns leave
	 * the old arrays in place.
	 */
	public String getReference(int index) {
		return mReference[index];
	}

	public boolean hasResults() {
		return mHasResults;
	}

	public boolean hasErrors() {
		return mHasErrors;
	}
}
