package com.bralefen.main.activedialog;

/**
 * Bus event asking the open H5 pop-ups to close (finish true), e.g. when the live ends.
 */
public class FinishDialogBean {

    public boolean finish;

    public FinishDialogBean(boolean finish) {
        this.finish = finish;
    }
}
