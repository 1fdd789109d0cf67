/*
 * One-method callback interface; callers invoke onEnabled with no arguments or result.
 */
package mobi.cylerix.photoplace.presentation.ui.listeners;

public interface IPermissionVideo {

    void onEnabled();


}
