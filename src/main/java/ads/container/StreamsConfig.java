/*
 * Reads an integer version and a "streams" array from a JSON object wrapper. The constructor fills
 * the list once, adding one StreamEntry per array element, in array order.
 */
package ads.container;

import java.util.ArrayList;

import org.json.JSONException;

public final class StreamsConfig {
    public final int version;
    public final ArrayList streams = new ArrayList();

    public StreamsConfig(JsonObjectWrapper json) throws JSONException {
        version = json.getInt("version");
        JsonArrayWrapper streamArray = json.getArray("streams");

        for (JsonObjectWrapper streamObject : streamArray.getObjects()) {
            streams.add(new StreamEntry(streamObject));
        }

    }
}
