/*
 * Runs one CameraCaptureSession for preview and for the focus and exposure steps that come before
 * a still picture. A repeating request, built from the stored builder, drives preview. setAF and
 * setAE send one-shot captures carrying trigger keys and move a small state machine in
 * mCameraState. Each partial or total result then goes through process, which advances that state
 * until the listener's onCapturePicture fires. stop closes the session and drops the request and
 * builder, so triggers need a new builder from setCaptureRequestBuilder before use.
 */
package mobi.cylerix.cameraGL.main.api2;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;

import mobi.cylerix.cameraGL.interfaces.ICaptureSession;
import mobi.cylerix.cameraGL.tools.Console;

public class CaptureSession {

    /**
     * In STATE_PREVIEW and STATE_PICTURE_TAKEN results are ignored; only the three waiting states
     * react to results.
     */
    private static final int STATE_PREVIEW = 0;
    private static final int STATE_WAITING_PREPARE_AF = 1;
    private static final int STATE_WAITING_PREPARE_AE = 2;
    private static final int STATE_WAITING_NON_PREPARE_AE = 3;
    private static final int STATE_PICTURE_TAKEN = 4;

    private CameraCaptureSession mCameraCaptureSession;
    private CaptureRequest.Builder mCaptureRequestBuilder;
    private CaptureRequest mCaptureRequest;
    private Handler mHandler;
    private int mCameraState;
    private ICaptureSession mListener;

    /**
     * Passed with mHandler to every trigger capture and to the repeating request. Only progressed
     * and completed results drive the state; the other overrides just call super.
     */
    private final CameraCaptureSession.CaptureCallback mCaptureCallback =
            new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureStarted(final CameraCaptureSession pSession,
                                             final CaptureRequest pRequest,
                                             final long pTimestamp,
                                             final long pFrameNumber) {
                    super.onCaptureStarted(pSession, pRequest, pTimestamp, pFrameNumber);
                }

                @Override
                public void onCaptureProgressed(final CameraCaptureSession pSession,
                                                final CaptureRequest pRequest,
                                                final CaptureResult pPartialResult) {
                    super.onCaptureProgressed(pSession, pRequest, pPartialResult);
                    // Partial results advance the state as well, so a transition can happen before
                    // the frame's total result arrives.
                    process(pPartialResult);
                }

                @Override
                public void onCaptureCompleted(CameraCaptureSession pSession,
                                               CaptureRequest pRequest,
                                               TotalCaptureResult pResult) {
                    super.onCaptureCompleted(pSession, pRequest, pResult);
                    process(pResult);
                }

                @Override
                public void onCaptureFailed(CameraCaptureSession pSession,
                                            CaptureRequest pRequest,
                                            CaptureFailure pFailure) {
                    super.onCaptureFailed(pSession, pRequest, pFailure);
                }

                @Override
                public void onCaptureSequenceCompleted(CameraCaptureSession pSession,
                                                       int pSequenceId, long pFrameNumber) {
                    super.onCaptureSequenceCompleted(pSession, pSequenceId, pFrameNumber);
                }

                @Override
                public void onCaptureSequenceAborted(CameraCaptureSession pSession,
                                                     int pSequenceId) {
                    super.onCaptureSequenceAborted(pSession, pSequenceId);
                }

                // Example: setAF sets PREPARE_AF; a result with AF FOCUSED_LOCKED and AE SEARCHING
                // calls setAE, giving PREPARE_AE; a result with AE PRECAPTURE moves to
                // NON_PREPARE_AE; a later one with AE CONVERGED calls setOnCapturePicture.
                private void process(final CaptureResult pResult) {
                    switch (mCameraState) {
                        case STATE_PREVIEW: {
                            break;
                        }
                        case STATE_WAITING_PREPARE_AF: {
                            final Integer afState = pResult.get(CaptureResult.CONTROL_AF_STATE);
                            // A device that reports no AF state goes straight to the picture. Any
                            // AF state other than the two locked ones, such as scanning, keeps
                            // waiting for the next result.
                            if (afState == null) {
                                setOnCapturePicture();
                            }
                            else if (CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == afState ||
                                    CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState) {

                                final Integer aeState = pResult.get(CaptureResult.CONTROL_AE_STATE);
                                // A null or converged AE state needs no metering run; any other
                                // state starts the precapture sequence.
                                if (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                                    setOnCapturePicture();
                                }
                                else {
                                    setAE();
                                }
                            }
                            break;
                        }
                        case STATE_WAITING_PREPARE_AE: {
                            final Integer aeState = pResult.get(CaptureResult.CONTROL_AE_STATE);
                            // Waits until AE has entered precapture (or needs flash) before
                            // watching for it to leave precapture; a null state moves on at once,
                            // and any other state keeps waiting.
                            if (aeState == null ||
                                    aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE ||
                                    aeState == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED) {
                                mCameraState = STATE_WAITING_NON_PREPARE_AE;
                            }
                            break;
                        }
                        case STATE_WAITING_NON_PREPARE_AE: {
                            final Integer aeState = pResult.get(CaptureResult.CONTROL_AE_STATE);
                            // Any state other than PRECAPTURE, null included, counts as precapture
                            // finished.
                            if (aeState == null || aeState != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                                setOnCapturePicture();
                            }
                            break;
                        }
                        case STATE_PICTURE_TAKEN: {
                            break;
                        }
                    }
                }
            };

    public CaptureSession(final CameraCaptureSession pCameraCaptureSession,
                          final CaptureRequest.Builder pCaptureRequestBuilder,
                          final Handler pHandler) {
        mCameraCaptureSession = pCameraCaptureSession;
        // The repeating request is a snapshot built here. Later changes to the builder, such as
        // trigger keys, do not reach it until setCaptureRequestBuilder rebuilds it.
        mCaptureRequest = pCaptureRequestBuilder.build();
        mCaptureRequestBuilder = pCaptureRequestBuilder;
        mHandler = pHandler;
        mCameraState = STATE_PREVIEW;
    }

    public void setCaptureRequestBuilder(final CaptureRequest.Builder pCaptureRequestBuilder) {
        // Only replaces the stored request and builder; call setRepeating to make the camera use
        // the new request.
        mCaptureRequest = pCaptureRequestBuilder.build();
        mCaptureRequestBuilder = pCaptureRequestBuilder;
    }

    public void setListener(final ICaptureSession pListener) {
        mListener = pListener;
    }

    public void setAE() {
        // The key stays set on the builder, so it is part of every later one-shot capture built
        // from it until something overwrites it.
        mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
        // The state is set before the capture is sent, so results of this capture are judged in
        // the new state.
        mCameraState = STATE_WAITING_PREPARE_AE;
        setCapture();
    }

    public void setAF() {
        // As with the AE trigger, START remains on the builder until unsetAF overwrites it with
        // CANCEL.
        mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                CameraMetadata.CONTROL_AF_TRIGGER_START);
        mCameraState = STATE_WAITING_PREPARE_AF;
        setCapture();
    }

    public void unsetAF() {
        mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
        // The cancel goes out as a one-shot capture first; preview then resumes with the stored
        // repeating request, which does not carry the trigger keys set on the builder.
        setCapture();
        mCameraState = STATE_PREVIEW;
        setRepeating();
    }

    public void setNoAEAF() {
        // Skips the focus and exposure steps entirely and goes straight to the picture.
        setOnCapturePicture();
    }

    private void setOnCapturePicture() {
        // The state changes before the listener runs, so results arriving afterwards are ignored;
        // the listener is optional.
        mCameraState = STATE_PICTURE_TAKEN;
        if (mListener != null) mListener.onCapturePicture();
    }

    public void setCapture() {
        setCapture(mCaptureRequestBuilder, mCaptureCallback, mHandler);
    }

    public void setCapture(final CaptureRequest.Builder pCaptureRequestBuilder,
                           final CameraCaptureSession.CaptureCallback pCaptureCallback) {
        // Passes a null handler, so under Camera2 the callback runs on the calling thread's Looper
        // instead of mHandler.
        setCapture(pCaptureRequestBuilder, pCaptureCallback, null);
    }

    private void setCapture(final CaptureRequest.Builder pCaptureRequestBuilder,
                            final CameraCaptureSession.CaptureCallback pCaptureCallback,
                            final Handler pHandler) {
        // Does nothing without a session or builder. build() runs on every call, so the builder's
        // current contents, triggers included, are what gets sent.
        if (mCameraCaptureSession != null && pCaptureRequestBuilder != null) {
            try {
                mCameraCaptureSession.capture(pCaptureRequestBuilder.build(), pCaptureCallback, pHandler);
            } catch (IllegalStateException | CameraAccessException e) {
                Console.exception(getClass(), e);
            }
        }
    }

    public void setRepeating() {
        // Sends the stored snapshot, not the builder, so changes made since the last build are
        // absent.
        if (mCameraCaptureSession != null && mCaptureRequest != null) {
            try {
                mCameraCaptureSession.setRepeatingRequest(mCaptureRequest, mCaptureCallback, mHandler);
            } catch (CameraAccessException | IllegalStateException | IllegalArgumentException e) {
                Console.exception(getClass(), e);
            }
        }
    }

    public void setRepeatingStop() {
        if (mCameraCaptureSession == null) return;
        try {
            mCameraCaptureSession.stopRepeating();
        } catch (CameraAccessException | IllegalStateException e) {
            Console.exception(getClass(), e);
        }
    }

    private void setAbortCaptures() {
        if (mCameraCaptureSession == null) return;
        try {
            mCameraCaptureSession.abortCaptures();
        } catch (CameraAccessException | IllegalStateException e) {
            Console.exception(getClass(), e);
        }
    }

    /**
     * Order matters: repeating stops first, in-flight captures are optionally aborted, and only
     * then is the session closed. The state and references are reset even when there was no
     * session.
     */
    public void stop(final boolean pAbortCaptures) {
        if (mCameraCaptureSession != null) {
            setRepeatingStop();
            if (pAbortCaptures) setAbortCaptures();
            mCameraCaptureSession.close();
            mCameraCaptureSession = null;
        }
        mCameraState = STATE_PREVIEW;
        mCaptureRequest = null;
        mCaptureRequestBuilder = null;
    }

}
