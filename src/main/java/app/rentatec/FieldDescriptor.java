/*
 * Value object naming a field with a map of extra properties; two descriptors are equal only when
 * both the name and the properties are equal.
 */
package app.rentatec;

import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {
    public final String name;

    public final Map properties;

    public FieldDescriptor(String name, Map properties) {
        this.name = name;
        this.properties = properties;
    }

    public static FieldDescriptor named(String name) {
        // Uses the shared empty map, so two descriptors built by this method with the same name
        // are equal and hash alike.
        return new FieldDescriptor(name, Collections.EMPTY_MAP);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor other = (FieldDescriptor) obj;
        return this.name.equals(other.name) && this.properties.equals(other.properties);
    }

    public final int hashCode() {
        // Hash is 31 times the name hash plus the properties hash, built from the same two fields
        // that equals compares.
        return this.properties.hashCode() + this.name.hashCode() * 31;
    }

    public final String toString() {
        // Only the property values are printed, not their keys.
        return "FieldDescriptor{name=" + this.name + ", properties=" + this.properties.values() + "}";
    }
}
