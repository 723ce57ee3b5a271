package com.bralefen.animation.core;

import android.animation.TypeEvaluator;

/**
 * Interpolates each element of two float arrays of the same length, e.g. {x, alpha}.
 */
public class FloatArrayEvaluator implements TypeEvaluator<float[]> {

    @Override
    public float[] evaluate(float fraction, float[] startValue, float[] endValue) {
        float[] result = new float[startValue.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = startValue[i] + fraction * (endValue[i] - startValue[i]);
        }
        return result;
    }
}
