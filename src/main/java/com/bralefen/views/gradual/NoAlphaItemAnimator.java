package com.bralefen.views.gradual;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * The default item animator without the cross-fade of a changed item: notifyItemChanged
 * rebinds the cell in place, so it does not flash.
 */
public class NoAlphaItemAnimator extends DefaultItemAnimator {

    public NoAlphaItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
