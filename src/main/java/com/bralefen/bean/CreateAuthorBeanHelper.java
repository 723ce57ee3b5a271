package com.bralefen.bean;

import com.bralefen.user.UserUtils;

/**
 * Builds the user beans that local (not server-sent) chat lines name.
 */
public class CreateAuthorBeanHelper {

    /**
     * The signed-in user's bean when self is true (a bare bean with the stored id and nickname when
     * no profile is cached); otherwise a bean for a local test user.
     */
    public static AuchorBean create(boolean self) {
        if (self) {
            AuchorBean current = UserUtils.getCurrentUser();
            if (current != null) {
                return current;
            }
            AuchorBean bean = new AuchorBean();
            bean.uid = UserUtils.getUserId();
            bean.nickname = UserUtils.getNickname();
            return bean;
        }
        AuchorBean bean = new AuchorBean();
        bean.uid = "10000002";
        bean.nickname = "本地测试主播";
        bean.level = 1;
        return bean;
    }
}
