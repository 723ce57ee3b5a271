/*
 * Samples allowFrame over a run of frames, writing 'x' for true and '.' for false, so each
 * expected string reads as a frame pattern. In alternate mode the second, fourth and sixth frames
 * are held back; in no-limit mode none are.
 */
package com.zenvoria.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** allowFrame answers true for a frame to hold back. */
public class GPFPSLimiterTest {
    private static String run(GPFPSLimiter limiter, int frames) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < frames; i++) {
            sb.append(limiter.allowFrame() ? 'x' : '.');
        }
        return sb.toString();
    }

    @Test
    public void alternateHoldsEverySecondFrameAndNoLimitNone() {
        assertEquals(".x.x.x", run(new GPFPSLimiter(GPFPSLimiter.TYPE_ALTERNATE), 6));
        assertEquals("....", run(new GPFPSLimiter(GPFPSLimiter.TYPE_NO_LIMIT), 4));
        // Changing the type starts the alternation over.
        GPFPSLimiter limiter = new GPFPSLimiter(GPFPSLimiter.TYPE_ALTERNATE);
        limiter.allowFrame();
        // After one call the next frame would be held, but setting the type again resets the
        // alternation, so two calls read ".x" again.
        limiter.setType(GPFPSLimiter.TYPE_ALTERNATE);
        assertEquals(".x", run(limiter, 2));
    }
}
