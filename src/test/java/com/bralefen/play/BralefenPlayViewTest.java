package com.bralefen.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bralefen.env.AppEnvLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 8: the player view drives the player and reports its states to its listener. */
@RunWith(RobolectricTestRunner.class)
public class BralefenPlayViewTest {

    private final List<String> events = new ArrayList<>();
    private BralefenPlayView view;

    @Before
    public void setUp() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.setupActivity(Activity.class);
        view = new BralefenPlayView(activity);
        activity.setContentView(view);
        view.setOnPlayStateListener(new BralefenPlayView.OnPlayStateListener() {
            public void onPlayInfo() { events.add("playing"); }
            public void onPlayEvent() { events.add("event"); }
            public void onCompletion() { events.add("completed"); }
            public void onSeekComplete() { events.add("seeked"); }
            public void onBufferingStart() { events.add("buffering"); }
            public void onBufferingStop() { events.add("buffered"); }
            public void onProgressChanged(int playMs, int durationMs) { events.add("progress"); }
            public void onVideoSizeChanged(int width, int height) { events.add("size"); }
            public void onError(int what, int extra) { events.add("error " + what); }
        });
    }

    @Test
    public void playReportsPlayingThenCompletion() {
        view.play("http://media.example/welcome.mp4");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(events.toString(), events.contains("playing"));
        assertEquals(events.toString(), "completed", events.get(events.size() - 1));
        assertFalse(view.isPlaying());
    }

    @Test
    public void unplayableSourceReportsError() {
        view.play("not-a-media-url");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[error -1]", events.toString());
        assertFalse(view.isPlaying());
    }
}
