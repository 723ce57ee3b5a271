package com.prinono.zego.widgets;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.detail.refactor.livefeature.proom.view.ProomVideoCoverView;
import com.bralefen.env.AppEnvLite;
import com.bralefen.live.layout.bean.ContentsBean;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The co-host window: a party-room seat shows its user, with the seat menu only for admins; PK states show their text. */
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

    private static ContentsBean radioSeat() {
        ContentsBean seat = new ContentsBean();
        seat.uid = "u1";
        seat.linkid = "link1";
        seat.type = 5;
        seat.seat = "2";
        seat.position = "2";
        seat.content = new ContentsBean.Content();
        seat.content.author = new AuchorBean();
        seat.content.author.uid = "u1";
        seat.content.author.nickname = "Guest";
        return seat;
    }

    @Test
    public void radioSeatShowsItsUserAndTheMenuOnlyForAdmins() {
        PRoomPermission manager = new PRoomPermission();
        manager.role = PRoomPermission.ROLE_MANAGER;
        view.bindProomPermission(manager);
        view.bindProomContent(3, radioSeat(), false, true);

        ProomVideoCoverView cover = view.getProomVideoCover();
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals("Guest", ((TextView) cover.findViewById(R.id.proom_radio_name)).getText().toString());
        assertEquals(View.VISIBLE, cover.findViewById(R.id.proom_radio_more).getVisibility());

        view.bindProomPermission(new PRoomPermission());
        assertEquals(View.GONE, cover.findViewById(R.id.proom_radio_more).getVisibility());
    }

    @Test
    public void pkMatchStatesShowTheirText() {
        view.setPKStatus(11);
        TextView status = (TextView) view.findViewById(R.id.link_video_pk_status_tv);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("正在寻找PK对手…", status.getText().toString());

        view.setPKStatus(12);
        assertEquals("对方正忙", status.getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.link_video_pk_timeout_iv).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.pk_match_loading_anim).getVisibility());
    }
}
