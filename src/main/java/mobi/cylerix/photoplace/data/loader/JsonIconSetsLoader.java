/*
 * Reads a JSON asset whose top-level keys are set names and turns it into nested maps. Each set
 * name maps to an object of icon id to file name. Each file name is rewritten into an
 * asset-relative path made of the weather icons directory, the set's own key as folder, and the
 * file name. Callers can then open icons through the asset manager with that path.
 */
package mobi.cylerix.photoplace.data.loader;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mobi.cylerix.commonjava.tools.IOTools;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonIconSetsLoader implements IconSetsLoader {
    private final static String WEATHER_ICONS_DIRECTORY = "weather_icons/";

    private final Context context;
    private final String fileName;

    public JsonIconSetsLoader(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    @Override
    public Map<String, Map<String, String>> load() throws IOException, JSONException {
        // The whole asset is read into memory, and the String is built with the platform default
        // charset.
        byte[] data = IOTools.read(context.getAssets().open(fileName));
        String rawJSON = new String(data);

        JSONObject outerBlock = new JSONObject(rawJSON);
        Map<String, Map<String, String>> result = new HashMap<>();
        Iterator<String> outerIterator = outerBlock.keys();
        while (outerIterator.hasNext()) {
            String outerKey = outerIterator.next();
            // getJSONObject throws JSONException if a set's value is not an object, and that
            // aborts the whole load rather than skipping the set.
            JSONObject innerBlock = outerBlock.getJSONObject(outerKey);
            Map<String, String> innerMap = new HashMap<>();
            Iterator<String> innerIterator = innerBlock.keys();
            while (innerIterator.hasNext()) {
                String innerKey = innerIterator.next();
                innerMap.put(innerKey, getAssetFilePath(outerKey, innerBlock.getString(innerKey)));
            }
            result.put(outerKey, innerMap);
        }
        return result;
    }

    private String getAssetFilePath(String folder, String fileName) {
        return WEATHER_ICONS_DIRECTORY +
                folder +
                File.separator +
                fileName;
    }
}
