/*
 * Declares the callback fired when an autofocus run succeeds, as Base does.
 */
package mobi.cylerix.cameraGL.interfaces;

public interface IBase1APIListener {

    void onAutoFocusFinished();

}
