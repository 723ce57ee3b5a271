/*
 * Tests for LinkVideoView. Before each test the context, SoLoader and Fresco are set up, and the
 * view is built in a plain activity and set as its content. setPKStatus takes a numeric status and
 * fills the status views: 11 and 12 each put their own text in the status view, and 12 also shows
 * the timeout icon and hides the loading animation. A SlaveLink created with no fields still lets
 * status 1 show the invite text in the user status view.
 */
package com.prinono.zego.widgets;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.bean.link.SlaveLink;
import com.bralefen.env.AppEnvLite;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The co-host window: PK states show their text, also for a link whose guest is not known yet. */
@RunWith(RobolectricTestRunner.class)
public class LinkVideoViewTest {

    private LinkVideoView view;

    @Before
    public void setUp() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        FrescoImageLoader.getInstance().init(RuntimeEnvironment.getApplication(), true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new LinkVideoView(activity);
        activity.setContentView(view);
    }

    @Test
    public void pkMatchStatesShowTheirText() {
        view.setPKStatus(11);
        TextView status = (TextView) view.findViewById(R.id.link_video_pk_status_tv);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("正在寻找PK对手…", status.getText().toString());

        // The same status view is read again after the switch to 12.
        view.setPKStatus(12);
        assertEquals("对方正忙", status.getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.link_video_pk_timeout_iv).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.pk_match_loading_anim).getVisibility());
    }

    @Test
    public void aLinkWithoutItsGuestStillShowsThePkInvite() {
        // A SlaveLink with nothing set leaves no guest, and setPKStatus must still fill the user
        // status text.
        view.setSlaveLink(new SlaveLink());
        view.setPKStatus(1);
        TextView status = (TextView) view.findViewById(R.id.link_video_pk_user_status);
        assertEquals("邀请PK中…", status.getText().toString());
    }
}
