/*
 * Holds one entry that Gson fills from the JSON keys id, class_name, arguments, resource_name and
 * background_name, and exposes each entry through a read-only getter.
 */
package mobi.cylerix.photoplace.overlays.data;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class VariantAspectRatio {

    /**
     * The JSON key is id, but its value is read back through getName.
     */
    @SerializedName("id")
    String name;

    @SerializedName("class_name")
    String className;

    @SerializedName("arguments")
    HashMap<String,Object> arguments;

    @SerializedName("resource_name")
    String resourceName;

    @SerializedName("background_name")
    String backgroundName;

    public String getName() {
        return this.name;
    }

    public String getClassName() {
        return this.className;
    }

    public HashMap<String,Object> getArguments() {
        return this.arguments;
    }

    public String getResourceName() {
        return this.resourceName;
    }

    public String getBackgroundName() {
        return this.backgroundName;
    }

}
