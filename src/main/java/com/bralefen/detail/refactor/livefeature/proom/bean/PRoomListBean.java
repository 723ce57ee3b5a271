package com.bralefen.detail.refactor.livefeature.proom.bean;

import com.lidroid.xutils.BaseBean;

/**
 * Answer of the room's mic list request (ProomNetUtils.getProomList); prinfo describes the room.
 */
public class PRoomListBean extends BaseBean {
    public PRoomInfo prinfo;

    public static class PRoomInfo {
        public String liveid;
        public String prid;
        /** 1 when guests may link to the room, as the settings sheet saves it ({"is_link":1}). */
        public int is_link;

        public boolean isLink() {
            return is_link == 1;
        }
    }
}
