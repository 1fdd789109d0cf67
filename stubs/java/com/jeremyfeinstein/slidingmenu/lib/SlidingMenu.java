// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib, not served; the tree holds only its Manifest): a
// layout that holds the content and up to two menus, the menu on the left and the secondary menu on the right. A menu
// slides in over the content, leaving the behind offset of the content in sight; a touch on that strip closes it.
// The content moves by the menu's width times the behind scroll scale.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_NONE = 2;
    public static final int LEFT_RIGHT = 2;

    private static final int LEFT = 0;
    private static final long SLIDE_MILLIS = 250;

    public interface OnClosedListener {
        void onClosed();
    }

    private View content;
    private View menu;
    private View secondaryMenu;
    private View shown;
    private int mode = LEFT;
    private int behindOffset;
    private float behindScrollScale = 0.33f;
    private int touchModeBehind = TOUCHMODE_MARGIN;
    private boolean slidingEnabled = true;
    private OnClosedListener onClosedListener;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setContent(View view) {
        if (content != null) removeView(content);
        content = view;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getContent() {
        return content;
    }

    public void setMenu(View view) {
        menu = placeMenu(menu, view, Gravity.START);
    }

    public void setSecondaryMenu(int layoutId) {
        secondaryMenu = placeMenu(secondaryMenu, LayoutInflater.from(getContext()).inflate(layoutId, this, false), Gravity.END);
    }

    private View placeMenu(View old, View view, int gravity) {
        if (old != null) removeView(old);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity);
        if (gravity == Gravity.START) params.setMarginEnd(behindOffset);
        else params.setMarginStart(behindOffset);
        view.setVisibility(GONE);
        addView(view, params);
        return view;
    }

    public void setMode(int mode) {
        // Here any value is taken. SlidingMenu throws IllegalStateException for a mode other than
        // LEFT, RIGHT or LEFT_RIGHT.
        this.mode = mode;
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        if (menu != null) ((LayoutParams) menu.getLayoutParams()).setMarginEnd(behindOffset);
        if (secondaryMenu != null) ((LayoutParams) secondaryMenu.getLayoutParams()).setMarginStart(behindOffset);
        requestLayout();
    }

    public void setBehindScrollScale(float scale) {
        behindScrollScale = scale;
    }

    /** Only TOUCHMODE_NONE is had above: a menu opens through the calls, no swipe on the content opens one. */
    public void setTouchModeAbove(int touchMode) {
    }

    /** With TOUCHMODE_MARGIN behind, a touch on the strip of content beside an open menu closes it. */
    public void setTouchModeBehind(int touchMode) {
        touchModeBehind = touchMode;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        onClosedListener = listener;
    }

    public boolean isMenuShowing() {
        return shown != null;
    }

    public boolean isSecondaryMenuShowing() {
        return shown != null && shown == secondaryMenu;
    }

    public void showMenu() {
        slideIn(menu, 1);
    }

    public void showSecondaryMenu() {
        if (mode == LEFT_RIGHT) slideIn(secondaryMenu, -1);
    }

    public void toggle() {
        if (isMenuShowing()) showContent();
        else showMenu();
    }

    public void showContent() {
        View closing = shown;
        if (closing == null) return;
        shown = null;
        float away = closing == menu ? -closing.getWidth() : closing.getWidth();
        closing.animate().translationX(away).setDuration(SLIDE_MILLIS).withEndAction(() -> {
            closing.setVisibility(GONE);
            if (onClosedListener != null) onClosedListener.onClosed();
        });
        if (content != null) content.animate().translationX(0).setDuration(SLIDE_MILLIS);
    }

    /** Direction 1 slides in from the left, -1 from the right. */
    private void slideIn(View view, int direction) {
        if (view == null || !slidingEnabled || shown == view) return;
        if (shown != null) shown.setVisibility(GONE);
        shown = view;
        int width = view.getWidth() > 0 ? view.getWidth() : Math.max(getWidth() - behindOffset, 0);
        view.setTranslationX(-direction * width);
        view.setVisibility(VISIBLE);
        view.bringToFront();
        view.animate().translationX(0).setDuration(SLIDE_MILLIS);
        if (content != null) content.animate().translationX(direction * width * behindScrollScale).setDuration(SLIDE_MILLIS);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (shown == null || touchModeBehind == TOUCHMODE_NONE) return false;
        boolean besideMenu = event.getX() < shown.getLeft() || event.getX() > shown.getRight();
        if (besideMenu && event.getActionMasked() == MotionEvent.ACTION_DOWN) showContent();
        return besideMenu;
    }
}
