/*
 * Marker interface extending kotlin.Function; it declares no members of its own.
 */
package functions;

import kotlin.Function;

public interface Function1Marker extends Function {
}
