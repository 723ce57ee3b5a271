package com.bralefen.push.core;

/**
 * Told when a push channel has started (data: the channel's config or push id) or could not.
 */
public interface PushInitObserver {
    void onPushInitSuccess(Object data);

    void onPushInitFailed(Object data);
}
