package com.bralefen.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.JsPromptResult;

import com.bralefen.R;
import com.bralefen.manager.EventBusManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Job 2: the in-app browser's top bar title, its scheme check, a forceFinish prompt and the share callback. */
@RunWith(RobolectricTestRunner.class)
public class ActivityH5InnerTest {

    @Test
    public void titleSchemeForceFinishAndShareCallback() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(app, ActivityH5Inner.class).putExtra("URL", "https://h.streamapp.example/rank/index.html");
        ActivityH5Inner activity = Robolectric.buildActivity(ActivityH5Inner.class, intent).setup().get();
        ShadowWebView web = shadowOf(activity.webView);

        web.getWebChromeClient().onReceivedTitle(activity.webView, "Weekly rank");
        assertEquals(View.VISIBLE, activity.topBar.getVisibility());
        assertEquals("Weekly rank", activity.topBar.titleView.getText().toString());

        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, "ftp://files.example/x.apk"));
        assertEquals(activity.getString(R.string.web_url_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ShareResaultEventBusModel shared = new ShareResaultEventBusModel();
        shared.errorMsg = "ok";
        EventBusManager.getInstance().getDefaultBus().post(shared);
        assertEquals("javascript:appShareCallback('{\"errno\":0,\"errmsg\":\"ok\"}')", web.getLastLoadedUrl());

        web.pushEntryToHistory("https://h.streamapp.example/rank/index.html");
        activity.webView.loadUrl("https://h.streamapp.example/rank/done.html");
        web.pushEntryToHistory("https://h.streamapp.example/rank/done.html");
        JsPromptResult result = new JsPromptResult(r -> { });
        web.getWebChromeClient().onJsPrompt(activity.webView, "", "MyApp:{\"func\":\"forceFinish\",\"args\":[\"/rank/done\"]}", "", result);
        assertTrue(activity.webView.canGoBack());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
