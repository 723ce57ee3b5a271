/*
 * Maps animation progress to an elastic curve, a sine oscillation whose size is scaled by a power
 * of two so it grows toward the end, shrinks from the start, or does both. getInterpolation picks
 * one of three private curves by the stored direction. Each curve returns exactly 0 at input 0 and
 * 1 at input 1 or more, and replaces a zero period with a default. Each curve also lifts an
 * amplitude below 1 to 1.
 */
package com.bralefen.views.interpolator;

import android.view.animation.Interpolator;

/**
 *弹性插值器 （Elastic）
 */

public class ElasticInterpolator implements Interpolator {
    /**
     * Picks the curve; when it is null, every input maps to 0.
     */
    private EasingType.Type type;
    private float amplitude;
    private float period;

    public ElasticInterpolator(EasingType.Type type, float amplitude, float period) {
        this.type = type;
        this.amplitude = amplitude;
        this.period = period;
    }

    @Override
    public float getInterpolation(float input) {
        if (type == EasingType.Type.IN) {
            return elasticIn(input, amplitude, period);
        } else if (type == EasingType.Type.OUT) {
            return elasticOut(input, amplitude, period);
        } else if (type == EasingType.Type.INOUT) {
            return elasticInOut(input, amplitude, period);
        }
        return 0;
    }

    private float elasticIn(float t, float a, float p) {
        float s;
        if (t == 0) {
            return 0;
        } else if (t >= 1) {
            return 1;
        }
        // A period of 0 would divide by zero in the sine argument, so 0.3 is used instead.
        if (p == 0) {
            p = 0.3f;
        }
        // An amplitude below 1 becomes 1, and s = p/4 is what the else branch would give for a =
        // 1, because asin(1) = π/2.
        if (a == 0 || a < 1) {
            s = p / 4;
            a = 1;
        } else {
            // The phase shift makes the curve land exactly on 1 at input 1. For example, a = 2 and
            // p = 0.3 give s = 0.3/(2π)·(π/6) = 0.025.
            s = (float) (p / (2 * Math.PI) * Math.asin(1 / a));
        }
        // Shifting t into [-1, 0) makes 2^(10t) grow from about 2^-10 to 1, so the swings get
        // larger toward the end.
        t -= 1;
        return (float) -(a * Math.pow(2, 10 * t) * Math.sin((t - s) * 2 * Math.PI / p));
    }

    private float elasticOut(float t, float a, float p) {
        float s;
        if (t == 0) {
            return 0;
        } else if (t >= 1) {
            return 1;
        }
        if (p == 0) {
            p = 0.3f;
        }
        if (a == 0 || a < 1) {
            s = p / 4;
            a = 1;
        } else {
            s = (float) (p / (2 * Math.PI) * Math.asin(1 / a));
        }
        // Here 2^(-10t) decays from 1, so the curve overshoots past 1 early and then settles on 1.
        return (float) (a * Math.pow(2, -10 * t) * Math.sin((t - s) * 2 * Math.PI / p) + 1);
    }

    private float elasticInOut(float t, float a, float p) {
        float s;
        if (t == 0) {
            return 0;
        } else if (t >= 1) {
            return 1;
        }
        if (p == 0) {
            // The default period for the in-out curve is 0.45 (0.3 × 1.5).
            p = 0.3f * 1.5f;
        }
        if (a == 0 || a < 1) {
            s = p / 4;
            a = 1;
        } else {
            s = (float) (p / (2 * Math.PI) * Math.asin(1 / a));
        }
        // Doubling t splits the input at 0.5. The first half is elasticIn scaled by 0.5, and the
        // second is 0.5·elasticOut + 0.5. Both halves give 0.5 at input 0.5.
        t = 2 * t;
        if (t < 1) {
            t -= 1;
            return (float) (-0.5 * (a * Math.pow(2, 10 * t) * Math.sin((t - s) * Math.PI * 2 / p)));
        }
        t -= 1;
        return (float) (a * Math.pow(2, -10 * t) * Math.sin((t - s) * Math.PI * 2 / p) * 0.5 + 1);
    }
}
