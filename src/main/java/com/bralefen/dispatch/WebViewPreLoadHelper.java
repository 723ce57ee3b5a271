package com.bralefen.dispatch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads a pop-up page in a WebView before its dialog shows, so the dialog opens on a page that is
 * already loaded. load(url) starts the page and opens the preload dialog; the dialog takes the
 * WebView with getWebView(url) and hands it back with releaseWebView(url). WebViews are made and
 * used on the main thread.
 */
public class WebViewPreLoadHelper {

    private static final String TAG = "WebViewPreLoadHelper";
    private static volatile WebViewPreLoadHelper instance;

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, WebView> webViews = new HashMap<>();

    private WebViewPreLoadHelper(Context context) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static WebViewPreLoadHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (WebViewPreLoadHelper.class) {
                if (instance == null) {
                    instance = new WebViewPreLoadHelper(context);
                }
            }
        }
        return instance;
    }

    /** Starts loading url in a fresh WebView and opens the preload dialog for it. */
    public void load(final String url) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                WebView webView = webViews.get(url);
                if (webView == null) {
                    webView = create();
                    webViews.put(url, webView);
                    webView.loadUrl(url);
                }
                LivingLog.error(TAG, "preload " + url);
                JumpUtils.H5PreloadDialog.createPreload(url).navigate();
            }
        });
    }

    /**
     * The WebView preloaded for url, detached from any former parent and bound to context; a new
     * one loading url when none was preloaded.
     */
    public WebView getWebView(String url) {
        WebView webView = webViews.get(url);
        if (webView == null) {
            webView = create();
            webViews.put(url, webView);
            webView.loadUrl(url);
        }
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        return webView;
    }

    /** Drops and destroys the WebView kept for url. */
    public void releaseWebView(String url) {
        WebView webView = webViews.remove(url);
        if (webView == null) {
            return;
        }
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }

    public boolean hasWebView(String url) {
        return webViews.containsKey(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private WebView create() {
        WebView webView = new WebView(new MutableContextWrapper(appContext));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        return webView;
    }
}
