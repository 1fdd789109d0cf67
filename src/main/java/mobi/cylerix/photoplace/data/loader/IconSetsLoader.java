package mobi.cylerix.photoplace.data.loader;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;

/**
 * Load icon sets for application.
 *
 * Map 1 - set name with map 2.
 * Map 2 - icon id with it path.
 */
public interface IconSetsLoader {
    /**
     * Outer key is the set name; the inner map goes from icon id to its asset path.
     */
    Map<String, Map<String, String>> load() throws JSONException, IOException;
}
