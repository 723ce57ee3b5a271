package com.prinono.zego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The hot-words popup lists the stored words, with dividers between them, and hands a tapped word on. */
@RunWith(RobolectricTestRunner.class)
public class HotWordsPopMenuTest {

    @Test
    public void listsTheWordsAndReportsTheTappedOne() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        PreferenceManager.putString("key_hot_words", "hello/666");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder events = new StringBuilder();
        HotWordsPopMenu menu = new HotWordsPopMenu(activity);
        menu.setClickListener(new HotWordsPopMenu.HotWordsPopMenuClick() {
            @Override
            public void onWordClick(String word) {
                events.append("word ").append(word).append(';');
            }

            @Override
            public void onDismiss2() {
                events.append("dismiss;");
            }
        });

        View anchor = activity.findViewById(android.R.id.content);
        menu.showAt(anchor, HotWordsPopMenu.POS_ABOVE);
        ShadowLooper.idleMainLooper();
        assertTrue(menu.isShowing());

        LinearLayout words = (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.hotwords_layout);
        assertEquals(3, words.getChildCount());
        TextView second = (TextView) words.getChildAt(2);
        assertEquals("666", second.getText().toString());
        second.performClick();
        menu.dismiss();
        assertFalse(menu.isShowing());
        assertEquals("word 666;dismiss;", events.toString());
    }
}
