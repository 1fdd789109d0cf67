/*
 * Builds a CSS rule from a selector name and its declarations, kept in insertion order. toString
 * renders them as name{...}, e.g. ".box{color:red;}". The no-argument constructor leaves the name
 * null until setName is called.
 */
package mobi.cylerix.commonjava.html;

import java.util.ArrayList;
import java.util.List;

public class CssClass {

    private String name;
    private List<Attribute> attributeList;

    public CssClass() {
        this.attributeList = new ArrayList<>();
    }

    public CssClass(String name) {
        this.name = name;
        this.attributeList = new ArrayList<>();
    }

    public String getName() {
        return this.name;
    }

    /**
     * replaceFirst takes a regular expression, so "." matches any character and the first
     * character is dropped: ".box" gives "box".
     */
    public String getSimpleName() {
        return this.name.replaceFirst(".", "");
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addAttribute(CssAttribute attribute) {
        this.attributeList.add(attribute);
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        out.append(this.name);
        out.append("{");
        for (Attribute attribute : attributeList) {
            out.append(attribute);
        }
        out.append("}");
        return out.toString();
    }
}
