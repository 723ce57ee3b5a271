package com.bralefen.me.bean;

import com.lidroid.xutils.BaseBean;

/**
 * The answer of the get-verified-info call: the user's real-name verification.
 */
public class VerifiedInfoData extends BaseBean {

    public VerifiedInfo verifiedinfo;

    public static class VerifiedInfo {
        public String realname;
        /**
         * "Y" when the real name is hidden from others.
         */
        public String hide_realname;
        public String credentials;
        /**
         * "Y" when the ID number is hidden from others.
         */
        public String hide_credentials;
    }
}
