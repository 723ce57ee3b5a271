package com.bralefen.user;

import com.bralefen.bean.AuchorMeBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.router.UserRouter;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.LivingLog;

/**
 * The app's UserRouter: a sign-in answer becomes the signed-in user (UserUtils), a rejected
 * session signs the user out locally and says so on the UI bus (UserBean type 2).
 */
public class UserLoginRouter implements UserRouter {

    private static final String TAG = "UserLoginRouter";

    @Override
    public void onAuthError(int errno) {
        LivingLog.error(TAG, "session rejected errno=" + errno);
        UserUtils.logoutUser(errno);
        UserBean bean = new UserBean(2);
        bean.errno = errno;
        EventBusManager.getInstance().getUiBus().post(bean);
    }

    @Override
    public void onBindLogin() {
        LivingLog.error(TAG, "bind sign-in for uid=" + UserUtils.getUserId());
    }

    @Override
    public void saveUserInfo(AuchorMeBean user) {
        UserUtils.updateUserInfo(user);
    }

    @Override
    public void onLoginSuccess(AuchorMeBean user, String source) {
        UserBean.needAuth = false;
        UserBean.tokenFail = false;
        LivingLog.error(TAG, "signed in uid=" + (user == null ? null : user.uid) + " via " + source);
    }

    @Override
    public void setFollowed(String uid, Boolean isFollowed) {
        LivingLog.error(TAG, "followed " + uid + "=" + isFollowed);
    }
}
