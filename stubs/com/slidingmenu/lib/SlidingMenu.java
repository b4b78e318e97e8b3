// Stand-in for the SlidingMenu library's SlidingMenu: a plain FrameLayout that shows a left menu
// (the "behind" view) by moving the content aside. No drag gestures and no animation.
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds two frames: the behind frame (the menu, on the left, as wide as this view minus the behind
 * offset) and the content frame on top of it. While the menu shows, the behind frame is VISIBLE
 * and the content is shifted right by (width - behind offset), so a strip of the content as wide
 * as the offset stays on screen; a tap on that strip closes the menu. While the content shows,
 * the behind frame is GONE and the content is in place. Touch mode and scroll scale are stored only.
 */
public class SlidingMenu extends FrameLayout {

    /** Touch mode value the app passes as 0: opening by a drag from the margin (stored only). */
    public static final int TOUCHMODE_MARGIN = 0;

    private final FrameLayout behindFrame;
    private final FrameLayout contentFrame;
    private boolean menuShowing;
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private float behindScrollScale;
    private boolean tapOnContent;

    public SlidingMenu(Context context) {
        super(context);
        behindFrame = new FrameLayout(context);
        behindFrame.setVisibility(View.GONE);
        contentFrame = new FrameLayout(context);
        addView(behindFrame, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
        addView(contentFrame, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    /** Replaces the content (the view shown above the menu); the view keeps its layout params. */
    public void setContent(View view) {
        contentFrame.removeAllViews();
        if (view != null) {
            contentFrame.addView(view);
        }
    }

    /** Replaces the behind view (the menu); the view keeps its layout params. */
    public void setMenu(View view) {
        behindFrame.removeAllViews();
        if (view != null) {
            behindFrame.addView(view);
        }
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void setShadowWidthRes(int resId) {
        setShadowWidth(getResources().getDimensionPixelSize(resId));
    }

    public void setShadowWidth(int pixels) {
        shadowWidth = pixels;
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = getContext().getDrawable(resId);
        invalidate();
    }

    /** The width of content that stays visible while the menu shows. */
    public void setBehindOffsetRes(int resId) {
        setBehindOffset(getResources().getDimensionPixelSize(resId));
    }

    public void setBehindOffset(int pixels) {
        behindOffset = pixels;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) behindFrame.getLayoutParams();
        lp.rightMargin = pixels;
        behindFrame.setLayoutParams(lp);
        applyState();
    }

    public void setBehindScrollScale(float scale) {
        behindScrollScale = scale;
    }

    public void showMenu() {
        menuShowing = true;
        applyState();
    }

    public void showContent() {
        menuShowing = false;
        applyState();
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    private void applyState() {
        behindFrame.setVisibility(menuShowing ? View.VISIBLE : View.GONE);
        contentFrame.setTranslationX(menuShowing ? Math.max(0, getWidth() - behindOffset) : 0);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyState();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (menuShowing && shadowDrawable != null && shadowWidth > 0) {
            int left = (int) contentFrame.getTranslationX();
            shadowDrawable.setBounds(left - shadowWidth, 0, left, getHeight());
            shadowDrawable.draw(canvas);
        }
    }

    /** While the menu shows, touches on the visible strip of content are kept here. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return menuShowing && ev.getX() >= contentFrame.getTranslationX();
    }

    /** A tap on the visible strip of content closes the menu. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!menuShowing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tapOnContent = ev.getX() >= contentFrame.getTranslationX();
                return tapOnContent;
            case MotionEvent.ACTION_UP:
                if (tapOnContent && ev.getX() >= contentFrame.getTranslationX()) {
                    showContent();
                    performClick();
                }
                tapOnContent = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                tapOnContent = false;
                return true;
            default:
                return tapOnContent;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
