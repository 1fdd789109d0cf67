package mobi.cylerix.photoplace.analytics.apptentive;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Mutable event holder for Apptentive: a required non-null name plus a HashMap of attributes built
 * up by putCustomAttribute.
 */
public class ApptentiveEvent {

    private final Map<String, Object> attributeMap;
    private final String name;

    public ApptentiveEvent(String name) {
        this.attributeMap = new HashMap<>();
        // A null name throws NullPointerException here, so getName never returns null.
        this.name = Objects.requireNonNull(name, "name must not be null");
    }

    public void putCustomAttribute(String key, Object value) {
        // Null keys are skipped; null values are stored, and a repeated key replaces the earlier
        // value.
        if (key != null) {
            attributeMap.put(key, value);
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Hands back the live map, so callers see later additions.
     */
    public Map<String, Object> getAttributeMap() {
        return attributeMap;
    }

    @Override
    public String toString() {
        return "ApptentiveEvent{" +
                "name='" + name + '\'' +
                ", attributeMap=" + attributeMap +
                '}';
    }
}
