/*
 * Supplies a plain default-configured Gson, which Default.getDefault creates lazily on first
 * access unless setDefault already stored one.
 */
package mobi.cylerix.appdal.common.util;

import com.google.gson.Gson;

public class DefaultGson extends Default<Gson> {

    @Override
    Gson createDefault() {
        return new Gson();
    }
}
