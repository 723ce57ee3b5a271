/*
 * Embeds an H5 plugin page in a live room as a transparent WebView and links it to the native host
 * through a JSBridge. initWebView builds the WebView, registers the bridge handlers and joins the
 * event bus. loadPage then either parks the url until exchangeToken returns an H5 token, or writes
 * cookies and opens it. Page calls arrive as prompt() messages and are routed by method name to
 * the IJSBridgeMethod fields; the register* handlers store callback ids that the host's notify*
 * methods later answer through callbackJs. token, pendingUrl, currentUrl and tokenRequesting
 * coordinate loading, clearState forgets every callback on each new page, and destroy nulls the
 * context, so nothing that needs it may run afterwards.
 */
package com.bralefen.h5plugin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.engine.logfile.LogManager;
import com.engine.utils.JSONUtils;
import com.bralefen.R;
import com.bralefen.audio.BralefenAudioPlayer;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatPRoomInComeBean;
import com.bralefen.detail.refactor.watchmore.view.WatchMoreWanView;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dispatch.ShareResaultEventBusModel;
import com.bralefen.env.AppEnv;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5plugin.bean.CallShareData;
import com.bralefen.h5plugin.bean.WebAppData;
import com.bralefen.h5plugin.bean.WebAppLiveItemBean;
import com.bralefen.h5plugin.bean.WebAppWatchLiveItemBean;
import com.bralefen.h5plugin.bridge.IJSBridgeMethod;
import com.bralefen.h5plugin.bridge.JSBridge;
import com.bralefen.h5plugin.utils.JSBridgeUtil;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpTask;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonAsyncRequestListener;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.payment.MallPayManager;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.share.PersonalShareMenu;
import com.bralefen.share.ShareInfo;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.CommonWebView;
import com.bralefen.views.H5PluginWebView;
import com.bralefen.wallet.WalletManager;
import com.lidroid.xutils.BaseBean;
import com.prinono.zego.uitl.PlayViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5PluginManager {
    /**
     * Minimum gap between two accelerometer samples that shakeListener handles; faster readings
     * are dropped, and the gap that did pass divides the size of the change, so the result is a
     * change per time rather than a raw difference.
     */
    private static final int SENSOR_INTERVAL_MS = 50; // 最小采样间隔，单位：毫秒
    /**
     * Static, so a threshold a page sets through registerShakeCallback applies to every manager
     * until the next registration; shakeListener compares its scaled acceleration against it.
     */
    private static int shakeThreshold = 30; // 晃动检测阈值
    public static final boolean enableDebug = false;
    /**
     * loadPage treats this url specially: it loads it directly and empties currentUrl, bypassing
     * the token and cookie steps.
     */
    public static final String BLANK_URL = "about:blank";
    /**
     * As a true constant, this makes initWebView enable DOM storage, the database and the app
     * cache on every build.
     */
    public static final boolean useAppCache = true; // 全局开关，是否使用离线
    private static final int MAX_RETRY = 3;
    private static final String TAG = "H5PluginManager";
    private static final int DEFAULT_CODE = 0;
    private static final boolean logEnabled = true;
    /**
     * Appended after the app's files directory and a slash to form the WebView app cache path.
     */
    private static final String APP_CACHE_DIR = "H5plugin_app_cache/";

    /**
     * Static and shared by all instances. When true, isSupported admits logged-out users and
     * loadPage opens pages for them without waiting for a token; setAutoLoad and reset write it.
     */
    private static boolean autoLoad = false;
    private Context context;
    private RelativeLayout container;
    /**
     * Main plugin page; null before initWebView and after destroy, which is why most methods check
     * it before use.
     */
    private H5PluginWebView webView;

    /**
     * Host side of the plugin: receives page-finished, token, hot-region, layout and menu events,
     * and supplies anchor rectangles; destroy sets it to null.
     */
    private H5PluginListener listener;
    /**
     * Routes incoming page calls by method name; the handlers are registered once in initWebView
     * before the bridge is attached to the WebView.
     */
    private JSBridge jsBridge;

    private PersonalShareMenu sharePopupMenu;

    // 以下为JS方法的回调函数
    private String messageChannelCallback = null;
    /**
     * Each of these fields holds a callback id the page registered; null or empty means no
     * subscription, and the matching notify method then sends nothing. clearState nulls all of
     * them at every loadPage, so a new page must register again.
     */
    private String roomCallback = null;
    private String publicRoomCallback = null;
    private String keyboardCallback = null;
    private String hostLifeCycleCallback = null;
    private String menuClickCallback = null;
    private String keyEventCallback = null;
    private String clearScreenCallback = null;
    private String screenSizeCallback = null;
    private String popViewCallback = null;
    private String shakeCallback = null; // 摇一摇回调

    /**
     * Room data stored by onRoomChanged; getRoomInfo needs userInfo and authorInfo, and
     * sendMessageToChannel needs userInfo with a uid.
     */
    private AuchorBean userInfo;
    private AuchorBean authorInfo;
    private String liveId;

    /**
     * Written by notifyScreenOrientation; while true, showWebView keeps the main page hidden even
     * when asked to show it.
     */
    private boolean screenLandscape = false;
    /**
     * Last data given to updateProomLayout; it is replayed to the page when it registers for, or
     * asks for, public room info.
     */
    private JSONObject proomInfo;
    // H5 token
    private String currentUrl;
    /**
     * H5 token from exchangeToken; null means none has arrived or the last exchange failed, which
     * makes loadPage park its url in pendingUrl.
     */
    private String token;
    /**
     * Url waiting for a token; opened by a successful exchangeToken or by setAutoLoad(true),
     * cleared when the exchange fails or once syncCookies has opened it.
     */
    private String pendingUrl; // pending url
    /**
     * True while a token request is in flight, so loadPage does not start a second one; both
     * response paths set it back to false.
     */
    private AtomicBoolean tokenRequesting = new AtomicBoolean(false);

    /**
     * Written by captureDrawingCache; null when there is no WebView.
     */
    public Bitmap drawingCache;

    // 余额不足弹框
    private CustomDialogNew balanceDialog = null;

    // 覆盖在上方的Webview
    private HashMap<String, H5PluginWebView> overlayWebViews = new HashMap<String, H5PluginWebView>();

    /**
     * Set from the isDebug flag of the showWebView bridge call; while true, applyHotRegions draws
     * every hot region as an overlay and createOverlayWebView gives overlays a translucent
     * background.
     */
    private boolean debugMode = false; // 调试模式，由H5请求打开
    /**
     * Recorded by notifyClearScreen whether or not the page has registered for it.
     */
    private boolean clearScreenMode = false; // true, 仅显示视频模式

    /**
     * Latest WebView permission request; the dialog grants or denies whatever this field holds
     * when the user answers, and WebView's cancel callback clears it.
     */
    private PermissionRequest permissionRequest;

    /**
     * Created only when the context is an Activity; mallPay calls do nothing while it is null, and
     * destroy releases it.
     */
    private MallPayManager mallPayManager;

    /**
     * Read through getLastState and emptied by reset.
     */
    private String lastState;

    /**
     * Last menu request; loadLiveMenu and loadWatchData cancel it before sending a new one, and
     * reset cancels it too.
     */
    private HttpTask requestTask;

    /**
     * Filled on the async thread by loadWatchData's response and handed to listener.openWebApp;
     * the same object is reused for every request.
     */
    private WebAppData webAppData = new WebAppData();

    /**
     * Menu items from loadLiveMenu; each response clears and refills the list, and reset clears
     * it.
     */
    private List<WebAppWatchLiveItemBean> webAppItems = new ArrayList<>();

    /**
     * Flag the host sets and reads through the accessors below; reset clears it.
     */
    private boolean pendingFlag;

    /**
     * Receives profile and gift requests from a public room page; the bridge handlers skip them
     * while it is null, and destroy clears it.
     */
    private ProomActionCallback proomCallback;

    /**
     * Actions a public room page can ask the host to perform.
     */
    public interface ProomActionCallback {
        void onShowMiniProfile(AuchorBean user);

        void onShowGift();
    }

    /**
     * Only stores the context; initWebView must run before pages load or bridge calls can arrive.
     */
    public H5PluginManager(Context context) {
        this.context = context;
    }

    /**
     * Returns false below API 19. Otherwise a logged-in user is always supported, while a
     * logged-out user depends on the static autoLoad flag.
     */
    public static boolean isSupported() {
        if (Build.VERSION.SDK_INT < 19) {
            return false;
        } else {
            if (!UserUtils.isLoggedIn()) {
                return autoLoad;
            } else {
                return true;
            }
        }
    }

    // 检查url是否允许在内部webview打开
    private boolean isAllowedUrl(String url) {
        return true;
    }

    /**
     * Starts the token exchange for a logged-in user first so it overlaps the WebView setup. The
     * WebView is added to webviewParent filling it, while container later hosts the overlays.
     * registerJsMethods runs before registerCallback ties the bridge to the WebView, and the event
     * bus registration at the end lets share results reach onEventMainThread.
     */
    public void initWebView(RelativeLayout layout, LinearLayout webviewParent, H5PluginListener listener) {
        if (UserUtils.isLoggedIn()) {
            exchangeToken();
        }
        this.listener = listener;
        container = layout;
        webView = new H5PluginWebView(context);
        webView.setFocusableInTouchMode(true);
        webviewParent.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Stays hidden until the page calls showWebView with show true.
        webView.setVisibility(View.GONE);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setDrawingCacheEnabled(false);
        if (context instanceof Activity) {
            mallPayManager = new MallPayManager((Activity) context, MallPayManager.FROM.LIVE, webView);
        }
        jsBridge = new JSBridge(context, "H5Plugin");
        registerJsMethods();
        jsBridge.registerCallback(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // setMediaPlaybackRequiresUserGesture exists from API 17, so the guard keeps older devices
        // from calling it; with false, page audio and video can start without a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        if (useAppCache) {
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            // The cache path is the app's files directory, a slash, then APP_CACHE_DIR.
            settings.setAppCachePath(context.getFilesDir().getAbsolutePath() + "/" + APP_CACHE_DIR);
            settings.setAppCacheEnabled(true);
        }
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setHorizontalScrollBarEnabled(false); // 关掉横向滚动条
        webView.setVerticalScrollBarEnabled(false); // 关掉纵向滚动条
        // The page sends the same user agent as the app's HTTP requests.
        String userAgent = HttpUtils.getUserAgent();
        webView.getSettings().setUserAgentString(userAgent);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("liveapp://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                // The host learns the page finished before the default client runs.
                if (listener != null) {
                    listener.onPageFinished();
                }
                LogManager.getInstance().log("H5PluginManager onPageFinished: " + s);
                super.onPageFinished(webView, s);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LivingLog.verbose(TAG, "onReceived error :" + failingUrl);
                LogManager.getInstance().log("H5PluginManager onReceivedError : errorCode " + errorCode + " description " + description + " failingUrl " + failingUrl);
                // Only connection, host lookup, timeout and SSL handshake errors reset the plugin;
                // any other error code is logged and the page stays as it is. Connection and
                // timeout errors also show a toast. The reset empties currentUrl, blanks the
                // WebView, clears the hot regions and hides the page.
                if (errorCode == WebViewClient.ERROR_CONNECT ||
                        errorCode == WebViewClient.ERROR_HOST_LOOKUP ||
                        errorCode == WebViewClient.ERROR_TIMEOUT ||
                        errorCode == WebViewClient.ERROR_FAILED_SSL_HANDSHAKE) {
                    if (errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_TIMEOUT) {
                        String hint = StringUtils.getString(R.string.h5plugin_request_timeout);
                        ToastUtils.showToast(BaseApplication.getContext(), hint);
                    }
                    LogManager.getInstance().log("H5PluginManager reset current url ,load about_blank ");
                    currentUrl = "";
                    webView.loadUrl("about:blank");
                    // The cast picks the ArrayList overload; null clears the touch areas at both
                    // the host and the WebView.
                    applyHotRegions((ArrayList<Rect>) null);
                    showWebView(false);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onPermissionRequest(final PermissionRequest permissionRequest1) {
                // Keeps the request in a field and asks the user through a dialog: confirm grants
                // every resource the request lists, cancel denies it. The SDK checks mirror the
                // Lollipop target, because PermissionRequest exists only from API 21.
                permissionRequest = permissionRequest1;
                CustomDialogNew customDialog = new CustomDialogNew(context);
                customDialog.setContentText(StringUtils.getString(R.string.h5plugin_is_auth));
                customDialog.setDismissListener(new CustomDialogNew.DismissListener() {
                    @Override
                    public void onResult(Object o) {
                    }

                    @Override
                    public void onConfirm() {
                        if (Build.VERSION.SDK_INT >= 21 && permissionRequest != null) {
                            permissionRequest.grant(permissionRequest.getResources());
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (Build.VERSION.SDK_INT >= 21 && permissionRequest != null) {
                            permissionRequest.deny();
                        }
                    }
                });
                customDialog.show();
            }

            @Override
            public void onPermissionRequestCanceled(PermissionRequest request) {
                permissionRequest = null; // 取消了，重置引用
            }

            // Page bridge calls arrive as prompt() messages. The message goes to the JSBridge, the
            // prompt result is cancelled, and returning true stops WebView from showing its own
            // prompt dialog.
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                processJsPrompt(url, message, defaultValue, result);
                result.cancel();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogManager.getInstance().log("H5PluginManager onReceived page: title= " + title);
                // A title containing "error" in any letter case is handled like a load failure:
                // blank page, no hot regions, hidden. Unlike onReceivedError, currentUrl is kept
                // here.
                if (!TextUtils.isEmpty(title)) {
                    if (title.toLowerCase().contains("error")) {
                        webView.loadUrl("about:blank");
                        applyHotRegions((ArrayList<Rect>) null);
                        showWebView(false);
                    }
                }
            }
        });
        // The guard keeps a repeated initWebView from registering this object twice on the event
        // bus.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
    }

    /**
     * Passes the host's pager controller to the WebView; does nothing before initWebView.
     */
    public void setScrollController(ScrollController controller) {
        if (webView != null) {
            webView.setViewPagerController(controller);
        }
    }

    /**
     * Writes the static flag. Switching it on at once loads any url parked in pendingUrl;
     * switching it off loads nothing.
     */
    public void setAutoLoad(boolean autoLoad1) {
        autoLoad = autoLoad1;
        if (autoLoad) {
            // pending url
            if (!TextUtils.isEmpty(pendingUrl)) {
                loadPage(pendingUrl);
            }
        }
    }

    // 向服务器申请h5 token
    public void exchangeToken() {
        // Asynchronous: tokenRequesting is set just before the request is sent, and both callbacks
        // reset it. On success the token is stored, the listener is told, and pendingUrl, or
        // failing that currentUrl, is loaded again so the page opens with the new token cookie. A
        // parse error or an HTTP failure clears both token and pendingUrl.
        JsonRequestListener jsonRequestListener = new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                LivingLog.error(TAG, "exchangeToken resp received");
                try {
                    // getJSONObject and getString throw rather than return null when "data" or
                    // "token" is missing, so those responses end in the catch below.
                    JSONObject data = response.getJSONObject("data");
                    if (data != null) {
                        token = data.getString("token");
                        if (H5PluginManager.this.listener != null) {
                            H5PluginManager.this.listener.onTokenChanged(getToken());
                        }

                        // pendingUrl takes priority; because the token is now set, loadPage goes
                        // straight to syncCookies and clears pendingUrl.
                        if (!TextUtils.isEmpty(pendingUrl)) {
                            loadPage(pendingUrl);
                        } else if (!TextUtils.isEmpty(currentUrl)) {
                            loadPage(currentUrl);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    token = null;
                    pendingUrl = null;
                }
                tokenRequesting.set(false);
            }

            @Override
            public void onFailure(HttpError error, int errorNo, String s, JSONObject response) {
                LivingLog.error(TAG, "exchangeToken failure msg = " + s + " : errno=" + errorNo);
                token = null;
                pendingUrl = null;
                tokenRequesting.set(false);  // exchange token failed
            }
        };

        tokenRequesting.set(true);
        // Asks the login token endpoint for an H5 token, sending the current user id and the
        // source value "apih5".
        JsonRequest jsonRequest = new JsonRequest(0, HttpConstant.Login.loginEncryptTokenUrl, jsonRequestListener);
        jsonRequest.addParameter("uid", UserUtils.getUserId());
        jsonRequest.addParameter("src", "apih5");
        HttpClient.execute(jsonRequest);
    }

    // 清理上一个页面的状态
    private void clearState() {
        // Forgetting every callback id keeps events meant for the previous page from reaching
        // callbacks it registered; the new page has to register again.
        messageChannelCallback = null;
        screenSizeCallback = null;
        popViewCallback = null;
        clearScreenCallback = null;
        menuClickCallback = null;
        hostLifeCycleCallback = null;
        keyEventCallback = null;
        roomCallback = null;
        shakeCallback = null;
        publicRoomCallback = null;
        keyboardCallback = null;
    }

    /**
     * Does nothing when the H5 plugin preference is off. Otherwise it hides the page and clears
     * hot regions and callbacks first. Then about:blank is loaded directly and empties currentUrl;
     * with no token the url is parked and either opened at once for a logged-out autoLoad user or
     * handed to a new token exchange; with a token, cookies are written and the url opened.
     */
    public void loadPage(String url) {
        if (!PreferenceManager.isH5PluginEnabled()) {
            return;
        }
        LivingLog.verbose(TAG, "loadUrl url==  " + url);
        LogManager.getInstance().log("H5PluginManager loadUrl " + url);
        showWebView(false);
        applyHotRegions((ArrayList<Rect>) null);
        clearState();
        if (TextUtils.equals(url, BLANK_URL)) {
            if (webView != null) {
                webView.loadUrl(url);
            }
            currentUrl = "";
            return;
        }
        currentUrl = url;
        if (token == null) {
            // pend on url
            pendingUrl = url;

            // A logged-out autoLoad user has no uid to exchange, so the page opens with an empty
            // h5_token cookie. If a token request is already running, the url just waits for its
            // response.
            if (autoLoad && !UserUtils.isLoggedIn()) {
                if (webView != null) {
                    syncCookies(pendingUrl);
                    // pendingUrl is cleared only when the WebView exists, so a url parked before
                    // initWebView stays for a later load.
                    pendingUrl = null;
                }
            } else if (!tokenRequesting
                    .get()) {
                exchangeToken();
            }
        } else {
            if (webView != null) {
                syncCookies(url);
                pendingUrl = null;
            }
        }
    }

    // 是否显示页面
    public void showWebView(boolean show) {
        // Landscape overrides the request: while screenLandscape is true the page is set to GONE
        // even when show is true.
        if (webView != null) {
            if (show && !screenLandscape) {
                webView.setVisibility(View.VISIBLE);
            } else {
                webView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Showing from hidden goes through showWebView(true), so in landscape the page still stays
     * hidden.
     */
    public void toggleWebView() {
        if (webView != null) {
            if (webView.getVisibility() == View.VISIBLE) {
                showWebView(false);
            } else {
                showWebView(true);
            }
        }
    }

    /**
     * False before initWebView and after destroy.
     */
    public boolean isWebViewVisible() {
        if (webView != null && webView.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * Releases payment, the bridge and the shake sensor, then detaches and destroys the WebView,
     * drops the overlays and leaves the event bus. Any exception during the view teardown is
     * swallowed, and the finally block always nulls context, container, listener, token and the
     * pending share data. Afterwards overlayWebViews is null, which the overlay getters check for.
     */
    public void destroy() {
        if (mallPayManager != null) {
            mallPayManager.release();
            mallPayManager = null;
        }
        if (proomCallback != null) {
            proomCallback = null;
        }
        if (jsBridge != null) {
            jsBridge.destroy();
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(shakeListener);
            sensorManager = null;
            accelerometer = null;
        }
        try {
            if (webView != null) {
                // The view is removed from its parent before it is stopped and destroyed, so the
                // layout no longer holds it.
                final ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearCache(false);
                webView.clearHistory();
                webView.clearView();
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
            if (overlayWebViews != null) {
                overlayWebViews.clear();
                overlayWebViews = null;
            }

            if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
                EventBusManager.getInstance().getDefaultBus().unregister(this);
            }
        } catch (Exception e) {
        } finally {
            context = null;
            container = null;
            listener = null;
            token = null;
            callShareData = null;
        }
    }

    /**
     * Returns an empty string rather than null when no token is present.
     */
    public String getToken() {
        return !TextUtils.isEmpty(token) ? token : "";
    }

    // 同步cookie
    private void syncCookies(String url) {
        // An empty url does nothing at all, not even a load. Otherwise every cookie is removed,
        // userId is set on the shared service domain when a user id exists, and the url is opened
        // after a sync. Urls on that domain get the h5_token and the user's app token cookies
        // there; any other url gets only h5_token on itself. For example, token abc and an outside
        // url give the cookie h5_token=abc for that url.
        if (!TextUtils.isEmpty(url)) {
            // createInstance must precede CookieSyncManager.getInstance, which the final sync
            // below calls and which throws if no instance was created.
            CookieSyncManager.createInstance(context).sync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // CookieManager is shared by every WebView in the app, so this also removes cookies
            // set by other pages.
            cookieManager.removeAllCookie();
            String tokenStr = "";
            if (!TextUtils.isEmpty(token)) {
                tokenStr = token;
            }
            if (!TextUtils.isEmpty(UserUtils.getUserId())) {
                cookieManager.setCookie(".live.example/", "userId=" + UserUtils.getUserId() + "; Domain=.live.example");
            }
            if (url.contains("live.example")) {
                tokenStr = "h5_token=" + tokenStr + "; Domain=.live.example";
                cookieManager.setCookie(".live.example/", tokenStr);
                String new_stoken = "token=" + UserUtils.getUserToken() + "; Domain=.live.example";
                cookieManager.setCookie(".live.example/", new_stoken);
            } else {
                tokenStr = "h5_token=" + tokenStr;
                cookieManager.setCookie(url, tokenStr);
            }

            CookieSyncManager.getInstance().sync();
            // load url
            openUrl(url);
        }
    }

    /**
     * Only http, https and liveapp schemes pass; anything else shows an invalid-link toast and
     * loads nothing. Passing urls get t set to the current milliseconds and v set to the app
     * version through HttpUtils.buildUrl, so each load requests a different url.
     */
    private void openUrl(String url) {
        if (!url.startsWith("https://")
                && !url.startsWith("http://")
                && !url.startsWith("liveapp://")) {
            ToastUtils.showToast(context, StringUtils.getString(R.string.h5plugin_link_invalid));
            return;
        }
        if (isAllowedUrl(url)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("t", String.valueOf(System.currentTimeMillis()));
            params.put("v", AppEnv.getVersionName());
            url = HttpUtils.buildUrl(url, params);
            webView.loadUrl(url);
        } else {
            JumpUtils.H5Inner.openUrlExternally(AppEnvLite.getContext(), url);
            showWebView(false);
        }
    }

    public void setListener(H5PluginListener listener) {
        this.listener = listener;
    }

    /**
     * Leaves drawingCache null when there is no WebView.
     */
    public void captureDrawingCache() {
        if (webView == null) {
            drawingCache = null;
            return;
        }
        drawingCache = webView.getDrawingCache();
    }

    /**
     * Sends a state of resume, wrapped by buildResult with code 0, to the registered lifecycle
     * callback; nothing is sent when the page has not registered.
     */
    public void notifyHostResume() {
        if (!TextUtils.isEmpty(hostLifeCycleCallback)) {
            JSONObject data;
            try {
                data = new JSONObject().put("state", "resume");
                callbackJs(hostLifeCycleCallback, JSBridgeUtil.buildResult(DEFAULT_CODE, "", data));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as notifyHostResume but with a state of pause.
     */
    public void notifyHostPause() {
        if (!TextUtils.isEmpty(hostLifeCycleCallback)) {
            JSONObject data;
            try {
                data = new JSONObject().put("state", "pause");
                callbackJs(hostLifeCycleCallback, JSBridgeUtil.buildResult(DEFAULT_CODE, "", data));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 页面销毁时候的处理
    public void onHostDestroy() {
        // Audio stops first; the destroy state is sent while the WebView still exists, and only
        // then does destroy() run, because callbackJs sends nothing once webView is null.
        BralefenAudioPlayer.stopPlaying();
        if (!TextUtils.isEmpty(hostLifeCycleCallback)) {
            JSONObject data;
            try {
                data = new JSONObject().put("state", "destroy");
                callbackJs(hostLifeCycleCallback, JSBridgeUtil.buildResult(DEFAULT_CODE, "", data));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        destroy();
    }

    /**
     * Stores the room data even when no callback is registered, so getRoomInfo can answer later.
     * Audio from the previous room is stopped.
     */
    public void onRoomChanged(AuchorBean userInfo, AuchorBean authorInfo, String liveId) {
        LivingLog.verbose("GNM673", "onRoomChanged");
        BralefenAudioPlayer.stopPlaying();
        this.userInfo = userInfo;
        this.authorInfo = authorInfo;
        this.liveId = liveId;
        if (!TextUtils.isEmpty(roomCallback)) {
            JSONObject data = new JSONObject();
            try {
                data.put("userInfo", JSBridgeUtil.authorToJson(this.userInfo));
                data.put("authorInfo", JSBridgeUtil.authorToJson(this.authorInfo));
                data.put("liveid", this.liveId);
                callbackJs(roomCallback, JSBridgeUtil.buildResult(DEFAULT_CODE, "", data));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 满足条件时候，通知页面点击事件，并返回true
    public boolean notifyProomClick(String clickurl, boolean isproom) {
        // True only when a menu-click callback exists, the click url matches the loaded page
        // ignoring query strings, and the JSON was sent; false tells the caller nothing went to
        // the page.
        if (menuClickCallback == null) {
            return false;
        }
        if (!isCurrentUrlMatch(clickurl)) {
            return false;
        }
        JSONObject data;
        try {
            data = new JSONObject().put("clickurl", clickurl).put("isproom ", isproom);
            callbackJs(menuClickCallback, JSBridgeUtil.buildResult(DEFAULT_CODE, "", data));
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    //通知点击了点更多浮窗里的玩图标
    public void notifyWanItemClick(WebAppWatchLiveItemBean webAppWatchLiveItemBean, boolean isproom) {
            // Unlike notifyProomClick there is no callback or url check here; callbackJs drops the
            // message when no menu-click callback is registered. A JSON failure shows a toast.
            JSONObject data;
        try {
            data = new JSONObject().put("clickurl", webAppWatchLiveItemBean.url).put("isproom ", isproom);
            callbackJs(menuClickCallback, JSBridgeUtil.buildResult(DEFAULT_CODE, "", data));
        } catch (JSONException e) {
            ToastUtils.showToast(BaseApplication.getContext(),"js error");
        }

    }

    // 判断clickurl是否是当前url
    private boolean isCurrentUrlMatch(String clickurl) {
        // Uses the WebView's live url rather than currentUrl and compares only the part before the
        // first question mark, so page?x=1 and page?y=2 match.
        if (webView == null) {
            return false;
        }
        String currentUrl = webView.getUrl();
        if (TextUtils.isEmpty(currentUrl)) {
            return false;
        }
        String realClickurl = clickurl.split("\\?")[0];
        String realCurrenturl = currentUrl.split("\\?")[0];
        return realCurrenturl.equals(realClickurl);
    }

    /**
     * Exact string comparison with currentUrl, the last url given to loadPage, query included;
     * false without a WebView or for an empty url.
     */
    public boolean isCurrentUrl(String url) {
        if (webView == null || TextUtils.isEmpty(url)) {
            return false;
        } else {
            return TextUtils.equals(currentUrl, url);
        }
    }

    // 满足条件时候，通知页面keyevent的事件
    public boolean notifyKeyEvent(int keycode, int event) {
        // Sends the key code and event to the page; false when no key-event callback is
        // registered.
        if (keyEventCallback == null) {
            return false;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("keycode", keycode);
            data.put("event", event);
            callbackJs(keyEventCallback, JSBridgeUtil.buildResult(DEFAULT_CODE, "", data));
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    // 通知页面显示区域出现了仅画面模式
    public boolean notifyClearScreen(boolean isClear) {
        // The mode is saved before the callback check, so it is kept even when no one listens.
        clearScreenMode = isClear;
        if (clearScreenCallback == null) {
            return false;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("isClear", isClear);
            callbackJs(clearScreenCallback, JSBridgeUtil.buildResult(DEFAULT_CODE, "", data));
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Saves the orientation first, which showWebView consults, then sends the screen size both in
     * pixels and converted by pxToDesign when a callback is registered.
     */
    public void notifyScreenOrientation(boolean isLandscape) {
        screenLandscape = isLandscape;
        if (screenSizeCallback == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("screenwidth_px", PlayViewUtil.getScreenWidth());
            data.put("screenheight_px", PlayViewUtil.getScreenHeight());
            data.put("screenwidth", PlayViewUtil.pxToDesign(PlayViewUtil.getScreenWidth()));
            data.put("screenheight", PlayViewUtil.pxToDesign(PlayViewUtil.getScreenHeight()));
            callbackJs(screenSizeCallback, JSBridgeUtil.buildResult(DEFAULT_CODE, "", data));

            LivingLog.error(TAG, "onScreenOrientationChange callback. data=" + data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 浮层出现/消失的提示
    public void notifyPopViewChange(String view, boolean show) {
        // Tells the page which host view appeared or disappeared, as view and isshow.
        if (popViewCallback == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("view", view);
            data.put("isshow", show);
            callbackJs(popViewCallback, JSBridgeUtil.buildResult(DEFAULT_CODE, "", data));
            LivingLog.error(TAG, "onPopViewChange callback. data=" + data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Negative offsets mean unset: left wins over right and top over bottom. For example left -1
     * with right 20 aligns to the parent's right with a 20 margin; with both of a pair negative
     * that axis gets no rule. Only keys that are http or https urls or about:blank are loaded, so
     * other keys such as hot-region keys give an empty view. Needs initWebView to have run,
     * because container is used directly.
     */
    public H5PluginWebView createOverlayWebView(String key, int left, int right, int top, int bot, int w, int h,
                                                final String callback) {
        final H5PluginWebView overlay = new H5PluginWebView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        if (left >= 0) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.leftMargin = left;
        } else if (right >= 0) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.rightMargin = right;
        }
        if (top >= 0) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.topMargin = top;
        } else if (bot >= 0) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.bottomMargin = bot;
        }
        container.addView(overlay, lp);
        overlay.getSettings().setJavaScriptEnabled(true);
        overlay.setBackgroundColor(Color.TRANSPARENT);

        // Any earlier overlay under this key is removed from the container and the map before the
        // new one is stored.
        removeOverlayWebView(key); // remove first
        overlayWebViews.put(key, overlay);

        if (!TextUtils.isEmpty(callback)) {
            // When a callback id is given, prompt() text from the overlay is passed as a quoted JS
            // string to that callback function and the prompt result is cancelled.
            overlay.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                          JsPromptResult result) {
                    // 以JS字符串字面量传递，避免注入
                    webView.loadUrl("javascript:" + callback + "(" + JSONObject.quote(message) + ")");
                    result.cancel();
                    return true;
                }
            });
        }

        if (key.startsWith("http://") || key.startsWith("https://") || key.equals(BLANK_URL)) {
            overlay.loadUrl(key);
        }

        if (debugMode) {
            overlay.setBackgroundColor(0x3fffffff);
        }

        return overlay;
    }

    /**
     * Null after destroy or when no overlay uses this key.
     */
    public H5PluginWebView getOverlayWebView(String key) {
        if (overlayWebViews == null) {
            return null;
        }
        return overlayWebViews.get(key);
    }

    /**
     * Does nothing after destroy or before initWebView, when the map or container is null.
     */
    public void removeOverlayWebView(String key) {
        if (overlayWebViews == null) {
            return;
        }
        if (container == null) {
            return;
        }
        H5PluginWebView overlay = getOverlayWebView(key);
        if (overlay != null) {
            container.removeView(overlay);
            overlayWebViews.remove(key);
        }
    }

    /**
     * Removes every overlay view, then empties the map after the loop so the key set is not
     * changed while it is being iterated.
     */
    public void removeAllOverlayWebViews() {
        if (overlayWebViews == null) {
            return;
        }
        if (container == null) {
            return;
        }
        Set<String> keys = overlayWebViews.keySet();
        for (String key : keys) {
            H5PluginWebView overlay = getOverlayWebView(key);
            if (overlay != null) {
                container.removeView(overlay);
            }
        }
        overlayWebViews.clear();
    }

    //////////////////////////////////// H5 JavaBridge & JsInterface /////////////////////////////
    private boolean processJsPrompt(String url, String message, String defaultValue, JsPromptResult result) {
        // Always returns true; url and defaultValue are not used.
        LivingLog.verbose(TAG, "processJsPrompt message==" + message);
        if (jsBridge != null) {
            jsBridge.handleJSCall(message);
        }
        return true;
    }

    // 统一调用H5 js回调函数
    private void callbackJs(String callbackid, JSONObject jsonObj) {
        // Central send path for every page callback: does nothing without a WebView or a callback
        // id, otherwise H5PluginWebView.callbackJS invokes the page function with the JSON.
        if (webView == null) {
            return;
        }
        if (TextUtils.isEmpty(callbackid)) {
            return;
        }
        webView.callbackJS(callbackid, jsonObj);
    }

    // 注册js 方法以供H5调用
    private void registerJsMethods() {

        // The strings are the method names pages call; renaming one breaks any page that uses it.
        jsBridge.registerMethod("getAnchors", getAnchorsMethod);
        jsBridge.registerMethod("setHotRegions", setHotRegionsMethod);
        jsBridge.registerMethod("showWebView", showWebViewMethod);

        // 初始化房间信息回调
        jsBridge.registerMethod("registerRoomCallback", roomCallbackMethod);
        jsBridge.registerMethod("registerMenuClickCallback", menuClickMethod);
        jsBridge.registerMethod("registerHostLifeCycleCallback", hostLifeCycleMethod);
        jsBridge.registerMethod("registerKeyEventCallback", keyEventMethod);
        jsBridge.registerMethod("registerClearScreenCallback", clearScreenMethod);
        jsBridge.registerMethod("registerScreenSizeCallback", screenSizeMethod);
        jsBridge.registerMethod("registerPopViewCallback", popViewMethod);

        // 摇一摇回调
        jsBridge.registerMethod("registerShakeCallback", shakeMethod);

        // 主动获取房间信息
        jsBridge.registerMethod("getRoomInfo", getRoomInfoMethod);

        // prooom 相关js接口
        jsBridge.registerMethod("registerMessageChannel", messageChannelMethod);
        jsBridge.registerMethod("sendMessageToChannel", sendMessageMethod);
        jsBridge.registerMethod("registerPublicRoomInfoCallback", publicRoomInfoMethod);
        jsBridge.registerMethod("registerKeyboardEventCallback", keyboardEventMethod);
        jsBridge.registerMethod("getPublicRoomInfo", getPublicRoomInfoMethod);
        jsBridge.registerMethod("showProomMiniProfile", proomMiniProfileMethod);
        jsBridge.registerMethod("showProomShowGift", proomShowGiftMethod);

        //状态栏高度
        jsBridge.registerMethod("getStatusBarHeight", statusBarHeightMethod);


        // 支付相关
        jsBridge.registerMethod("getPocket", getPocketMethod);
        jsBridge.registerMethod("purchase", purchaseMethod);
        //显示更多浮窗
        jsBridge.registerMethod("showWanPopup", showWanPopupMethod);
        // 增加分享相关
        jsBridge.registerMethod("callShare", callShareMethod);

        // 请求登录
        jsBridge.registerMethod("requestLogin", requestLoginMethod);

        // 调用播放音频资源
        jsBridge.registerMethod("playSound", playSoundMethod);
        jsBridge.registerMethod("preloadRes", preloadResMethod);
        jsBridge.registerMethod("requestHostLayout", hostLayoutMethod);

        //商城订单
        jsBridge.registerMethod("mallPay", mallPayMethod);
    }

    /**
     * Returns the host's anchor rectangles under the keys the host uses, each edge converted by
     * pxToDesign after top and bottom are shifted up by the status bar height; for example a top
     * of 300 px with a 60 px status bar is sent as pxToDesign(240). A missing listener, a missing
     * map or a JSON error all reply with code 90001. Without a callback id nothing is done.
     */
    private IJSBridgeMethod getAnchorsMethod = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callbackid, JSONObject params) {
            if (TextUtils.isEmpty(callbackid)) {
                return;
            }

            if (listener != null) {
                HashMap<String, Rect> rects = listener.getRectMap();
                if (rects != null) {
                    int statusBarHeight = DisplayUtils.getStatusBarHeight(BaseApplication.getContext());
                    try {
                        JSONObject resultData = new JSONObject();
                        for (String key : rects.keySet()) {
                            Rect rect = rects.get(key);
                            JSONObject obj = new JSONObject();
                            obj.put("left", PlayViewUtil.pxToDesign(rect.left));
                            obj.put("top", PlayViewUtil.pxToDesign(rect.top - statusBarHeight));
                            obj.put("right", PlayViewUtil.pxToDesign(rect.right));
                            obj.put("bottom", PlayViewUtil.pxToDesign(rect.bottom - statusBarHeight));
                            resultData.put(key, obj);
                        }
                        LivingLog.error(TAG, "JSGetAnchors result " + resultData.toString());
                        callbackJs(callbackid, JSBridgeUtil.buildResult(DEFAULT_CODE, "", resultData));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callbackJs(callbackid, JSBridgeUtil.buildResult(90001, "could not found anchors", null));
                    }
                } else {
                    callbackJs(callbackid, JSBridgeUtil.buildResult(90001, "could not found anchors", null));
                }
            } else {
                callbackJs(callbackid, JSBridgeUtil.buildResult(90001, "could not found anchors", null));
            }
        }
    };


    /**
     * Converts each entry of areaList from design units to pixels and applies the resulting list;
     * an edge that is missing becomes 0 through optInt. A parse error applies null, which clears
     * all regions, and an empty array applies an empty list. Null params change nothing.
     */
    private IJSBridgeMethod setHotRegionsMethod = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callbackid, JSONObject params) {
            LivingLog.error(TAG, "JSSetHotRegions");
            if (params != null) {
                ArrayList<Rect> areas = new ArrayList<Rect>();
                try {
                    JSONArray dataList = params.getJSONArray("areaList");
                    if (dataList != null && dataList.length() > 0) {
                        for (int i = 0; i < dataList.length(); i++) {
                            JSONObject hotRegion = (JSONObject) dataList.get(i);
                            if (hotRegion != null) {
                                Rect rect = new Rect();
                                rect.top = PlayViewUtil.designToPx(hotRegion.optInt("top"));
                                rect.left = PlayViewUtil.designToPx(hotRegion.optInt("left"));
                                rect.right = PlayViewUtil.designToPx(hotRegion.optInt("right"));
                                rect.bottom = PlayViewUtil.designToPx(hotRegion.optInt("bottom"));
                                LivingLog.error(TAG, "hot area: top-left-right-bot:" + rect.top + "," + rect.left + "," + rect.right + "," + rect.bottom);
                                areas.add(rect);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    areas = null;
                }
                applyHotRegions(areas);
            }
        }
    };


    private IJSBridgeMethod showWebViewMethod = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callbackid, JSONObject params) {
            if (params != null) {
                try {
                    // show is required; when it is missing, or params is null, the page is hidden.
                    boolean show = params.getBoolean("show");
                    showWebView(show);
                    // Read after the show value and defaulting to false, so each showWebView call
                    // also turns debug mode on or off.
                    debugMode = params.optBoolean("isDebug", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showWebView(false);
                }
            } else {
                showWebView(false);
            }
        }
    };

    /*
        JS回调接口，房间信息变化时通知
        {
            callback: "callbackid"
        }
     */

    private IJSBridgeMethod roomCallbackMethod = new IJSBridgeMethod() {
        // The register handlers below follow one pattern: a non-empty callback id subscribes by
        // storing it, an empty one unsubscribes by nulling the field.
        @Override
        public void onCall(String method, String callbackid, JSONObject params) {
            if (TextUtils.isEmpty(callbackid)) {
                roomCallback = null;
            } else {
                roomCallback = callbackid;
            }
        }
    };

    // 注册绑定事件回调
    private IJSBridgeMethod menuClickMethod = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callbackid, JSONObject params) {
            if (TextUtils.isEmpty(callbackid)) {
                menuClickCallback = null;
            } else {
                menuClickCallback = callbackid;
            }
        }
    };

    // 注册宿主页生命周期的回调
    private IJSBridgeMethod hostLifeCycleMethod = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callbackid, JSONObject params) {
            if (TextUtils.isEmpty(callbackid)) {
                hostLifeCycleCallback = null;
            } else {
                hostLifeCycleCallback = callbackid;
            }
        }
    };

    // 注册获取key事件的回调
    private IJSBridgeMethod keyEventMethod = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callbackid, JSONObject params) {
            if (TextUtils.isEmpty(callbackid)) {
                keyEventCallback = null;
            } else {
                keyEventCallback = callbackid;
            }
        }
    };

    // 注册仅显示视频回调
    private IJSBridgeMethod clearScreenMethod = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callbackid, JSONObject params) {
            if (TextUtils.isEmpty(callbackid)) {
                clearScreenCallback = null;
            } else {
                clearScreenCallback = callbackid;
            }
        }
    };

    // 获取当前的width和height
    private IJSBridgeMethod screenSizeMethod = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callbackid, JSONObject params) {
            if (TextUtils.isEmpty(callbackid)) {
                screenSizeCallback = null;
            } else {
                screenSizeCallback = callbackid;
            }
        }
    };

    // 页面浮层增加相关回调
    private IJSBridgeMethod popViewMethod = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callbackid, JSONObject params) {
            if (TextUtils.isEmpty(callbackid)) {
                popViewCallback = null;
            } else {
                popViewCallback = callbackid;
            }
        }
    };

    // 主动获取房间信息方法
    private IJSBridgeMethod getRoomInfoMethod = new IJSBridgeMethod() {
        // Replies with code 90000 until onRoomChanged has supplied both user and author data;
        // otherwise returns both as JSON with the live id.
        @Override
        public void onCall(String method, String callbackid, JSONObject params) {
            if (TextUtils.isEmpty(callbackid)) {
                return;
            }

            if (authorInfo == null || userInfo == null) {
                callbackJs(callbackid, JSBridgeUtil.buildResult(90000, "room data not found", null));
            } else {
                JSONObject data = new JSONObject();
                try {
                    data.put("authorInfo", JSBridgeUtil.authorToJson(authorInfo));
                    data.put("userInfo", JSBridgeUtil.authorToJson(userInfo));
                    data.put("liveid", liveId);
                    callbackJs(callbackid, JSBridgeUtil.buildResult(DEFAULT_CODE, "", data));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    // 关于Prooom的相关回调
    private IJSBridgeMethod messageChannelMethod = new IJSBridgeMethod() {
        // The id is stored as given, empty included; notifyMessageChannel sends nothing for an
        // empty id.
        @Override
        public void onCall(String method, String callbackid, JSONObject params) {
            messageChannelCallback = callbackid;
        }
    };

    // 接受实时聊天数据回调
    private IJSBridgeMethod publicRoomInfoMethod = new IJSBridgeMethod() {
        // Subscribes and, when room info is already known, sends it right away so the page need
        // not wait for the next update.
        @Override
        public void onCall(String method, String callbackid, JSONObject params) {
            publicRoomCallback = callbackid;
            if (null != proomInfo) {
                callbackJs(callbackid, JSBridgeUtil.buildResult(DEFAULT_CODE, "send message success", proomInfo));
            }
        }
    };

    // 获取当前实时聊天相关数据
    private IJSBridgeMethod getPublicRoomInfoMethod = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callbackid, JSONObject params) {
            // Replies only when both a callback id and stored room info exist; otherwise the page
            // gets no answer.
            if (!TextUtils.isEmpty(callbackid) && null != proomInfo) {
                callbackJs(callbackid, JSBridgeUtil.buildResult(DEFAULT_CODE, "", proomInfo));
            }
        }
    };

    // 显示prooom的信息
    private IJSBridgeMethod proomMiniProfileMethod = new IJSBridgeMethod() {
        // The user value must be a non-empty JSON string; it is parsed into an AuchorBean and
        // passed to the host, or ignored when no proom callback is set.
        @Override
        public void onCall(String method, String callbackid, JSONObject params) {
            if (params == null) {
                return;
            }
            String userData = params.optString("user");
            if (TextUtils.isEmpty(userData)) {
                return;
            }
            if (proomCallback != null) {
                AuchorBean author = JSONUtils.fromJson(AuchorBean.class, userData);
                proomCallback.onShowMiniProfile(author);
            }
        }
    };

    // 显示礼物面板回调
    private IJSBridgeMethod proomShowGiftMethod = new IJSBridgeMethod() {
        // Passes the request on to the host; ignored when no proom callback is set.
        @Override
        public void onCall(String method, String callbackid, JSONObject params) {
            if (proomCallback != null) {
                proomCallback.onShowGift();
            }
        }
    };

    // 状态栏高度
    private IJSBridgeMethod statusBarHeightMethod = new IJSBridgeMethod() {
        // Sends the status bar height in raw pixels, not converted to design units as getAnchors
        // does.
        @Override
        public void onCall(String method, String callbackid, JSONObject params) {
            if (TextUtils.isEmpty(callbackid)) {
                return;
            }
            try {
                int heightInPx = DisplayUtils.getStatusBarHeight(context);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status_bar_height", heightInPx);
                callbackJs(callbackid, JSBridgeUtil.buildResult(DEFAULT_CODE, "", jsonObject));
            } catch (JSONException e) {
                LivingLog.verbose(TAG, e.getLocalizedMessage());
            }
        }
    };

    // 获取键盘事件
    private IJSBridgeMethod keyboardEventMethod = new IJSBridgeMethod() {
        // Stored as given; notifyKeyboardEvent skips an empty id.
        @Override
        public void onCall(String method, String callbackid, JSONObject params) {
            keyboardCallback = callbackid;
        }
    };

    // 向这个房间发消息
    private IJSBridgeMethod sendMessageMethod = new IJSBridgeMethod() {
        // Needs a callback id and a userInfo with a uid, otherwise replies 90000 login state
        // error. The params go to the host together with the page url, then are posted as the chat
        // content with the live id and uid; success replies send message success and failure
        // replies code 90000.
        @Override
        public void onCall(String method, String callbackid, JSONObject params) {
            if (TextUtils.isEmpty(callbackid)) {
                return;
            }
            if (userInfo == null || TextUtils.isEmpty(userInfo.uid)) {
                callbackJs(callbackid, JSBridgeUtil.buildResult(90000, "login state error", null));
                return;
            }
            if (params != null) {
                if (listener != null) {
                    listener.callJsFunction(webView.getUrl(), params.toString());
                }

            }
            LivingLog.error(TAG, "JSSendMessageToChannel msg=" + params.toString());
            ModelRequestListener applyListener = new ModelRequestListener() {

                // The async response only casts the result and calls an empty method; the page
                // hears back through onResponse.
                @Override
                public void onAsyncResponse(Object response) {
                    BaseBean baseResult = (BaseBean) response;
                    onAsyncSuccess(baseResult);
                }

                public void onAsyncSuccess(BaseBean result) {

                }

                @Override
                public void onFailure(HttpError error, int errno, String msg, Object errResponse) {
                    BaseBean baseResult = (BaseBean) errResponse;
                    onSendFailure(error, errno, msg, baseResult);
                }

                @Override
                public void onResponse(Object response) {
                    BaseBean baseResult = (BaseBean) response;
                    onSendSuccess(baseResult);
                }

                public void onSendSuccess(BaseBean result) {
                    callbackJs(callbackid, JSBridgeUtil.buildResult(DEFAULT_CODE, "send message success", null));
                }

                public void onSendFailure(HttpError error, int errno, String msg, BaseBean errResult) {
                    callbackJs(callbackid, JSBridgeUtil.buildResult(90000, "send message failed", null));
                }
            };

            ModelRequest request = new ModelRequest(1, HttpConstant.FEED.feedChatSendH5Url, applyListener);
            request.addParameter("liveid", liveId);
            request.addParameter("content", params.toString());
            request.addParameter("userid", userInfo.uid);
            HttpClient.execute(request);
        }
    };

    // 查询余额
    private IJSBridgeMethod getPocketMethod = new IJSBridgeMethod() {
        // Reads the locally cached wallet balance for the current user; no network call is made.
        @Override
        public void onCall(String method, String callbackid, JSONObject params) {
            if (TextUtils.isEmpty(callbackid)) {
                return;
            }
            long coin = WalletManager.getBalance(UserUtils.getUserId());
            JSONObject data = new JSONObject();
            try {
                data.put("uid", UserUtils.getUserId());
                data.put("balance", coin);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callbackJs(callbackid, JSBridgeUtil.buildResult(DEFAULT_CODE, "", data));
        }
    };

    /**
     * taskid, key and price are required, while hint and postParams are optional; a missing
     * required field replies 91001. If the cached balance is below the price, the balance dialog
     * shows and 92001 is returned without any request. Otherwise key, taskid, price and postParams
     * as a string are posted; failure returns the server's errno and message.
     */
    private IJSBridgeMethod purchaseMethod = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callbackid, JSONObject params) {
            if (TextUtils.isEmpty(callbackid) || params == null) {
                return;
            }
            try {
                final String taskid = params.getString("taskid");
                final String commodityKey = params.getString("key");
                final String dialogText = params.optString("hint");
                final int price = params.getInt("price");
                final long coin = WalletManager.getBalance(UserUtils.getUserId());
                if (coin < price) {
                    LivingLog.error(TAG, "balance not enough! price=" + price);
                    showBalanceDialog(dialogText);
                    LogManager.getInstance().log("gift send H5 result balance = " + coin + " - price=" + price);
                    callbackJs(callbackid, JSBridgeUtil.buildResult(92001, "balance not enough", null));
                    return;
                }
                JSONObject postParams = params.optJSONObject("postParams");
                String url = HttpConstant.Login.loginApiPaymentUrl;

                JsonRequestListener jsonRequestListener = new JsonRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callbackJs(callbackid, JSBridgeUtil.buildResult(DEFAULT_CODE, "", response));
                        // The balance is read again at response time, so changes since the check
                        // are kept; for example 100 minus a price of 30 leaves 70 cached.
                        long newCoin = WalletManager.getBalance(UserUtils.getUserId()) - price;
                        WalletManager.setBalance(UserUtils.getUserId(), newCoin);
                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String msg, JSONObject response) {
                        callbackJs(callbackid, JSBridgeUtil.buildResult(errno, msg, response));
                    }
                };

                JsonRequest jsonRequest = new JsonRequest(1, url, jsonRequestListener);
                if (postParams != null) {
                    jsonRequest.addParameter("param", postParams.toString());
                }
                jsonRequest.addParameter("key", commodityKey); // key
                jsonRequest.addParameter("taskid", taskid); // taskid
                jsonRequest.addParameter("price", String.valueOf(price)); // price
                HttpClient.execute(jsonRequest);
            } catch (JSONException e) {
                e.printStackTrace();
                callbackJs(callbackid, JSBridgeUtil.buildResult(91001, "invalid params", null));
            }
        }
    };

    // 显示更多浮层
    private IJSBridgeMethod showWanPopupMethod = new IJSBridgeMethod() {
        // Asks the host to show its popup; ignored without a listener.
        @Override
        public void onCall(String method, String callbackid, JSONObject params) {
            if (listener != null) {
                listener.showWanPopup();
            }
        }
    };

    // 分享
    private IJSBridgeMethod callShareMethod = new IJSBridgeMethod() {
        // Missing share fields become empty strings through optString. With a callback id the
        // params are kept so the share-result event can answer later; without one, any pending
        // share data is dropped. Null params does nothing.
        @Override
        public void onCall(String method, String callbackid, JSONObject params) {
            if (params != null) {
                String relateId = params.optString("relateId");
                String shareUrl = params.optString("url");
                String shareTitle = params.optString("title");
                String shareDesc = params.optString("desc");
                String shareImageUrl = params.optString("imageUrl");
                String shareTo = params.optString("shareTo");
                String page = params.optString("sharePage");
                String wxUname = params.optString("wxUname");
                String wxPath = params.optString("wxPath");
                int wxType = params.optInt("wxType");
                if (TextUtils.isEmpty(callbackid)) {
                    callShareData = null;
                } else {
                    callShareData = new CallShareData();
                    callShareData.callbackId = callbackid;
                    callShareData.params = params;
                }
                shareContent(relateId, shareUrl, shareTitle, shareDesc, shareImageUrl, shareTo, page, wxUname, wxPath, wxType);
            }
        }
    };

    // 请求登录
    private IJSBridgeMethod requestLoginMethod = new IJSBridgeMethod() {
        // Requires the manager's context to be an Activity, because it is cast to one for the
        // login screen.
        @Override
        public void onCall(String method, String callbackid, JSONObject params) {
            ActivityJumpUtils.jumpLoginActivity((Activity) context);
        }
    };

    // 播放资源
    // 1 为播放 2 为停止
    private IJSBridgeMethod playSoundMethod = new IJSBridgeMethod() {
        // type and filepath are both required, even for stop. Type 1 plays filepath under the
        // preload resource folder only if that file exists, looping when isRepeat is true; type 2
        // stops playback; other types are ignored.
        @Override
        public void onCall(String method, String callbackid, JSONObject params) {
            if (params != null) {
                try {
                    int type = params.getInt("type");
                    String pathName = params.getString("filepath");
                    boolean isRepeat = params.optBoolean("isRepeat", false);
                    switch (type) {
                        case 1:
                            if (!TextUtils.isEmpty(pathName)) {
                                String fullPath = FileUtils.getPreloadResDir() + pathName;
                                if (FileUtils.fileExists(fullPath)) {
                                    BralefenAudioPlayer.getInstance().setSource(fullPath);
                                    BralefenAudioPlayer.getInstance().setLooping(isRepeat);
                                    BralefenAudioPlayer.getInstance().play();
                                }
                            }
                            break;
                        case 2:
                            BralefenAudioPlayer.stopPlaying();
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    // 预加载资源
    private IJSBridgeMethod preloadResMethod = new IJSBridgeMethod() {
        // Needs a callback id. appname, version and downloadUrl go to JSBridgePreloadManager, and
        // its integer result comes back as data.result with code 0. An exception while starting
        // the preload is swallowed, so the page then gets no reply.
        @Override
        public void onCall(String method, String callbackid, JSONObject params) {
            if (TextUtils.isEmpty(callbackid)) {
                return;
            }
            // callbackid for result
            if (params != null) {
                try {
                    String appName = params.optString("appname");
                    String version = params.optString("version");
                    String downloadUrl = params.optString("downloadUrl");
                    JSBridgePreloadManager.getInstance().preload(appName, version, downloadUrl, new JSBridgePreloadManager.PreloadListener() {
                        @Override
                        public void onResult(int result) {
                            JSONObject data = new JSONObject();
                            try {
                                data.put("result", result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callbackJs(callbackid, JSBridgeUtil.buildResult(DEFAULT_CODE, "", data));
                        }
                    });
                } catch (Exception e) {

                }
            }
        }
    };

    // 宿主播放区域布局
    private IJSBridgeMethod hostLayoutMethod = new IJSBridgeMethod() {
        // The playview edges are converted from design units to pixels and passed, with the
        // optional uid, to the host through notifyPlayViewLayout.
        @Override
        public void onCall(String method, String callbackid, JSONObject params) {
            try {
                // playview
                JSONObject playview = params.getJSONObject("playview");
                if (playview != null) {
                    String uid = playview.optString("uid", null);
                    int left = PlayViewUtil.designToPx(playview.getInt("left"));
                    int right = PlayViewUtil.designToPx(playview.getInt("right"));
                    int top = PlayViewUtil.designToPx(playview.getInt("top"));
                    int bottom = PlayViewUtil.designToPx(playview.getInt("bottom"));
                    notifyPlayViewLayout(uid, left, top, right, bottom, callbackid);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    // 商城支付
    private IJSBridgeMethod mallPayMethod = new IJSBridgeMethod() {
        // MallPayManager handles the payment and the callback id; ignored when params or the
        // manager is missing.
        @Override
        public void onCall(String method, String callbackid, JSONObject params) {
            if (params != null && mallPayManager != null) {
                mallPayManager.pay2(params, callbackid);
            }
        }
    };

    // 关于overlay的js方法
    // params: url, 对应overlay webView的key值
    private IJSBridgeMethod openOverlayMethod = new IJSBridgeMethod() {
        // All seven fields are required; the url doubles as the overlay key, and the callback id
        // becomes the overlay's prompt callback.
        @Override
        public void onCall(String method, String callbackid, JSONObject params) {
            try {
                String url = params.getString("url");
                int left = params.getInt("toLeft");
                int right = params.getInt("toRight");
                int top = params.getInt("toTop");
                int bot = params.getInt("toBottom");
                int w = params.getInt("width");
                int h = params.getInt("height");
                createOverlayWebView(url, left, right, top, bot, w, h, callbackid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Removes the overlay stored under the given url key.
     */
    private IJSBridgeMethod closeOverlayMethod = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callbackid, JSONObject params) {
            try {
                String url = params.getString("url");
                removeOverlayWebView(url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    // overlay webview的显示/隐藏
    // {url: , show: }
    private IJSBridgeMethod overlayVisibilityMethod = new IJSBridgeMethod() {
        // Hiding uses INVISIBLE, so the overlay keeps its space in the layout.
        @Override
        public void onCall(String method, String callbackid, JSONObject params) {
            try {
                String url = params.getString("url");
                boolean show = params.getBoolean("show");
                CommonWebView overlay = getOverlayWebView(url);
                if (overlay != null) {
                    if (show) {
                        overlay.setVisibility(View.VISIBLE);
                    } else {
                        overlay.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    // 调用覆盖webview上的js接口
    // {url: , command: , message: json}
    private IJSBridgeMethod overlayJsMethod = new IJSBridgeMethod() {
        // The message object is serialised and then quoted as a JS string literal, so the named
        // function receives a string, not an object.
        @Override
        public void onCall(String method, String callbackid, JSONObject params) {
            try {
                String url = params.getString("url");
                String jsMethod = params.getString("command");
                JSONObject msg = params.getJSONObject("message");
                CommonWebView overlay = getOverlayWebView(url);
                if (overlay != null) {
                    // 以JS字符串字面量传递，避免注入
                    overlay.loadUrl("javascript:" + jsMethod + "(" + JSONObject.quote(msg.toString()) + ")");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    // 调整H5Plugin的页面位置
    // {toLeft: int, toRight: int,  toTop: int, toBottom: int, width: int, height: int}
    private IJSBridgeMethod layoutMethod = new IJSBridgeMethod() {
        // All six fields are required; placement follows the rules described in setLayout.
        @Override
        public void onCall(String method, String callbackid, JSONObject params) {

            try {
                int left = params.getInt("toLeft");
                int right = params.getInt("toRight");
                int top = params.getInt("toTop");
                int bot = params.getInt("toBottom");
                int w = params.getInt("width");
                int h = params.getInt("height");
                setLayout(left, right, top, bot, w, h, callbackid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    ////////////////////////////////// H5PluginManager逻辑 ////////////////////////////////////////

    // 应用热区坐标
    private void applyHotRegions(ArrayList<Rect> areaList) {
        // Sends the regions to the host's touch handling and to the WebView. In debug mode every
        // overlay is removed, including non-debug ones, and one is drawn per region: for example a
        // rect of left 10, top 20, right 110, bottom 70 becomes an overlay at 10,20 sized 100 by
        // 50 with the key hot:10-20-110-70.
        if (listener != null) {
            listener.setTouchRects(areaList);
        }
        if (webView != null) {
            webView.setHotList(areaList);
        }

        // debug
        if (debugMode && container != null) {
            // remove all overlay webViews
            removeAllOverlayWebViews();

            //  添加debug 用overlay webView
            if (areaList != null && areaList.size() > 0) {
                for (Rect hotRegion : areaList) {
                    int left = hotRegion.left;
                    int top = hotRegion.top;
                    int width = hotRegion.right - hotRegion.left;
                    int height = hotRegion.bottom - hotRegion.top;
                    String key = buildHotKey(hotRegion);
                    createOverlayWebView(key, left, -1, top, -1, width, height, null);
                }
            }
        }
    }

    /**
     * Built from the four edges, so two identical rectangles share a key and the second replaces
     * the first overlay.
     */
    private String buildHotKey(Rect rect) {
        return "hot:" + rect.left + "-" + rect.top + "-" + rect.right + "-" + rect.bottom;
    }

    /**
     * Passes host channel data to the page when a channel callback is registered.
     */
    public void notifyMessageChannel(JSONObject data) {
        if (!TextUtils.isEmpty(messageChannelCallback)) {
            callbackJs(messageChannelCallback, JSBridgeUtil.buildResult(DEFAULT_CODE, "", data));
        }
    }

    /**
     * Same as notifyMessageChannel but for the public room info callback.
     */
    public void notifyPublicRoomInfo(JSONObject data) {
        if (!TextUtils.isEmpty(publicRoomCallback)) {
            callbackJs(publicRoomCallback, JSBridgeUtil.buildResult(DEFAULT_CODE, "", data));
        }
    }

    /**
     * Sends the keyboard event with its width and height; a JSON error is only logged.
     */
    public void notifyKeyboardEvent(String event, int width, int height) {
        if (!TextUtils.isEmpty(keyboardCallback)) {
            try {
                JSONObject data = new JSONObject();
                data.put("event", event);
                data.put("width", width);
                data.put("height", height);
                callbackJs(keyboardCallback, JSBridgeUtil.buildResult(DEFAULT_CODE, "", data));
            } catch (JSONException e) {
                LivingLog.verbose(TAG, e.getLocalizedMessage());
            }

        }
    }

    /**
     * All four offsets zero means full screen: both sizes become MATCH_PARENT and the given width
     * and height are ignored. Otherwise left wins over right and top over bottom, with negative
     * values meaning unset. The page then gets return true, unless the callback id is empty.
     */
    private void setLayout(int left, int right, int top, int bot, int width, int height, String callbackid) {
        if (webView == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        if (left == 0 && right == 0 && top == 0 && bot == 0) {
            // full screen
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {
            if (left >= 0) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.leftMargin = left;
            } else if (right >= 0) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.rightMargin = right;
            }
            if (top >= 0) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.topMargin = top;
            } else if (bot >= 0) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.bottomMargin = bot;
            }
        }

        webView.setLayoutParams(lp);
        // return success
        JSONObject data = new JSONObject();
        try {
            data.put("return", true);
            callbackJs(callbackid, JSBridgeUtil.buildResult(DEFAULT_CODE, "", data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 主播playview左上右下的坐标
    private void notifyPlayViewLayout(String uid, int left, int top, int right, int bottom, String callbackid) {
        // Nothing goes back to the page when there is no listener.
        if (listener != null) {
            listener.onPlayViewLayout(uid, left, top, right, bottom);
            // return success
            JSONObject data = new JSONObject();
            try {
                data.put("return", true);
                callbackJs(callbackid, JSBridgeUtil.buildResult(DEFAULT_CODE, "", data));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private CallShareData callShareData;

    /**
     * Records a share click, then builds a new menu each time. A shareTo other than empty or
     * "all", in any case, goes straight to that target; otherwise the full menu is shown.
     */
    private void shareContent(String relateId, String url, String title, String txt, String image, String shareTo, String page,
                              String wxUname, String wxPath, int wxType) {
        EventAgentWrapper.onShareButtonClick(AppEnv.getContext(), "h5");
        sharePopupMenu = new PersonalShareMenu(context);
        sharePopupMenu.setShareData(relateId, url, title, txt, image, false, null, null, null, null);
        sharePopupMenu.setStatisticsInfo(null, page, null);
        sharePopupMenu.setFromInfo(false, ShareInfo.FROM_H5);
        if (!TextUtils.isEmpty(shareTo) && !"all".equalsIgnoreCase(shareTo)) {
            // 直接跳往某个分享页面
            sharePopupMenu.shareTo(shareTo);
        } else {
            sharePopupMenu.show2();
        }
    }

    // 显示余额不足弹框
    public void showBalanceDialog(String textHint) {
        // The dialog is built once and reused, so a hint passed on a later call is ignored; a
        // hidden dialog is simply shown again.
        if (balanceDialog == null) {
            EventAgentWrapper.onEvent(BaseApplication.getContext(), "audience_gift_show_no_enough_dialog");
            balanceDialog = new CustomDialogNew(context);
            balanceDialog.setCanceledOnTouchOutside(false);

            balanceDialog.setTitleText(StringUtils.getString(R.string.h5plugin_balance_not_enough));
            if (!TextUtils.isEmpty(textHint)) {
                balanceDialog.setContentText(textHint);
            } else {
                balanceDialog.setContentText(StringUtils.getString(R.string.h5plugin_balance_not_enough_charge));
            }
            balanceDialog.setConfirmText(StringUtils.getString(R.string.h5plugin_charge));

            balanceDialog.setDismissListener(new CustomDialogNew.DismissListener() {

                @Override
                public void onResult(Object tag) {

                }

                @Override
                public void onCancel() {
                    EventAgentWrapper.onEvent(BaseApplication.getContext(), "payment_no_enough_dialog_cancel_click");
                }

                @Override
                public void onConfirm() {
                    EventAgentWrapper.onEvent(BaseApplication.getContext(), "payment_no_enough_dialog_recharge_click");
                    openChargePage();
                }
            });
            balanceDialog.show();
        } else if (!balanceDialog.isShowing()) {
            balanceDialog.show();
        }

    }

    /**
     * Opens the recharge screen from the dialog's confirm button.
     */
    private void openChargePage() {
        PaymentDialogActivity.start2(context);
    }

    public void setPendingFlag(boolean flag) {
        pendingFlag = flag;
    }

    public boolean isPendingFlag() {
        return pendingFlag;
    }

    /**
     * Skipped when isSupported is false; any earlier request is cancelled first. Each object in
     * the data array becomes a WebAppLiveItemBean in webAppItems, which is cleared first, and the
     * host gets the list; non-object entries are skipped. A null response or missing data leaves
     * the list untouched, and failure goes to listener.loadPage.
     */
    public void loadLiveMenu(String liveid) {
        if (!isSupported()) {
            return;
        }

        if (requestTask != null) {
            requestTask.cancel();
        }
        // This local listener shadows the field, which is why the callbacks reach the host through
        // H5PluginManager.this.listener.
        JsonRequestListener listener = new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (response == null)
                    return;
                JSONArray data = response.optJSONArray("data");
                if (data == null)
                    return;
                webAppItems.clear();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.optJSONObject(i);
                    if (jsonObject == null) {
                        continue;
                    }
                    final WebAppLiveItemBean itemBean = new WebAppLiveItemBean();
                    itemBean.key = jsonObject.optString("key");
                    itemBean.name = jsonObject.optString("name");
                    itemBean.icon = jsonObject.optString("icon");
                    itemBean.url = jsonObject.optString("url");
                    itemBean.taskid = jsonObject.optInt("taskid");
                    itemBean.def = jsonObject.optInt("default");
                    webAppItems.add(itemBean);
                }

                if (H5PluginManager.this.listener != null) {
                    H5PluginManager.this.listener.showWatchLiveList(webAppItems, "", "", "");

                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject response) {
                if (H5PluginManager.this.listener != null) {
                    H5PluginManager.this.listener.loadPage(errno, msg);
                }
            }
        };

        JsonRequest request = new JsonRequest(HttpConstant.H5Plugin.liveMenuUrl, listener);

        request.addParameter("liveid", liveid);
        requestTask = HttpClient.execute(request);
    }

    /**
     * Same request with showWanPopup false.
     */
    public void loadWatchData(String authorid, String feedid, boolean clearPage, boolean needAddSong, boolean wideDpi) {
        loadWatchData(authorid, feedid, clearPage, needAddSong, false, wideDpi);
    }

    /**
     * Skipped when isSupported is false. With clearPage, currentUrl is reloaded both before and
     * after the request is sent. wideDpi picks the wide menu url, and showWanPopup adds is_wide
     * set to 1. The response is parsed on a worker thread into webAppData, and openWebApp is
     * posted to the UI thread through JobWorker.
     */
    public void loadWatchData(String authorid, String feedid, boolean clearPage, final boolean needAddSong, boolean showWanPopup, boolean wideDpi) {
        if (!isSupported()) {
            return;
        }

        if (clearPage) {
            loadPage(currentUrl);
        }
        if (requestTask != null) {
            requestTask.cancel();
        }

        JsonAsyncRequestListener listener = new JsonAsyncRequestListener() {
            @Override
            public void onResponse(JSONObject bean) {
            }

            @Override
            public void onAsyncJsonResponse(@NonNull JSONObject response) {
                LivingLog.debug(WatchMoreWanView.Companion.getLogTag(), "请求数据成功");
                LivingLog.error(TAG, "loadH5WatchData " + response.toString());
                JSONObject data = response.optJSONObject("data");
                if (data == null)
                    return;

                String url = data.optString("url");
                // The url is saved before the menu check, so a response without a menu updates
                // only the url and never calls openWebApp.
                webAppData.url = url;
                JSONArray menus = data.optJSONArray("menu");
                if (menus == null)
                    return;

                int len = menus.length();
                if (len < 0) {
                    return;
                }
                List<WebAppWatchLiveItemBean> webAppEntireList = new ArrayList<>(len);
                webAppData.webAppEntireList = webAppEntireList;
                for (int i = 0; i < len; i++) {
                    JSONObject jsonObject = menus.optJSONObject(i);
                    if (jsonObject == null) {
                        continue;
                    }
                    final WebAppWatchLiveItemBean itemBean = new WebAppWatchLiveItemBean();
                    itemBean.name = jsonObject.optString("name");
                    itemBean.icon = jsonObject.optString("icon");
                    itemBean.icon_2 = jsonObject.optString("icon_2");
                    itemBean.url = jsonObject.optString("url");
                    itemBean.key = jsonObject.optString("key");
                    itemBean.type = jsonObject.optString("type");

                    // Items keyed song are kept only when needAddSong is true.
                    if (!TextUtils.equals(itemBean.key, "song") || needAddSong) {
                        webAppEntireList.add(itemBean);
                    }
                }

                // Runs after the list is complete, because it works on the finished
                // webAppEntireList.
                webAppData.processForMultiPage(3);
                JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
                    @Override
                    public void onComplete(Object result) {
                        if (H5PluginManager.this.listener != null) {
                            H5PluginManager.this.listener.openWebApp(webAppData, "", "", "");
                        }
                    }
                });

            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject response) {
                LivingLog.debug(WatchMoreWanView.Companion.getLogTag(), "请求数据失败");
                if (H5PluginManager.this.listener != null) {
                    H5PluginManager.this.listener.loadPage(errno, msg);
                }
            }
        };
        LivingLog.debug(WatchMoreWanView.Companion.getLogTag(), "请求数据开始");
        JsonRequest request = new JsonRequest(1, wideDpi?HttpConstant.H5Plugin.wideWatchMenuUrl:HttpConstant.H5Plugin.watchMenuUrl, listener);
        request.addParameter("authorid", authorid);
        if (showWanPopup) {
            request.addParameter("is_wide", "1");
        }
        requestTask = HttpClient.execute(request);

        if (clearPage) {
            loadPage(currentUrl);
        }

    }

    public String getLastState() {
        return lastState;
    }

    public List<WebAppWatchLiveItemBean> getWebAppItems() {
        return webAppItems;
    }

    /**
     * Answers the pending share: result is 1 for error code 0 and -1 otherwise, along with the
     * share target, a timestamp and the original params. The pending data is then cleared, so one
     * share answers only once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareResaultEventBusModel shareResult) {
        if (callShareData == null || callShareData.callbackId == null || shareResult == null)
            return;

        JSONObject resultData = new JSONObject();
        try {
            resultData.put("result", shareResult.errorCode == 0 ? 1 : -1);
            resultData.put("shareTo", shareResult.shareTo);
            resultData.put("timestamp", System.currentTimeMillis());
            resultData.put("params", callShareData.params);
            callbackJs(callShareData.callbackId, JSBridgeUtil.buildResult(DEFAULT_CODE, "", resultData));
            callShareData = null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the plugin to idle: urls emptied, so nothing stays parked; page blanked, hidden and
     * without hot regions; live menu items cleared; the menu request cancelled; lastState and
     * pendingFlag reset. The token is kept.
     */
    public void reset() {
        currentUrl = "";
        pendingUrl = "";
        if (webView != null) {
            webView.loadUrl("about:blank");
        }
        showWebView(false);
        applyHotRegions((ArrayList<Rect>) null);
        // Turns autoLoad off for every instance, since the flag is static; turning it off loads
        // nothing.
        setAutoLoad(false);
        if (webAppItems != null) {
            webAppItems.clear();
        }

        if (requestTask != null) {
            requestTask.cancel();
        }

        lastState = "";
        pendingFlag = false;
    }

    /**
     * Time of the last handled sample; it starts at 0, so the first sample's gap is the full epoch
     * time, its scaled value is near zero, and it only seeds lastX to lastZ.
     */
    private long lastSensorTime;
    private float lastX;
    private float lastY;
    private float lastZ;
    private SensorManager sensorManager;
    private Sensor accelerometer;

    private SensorEventListener shakeListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Scaled value is the length of the change vector divided by the gap and multiplied by
            // 100; for example a change of 3, 4, 0 over 60 ms gives 5, then about 8.3, below the
            // default 30.
            long currentTime = System.currentTimeMillis();
            long diffTime = (currentTime - lastSensorTime);

            if (diffTime < SENSOR_INTERVAL_MS) {
                return;
            }
            lastSensorTime = currentTime;
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            float deltaX = x - lastX;
            float deltaY = y - lastY;
            float deltaZ = z - lastZ;
            lastX = x;
            lastY = y;
            lastZ = z;

            double acceleration = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
            acceleration = acceleration / diffTime * 100;

            // Reports the timestamp and the scaled value as aspeed; without a shake callback a
            // strong reading does nothing.
            if (acceleration >= shakeThreshold) {
                // 回调js
                if (shakeCallback != null) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("timestamp", currentTime);
                        data.put("aspeed", acceleration);
                        callbackJs(shakeCallback, JSBridgeUtil.buildResult(DEFAULT_CODE, "", data));

                        LivingLog.error(TAG, "shake callback. data=" + data.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    private IJSBridgeMethod shakeMethod = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callbackid, JSONObject params) {

            // An empty callback id unsubscribes and unregisters the sensor. Otherwise the id is
            // stored, the threshold is read with a default of 30 into the static field, and the
            // listener is registered at game rate only when no sensor manager exists yet; later
            // registrations just replace the id and threshold.
            if (TextUtils.isEmpty(callbackid)) {
                shakeCallback = null;
                // unregister sensor
                if (sensorManager != null) {
                    sensorManager.unregisterListener(shakeListener);
                    sensorManager = null;
                    accelerometer = null;
                }

            } else {
                shakeCallback = callbackid;
                if (params != null) {
                    shakeThreshold = params.optInt("threshold", 30);
                }

                if (sensorManager == null) {
                    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                    if (sensorManager != null) {
                        // 获取加速度传感器
                        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

                        if (accelerometer != null) {
                            sensorManager.registerListener(shakeListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);

                        }
                    }
                }
            }
        }
    };

    /**
     * Test helper that feeds a hand-built preloadRes call straight into the bridge, as if the page
     * had sent it with the callback name testcallback.
     */
    public void sendTestPreloadRes() {
        LivingLog.verbose("GNM673", "testPreloadRes");
        JSONObject testData = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("appname", "test");
            params.put("version", "1001");
            params.put("downloadUrl", "http://gift.cdn.example/pay/NzAwMDRfMy56aXA=");
            testData.put("method", "preloadRes");
            testData.put("callback", "testcallback");
            testData.put("params", params);
            LivingLog.verbose("GNM673", "testPreloadRes: \n" + testData.toString());
            jsBridge.handleJSCall(testData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Test helper that feeds a playSound call for test/1001/test.mp3 under the preload folder into
     * the bridge.
     */
    public void sendTestPlaySound() {
        LivingLog.verbose("GNM673", "testPlaySound");
        JSONObject testData = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("type", 1);
            params.put("isRepeat", false);
            params.put("filepath", "test/1001/test.mp3");
            testData.put("method", "playSound");
            testData.put("callback", "testcallback");
            testData.put("params", params);
            LivingLog.verbose("GNM673", "testPlaySound: \n" + testData.toString());
            jsBridge.handleJSCall(testData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the WebView's live url, or the literal text web view is null rather than null.
     */
    public String getCurrentUrl() {
        return webView == null ? "web view is null" : webView.getUrl();
    }

    /**
     * Passes the setting to the WebView; does nothing without one.
     */
    public void setTopOffsetEnabled(boolean enabled) {
        if (webView != null) {
            webView.setTopOffsetEnabled(enabled);
        }
    }

    /**
     * data must not be null, since it is formatted into the log before the null check. It is
     * stored for later public room queries and pushed to the page at once.
     */
    public void updateProomLayout(JSONObject data) {
        LivingLog.error("ToJSProomInfo", String.format("H5PluginMananger updateProomLayout data:%s",data.toString()));
        proomInfo = data;
        if (proomInfo != null) {
            notifyPublicRoomInfo(proomInfo);
        }
    }

    /**
     * Passes the keyboard status and the two heights on unchanged as the event, width and height.
     */
    public void forwardKeyboardEvent(String statusStr, int keyboarH, int bottomSpaceH) {
        notifyKeyboardEvent(statusStr,keyboarH, bottomSpaceH);
    }

    public void setProomCallback(ProomActionCallback proomCallback) {
        this.proomCallback = proomCallback;
    }

    public void onProomIncome(ChatPRoomInComeBean chatPRoomInComeBean) {
    }

    public void onProomClosed() {

    }
}
