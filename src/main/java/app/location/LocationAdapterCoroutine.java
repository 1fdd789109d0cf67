/*
 * A one-shot coroutine body that builds non-filtering suggestion adapters for the place dialog's
 * primary and secondary fields and seeds their text from the dialog's bundle. It first replaces
 * the dialog's resultLauncher with a new adapter holding the given items; that is the adapter
 * ClearAdapterCoroutine clears and refills. Each field is set up only when its flag is true, and
 * the secondary field gets its own adapter that the dialog does not keep.
 */
package app.location;

import android.content.Context;
import android.os.BaseBundle;
import android.widget.ArrayAdapter;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.widget.NonFilteredArrayAdapter;
import request.DialogPlaceEditBinding;

public final class LocationAdapterCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DialogPlaceEditBinding binding;
    public final PlaceEditorDialog fragment;
    public final boolean hasPrimary;
    public final boolean hasSecondary;
    public final List items;
    public final List secondaryItems;

    public LocationAdapterCoroutine(PlaceEditorDialog dialog, List items, boolean hasPrimary, DialogPlaceEditBinding binding, boolean hasSecondary, List secondaryItems, Continuation completion) {
        super(2, completion);
        this.fragment = dialog;
        this.items = items;
        this.hasPrimary = hasPrimary;
        this.binding = binding;
        this.hasSecondary = hasSecondary;
        this.secondaryItems = secondaryItems;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new LocationAdapterCoroutine(this.fragment, this.items, this.hasPrimary, this.binding, this.hasSecondary, this.secondaryItems, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Runs a fresh copy with the same captured arguments; nothing suspends.
        return ((LocationAdapterCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        PlaceEditorDialog dialog = this.fragment;
        // The new adapter replaces any previous one even when hasPrimary is false.
        dialog.resultLauncher = new NonFilteredArrayAdapter(dialog.requireContext());
        ArrayAdapter arrayAdapter = dialog.resultLauncher;
        if (arrayAdapter != null) {
            arrayAdapter.addAll(this.items);
        }
        boolean showPrimary = this.hasPrimary;
        String secondaryText = null;
        DialogPlaceEditBinding placeBinding = this.binding;
        if (showPrimary) {
            placeBinding.primaryField.setAdapter(dialog.resultLauncher);
            // A threshold of 1 shows suggestions after one typed character instead of the default
            // two.
            placeBinding.primaryField.setThreshold(1);
            dialog.attachFieldListeners(placeBinding.primaryField);
            BaseBundle primaryBundle = dialog.dataBundle;
            // Text comes from the bundle's location key, or is null when there is no bundle, which
            // leaves the field empty.
            placeBinding.primaryField.setText(primaryBundle != null ? primaryBundle.getString("location") : null);
        }
        if (this.hasSecondary) {
            Context context = placeBinding.rootView.getContext();
            // Built from the root view's context rather than the dialog's, and referenced only by
            // the secondary field.
            ArrayAdapter secondaryAdapter = new NonFilteredArrayAdapter(context);
            secondaryAdapter.addAll(this.secondaryItems);
            placeBinding.secondaryField.setAdapter(secondaryAdapter);
            placeBinding.secondaryField.setThreshold(1);
            dialog.attachFieldListeners(placeBinding.secondaryField);
            BaseBundle secondaryBundle = dialog.dataBundle;
            if (secondaryBundle != null) {
                // secondaryText stays null when there is no bundle, so the secondary field is left
                // empty.
                secondaryText = secondaryBundle.getString("secondary_position");
            }
            placeBinding.secondaryField.setText(secondaryText);
        }
        return Unit.INSTANCE;
    }
}
