/*
 * Runs the recharge screen. It shows the wallet balance, up to six charge pack slots, a custom
 * amount input, two pay type buttons, an agreement toggle and a promotional banner. initData wires
 * every view to this activity as its listener. The user either checks a pack or types an amount,
 * and tapping a pay type stores payCode and calls submitRecharge, which hands the choice to the
 * inherited paymentHelper. selectedPackView is the shared selection state: at most one pack stays
 * checked, and typing a custom amount clears it. payType and payExtra record the last submitted
 * choice so that onChargePacksLoaded can check the same pack again.
 */
package com.bralefen.payment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.dialog.BlackProgressDialog;
import com.bralefen.firstcharge.FirstChargeManager;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.main.message.kefu.KefuUtils;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.payment.bean.BannerBean;
import com.bralefen.payment.bean.ChargePackBean;
import com.bralefen.payment.bean.ChargePackItem;
import com.bralefen.payment.bean.FirstPayJudgeBean;
import com.bralefen.payment.view.BannerView;
import com.bralefen.payment.view.ChargePackView;
import com.bralefen.payment.view.ChargeTypeView;
import com.bralefen.payment.view.ChargeView;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.TopBarView;
import com.bralefen.views.keyboard.KeyBoardManger;
import com.bralefen.wallet.WalletManager;
import com.qihoo.utils.NetworkUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Inherits payCode, payType, payExtra, paymentHelper, destroyed, balanceLoaded and refreshWallet
 * from BasePaymentActivity, and overrides its UI callbacks.
 */
public class PaymentActivity extends BasePaymentActivity implements
		View.OnClickListener {
	public static final String LOG_TAG = "hj-payment";

	public static final String FROM_KEY = "from";

	private TextView totalText;

	private TextView agreementText;

	private ChargePackView selectedPackView;

	private ChargeView customChargeView;

	private ChargeTypeView wxType, alipayType;

	private BlackProgressDialog progressDialog;

	private BannerView bannerView;

	private ImageView youhuiIcon;

	/**
	 * Starts as true. Each tap on the agreement text flips it, and while it is false
	 * setControlsEnabled disables every pay control.
	 */
	private boolean agreementChecked = true;

	/**
	 * Holds exactly six slots, matching the six charge_pack ids in the layout. Every loop below
	 * assumes this length.
	 */
	private ChargePackView packViews[] = new ChargePackView[6];

	/**
	 * Set after opening the exchange page and consumed once in onResume, so the balance reloads
	 * only after a visit to that page.
	 */
	private boolean pendingWalletRefresh = false;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_payment_new_bingbing);
	}

	private FirstChargeManager firstChargeManager;

	/**
	 * Lazily caches the FirstChargeManager singleton on first use. The check is repeated inside
	 * the lock so that two threads cannot both assign it.
	 */
	private FirstChargeManager getFirstChargeManager() {

		if (firstChargeManager == null) {

			synchronized (PaymentActivity.class) {

				if (firstChargeManager == null) {
					firstChargeManager = FirstChargeManager.getInstance();
				}
			}

		}

		return firstChargeManager;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (pendingWalletRefresh) {
			pendingWalletRefresh = false;
			// Clears the inherited loaded flag before asking for a wallet refresh.
			balanceLoaded.set(false);
			refreshWallet();
		}
	}

	@Override
	public void onLiveFinish() {
		finish();
	}

	@Override
	public void finish() {
		// Hides the soft keyboard tied to the custom amount field before the window goes away, so
		// it is not left showing after the screen closes.
		if (customChargeView != null && customChargeView.amountInput != null) {
			Utils.hideSoftInput(this, customChargeView.amountInput.getWindowToken());
		}
		super.finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(bannerView != null){
			// Lets the banner free its own resources once the activity is destroyed.
			bannerView.release();
		}
	}

	@Override
	protected void initData() {
		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview);
		new KeyBoardManger.Builder().setOffset(50).build().bind(scrollView, null);

		// top bar
		TopBarView topBar = (TopBarView) findViewById(R.id.payment_top_bar);
		topBar.titleView.setText(StringUtils.getString(R.string.payment_my_bralefen_bean));
		topBar.rightButton.setText(StringUtils.getString(R.string.payment_recharge_data));
		topBar.rightButton.setTextColor(getResources().getColor(R.color.text_pink_bingbing));
		topBar.rightButton.setOnClickListener(this);

		// balance
		totalText = (TextView) findViewById(R.id.payment_total_tv);
		// Shows the balance cached for the current user straight away, before any refresh arrives.
		onBalanceUpdated(WalletManager.getBalance(UserUtils.getUserId()));

		// agreement
		agreementText = (TextView)findViewById(R.id.payment_agreement_tv);
		// The selected state of the text acts as the checkbox and mirrors agreementChecked.
		agreementText.setSelected(agreementChecked);

		TextView agreementLinkText = (TextView)findViewById(R.id.payment_agreement_link_tv);
		findViewById(R.id.payment_agreement_tips_tv).setOnClickListener(this);
		agreementText.setOnClickListener(this);
		agreementLinkText.setOnClickListener(this);

		// charge packs
		packViews[0] = (ChargePackView)findViewById(R.id.charge_pack_0);
		packViews[1] = (ChargePackView)findViewById(R.id.charge_pack_1);
		packViews[2] = (ChargePackView)findViewById(R.id.charge_pack_2);
		packViews[3] = (ChargePackView)findViewById(R.id.charge_pack_3);
		packViews[4] = (ChargePackView)findViewById(R.id.charge_pack_4);
		packViews[5] = (ChargePackView)findViewById(R.id.charge_pack_5);

		// Checks on any slot are routed to onCheckChanged, which keeps only one pack checked at a
		// time.
		for(int i = 0; i < 6; i++){
			packViews[i].setOnCheckListener(this);
		}

		customChargeView = (ChargeView) findViewById(R.id.custom_charge_view);
		customChargeView.setValueChangeListener(this);

		youhuiIcon = (ImageView) findViewById(R.id.charge_zhifubao_youhui_icon);
		// The discount icon next to the alipay type appears only when the preference turns it on.
		if (PreferenceManager.isAlipayDiscountEnabled()) {
			youhuiIcon.setVisibility(View.VISIBLE);
		} else {
			youhuiIcon.setVisibility(View.GONE);
		}

		// payment types

		this.wxType = (ChargeTypeView)findViewById(R.id.charge_type_wx);
		this.alipayType = (ChargeTypeView)findViewById(R.id.charge_type_ali);

		this.wxType.setOnCheckListener(this);
		// weixin pay
		this.wxType.setType(PaymentHelper.TYPE_WX);

		alipayType.setOnCheckListener(this);
		// alipay
		alipayType.setType(PaymentHelper.TYPE_ALI);

		// tips
		String maxWxTips = StringUtils.getString(R.string.payment_max_yuan,
				"" + formatAmount(PreferenceManager.getWeixinPayMaxAmount()));

		// formatAmount adds locale grouping, so a max of 5000 reads as 5,000 under an English
		// locale.
		this.wxType.setMaxValueTips(maxWxTips);

		String maxAliTips = StringUtils.getString(R.string.payment_max_yuan,
				"" + formatAmount(PreferenceManager.getAlipayMaxAmount()));
		alipayType.setMaxValueTips(maxAliTips);

		// contact kefu

		findViewById(R.id.contact_kefu_tv).setOnClickListener(this);

		bannerView = (BannerView)findViewById(R.id.payment_banner);
		int width  = DisplayUtils.getScreenWidth();
		int height = DisplayUtils.getScreenHeight();

		// Uses the shorter screen side, so the banner sizes the same in portrait and landscape.
		int tmp = width > height ? height : width;
		int margin = getResources().getDimensionPixelOffset(R.dimen.payment_banner_margin);

		int lWidth = tmp -  margin * 2;
		// Keeps a 343:82 aspect ratio. For example, a 375px side with a 16px margin gives lWidth
		// 343 and lHeight 82.
		int lHeight = lWidth * 82 / 343;

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)bannerView.getLayoutParams();
		// New params get side and bottom margins. Params that already exist only have their size
		// replaced, so margins from the layout are kept.
		if(lp == null) {
			lp = new LinearLayout.LayoutParams(lWidth, lHeight);
			lp.setMargins(margin, 0, margin, margin);
		} else {
			lp.width = lWidth;
			lp.height= lHeight;
		}
		bannerView.setLayoutParams(lp);
	}

	@Override
	protected void onBalanceUpdated(long coins) {
		// Ignores balance callbacks that arrive after destruction or before initData has found the
		// text view.
		if (destroyed || totalText == null)
			return;
		totalText.setText(String.valueOf(coins));
	}

	@Override
	protected void showChargeSuccess() {
		// After a successful charge, asks the first charge manager for a follow-up. Only a
		// non-empty url in the response opens a 280 by 297 H5 dialog; failures and async results
		// are only logged.
		ModelRequestListener<FirstPayJudgeBean> requestListener = new ModelRequestListener<FirstPayJudgeBean>() {
			@Override
			public void onResponse(final FirstPayJudgeBean response) {
				handleFirstPayResponse(response);
			}

			@Override
			public void onAsyncResponse(final FirstPayJudgeBean response) {
				handleFirstPayAsync(response);
			}

			@Override
			public void onFailure(HttpError error, int errno, String msg, FirstPayJudgeBean response) {
				handleFirstPayFailure(error, errno, msg, response);
			}

			public void handleFirstPayResponse(final FirstPayJudgeBean response) {
				LivingLog.verbose(LOG_TAG, "onGetWalletSuccess:onResponse:response:", response);
				// The response can arrive after the activity has closed, so nothing is opened
				// then.
				if (destroyed) {
					return;
				}
				if (response == null) {
					return;
				}
				if (!TextUtils.isEmpty(response.url)) {
					JumpUtils.H5RoundDialog.create(response.url)
							.width(280)
							.height(297)
							.navigate();
				}
			}

			public void handleFirstPayFailure(HttpError error, int errno, String msg, FirstPayJudgeBean response) {
				LivingLog.verbose(LOG_TAG, "onGetWalletSuccess:onFailure:errno:", errno, "msg:", msg,
						"response:", response);
			}

			public void handleFirstPayAsync(final FirstPayJudgeBean response)  {
				LivingLog.verbose(LOG_TAG, "onGetWalletSuccess:onAsyncResponse:response:", response);
			}
		};
		getFirstChargeManager().checkFirstCharge(requestListener);
	}

	@Override
	public void onChargePacksLoaded(ChargePackBean response) {
		// With six or more packs, only the first six fill the slots and the rest are ignored. With
		// fewer, the extra slots go INVISIBLE, keeping their layout space; for example, 3 packs
		// hide slots 3 to 5.
		if(response != null && response.pack_list != null){
			final List<ChargePackItem> list = response.pack_list;
			final int size = list.size();
			if(size > 5) {
				for (int i = 0; i < 6; i++) {
					packViews[i].setValue(list.get(i));
					// payType 1 means the last submission was a pack, so the slot whose pack_id
					// equals the saved payExtra is checked again.
					if (payType == 1 && TextUtils.equals(list.get(i).pack_id, payExtra)) {
						selectedPackView = packViews[i];
						packViews[i].setChecked(true);
					}
				}
			}else if(size < 6){
				for (int i = 0; i < size; i++) {
					packViews[i].setValue(list.get(i));
					if (payType == 1 && TextUtils.equals(list.get(i).pack_id, payExtra)) {
						selectedPackView = packViews[i];
						packViews[i].setChecked(true);
					}
				}

				for(int i = size; i < 6; i++){
					packViews[i].setVisibility(View.INVISIBLE);
				}

			}
		}
		// Keeps the current state when a pack is already selected, or when payType is 2 with a
		// non-empty payExtra. Otherwise slot 0 becomes the default selection.
		if ((payType == 2 && !TextUtils.isEmpty(payExtra))
				|| selectedPackView != null) {
			// noop
		} else {
			// default to the first pack
			packViews[0].setChecked(true);
			selectedPackView = packViews[0];
		}
		hideLoading();
	}

	@Override
	public void onChargePacksFailed(
	) {
		// Clears the selection when loading fails, so submitRecharge cannot charge a pack from
		// stale data.
		if (selectedPackView != null) {
			selectedPackView.setChecked(false);
			selectedPackView = null;
		}
		hideLoading();
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
			case R.id.payment_agreement_tips_tv:
			// The tips text and the agreement text toggle the same flag. Turning it off disables
			// every pack, the input and both pay types.
			case R.id.payment_agreement_tv:
				// agreement
				agreementChecked = !agreementChecked;
				agreementText.setSelected(agreementChecked);
				setControlsEnabled(agreementChecked);
				break;
			case R.id.payment_agreement_link_tv: {
				// agreement link
				openAgreement();
				break;
			}
			case R.id.top_bar_right_btn: {
				// recharge data

				if (!NetworkUtils.isNetworkConnected(this)) {
					ToastUtils.showToast(this,StringUtils.getString(R.string.world_rpkg_tip_noline));
					return;
				}

				final String url = StringUtils.getRechargeDataUrl(UserUtils.getUserId());

				JumpUtils.H5Inner.newInstance(url)
						.share(false)
						.navigate();
			}
			break;
			case R.id.contact_kefu_tv: {
				EventAgentWrapper.onEvent(this, "payment_click_kefu");
				openRechargeHelp();
				break;
			}
			case R.id.layout_charge_type_hj_coin: {
				openExchange();
				break;
			}
		}
	}

	/**
	 * Applies one enabled state to both pay types, all six pack slots and the custom amount view.
	 */
	private void setControlsEnabled(boolean enabled) {
		this.wxType.setEnabled(enabled);
		alipayType.setEnabled(enabled);

		for(int i = 0; i < packViews.length; i++){
			packViews[i].setEnabled(enabled);
		}

		customChargeView.setEnabled(enabled);
	}

	/**
	 * A checked pack with an item takes priority, then a custom amount above zero; with neither, a
	 * toast asks for an amount. The request goes out only when paymentHelper exists, and payType
	 * and payExtra are recorded just after it is sent.
	 */
	private void submitRecharge() {
		if (!NetworkUtils.isNetworkConnected(this)) {
			ToastUtils.showToast(this,StringUtils.getString(R.string.world_rpkg_tip_noline));
			return;
		}

		if (selectedPackView != null && selectedPackView.getItem() != null) {

			if (paymentHelper != null) {
				showLoading(StringUtils.getString(R.string.text_loading0));
				paymentHelper.requestChargeByPack(selectedPackView.getItem(), payCode, true);

				// paid with a pack
				payType = 1;
				payExtra = selectedPackView.getItem().pack_id;
			}

		} else if (customChargeView.getAmount() > 0) {

			float money = customChargeView.getAmount();

			// payCode 28 is capped by the wx preference maximum and 58 by the alipay maximum, and
			// any other code has no cap. For example, 6000 against a 5000 cap shows a toast and
			// sends nothing.
			if(payCode == 28){
				if(money > PreferenceManager.getWeixinPayMaxAmount()){
					ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.payment_recharge_too_much_ali));
					return;
				}
			}else if(payCode == 58){
				if(money > PreferenceManager.getAlipayMaxAmount()){
					ToastUtils.showToast(BaseApplication.getContext(),StringUtils.getString(R.string.payment_recharge_too_much));
					return;
				}
			}

			if (paymentHelper != null) {
				showLoading(StringUtils.getString(R.string.text_loading0));
				paymentHelper.requestChargeByPrice(customChargeView.getAmount(), payCode,
						true);
				// paid with a custom amount
				payType = 2;
				payExtra = "";
			}
		} else {
			ToastUtils.showToast(this,StringUtils.getString(R.string.payment_input_recharge_size));
		}
	}

	private void openExchange() {
		if (!NetworkUtils.isNetworkConnected(this)) {
			ToastUtils.showToast(this,StringUtils.getString(R.string.world_rpkg_tip_noline));
			return;
		}

		JumpUtils.H5Inner.newInstance("http://h.example/static/html/economic/income/exchange.html")
				.share(false)
				.rightText(StringUtils.getString(R.string.payment_buy_list))
				.rightUrl("http://h.example/static/html/economic/income/exchangeRecord.html")
				.navigate();
		// Set only when the network check passed and the page was opened, so onResume refreshes
		// the balance on return.
		pendingWalletRefresh = true;
	}

	private void openTmallH5() {
		JumpUtils.H5Inner.newInstance("https://shop.example/")
				.share(false)
				.navigate();
	}

	private void openKefu() {
		KefuUtils.openKefuPage();
	}

	private void openOfficialHelp() {
		JumpUtils.H5Inner.newInstance("http://h.example/static/recharge/official_help.html")
				.share(false)
				.navigate();
	}


	private void openRechargeHelp() {
		JumpUtils.H5Inner.newInstance(H5UrlConstants.rechargeHelpUrl)
				.share(false)
				.navigate();
	}

	private void openAgreement(){
		JumpUtils.H5Inner.newInstance(H5UrlConstants.rechargeAgreementUrl)
				.share(false)
				.navigate();
	}

	/**
	 * Checking a pack unchecks the previous one, ends editing in the custom field and hides its
	 * keyboard. Unchecking just clears the selection. Both pay types are enabled again either way,
	 * which undoes any limit set by onAmountChanged.
	 */
	@Override
	public void onCheckChanged(boolean isChecked, View v, int payType,
			ChargePackItem item) {
		if (isChecked) {
			if (selectedPackView != null) {
				selectedPackView.setChecked(false);
			}
			selectedPackView = (ChargePackView) v;
			if (customChargeView != null) {
				customChargeView.setEditing(false);
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(
						customChargeView.getWindowToken(),
						0);
			}
		} else {
			selectedPackView = null;
		}

		this.wxType.setEnabled(true);
		alipayType.setEnabled(true);
	}

	@Override
	public void onTypeClick(View v, int payCode) {
		// Must be stored before submitRecharge, which reads payCode for the caps and the request.
		// The event label is "wx" only for code 28 and "ali" for every other code.
		this.payCode = payCode;
		submitRecharge();
		EventAgentWrapper.onReChargeClick(this, this.payCode == 28 ? "wx" : "ali", UserUtils.getUserId());
	}

	@Override
	public void onInputChanged() {
		// Typing an amount drops any checked pack, so submitRecharge falls through to the custom
		// amount branch.
		if (selectedPackView != null) {
			selectedPackView.setChecked(false);
			selectedPackView = null;
		}
	}

	@Override
	public void onAmountChanged(float amount) {
		// Both types stay enabled up to 10000, only alipayType above that up to 200000, and
		// neither beyond. For example, 15000 leaves only alipayType enabled.
		if (amount <= 10000.f) {

			this.wxType.setEnabled(true);

			alipayType.setEnabled(true);
		} else if (amount <= 200000.f) {

			this.wxType.setEnabled(false);
			alipayType.setEnabled(true);
		} else {
			this.wxType.setEnabled(false);

			alipayType.setEnabled(false);
		}
	}

	@Override
	protected void showLoading(String hint) {
		if (destroyed) {
			return;
		}
		// One dialog is created lazily and reused for every later loading hint.
		if (progressDialog == null) {
			progressDialog = new BlackProgressDialog(this);
		}
		progressDialog.showLoadingWithText(hint);
	}

	@Override
	protected void hideLoading() {
		// Skips hiding after destruction, and when no dialog was ever shown.
		if (!destroyed && progressDialog != null) {
			progressDialog.hideLoading();
		}
	}

	private String formatAmount(final int amount) {
		// Uses the default locale's number format, so the grouping separator depends on the device
		// locale.
		return DecimalFormat.getNumberInstance().format(amount);
	}

	@Override
	protected void refreshUi() {
		// Loads banner cards with type set to outer. The banner is shown only when the cards list
		// is non-empty and hidden otherwise. A failure is only logged and leaves the banner as it
		// was.
		ModelRequestListener<BannerBean> requestListener = new ModelRequestListener<BannerBean>() {
			@Override
			public void onResponse(final BannerBean response) {
				handleBannersResponse(response);
			}

			@Override
			public void onAsyncResponse(final BannerBean response) {
				handleBannersAsync(response);
			}

			@Override
			public void onFailure(HttpError error, int errno, String msg, BannerBean response) {
				handleBannersFailure(error, errno, msg, response);
			}

			public void handleBannersResponse(final BannerBean response) {
				LivingLog.verbose(LOG_TAG, "getBanners:onResponse:", response);
				if (destroyed) {
					return;
				}
				if (response != null && response.cards != null
						&& response.cards.size() > 0) {
					if(bannerView != null){
						bannerView.setVisibility(View.VISIBLE);
						bannerView.setData(response.cards);
					}
				} else {
					if(bannerView != null){
						bannerView.setVisibility(View.GONE);
					}
				}
			}

			public void handleBannersFailure(HttpError error, int errno, String msg, BannerBean response) {
				LivingLog.verbose(LOG_TAG, "getBanners:onFailure:errno:", errno,
						"msg:", msg, "response:", response);
			}

			public void handleBannersAsync(final BannerBean response) {
			}
		};
		ModelRequest mRequest = new ModelRequest<>(
				HttpConstant.ACTIVITY.activityChargeCardsUrl, requestListener);
		mRequest.addParameter("type", "outer");
		HttpClient.execute(mRequest);
	}

}
