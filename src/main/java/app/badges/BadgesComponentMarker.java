/*
 * Empty marker interface with no methods to implement.
 */
package app.badges;

public interface BadgesComponentMarker {
}
