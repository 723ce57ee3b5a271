package com.bralefen.detail.gift.send;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener that carries the view it animates and a tag, and reports the end or the
 * cancel of the animation once: after a cancel, the end that follows it is not reported.
 */
public class SimpleAnimListener extends AnimatorListenerAdapter {
    private Object view;
    private final Object tag;
    private boolean canceled;

    public SimpleAnimListener(Object view, Object tag) {
        this.view = view;
        this.tag = tag;
    }

    public Object getView() {
        return view;
    }

    public void setView(Object view) {
        this.view = view;
    }

    public Object getTag() {
        return tag;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        canceled = true;
        onAnimationCancel();
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (!canceled) {
            onAnimationEnd();
        }
    }

    public void onAnimationCancel() {
    }

    public void onAnimationEnd() {
    }
}
