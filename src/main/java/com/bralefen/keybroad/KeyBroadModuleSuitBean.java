package com.bralefen.keybroad;

import android.view.View;

/**
 * One panel that can take the keyboard's place: its index among the panels, the view that marks
 * it as chosen (an ImageView gets the image, any other view the background) with the images for
 * chosen and not, and the label that opens it.
 */
public class KeyBroadModuleSuitBean {

    public int index;
    public View indicatorView;
    public View labelView;
    public int selectedResId;
    public int normalResId;
}
