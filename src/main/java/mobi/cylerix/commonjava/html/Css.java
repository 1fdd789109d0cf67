package mobi.cylerix.commonjava.html;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * CSS rules kept by selector name, written in the order they were first put.
 */
public class Css {
    private final Map<String, CssClass> cssClasses = new LinkedHashMap<>();

    public void putCssClass(CssClass cssClass) {
        // A rule with a name already put replaces the old one but keeps its first position.
        cssClasses.put(cssClass.getName(), cssClass);
    }

    /**
     * @return the rule put under the selector name, e.g. ".parent", or null.
     */
    public CssClass getCssClass(String name) {
        return cssClasses.get(name);
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        // Rules are joined with no separator, so each rule's text must end itself.
        for (CssClass cssClass : cssClasses.values()) {
            out.append(cssClass);
        }
        return out.toString();
    }
}
