/*
 * Turns the JSON body of a Foursquare venue search into an array of FoursquarePlaceSearchResult,
 * walking response.venues in order and making one result per venue.
 */
package mobi.cylerix.appdal.parsers;

import java.util.ArrayList;
import java.util.List;

import mobi.cylerix.appdal.model.FoursquarePlaceSearchResult;
import mobi.cylerix.commonjava.base.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoursquareJsonParser implements Function<String, FoursquarePlaceSearchResult[]> {

    @Override
    public FoursquarePlaceSearchResult[] apply(String from) {
        List<FoursquarePlaceSearchResult> list = new ArrayList<>();
        try {
            JSONObject jsonObjectRoot = new JSONObject(from);

            if (jsonObjectRoot.has("response")) {
                JSONObject jsonResponse = jsonObjectRoot.getJSONObject("response");
                if (jsonResponse.has("venues")) {
                    JSONArray jsonArrayVenues = jsonResponse.getJSONArray("venues");

                    for (int i = 0; i < jsonArrayVenues.length(); i++) {
                        JSONObject jsonObjectResult = jsonArrayVenues.getJSONObject(i);
                        // A venue is kept even when name, location or categories are absent; those
                        // fields simply stay unset.
                        FoursquarePlaceSearchResult foursquarePlaceSearchResult = new
                                FoursquarePlaceSearchResult(
                        );

                        if (jsonObjectResult.has("name")) {
                            foursquarePlaceSearchResult.setName(jsonObjectResult.getString("name"));
                        }
                        if (jsonObjectResult.has("location")) {
                            JSONObject jsonObjectLocation = jsonObjectResult.getJSONObject("location");
                            if (jsonObjectLocation.has("distance")) {
                                foursquarePlaceSearchResult.setDistance(jsonObjectLocation.getInt("distance"));
                            }
                        }

                        // Only the first category's name is used; an empty categories array leaves
                        // the category unset.
                        if (jsonObjectResult.has("categories")) {
                            JSONArray jsonArrayCategories = jsonObjectResult.getJSONArray("categories");
                            if (jsonArrayCategories.length() > 0) {
                                foursquarePlaceSearchResult.setCategoryName(jsonArrayCategories.getJSONObject(0).getString("name"));
                            }
                        }
                        list.add(foursquarePlaceSearchResult);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list.toArray(new FoursquarePlaceSearchResult[list.size()]);
    }
}
