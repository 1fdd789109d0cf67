package mobi.cylerix.appdal.model.googleplacesapi;

import java.util.List;

/**
 * One place of a Google Places search reply: its name and its types, the most specific first.
 */
public class Result {

    private String name;
    private List<String> types;

    public String getName() {
        return name;
    }

    /**
     * Null when the JSON has no types field.
     */
    public List<String> getTypes() {
        return types;
    }
}
