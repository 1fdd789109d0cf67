package app.ui;

/**
 * Injector interface for {@link ShotListFragment}; the generated component is
 * cast to it on first attach.
 */
public interface ShotListHost {
}
