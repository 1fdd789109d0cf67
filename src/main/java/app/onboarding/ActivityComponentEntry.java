/*
 * Empty interface. ContextAvailableListener casts the migration activity's component to it.
 */
package app.onboarding;

public interface ActivityComponentEntry {}
