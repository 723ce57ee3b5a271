package com.bralefen.snackbar;

import com.bralefen.push.bean.PushLiveBean;

import java.util.List;

/**
 * One event for the top screen: the friends who started a live (one shows a watch action,
 * several a see-all action), or a dialog asking to turn on live notices.
 */
public class SnackBarBean {
    public List<PushLiveBean> snackbar;
    public FocusDialogBean focusDialogBean;

    public static class FocusDialogBean {
        public String msgTitle;
        public String msg;
    }
}
