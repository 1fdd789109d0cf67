/*
 * Keeps a static map of language keys loaded from the language_converter XML resource. Lookups
 * translate a key through that map and fall back to a default that the caller supplies.
 */
package mobi.cylerix.photoplace.helpers;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import mobi.cylerix.photoplace.R;

public class WundergroundLanguage {

    private static Map<String, String> supportedLanguages = new LinkedHashMap<>();

    /**
     * <h4>Initialize WundergroundLanguage</h4>
     */
    public static void init(Context context) {
        // Replaces the whole map. Until init runs, the map is empty and every lookup returns the
        // default.
        supportedLanguages = new XmlMapParser().parse(context, R.xml.language_converter);
    }

    /**
     * <h4>Get language if exists else return default</h4>
     */
    public static String getLanguageOrDefault(String language, String defaultLanguage) {
        String lang = supportedLanguages.get(language);
        return lang != null ? lang : defaultLanguage;
    }
}
