/*
 * Hosts an in-app web page in a WebView, either full screen or as a bottom or right-side dialog
 * window chosen by intent extras. onCreate applies the window style and asks PermissionManager for
 * permissions. Only after that does it run setupPage, which reads the URL and options from the
 * intent or saved state, builds and wires the WebView and its script entry points, and ends by
 * calling openUrl. Page scripts reach native code in three ways: "MyApp:" prompts parsed in
 * WebChromeClientImpl.onJsPrompt, JSBridge methods registered in registerJsMethods, and the Sonic
 * interface. Native results go back to the page as javascript: URLs. Host block and allow lists
 * loaded from preferences decide which URLs stay in the WebView and which are handed to other
 * apps.
 */
package com.bralefen.dispatch;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.rallavel.lib.asocial.auth.AuthListener;
import com.rallavel.lib.asocial.auth.AuthManager;
import com.rallavel.lib.asocial.utils.NetUtil;
import com.engine.utils.JSONUtils;
import com.google.gson.reflect.TypeToken;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.blacklist.BlackManager;
import com.bralefen.districtrank.util.DistrictRankUtil;
import com.bralefen.districtrank.view.DistrictHostInfoView;
import com.bralefen.districtrank.view.LiveHostRankView;
import com.bralefen.env.AppEnv;
import com.bralefen.env.AppEnvLite;
import com.bralefen.finish.LiveFinishShareDialog;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.h5plugin.bridge.IJSBridgeMethod;
import com.bralefen.h5plugin.bridge.JSBridge;
import com.bralefen.h5plugin.sonic.SonicHelper;
import com.bralefen.h5plugin.sonic.SonicJavaScriptInterface;
import com.bralefen.h5plugin.sonic.SonicSessionClientImpl;
import com.bralefen.imagepicker.gallery.GalleryActivity;
import com.bralefen.main.MainActivity;
import com.bralefen.main.exploretag.hot.active.FollowDialogManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.me.ModifyUserActivity;
import com.bralefen.me.realname.ZhimaVerificationInputActivity;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpUtils;
import com.bralefen.payment.MallPayManager;
import com.bralefen.payment.PaymentGlobalStateListener;
import com.bralefen.payment.bean.ChargeResult;
import com.bralefen.share.PersonalShareMenu;
import com.bralefen.share.ShareInfo;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.CookieUtils;
import com.bralefen.user.UserUtils;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.BitmapUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.CommonWebView;
import com.bralefen.views.TopBarView;
import com.huajiaostates.WSUtil;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Registered with the router under the shown path. The payment-over listener is set in onCreate
 * and removed in onDestroy, and the click listener serves the floating back button shown when the
 * top bar is hidden.
 */
@Route(path = "/activity/h5inner")
public class ActivityH5Inner extends BaseFragmentActivity implements
        View.OnClickListener, PaymentGlobalStateListener.OnPaymentOver {
    /**
     * Intent extra keys read in onCreate and finish. KEY_SUPPORT_DIALOG switches to a dialog
     * window, KEY_DIALOG_RATIO gives that window's height as a fraction of the screen height, and
     * KEY_IF_ORIENTATION_CHANGE picks the right-side slide layout instead of the bottom sheet.
     */
    public static final String KEY_SUPPORT_DIALOG = "support_dialog";
    public static final String KEY_DIALOG_RATIO = "dialog_ratio";
    public static final String KEY_DIALOG_NO_DIM = "dialog_no_dim";// 控制是否是无黯淡色的dialog
    public static final String KEY_IF_ORIENTATION_CHANGE = "if_orientation_change";
    /**
     * When this extra is true, a CloseActivityEvent on the bus finishes the page; otherwise such
     * events are ignored.
     */
    private static final String KEY_HANDLE_CLOSE_EVENT = "handle_close_event";
    /**
     * relateId value that makes a callShare prompt render a rank image instead of opening the
     * share menu; the other prompt args then carry avatar, nickname, exp and text.
     */
    private static final String AREA_RANK = "areaRank";

    /**
     * Request codes matched in onActivityResult: gallery results answer the pending file-chooser
     * callback, returning from user editing reloads the page, and verification success opens
     * pendingUrl.
     */
    public final static int REQUEST_GALLERY = 1;
    public final static int REQUEST_MODIFY_USER = 2;
    public static final int REQUEST_ZHIMA = 101;

    final private String TAG = ActivityH5Inner.class.getSimpleName();
    /**
     * Passed to AuthManager.login on each WX authorization request made from a page script.
     */
    LRAuthListener authListener = new LRAuthListener(this);
    /**
     * Monitor guarding the lazy creation of authManager in getAuthManager.
     */
    private Object authLock = new Object();
    /**
     * Bound to the main looper, so work posted from showAreaRank runs in a later UI message, after
     * the current one has finished.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private boolean loaded = false;
    /**
     * Page titles keyed by the WebView URL at the moment each title arrived. onPageStarted and
     * back navigation read them to restore the header, and back navigation removes an entry once
     * it has been used.
     */
    private Map<String, String> pageTitles = new HashMap<String, String>();
    /**
     * Defaults to true; only an explicit share extra or a restored false value turns the share
     * button off.
     */
    private boolean shareEnabled = true;
    private String pageTitle = null;
    private RelativeLayout webViewContainer;
    protected CommonWebView webView;
    protected TopBarView topBar;
    private String shareTitle;
    private String shareContent;
    private String shareImage;
    private String shareLinkUrl;
    private String shareTo;
    private String sharePage;
    private String fromWhere;
    private String wxUname;
    private String wxPath;
    private String url;
    private String image;
    private String rightUrl;
    private String rightText;
    /**
     * Caller tag from the from extra. On exit, 0 sets RESULT_OK, 2 opens the main screen on the
     * square tab, and other values do neither.
     */
    private int fromType = 0;
    private PersonalShareMenu sharePopupMenu;
    /**
     * When true, back closes the activity instead of stepping back through WebView history.
     */
    private boolean backFinish;
    private boolean hideTopbar;
    protected View backButton;
    /**
     * Maps a page URL to a path fragment set by the forceFinish prompt. When the current URL
     * contains its stored fragment, back closes the activity at once.
     */
    private HashMap<String, String> forceFinishPaths = new HashMap<String, String>();
    /**
     * URL stored by the zhima prompt and opened in a new page once the verification activity
     * returns RESULT_OK.
     */
    private String pendingUrl;
    /**
     * Orientation requested through the screen_orientation_type extra; portrait when the extra is
     * absent.
     */
    private int screenOrientationType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * Right button colour as a string for Color.parseColor; starts as black and is replaced by the
     * rightTextColor extra when that extra is present.
     */
    private String rightTextColor = "#000000";
    protected JSBridge jsBridge;
    /**
     * Token from the h5token extra, handed to CookieUtils.syncCookies on every openUrl and
     * onResume.
     */
    private String h5Token;
    private float dialogRatio;
    private boolean dialogNoDim;
    private boolean handleCloseEvent;
    /**
     * Host-suffix lists and URL-prefix list parsed by loadUrlLists. Each stays null when the
     * stored JSON lacks its key or fails to parse, and every check then treats it as empty.
     */
    private List<String> blackList;
    private List<String> whiteList;
    private List<String> schemaList;
    private MallPayManager mallPayManager;
    private ViewGroup contentContainer;
    private SonicSession sonicSession;
    /**
     * Non-null only when Sonic is enabled and a session was created. openUrl then hands loading to
     * this client instead of calling loadUrl.
     */
    SonicSessionClientImpl sonicClient = null;

    /**
     * Must run after url is final, with its network parameter already appended, and before
     * configureSonicWebView, which wraps sonicClient in the sonic JS interface. If createSession
     * returns null, sonicClient stays null and openUrl falls back to a plain loadUrl.
     */
    private void initSonicSession() {
        if (SonicHelper.isSonicEnabled()) {
            SonicHelper.init();
            SonicSessionConfig config = new SonicSessionConfig.Builder()
                    .setSupportLocalServer(true).setReloadInBadNetwork(true)
                    .build();
            sonicSession = SonicEngine.getInstance().createSession(url,
                    config);

            // create sonic client.
            if (null != sonicSession) {
                sonicClient = new SonicSessionClientImpl();
                sonicSession.bindClient(sonicClient);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureSonicWebView() {
        if (SonicHelper.isSonicEnabled() && webView != null) {
            // add java script interface
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.addJavascriptInterface(new SonicJavaScriptInterface(sonicClient), "sonic");

            WebSettings webSettings = webView.getSettings();
            webSettings.setAllowContentAccess(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setSavePassword(false);
            webSettings.setSaveFormData(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before anything else so that onPaymentOver can reload the page when a payment
        // completes.
        PaymentGlobalStateListener.setListener(this);
        Intent intent = this.getIntent();

        boolean supportDialog = false;

        try {
            supportDialog = intent.getBooleanExtra(KEY_SUPPORT_DIALOG, false);

            dialogNoDim = intent.getBooleanExtra(KEY_DIALOG_NO_DIM, false);

            applyDialogWindow(intent, supportDialog);

        } catch (Exception e) {
        }
        super.onCreate(savedInstanceState);

        // Copied into a final local so the anonymous permission callback can read it.
        final boolean isSupportDialog = supportDialog;
        new PermissionManager().requestPermissions(ActivityH5Inner.this,
                new PermissionManager.PermissionRequstCallBack() {
                    @Override
                    public void onGranted() {
                        setupPage(intent, savedInstanceState, isSupportDialog);
                    }

                    @Override
                    public void onDenied() {
                        finish();
                    }
                });
    }

    /**
     * Does nothing unless supportDialog is true. The ratio extra defaults to 1, which is the full
     * screen height, and the orientation flag selects the right-side layout over the bottom one.
     * Example: ratio 0.5 without the flag gives a bottom sheet half the screen high.
     */
    public void applyDialogWindow(Intent intent, boolean supportDialog) {
        Window window = getWindow();
        if (supportDialog) {
            dialogRatio = intent.getFloatExtra(KEY_DIALOG_RATIO, 1);
            boolean orientationChange = intent.getBooleanExtra(KEY_IF_ORIENTATION_CHANGE, false);

            WindowManager.LayoutParams params = window.getAttributes();
            if (orientationChange)
                applyRightSlideParams(params);
            else
                applyCenterDialogParams(params);

            window.setAttributes(params);
        }
    }


    /**
     * Runs only from the permission-granted callback, and the order of its steps matters. Options
     * and url are read first, then the URL lists are loaded and the header is wired. The Sonic
     * session is created from the final url, then the WebView is built and configured and the
     * bridges and clients are attached. openUrl comes last, so every handler is in place before
     * the first request.
     */
    public void setupPage(Intent intent, Bundle savedInstanceState, boolean supportDialog) {
        try {
            // The extra's values are compared with ActivityInfo's portrait and landscape
            // constants, and the literal 2 selects reverse landscape. Other values leave the
            // orientation alone, and a new orientation is requested only when it differs from the
            // current one.
            if (intent != null && intent.hasExtra("screen_orientation_type")) {
                screenOrientationType = intent.getIntExtra("screen_orientation_type", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (screenOrientationType == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    if (ActivityH5Inner.this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        ActivityH5Inner.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                } else if (screenOrientationType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    if (ActivityH5Inner.this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        ActivityH5Inner.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                } else if (screenOrientationType == 2) {
                    if (ActivityH5Inner.this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        ActivityH5Inner.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                }
            }
        } catch (Exception e) {
        }
        // The layout must be in place before any of the findViewById calls below.
        ActivityH5Inner.this.setContentView(getLayoutId());

        try {
            // A fresh start reads every option from the intent. A recreated activity restores only
            // URL, rightUrl, rightText, share, backFinish and from, so image, title, hideTopbar,
            // h5token and handleCloseEvent keep their field defaults after recreation.
            if (savedInstanceState == null) {
                url = getIntent().getStringExtra("URL");
                if (getIntent().hasExtra("image")) {
                    image = getIntent().getStringExtra("image");
                }
                if (getIntent().hasExtra("rightUrl")) {
                    rightUrl = getIntent().getStringExtra("rightUrl");
                }
                if (getIntent().hasExtra("rightText")) {
                    rightText = getIntent().getStringExtra("rightText");
                }
                if (getIntent().hasExtra("share")) {
                    shareEnabled = getIntent().getBooleanExtra("share", true);
                }
                if (getIntent().hasExtra("title")) {
                    pageTitle = getIntent().getStringExtra("title");
                }
                if (getIntent().hasExtra("backFinish")) {
                    backFinish = getIntent().getBooleanExtra("backFinish", true);
                }
                if (getIntent().hasExtra("from")) {
                    // The from extra may be stored under any type, so its value is turned into a
                    // string and parsed; a value that cannot be parsed gives 0.
                    fromType = NumberUtils.parseInt(String.valueOf(getIntent().getExtras().get("from")), 0);
                }
                if (getIntent().hasExtra("hideTopbar")) {
                    hideTopbar = getIntent().getBooleanExtra("hideTopbar", false);
                }
                if (getIntent().hasExtra("h5token")) {
                    h5Token = getIntent().getStringExtra("h5token");
                }

                if (getIntent().hasExtra(KEY_HANDLE_CLOSE_EVENT)) {
                    handleCloseEvent = getIntent().getBooleanExtra(KEY_HANDLE_CLOSE_EVENT, false);
                }
            } else {
                url = savedInstanceState.getString("URL");
                rightUrl = savedInstanceState.getString("rightUrl");
                rightText = savedInstanceState.getString("rightText");
                shareEnabled = savedInstanceState.getBoolean("share");
                backFinish = savedInstanceState.getBoolean("backFinish");
                fromType = savedInstanceState.getInt("from");
            }
            // Share fields and display options can also come from the URL's query string. Example:
            // a URL ending in ?shareTitle=Hi&notitle=TRUE sets shareTitle to Hi and hides the top
            // bar, because notitle is compared case-insensitively. notitle cannot bring back a bar
            // that the hideTopbar extra already hid.
            if (!TextUtils.isEmpty(url)) {
                url = url.trim();
                Uri uri = Uri.parse(url);
                shareTitle = uri.getQueryParameter("shareTitle");
                shareContent = uri.getQueryParameter("shareContent");
                shareImage = uri.getQueryParameter("shareImage");
                shareLinkUrl = uri.getQueryParameter("shareLinkurl");
                shareTo = uri.getQueryParameter("shareTo");
                sharePage = uri.getQueryParameter("sharePage");
                fromWhere = uri.getQueryParameter("fromWhere");
                wxUname = uri.getQueryParameter("wxUname");
                wxPath = uri.getQueryParameter("wxPath");
                String notitleStr = uri.getQueryParameter("notitle");
                if (!hideTopbar) {
                    if (!TextUtils.isEmpty(notitleStr)) {
                        hideTopbar = "true".equalsIgnoreCase(notitleStr);
                    }
                }
            }
        } catch (Exception e) {
        }

        // An empty URL shows an error toast and schedules the activity to finish.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast(ActivityH5Inner.this, StringUtils.getString(R.string.web_error, new Object[0]));
            this.finish();
        }
        // Appends the current network type as a network query parameter before the session is
        // created or anything is loaded.
        url = addNetworkParam(url);

        // The lists must be loaded before openUrl makes its first isTrustedUrl or matchWhiteList
        // call.
        loadUrlLists();

        contentContainer = (ViewGroup) findViewById(R.id.h5_inner_container);
        topBar = (TopBarView) findViewById(R.id.actionbar_view_layout);
        backButton = findViewById(R.id.back_btn_for_notitle);
        backButton.setOnClickListener(this);
        topBar.setBackgroundResource(R.color.white);

        topBar.findViewById(R.id.top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityH5Inner.this.onBackPressed();
            }
        });

        topBar.titleView.setText(pageTitle);
        // The right button is visible when sharing is on, or when both a text and a target URL
        // were supplied for a custom action.
        boolean shareLink = shareEnabled || (!TextUtils.isEmpty(rightText) && !TextUtils.isEmpty(rightUrl));
        topBar.rightButton.setVisibility(shareLink ? View.VISIBLE : View.GONE);
        // A malformed colour string makes Color.parseColor throw, and the button then falls back
        // to the default pink.
        if (intent.hasExtra("rightTextColor")) {
            try {
                rightTextColor = intent.getStringExtra("rightTextColor");
                topBar.rightButton.setTextColor(Color.parseColor(rightTextColor));
            } catch (Exception e) {
                topBar.rightButton.setTextColor(getResources().getColor(R.color.text_pink_bingbing));
            }
        } else {
            topBar.rightButton.setTextColor(getResources().getColor(R.color.text_pink_bingbing));
        }

        // With the top bar gone, the floating back button takes over its back action.
        if (hideTopbar) {
            topBar.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
        }
        if (shareEnabled) {
            topBar.rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.me_top_share_selector_bingbing, 0, 0, 0);
            // Missing share fields are filled on the first click and written back to the fields,
            // so later clicks reuse them. The title comes from the header text and the content
            // from the title. The image comes from the image extra or from the bundled logo saved
            // to the share thumbnail file. The link comes from the current url, and the target
            // defaults to all.
            topBar.rightButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(shareTitle)) {
                        if (topBar.titleView != null) {
                            shareTitle = topBar.titleView.getText().toString();
                        } else {
                            shareTitle = StringUtils.getString(R.string.app_name, new Object[0]);
                        }
                    }
                    if (TextUtils.isEmpty(shareContent)) {
                        shareContent = shareTitle;
                    }
                    if (TextUtils.isEmpty(shareImage)) {
                        if (TextUtils.isEmpty(image)) {
                            // The logo is decoded and written to the thumbnail file on each click
                            // that still has no image; shareImage stays empty if the file does not
                            // exist afterwards.
                            File thumbFile = FileUtils.getShareThumbFile();
                            BitmapUtils.saveBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logo180), thumbFile);
                            if (thumbFile != null && thumbFile.exists()) {
                                shareImage = thumbFile.getAbsolutePath();
                            }
                        } else {
                            shareImage = image;
                        }
                    }
                    // Once set here, shareLinkUrl no longer follows later navigations that change
                    // url.
                    if (TextUtils.isEmpty(shareLinkUrl)) {
                        shareLinkUrl = url;
                    } else {
                        shareLinkUrl = shareLinkUrl.trim();
                    }
                    if (TextUtils.isEmpty(shareTo)) {
                        shareTo = "all";
                    }
                    shareWithMenu("", shareLinkUrl, shareTitle, shareContent, shareImage, shareTo, sharePage, wxUname, wxPath, 0);
                }
            });

        }

        // Created before the WebView so that sonicClient already exists when configureSonicWebView
        // registers its JS interface.
        initSonicSession();

        webViewContainer = (RelativeLayout) findViewById(R.id.user_agreen_webview_container);
        webView = new CommonWebView(ActivityH5Inner.this);
        // Needs contentContainer, topBar and webView, so it runs after all three exist and before
        // the WebView is added to its container.
        setupBackground(supportDialog);
        webViewContainer.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        webView.getSettings().setJavaScriptEnabled(true);
        configureSonicWebView();
        webView.getSettings().setUserAgentString(HttpUtils.getUserAgent());
        webView.setWebChromeClient(new WebChromeClientImpl());

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);


        // Mixed-content mode exists from API 21 and the media gesture setting from API 17; the
        // version checks keep older devices from calling missing methods.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        // A fixed 100 percent text zoom keeps page text from following the system font scale.
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // The pay manager holds the WebView so pay results can be returned to the page; onDestroy
        // releases it and sets the field to null.
        mallPayManager = new MallPayManager(this, MallPayManager.FROM.H5, webView);
        // Methods are registered before the bridge attaches to the WebView, so the first page can
        // already call them.
        jsBridge = new JSBridge(getApplicationContext(), "H5Inner");
        registerJsMethods();
        jsBridge.registerCallback(webView);
        // Downloads are not saved inside the app; the URL is passed to whichever app handles
        // ACTION_VIEW.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LivingLog.error(TAG, "shouldOverrideUrlLoading url = " + url);
                if (TextUtils.isEmpty(url)) {
                    return true;
                }
                if (isSchemeAllowed(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("network", WSUtil.getNetworkType(ActivityH5Inner.this));
                url = JumpUtils.H5Inner.appendParams(url, paramsMap);
                if (!url.startsWith("https://") && !url.startsWith("http://")) {
                    if (!url.startsWith("mailto:")) {
                        ToastUtils
                                .showToast(
                                        ActivityH5Inner.this,
                                        StringUtils
                                                .getString(R.string.web_url_error,
                                                        new Object[0]));
                    }
                    return true;
                } else {
                    if (isTrustedUrl(url)) {
                        // The field follows the latest navigation kept in the WebView, so
                        // onPaymentOver, user events and the onResume cookie sync all act on it.
                        ActivityH5Inner.this.url = url;
                        // Pages on this payment host need the WX app; without it installed, the
                        // navigation is cancelled with a toast.
                        if (url.contains("wx.tenpay.com") && !WXAPIFactory.createWXAPI(ActivityH5Inner.this, "YOUR_WX_APP_ID", false).isWXAppInstalled()) {
                            ToastUtils.showToast(BaseApplication.getContext(), getString(R.string.share_wx_app_not_installed));
                            return true;
                        }
                        // Returning the default lets the WebView continue with its own request;
                        // the URL with the network parameter added is only the one stored in the
                        // url field.
                        return super.shouldOverrideUrlLoading(view, url);
                    } else {
                        JumpUtils.H5Inner.openUrlExternally(AppEnvLite.getContext(), url);
                        ActivityH5Inner.this.finish();
                        return true;
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                findViewById(R.id.activity_webview_loading).setVisibility(
                        View.VISIBLE);
                String title = pageTitles.get(url);
                if (!TextUtils.isEmpty(title)) {
                    topBar.titleView.setText(title);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LivingLog.error(TAG, "onPageFinished ");
                if (SonicHelper.isSonicEnabled() && sonicSession != null) {
                    sonicSession.getSessionClient().pageFinish(url);
                }
                findViewById(R.id.activity_webview_loading).setVisibility(
                        View.GONE);
                view.addJavascriptInterface(new JsCallShareInterface(),
                        "CallShare");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                LivingLog.error(TAG, "onReceivedError code=" + errorCode
                        + ",desc=" + description);
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP
                        || errorCode == WebViewClient.ERROR_CONNECT
                        || errorCode == WebViewClient.ERROR_TIMEOUT) {
                    ToastUtils
                            .showToast(ActivityH5Inner.this,
                                    StringUtils
                                            .getString(R.string.activityinner_page_load_fail,
                                                    new Object[0]));
                } else {
                    Uri uri = Uri.parse(failingUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    ToastUtils
                            .showToast(
                                    ActivityH5Inner.this,
                                    StringUtils
                                            .getString(R.string.activityinner_open_fail_need_chrome,
                                                    new Object[0]));
                }
                findViewById(R.id.activity_webview_loading).setVisibility(
                        View.GONE);
                if (topBar != null) {
                    LivingLog.error(TAG, "reshow topbar");
                    topBar.setVisibility(View.VISIBLE);
                }
                if (webView != null) {
                    webView.onLoadError();
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }


            @SuppressLint("NewApi")
            @SuppressWarnings("deprecation")
            @Override
            @Nullable
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }


            @Override
            @Nullable
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (SonicHelper.isSonicEnabled()) {
                    if (sonicSession != null) {
                        return (WebResourceResponse) sonicSession.getSessionClient().requestResource(url);
                    }
                    return null;
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            }
        });

        // Runs after the share setup, so a text-and-URL pair replaces the share click handler and
        // shows its text on the button.
        setRightButton(rightText, rightUrl, shareEnabled);

        // Registered before the first load so that the CallShare name already exists on the
        // initial page.
        webView.addJavascriptInterface(new JsCallShareInterface(), "CallShare");

        // The final step: depending on openUrl's checks, the page loads through Sonic or the
        // WebView, or the URL is handed to another app.
        openUrl(url);
    }

    /**
     * In dialog mode the container gets a rounded white background, the top bar is hidden and the
     * WebView turns transparent so those corners show. Otherwise the WebView itself is painted
     * white.
     */
    public void setupBackground(boolean supportDialog) {
        if (supportDialog) {
            contentContainer.setBackgroundResource(R.drawable.white_top_round12_noborder_bg);
            topBar.setVisibility(View.GONE);
            webView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        } else {
            webView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
            webView.setBackgroundResource(R.color.white);
        }
    }

    /**
     * Picks the dimmed or the no-dim dialog theme, then sizes the window to the full screen width
     * and dialogRatio of the screen height, anchored at the bottom. Example: ratio 0.6 on a screen
     * 2000 pixels high gives a height of 1200, and the int cast drops any fraction.
     */
    protected void applyCenterDialogParams(WindowManager.LayoutParams params) {
        if (dialogNoDim) {
            setTheme(R.style.no_dim_dialog);
        } else {
            setTheme(R.style.district_rank_dialog);
        }
        params.width = DisplayUtils.getScreenWidth();
        params.height = (int) (dialogRatio * DisplayUtils.getScreenHeight());
        params.gravity = Gravity.BOTTOM;
        overridePendingTransition(R.anim.mini_push_up_in, R.anim.mini_push_up_out);
    }

    /**
     * Width and height are both set to the screen width and the window is anchored at the right.
     * finish plays the matching slide-right animation on exit.
     */
    public void applyRightSlideParams(WindowManager.LayoutParams params) {
        setTheme(R.style.activity_dialog_style);

        params.width = DisplayUtils.getScreenWidth();
        params.height = DisplayUtils.getScreenWidth();
        params.gravity = Gravity.RIGHT;

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

    }


    @Override
    public void onPause() {
        super.onPause();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.getCookie(".streamapp.example/");
    }

    /**
     * Does nothing unless both text and URL are non-empty. The button then shows the text, and a
     * click opens rightUrl in a new H5 page with the given share flag while this page stays open.
     */
    private void setRightButton(String rightText, final String rightUrl, final boolean share) {
        if (!TextUtils.isEmpty(rightText) && !TextUtils.isEmpty(rightUrl)) {
            topBar.rightButton.setText(rightText);
            if (TextUtils.isEmpty(rightTextColor)) {
                topBar.rightButton.setTextColor(getResources().getColor(R.color.text_pink_bingbing));
            } else {
                topBar.rightButton.setTextColor(Color.parseColor(rightTextColor));
            }
            topBar.rightButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToUrl(rightUrl, share, false);
                }
            });
        }
    }

    /**
     * Syncs cookies for the URL first, passing the first matching white-list entry as the domain.
     * A URL passing isSchemeAllowed, or an HTTP(S) URL whose host fails isTrustedUrl, goes to the
     * external opener and this page finishes. An accepted HTTP(S) URL loads through the Sonic
     * client when there is one, otherwise through loadUrl. Anything else only shows a toast, and
     * an empty URL does nothing.
     */
    private void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            String domain = matchWhiteList(url);
            CookieUtils.syncCookies(this, url, h5Token, domain);
            if (isSchemeAllowed(url)) {
                JumpUtils.H5Inner.openUrlExternally(AppEnvLite.getContext(), url);
                this.finish();
            } else if (url.startsWith("https://") || url.startsWith("http://")) {
                if (isTrustedUrl(url)) {
                    if (sonicClient != null && SonicHelper.isSonicEnabled()) {
                        sonicClient.bindWebView(webView);
                        sonicClient.clientReady();
                    } else {
                        webView.loadUrl(url);
                    }
                } else {
                    JumpUtils.H5Inner.openUrlExternally(AppEnvLite.getContext(), url);
                    this.finish();
                }
            } else {
                ToastUtils.showToast(this, StringUtils.getString(R.string.web_url_error, new Object[0]));
            }
        }
    }

    /**
     * Adds the network type reported by WSUtil as the network query parameter, through the shared
     * JumpUtils helper.
     */
    private String addNetworkParam(String url) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("network", WSUtil.getNetworkType(this));
        return JumpUtils.H5Inner.appendParams(url, paramsMap);
    }

    /**
     * Returns false for null, unparseable or hostless URLs, and for any exception. The block list
     * wins over everything else. After it come the white list, then a fixed set of host suffixes
     * and exact hosts, then the host of H5UrlConstants.h5Host. Matching is by suffix: with
     * example.org on the white list, both a.example.org and example.org pass.
     */
    private boolean isTrustedUrl(String url) {
        if (url == null) return false;
        try {
            String domain = extractDomain(url);
            if (domain == null) {
                return false;
            }
            if (isBlackListed(domain)) {
                return false;
            }
            if (isWhiteListed(domain)) {
                return true;
            }
            return domain.endsWith(".360.cn")
                    || domain.endsWith(".360.com")
                    || domain.endsWith(".so.com")
                    || domain.endsWith(".360kan.com")
                    || domain.endsWith(".360pay.cn")
                    || domain.endsWith(".alipay.com")
                    || domain.endsWith(".tenpay.com")
                    || domain.equals("streamapp.example")
                    || domain.endsWith(".streamapp.example")
                    || domain.equals(Uri.parse(H5UrlConstants.h5Host).getHost());
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns the URL's host, or null when Uri.parse finds none; for example, mailto:a@b has no
     * host.
     */
    private String extractDomain(String url) {
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        return host;
    }

    @Override
    protected void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        out.putString("URL", url);
        if (!TextUtils.isEmpty(rightUrl)) {
            out.putString("rightUrl", rightUrl);
        }
        if (!TextUtils.isEmpty(rightText)) {
            out.putString("rightText", rightText);
        }
        out.putInt("from", fromType);
        out.putBoolean("share", shareEnabled);
        out.putBoolean("backFinish", backFinish);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Verification success opens the stored URL in a new page and closes this one. Any
            // other result leaves pendingUrl in place for a later attempt.
            if (requestCode == REQUEST_ZHIMA && resultCode == Activity.RESULT_OK) {
                if (!TextUtils.isEmpty(pendingUrl)) {
                    jumpToUrl(pendingUrl, false, true);
                }
            } else if (requestCode == REQUEST_GALLERY) {
                // Only the first picked path is used. FileUtils turns it into a Uri, which goes to
                // the single-value callback when one is pending, and otherwise to the array
                // callback. Each callback is cleared after use, so it gets at most one answer.
                if (null != data) {
                    Bundle bundle = data.getBundleExtra("pics");
                    if (bundle != null) {
                        Serializable picArray = bundle.getSerializable("pics_array");
                        if (picArray != null) {
                            ArrayList<String> arr = (ArrayList<String>) picArray;
                            if (arr != null && arr.size() > 0) {
                                String path = arr.get(0);
                                if (!TextUtils.isEmpty(path)) {
                                    File imgFile = new File(path);
                                    Uri uri = FileUtils.getUriForFile(ActivityH5Inner.this, imgFile);
                                    if (null != fileCallback) {
                                        fileCallback.onReceiveValue(uri);
                                        fileCallback = null;
                                    } else if (null != fileCallbackArray) {
                                        Uri[] uris = new Uri[]{uri};
                                        fileCallbackArray.onReceiveValue(uris);
                                        fileCallbackArray = null;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A cancelled picker returns no data, but the pending callback still gets
                    // null, because the WebView waits for an answer before it will open another
                    // file chooser.
                    if (null != fileCallback) {
                        fileCallback.onReceiveValue(null);
                        fileCallback = null;
                    } else if (null != fileCallbackArray) {
                        fileCallbackArray.onReceiveValue(null);
                        fileCallbackArray = null;
                    }
                }
            } else if (requestCode == REQUEST_MODIFY_USER) {
                if (null != webView) {
                    webView.reload();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    public class JsCallShareInterface {
        @JavascriptInterface
        public void callShare(String relateId, String url, String title, String description, String imageUrl) {
        }

        @JavascriptInterface
        public void callShareTo(String relateId, String url, String title, String description, String imageUrl, String sharePage) {

        }

        @JavascriptInterface
        public void auth(String action) {
        }

        @JavascriptInterface
        public void follow(String uid, int follow) {
        }

        @JavascriptInterface
        public void activeFollow(String uid) {
        }

        @JavascriptInterface
        public void activeFollowCancel(String uid) {
        }

        @JavascriptInterface
        public void login() {
        }

        @JavascriptInterface
        public void PageLoaded() {
        }

        @JavascriptInterface
        public void zhima(String url) {

        }

        @JavascriptInterface
        public void forceFinish(String url) {

        }

        @JavascriptInterface
        public void reloadUrl(String url) {

        }

        @JavascriptInterface
        public void showMyIncome() {

        }

        @JavascriptInterface
        public void modifyUser() {

        }
    }

    @Override
    public void onBackPressed() {
        LivingLog.error(TAG, "onBackPressed");
        if (shouldFinishOnBack()) {
            super.onBackPressed();
            return;
        }
        if (webView != null && webView.canGoBack() && !backFinish) {
            LivingLog.error(TAG, "onBackPressed  ===> mWebView.goBack()");
            webView.goBack();
            try {
                // Looks up the title recorded for the URL the WebView now reports and removes that
                // entry once it has been shown.
                String url = webView.getUrl();
                String pagetitle = pageTitles.get(url);
                if (!TextUtils.isEmpty(pagetitle)) {
                    topBar.titleView.setText(pagetitle);
                    pageTitles.remove(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // 0 hands RESULT_OK to the caller, and 2 reopens the main screen with the square tab
        // selected; the activity closes in either case.
        if (fromType == 0) {
            setResult(RESULT_OK);
        } else if (fromType == 2) {
            Intent homeIntent = new MainActivity.MainIntent().buildIntent(
                    this);
            homeIntent.putExtra("selectSquareTab", true);
            startActivity(homeIntent);
        }
        super.onBackPressed();
    }

    /**
     * True when the current URL contains the fragment that forceFinish stored for it, or contains
     * HttpConstant.p2p.p2pXbillUrl. Example: after forceFinish("/done") is called on page P, back
     * on P closes the activity only if P's URL itself contains /done.
     */
    private boolean shouldFinishOnBack() {
        boolean isBackFinish = false;
        if (webView != null) {
            String currentUrl = webView.getUrl();
            String path = forceFinishPaths.get(currentUrl);
            boolean isSameUrl = false;
            LivingLog.debug("h5debug", "currentUrl=" + currentUrl + ",path=" + path);
            if (!TextUtils.isEmpty(currentUrl) && ((!TextUtils.isEmpty(path) && currentUrl.contains(path)) || currentUrl.contains(HttpConstant.p2p.p2pXbillUrl))) {
                isSameUrl = true;
            }
            isBackFinish = isSameUrl;
        }
        LivingLog.debug("h5debug", "isBackFinish=" + isBackFinish);
        return isBackFinish;
    }

    @Override
    public void onDestroy() {
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }

        if (mallPayManager != null) {
            mallPayManager.release();
            mallPayManager = null;
        }

        try {
            if (webView != null) {
                webViewContainer.removeAllViews();
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearView();
                webView.removeAllViews();
                webView.setVisibility(View.GONE);
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
        }

        PaymentGlobalStateListener.removeListener(this);

        if (sonicSession != null) {
            sonicSession.destroy();
            sonicSession = null;
        }

        super.onDestroy();
    }

    @Override
    public void onPaymentOver() {
        openUrl(url);
        webView.reload();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn_for_notitle) {
            onBackPressed();
        }
    }

    private void openLoginPage() {
        ActivityJumpUtils.jumpLoginActivity(ActivityH5Inner.this);
    }


    @Override
    public void onResume() {
        super.onResume();

        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }

        String whitelist = matchWhiteList(url);
        CookieUtils.syncCookies(this, url, h5Token, whitelist);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean bean) {
        if (isFinishing()) return;
        switch (bean.type) {
            case 3:
                if (bean.errno != 0) {
                    sendFollowResult(bean.errno, bean.errmsg, bean.mUserId, 0);
                } else {
                    sendFollowResult(bean.errno, "success", bean.mUserId, 0);
                }
                break;
            case 4:
                if (bean.errno != 0) {
                    sendFollowResult(bean.errno, bean.errmsg, bean.mUserId, 1);
                } else {
                    sendFollowResult(bean.errno, "success", bean.mUserId, 1);
                }
                break;
            case 1:
            case 15:
                openUrl(url);
                webView.reload();
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareResaultEventBusModel event) {
        if (isFinishing() || event == null) return;
        String sendErrMsg = event.errorMsg;
        JSONStringer stringer;
        try {
            stringer = new JSONStringer();
            stringer.object();
            stringer.key("errno");
            stringer.value(event.errorCode);
            stringer.key("errmsg");
            stringer.value(event.errorMsg);
            stringer.endObject();
            sendErrMsg = stringer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LivingLog.debug("share", "分享结果回调" + sendErrMsg);
        webView.loadUrl("javascript:appShareCallback('" + sendErrMsg.replace("\\", "\\\\").replace("'", "\\'") + "')");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseActivityEvent event) {
        if (isFinishing() || event == null) {
            return;
        }
        if (handleCloseEvent) {
            finish();
        }
    }

    /**
     * Builds errorCode, errorMsg, uid and followType as JSON and passes it to the page's
     * followResult, escaped the same way as share results. Example: a successful unfollow of uid
     * 42 sends {"errorCode":0,"errorMsg":"success","uid":"42","followType":1}.
     */
    private void sendFollowResult(int errno, String msg, String uid, int followType) {
        String errResp = msg;
        JSONStringer stringer;
        try {
            stringer = new JSONStringer();
            stringer.object();
            stringer.key("errorCode");
            stringer.value(errno);
            stringer.key("errorMsg");
            stringer.value(msg);
            stringer.key("uid");
            stringer.value(uid);
            stringer.key("followType");
            stringer.value(followType);
            stringer.endObject();
            errResp = stringer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.loadUrl("javascript:followResult('" + errResp.replace("\\", "\\\\").replace("'", "\\'") + "')");
    }

    /**
     * Acts only for the AREA_RANK relateId and only when the content container exists. The info
     * view is added to the live hierarchy so it gets attached and laid out, and it is captured and
     * removed in a later main-thread message.
     */
    private void showAreaRank(String relateId, final String avatar, final String nickname, final String exp, final String text) {
        LivingLog.error(TAG, "relateId:" + relateId + "avatar:" + avatar + "nickname:" + nickname + "exp:" + exp + "text:" + text);
        if (TextUtils.isEmpty(relateId) || !TextUtils.equals(AREA_RANK, relateId) || contentContainer == null) {
            return;
        }
        final ViewGroup container = contentContainer;
        final DistrictHostInfoView hostInfoView = new DistrictHostInfoView(this);
        hostInfoView.setData(nickname, exp, text);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.district_h5_info_margintop);
        container.addView(hostInfoView, params);
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                shareRankImage(hostInfoView,avatar);
                container.removeView(hostInfoView);
            }
        });
    }

    /**
     * Captures the view through its drawing cache and passes a copy of that bitmap to
     * DistrictRankUtil. The util calls back with a saved image path, which is shown in an
     * image-only share dialog. An invalid or zero-size bitmap, or any throwable from the call,
     * shows a failure toast instead.
     */
    private void shareRankImage(DistrictHostInfoView view, String avatar) {
        view.setDrawingCacheEnabled(true);
        Bitmap mShareBitmap = view.getDrawingCache();
        if (BitmapUtils.isValid(mShareBitmap)) {
            int sourceWidth = mShareBitmap.getWidth();
            int sourceHeight = mShareBitmap.getHeight();
            if (sourceWidth > 0 && sourceHeight > 0) {
                try {
                    DistrictRankUtil.createShareImage(this, avatar, Bitmap.createBitmap(mShareBitmap), new LiveHostRankView.LiveHostRankCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFailure() {
                        }

                        @Override
                        public void onImageReady(String imgPath, String infoId) {
                            LivingLog.error(TAG, "showShareMenu:分享图片");
                            LiveFinishShareDialog dialog = new LiveFinishShareDialog(ActivityH5Inner.this);
                            dialog.setShareImage(imgPath, StringUtils.getString(R.string.live_rank_share_desc, new Object[0]));
                            dialog.setImageOnly(true);
                            dialog.show();
                            dialog.setTitle(StringUtils.getString(R.string.live_rank_share_title, new Object[0]));
                        }

                    });
                } catch (Throwable e) {
                    ToastUtils.showToast(this, R.string.live_rank_share_failure);
                }
            } else {
                ToastUtils.showToast(this, R.string.live_rank_share_failure);
            }
        } else {
            ToastUtils.showToast(this, R.string.live_rank_share_failure);
        }
    }

    /**
     * Handles script dialogs, titles, geolocation prompts, window close and file choosers for the
     * WebView, writing its results into fields of the outer activity.
     */
    class WebChromeClientImpl extends WebChromeClient {
        private String title;

        /**
         * Falls back to an app string when no title has arrived yet.
         */
        public String getPageTitle() {
            if (TextUtils.isEmpty(title)) {
                return StringUtils.getString(R.string.activityinner_bralefen, new Object[0]);
            } else {
                return title;
            }
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean onJsPrompt(WebView view, String url, final String message, String defaultValue, JsPromptResult result) {
            if (message.startsWith("MyApp:")) {
                if (!TextUtils.isEmpty(message)) {
                    String methond = "";
                    if (message.length() > 6) {
                        methond = message.substring(6, message.length());
                    }
                    JSONObject jo;
                    if (!TextUtils.isEmpty(methond)) {
                        try {
                            jo = new JSONObject(methond);
                            if (jo != null && !jo.isNull("func")) {
                                String request = jo.getString("func");
                                if (!TextUtils.isEmpty(request) && request.equals("callShare")) {
                                    JSONArray args;
                                    if (!jo.isNull("args")) {
                                        args = jo.getJSONArray("args");
                                        // Needs at least five args. For AREA_RANK they are
                                        // relateId, avatar, nickname, exp and text. Otherwise they
                                        // are relateId, url, title, description and image,
                                        // followed by an optional WX user name, path and type at
                                        // positions 5 to 7, which default to empty or 0 when
                                        // absent. The target is all.
                                        if (args != null && args.length() >= 5) {
                                            String relateId = args.getString(0);
                                            if (!TextUtils.isEmpty(relateId) && TextUtils.equals(AREA_RANK, relateId)) {
                                                showAreaRank(args.getString(0), args.getString(1), args.getString(2), args.getString(3), args.getString(4));
                                            } else {
                                                String wx_uname = args.optString(5);
                                                String wx_path = args.optString(6);
                                                int wx_type = args.optInt(7);
                                                shareWithMenu(args.getString(0), args.getString(1), args.getString(2), args.getString(3), args.getString(4),
                                                        "all", sharePage, wx_uname, wx_path, wx_type);
                                            }
                                        }
                                    }
                                } else if (!TextUtils.isEmpty(request) && request.equals("callShareTo")) {
                                    JSONArray args;
                                    if (!jo.isNull("args")) {
                                        args = jo.getJSONArray("args");
                                        // Like callShare, except that position 5 names the share
                                        // target and the optional WX fields move to positions 6 to
                                        // 8.
                                        if (args != null && args.length() >= 6) {
                                            // args:relateId,分享链接，标题，描述，图片,平台
                                            String wx_uname = args.optString(6);
                                            String wx_path = args.optString(7);
                                            int wx_type = args.optInt(8);
                                            shareWithMenu(args.getString(0), args.getString(1), args.getString(2), args.getString(3), args.getString(4),
                                                    args.getString(5), sharePage, wx_uname, wx_path, wx_type);
                                        }
                                    }
                                } else if (!TextUtils.isEmpty(request) && request.equals("follow")) {
                                    JSONArray args;
                                    if (!jo.isNull("args")) {
                                        args = jo.getJSONArray("args");
                                        // Args are a uid and a flag: 0 follows and anything else
                                        // unfollows. The result reaches the page later through a
                                        // UserBean event and sendFollowResult.
                                        if (args != null && args.length() >= 2) {
                                            String uid = args.getString(0);
                                            int follow = args.getInt(1);
                                            followOrUnfollow(uid, follow);
                                        }
                                    }
                                } else if (!TextUtils.isEmpty(request) && request.equals("login")) {
                                    openLoginPage();
                                } else if (!TextUtils.isEmpty(request) && request.equals("zhima")) {
                                    JSONArray args;
                                    if (!jo.isNull("args")) {
                                        args = jo.getJSONArray("args");
                                        if (args != null && args.length() >= 1) {
                                            // The URL is stored first so onActivityResult can open
                                            // it once verification succeeds.
                                            pendingUrl = args.getString(0);
                                            openZhimaVerification();
                                        }
                                    }
                                } else if (!TextUtils.isEmpty(request) && request.equals("forceFinish")) {
                                    JSONArray args;
                                    if (!jo.isNull("args")) {
                                        args = jo.getJSONArray("args");
                                        if (args != null && args.length() >= 1) {
                                            // Keyed by the URL showing now, so the rule applies
                                            // only when back is pressed on this same page.
                                            String url2 = args.getString(0);
                                            if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
                                                String currentUrl = webView.getUrl();
                                                if (!TextUtils.isEmpty(currentUrl)) {
                                                    forceFinishPaths.put(currentUrl, url2);
                                                }
                                            }
                                        }
                                    }
                                } else if (!TextUtils.isEmpty(request) && request.equals("reloadUrl")) {
                                    JSONArray args;
                                    if (!jo.isNull("args")) {
                                        args = jo.getJSONArray("args");
                                        if (args != null && args.length() >= 1) {
                                            String url2 = args.getString(0);
                                            LivingLog.debug("h5debug", "reloadUrl=" + url2);
                                            // Opens the URL in a new page and finishes this one,
                                            // instead of reloading in place.
                                            jumpToUrl(url2, false, true);
                                        }
                                    }
                                } else if (!TextUtils.isEmpty(request) && request.equals("showMyIncome")) {
                                    // Replaces the right button with a text link to the current
                                    // user's income page, opened without sharing, and forces the
                                    // button visible.
                                    setRightButton(StringUtils
                                            .getString(R.string.activityinner_my_business,
                                                    new Object[0]), StringUtils.buildIncomeUrl(
                                            UserUtils.getUserId()), false);
                                    topBar.rightButton.setVisibility(View.VISIBLE);
                                } else if (!TextUtils.isEmpty(request) && request.equals("PageLoaded")) {
                                    LivingLog.debug("GNM673", "ActivityH5Inner PageLoaded");
                                    // Hides both the top bar and the floating back button when the
                                    // page was opened without a title bar.
                                    if (null != topBar && hideTopbar) {
                                        topBar.setVisibility(View.GONE);
                                    }
                                    if (null != backButton && hideTopbar) {
                                        backButton.setVisibility(View.GONE);
                                    }
                                } else if (!TextUtils.isEmpty(request) && request.equals("activeFollow")) {
                                    JSONArray args;
                                    if (!jo.isNull("args")) {
                                        args = jo.getJSONArray("args");
                                        if (args != null && args.length() >= 1) {
                                            String uid = args.getString(0);
                                            if (!TextUtils.isEmpty(uid)) {
                                                // Shows the follow dialog and posts a UserBean of
                                                // type 48 carrying the uid; activeFollowCancel below
                                                // posts type 49 without a dialog.
                                                FollowDialogManager.getInstance().showFollowDialog(ActivityH5Inner.this, 1, uid);

                                                UserBean userBean = new UserBean(48);
                                                userBean.mUserId = uid;
                                                EventBusManager.getInstance().getDefaultBus().post(userBean);
                                            }
                                        }
                                    }
                                } else if (!TextUtils.isEmpty(request) && request.equals("auth")) {
                                    JSONArray args;
                                    if (!jo.isNull("args")) {
                                        args = jo.getJSONArray("args");
                                        if (args != null && args.length() >= 1) {
                                            String authType = args.getString(0);
                                            // Only the wx auth type is handled; its result comes
                                            // back to the page through appAuthCallback.
                                            if (TextUtils.equals("wx", authType)) {
                                                requestWeixinAuth();
                                            }
                                        }
                                    }
                                } else if (!TextUtils.isEmpty(request) && request.equals("activeFollowCancel")) {
                                    JSONArray args;
                                    if (!jo.isNull("args")) {
                                        args = jo.getJSONArray("args");
                                        if (args != null && args.length() >= 1) {
                                            String uid = args.getString(0);
                                            if (!TextUtils.isEmpty(uid)) {
                                                UserBean userBean = new UserBean(49);
                                                userBean.mUserId = uid;
                                                EventBusManager.getInstance().getDefaultBus().post(userBean);
                                            }
                                        }
                                    }
                                } else if (!TextUtils.isEmpty(request) && request.equals("modifyUser")) {
                                    Intent modify = new Intent(ActivityH5Inner.this, ModifyUserActivity.class);
                                    // The result code is ignored; returning from this request
                                    // always reloads the WebView in onActivityResult.
                                    startActivityForResult(modify, REQUEST_MODIFY_USER);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // Prompts without the MyApp: prefix belong to the JSBridge protocol, whose method
                // names are set in registerJsMethods.
                if (jsBridge != null) {
                    jsBridge.handleJSCall(message);
                }
            }
            result.cancel();
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            if (isFinishing()) return true;

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    ActivityH5Inner.this);
            builder.setTitle(
                    StringUtils.getString(R.string.activityinner_lovely_tips,
                            new Object[0])).setMessage(message)
                    .setPositiveButton(
                            StringUtils.getString(R.string.comfirm,
                                    new Object[0]), null);
            builder.setCancelable(false);
            builder.setIcon(R.drawable.logo180);
            builder.create().show();
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            LivingLog.error(TAG, "onReceivedTitle: title=" + title);
            this.title = title;
            pageTitles.put(view.getUrl(), title);
            if (TextUtils.equals(fromWhere, "noble")) {
                if (!TextUtils.isEmpty(title)) {
                    topBar.titleView.setText(title);
                } else {
                    topBar.titleView.setText(pageTitle);

                }
            } else if (!TextUtils.isEmpty(pageTitle)) {
                topBar.titleView.setText(pageTitle);
            } else {
                topBar.titleView.setText(title);
            }
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // Grants location only to origins that pass isTrustedUrl and asks WebView not to keep
            // the decision, so the check runs on every request.
            callback.invoke(origin, isTrustedUrl(origin), false);

            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onCloseWindow(WebView window) {
            // A script closing the window is treated as a back press, so the history and
            // forced-finish rules still apply.
            LivingLog.error(TAG, "onCloseWindow");
            ActivityH5Inner.this.onBackPressed();
            super.onCloseWindow(window);
        }

        /**
         * WebView builds older than Lollipop look these overloads up by signature. Each stores the
         * single-value callback and opens the gallery under REQUEST_GALLERY.
         */
        @JavascriptInterface
        public void openFileChooser(ValueCallback<Uri> uploadFile,
                                    String acceptType) {
            fileCallback = uploadFile;
            final Intent fileChooser = new Intent(ActivityH5Inner.this, GalleryActivity.class);
            startActivityForResult(fileChooser, REQUEST_GALLERY);
        }

        @JavascriptInterface
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            fileCallback = valueCallback;
            final Intent fileChooser = new Intent(ActivityH5Inner.this, GalleryActivity.class);
            startActivityForResult(fileChooser, REQUEST_GALLERY);
        }

        @JavascriptInterface
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            fileCallback = valueCallback;
            final Intent fileChooser = new Intent(ActivityH5Inner.this, GalleryActivity.class);
            startActivityForResult(fileChooser, REQUEST_GALLERY);
        }

        @TargetApi(21)
        @Override
        @JavascriptInterface
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> fileCallbackArray, FileChooserParams fileChooserParams) {
            // A still-pending earlier callback is answered with null before the new one replaces
            // it, so it is not left waiting.
            if (null != ActivityH5Inner.this.fileCallbackArray) {
                ActivityH5Inner.this.fileCallbackArray.onReceiveValue(null);
            }
            ActivityH5Inner.this.fileCallbackArray = fileCallbackArray;
            final Intent fileChooser = new Intent(ActivityH5Inner.this, GalleryActivity.class);
            startActivityForResult(fileChooser, REQUEST_GALLERY);
            return true;
        }
    }

    /**
     * Pending file-chooser callbacks. onActivityResult answers whichever one is set, checking the
     * single-value one first, then clears it.
     */
    public ValueCallback<Uri[]> fileCallbackArray;
    public ValueCallback<Uri> fileCallback;


    /**
     * The result returns under REQUEST_ZHIMA, where success opens pendingUrl.
     */
    private void openZhimaVerification() {
        final Intent intent = new Intent(this, ZhimaVerificationInputActivity.class);
        startActivityForResult(intent, REQUEST_ZHIMA);
    }

    /**
     * Logs a share click and builds a new PersonalShareMenu on each call. It then shows the full
     * menu when the target is empty or all in any case, or shares straight to the named target.
     */
    private void shareWithMenu(String relateId, String url, String title,
                               String description, String imageUrl, String shareTo, String page, String wx_uname, String wx_path, int wx_type) {
        EventAgentWrapper.onShareButtonClick(AppEnv.getContext(), "h5");
        sharePopupMenu = new PersonalShareMenu(this);
        sharePopupMenu.setShareData(relateId, url, title, description, imageUrl, false, null, null, null, null);
        sharePopupMenu.setStatisticsInfo(null, page, null);
        sharePopupMenu.setFromInfo(false, ShareInfo.FROM_H5);
        if (TextUtils.isEmpty(shareTo) || "all".equalsIgnoreCase(shareTo)) {
            sharePopupMenu.show2();
        } else {
            sharePopupMenu.shareTo(shareTo);
        }
    }

    private void toastEmptyShareContent(String desc) {
        if (TextUtils.isEmpty(desc)) {
            ToastUtils.showToast(this, StringUtils.getString(R.string.activityinner_share_content_empty, new Object[0]));
        }
    }

    /**
     * An empty uid only shows the failure toast that matches the flag. A blacked user cannot be
     * followed, though unfollowing still goes through. A flag of 0 calls followLiveUser, and any
     * other value calls cancelFollowUser.
     */
    private void followOrUnfollow(String uid, int follow) {
        if (TextUtils.isEmpty(uid)) {
            if (follow == 0) {
                ToastUtils.showToast(this, StringUtils.getString(R.string.activityinner_focus_fail, new Object[0]));
            } else {
                ToastUtils.showToast(this, StringUtils.getString(R.string.activityinner_cancel_focus_fail, new Object[0]));
            }
            return;
        }
        if (BlackManager.getInstance().isBlacked(uid) && follow == 0) {
            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.activityinner_in_black_cant_focus, new Object[0]));
            return;
        }
        if (follow == 0) {
            UserNetHelper.followLiveUser(uid, (String) null);
        } else {
            UserNetHelper.cancelFollowUser(uid);
        }
    }

    /**
     * Opens the URL in a new H5 page through JumpUtils; finishAfter decides whether this page
     * closes too. Empty URLs do nothing.
     */
    private void jumpToUrl(String url, boolean share, boolean finishAfter) {
        if (TextUtils.isEmpty(url)) return;
        JumpUtils.H5Inner.newInstance(url).share(share).navigate();
        if (finishAfter) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        try {
            Intent intent = getIntent();
            if (intent == null) {
                return;
            }

            if (getIntent().getBooleanExtra(KEY_SUPPORT_DIALOG, false)) {
                if (intent.getBooleanExtra(KEY_IF_ORIENTATION_CHANGE, false))
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                else
                    overridePendingTransition(R.anim.mini_push_up_in, R.anim.mini_push_up_out);
            }
            EventBusManager.getInstance().getDefaultBus().post(new ChargeResult());

        } catch (Exception e) {

        }
    }

    /**
     * Starts WX login; LRAuthListener receives the outcome.
     */
    private void requestWeixinAuth() {
        getAuthManager().login(AuthManager.AuthChannel.WEIXIN, authListener);
    }

    private AuthManager authManager;

    /**
     * Double-checked lazy creation: the outer null check skips the lock once the manager exists,
     * and the inner check stops two threads from both creating one.
     */
    private AuthManager getAuthManager() {
        if (authManager == null) {
            synchronized (authLock) {
                if (authManager == null) {
                    authManager = new AuthManager(this);
                }
            }
        }
        return authManager;
    }

    /**
     * Holds the activity weakly and drops completions once it is gone. Every channel, not only
     * WEIXIN, goes on to fetchWeixinUserInfo.
     */
    class LRAuthListener implements AuthListener {
        WeakReference<Activity> activityRef;

        LRAuthListener(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void onComplete(String openId, String token, AuthManager.AuthChannel channel) {
            if (activityRef.get() == null) return;
            try {
                switch (channel) {
                    case WEIXIN:
                    default:
                        fetchWeixinUserInfo(token, openId);
                        break;
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onError(String openid, String error, AuthManager.AuthChannel channel) {

        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * Builds the user-info request URL from the token and open id, fetches it on an IO worker and
     * parses the body in onComplete. A missing headimgurl makes getString throw, and nothing is
     * then sent to the page. A missing nickname becomes an empty string.
     */
    private void fetchWeixinUserInfo(String accessToken, String openId) {
        final String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;

        JobWorker.submit_IO(new JobWorker.Task() {
            @Override
            public Object doInBackground() {
                return requestUserInfo();
            }

            @Override
            public void onComplete(Object result) {
                parseUserInfo((String) result);
            }

            public String requestUserInfo() {
                return NetUtil.httpGet(url);
            }

            public void parseUserInfo(String info) {
                try {
                    JSONObject json = new JSONObject(info);
                    if (json != null) {
                        String nickname = json.optString("nickname");
                        String headimgurl = json.getString("headimgurl");
                        sendAuthResult(openId, accessToken, nickname, headimgurl);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Builds errno, errorMsg, openid, token, nickname and headimgurl as JSON, with errno as the
     * string 0 rather than a number. It passes the JSON through StringUtils.toBase64 to the page's
     * appAuthCallback.
     */
    private void sendAuthResult(String openId, String accessToken, String nickname, String headimgurl) {
        String errResp = "";
        JSONStringer stringer;
        try {
            stringer = new JSONStringer();
            stringer.object();
            stringer.key("errno");
            stringer.value("0");
            stringer.key("errorMsg");
            stringer.value("");
            stringer.key("openid");
            stringer.value(openId);
            stringer.key("token");
            stringer.value(accessToken);
            stringer.key("nickname");
            stringer.value(nickname);
            stringer.key("headimgurl");
            stringer.value(headimgurl);
            stringer.endObject();
            errResp = stringer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String base64 = StringUtils.toBase64(errResp);
        webView.loadUrl("javascript:appAuthCallback('" + base64 + "')");
    }

    /**
     * Names that page scripts can call through the JSBridge protocol. It must run after jsBridge
     * and mallPayManager exist and before registerCallback.
     */
    public void registerJsMethods() {
        jsBridge.registerMethod("callShare", callShareMethod);
        jsBridge.registerMethod("requestLogin", requestLoginMethod);
        jsBridge.registerMethod("mallPay", mallPayMethod);
    }

    /**
     * Reads the share fields by key from the bridge args; missing keys give empty strings, or 0
     * for wxType. A call without args is ignored.
     */
    private IJSBridgeMethod callShareMethod = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callbackId, JSONObject args) {
            if (args != null) {
                final String relateId = args.optString("relateId");
                final String shareLinkurl = args.optString("url");
                final String shareTitle = args.optString("title");
                final String shareContent = args.optString("desc");
                final String shareImg = args.optString("imageUrl");
                final String tomic = args.optString("shareTo");
                final String pagefrom = args.optString("sharePage");
                final String wxuname = args.optString("wxUname");
                final String wxpath = args.optString("wxPath");
                final int wxtype = args.optInt("wxType");
                shareWithMenu(relateId, shareLinkurl, shareTitle, shareContent, shareImg, tomic, pagefrom, wxuname, wxpath, wxtype);
            }
        }
    };

    private IJSBridgeMethod requestLoginMethod = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callbackId, JSONObject args) {
            ActivityJumpUtils.jumpLoginActivity(ActivityH5Inner.this);
        }
    };
    /**
     * Ignored when args are missing or after onDestroy has released the pay manager; the
     * callbackId lets the manager answer this specific call.
     */
    private IJSBridgeMethod mallPayMethod = new IJSBridgeMethod() {

        @Override
        public void onCall(String method, String callbackId, JSONObject args) {
            if (args != null && mallPayManager != null) {
                mallPayManager.pay2(args, callbackId);
            }
        }
    };

    /**
     * Suffix match against each entry; an absent or empty list blocks nothing.
     */
    private boolean isBlackListed(String domain) {
        if (blackList == null || blackList.size() == 0) {
            return false;
        }
        for (String site : blackList) {
            if (domain.endsWith(site)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Suffix match against each entry; an absent or empty list lets nothing through on its own,
     * leaving the decision to the fixed hosts in isTrustedUrl.
     */
    private boolean isWhiteListed(String domain) {
        if (whiteList != null && whiteList.size() != 0) {
            for (String white : whiteList) {
                if (domain.endsWith(white)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    private boolean isSchemeAllowed(String url) {
        if (TextUtils.isEmpty(url)) return false;
        if (url.startsWith("streamapp://")) return true;
        if (schemaList == null) return false;
        for (String scheme : schemaList) {
            if (url.startsWith(scheme)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike isWhiteListed, this uses contains and returns the matched entry itself for cookie
     * syncing. Example: host m.streamapp.example with entries other.test and streamapp.example
     * returns streamapp.example. It returns null for empty URLs, hostless URLs or an empty list.
     */
    private String matchWhiteList(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String domain = extractDomain(url);
        if (domain == null) {
            return null;
        }
        if (whiteList == null || whiteList.size() == 0) {
            return null;
        }
        for (String item : whiteList) {
            if (domain.contains(item)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Reads a JSON object from preferences with optional black_list, white_list and schema_list
     * string arrays. A missing key leaves that list null, and a parse error keeps whatever lists
     * were parsed before it.
     */
    private void loadUrlLists() {
        String json = PreferenceManager.getWebviewUrlLists();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray blackJArray = jsonObject.optJSONArray("black_list");
                if (blackJArray != null) {
                    blackList = JSONUtils.fromJson(blackJArray.toString(), new TypeToken<List<String>>() {
                    }.getType());
                }
                JSONArray whiteJArray = jsonObject.optJSONArray("white_list");
                if (whiteJArray != null) {
                    whiteList = JSONUtils.fromJson(whiteJArray.toString(), new TypeToken<List<String>>() {
                    }.getType());
                }
                JSONArray schemaJArray = jsonObject.optJSONArray("schema_list");
                if (schemaJArray != null) {
                    schemaList = JSONUtils.fromJson(schemaJArray.toString(), new TypeToken<List<String>>() {
                    }.getType());
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Appends the current user id as userId. URLs starting with streamapp become a plain
     * ACTION_VIEW intent. URLs starting with http, which also covers https, target this activity
     * with URL and share extras. Anything else, or an empty URL, yields null, so callers must
     * check the result.
     */
    public static Intent buildIntent(Context context, String url, boolean share) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userId", UserUtils.getUserId());
        url = JumpUtils.H5Inner.appendParams(url, paramsMap);
        Intent intent = null;
        if (url.startsWith("streamapp")) {
            try {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url.trim()));
            } catch (Exception e) {
                ToastUtils.showToast(context, StringUtils.getString(R.string.jump_fail, new Object[0]));
            }
        } else if (url.startsWith("http")) {
            intent = new Intent(context, ActivityH5Inner.class);
            intent.putExtra("URL", url);
            intent.putExtra("share", share);
        }
        return intent;
    }

    /**
     * Public and non-final, so a subclass can return another layout, which must still contain
     * every id that setupPage looks up.
     */
    public int getLayoutId() {
        return R.layout.activity_h5_inner;
    }
}
