/*
 * Single callback with no arguments or result, run through onEnabled.
 */
package mobi.cylerix.photoplace.presentation.ui.listeners;

public interface IPermissionGallery {

    void onEnabled();
}
