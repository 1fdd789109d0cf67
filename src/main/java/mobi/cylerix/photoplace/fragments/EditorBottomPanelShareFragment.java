/*
 * Bottom editor panel with a two-item floating action menu and a skins button; the host context
 * must implement Callback, which receives item index 0 or 1. Labels and the main button switch
 * between image mode, where tapping the main button reports index 0 at once, and video mode, where
 * it opens the menu. The mode is read from the activity intent on each start and changed by
 * gallery pick events received while started. Back presses close an open menu through the
 * back-stack manager.
 */
package mobi.cylerix.photoplace.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.helpers.IntentHelper;
import mobi.cylerix.photoplace.util.EventBusUtils;
import mobi.cylerix.photoplace.util.SafeOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EditorBottomPanelShareFragment extends BaseFragment {

    public static final int RC_TEXT_EDITOR = 1463;

    /**
     * Set in onAttach from the host context; listeners still check it for null before use.
     */
    private Callback callback;
    private FloatingActionMenu floatingActionMenu;
    private FloatingActionButton firstFloatingActionButton;
    private FloatingActionButton secondFloatingActionButton;

    /**
     * Disables both items before reporting index 0 so a second tap cannot fire while the menu
     * closes; the toggle listener enables them again on the next open. SafeOnClickListener takes a
     * value-returning function, hence return null.
     */
    private View.OnClickListener firstFloatingActionButtonClickListener = new SafeOnClickListener(view -> {
        firstFloatingActionButton.setEnabled(false);
        secondFloatingActionButton.setEnabled(false);
        if (callback != null) {
            callback.onFloatingActionMenuItemClick(0);
        }
        floatingActionMenu.close(true);
        return null;
    });
    /**
     * Same as the first item but reports index 1.
     */
    private View.OnClickListener secondFloatingActionButtonClickListener = new SafeOnClickListener(view -> {
        firstFloatingActionButton.setEnabled(false);
        secondFloatingActionButton.setEnabled(false);
        if (callback != null) {
            callback.onFloatingActionMenuItemClick(1);
        }
        floatingActionMenu.close(true);
        return null;
    });

    public EditorBottomPanelShareFragment() {
        // default constructor
    }

    public static EditorBottomPanelShareFragment newInstance() {
        return new EditorBottomPanelShareFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The cast failure is rethrown with the host's description, so a host without Callback
            // fails at attach time.
            this.callback = (Callback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement Callback");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_editor__bottom_panel_share, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        floatingActionMenu = view.findViewById(R.id.floatingActionMenu);
        // Items are enabled only while the menu is open. Each opening pushes a back-stack entry
        // keyed hide_floating_action_menu, consumed by the runnable set in onActivityCreated. The
        // item fields read here are assigned below, before any toggle can happen.
        floatingActionMenu.setOnMenuToggleListener(isOpened -> {
            floatingActionMenu.setEnabled(isOpened);
            firstFloatingActionButton.setEnabled(isOpened);
            secondFloatingActionButton.setEnabled(isOpened);
            if (isOpened) {
                getBackStackPressedManager().addToBackStack(getTag(), "hide_floating_action_menu");
            }
        });
        floatingActionMenu.setClosedOnTouchOutside(true);

        firstFloatingActionButton = view.findViewById(R.id.first_floating_action_button);
        firstFloatingActionButton.setOnClickListener(firstFloatingActionButtonClickListener);

        secondFloatingActionButton = view.findViewById(R.id.second_floating_action_button);
        secondFloatingActionButton.setOnClickListener(secondFloatingActionButtonClickListener);

        View skinsSetsButton = view.findViewById(R.id.editor_bottom_panel_skins_sets_button);
        // skinsSetsButtonClickListener is declared further down but, as a field initializer, is
        // already set when the view is created.
        skinsSetsButton.setOnClickListener(skinsSetsButtonClickListener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run after onViewCreated, since the animators target the menu's icon view.
        createCustomAnimation();
        // Returns true only when it actually closed an open menu, so with the menu closed the
        // press is reported as not handled.
        putRunnable("hide_floating_action_menu", () -> {
            boolean isHandled = false;
            if (floatingActionMenu.isOpened()) {
                isHandled = true;
                floatingActionMenu.close(true);
            }
            return isHandled;
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events arrive only between onStart and onStop; the mode is read again from the intent
        // here so the panel is right even without an event.
        EventBusUtils.subscribe(this);
        updateFloatingActionButtons();
    }

    @Override
    public void onStop() {
        EventBusUtils.unsubscribe(this);
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Image mode: tapping the main menu button reports index 0 straight to the callback instead of
     * opening the menu; items become Image and Gif.
     */
    @Subscribe
    public void onEvent(EditorTopPanelToolbarFragment.OnPickImageFromAndroidGalleryEvent event) {
        floatingActionMenu.setOnMenuButtonClickListener(view -> {
            if (callback != null) {
                callback.onFloatingActionMenuItemClick(0);
            }
        });

        firstFloatingActionButton.setLabelText("Image");
        firstFloatingActionButton.setImageResource(R.drawable.ic_action_photo_dark);

        secondFloatingActionButton.setLabelText("Gif");
        secondFloatingActionButton.setImageResource(R.drawable.ic_action_gif_dark);
    }

    /**
     * Video mode: the main button toggles the menu, animated if the menu is set to animate,
     * offering Video and Gif.
     */
    @Subscribe
    public void onEvent(EditorTopPanelToolbarFragment.OnPickVideoFromAndroidGalleryEvent event) {
        floatingActionMenu.setOnMenuButtonClickListener(view -> floatingActionMenu.toggle(floatingActionMenu.isAnimated()));

        firstFloatingActionButton.setLabelText("Video");
        firstFloatingActionButton.setImageResource(R.drawable.ic_action_movie_dark);

        secondFloatingActionButton.setLabelText("Gif");
        secondFloatingActionButton.setImageResource(R.drawable.ic_action_gif_dark);
    }

    /**
     * Builds the icon swap played when the menu toggles: the icon shrinks from 1.0 to 0.2 over 50
     * ms, then grows back from 0.2 to 1.0 over 150 ms once the shrink ends.
     */
    private void createCustomAnimation() {
        AnimatorSet scaleImageViewAnimatorSet = new AnimatorSet();

        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(floatingActionMenu.getMenuIconView(), "scaleX", 1.0f, 0.2f);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(floatingActionMenu.getMenuIconView(), "scaleY", 1.0f, 0.2f);

        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(floatingActionMenu.getMenuIconView(), "scaleX", 0.2f, 1.0f);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(floatingActionMenu.getMenuIconView(), "scaleY", 0.2f, 1.0f);

        scaleDownX.setDuration(50);
        scaleDownY.setDuration(50);

        scaleUpX.setDuration(150);
        scaleUpY.setDuration(150);

        scaleUpX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The image is swapped as the grow step starts, while the icon is smallest: the
                // close icon if the menu is not yet reported open, otherwise the share icon.
                floatingActionMenu.getMenuIconView().setImageResource(!floatingActionMenu.isOpened()
                        ? R.drawable.ic_close_white_24dp : R.drawable.ic_share_white_24dp);
            }

        });

        scaleImageViewAnimatorSet.play(scaleDownX).with(scaleDownY);
        scaleImageViewAnimatorSet.play(scaleUpX).with(scaleUpY).after(scaleDownX);

        // Set on the whole set, the overshoot interpolator with tension 2 applies to all four
        // animators, so each passes its end scale briefly before settling.
        scaleImageViewAnimatorSet.setInterpolator(new OvershootInterpolator(2));

        floatingActionMenu.setIconToggleAnimatorSet(scaleImageViewAnimatorSet);
    }

    private View.OnClickListener skinsSetsButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears the menu's background before posting the skin catalog event.
            floatingActionMenu.setBackgroundColor(Color.TRANSPARENT);
            EventBus.getDefault().post(new OnClickSkinCatalog());
        }
    };

    /**
     * Same setup as the two gallery event handlers, chosen by whether the activity intent is in
     * editor video mode; the three must stay in step when labels or icons change.
     */
    private void updateFloatingActionButtons() {
        if (!IntentHelper.isEditorVideoMode(getActivity())) {
            floatingActionMenu.setOnMenuButtonClickListener(view -> {
                if (callback != null) {
                    callback.onFloatingActionMenuItemClick(0);
                }
            });

            firstFloatingActionButton.setLabelText("Image");
            firstFloatingActionButton.setImageResource(R.drawable.ic_action_photo_dark);

            secondFloatingActionButton.setLabelText("Gif");
            secondFloatingActionButton.setImageResource(R.drawable.ic_action_gif_dark);
        } else {
            floatingActionMenu.setOnMenuButtonClickListener(view -> floatingActionMenu.toggle(floatingActionMenu.isAnimated()));

            firstFloatingActionButton.setLabelText("Video");
            firstFloatingActionButton.setImageResource(R.drawable.ic_action_movie_dark);

            secondFloatingActionButton.setLabelText("Gif");
            secondFloatingActionButton.setImageResource(R.drawable.ic_action_gif_dark);
        }
    }

    /**
     * Index 0 is the first item, and also a direct main-button tap in image mode; index 1 is the
     * second item.
     */
    public interface Callback {
        void onFloatingActionMenuItemClick(int index);
    }

    /**
     * Field-less event type posted by the skins button; being package-private, it can only be
     * named from this package.
     */
    static class OnClickSkinCatalog {

    }

}
