/*
 * Empty marker interface that declares no methods or constants.
 */
package ads.tasks;

public interface Marker {
}
