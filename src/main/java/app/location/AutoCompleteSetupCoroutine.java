/*
 * A one-shot coroutine body that fills the place dialog's address field with a dropdown of saved
 * place names and then seeds its text. invokeSuspend maps each entity to its name, wraps the names
 * in an ArrayAdapter that uses the dropdown item layout, installs the adapter, attaches the
 * dialog's field listeners and finally sets the initial text. It never suspends, so it finishes
 * and returns Unit on its first run.
 */
package app.location;

import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import mobi.cylerix.commonandroid.widget.NonFilteredAutoCompleteTextView;
import mobi.cylerix.photoweather.R;

import app.model.UserTextEntity;
import request.DialogPlaceEditBinding;

public final class AutoCompleteSetupCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DialogPlaceEditBinding binding;
    public final PlaceEditorDialog fragment;
    public final ArrayList items;
    public final String initialText;

    public AutoCompleteSetupCoroutine(PlaceEditorDialog dialog, ArrayList items, DialogPlaceEditBinding binding, String initialText, Continuation completion) {
        super(2, completion);
        this.fragment = dialog;
        this.items = items;
        this.binding = binding;
        this.initialText = initialText;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new AutoCompleteSetupCoroutine(this.fragment, this.items, this.binding, this.initialText, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Builds a fresh copy bound to the given completion and runs it at once; the scope
        // argument is only cast, not kept.
        return ((AutoCompleteSetupCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure, before any view is touched.
        ResultKt.throwOnFailure(result);
        PlaceEditorDialog dialog = this.fragment;
        ArrayList entities = this.items;
        // The name list is presized to the entity count; an empty entity list gives an adapter
        // with no suggestions.
        ArrayList names = new ArrayList(CollectionsKt.collectionSizeOrDefault(entities, 10));
        Iterator it = entities.iterator();
        while (it.hasNext()) {
            // Each item must be a UserTextEntity, or the cast throws ClassCastException.
            names.add(((UserTextEntity) it.next()).name);
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter(dialog.requireContext(), R.layout.dropdown_item, names);
        NonFilteredAutoCompleteTextView addressField = this.binding.addressField;
        addressField.setAdapter(arrayAdapter);
        dialog.attachFieldListeners(addressField);
        // The text is set last, once the adapter and listeners are in place.
        addressField.setText(this.initialText);
        return Unit.INSTANCE;
    }
}
