package app.ui;

/**
 * Interface with no members that BaseHiltViewModelFragment casts v() results to.
 */
public interface ComponentEntryPoint {
}
