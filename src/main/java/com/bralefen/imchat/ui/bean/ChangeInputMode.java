package com.bralefen.imchat.ui.bean;

/**
 * Posted on the default bus when a screen changes how the soft keyboard input works (1 on
 * create, 2 on destroy of the payment dialog).
 */
public class ChangeInputMode {
    public int mode;
}
