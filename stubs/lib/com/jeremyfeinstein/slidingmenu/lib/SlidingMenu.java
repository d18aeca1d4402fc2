/*
 * Stand-in for jfeinstein10's SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no
 * registry serves. A small working replacement with only the members the dashboards call: the
 * window's content is laid over the menu layout, and toggle slides the content aside by the behind
 * width at once (no animation, no drag gestures, no shadow or fade drawn).
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int SLIDING_WINDOW = 0;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private final FrameLayout behind;
    private View content;
    private View menu;
    private int mode = LEFT;
    private int behindWidth;
    private boolean showing;
    private OnOpenListener openListener;
    private OnCloseListener closeListener;

    public SlidingMenu(Activity activity) {
        super(activity);
        behind = new FrameLayout(activity);
        behind.setVisibility(INVISIBLE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        this.mode = mode;
        layoutMenu();
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        layoutMenu();
        if (showing) slideContent();
    }

    /** The shadow is not drawn. */
    public void setShadowDrawable(int resId) {
    }

    /** The menu is not faded. */
    public void setFadeDegree(float degree) {
    }

    /** Only toggle moves the menu; there is no drag gesture. */
    public void setTouchModeAbove(int mode) {
    }

    /** Moves the window's content into this view, above the menu, and puts this view in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        if (background != 0) content.setBackgroundResource(background);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        decor.addView(this, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutRes) {
        behind.removeAllViews();
        menu = LayoutInflater.from(getContext()).inflate(layoutRes, behind, false);
        behind.addView(menu);
        layoutMenu();
    }

    public boolean isMenuShowing() {
        return showing;
    }

    public void toggle(boolean animate) {
        showing = !showing;
        behind.setVisibility(showing ? VISIBLE : INVISIBLE);
        slideContent();
        if (showing && openListener != null) openListener.onOpen();
        if (!showing && closeListener != null) closeListener.onClose();
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    private void slideContent() {
        if (content != null) content.setTranslationX(!showing ? 0 : mode == LEFT ? behindWidth : -behindWidth);
    }

    private void layoutMenu() {
        if (menu == null) return;
        menu.setLayoutParams(new LayoutParams(behindWidth > 0 ? behindWidth : LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, mode == LEFT ? Gravity.LEFT : Gravity.RIGHT));
    }
}
