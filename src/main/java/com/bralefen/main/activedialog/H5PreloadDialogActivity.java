/*
 * Shows a web page as a borderless pop-up over the current screen, using a WebView taken from
 * WebViewPreLoadHelper by URL and handed back to it in onDestroy. onCreate closes at once when
 * there is no network. Otherwise initViews reads the intent extras, sizes the root and web
 * container from the page's height query parameter and the screen orientation, and installs a
 * WebViewClient that routes in-page navigation. Taps on the backdrop or the close button close the
 * dialog without a transition, as does a FinishDialogBean event when the live-end extra is set.
 */
package com.bralefen.main.activedialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.engine.logfile.LogManager;
import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.dispatch.WebViewPreLoadHelper;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.huajiaostates.WSUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 彈窗使用webview預加载方案
 */

@Route(path = "/activity/h5preloaddialog")
public class H5PreloadDialogActivity extends BaseFragmentActivity implements View.OnClickListener {
    public static final String TAG = H5PreloadDialogActivity.class.getName();
    public static final String CLASS_NAME = "com.bralefen.main.activedialog.H5PreloadDialogActivity";

    private final static float DESIGN_WIDTH = 375f; // 设计稿尺寸 宽 375
    private final static float DESIGN_HEIGHT = 291f; // 设计稿尺寸 高 291


    private View rootView;
    private ViewGroup webviewContainer;
    private Button closeButton;
    /**
     * Address the dialog was opened with; the WebViewClient overwrites it with each whitelisted
     * URL it loads, and onReceivedError and onDestroy use whatever value it holds at that time.
     */
    public String url;
    private String h5Token;

    private static final String EXTRA_FINISH_LIVE_END = "extra_finish_live_end";
    /**
     * Set from the intent in initViews; only when true does the activity subscribe to the event
     * bus and react to FinishDialogBean.
     */
    private boolean finishOnLiveEnd = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flags are applied before super.onCreate and
        // setContentView, since requestWindowFeature has to be called before content is set.
        setFullScreenMode(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // Without a network the dialog closes before any layout is inflated or any WebView is
        // claimed.
        if (!HttpUtils.isNetworkAvailable(this)) {
            finish();
            return;
        }

        setContentView(R.layout.h5preload_active_dialog);
        initViews();

        // This check relies on initViews having already read finishOnLiveEnd from the intent;
        // registration is skipped when the bus already holds this instance.
        if (finishOnLiveEnd && !EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void initViews() {
        // A failure while reading extras leaves url, h5Token and finishOnLiveEnd at what they held
        // before, and the empty-url check below then closes the dialog if no URL was read.
        try {
            url = getIntent().getStringExtra("URL");
            if (getIntent().hasExtra("h5token")) {
                h5Token = getIntent().getStringExtra("h5token");
            }
            if (getIntent().hasExtra(EXTRA_FINISH_LIVE_END)) {
                finishOnLiveEnd = getIntent().getBooleanExtra(EXTRA_FINISH_LIVE_END, false);
            }
        } catch (Exception e) {

        }

        LogManager.getInstance().log("webviewpreload", "activity onCreate = " + url);

        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast(this, StringUtils.getString(R.string.web_error));
            finish();
            return;
        }

        // The height query value read from url; it is 0 when absent or not numeric, and any value
        // at or below 0.1 gives a square frame.
        float ratio = getHeightParam();

        rootView = findViewById(R.id.root_layout);
        rootView.setOnClickListener(this);

        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();

        int rootWidth = DisplayUtils.getScreenWidth();
        int rootHeight = DisplayUtils.getScreenHeight();
        int frameWidth = rootWidth;
        int frameHeight = frameWidth;

        // In landscape, the root width is three quarters of DisplayUtils.getScreenWidth and the
        // root height equals that screen width; the frame keeps the root width as its height and
        // scales its width by 291/height. With a screen width of 1920 and height=582, rootWidth is
        // 1440, frameHeight is 1440 and frameWidth is 1440 * 0.5 = 720.
        if (DisplayUtils.isLandscape(this)) {
            rootWidth = DisplayUtils.getScreenWidth() * 3 / 4;
            rootHeight = DisplayUtils.getScreenWidth();

            if (ratio > 0.1) {
                frameWidth = (int)(rootWidth * (DESIGN_HEIGHT / ratio));
                frameHeight = rootWidth;
            } else {
                frameHeight = rootWidth;
                frameWidth = rootWidth;
            }

        } else {
            // In portrait, the frame spans the full screen width and its height is width *
            // height/375, so with a width of 1080 and height=291 the frame is 1080 * 0.776 = 838
            // pixels tall.
            if (ratio > 0.1) {
                frameHeight = (int)(rootWidth * (ratio / DESIGN_WIDTH));
                frameWidth = rootWidth;
            } else {
                frameHeight = rootWidth;
                frameWidth = rootWidth;
            }
        }

        layoutParams.width = rootWidth;
        layoutParams.height = rootHeight;
        rootView.setLayoutParams(layoutParams);

        webviewContainer = (ViewGroup) findViewById(R.id.webview_container);
        layoutParams = webviewContainer.getLayoutParams();
        layoutParams.width = frameWidth;
        layoutParams.height = frameHeight;
        webviewContainer.setLayoutParams(layoutParams);

        closeButton = (Button) findViewById(R.id.close_btn);
        // In landscape the close button's top margin is reset to zero; the cast assumes the button
        // sits in a LinearLayout.
        if (DisplayUtils.isLandscape(this)) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) closeButton.getLayoutParams();
            params.setMargins(0, DisplayUtils.dpToPx(0.0F), 0, 0);
            closeButton.setLayoutParams(params);
        }
        closeButton.setOnClickListener(this);

        // The WebView comes from the preload helper, keyed by url, and is attached so that it
        // fills the sized container.
        WebView mWebView = WebViewPreLoadHelper.getInstance(this).getWebView(url);
        LogManager.getInstance().log("webviewpreload", "activity mWebView = " + mWebView);

        webviewContainer.addView(mWebView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        LogManager.getInstance().log("webviewpreload", "activity addView = " + url);

        // Every URL load the page triggers passes through here; the method always returns true, so
        // the WebView never navigates on its own and only the loadUrl call below changes the page.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                LivingLog.error(TAG,"shouldOverrideUrlLoading url = "+url);
                if (!TextUtils.isEmpty(url) && url.startsWith("streamapp://")) {
                    Intent intent =new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e1) {
                        e1.printStackTrace();
                    }
                    finish();
                    return true;
                }

                // The current network type is appended as a "network" parameter before the scheme
                // and whitelist checks run.
                Map<String,String> params = new HashMap<String, String>();
                params.put("network", WSUtil.getNetworkType(H5PreloadDialogActivity.this));
                String finalUrl = JumpUtils.H5Inner.appendParams(url,params);
                if (finalUrl.startsWith("https://") || finalUrl.startsWith("http://") || finalUrl.startsWith("streamapp://")) {
                    // Whitelisted targets stay inside this dialog and become the new url; any
                    // other target is opened outside through JumpUtils and the dialog closes.
                    if(HttpUtils.isWhiteListUrl(finalUrl)){
                        H5PreloadDialogActivity.this.url=finalUrl;
                        view.loadUrl(finalUrl);
                        return true;
                    }else{
                        JumpUtils.H5Inner.openUrlExternally(AppEnvLite.getContext(), finalUrl);
                        finish();
                        return true;
                    }
                } else if (!finalUrl.startsWith("mailto:")) {
                    ToastUtils.showToast(H5PreloadDialogActivity.this, StringUtils.getString(R.string.web_url_error));
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loading indicator is shown on each page start and hidden again in
                // onPageFinished and onReceivedError.
                findViewById(R.id.webview_loading).setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                LivingLog.error(TAG, "onPageFinished ");
                findViewById(R.id.webview_loading).setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl){
                LivingLog.error(TAG, "onReceivedError code=" + errorCode + ",desc=" + description);
                // Host lookup, connect and timeout errors only show a toast; any other error code
                // opens the current url in an external ACTION_VIEW handler, with a toast saying
                // so.
                switch (errorCode) {
                    case WebViewClient.ERROR_HOST_LOOKUP:
                    case WebViewClient.ERROR_CONNECT:
                    case WebViewClient.ERROR_TIMEOUT:
                        ToastUtils.showToast(H5PreloadDialogActivity.this, StringUtils.getString(R.string.activityinner_page_load_fail));
                        break;
                    default:
                        Uri uri = Uri.parse(H5PreloadDialogActivity.this.url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        ToastUtils.showToast(H5PreloadDialogActivity.this, StringUtils.getString(R.string.web_error_open_chrome));
                }

                findViewById(R.id.webview_loading).setVisibility(View.GONE);
            }
            @Override
            public void onLoadResource(WebView webView, String s) {
                super.onLoadResource(webView, s);

            }
        });
    }

    /**
     * Parses the "height" query parameter of url with NumberUtils.parseFloat, falling back to 0
     * both when it is missing and when it cannot be parsed.
     */
    private float getHeightParam() {
        Uri uri = Uri.parse(url);
        String heightstr = uri.getQueryParameter("height");
        if (!TextUtils.isEmpty(heightstr)) {
            float height = NumberUtils.parseFloat(heightstr, 0.0f);
            return height;
        }

        return 0.0f;
    }

    @Override
    public void onClick(View v) {
        // Taps on the close button and on the root backdrop both close the dialog.
        switch (v.getId()) {
            case R.id.close_btn:
            case R.id.root_layout:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation resources suppress the closing transition, so the dialog disappears at
        // once.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        // Returns the WebView to the preload helper under the current url value before teardown;
        // unregistering mirrors the conditional registration in onCreate.
        WebViewPreLoadHelper.getInstance(this).releaseWebView(url);
        if (finishOnLiveEnd && EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishDialogBean bean) {
        // The event is ignored unless the dialog was opened with the live-end extra and the bean's
        // finish flag is set.
        if (finishOnLiveEnd && null != bean && bean.finish) {
            finish();
        }
    }
}
