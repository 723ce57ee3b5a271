package com.bralefen.push.core;

/**
 * A push channel that can be started for a user or a tourist.
 */
public interface InitPushAgent {
    Object createConfig(boolean isYouke);

    void init();

    void init(boolean isYouke);

    boolean isInitialized();

    void setPushInitObserver(PushInitObserver observer);

    void start();

    void stop();
}
