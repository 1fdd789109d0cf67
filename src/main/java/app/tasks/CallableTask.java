/*
 * Packs three objects and a kind into a Callable whose call does one of four jobs. It can make a
 * static md_2.a call, apply a WriteAction to a new AdConfig2 built from a transaction and a
 * FirebaseFirestore, read work records through a WorkDatabase, or submit a wrapped Callable to an
 * executor. Fields are positional, so each kind reads them with its own casts.
 */
package app.tasks;

import actions.WriteAction;

import androidx.work.impl.WorkDatabase;

import com.google.firebase.firestore.FirebaseFirestore;
import com.inmobi.media.L4_2;
import com.inmobi.media.md_2;

import app.network.AdConfig2;
import app.network.NavigationController;

import concurrency.ExecutorWrapper;
import concurrency.TaskTracker;

import core.BaseTransaction;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import firebase.DispatchTask;

import work.WorkScheduler;

public final class CallableTask implements Callable {
    public final int kind;
    public final Object target;
    public final Object argument;
    public final Object extra;

    public CallableTask(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
        this.extra = obj3;
    }

    /**
     * Fixes kind 2. The list is stored in extra and the string in argument, the reverse of the
     * parameter order.
     */
    public CallableTask(WorkScheduler scheduler, ArrayList arrayList, String str) {
        this.kind = 2;
        this.target = scheduler;
        this.extra = arrayList;
        this.argument = str;
    }

    @Override
    public final Object call() {
        int i = this.kind;
        Object obj = this.extra;
        Object obj2 = this.target;
        Object obj3 = this.argument;
        switch (i) {
            case 0:
                return md_2.a((md_2) obj2, (String) obj3, (L4_2) obj);
            case 1:
                FirebaseFirestore firebaseFirestore = (FirebaseFirestore) obj2;
                return ((WriteAction) obj3).apply(new AdConfig2((BaseTransaction) obj, firebaseFirestore));
            case 2:
                WorkDatabase workDatabase = ((WorkScheduler) obj2).workDatabase;
                NavigationController dao = workDatabase.E();
                String str = (String) obj3;
                // E().findAll's results are appended to the caller's list as a side effect, while
                // the return value comes from a separate lookup through D().
                ArrayList found = dao.findAll(str);
                ((ArrayList) obj).addAll(found);
                return workDatabase.D().find(str);
            default:
                // Returns what the executor's submit gives back for a DispatchTask, tagged 25,
                // that wraps the Callable and TaskTracker.
                DispatchTask dispatchTask = new DispatchTask(25, (Callable) obj3, (TaskTracker) obj);
                return ((ExecutorWrapper) obj2).executor.submit(dispatchTask);
        }
    }
}
