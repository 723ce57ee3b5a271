/*
 * Stands in for RSBlur of the fresco-processors library (jp.wasabeef), which no registry here
 * serves. The library blurs with RenderScript; there is no RenderScript engine here, so the same
 * blur is done on the CPU (FastBlur), in place when the bitmap is mutable.
 */
package jp.wasabeef.fresco.processors.internal;

import android.content.Context;
import android.graphics.Bitmap;

public class RSBlur {

    /** bitmap blurred (radius in pixels): the same bitmap when it is mutable, else a copy. */
    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        return FastBlur.blur(bitmap, radius, true);
    }
}
