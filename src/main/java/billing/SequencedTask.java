/*
 * Runs one of many unrelated jobs chosen by taskType, reading its operands from the mutable
 * payload and target fields, whose concrete types depend on that number and are cast without
 * checks inside run. Type 24 makes the object the worker of a SequentialExecutor: run goes through
 * runUnderGuard into drainQueue, which claims and drains the executor's queue under its lock. Type
 * 17 drains a dispatch Queue in batches, several billing types answer listeners with a fallback
 * BillingResult, and any number without its own case, such as the 25 set by the EventBus
 * constructor, delivers one pending post.
 */
package billing;

import env.Environment2;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.StrictMode;
import android.util.Log;

import app.media.MediaUploader;
import work.NetworkRequest;
import app.wrapper.EventBus;
import events.PendingPost;

import auth.credentials.AuthUser;
import auth.VerificationListener;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.play_billing.zzco;
import com.google.android.gms.internal.play_billing.zze;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;

import async.CoroutineLaunchers;
import async.Dispatcher;
import async.Job;
import async.ProfileEditDialog;
import async.SuspendedCall;

import mainthread.MainDispatcher;

import platform.AppFirestore;
import platform.FirebaseException;

import R.CallbackRelay;
import listeners.ListenerHolder;

import clients.Client;

import posting.UserUpdateListener;

import refresh.TokenRefresher;
import refresh.FailureListener;

import executors.SequentialExecutor;

import logging.Logger;
import scheduling.Scheduler;

import analytics.AnalyticsLogger;
import analytics.AnalyticsSession;
import analytics.ConfigHolder;
import analytics.Configurator;
import analytics.Registry;
import analytics.SessionInfo;
import analytics.Tracker;

import recreation.ActivityCallbacks;
import recreation.ActivityRecreator;

import foreground.Holder;
import processing.Entry;
import processing.Processor;
import constraints.Factory;

import dispatch.Queue;

import app.work.CloseableCounter;

import imaging.GlideTask;

/**
 * Runnable whose work is selected by {@code taskType}.
 */
public final class SequencedTask implements Runnable {

    /**
     * Selects the branch in run and toString and is fixed at construction, while payload and
     * target stay mutable because types 17 and 24 overwrite payload with the runnable being
     * executed.
     */
    public final int taskType;
    /**
     * Operand whose type depends on taskType: for 24 the runnable now running, or null between
     * runs; for 17 the next queued runnable; for 21 the application name.
     */
    public Object payload;
    public Object target;

    /**
     * Type 15: the AtomicReference starts empty, so run notifies no listener until some code
     * stores a Client in it.
     */
    public SequencedTask(ListenerHolder listeners) {
        taskType = 15;
        this.target = listeners;
        payload = new AtomicReference(null);
    }

    /**
     * Type 21: checkNotEmpty rejects a null or empty name here, before run looks up the app by
     * that name.
     */
    public SequencedTask(TokenRefresher refresher, String applicationName) {
        this.taskType = 21;
        target = refresher;
        payload = Preconditions.checkNotEmpty(applicationName);
    }

    /**
     * Type 25 has no case of its own, so run handles it in the default branch, polling this new
     * UserUpdateListener and delivering to the bus.
     */
    public SequencedTask(EventBus bus) {
        this.taskType = 25;
        this.target = bus;
        payload = new UserUpdateListener();
    }

    /**
     * Type 24: payload stays null until drainQueue takes a runnable, and toString reports the
     * executor state in the meantime.
     */
    public SequencedTask(SequentialExecutor executor) {
        this.taskType = 24;
        this.target = executor;
    }

    public SequencedTask(int taskType, Object payload, Object target) {
        this.taskType = taskType;
        this.payload = payload;
        this.target = target;
    }

    /**
     * The inList flag is not stored; only target, payload and taskType are kept.
     */
    public SequencedTask(Object target, boolean inList, Object payload, int taskType) {
        this.taskType = taskType;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Type 20 with payload and target left null; run casts them to the verification listener and
     * exception for that type.
     */
    public SequencedTask() {
        taskType = 20;
    }

    @Override
    public void run() {
        // Any value but 24 runs exactly one switch branch and then returns; only 24 reaches
        // runUnderGuard.
        int taskType = this.taskType;
        if (taskType != 24) {
            switch (taskType) {
                default: {
                    // An empty poll throws IllegalStateException instead of returning quietly, so
                    // each run of this branch needs one post waiting.
                    PendingPost pendingPost = ((UserUpdateListener) this.payload).poll();
                    if (pendingPost == null) {
                        throw new IllegalStateException("No pending post available");
                    }
                    ((EventBus) this.target).deliver(pendingPost);
                    break;
                }
                case 23: {
                    // Type 23 hands target to the CallbackRelay held in payload.
                    Object item = this.payload;
                    ((CallbackRelay) item).accept(this.target);
                    break;
                }
                case 22: {
                    // Type 22 applies the Typeface in target to the MediaUploader in payload.
                    Object item = this.payload;
                    ((MediaUploader) item).applyTypeface((Typeface) this.target);
                    break;
                }
                case 21: {
                    // Looks up FirebaseAuth for the app named in payload; with no current user in
                    // field f nothing is started.
                    FirebaseAuth auth = FirebaseAuth.getInstance(AppFirestore.getInstance((String) this.payload));
                    AuthUser user = auth.f;
                    if (user == null) break;
                    // Calls j with the current user and true, logs the start and attaches only a
                    // failure listener that holds this task; success is not observed here.
                    Task task = auth.j(user, true);
                    TokenRefresher.logger.v("Token refreshing started");
                    task.addOnFailureListener(new FailureListener(this, 0));
                    break;
                }
                case 20: {
                    Object item = this.payload;
                    ((VerificationListener) item).onVerificationFailed((FirebaseException) this.target);
                    break;
                }
                case 19: {
                    GlideTask item = (GlideTask) this.target;
                    // With preventNetwork set, the StrictMode policy makes any network access on
                    // this thread kill the process, and it is installed before the payload runs.
                    if (item.preventNetwork) {
                        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
                    }
                    try {
                        ((Runnable) this.payload).run();
                    } catch (Throwable throwable) {
                        if (Log.isLoggable("GlideExecutor", 6)) {
                            Log.e("GlideExecutor", "Request threw uncaught throwable", throwable);
                        }
                    }
                    break;
                }
                case 18: {
                    // The finally block releases the CloseableCounter under its lock even when the
                    // target runnable throws, so a failure cannot leave the count held.
                    try {
                        Object item = this.target;
                        ((Runnable) item).run();
                    } finally {
                        synchronized (((CloseableCounter) this.payload).lock) {
                            ((CloseableCounter) this.payload).release();
                        }
                    }
                    break;
                }
                case 17: {
                    // Counts runnables run in this call. Once count reaches 16 and needsDispatch
                    // is true, the loop breaks and dispatch re-posts this same task, whose payload
                    // already holds the next runnable; when needsDispatch is false, count keeps
                    // rising and the check repeats after each later runnable.
                    int count = 0;
                    Queue queue;
                    Dispatcher dispatcher;
                    while (true) {
                        try {
                            ((Runnable) this.payload).run();
                        } catch (Throwable throwable) {
                            // Exceptions from a queued runnable go to the coroutine exception
                            // handler with an empty context, and the loop carries on with the next
                            // task.
                            CoroutineLaunchers.handleException(throwable, EmptyCoroutineContext.INSTANCE);
                        }
                        queue = (Queue) this.target;
                        Runnable runnable = queue.nextTask();
                        // An empty queue ends the call without dispatching again.
                        if (runnable == null) {
                            return;
                        }
                        // Keeping the next runnable in payload lets a re-dispatched run start with
                        // exactly the task this one stopped before.
                        this.payload = runnable;
                        // after 16 tasks in a row, hand the worker back to the dispatcher if it wants it
                        if (++count < 16) {
                            continue;
                        }
                        dispatcher = queue.dispatcher;
                        if (dispatcher.needsDispatch(queue)) {
                            break;
                        }
                    }
                    dispatcher.dispatch(queue, this);
                    break;
                }
                case 16: {
                    // Type 16: the worker entry is read under the processor's lock, and constraint
                    // tracking starts only after that lock is released, under the holder's own
                    // lock.
                    Processor processor = ((Holder) this.target).workManager.processor;
                    String workId = (String) this.payload;
                    NetworkRequest request = null;
                    synchronized (processor.lock) {
                        Entry entry = processor.getWorker(workId);
                        if (entry != null) {
                            request = entry.request;
                        }
                    }
                    // Ids with no worker, or requests without constraints, are skipped; otherwise
                    // the request and the Job from Factory.listen go into two maps under the same
                    // key from Environment2.keyOf.
                    if (request != null && request.hasConstraints()) {
                        synchronized (((Holder) this.target).lock) {
                            ((Holder) this.target).workSpecs.put(Environment2.keyOf(request), request);
                            Holder holder = (Holder) this.target;
                            Job job = Factory.listen(holder.constraintsTracker, request, holder.taskExecutor.dispatcher, holder);
                            ((Holder) this.target).trackedJobs.put(Environment2.keyOf(request), job);
                        }
                    }
                    break;
                }
                case 15: {
                    // Iterating a CopyOnWriteArrayList walks a snapshot, so listeners added or
                    // removed during the loop do not disturb it; each one receives the same
                    // Client.
                    Client client = (Client) ((AtomicReference) this.payload).get();
                    if (client != null) {
                        Iterator iterator = ((CopyOnWriteArrayList) ((ListenerHolder) this.target).listeners).iterator();
                        while (iterator.hasNext()) {
                            ((Function1) iterator.next()).invoke(client);
                        }
                    }
                    break;
                }
                case 14: {
                    try {
                        // Prefers the stop method that also takes a reason string; when that
                        // reflective lookup is null, the fallback is given only the target and
                        // false.
                        Method stopMethod = ActivityRecreator.stopActivityMethod;
                        if (stopMethod != null) {
                            stopMethod.invoke(this.payload, this.target, Boolean.FALSE, "AppCompat recreation");
                        } else {
                            ActivityRecreator.fallbackStopMethod.invoke(this.payload, this.target, Boolean.FALSE);
                        }
                    } catch (RuntimeException e) {
                        // Only a plain RuntimeException whose message starts with "Unable to stop"
                        // is rethrown; subclasses, other messages and any other Throwable, such as
                        // the checked ones from Method.invoke, are swallowed, the last group with
                        // a log entry.
                        if (e.getClass() == RuntimeException.class && e.getMessage() != null
                                && e.getMessage().startsWith("Unable to stop")) {
                            throw e;
                        }
                    } catch (Throwable e) {
                        Log.e("ActivityRecreator", "Exception while invoking performStopActivity", e);
                    }
                    break;
                }
                // Type 13 unregisters the callbacks in target from the Application in payload.
                case 13: {
                    ((Application) payload).unregisterActivityLifecycleCallbacks((ActivityCallbacks) this.target);
                    break;
                }
                case 12: {
                    ((ActivityCallbacks) payload).pendingState = this.target;
                    break;
                }
                case 11: {
                    ((SuspendedCall) this.payload).resumeIn((MainDispatcher) this.target, Unit.INSTANCE);
                    break;
                }
                case 10: {
                    ((AnalyticsSession) this.target).process(
                            (androidx.camera.extensions.internal.sessionprocessor.s_2) this.payload);
                    break;
                }
                case 9: {
                    // The initialized check and flag are on owner, while the first-install flag,
                    // session info and tracker are written to session, which may be a different
                    // object.
                    AnalyticsSession session = (AnalyticsSession) this.payload;
                    AnalyticsSession owner = (AnalyticsSession) this.target;
                    // Initialisation runs once per owner: initialized is set only after the last
                    // step, so a throw midway leaves it false and a later run starts over.
                    if (!owner.initialized) {
                        Application application = owner.application;
                        try {
                            int version = AnalyticsLogger.version;
                            boolean firstInstall;
                            // firstInstall is true only when no marker is stored; the marker is
                            // written with commit, which blocks until saved, before the flag is
                            // set.
                            if (application.getSharedPreferences("singular-first-install", 0)
                                    .getBoolean("wasOpenedAfterInstall", false)) {
                                firstInstall = false;
                            } else {
                                SharedPreferences.Editor editor = application
                                        .getSharedPreferences("singular-first-install", 0).edit();
                                editor.putBoolean("wasOpenedAfterInstall", true);
                                editor.commit();
                                firstInstall = true;
                            }
                            session.firstInstall = firstInstall;
                            Application context = session.application;
                            String line = owner.config.customUserId;
                            // A custom user id from config is persisted and copied into the
                            // owner's SessionInfo when one exists.
                            if (line != null) {
                                SharedPreferences.Editor edit = owner.preferences().edit();
                                edit.putString("custom_user_id", line);
                                edit.commit();
                                SessionInfo sessionInfo = owner.sessionInfo;
                                if (sessionInfo != null) {
                                    sessionInfo.customUserId = line;
                                }
                            }
                            // Tracking counts as limited when either restrictTracking or
                            // disableTracking is true.
                            boolean limited = owner.config.restrictTracking.booleanValue()
                                    || owner.config.disableTracking.booleanValue();
                            session.sessionInfo = new SessionInfo(context, Boolean.valueOf(limited));
                            ConfigHolder.get().load();
                            Configurator configurator = Configurator.get();
                            // resolve runs twice: first to store its result in resolved, then to
                            // clear active when it returns null.
                            configurator.resolved = configurator.resolve(ConfigHolder.get(), context);
                            Configurator current = Configurator.get();
                            if (current.resolve(ConfigHolder.get(), context) == null) {
                                current.active = null;
                            }
                            // The application is registered with the registry before the registry
                            // is started.
                            Registry.get().register(application);
                            Registry.get().start();
                            session.tracker = new Tracker(session);
                            owner.initialized = true;
                        } catch (Throwable ignored) {
                            // initialisation failures are swallowed; the session stays uninitialised
                        }
                    }
                    break;
                }
                case 8: {
                    ((SuspendedCall) this.target).resumeIn((ProfileEditDialog) this.payload, Unit.INSTANCE);
                    break;
                }
                case 7: {
                    Logger logger = Logger.get();
                    String tag = Scheduler.TAG;
                    // Type 7 logs the request id, then hands the request to the scheduler's queue.
                    NetworkRequest request = (NetworkRequest) this.payload;
                    logger.debug(tag, "Scheduling work " + request.id);
                    ((Scheduler) this.target).queue.schedule(request);
                    break;
                }
                case 6: {
                    // Types 6, 5, 3, 2 and 0 share one pattern: log the fallback result through
                    // logResult with a code per type, then pass it to the callback in target, with
                    // null for 6 and 2, an empty ArrayList for 3, an empty zzco for 0 and no list
                    // for 5.
                    BillingClient client = (BillingClient) this.payload;
                    BillingResult result = BillingResults.fallback;
                    client.logResult(24, 13, result);
                    ((com.revenuecat.purchases.google.usecase.b) this.target).a(result, null);
                    break;
                }
                case 5: {
                    BillingClient client = (BillingClient) this.payload;
                    BillingResult result = BillingResults.fallback;
                    client.logResult(24, 3, result);
                    ((IapTargetWrapper) this.target).onResult(result);
                    break;
                }
                case 4: {
                    BillingClient client = (BillingClient) this.payload;
                    BillingResult result = (BillingResult) this.target;
                    // Type 4 forwards the result in target to the broadcast manager's listener
                    // with null purchases, or only logs when no listener is set.
                    if (client.broadcastManager.listener != null) {
                        ((PurchasesUpdatedListener) client.broadcastManager.listener).onPurchasesUpdated(result, null);
                    } else {
                        zze.zzl("BillingClient", "No valid listener is set in BroadcastManager");
                    }
                    break;
                }
                case 3: {
                    BillingClient client = (BillingClient) this.payload;
                    BillingResult result = BillingResults.fallback;
                    client.logResult(24, 7, result);
                    ArrayList list = new ArrayList<>();
                    ((PurchaseHistoryListener) this.target).onPurchaseHistoryResponse(result, list);
                    break;
                }
                case 2: {
                    BillingClient client = (BillingClient) this.payload;
                    BillingResult result = BillingResults.fallback;
                    client.logResult(24, 11, result);
                    ((SkuDetailsListener) this.target).onSkuDetailsResponse(result, null);
                    break;
                }
                case 1: {
                    Future future = (Future) this.payload;
                    // Type 1 works as a timeout: only a future still pending is cancelled with
                    // interruption, and only then does the optional runnable in target run; a
                    // finished or cancelled future makes this a no-op.
                    if (!future.isDone() && !future.isCancelled()) {
                        future.cancel(true);
                        zze.zzl("BillingClient", "Async task is taking too long, cancel it!");
                        Runnable onTimeout = (Runnable) this.target;
                        if (onTimeout != null) {
                            onTimeout.run();
                        }
                    }
                    break;
                }
                case 0: {
                    BillingClient client = (BillingClient) this.payload;
                    BillingResult result = BillingResults.fallback;
                    client.logResult(24, 9, result);
                    zzco emptyList = zzco.zzl();
                    ((ConsumeResponseListener) this.target).onConsumeResponse(result, emptyList);
                    break;
                }
            }
            return;
        }
        runUnderGuard();
    }

    private void runUnderGuard() {
        // An Error escaping drainQueue sets the executor state back to 1, which toString shows as
        // IDLE, under the queue lock before rethrowing, so a later worker is not blocked by state
        // 4; RuntimeExceptions from tasks are already caught inside.
        try {
            this.drainQueue();
        }
        catch (Error error) {
            Object item = ((SequentialExecutor)this.target).queue;
            synchronized (item) {
                ((SequentialExecutor)this.target).state = 1;
            }
            throw error;
        }
    }

    public void drainQueue() {
        // started records that this worker claimed the executor, so the state check and runCount
        // increment happen only on the first loop pass.
        boolean started = false;
        boolean interrupted = false;
        try {
            while (true) {
                SequentialExecutor executor = (SequentialExecutor) this.target;
                synchronized (executor.queue) {
                    if (!started) {
                        // state 4 means another worker is already running
                        if (executor.state == 4) {
                            return;
                        }
                        // runCount rises once per claim; with two workers racing, the first sets
                        // state 4 and the second sees 4 and returns without touching the queue.
                        executor.runCount += 1L;
                        executor.state = 4;
                        started = true;
                    }
                    // The poll and the switch back to state 1 happen in one hold of the queue
                    // lock, so other code holding that lock sees both together.
                    this.payload = (Runnable) executor.queue.poll();
                    if (this.payload == null) {
                        // queue drained, back to idle
                        executor.state = 1;
                        return;
                    }
                }
                // Thread.interrupted clears the flag before each task so one task's interrupt does
                // not leak into the next; the accumulated flag is restored in the outer finally.
                interrupted |= Thread.interrupted();
                try {
                    ((Runnable) this.payload).run();
                } catch (RuntimeException e) {
                    // A RuntimeException is logged at SEVERE and the loop continues; payload is
                    // cleared in finally so toString stops naming a finished task.
                    SequentialExecutor.LOGGER.log(Level.SEVERE, "Exception while executing runnable " + this.payload, e);
                } finally {
                    this.payload = null;
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public String toString() {
        // A worker names its running task or maps the executor state: 1 is IDLE, 2 QUEUING, 3
        // QUEUED, 4 RUNNING, anything else "null".
        if (this.taskType == 24) {
            Runnable running = (Runnable) this.payload;
            if (running != null) {
                return "SequentialExecutorWorker{running=" + running + "}";
            }
            StringBuilder builder = new StringBuilder("SequentialExecutorWorker{state=");
            int state = ((SequentialExecutor) this.target).state;
            return builder.append(state != 1
                    ? state != 2 ? state != 3 ? state != 4 ? "null" : "RUNNING" : "QUEUED" : "QUEUING" : "IDLE")
                    .append("}").toString();
        }
        return super.toString();
    }

}
