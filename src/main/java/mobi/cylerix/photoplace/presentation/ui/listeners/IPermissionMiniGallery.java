/*
 * One-method callback: implementers react when onEnabled is called on them.
 */
package mobi.cylerix.photoplace.presentation.ui.listeners;

public interface IPermissionMiniGallery {

    void onEnabled();
}
