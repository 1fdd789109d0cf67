/*
 * Packs many unrelated deferred actions into one Runnable that carries a single int and a target
 * object; run casts target to the type implied by kind and hands it the int. Some kinds only
 * forward the int to a callback or a static method. Others apply a change inline: recorder
 * video-source state, audio buffer size, release of a registered target, codec input values and
 * camera-device errors. Any kind the switch does not match treats target as a set of capture
 * sessions and value as an error type. A kind paired with the wrong target fails with
 * ClassCastException when run.
 */
package app.tasks;

import android.util.SparseArray;
import android.view.View;

import analytics.AnalyticsCollector;

import audio.BufferedAudioStream;

import camera.CaptureHolder;
import camera.CaptureSession;
import camera.EnumOrdinals;

import capture.AfterCaptureController;

import checks.Preconditions;

import collect.MappingIterator;

import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.inmobi.media.B1_2;
import com.inmobi.media.D5_2;
import com.inmobi.media.q1_2;
import com.inmobi.media.w5_2;

import encoder.CodecInput;
import encoder.CodecWrapper;

import focus.FocusListener;

import fonts.FontRetrievalCallback;

import local.Engine;
import local.TargetEntry;
import local.TargetRegistry;

import app.timestamp.BitOps;
import logging.TimestampHelper;

import model.Handle;

import persistence.ReferenceDelegate;

import player.PictureListenerWrapper;
import player.Slot;

import provider.ProviderWrapper;

import states.StateNames;

import app.drawing.DeferrableSurface;
import surface.DrawingListener;

import video.StopTask;
import video.VideoRecorder;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.ScheduledFuture;

public final class DispatchRunnable implements Runnable {

    /**
     * Selects the branch in run. The two specialised constructors fix it at 2 and 14; the general
     * constructor takes it from the caller.
     */
    public final int kind;
    /**
     * The int handed to the target, whose meaning depends on kind: for example a recorder video
     * state in kind 6, a requested buffer size in kind 10, a target id in kind 11, or an error
     * type in the fallback.
     */
    public final int value;
    public final Object target;

    public DispatchRunnable(Object owner, int ownerIndex, int kind) {
        this.kind = kind;
        this.target = owner;
        this.value = ownerIndex;
    }

    public DispatchRunnable(int ownerIndex, q1_2 owner) {
        super();
        this.kind = 2;
        this.value = ownerIndex;
        this.target = owner;
    }

    /**
     * Kind 14: listenerIndex indexes the wrapper's slots array when run executes, so it has to lie
     * within that array.
     */
    public DispatchRunnable(PictureListenerWrapper owner, int listenerIndex, boolean direction) {
        super();
        this.kind = 14;
        this.target = owner;
        this.value = listenerIndex;
    }

    @Override
    public final void run() {
            switch (this.kind) {
                case 0:
                    B1_2.y((B1_2)this.target, this.value);
                    return;
                case 1:
                    D5_2.a((D5_2)this.target, this.value);
                    return;
                case 2:
                    com.inmobi.media.u_2.b(this.value, (q1_2)this.target);
                    return;
                case 3:
                    w5_2.a((w5_2)this.target, this.value);
                    return;
                case 4:
                    // The capture callback is reached through the provider's holder. When it is
                    // null, no one is notified and the value is dropped.
                    AfterCaptureController controller = (AfterCaptureController)(((CaptureHolder)((ProviderWrapper)this.target).holder).callback);
                    if (controller != null) {
                        controller.onCapture(this.value);
                    }
                    return;
                case 5:
                    SideSheetBehavior behavior = (SideSheetBehavior)this.target;
                    View sheet = (View)behavior.p.get();
                    // behavior.z receives the view, the value and false only when behavior.p.get()
                    // returned a non-null view; otherwise nothing happens.
                    if (sheet != null) {
                        behavior.z(sheet, this.value, false);
                    }
                    return;
                case 6:
                    VideoRecorder videoRecorder = (VideoRecorder)this.target;
                    // The previous state is read before it is overwritten. A repeated state
                    // therefore only logs, while a real change can trigger the stop or release
                    // logic below.
                    int prevStatus = videoRecorder.videoState;
                    int status = this.value;
                    videoRecorder.videoState = status;
                    if (prevStatus == status) {
                        BitOps.debug("Recorder", "Video source transitions to the same state: ".concat(StateNames.describe(status)));
                    } else {
                        BitOps.debug("Recorder", "Video source has transitioned to state: ".concat(StateNames.describe(status)));
                        // State 3 with a pending stop sets stopRequested and, when a surface
                        // exists, calls transition(surface, 4, null). Without a pending stop, any
                        // stop task is cancelled and cleared, and then applyState(false) runs.
                        if (status == 3) {
                            if (videoRecorder.pendingStop != null) {
                                videoRecorder.stopRequested = true;
                                if (videoRecorder.surface != null) {
                                    videoRecorder.transition(videoRecorder.surface, 4, null);
                                }
                            } else {
                                if (videoRecorder.stopTask != null) {
                                    StopTask stopTask = videoRecorder.stopTask;
                                    // The cancelled flag ensures a stop task is cancelled only
                                    // once. cancel(false) lets a stop that is already running
                                    // finish instead of interrupting it.
                                    if (!stopTask.cancelled) {
                                        stopTask.cancelled = true;
                                        ScheduledFuture schedule = (ScheduledFuture)stopTask.future;
                                        if (schedule != null) {
                                            schedule.cancel(false);
                                            stopTask.future = null;
                                        }
                                    }
                                    videoRecorder.stopTask = null;
                                }
                                videoRecorder.applyState(false);
                            }
                        } else if (status == 2 && videoRecorder.sourceFuture != null && videoRecorder.sourceFuture.cancel(false) && videoRecorder.codec != null) {
                            VideoRecorder.release(videoRecorder.codec);
                        }
                    }
                    return;
                case 7:
                    com.applovin.impl.adview.a_2.q((com.applovin.impl.adview.a_2)this.target, this.value);
                    return;
                case 8:
                    com.applovin.impl.sdk.h_2.b((com.applovin.impl.sdk.h_2.a_2)this.target, this.value);
                    return;
                case 9:
                    MaxAdPlacer.a((MaxAdPlacer)this.target, this.value);
                    return;
                case 10:
                    BufferedAudioStream stream = (BufferedAudioStream)this.target;
                    int previousSize = stream.bufferSize;
                    int requestedSize = this.value;
                    // Only a requested size that differs from the current one is applied. For
                    // example, with alignment 64 a request of 1000 gives 1000 / 64 = 15, times 64
                    // = 960, and the log shows the old size and 960. alignment must be nonzero, or
                    // the division throws ArithmeticException.
                    if (previousSize != requestedSize) {
                        int alignment = stream.alignment;
                        // round down to a whole number of aligned units
                        stream.bufferSize = requestedSize / alignment * alignment;
                        BitOps.debug("BufferedAudioStream", EnumOrdinals.messageBuilder(previousSize, "Update buffer size from ", " to ").append(stream.bufferSize).toString());
                    }
                    return;
                case 11:
                    TargetRegistry registry = (TargetRegistry)this.target;
                    SparseArray targets = registry.targets;
                    int targetId = this.value;
                    // Releasing an id that was never registered fails this precondition before any
                    // reference is removed.
                    TargetEntry entry = (TargetEntry)targets.get(targetId);
                    Preconditions.checkArgument(entry != null, "Tried to release nonexistent target: %s", targetId);
                    Iterator referenceIterator = registry.registry.keysFor(targetId).iterator();
                    Engine engine;
                    // Walks every key that references this target and removes each reference
                    // through the engine's delegate. engine is assigned before the exit test, so
                    // it is set even when there are no keys.
                    while (true) {
                        MappingIterator mapped = (MappingIterator)referenceIterator;
                        boolean hasNext = ((Iterator)mapped.source).hasNext();
                        engine = registry.engine;
                        if (!hasNext) {
                            break;
                        }
                        Handle handle = (Handle)mapped.next();
                        engine.delegate().removeReference(handle);
                    }
                    ReferenceDelegate delegate = engine.delegate();
                    // After the references are removed, the entry is stamped with the delegate's
                    // current sequence and written to the engine's target cache. The id is then
                    // removed from targets, and the entry's target from keys.
                    TargetEntry released = entry.withSequence(delegate.currentSequence());
                    ((Engine)delegate.engine).targetCache.update(released);
                    targets.remove(targetId);
                    registry.keys.remove(entry.target);
                    return;
                case 12:
                    CodecInput input = (CodecInput)this.target;
                    // Once the input is reset, the value is dropped with a warning instead of
                    // being queued.
                    boolean reset = input.reset;
                    CodecWrapper wrapper = input.codec;
                    if (!reset) {
                        // Only states with ordinals 1 through 6 accept the value: it is offered to
                        // the input queue and drain is called. Ordinals 0, 7 and 8 ignore it, and
                        // any other ordinal throws IllegalStateException.
                        switch (EnumOrdinals.ordinal(wrapper.state)) {
                            case 0:
                            case 7:
                            case 8:
                                break;
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                wrapper.inputQueue.offer(this.value);
                                wrapper.drain();
                                break;
                            default:
                                throw new IllegalStateException("Unknown state: ".concat(com.google.android.gms.measurement.internal.a_2.t(wrapper.state)));
                        }
                    } else {
                        BitOps.warn(wrapper.tag, "Receives input frame after codec is reset.");
                    }
                    return;
                case 13:
                    FocusListener focusListener = (FocusListener)this.target;
                    focusListener.listener.onAudioFocusChange(this.value);
                    return;
                case 14:
                    PictureListenerWrapper listenerWrapper = (PictureListenerWrapper)this.target;
                    // Indexing slots with value throws ArrayIndexOutOfBoundsException when value
                    // is outside the array, and then no event is sent.
                    int slotIndex = ((Slot)listenerWrapper.slots[this.value].info).index;
                    listenerWrapper.session.sendEvent(listenerWrapper.session.currentEventTime(), 1033, new TimestampHelper(26));
                    return;
                case 15:
                    ((FontRetrievalCallback)this.target).onFontRetrievalFailed(this.value);
                    return;
                case 16:
                    ((DrawingListener)this.target).onChanged(this.value);
                    return;
            }
            // Fallback for any other kind: target is a LinkedHashSet of capture sessions, visited
            // in insertion order, and value is an error type.
            AbstractCollection sessions = (LinkedHashSet)this.target;
            int errorType = this.value;
            for (CaptureSession session : (AbstractCollection<CaptureSession>)sessions) {
                // error code 5: the camera device failed
                if (errorType == 5) {
                    // The open check and the closing of surfaces run under the session's lock, so
                    // they form one step with respect to other code that takes the same lock.
                    synchronized (session.lock) {
                        // Surfaces are closed only for an opened session with a non-null surface
                        // list. The loop still visits the remaining sessions in the set.
                        if (session.isOpened() && session.surfaces != null) {
                            session.debugLog("Close DeferrableSurfaces for CameraDevice error.");
                            for (DeferrableSurface surface : (ArrayList<DeferrableSurface>)session.surfaces) {
                                surface.close();
                            }
                        }
                    }
                    continue;
                }
                session.getClass();
            }
    }
}
