/*
 * Checks two things about the player's texture view: when it hands its SurfaceTexture to the
 * player, and the transform it computes to fit a video ratio inside its bounds. The fake player
 * records each setSurface call as the operation name plus whether a texture or null was passed. It
 * also reports fit render mode with no rotation. The 1080x1920 layout comes first because the
 * expected transform values are derived from that size.
 */
package com.qihoo.videocloud.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;
import android.graphics.SurfaceTexture;

import com.qihoo.videocloud.IQHVCPlayerAdvanced;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The player's texture view: hands its surface to the player only while playing, and fits the video. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QHVCTextureViewTest {

    @Test
    public void surfaceGoesToThePlayerWhilePlayingAndVideoIsFittedInside() {
        final List<String> ops = new ArrayList<>();
        QHVCTextureView view = new QHVCTextureView(RuntimeEnvironment.getApplication());
        view.setPlayer(new IQHVCPlayerAdvanced() {
            public void setSurface(String op, SurfaceTexture surfaceTexture) {
                ops.add(op + (surfaceTexture == null ? ":null" : ":st"));
            }

            public int getRenderMode() {
                return 0; // fit
            }

            public float getPropertyRotate() {
                return 0;
            }
        });
        view.layout(0, 0, 1080, 1920);
        SurfaceTexture texture = new SurfaceTexture(7);

        view.onSurfaceTextureAvailable(texture, 1080, 1920); // not playing yet: kept, not handed over
        view.onPlay();
        view.render_proc(1, 0);
        view.pauseSurface();
        view.resumeSurface();
        view.onStop();
        view.render_proc(1, 0);
        // Exactly three calls must be recorded: render_proc while playing queries the surface,
        // pause passes null and resume passes the texture back. The render_proc after onStop adds
        // nothing.
        assertEquals("[query:st, pause:null, resume:st]", ops.toString());

        view.setVideoRatio(16f / 9f);
        float[] m = new float[9];
        view.getTransform(new Matrix()).getValues(m);
        // 16:9 fitted into 1080x1920 → 1080x608, centred vertically
        assertEquals(1f, m[Matrix.MSCALE_X], 0.001f);
        assertEquals(608f / 1920f, m[Matrix.MSCALE_Y], 0.001f);
        // (1920 − 608) / 2 = 656. The half-pixel tolerance covers 1080 / (16/9) = 607.5, which is
        // not a whole number of pixels.
        assertEquals(656f, m[Matrix.MTRANS_Y], 0.5f);
    }
}
