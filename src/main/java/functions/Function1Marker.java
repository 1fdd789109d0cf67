package functions;

import app.util.Function;

/**
 * Adds no methods beyond those inherited from Function.
 */
public interface Function1Marker extends Function {
}
