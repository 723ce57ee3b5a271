/*
 * Shows an H5Dialog over a Robolectric activity and inspects its WebView through the Robolectric
 * shadow: the URL it loaded, and how its chrome client reacts to JavaScript prompts. AppEnvLite
 * gets the application context before each test, ahead of any dialog being built.
 */
package com.bralefen.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.bralefen.R;
import com.bralefen.env.AppEnvLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The H5 dialog loads its page and closes when the page asks it to. */
@RunWith(RobolectricTestRunner.class)
public class H5DialogTest {

    private Activity activity;

    @Before
    public void setUp() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.setupActivity(Activity.class);
    }

    /**
     * Returns the shown dialog's WebView, so a test can read what it loaded; the dialog itself is
     * not kept.
     */
    private WebView show(String url) {
        H5Dialog dialog = new H5Dialog(activity);
        dialog.setUrl(url);
        dialog.show();
        return (WebView) dialog.findViewById(R.id.web_view);
    }

    @Test
    public void loadsThePageAndClosesOnTheCloseDialogPrompt() {
        String url = "https://h.streamapp.example/act/index.html";
        H5Dialog dialog = new H5Dialog(activity);
        dialog.setUrl(url);
        dialog.show();
        WebView web = (WebView) dialog.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // The result's callback is a no-op, so completing a prompt has no side effect here.
        JsPromptResult result = new JsPromptResult(r -> { });
        // A JSON message whose method is anything other than closeDialog must leave the dialog
        // open.
        shadowOf(web).getWebChromeClient().onJsPrompt(web, url, "{\"method\":\"other\"}", "", result);
        assertTrue(dialog.isShowing());
        shadowOf(web).getWebChromeClient().onJsPrompt(web, url, "{\"method\":\"closeDialog\"}", "", result);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aSchemeOutsideTheListIsNotLoaded() {
        WebView web = show("javascript:alert(1)");
        // No URL was loaded at all, so the javascript: address never reached the WebView.
        assertNull(shadowOf(web).getLastLoadedUrl());
    }
}
