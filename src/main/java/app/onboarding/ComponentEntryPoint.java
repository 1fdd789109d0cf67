/*
 * Empty interface. HiltFragmentBase casts its component to it in onAttach.
 */
package app.onboarding;

public interface ComponentEntryPoint {}
