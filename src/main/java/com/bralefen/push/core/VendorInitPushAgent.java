/*
 * Registers with a phone maker's push service through VendorPushSdk and keeps the token it
 * returns. The vendor name serves as the config and is passed to register, and isYouke plays no
 * part.
 */
package com.bralefen.push.core;

import com.bralefen.env.AppEnvLite;

import standin.VendorPushSdk;

/**
 * A phone maker's system push channel: registers with the vendor's push service and reports its
 * token (or the error) to the observer.
 */
public abstract class VendorInitPushAgent implements InitPushAgent {

    private final String vendor;

    private PushInitObserver observer;
    /**
     * Set by the SDK callbacks and read by isInitialized; it is non-null only after a successful
     * registration that neither a failure nor stop has cleared.
     */
    private volatile String token;

    protected VendorInitPushAgent(String vendor) {
        this.vendor = vendor;
    }

    @Override
    public Object createConfig(boolean isYouke) {
        return vendor;
    }

    @Override
    public void init() {
        init(false);
    }

    @Override
    public void init(boolean isYouke) {
        VendorPushSdk.register(AppEnvLite.getContext(), vendor, new VendorPushSdk.Callback() {
            @Override
            public void onRegistered(String registeredToken) {
                token = registeredToken;
                // Without an observer the token is still kept; only the notice is lost.
                if (observer != null) {
                    observer.onPushInitSuccess(registeredToken);
                }
            }

            @Override
            public void onFailed(String error) {
                token = null;
                if (observer != null) {
                    observer.onPushInitFailed(error);
                }
            }
        });
    }

    @Override
    public boolean isInitialized() {
        return token != null;
    }

    @Override
    public void setPushInitObserver(PushInitObserver observer) {
        this.observer = observer;
    }

    @Override
    public void start() {
        init();
    }

    @Override
    public void stop() {
        // Only forgets the token, so isInitialized turns false; the SDK is not called.
        token = null;
    }
}
