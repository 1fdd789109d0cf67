package app.ui;

/**
 * Injector interface for {@link ShotFragment}; the generated component is cast
 * to it on first attach.
 */
public interface ShotFragmentComponent {
}
