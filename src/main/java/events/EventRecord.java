/*
 * Mutable holder pairing an event name with a raw HashMap of parameters.
 */
package events;

import java.util.HashMap;

public final class EventRecord {
    public String name;
    public HashMap params;
}
