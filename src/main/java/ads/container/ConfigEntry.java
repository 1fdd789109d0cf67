/*
 * Immutable pair holding a name and its AdConfig value, both fixed at construction.
 */
package ads.container;

import app.network.AdConfig;

public final class ConfigEntry {
    public final String name;
    public final AdConfig value;

    public ConfigEntry(String name, AdConfig value) {
        this.name = name;
        this.value = value;
    }
}
