/*
 * Shows a web page inside a dialog and closes itself when the page asks to, shows an error title
 * or cannot connect. Callers set the URL and an optional size with setUrl and setSize before the
 * first show, because onCreate runs initViews once. initViews reads both fields, configures the
 * WebView with a cached custom user agent and no caching, installs the two clients and then calls
 * loadUrl. Page start and finish toggle a loading view laid over the WebView, and the page talks
 * back to the dialog only through JavaScript prompt messages carrying JSON.
 */
package com.bralefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.env.AppEnv;
import com.bralefen.user.CookieUtils;
import com.bralefen.utils.DeviceUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class H5Dialog extends Dialog {
    private static final String LOG_TAG = "wzt-h5";
    private WebView webView;
    private View loadingView;
    /**
     * Pixel size for both the WebView and the loading view; the default 0 keeps the layout's own
     * sizing.
     */
    private int width;
    private int height;
    private String userAgent;

    public H5Dialog(@NonNull Context context) {
        this(context, R.style.CustomDialogV2);
    }

    public H5Dialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_h5_layout);
        initViews();
    }

    /**
     * Takes effect only if called before the dialog is first shown, since initViews reads the
     * values once during onCreate.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    private void initViews() {
        loadingView = findViewById(R.id.dialog_webview_loading);
        webView = (WebView) findViewById(R.id.web_view);
        // A size such as 600 by 0 is ignored entirely, because both dimensions must be positive.
        // The same params go to both views so the loading view covers the page exactly.
        if (width > 0 && height > 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            webView.setLayoutParams(params);
            loadingView.setLayoutParams(params);
        }
        webView.getSettings().setUserAgentString(buildUserAgent());
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(0);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Any prompt() text is treated as a JSON command, and the "method" key is matched
                // ignoring case; showShare and closeDialog both simply dismiss. Text that is not
                // JSON throws in the constructor and is swallowed, leaving the dialog open.
                LivingLog.error(LOG_TAG, "----onJsPrompt:" + url + ", message:" + message);
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    if (jsonObject != null) {
                        final String method = jsonObject.optString("method");
                        if ("showShare".equalsIgnoreCase(method)) {
                            dismiss();
                        } else if ("closeDialog".equalsIgnoreCase(method)) {
                            dismiss();
                        }
                    }
                } catch (Exception e) {
                }
                // Cancelling and returning true suppresses the native prompt box, so prompt() in
                // the page returns null for every message, handled or not.
                result.cancel();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Any title containing "error" in any case, such as "404 Error", is taken as an
                // error page and closes the dialog.
                if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                    LivingLog.error(LOG_TAG, "onReceived error page: title=" + title);
                    dismiss();
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LivingLog.error(LOG_TAG, "----shouldOverrideUrlLoading:" + url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LivingLog.error(LOG_TAG, "----onPageStarted:" + url);
                super.onPageStarted(view, url, favicon);
                // Shown on each page start, including redirects, and hidden again in
                // onPageFinished.
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LivingLog.error(LOG_TAG, "----onPageFinished:" + url);
                super.onPageFinished(view, url);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                LivingLog.error(LOG_TAG, "onReceived error :" + failingUrl);
                // Only connection, host lookup and timeout errors close the dialog; other codes
                // leave it open. A host lookup failure closes it without the network toast, which
                // only timeout and connect failures show.
                if (errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_HOST_LOOKUP
                        || errorCode == WebViewClient.ERROR_TIMEOUT) {
                    if (errorCode == WebViewClient.ERROR_TIMEOUT || errorCode == WebViewClient.ERROR_CONNECT) {
                        ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.dialog_net_error));
                    }
                    dismiss();
                }
            }
        });
        // url is read only here, so calling setUrl after the first show does not change what
        // loads.
        loadUrl(url);
    }

    private void loadUrl(String loadUrl) {
        if (!TextUtils.isEmpty(loadUrl)) {
            CookieUtils.syncCookie(getContext(), loadUrl, null);
            if (loadUrl.startsWith("https://") || loadUrl.startsWith("http://") || loadUrl.startsWith("bralefen://")) {
                webView.loadUrl(loadUrl);
            }
        }
    }

    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Takes the first run of dot-separated letters and digits found in host and accepts it only if
     * it ends with one of a fixed set of domain suffixes or equals one exact domain. A host with a
     * hyphen beside a dot is rejected first, and a null host or any exception gives false.
     */
    private boolean isTrustedHost(String host) {
        if (host == null) {
            return false;
        }
        try {
            if (host.contains("-.") || host.contains(".-")) {
                return false;
            } else {
                String pattern = "[a-zA-Z0-9]+(\\.[a-zA-Z0-9]+)+";
                Matcher m = Pattern.compile(pattern).matcher(host);
                if (m.find() && m.groupCount() <= 1) {
                    final String group = m.group(0);
                    if (group == null) {
                        return false;
                    } else if (group.endsWith(".360.cn") || group.endsWith(".360.com") || group.endsWith(".360pay.cn") || group.endsWith(".alipay.com") || group.equals("bralefen.com") || group.endsWith(".bralefen.com")) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Built once and cached in userAgent; synchronized so two first calls cannot interleave the
     * build. For example, release "7.0", locale zh_CN, a release build with model "M1" and build
     * ID "ABC1" give "Mozilla/5.0 (Linux; U; Android 7.0; zh-cn; M1 Build/ABC1) AppleWebKit/533.1
     * ... bralefen/<versionName> Mobile Safari/533.1".
     */
    private synchronized String buildUserAgent() {
        // The string is built on the first call only; later calls return the cached value even if
        // the locale has changed since.
        if (TextUtils.isEmpty(userAgent)) {
            Locale current = Locale.getDefault();
            StringBuffer buffer = new StringBuffer();
            // Add version
            final String version = Build.VERSION.RELEASE;
            // A release string such as "7.0" is used as is; an empty one is replaced by "1.0".
            if (version.length() > 0) {
                buffer.append(version);
            } else {
                // default to "1.0"
                buffer.append("1.0");
            }
            buffer.append("; ");
            final String language = current.getLanguage();
            if (language != null) {
                buffer.append(language.toLowerCase());
                // Language and country are lowercased and joined with a hyphen, so zh_CN becomes
                // "zh-cn".
                final String country = current.getCountry();
                if (country != null) {
                    buffer.append("-");
                    buffer.append(country.toLowerCase());
                }
            } else {
                // default to "en"
                buffer.append("en");
            }
            // add the model for the release build
            if ("REL".equals(Build.VERSION.CODENAME)) {
                final String model = DeviceUtils.model;
                if (model.length() > 0) {
                    buffer.append("; ");
                    buffer.append(model);
                }
            }
            final String id = Build.ID;
            if (id.length() > 0) {
                buffer.append(" Build/");
                buffer.append(id);
            }
            // The buffer fills the Android part inside the parentheses, and the app's version name
            // follows the app token.
            userAgent = String.format(
                    "Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 bralefen/%s Mobile Safari/533.1",
                    buffer, AppEnv.getVersionName());
        }
        return userAgent;
    }
}
