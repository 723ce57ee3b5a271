/*
 * Shows a web page inside a transparent, full-screen dialog-style activity, reached through the
 * "/activity/h5dialog" route. onCreate reads the URL, token and live-end flag from the intent,
 * appends the network type to the URL and sizes the page container from the URL's "height" query
 * value. It then loads the page, through a Sonic session when Sonic is enabled and directly
 * otherwise. Link clicks are filtered by host: trusted pages stay in the dialog, while other pages
 * go to an outside handler and the dialog closes. Cookies are synced before loading and on every
 * resume, and onDestroy tears down the WebView, the event-bus registration and the Sonic session.
 */
package com.bralefen.main.activedialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5plugin.sonic.SonicHelper;
import com.bralefen.h5plugin.sonic.SonicJavaScriptInterface;
import com.bralefen.h5plugin.sonic.SonicSessionClientImpl;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpUtils;
import com.bralefen.user.CookieUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.huajiaostates.WSUtil;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/activity/h5dialog")
public class ActiveDialogActivity extends BaseFragmentActivity implements View.OnClickListener {
	public final static String TAG = ActiveDialogActivity.class.getName();
	public final static String CLASS_NAME = ActiveDialogActivity.class.getName();

	private static final String EXTRA_FINISH_LIVE_END = "extra_finish_live_end";

	/**
	 * Reference dimensions used as divisors for the URL's "height" value, so that value is read in
	 * units of this 375-wide design.
	 */
	private static final float DESIGN_WIDTH = 375.0f;
	private static final float DESIGN_HEIGHT = 291.0f;

	private View rootLayout;
	private View webviewContainer;
	private WebView webView;
	private Button closeButton;
	/**
	 * Starts as the intent URL with the network type appended, and is replaced by each trusted
	 * link followed in the page, so onResume's cookie sync and the error fallback use the latest
	 * page.
	 */
	public String url;
	private String h5Token;
	/**
	 * Set only from the intent extra; it gates both the event-bus registration and the reaction to
	 * FinishDialogBean.
	 */
	private boolean finishOnLiveEnd;

	private SonicSession sonicSession;
	/**
	 * Stays null unless a session was created, and configSonicWebView and loadUrl both read it, so
	 * initSonicSession must run first.
	 */
	SonicSessionClientImpl sonicClient = null;

	/**
	 * Builds a Sonic session for the current url, with local-server support on and reload on a bad
	 * network off, and binds a new client to it; url must already be final because the session is
	 * keyed by it.
	 */
	private void initSonicSession() {
		if (SonicHelper.isSonicEnabled()) {
			SonicHelper.init();
			SonicSessionConfig.Builder sessionConfigBuilder = new SonicSessionConfig.Builder();
			sessionConfigBuilder.setSupportLocalServer(true).setReloadInBadNetwork(false);
			SonicSessionConfig config = sessionConfigBuilder.build();
			// create sonic session and run sonic flow
			sonicSession = SonicEngine.getInstance().createSession(url, config);
			if (null != sonicSession) {
				sonicSession.bindClient(sonicClient = new SonicSessionClientImpl());
			}
		}
	}

	/**
	 * Runs after initSonicSession so that the "sonic" JavaScript bridge gets the client just
	 * created, or null if no session was made.
	 */
	private void configSonicWebView() {
		if (SonicHelper.isSonicEnabled()) {
			if (null != webView) {
				// remove and add javascript interface by yourself
				webView.removeJavascriptInterface("searchBoxJavaBridge_");
				webView.addJavascriptInterface(new SonicJavaScriptInterface(sonicClient), "sonic");

				webView.getSettings().setAllowContentAccess(true);
				webView.getSettings().setDatabaseEnabled(true);
				webView.getSettings().setAppCacheEnabled(true);
				webView.getSettings().setSavePassword(false);
				webView.getSettings().setSaveFormData(false);
			}
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features and the full-screen flag are applied before super.onCreate and
		// setContentView, because requestWindowFeature has no effect once content has been set.
		setStatusBarTintEnabled(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// With no connection the activity closes before any layout is inflated, so initViews and
		// the event-bus registration never run.
		if (!HttpUtils.isNetworkConnected(ActiveDialogActivity.this)) {
			finish();
			return;
		}
		ActiveDialogActivity.this.setContentView(R.layout.activity_active_dialog);
		initViews();
		// The isRegistered check keeps a second registration from throwing if onCreate runs again
		// on the same instance.
		if(finishOnLiveEnd && !EventBusManager.getInstance().getDefaultBus().isRegistered(this)){
			EventBusManager.getInstance().getDefaultBus().register(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-syncs the cookies for the current page each time the dialog returns to the
		// foreground, not only on the first load.
		CookieUtils.syncCookie(this, url, h5Token);
	}

	private void initViews() {
		// A failure while reading extras is ignored, which leaves url null and leads to the
		// empty-URL exit below.
		try {
			url = getIntent().getStringExtra("URL");
			if(getIntent().hasExtra("h5token")){
				h5Token = getIntent().getStringExtra("h5token");
			}
			if(getIntent().hasExtra(EXTRA_FINISH_LIVE_END)){
				finishOnLiveEnd = getIntent().getBooleanExtra(EXTRA_FINISH_LIVE_END, false);
			}
		} catch (Exception e) {

		}
		if (TextUtils.isEmpty(url)) {
			ToastUtils.showToast(ActiveDialogActivity.this, StringUtils.getString(R.string.web_error));
			finish();
			return;
		}
		// The network parameter is appended before getHeightParam, so the "height" value is read
		// from the rebuilt URL.
		url = buildUrl(url);

		int webviewWidth = 0;
		int webviewHeight = 0;
		int pageWidth = 0;
		int pageHeight = 0;
		float ratio = getHeightParam();
		rootLayout = findViewById(R.id.root_layout);
		rootLayout.setOnClickListener(this);

		ViewGroup.LayoutParams layoutParams;
		layoutParams = rootLayout.getLayoutParams();
		pageWidth = DisplayUtils.getScreenWidth();
		pageHeight = DisplayUtils.getScreenHeight();
		// Tablet layout: the page is three quarters of the screen width wide and as tall as the
		// full screen width. With a 1600 px width that gives a 1200 px page, and height=582 gives
		// a 600 × 1200 web view, since width = 1200 × 291 / 582. When there is no usable height
		// the web view is a 1200 px square.
		if (Utils.isTablet(this)) {
			pageWidth = DisplayUtils.getScreenWidth() * 3 / 4;
			pageHeight = DisplayUtils.getScreenWidth();
			if (ratio > 0.1) {
				webviewWidth = (int) (pageWidth * (DESIGN_HEIGHT / ratio));
				webviewHeight = pageWidth;
			} else {
				webviewWidth = pageWidth;
				webviewHeight = (int) (pageWidth * 1.0f);
			}
		} else {
			// Phone layout: full width, and height scales by height/375. With a 1080 px screen and
			// height=291 this gives 1080 × 291 / 375 = 838 px. A value of 0.1 or less, including a
			// missing or unparsable one, gives a square.
			if (ratio > 0.1) {
				webviewWidth = pageWidth;
				webviewHeight = (int) (pageWidth * (ratio / DESIGN_WIDTH));
			} else {
				webviewWidth = pageWidth;
				webviewHeight = pageWidth;
			}
		}
		layoutParams.width = pageWidth;
		layoutParams.height = pageHeight;
		rootLayout.setLayoutParams(layoutParams);


		webviewContainer = findViewById(R.id.webview_container);
		layoutParams = webviewContainer.getLayoutParams();
		layoutParams.width = webviewWidth;
		layoutParams.height = webviewHeight;
		webviewContainer.setLayoutParams(layoutParams);

		closeButton = (Button) findViewById(R.id.close_btn);
		if (Utils.isTablet(this)) {
			LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) closeButton.getLayoutParams();
			linearLayoutParams.setMargins(0, DisplayUtils.dpToPx(0.0f) , 0, 0);
			closeButton.setLayoutParams(linearLayoutParams);
		}
		closeButton.setOnClickListener(this);

		// The session is created before the WebView is configured because configSonicWebView hands
		// sonicClient to the JavaScript bridge.
		initSonicSession();
		//webView
		webView = (WebView) findViewById(R.id.webview);
		webView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		webView.getSettings().setJavaScriptEnabled(true);
		configSonicWebView();
		webView.getSettings().setUserAgentString(HttpUtils.getUserAgent());

		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDomStorageEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setTextZoom(100);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);

		// Every branch of shouldOverrideUrlLoading returns true, so the WebView never follows a
		// link by itself and all navigation goes through the rules below.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LivingLog.error(TAG, "shouldOverrideUrlLoading url = " + url);
				if (!TextUtils.isEmpty(url) && url.startsWith("streamapp://")) {
					Intent i = new Intent("android.intent.action.VIEW");
					i.setData(Uri.parse(url));
					try {
						startActivity(i);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					finish();
					return true;
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put("network", WSUtil.getNetworkType(ActiveDialogActivity.this));
				String newUrl = JumpUtils.H5Inner.appendParams(url, params);
				// Followed links get the same network parameter as the first URL. A trusted page
				// replaces url and loads in place, while any other web page opens outside and the
				// dialog closes.
				if (newUrl.startsWith("https://") || newUrl.startsWith("http://") || newUrl.startsWith("streamapp://")) {
					if (isTrustedUrl(newUrl)) {
						ActiveDialogActivity.this.url = newUrl;
						view.loadUrl(newUrl);
						return true;
					} else {
						JumpUtils.H5Inner.openUrlExternally(AppEnvLite.getContext(), newUrl);
						finish();
						return true;
					}
				} else if (newUrl.startsWith("mailto:")) {
					// mailto links are swallowed without a toast
				} else {
					ToastUtils.showToast(ActiveDialogActivity.this, StringUtils.getString(R.string.web_url_error));
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				findViewById(R.id.webview_loading).setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				LivingLog.error(TAG, "onPageFinished ");
				if (SonicHelper.isSonicEnabled()) {
					if (null != sonicSession) {
						sonicSession.getSessionClient().pageFinish(url);
					}
				}
				findViewById(R.id.webview_loading).setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				LivingLog.error(TAG, "onReceivedError code=" + errorCode + ",desc=" + description);
				// For these three codes only a toast is shown. Any other error opens the
				// activity's current url field, not failingUrl, in an outside viewer.
				if (errorCode == -2 || errorCode == -6 || errorCode == -8) {
					ToastUtils.showToast(ActiveDialogActivity.this, StringUtils.getString(R.string.activityinner_page_load_fail));
				} else {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					ToastUtils.showToast(ActiveDialogActivity.this, StringUtils.getString(R.string.web_error_open_chrome));
				}
				findViewById(R.id.webview_loading).setVisibility(View.GONE);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Nullable
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				return super.shouldInterceptRequest(view, request);
			}

			// When Sonic is enabled the resource comes from the session. If no session exists it
			// returns null, and the WebView then fetches the resource itself.
			@Nullable
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				if (SonicHelper.isSonicEnabled()) {
					if (null != sonicSession) {
						return (WebResourceResponse) sonicSession.getSessionClient().requestResource(url);
					}
				} else {
					return super.shouldInterceptRequest(view, url);
				}
				return null;
			}
		});
		// Downloads are not handled in the WebView; the download URL is handed to whatever
		// activity handles VIEW for it.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		loadUrl(url);
	}

	/**
	 * Reads the "height" query value of url as a float, giving 0 when it is missing or cannot be
	 * parsed, which the sizing code treats as "square".
	 */
	private float getHeightParam() {
		Uri uri = Uri.parse(url);
		String height = uri.getQueryParameter("height");
		float width = 0.0f;
		if (!TextUtils.isEmpty(height)) {
			width = NumberUtils.parseFloat(height, 0.0f);
		}
		return width;
	}

	/**
	 * Empty URLs are ignored silently. With a Sonic client the WebView is bound and clientReady
	 * lets the session drive the load, so webView.loadUrl is skipped on that path.
	 */
	private void loadUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			CookieUtils.syncCookie(this, url, h5Token);
			if (url.startsWith("https://") || url.startsWith("http://") || url.startsWith("streamapp://")) {
				if (isTrustedUrl(url)) {
					if (null != sonicClient && SonicHelper.isSonicEnabled()) {
						sonicClient.bindWebView(webView);
						sonicClient.clientReady();
					}else{
						webView.loadUrl(url);
					}
				} else {
					JumpUtils.H5Inner.openUrlExternally(AppEnvLite.getContext(), url);
					finish();
				}
			} else {
				ToastUtils.showToast(ActiveDialogActivity.this, StringUtils.getString(R.string.web_url_error));
			}
		}
	}

	private String buildUrl(String url) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("network", WSUtil.getNetworkType(ActiveDialogActivity.this));
		String newUrl = JumpUtils.H5Inner.appendParams(url, params);
		return newUrl;
	}

	/**
	 * Accepts only URLs whose lower-cased host ends with one of the listed suffixes. It rejects a
	 * missing or empty host, hosts containing "-." or ".-", and any parse failure.
	 */
	private boolean isTrustedUrl(String url) {
		if (url == null) {
			return false;
		}
		try {
			String s1 = Uri.parse(url).getHost();
			if (TextUtils.isEmpty(s1)) {
				return false;
			}
			if (s1.contains("-.") || s1.contains(".-"))
				return false;
			s1 = s1.toLowerCase(Locale.US);
			return s1.endsWith(".360.cn") || s1.endsWith(".360.com") || s1.endsWith(".so.com") || s1.endsWith(".360kan.com") || s1.endsWith(".360pay.cn") || s1.endsWith(".alipay.com") || s1.endsWith("liveapp.example");
		} catch (Exception e) {

		}
		return false;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Tapping the backdrop around the web view closes the dialog, the same as the close
		// button.
		if (id == R.id.close_btn || id == R.id.root_layout) {
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Both transition resources are 0, so the dialog closes with no animation.
		overridePendingTransition(0,0);
	}

	@Override
	public void onDestroy() {
		try {
			if (null != webView) {
				// The WebView is detached from its parent and stopped before destroy, and the
				// reference is cleared so that later calls see null.
				ViewParent parent = webView.getParent();
				if (parent != null) {
					((ViewGroup) parent).removeView(webView);
				}

				webView.stopLoading();
				WebSettings webSettings = webView.getSettings();
				webSettings.setJavaScriptEnabled(false);
				webView.clearHistory();
				webView.clearView();
				webView.removeAllViews();
				webView.destroy();
				webView = null;
			}
		} catch (Exception e) {

		}
		// Uses the same flag check as the registration in onCreate, so unregistering happens only
		// where registering did.
		if(finishOnLiveEnd && EventBusManager.getInstance().getDefaultBus().isRegistered(this)){
			EventBusManager.getInstance().getDefaultBus().unregister(this);
		}
		if (null != sonicSession) {
			sonicSession.destroy();
			sonicSession = null;
		}
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(FinishDialogBean bean) {
		// Closes the dialog only if the intent asked for it and the event carries finish = true.
		if(finishOnLiveEnd && bean != null && bean.finish){
			finish();
		}
	}

}
