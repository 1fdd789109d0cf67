/*
 * Abstract action: subclasses implement execute on Arguments, and each instance owns its own
 * insertion-ordered registry map.
 */
package actions;

import java.util.LinkedHashMap;

public abstract class Action {
    public final LinkedHashMap registry = new LinkedHashMap();

    public abstract Object execute(Arguments args);
}
