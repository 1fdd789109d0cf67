/*
 * Holds the state of a suspended suggestAddresses call on the place dialog: the resume result, the
 * label and the lists kept across suspension. On resume it calls suggestAddresses again, passing
 * null and itself.
 */
package app.location;

import java.util.ArrayList;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation extends ContinuationImpl {
    public final PlaceEditorDialog fragment;
    public ArrayList items;
    public int label;
    public ArrayList secondaryItems;
    public Object result;

    public SuspendContinuation(PlaceEditorDialog dialog, ContinuationImpl continuation) {
        super(continuation);
        this.fragment = dialog;
    }

    @Override
    public final Object invokeSuspend(Object resumeResult) {
        this.result = resumeResult;
        // Marks the continuation as resumed before re-entering the suspend function.
        this.label |= 0x80000000;
        return PlaceEditorDialog.suggestAddresses(this.fragment, null, this);
    }
}
