package app.ui;

/**
 * Injector interface for {@link AlphaFragment}; the generated component is cast
 * to it on first attach.
 */
public interface ShotEditorHost {
}
