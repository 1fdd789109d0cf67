package mobi.cylerix.photoplace.helpers;

import android.content.Context;
import android.content.res.XmlResourceParser;

import androidx.annotation.XmlRes;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads an XML resource of the form {@code <map><entry key="k">value</entry>...</map>} into a map
 * that keeps the file's order.
 */
public class XmlMapParser {

    /**
     * A malformed resource gives the entries read before the fault.
     */
    public Map<String, String> parse(Context context, @XmlRes int xmlResId) {
        Map<String, String> map = new LinkedHashMap<>();
        XmlResourceParser parser = context.getResources().getXml(xmlResId);
        try {
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "entry".equals(parser.getName())) {
                    // An entry without a key attribute leaves key null, so its text is dropped.
                    key = parser.getAttributeValue(null, "key");
                } else if (event == XmlPullParser.TEXT && key != null) {
                    // A repeated key replaces the value but keeps the position of its first entry.
                    map.put(key, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    // Any end tag clears the key, so text outside an entry is never stored.
                    key = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        } finally {
            // Closed on every path, including after a parse fault.
            parser.close();
        }
        return map;
    }
}
