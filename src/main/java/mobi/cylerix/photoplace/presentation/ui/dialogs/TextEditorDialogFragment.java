/*
 * A full-screen dialog for editing a place name, a free text, or both, and handing the edited
 * values back to its caller when the user saves. Each field appears only when its flag in the
 * caller's bundle is set. onCreate reads that bundle and builds Realm-backed repositories of
 * earlier entries. onViewCreated finds the views, and onActivityCreated fills each field's
 * suggestion list. The place list is rebuilt when the place provider calls update, when the place
 * picker returns and when another dialog reports a place. On save, the visible fields are packed
 * into the result, the dialog is dismissed and non-empty entries are recorded as future
 * suggestions.
 */
package mobi.cylerix.photoplace.presentation.ui.dialogs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.collections.CollectionsKt;

import mobi.cylerix.appdal.model.IPlace;
import mobi.cylerix.appdal.model.places.MyPlace;
import mobi.cylerix.appdal.model.places.MyPlaceLikelihood;
import mobi.cylerix.appdal.providers.DataProviderHelper;
import mobi.cylerix.appdal.providers.Observable;
import mobi.cylerix.appdal.providers.PlaceProvider;
import mobi.cylerix.commonandroid.manager.MyLocationManager;
import mobi.cylerix.commonandroid.manager.MyLocationManagerProvider;
import mobi.cylerix.commonjava.text.CaseFormat;
import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.application.DataViewModel;
import mobi.cylerix.photoplace.application.UiPlace;
import mobi.cylerix.photoplace.data.repository.user.UserPlaceRepository;
import mobi.cylerix.photoplace.data.repository.user.UserPlaceRepositoryImpl;
import mobi.cylerix.photoplace.data.repository.user.UserTextRepository;
import mobi.cylerix.photoplace.data.repository.user.UserTextRepositoryImpl;
import mobi.cylerix.photoplace.presentation.ui.adapters.MyPlacesAdapter;
import mobi.cylerix.photoplace.presentation.ui.adapters.SimpleDialogAdapter;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as a place provider observer so update receives place data, as an EasyPermissions callback
 * for permission results, and as a dialog callback for results from dialogs it opens.
 */
public class TextEditorDialogFragment extends FullScreenDialogFragment
        implements PlaceProvider.Observer, EasyPermissions.PermissionCallbacks, DialogFragmentCallback {

    public static final String KEY_EMOJI_TEXT = "emoji_text";
    /**
     * KEY_PLACE and KEY_TEXT serve twice: they read the initial values from the caller's bundle
     * and they name the edited values in the result bundle.
     */
    public static final String KEY_PLACE = "location";
    public static final String KEY_TEXT = "text";
    /**
     * Request code handed to the number picker in pickTemperature.
     */
    public static final int RC_PICK_TEMPERATURE_DIALOG = 8367;

    /**
     * onActivityResult handles a result with this code only when it also carries RESULT_OK.
     */
    public static final int RC_PLACE_PICKER = 45762;

    /**
     * Argument key under which the caller's bundle is nested inside the fragment arguments.
     */
    private static final String KEY_DATA = "data";

    /**
     * The caller's bundle, read in onCreate. It holds the hasLocation and hasText flags and the
     * initial values. Parameters named data in onActivityResult and update hide this field.
     */
    private Bundle data;

    protected MyLocationManager myLocationManager;
    private View locationComponent;
    private View textComponent;

    private DataViewModel dataViewModel;
    private UserPlaceRepository userPlaceRepository;
    private UserTextRepository userTextRepository;

    private Toolbar toolbar;

    /**
     * Keeping the request code and the nested bundle in the arguments lets both survive when the
     * system recreates the fragment.
     */
    public static TextEditorDialogFragment newInstance(int requestCode, Bundle data) {
        TextEditorDialogFragment fragment = new TextEditorDialogFragment();

        Bundle args = new Bundle();
        args.putInt(AbstractDialogFragment.Companion.getKEY_REQUEST_CODE(), requestCode);
        args.putBundle(KEY_DATA, data);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Bound here and unbound in onDetach, so the provider registration lasts only while the
        // fragment is attached.
        DataProviderHelper.bind(this);
    }

    @Override
    public void onDetach() {
        DataProviderHelper.unbind(this);
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the arguments exist, which holds only for instances created through newInstance.
        data = getArguments().getBundle(KEY_DATA);

        // Both repositories are ready before onActivityCreated and before any callback reads or
        // stores suggestions.
        userPlaceRepository = new UserPlaceRepositoryImpl(Realm.getDefaultInstance());
        userTextRepository = new UserTextRepositoryImpl(Realm.getDefaultInstance());
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().getAttributes().windowAnimations = R.style.FullScreenDialogAnimation;

        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        return inflater.inflate(R.layout.dialog__text_editor, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar = view.findViewById(air.byss.mobi.instaplacefree.R.id.toolbar);
        locationComponent = view.findViewById(R.id.component_location);
        textComponent = view.findViewById(R.id.component_text);

        // Both fields are kept for the later callbacks that set their adapters, read their text
        // and show their drop-downs.
        locationAutoCompleteTextView = view.findViewById(R.id.auto_complete_text_view);
        textAutoCompleteTextView = view.findViewById(R.id.text);

        View view1 = view.findViewById(R.id.locate_yourself_button);
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning early prevents a second chooser from stacking on a repeated tap. It
                // also avoids calling show after the state is saved, which the FragmentManager
                // rejects with an IllegalStateException.
                Fragment fragment = getFragment(getParentFragmentManager(), "locate_via");
                if (fragment != null || isStateSaved()) {
                    return;
                }

                SimpleDialogFragment dialogFragment = SimpleDialogFragment.newInstance(R.id.rc_locate_via_dialog);
                dialogFragment.setTitle(getString(R.string.locate_via_title));
                dialogFragment.setItems(new SimpleDialogAdapter.ItemData[]{
                        new SimpleDialogAdapter.ItemData(
                                R.drawable.ic_place_picker, getString(R.string.locate_via_place_picker)),
                        new SimpleDialogAdapter.ItemData(
                                R.drawable.ic_facebook_box, getString(R.string.locate_via_facebook))
                });
                // Uses the same tag the guard above looks up, which lets the guard find this
                // dialog again.
                dialogFragment.show(getParentFragmentManager(), "locate_via");
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view model is scoped to the activity, so the place list is shared with its other
        // fragments. A non-null value here is also how update knows that this method has run.
        dataViewModel = ViewModelProviders.of(requireActivity()).get(DataViewModel.class);

        // Requires the Application object to implement MyLocationManagerProvider, or the cast
        // throws a ClassCastException.
        MyLocationManagerProvider provider = (MyLocationManagerProvider)
                requireContext().getApplicationContext();
        myLocationManager = provider.getMyLocationManager();

        initializeToolbar();

        // Bundle.getBoolean returns false for a missing key, so a caller that leaves out
        // hasLocation gets the location field hidden.
        if (hasComponent("hasLocation")) {
            myPlacesAdapter = new MyPlacesAdapter(requireContext());
            List<MyPlacesAdapter.ItemModel> itemModelList = prepareItemModelList();
            myPlacesAdapter.addAll(itemModelList);

            locationAutoCompleteTextView.setAdapter(myPlacesAdapter);
            // A threshold of 1 starts filtering suggestions after a single typed character.
            locationAutoCompleteTextView.setThreshold(1);

            initializeAutoCompleteTextView(locationAutoCompleteTextView);

            String text = data.getString(KEY_PLACE);
            locationAutoCompleteTextView.setText(text);
        } else {
            locationComponent.setVisibility(View.GONE);
        }

        if (hasComponent("hasText")) {
            // Example: earlier texts ["Hi", "Bye"] with initial "Hello" give ["Hello", "Hi",
            // "Bye"], while initial "Bye" leaves the list as it is. When KEY_TEXT is absent, text
            // is null and null is inserted at the head.
            List<String> userTextList = prepareUserTextList();

            String text = data.getString(KEY_TEXT);
            if (!userTextList.contains(text)) {
                userTextList.add(0, text);
            }

            // The text suggestions use the same item layout as the place list.
            textAdapter = new ArrayAdapter<>(requireContext(), R.layout.item_my_place, userTextList);

            textAutoCompleteTextView.setAdapter(textAdapter);

            initializeAutoCompleteTextView(textAutoCompleteTextView);

            textAutoCompleteTextView.setText(text);
        } else {
            textComponent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * A missing key reads as false, so the component it guards stays hidden.
     */
    private boolean hasComponent(String key) {
        return data.getBoolean(key);
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // NOTE: Stub
        System.out.println();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // NOTE: Stub
        System.out.println();

        // Reached only when the system will no longer show its own prompt. The settings dialog
        // sends the user to the app settings, and the return arrives in onActivityResult with
        // DEFAULT_SETTINGS_REQ_CODE.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle(R.string.permission_required)
                    .setRationale(R.string.place_picker_settings_dialog_rationale)
                    .setNegativeButton(android.R.string.cancel)
                    .setPositiveButton(R.string.settings)
                    .build()
                    .show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returned from the app settings screen
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // Fine location is checked again after the user comes back from settings, and the
            // location manager is switched on only if the permission is now granted.
            if (EasyPermissions.hasPermissions(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                myLocationManager.tryTurnOn();
            }
        } else if (requestCode == RC_PLACE_PICKER && resultCode == Activity.RESULT_OK) {
            // Only the picked place's name is stored and shown. A null address is allowed and is
            // passed on as null.
            final Place place = PlacePicker.getPlace(requireContext(), data);
            CharSequence address = place.getAddress();
            MyPlaceLikelihood placeLikelihood = new MyPlaceLikelihood(
                    new MyPlace(place.getName().toString(),
                            address != null ? address.toString() : null), 1.0F);

            // The name is stored before the list is rebuilt. Stored names come first in
            // prepareItemModelList, so the new name shows up in the suggestions at once.
            userPlaceRepository.add(placeLikelihood.getMyPlace().getName());

            List<MyPlacesAdapter.ItemModel> itemModelList = prepareItemModelList();
            myPlacesAdapter.clear();
            myPlacesAdapter.addAll(itemModelList);

            locationAutoCompleteTextView.setText(placeLikelihood.getMyPlace().getName());
        }
    }

    @Override
    public void onDialogResult(@IdRes int dialogId, int resultCode, @Nullable Bundle extras) {
        // With RESULT_OK, extras is expected to carry the chosen item under KEY_ITEM_DATA, and the
        // cast assumes that item is a SimpleDialogAdapter.ItemData.
        if (dialogId == R.id.rc_foursquare_places_dialog && resultCode == DialogFragmentCallback.Companion.getRESULT_OK()) {
            SimpleDialogAdapter.ItemData itemData = (SimpleDialogAdapter.ItemData) extras.getSerializable(SimpleDialogFragment.KEY_ITEM_DATA);
            String name = itemData.name;

            userPlaceRepository.add(name);

            List<MyPlacesAdapter.ItemModel> itemModelList = prepareItemModelList();
            myPlacesAdapter.clear();
            myPlacesAdapter.addAll(itemModelList);

            locationAutoCompleteTextView.setText(name);
        }
    }

    private void initializeToolbar() {
        toolbar.setTitle(CaseFormat.FIRST_CHAR_UPPER_CASE.format(getString(R.string.text_editor_toolbar_title)));
        toolbar.setTitleTextColor(ContextCompat.getColor(requireContext(), R.color.newColorTextPrimary));
        toolbar.setNavigationOnClickListener(view -> {
            TextEditorDialogFragment.this.dismiss();
        });

        // mutate gives this icon its own state, so tinting it does not change other users of the
        // same framework drawable. If the drawable is null, the icon is left unset but the close
        // listener still works.
        Drawable drawable = ContextCompat.getDrawable(requireContext(),
                android.R.drawable.ic_menu_close_clear_cancel);
        if (drawable != null) {
            drawable = drawable.mutate();
            DrawableCompat.setTint(
                    drawable,
                    ContextCompat.getColor(requireContext(), R.color.newColorTextPrimary));

            toolbar.setNavigationIcon(drawable);
        }

        toolbar.inflateMenu(R.menu.menu_text_editor);
        toolbar.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.id.action_save) {
                // The result code and result bundle are set before dismiss, so they are already in
                // place when the dialog closes.
                setResultCode(DialogFragmentCallback.Companion.getRESULT_OK());

                Bundle data = new Bundle();
                // A hidden component adds no key, so the caller can tell a field that was not
                // offered from one that was cleared.
                if (locationComponent.getVisibility() == View.VISIBLE) {
                    data.putString(KEY_PLACE, locationAutoCompleteTextView.getText().toString());
                }

                if (textComponent.getVisibility() == View.VISIBLE) {
                    data.putString(KEY_TEXT, textAutoCompleteTextView.getText().toString());
                }

                setData(data);

                dismiss();

                // The views still hold their text after dismiss. A hidden field was never filled,
                // so its text is empty and the check below skips it.
                String locationText = locationAutoCompleteTextView.getText().toString();
                if (!locationText.isEmpty()) {
                    userPlaceRepository.add(locationText);
                }

                String userText = textAutoCompleteTextView.getText().toString();
                if (!userText.isEmpty()) {
                    userTextRepository.add(userText);
                }

                // Returning true marks the save click as handled, and other menu items fall
                // through to false.
                return true;
            }
            return false;
        });
    }

    private void initializeAutoCompleteTextView(AutoCompleteTextView autoCompleteTextView) {
        // The focus listener covers the first tap, which gives the field focus.
        autoCompleteTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    postShowDropDown((AutoCompleteTextView) v);
                }
            }
        });

        // The touch listener covers later taps on a field that already has focus, for example
        // after its drop-down was closed. Returning false lets normal touch handling such as
        // cursor placement go on.
        autoCompleteTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.isFocused()) {
                    postShowDropDown((AutoCompleteTextView) v);
                }

                return false;
            }
        });
    }

    private void postShowDropDown(AutoCompleteTextView autoCompleteTextView) {
        // Posting delays showDropDown until the current event has been handled.
        autoCompleteTextView.post(() -> {
            // Only show the drop-down while the view is still attached to a window
            if (autoCompleteTextView.getWindowToken() != null) {
                autoCompleteTextView.showDropDown();
            }
        });
    }

    /**
     * Opens the temperature picker on click.
     */
    private View.OnClickListener textViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pickTemperature();
        }
    };

    private ArrayAdapter<String> textAdapter;

    /**
     * Null until onActivityCreated creates it with the location field shown, or until update
     * creates it.
     */
    MyPlacesAdapter myPlacesAdapter;

    private AutoCompleteTextView locationAutoCompleteTextView;
    private AutoCompleteTextView textAutoCompleteTextView;

    private void pickTemperature() {
        NumberPickerDialogFragment fragment = NumberPickerDialogFragment.newInstance(RC_PICK_TEMPERATURE_DIALOG);
        fragment.setPlusMinus(8);
        // The tag names this picker in the parent fragment manager.
        fragment.show(getParentFragmentManager(), "pick_temperature_dialog");
    }

    public void setTemperatureTextView(final int temperature) {
    }

    /**
     * Place data can arrive before or after onActivityCreated. Data that arrives before it is
     * skipped, because onActivityCreated builds the list from the current places itself. If the
     * adapter already exists, it is refilled in place. If not, this callback builds it, attaches
     * it and opens the drop-down itself. The else branch relies on locationAutoCompleteTextView
     * having been found in onViewCreated.
     */
    @Override
    public void update(Observable<PlaceProvider.Observer, IPlace[]> observable, IPlace[] data) {
        if (dataViewModel == null) {
            return;
        }

        if (myPlacesAdapter != null) {
            myPlacesAdapter.clear();

            List<MyPlacesAdapter.ItemModel> itemModelList = prepareItemModelList();

            myPlacesAdapter.addAll(itemModelList);
            myPlacesAdapter.notifyDataSetChanged();
        } else {
            // Also reached when the location field is hidden, since onActivityCreated builds this
            // adapter only under hasLocation.
            myPlacesAdapter = new MyPlacesAdapter(requireContext());

            List<MyPlacesAdapter.ItemModel> itemModelList = prepareItemModelList();
            myPlacesAdapter.addAll(itemModelList);
            myPlacesAdapter.notifyDataSetChanged();

            locationAutoCompleteTextView.setAdapter(myPlacesAdapter);
            locationAutoCompleteTextView.setThreshold(1);

            initializeAutoCompleteTextView(locationAutoCompleteTextView);

            postShowDropDown(locationAutoCompleteTextView);
        }
    }

    /**
     * Stored place names come first in repository order, followed by view-model place names not
     * already in the list. The contains check depends on ItemModel.equals. Example: stored
     * ["Home"] and places ["Paris", "Home"] give ["Home", "Paris"].
     */
    private List<MyPlacesAdapter.ItemModel> prepareItemModelList() {
        List<UiPlace> uiPlaceList = getPlaces();

        List<MyPlacesAdapter.ItemModel> myPlacesList = new ArrayList<MyPlacesAdapter.ItemModel>();

        for (String name : userPlaceRepository.get()) {
            myPlacesList.add(new MyPlacesAdapter.ItemModel(name));
        }

        if (!uiPlaceList.isEmpty()) {
            for (UiPlace place : uiPlaceList) {
                MyPlacesAdapter.ItemModel itemModel = new MyPlacesAdapter.ItemModel(place.getName());
                if (!myPlacesList.contains(itemModel)) {
                    myPlacesList.add(itemModel);
                }
            }
        }

        return myPlacesList;
    }

    /**
     * Returns a mutable copy, so the insertion at index 0 in onActivityCreated does not act on the
     * list the repository returned.
     */
    public List<String> prepareUserTextList() {
        return new ArrayList<>(userTextRepository.get());
    }

    private Fragment getFragment(@NonNull FragmentManager fragmentManager, @NonNull String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // A fragment that has the tag but is detached counts as absent, so it does not block a new
        // chooser.
        if (fragment != null && !fragment.isDetached()) {
            return fragment;
        }
        return null;
    }

    private List<UiPlace> getPlaces() {
        // Needs dataViewModel, which exists only after onActivityCreated. The LiveData value may
        // be null before the first emission and is treated as an empty list.
        List<UiPlace> places = dataViewModel.getPlaces("default").getValue();

        // Keeps places of the listed types, then keeps the first place for each name. Example:
        // ("Main St", thoroughfare), ("Paris", locality), ("Paris", feature), ("X", other) give
        // Main St and Paris.
        return CollectionsKt.distinctBy(
                CollectionsKt.filter(
                        places != null ? places : Collections.emptyList(),
                        place -> place.getType().equals("thoroughfare")
                                || place.getType().equals("locality")
                                || place.getType().equals("countryName")
                                || place.getType().equals("adminArea")
                                || place.getType().equals("subLocality")
                                || place.getType().equals("subAdminArea")
                                || place.getType().equals("feature")
                ),
                UiPlace::getName);
    }

    @Override
    public boolean isLightTheme() {
        return true;
    }
}
