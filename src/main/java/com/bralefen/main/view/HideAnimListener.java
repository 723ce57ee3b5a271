/*
 * Listener for the menu's hide animation: it raises the menu's mIsHiding flag while the fade runs,
 * and on end or cancel clears the flag and makes the menu invisible.
 */
package com.bralefen.main.view;

import android.animation.Animator;
import android.view.View;

class HideAnimListener extends MainFloatActionMenu.BaseAnimListener {
    final MainFloatActionMenu menu;

    HideAnimListener(MainFloatActionMenu mainFloatActionMenu) {
        // Qualified superclass constructor call: BaseAnimListener is an inner class of
        // MainFloatActionMenu, so it needs an enclosing instance.
        mainFloatActionMenu.super();
        this.menu = mainFloatActionMenu;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        this.menu.mIsHiding = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.menu.mIsHiding = false;
        this.menu.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        this.menu.setVisibility(View.INVISIBLE);
        this.menu.mIsHiding = false;
    }
}
