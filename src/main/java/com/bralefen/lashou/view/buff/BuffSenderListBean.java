package com.bralefen.lashou.view.buff;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * The senders of the host's running buff (POST walletHostBuffListUrl): the list, the server's
 * time now and when the buff ends (seconds).
 */
public class BuffSenderListBean extends BaseBean {
    public List<Sender> list;
    public long time;
    public long total_endtime;

    public static class Sender {
        public String uid;
        public String nickname;
        public String avatar;
        public long amount;
    }
}
