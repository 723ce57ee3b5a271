/*
 * Lists the three easing directions that ElasticInterpolator switches on.
 */
package com.bralefen.views.interpolator;

public class EasingType {
    public static enum Type {
        IN,
        OUT,
        INOUT
    }
}
