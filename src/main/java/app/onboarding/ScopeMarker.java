/*
 * Empty final class with no members, state or behavior.
 */
package app.onboarding;

public final class ScopeMarker {}
