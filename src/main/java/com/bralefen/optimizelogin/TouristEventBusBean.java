package com.bralefen.optimizelogin;

/**
 * Posted on the default bus when the sign-in page closes after a tourist's first visit: result is
 * whether the user is still a tourist (did not sign in).
 */
public class TouristEventBusBean {

    public boolean result;

    public TouristEventBusBean setTourist(boolean tourist) {
        this.result = tourist;
        return this;
    }
}
