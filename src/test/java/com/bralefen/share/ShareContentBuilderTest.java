package com.bralefen.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralefen.env.AppEnvLite;
import com.rallavel.lib.asocial.share.ShareManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The share text of a live share: template by channel and owner, placeholders filled safely. */
@RunWith(RobolectricTestRunner.class)
public class ShareContentBuilderTest {

    @Before
    public void setUp() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void liveShareTextPicksTemplateAndFillsNames() {
        ShareInfo info = new ShareInfo();
        info.from = ShareInfo.FROM_LIVE;
        info.nickName = "A$1\\b";
        info.content = "night show";
        info.channel = ShareManager.ShareChannel.WEIBO;

        // Weibo gets the template with the title; '$' and '\' in a name stay literal.
        assertEquals("A$1\\b正在直播：night show，快来围观！", ShareContentBuilder.buildShareText(null, info));

        info.channel = ShareManager.ShareChannel.WEIXIN;
        assertEquals("A$1\\b正在直播，快来围观！", ShareContentBuilder.buildShareText("", info));

        // The server's own text wins over the template, with its placeholders filled.
        assertEquals("go {x} night show", ShareContentBuilder.buildShareText("go {x} {title}", info));

        // The owner's own live has its own template.
        info.isMe = true;
        assertEquals("我正在直播，快来围观！", ShareContentBuilder.buildShareText(null, info));

        String url = ShareContentBuilder.appendTrackingParams("http://h/l?liveid=1", info.channel2Towhere());
        assertTrue(url, url.matches("http://h/l\\?liveid=1&time=\\d+&reference=weixin&qd=weixin"));
    }
}
