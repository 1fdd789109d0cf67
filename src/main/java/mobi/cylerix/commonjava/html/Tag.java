package mobi.cylerix.commonjava.html;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Html element: its attributes (one per key, the last put wins) and its content, nested tags and
 * custom expressions (raw text) in the order they were added.
 */
public class Tag {
    private final String name;
    private final boolean hasEndTag;
    private final Map<String, Attribute> attributes = new LinkedHashMap<>();
    private final List<Object> content = new ArrayList<>();

    /**
     * @param hasEndTag true for an element written with content and an end tag, false for a
     *                  self-closing one
     */
    public Tag(String name, boolean hasEndTag) {
        this.name = name;
        this.hasEndTag = hasEndTag;
    }

    public void putAttribute(Attribute attribute) {
        // Replacing a key keeps that key's first position in the output.
        attributes.put(attribute.getKey(), attribute);
    }

    public void addTag(Tag tag) {
        content.add(tag);
    }

    public void addCustomExpression(String customExpression) {
        content.add(customExpression);
    }

    protected String getContent() {
        StringBuilder out = new StringBuilder();
        for (Object item : content) {
            // Items are written by toString as they are. Custom expressions go out raw, without
            // escaping.
            out.append(item);
        }
        return out.toString();
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("<").append(name);
        for (Attribute attribute : attributes.values()) {
            // Nothing is put between attributes, so each attribute's text has to carry its own
            // leading space.
            out.append(attribute);
        }
        if (!hasEndTag) {
            // Content added to a self-closing tag is never written.
            return out.append("/>").toString();
        }
        return out.append(">").append(getContent()).append("</").append(name).append(">").toString();
    }
}
