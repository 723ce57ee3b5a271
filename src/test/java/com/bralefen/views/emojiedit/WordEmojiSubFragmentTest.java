/*
 * Builds a WordEmojiSubFragment page with four faces on a Robolectric activity and sends it a
 * configuration change equal to the current configuration. The page must then hold one child per
 * face, four in total, rather than a second set added on top of the first.
 */
package com.bralefen.views.emojiedit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.res.Configuration;

import com.bralefen.env.AppEnvLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A page of word faces lays its grid out again on a configuration change, once. */
@RunWith(RobolectricTestRunner.class)
public class WordEmojiSubFragmentTest {

    @Test
    public void aRotationLaysTheFacesOutOnce() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.setupActivity(Activity.class);
        WordEmojiSubFragment.FaceIDString[] faces = new WordEmojiSubFragment.FaceIDString[4];
        for (int i = 0; i < faces.length; i++) {
            faces[i] = new WordEmojiSubFragment.FaceIDString();
            faces[i].faceId = "f" + i;
            // Any real drawable will do; a framework star keeps the test free of app drawables.
            faces[i].imageResId = android.R.drawable.star_on;
        }
        WordEmojiSubFragment page = new WordEmojiSubFragment(activity);
        page.setData(faces);
        // A copy of the activity's own configuration is enough to reach the relayout.
        page.dispatchConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        assertEquals(4, page.getChildCount());
    }
}
