package com.bralefen.router;

import com.bralefen.bean.AuchorMeBean;

/**
 * What the account calls (UserNetHelper) hand on to the app once the passport server has
 * answered: the signed-in user to keep, the end of a sign-in, a rejected session, a follow.
 */
public interface UserRouter {

    /**
     * The server rejected the session (errno 1104).
     */
    void onAuthError(int errno);

    /**
     * A sign-in that binds a new account to the current one is about to be saved.
     */
    void onBindLogin();

    /**
     * Keeps the profile of a sign-in answer as the signed-in user's (id, token, profile).
     */
    void saveUserInfo(AuchorMeBean user);

    /**
     * A sign-in through source ("mobile", "qq", "weixin", …) has finished and its user is stored.
     */
    void onLoginSuccess(AuchorMeBean user, String source);

    /**
     * The signed-in user now follows (or no longer follows) uid.
     */
    void setFollowed(String uid, Boolean followed);
}
