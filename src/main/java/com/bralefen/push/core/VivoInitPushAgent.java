package com.bralefen.push.core;

/**
 * The Vivo system push channel.
 */
public class VivoInitPushAgent extends VendorInitPushAgent {

    public VivoInitPushAgent() {
        super("vivo");
    }
}
