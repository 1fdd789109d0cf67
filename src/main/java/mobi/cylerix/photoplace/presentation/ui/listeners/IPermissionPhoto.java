/*
 * Callback interface whose only member, onEnabled, takes nothing and returns nothing.
 */
package mobi.cylerix.photoplace.presentation.ui.listeners;

public interface IPermissionPhoto {

    void onEnabled();
}
