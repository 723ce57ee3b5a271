/*
 * Exercises ActivityH5Inner through its WebView's Robolectric shadow: tests feed titles, URLs and
 * JavaScript prompts to its chrome and view clients, then check the top bar, toasts, started
 * activities and the javascript: URLs the page loads back. Prompts prefixed MyApp: carry JSON with
 * a func name and an args array. Three tests reach the page as a deep link would, through
 * ActivityH5Dispatch on a Device; one of them uses a local API server and one goes through the
 * share flow.
 */
package com.bralefen.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JsPromptResult;
import android.widget.GridView;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.user.UserUtils;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.host.Device;
import com.bralefen.manager.EventBusManager;
import com.bralefen.share.ShareFunctionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import standin.AccountRoutes;
import standin.ApiStandIn;

/**
 * The in-app browser: the top bar title, its scheme check, a forceFinish prompt and the share
 * callback; an app page opened by a deep link and its prompts.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityH5InnerTest {

    @Test
    public void titleSchemeForceFinishAndShareCallback() {
        Application app = RuntimeEnvironment.getApplication();
        // Only these three are granted here, unlike openPage, which grants every permission
        // PermissionManager reports denied.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(app, ActivityH5Inner.class).putExtra("URL", "https://h.streamapp.example/rank/index.html");
        ActivityH5Inner activity = Robolectric.buildActivity(ActivityH5Inner.class, intent).setup().get();
        ShadowWebView web = shadowOf(activity.webView);

        web.getWebChromeClient().onReceivedTitle(activity.webView, "Weekly rank");
        assertEquals(View.VISIBLE, activity.topBar.getVisibility());
        assertEquals("Weekly rank", activity.topBar.titleView.getText().toString());

        // Returning true means the WebView does not load the ftp address itself; the browser shows
        // an error toast and opens no other activity for it.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, "ftp://files.example/x.apk"));
        assertEquals(activity.getString(R.string.web_url_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ShareResaultEventBusModel shared = new ShareResaultEventBusModel();
        shared.errorMsg = "ok";
        // Posting the share result on the default bus makes the page call back into JavaScript,
        // with errorMsg as errmsg and errno 0.
        EventBusManager.getInstance().getDefaultBus().post(shared);
        assertEquals("javascript:appShareCallback('{\"errno\":0,\"errmsg\":\"ok\"}')", web.getLastLoadedUrl());

        // Two history entries, the rank page and then done, give the WebView a page to go back to.
        web.pushEntryToHistory("https://h.streamapp.example/rank/index.html");
        activity.webView.loadUrl("https://h.streamapp.example/rank/done.html");
        web.pushEntryToHistory("https://h.streamapp.example/rank/done.html");
        JsPromptResult result = new JsPromptResult(r -> { });
        // forceFinish names the current page's path, so back closes the activity even though the
        // WebView could still go back.
        web.getWebChromeClient().onJsPrompt(activity.webView, "", "MyApp:{\"func\":\"forceFinish\",\"args\":[\"/rank/done\"]}", "", result);
        assertTrue(activity.webView.canGoBack());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Opens a deep link as the system does (ACTION_VIEW to the dispatcher) and follows it to the page. */
    static ActivityH5Inner openPage(Device device, String page) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Every permission PermissionManager reports as denied is granted before the link is
        // opened.
        shadowOf(app).grantPermissions(new PermissionManager().getDeniedPermissions(app).toArray(new String[0]));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("streamapp://streamapp.example/goto/inner?url=" + Uri.encode(page)))
                .setClass(app, ActivityH5Dispatch.class);
        device.open(link);
        Activity next;
        // Stops at the first ActivityH5Inner, or when follow returns null, in which case null is
        // returned.
        do {
            next = device.follow(); // home first where the app was not running, the page over it
        } while (next != null && !(next instanceof ActivityH5Inner));
        return (ActivityH5Inner) next;
    }

    static void prompt(ActivityH5Inner page, String message) {
        // Calls the chrome client's onJsPrompt directly, as a prompt() call in the page would,
        // with a no-op result.
        shadowOf(page.webView).getWebChromeClient().onJsPrompt(page.webView, "", message, "", new JsPromptResult(r -> { }));
    }

    @Test
    public void theAppsOwnPageOpensInsideAndItsPromptsWork() throws Exception {
        Device device = new Device();
        ActivityH5Inner page = openPage(device, H5UrlConstants.registerAgreementUrl);

        assertFalse(page.isFinishing());
        // The loaded URL may carry more than the page address, so only its start is compared; the
        // URL itself serves as the failure message.
        assertTrue(shadowOf(page.webView).getLastLoadedUrl(), shadowOf(page.webView).getLastLoadedUrl().startsWith(H5UrlConstants.registerAgreementUrl));
        // showMyIncome takes no args and turns on the top bar's right button with the business
        // label.
        prompt(page, "MyApp:{\"func\":\"showMyIncome\",\"args\":[]}");
        assertEquals(View.VISIBLE, page.topBar.rightButton.getVisibility());
        assertEquals(page.getString(R.string.activityinner_my_business), page.topBar.rightButton.getText().toString());
    }

    /** Polls the main looper until the page has loaded a URL that starts with prefix. */
    static String awaitLoaded(ActivityH5Inner page, String prefix) throws Exception {
        // Gives up with the assertion error after 100 rounds of 50 ms idling, five seconds in all.
        for (int i = 0; i < 100; i++) {
            Device.idle(Duration.ofMillis(50));
            String last = shadowOf(page.webView).getLastLoadedUrl();
            if (last != null && last.startsWith(prefix)) {
                return last;
            }
        }
        throw new AssertionError("the page never loaded " + prefix);
    }

    @Test
    public void thePageHearsAFollowAndAnUnfollow() throws Exception {
        ApiStandIn api = ApiStandIn.start();
        try {
            api.useAsProxy();
            String anchor = AccountRoutes.addUser(api, "13800000041", "secret1", "anchor");
            AuchorMeBean me = new AuchorMeBean();
            me.uid = AccountRoutes.addUser(api, "13800000042", "secret1", "fan");
            // The fan signs in and is saved as the current user, so follow requests go out under
            // the fan's token.
            me.token = api.signIn(me.uid);
            UserUtils.updateUserInfo(me);
            ActivityH5Inner page = openPage(new Device(), H5UrlConstants.registerAgreementUrl);

            // args are the target uid and a follow type, where 0 follows and 1 unfollows, as the
            // followType echoed in each result shows.
            prompt(page, "MyApp:{\"func\":\"follow\",\"args\":[\"" + anchor + "\",0]}");
            String followed = awaitLoaded(page, "javascript:followResult(");
            assertTrue(followed, followed.contains("\"errorCode\":0") && followed.contains("\"followType\":0"));
            assertTrue(AccountRoutes.follows(api, me.uid, anchor));

            prompt(page, "MyApp:{\"func\":\"follow\",\"args\":[\"" + anchor + "\",1]}");
            // Waiting on the full result prefix also proves errorCode 0 and followType 1, since
            // the earlier follow result cannot match it.
            awaitLoaded(page, "javascript:followResult('{\"errorCode\":0,\"errorMsg\":\"success\",\"uid\":\"" + anchor + "\",\"followType\":1");
            assertFalse(AccountRoutes.follows(api, me.uid, anchor));
        } finally {
            // Stopped in finally because this test starts its own server rather than one from a
            // setUp method.
            api.stop();
        }
    }

    @Test
    public void aShareFromThePageGoesThroughTheMenuAndThePageHearsItDidNotHappen() throws Exception {
        Device device = new Device();
        ActivityH5Inner page = openPage(device, H5UrlConstants.registerAgreementUrl);
        // callShare args, in order: an id, the page link, the title, the description and an empty
        // fifth value; with no channel named, it opens the share menu in a popup.
        prompt(page, "MyApp:{\"func\":\"callShare\",\"args\":[\"rank1\",\"https://h.streamapp.example/rank.html\","
                + "\"Weekly rank\",\"Who is first\",\"\"]}");
        Device.idle(Duration.ofMillis(100));

        // The share menu is the application's latest popup, and its grid lists one item per
        // channel.
        GridView channels = shadowOf(page.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gridview);
        View wechat = null;
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            View item = channels.getAdapter().getView(i, null, channels);
            if ("微信".contentEquals(((TextView) item.findViewById(R.id.share_item_label)).getText())) {
                wechat = item;
            }
        }
        wechat.performClick();
        Activity share = null;
        for (int i = 0; i < 100 && share == null; i++) {
            Device.idle(Duration.ofMillis(50)); // ARouter finds the route off the main thread
            share = device.follow();
        }
        // The share screen starts, finds the channel's app missing, shows a toast and finishes,
        // which leaves the page in front.
        assertEquals(ShareFunctionActivity.class, share.getClass());
        assertTrue(share.isFinishing());
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());
        assertEquals(page, device.front());
        // errno 1 is the failure the page hears, against 0 for the event-bus result in the first
        // test.
        String told = awaitLoaded(page, "javascript:appShareCallback(");
        assertTrue(told, told.contains("\"errno\":1"));

        // callShareTo names its channel: the share goes there without the menu.
        page.webView.loadUrl("about:blank");
        prompt(page, "MyApp:{\"func\":\"callShareTo\",\"args\":[\"rank1\",\"https://h.streamapp.example/rank.html\","
                + "\"Weekly rank\",\"Who is first\",\"\",\"weibo\"]}");
        assertEquals(page.getString(com.rallavel.lib.asocial.R.string.share_wb_app_not_installed), ShadowToast.getTextOfLatestToast());
        // The blank page loaded before this prompt replaced the earlier callback as the last
        // loaded URL, so this match has to be a new callback.
        told = awaitLoaded(page, "javascript:appShareCallback(");
        assertTrue(told, told.contains("\"errno\":1"));
    }
}
