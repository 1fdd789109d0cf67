/*
 * Carries on a walk over a job's children when cancellation reaches one. Starting from the child
 * JobSupport.nextChild returns for node, it attaches a fresh copy of itself to each child's job in
 * turn and stops at the first child that accepts it. Once no child remains, it finalizes the job's
 * finishing state from the shared continuation and state and passes the result to afterCompletion.
 */
package job;

import kotlin.Unit;

public final class ChildCancelNode extends CancelHandler {
    public final Continuation3 continuation;
    public final JobSupport job;
    public final ChildNode node;
    public final Object state;

    public ChildCancelNode(JobSupport jobSupport, Continuation3 continuation3, ChildNode childNode, Object obj) {
        this.job = jobSupport;
        this.continuation = continuation3;
        this.node = childNode;
        this.state = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        // invoke adapts the function-style call to onCancel and returns Unit.
        onCancel((Throwable) obj);
        return Unit.INSTANCE;
    }

    @Override
    public final void onCancel(Throwable th) {
        ChildNode child = JobSupport.nextChild(this.node);
        if (child != null) {
            do {
                ChildCancelNode childCancelNode = new ChildCancelNode(this.job, this.continuation, child, this.state);
                // Any handle other than SuspendMarker.INSTANCE means the handler is now attached to this child.
                if (NodeLinker.invokeOnCompletion(child.childJob, childCancelNode, 1) != SuspendMarker.INSTANCE) {
                    return;
                }
                child = JobSupport.nextChild(child);
            } while (child != null);
        }
        this.job.afterCompletion(this.job.finalizeFinishingState(this.continuation, this.state));
    }
}
