/*
 * Loads one temporary folder of two pictures into two managers, one set to play once and one to
 * repeat. It then advances the main looper's clock and compares which picture each manager shows.
 * Both must start on a.png, since pictures play in name order.
 */
package com.welsatix.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/** A background folder's pictures play in name order, over and over or once. */
@RunWith(RobolectricTestRunner.class)
public class MTImageManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void playingOnceEndsOnTheLastPictureWhileRepeatingStartsOver() throws Exception {
        File first = folder.newFile("a.png");
        File last = folder.newFile("b.png");
        MTImageManager once = new MTImageManager();
        // The true flag is the play-once case; only its result code, 0, is checked.
        assertEquals(0, once.initWithPelnotecInfo(folder.getRoot().getAbsolutePath(), true));
        MTImageManager repeating = new MTImageManager();
        repeating.initWithPelnotecInfo(folder.getRoot().getAbsolutePath(), false);
        assertEquals(first.getAbsolutePath(), once.getPelnotecManager().getPropertyImageUrl());
        assertEquals(first.getAbsolutePath(), repeating.getPelnotecManager().getPropertyImageUrl());

        // two frames of 100 ms on: past the end of the list
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(last.getAbsolutePath(), once.getPelnotecManager().getPropertyImageUrl());
        assertEquals(first.getAbsolutePath(), repeating.getPelnotecManager().getPropertyImageUrl());
    }
}
