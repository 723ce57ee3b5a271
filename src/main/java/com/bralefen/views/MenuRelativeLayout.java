/*
 * Shows and hides the layout with vertical slides measured in its own height. showMenu makes it
 * visible, then slides it up from one height below to its place. dismissMenu slides it one height
 * down and sets it GONE only from the animation listener once the slide ends. The durations are
 * read each time a slide starts, so a setter affects the next show or dismiss.
 */
package com.bralefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/**
 * A bottom menu: showMenu slides it up from below its own bottom edge, dismissMenu slides it back
 * down and hides it. The two durations are set by the screen that holds it.
 */
public class MenuRelativeLayout extends RelativeLayout {

    private long menuPopTime = 300;
    private long menuDismissTime = 200;

    public MenuRelativeLayout(Context context) {
        super(context);
    }

    public MenuRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMenuPopTime(long ms) {
        menuPopTime = ms;
    }

    public void setMenuDismissTime(long ms) {
        menuDismissTime = ms;
    }

    public void showMenu() {
        setVisibility(View.VISIBLE);
        // Visibility is set first because a view that isn't visible draws nothing, so the slide
        // would not be seen; 1f to 0f starts one full own height below.
        startAnimation(slide(1f, 0f, menuPopTime));
    }

    /**
     * Does nothing when the menu is already hidden.
     */
    public void dismissMenu() {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        Animation out = slide(0f, 1f, menuDismissTime);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden only after the slide ends, so the menu is seen leaving; once it is GONE,
                // further dismiss calls return at once.
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(out);
    }

    private Animation slide(float fromY, float toY, long duration) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(duration);
        // Keeps the end position after the slide, so a dismissed menu doesn't jump back into place
        // before GONE takes effect.
        animation.setFillAfter(true);
        return animation;
    }
}
