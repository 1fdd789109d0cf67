/*
 * Single no-argument callback, onEnabled, which implementers supply and callers invoke.
 */
package mobi.cylerix.photoplace.presentation.ui.listeners;

public interface IPermissionShare {

    void onEnabled();
}
