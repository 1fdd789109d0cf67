/*
 * Empty interface; BaseHiltFragment.inject casts the generated component to this type.
 */
package app.journal;

public interface ComponentProvider {
}
