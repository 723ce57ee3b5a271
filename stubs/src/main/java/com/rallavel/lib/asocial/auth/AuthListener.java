/*
 * Stand-in for the social sign-in library's result callback. Screens implement the success form
 * they use (onSuccess or onComplete: the sign-in's id at the channel and its code or token).
 */
package com.rallavel.lib.asocial.auth;

public interface AuthListener {

    void onCancel();

    void onError(String errCode, String errMsg, AuthManager.AuthChannel channel);

    default void onSuccess(String rid, String code, AuthManager.AuthChannel channel) {
    }

    default void onComplete(String openId, String token, AuthManager.AuthChannel channel) {
    }
}
