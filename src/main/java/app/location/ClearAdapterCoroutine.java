/*
 * A one-shot coroutine body that replaces the contents of the place dialog's suggestion adapter
 * and refreshes the primary field's text. It clears the adapter held in resultLauncher, adds the
 * new items, then writes the String held inside the state's ObservableHolder into primaryField.
 * Each step is skipped when the adapter or the binding is null.
 */
package app.location;

import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.network.ObservableHolder;
import app.repository.FragmentStackProvider;
import request.DialogPlaceEditBinding;

public final class ClearAdapterCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PlaceEditorDialog fragment;
    public final List items;
    public final FragmentStackProvider state;

    public ClearAdapterCoroutine(PlaceEditorDialog dialog, List items, FragmentStackProvider state, Continuation completion) {
        super(2, completion);
        this.fragment = dialog;
        this.items = items;
        this.state = state;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ClearAdapterCoroutine(this.fragment, this.items, this.state, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Creates a copy with the same captured values and runs it straight away; nothing here
        // suspends.
        return ((ClearAdapterCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        PlaceEditorDialog dialog = this.fragment;
        // Clearing before addAll leaves the adapter holding only the new items instead of
        // appending them to the old ones.
        ArrayAdapter arrayAdapter = dialog.resultLauncher;
        if (arrayAdapter != null) {
            arrayAdapter.clear();
        }
        // The field is read again rather than reusing the earlier local, with the same null check.
        ArrayAdapter refreshedAdapter = dialog.resultLauncher;
        if (refreshedAdapter != null) {
            refreshedAdapter.addAll(this.items);
        }
        DialogPlaceEditBinding binding = dialog.binding;
        TextView textView = binding != null ? binding.primaryField : null;
        if (textView != null) {
            // state.value must be an ObservableHolder whose value is a String; any other type
            // throws ClassCastException.
            textView.setText((String) ((ObservableHolder) this.state.value).value);
        }
        return Unit.INSTANCE;
    }
}
