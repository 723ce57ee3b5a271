/*
 * Stand-in for the social share library's result callback: one of the three is called once for a
 * share (code and message on failure, nothing on cancel).
 */
package com.rallavel.lib.asocial.share;

public interface ShareListener {

    void onSuccess(Object result, ShareManager.ShareChannel channel);

    void onError(String code, String msg);

    void onCancel();
}
