package com.bralefen.push.core;

/**
 * The Oppo system push channel.
 */
public class OppoInitPushAgent extends VendorInitPushAgent {

    public OppoInitPushAgent() {
        super("oppo");
    }
}
