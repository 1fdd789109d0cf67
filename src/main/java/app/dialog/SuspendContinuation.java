/*
 * Continuation that re-enters DateTimePickerDialog.loadAddresses for its dialog, passing itself
 * along. Its fields carry state between resumptions of that call.
 */
package app.dialog;

import java.util.ArrayList;

import coroutines.ContextContinuation;

public final class SuspendContinuation extends ContextContinuation {

    public final DateTimePickerDialog fragment;

    public ArrayList items;
    public ArrayList pending;
    public Object result;

    public int label;

    public SuspendContinuation(DateTimePickerDialog dateTimePickerDialog, ContextContinuation completion) {
        super(completion);
        this.fragment = dateTimePickerDialog;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Keeps the resumed value so loadAddresses can read it after re-entry.
        this.result = result;
        // Sets the sign bit of label before re-entering.
        this.label |= Integer.MIN_VALUE;
        return DateTimePickerDialog.loadAddresses(this.fragment, this);
    }
}
