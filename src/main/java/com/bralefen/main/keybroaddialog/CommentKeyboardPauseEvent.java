package com.bralefen.main.keybroaddialog;

/**
 * Posted on the default bus when the comment input must give up the keyboard; type 1 asks an open
 * input dialog to put its keyboard away.
 */
public class CommentKeyboardPauseEvent {

    public int type;

    public CommentKeyboardPauseEvent(int type) {
        this.type = type;
    }
}
