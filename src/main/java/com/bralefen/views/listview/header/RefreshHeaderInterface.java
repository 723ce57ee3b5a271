package com.bralefen.views.listview.header;

/**
 * Transition callbacks of a refresh header; AbsRefreshHeader.setState calls the one matching each
 * change of state, and each header variant updates its images and status text in them.
 */
public interface RefreshHeaderInterface {

    /** NORMAL to READY: pulled past the normal height. */
    void onReady();

    /** NORMAL to REFRESH: a refresh started by code. */
    void onRefreshStart();

    /** READY to REFRESH: released past the normal height. */
    void onRefreshResume();

    /** READY to NORMAL: pushed back under the normal height. */
    void onNormal();

    /** REFRESH to SUCCESS. */
    void onSuccess();

    /** REFRESH to FAILED. */
    void onFailed();

    /** REFRESH to NORMAL. */
    void onRefreshToNormal();

    /** SUCCESS to NORMAL, once the header has collapsed. */
    void onSuccessToNormal();

    /** FAILED to NORMAL, once the header has collapsed. */
    void onFailedToNormal();
}
