/*
 * Shows a dialog-style recharge screen with a balance line, up to six charge packs, a custom
 * amount field, two payment-type buttons and a promotional banner. initLayout, initData and
 * refreshUi override base hooks that set the layout, bind the views and fetch banners, and the
 * remaining overrides receive pack lists, balances and loading state. Picking a pack and typing a
 * custom amount exclude each other through selectedPack. Tapping a payment type stores it in
 * payCode and calls saveLocalCharge, which sends either a pack request or a price request through
 * the inherited paymentHelper. An input-mode event is posted on create and another on destroy.
 */
package com.bralefen.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.imchat.ui.bean.ChangeInputMode;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.payment.bean.BannerBean;
import com.bralefen.payment.bean.ChargePackBean;
import com.bralefen.payment.bean.ChargePackItem;
import com.bralefen.payment.view.BannerView;
import com.bralefen.payment.view.ChargePackView;
import com.bralefen.payment.view.ChargeTypeView;
import com.bralefen.payment.view.ChargeView;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.wallet.WalletManager;
import com.prinono.zego.WatchAuthorInfoCache;
import com.qihoo.utils.NetworkUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 手机支付的页面
 */
public class PaymentDialogActivity extends BasePaymentActivity implements
		View.OnClickListener {
	private static final String TAG = "hj-dialog-payment";
	private TextView balanceView;
	/**
	 * Six fixed slots, matching the six charge_pack views bound in initData; onChargePacksLoaded
	 * fills at most six of them.
	 */
	private ChargePackView[] packViews = new ChargePackView[6];
	/**
	 * The checked pack view, or null when none is checked or a custom amount is being typed;
	 * saveLocalCharge prefers it over the custom amount.
	 */
	private ChargePackView selectedPack;
	private ChargeView customChargeView;
	private ChargeTypeView wxTypeView;
	private ChargeTypeView aliTypeView;
	private View rootView;

	private View loadingView;
	private TextView loadingText;

	private BannerView bannerView;
	private ImageView youhuiIcon;

	/**
	 * 以dialog的方式启动充值页面
	 * @param context
	 */
	public static void start2(Context context) {
		// A null context is ignored; NEW_TASK lets a non-Activity context start the screen.
		if(context == null) {
			return;
		}
		Intent intent  = new Intent(context,PaymentDialogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Mode 1 is posted and the window is adjusted before the base onCreate runs; onDestroy
		// posts mode 2.
		postInputMode(1);
		onPaymentSuccess();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_payment_dialog_view);
	}

	@Override
	protected void initData() {
		rootView = findViewById(R.id.rootview);
		rootView.setOnClickListener(this);
		loadingView = findViewById(R.id.loading);
		loadingText = (TextView) loadingView.findViewById(R.id.black_loading_text);
		findViewById(R.id.title_right_iv).setOnClickListener(this);
		balanceView = (TextView) findViewById(R.id.payment_total_tv);
		// Shows the balance WalletManager holds for the current user right away, before any update
		// arrives.
		onBalanceUpdated(WalletManager.getBalance(UserUtils.getUserId()));

		packViews[0] = (ChargePackView) findViewById(R.id.charge_pack_0);
		packViews[1] = (ChargePackView) findViewById(R.id.charge_pack_1);
		packViews[2] = (ChargePackView) findViewById(R.id.charge_pack_2);
		packViews[3] = (ChargePackView) findViewById(R.id.charge_pack_3);
		packViews[4] = (ChargePackView) findViewById(R.id.charge_pack_4);
		packViews[5] = (ChargePackView) findViewById(R.id.charge_pack_5);
		// Each pack view and the custom amount view report back to this activity through
		// onCheckChanged, onInputChanged and onAmountChanged.
		for (int i = 0; i < 6; i++) {
			packViews[i].setOnCheckListener(this);
		}
		customChargeView = (ChargeView) findViewById(R.id.custom_charge_view);
		customChargeView.setValueChangeListener(this);
		
		youhuiIcon = (ImageView) findViewById(R.id.charge_zhifubao_youhui_icon);
		// The discount badge beside Alipay follows a stored preference and is read only once,
		// here.
		if(PreferenceManager.isAlipayDiscountEnabled()){
			youhuiIcon.setVisibility(View.VISIBLE);
		}else{
			youhuiIcon.setVisibility(View.GONE);
		}

		wxTypeView = (ChargeTypeView) findViewById(R.id.charge_type_wx);
		aliTypeView = (ChargeTypeView) findViewById(R.id.charge_type_ali);
		wxTypeView.setOnCheckListener(this);
		wxTypeView.setType(PaymentHelper.TYPE_WX);
		aliTypeView.setOnCheckListener(this);
		aliTypeView.setType(PaymentHelper.TYPE_ALI);
		// Each type button shows its own stored maximum, for example 3000 rendered by formatYuan
		// as "3,000" in an English locale.
		String maxWxValue = StringUtils.getString(R.string.payment_max_yuan, formatYuan(PreferenceManager.getWeixinPayMaxAmount()));
		wxTypeView.setMaxValueTips(maxWxValue);
		String maxValue = StringUtils.getString(R.string.payment_max_yuan, formatYuan(PreferenceManager.getAlipayMaxAmount()));
		aliTypeView.setMaxValueTips(maxValue);

		bannerView = (BannerView) findViewById(R.id.payment_banner);
		//原始比例：343*52
		int paddingMargin = getResources().getDimensionPixelOffset(R.dimen.payment_banner_margin);
		int width;
		// The shorter screen side is used so the banner keeps its 343:52 shape in landscape too;
		// for 1080x1920 with a 16px margin, width is 1080-32=1048 and height 1048*52/343=158 after
		// integer division.
		int w = DisplayUtils.getScreenWidth();
		int h = DisplayUtils.getScreenHeight();
		if( w > h) {
			w = h;
		}
		width = w - paddingMargin * 2;
		int height = width * 52 / 343;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bannerView
				.getLayoutParams();
		// Without existing layout params, new ones carry the margins; otherwise only width and
		// height change and the layout's own margins stay.
		if(lp == null) {
			lp = new LinearLayout.LayoutParams(width,height);
			lp.setMargins(paddingMargin, 0, paddingMargin, paddingMargin);
		}else {
			lp.width = width;
			lp.height = height;
		}
		bannerView.setLayoutParams(lp);
		bannerView.setAuthorInfo(WatchAuthorInfoCache.getInstance()
				.getAuthorName(), WatchAuthorInfoCache.getInstance()
				.getAuthorId());
	}

	/**
	 * 关闭状态栏着色，窗口宽度设为屏幕宽度
	 */
	private void onPaymentSuccess() {
		setStatusBarTintEnabled(false);
		Window win = getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = DisplayUtils.getScreenWidth();
		win.setAttributes(lp);
	}

	@Override
	public void onLiveFinish() {
		this.finish();
	}

	@Override
	public void finish() {
		// The views are bound only in initData, so the keyboard is hidden from the amount field
		// only when they exist.
		if(customChargeView != null && customChargeView.amountInput != null) {
			Utils.hideSoftInput(PaymentDialogActivity.this,customChargeView.amountInput.getWindowToken());
		}

		super.finish();
		// Zero animations close the dialog without a transition.
		overridePendingTransition(0,0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Mode 2 is posted after base teardown, pairing the mode 1 event from onCreate, and the
		// banner is then released.
		postInputMode(2);

		if(bannerView != null) {
			bannerView.release();
		}
	}

	@Override
	protected void onBalanceUpdated(long balance) {
		// Updates after destruction are dropped; otherwise the balance is inserted into an
		// HTML-formatted string resource.
		if(destroyed) {
			return;
		}
		if (balanceView != null) {
			balanceView.setText(Html.fromHtml(StringUtils.getString(R.string.payment_dialog_blance, String.valueOf(balance))));
		}
	}

	@Override
	public void onChargePacksLoaded(ChargePackBean bean) {
		// Six or more packs fill all six slots from the first six items; fewer packs fill the
		// first slots and turn the rest INVISIBLE, so 4 packs fill slots 0-3 and hide 4-5 while
		// the grid keeps its place. When payType is 1, the pack whose pack_id equals payExtra is
		// checked, restoring the pack saveLocalCharge last sent.
		if (bean != null && bean.pack_list != null) {
			List<ChargePackItem> packs = bean.pack_list;
			int size = packs.size();
			if (size > 5) {
				for (int i = 0; i < 6; i++) {
					packViews[i].setValue(packs.get(i));
					// 1：按充值包支付
					if (payType == 1) {
						if (TextUtils.equals(packs.get(i).pack_id, payExtra)) {
							selectedPack = packViews[i];
							packViews[i].setChecked(true);
						}
					}
				}
			} else if (size < 6) {
				for (int i = 0; i < size; i++) {
					packViews[i].setValue(packs.get(i));
					if (payType == 1) {
						if (TextUtils.equals(packs.get(i).pack_id, payExtra)) {
							selectedPack = packViews[i];
							packViews[i].setChecked(true);
						}
					}
				}
				for (int i = size; i < 6; i++) {
					packViews[i].setVisibility(View.INVISIBLE);
				}
			}
		}
		// 2：按自定义金额支付
		if (payType == 2 && !TextUtils.isEmpty(payExtra)) {
		} else {
			// Unless a custom amount is pending (payType 2 with a non-empty payExtra), slot 0 is
			// checked when nothing matched, even when the bean or its list is null.
			if (selectedPack == null) {
				packViews[0].setChecked(true);
				selectedPack = packViews[0];
			}
		}
		hideLoading();
	}

	@Override
	public void onChargePacksFailed() {
		// A failed load clears the selection so saveLocalCharge cannot submit a pack from an
		// earlier list.
		if (selectedPack != null) {
			selectedPack.setChecked(false);
			selectedPack = null;
		}
		hideLoading();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Tapping the backdrop or the title's right icon closes the dialog.
		if (id == R.id.rootview || id == R.id.title_right_iv) {
			finish();
		}
	}

	private void resetPaymentState() {
		Intent intent = new Intent(this, PaymentActivity.class);
		startActivity(intent);
	}

	private void saveLocalCharge() {
		// With no network only a toast is shown and nothing is sent.
		if(!NetworkUtils.isNetworkConnected(this)){
			ToastUtils.showToast(this,StringUtils.getString(R.string.world_rpkg_tip_noline, new Object[0]));
			return;
		}
		// A checked pack wins over any typed amount; after sending, payType 1 and the pack id are
		// kept so a later pack reload re-checks the same pack.
		if (selectedPack != null && selectedPack.getItem() != null) {
			if (paymentHelper != null) {
				showLoading(StringUtils.getString(R.string.text_loading0));
				paymentHelper.requestChargeByPack(selectedPack.getItem(), payCode, true);
				this.payType = 1;
				this.payExtra = selectedPack.getItem().pack_id;
			}
		} else if (customChargeView.getAmount() > 0) {
			float rechargeAmount = customChargeView.getAmount();
			if (payCode == PaymentHelper.TYPE_WX) {
				if (rechargeAmount > PreferenceManager.getWeixinPayMaxAmount()) {
					ToastUtils.showToast(
							BaseApplication.getContext(),
							StringUtils.getString(R.string.payment_recharge_too_much_ali));
					return;
				}
			} else if (payCode == PaymentHelper.TYPE_ALI) {
				if (rechargeAmount > PreferenceManager.getAlipayMaxAmount()) {
					ToastUtils.showToast(
							BaseApplication.getContext(),
							StringUtils.getString(R.string.payment_recharge_too_much));
					return;
				}
			}
			if (paymentHelper != null) {
				showLoading(StringUtils.getString(R.string.text_loading0));
				paymentHelper.requestChargeByPrice(customChargeView.getAmount(), payCode, true);
				this.payType = 2;
				this.payExtra = "";
			}
		} else {
			// With neither a pack nor a positive amount, the user is asked to enter an amount.
			ToastUtils.showToast(this,
					StringUtils.getString(R.string.payment_input_recharge_size));
			return;
		}
	}

	@Override
	public void onCheckChanged(boolean isChecked, View view, int payType,
			ChargePackItem item) {
		// At most one pack stays checked: the old one is unchecked, the new view becomes
		// selectedPack, and the custom field leaves edit mode and hides its keyboard. Unchecking
		// only clears the selection. Both type buttons are re-enabled in either case, undoing any
		// limit set by onAmountChanged.
		if (isChecked) {
			if (selectedPack != null) {
				selectedPack.setChecked(false);
			}
			selectedPack = (ChargePackView) view;
			if (customChargeView != null) {
				customChargeView.setEditing(false);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(customChargeView.getWindowToken(),  0); 
			}
		} else {
			selectedPack = null;
		}
		wxTypeView.setEnabled(true);
		aliTypeView.setEnabled(true);
	}

	@Override
	public void onTypeClick(View view, int payType) {
		// The type is stored first because saveLocalCharge reads payCode; the click is logged as
		// "wx" or "ali" even when no request was sent.
		this.payCode = payType;
		saveLocalCharge();
		EventAgentWrapper.onReChargeClick(this, this.payCode == PaymentHelper.TYPE_WX ? "wx" : "ali", UserUtils.getUserId());
	}

	@Override
	public void onInputChanged() {
		// Typing an amount drops the pack selection, so saveLocalCharge sends the amount instead.
		if (selectedPack != null) {
			selectedPack.setChecked(false);
			selectedPack = null;
		}
	}

	@Override
	public void onAmountChanged(float amount) {
		// Type buttons are enabled by amount: 5000 leaves both on, 50000 disables only WeChat, and
		// 300000 disables both.
		if (amount <= 10000) {
			wxTypeView.setEnabled(true);
			aliTypeView.setEnabled(true);
		} else if (amount <= 200000) {
			wxTypeView.setEnabled(false);
			aliTypeView.setEnabled(true);
		} else {
			wxTypeView.setEnabled(false);
			aliTypeView.setEnabled(false);
		}
	}

	@Override
	protected void showChargeSuccess() {

	}

	@Override
	protected void showLoading(String text) {
		// Ignored after destruction; the text is set only when the label view exists.
		if (destroyed) {
			return;
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
			if(loadingText != null) {
				loadingText.setText(text);
			}
		}
	}

	@Override
	protected void hideLoading() {
		if (!destroyed && loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}

	private String formatYuan(int yuan) {
		// Uses the default locale's number grouping.
		return DecimalFormat.getNumberInstance().format(yuan);
	}

	@Override
	protected void refreshUi() {

		// Banner cards of type live are fetched. A non-empty list shows the banner, and an empty
		// or null one hides it. A failure is only logged and leaves the visibility unchanged.
		// Replies after destruction are dropped.
		ModelRequestListener bannersRequestListener = new ModelRequestListener<BannerBean>() {
			@Override
			public void onResponse(BannerBean result) {
				LivingLog.verbose(TAG,"getBanners:onResponse:",result);
				if (destroyed) {
					return;
				}
				if (result != null && result.cards != null && result.cards.size() > 0) {
					if (bannerView != null) {
						bannerView.setVisibility(View.VISIBLE);
						bannerView.setData(result.cards);
					}
				} else {
					if (bannerView != null) {
						bannerView.setVisibility(View.GONE);
					}
				}
			}
			@Override
			public void onFailure(HttpError error, int errno, String msg, BannerBean response) {
				LivingLog.verbose(TAG,"getBanners:onFailure:errno:",errno,"msg:",msg,"response:",response);
			}

			@Override
			public void onAsyncResponse(BannerBean response) {
			}
		};
		ModelRequest request = new ModelRequest(HttpConstant.ACTIVITY.activityChargeCardsUrl, bannersRequestListener);
		request.addParameter("type", "live");
		HttpClient.execute(request);
	}

	/**
	 * Sends the mode as a ChangeInputMode event on the default event bus to any subscriber.
	 */
	private void postInputMode(int inputMode) {
		ChangeInputMode cim = new ChangeInputMode();
		cim.mode = inputMode;
		EventBusManager.getInstance().getDefaultBus().post(cim);
	}
}
