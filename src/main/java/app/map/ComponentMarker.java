/*
 * Empty marker interface with no methods; code casts values through it.
 */
package app.map;

public interface ComponentMarker {
}
