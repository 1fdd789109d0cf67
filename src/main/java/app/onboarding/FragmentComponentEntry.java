/*
 * Empty interface. HiltIntroSlideFragmentBase casts its component to it in onAttach.
 */
package app.onboarding;

public interface FragmentComponentEntry {}
