/*
 * Empty interface. HiltProgressSlideFragmentBase casts its component to it in onAttach.
 */
package app.onboarding;

public interface ProgressSlideComponentEntry {}
