/*
 * Sends the wallet requests behind recharging: fetching the pack list, creating a charge by pack
 * or by price, a one-key payment for an order, and confirming an order. Each method builds a URL
 * with f=android_new, posts the user token and its own parameters through SecurityPostJsonRequest,
 * and for all but the confirmation parses the reply with EncryptBean. Results return only through
 * the PaymentListener given to the constructor; errno 0 counts as success, and any other result
 * goes to the matching failure callback.
 */
package com.bralefen.payment;

import com.engine.utils.EncryptBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.payment.bean.ChargeBean;
import com.bralefen.payment.bean.ChargePackBean;
import com.bralefen.payment.bean.ChargePackItem;
import com.bralefen.user.UserUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class PaymentHelper {
	private static final String TAG = "PaymentHelper";
	private PaymentListener listener;
	private AtomicBoolean requesting = new AtomicBoolean(false);

	/**
	 * Both codes are sent as the source parameter and handed back as the type in onChargeSuccess.
	 */
	public static final int TYPE_WX = 28;// 微信支付
	public static final int TYPE_ALI = 58;// 支付宝支付

	/**
	 * The listener may be null, in which case every callback is skipped.
	 */
	public PaymentHelper(PaymentListener listener) {
		this.listener = listener;

	}

	public void requestChargePacks() {
		JsonRequestListener chargeRequestListener = new JsonRequestListener() {
			@Override
			public void onResponse(JSONObject result) {
				// A null result triggers neither callback; a null parse or a non-zero errno is
				// reported as failure.
				if (result != null) {
					EncryptBean<ChargePackBean> encryptBean = new EncryptBean<ChargePackBean>();
					ChargePackBean response = encryptBean.parse(
							result, ChargePackBean.class);
					if (response != null && response.errno == 0) {
						if (listener != null) {
							listener.onChargePacksLoaded(response);
						}
					} else {
						if (listener != null) {
							listener.onChargePacksFailed();
						}
					}
				}
			}

			@Override
			public void onFailure(HttpError error, int errno, String msg,
					JSONObject response) {
				if (listener != null) {
					listener.onChargePacksFailed();
				}
			}
		};
		Map<String, String> params = new HashMap<String, String>();
		params.put("f", "android_new");
		String url = HttpUtils.buildUrl(
				HttpConstant.WALLET.walletChargePackListUrl, params);
		SecurityPostJsonRequest request = new SecurityPostJsonRequest(
				url, chargeRequestListener);
		request.addParameter("token",
				(Object) UserUtils.getUserToken());
		// Asks for up to 50 packs from offset 0 with platform 1.
		request.addParameter("platform", 1);
		request.addParameter("start", 0);
		request.addParameter("length", 50);
		HttpClient.execute(request);
	}

	/**
	 * s is sent as source and handed back unchanged to onChargeSuccess.
	 */
	public void requestChargeByPack(final ChargePackItem one, final int s, boolean createOrder) {
		JsonRequestListener chargeRequestListener = new JsonRequestListener() {
			@Override
			public void onResponse(JSONObject result) {
				if (result != null) {
					EncryptBean<ChargeBean> encryptBean = new EncryptBean<ChargeBean>();
					ChargeBean response = encryptBean.parse(result,
							ChargeBean.class);
					// A null bean is reported as errno -1 with an empty message, while a transport
					// failure passes the HTTP errno and message through.
					if (response != null && response.errno == 0) {
						if (listener != null) {
							listener.onChargeSuccess(response, s);
						}
					} else {
						if (listener != null) {
							listener
									.onChargeFailed(response != null ? response.errno
											: -1, "");
						}
					}
				}
			}

			@Override
			public void onFailure(HttpError error, int errno, String msg,
					JSONObject response) {
				if (listener != null) {
					listener.onChargeFailed(errno, msg);
				}
			}
		};
		Map<String, String> params = new HashMap<String, String>();
		params.put("f", "android_new");
		// createOrder picks the create-order endpoint instead of the direct pack charge one; the
		// dialog always passes true.
		String url = HttpUtils.buildUrl(
				createOrder ? HttpConstant.WALLET.walletCreateOrderUrl : HttpConstant.WALLET.walletChargePackUrl, params);
		SecurityPostJsonRequest request = new SecurityPostJsonRequest(
				url, chargeRequestListener);
		request.addParameter("token",
				(Object) UserUtils.getUserToken());
		request.addParameter("source", s);
		request.addParameter("charge_pack", (Object) one.pack_id);
		// random_key is the clock's millisecond remainder, 0 to 999; a clock of 5123 sends 123.
		request.addParameter("random_key", System.currentTimeMillis() % 1000);
		HttpClient.execute(request);
	}

	/**
	 * Same flow as requestChargeByPack, but it sends price_rmb instead of a pack id and uses
	 * walletChargeUrl when no order is created.
	 */
	public void requestChargeByPrice(final float rmb, final int s, boolean createOrder) {
		JsonRequestListener chargeRequestListener = new JsonRequestListener() {
			@Override
			public void onResponse(JSONObject result) {

				if (result != null) {
					EncryptBean<ChargeBean> encryptBean = new EncryptBean<ChargeBean>();
					ChargeBean response = encryptBean.parse(result,
							ChargeBean.class);
					if (response != null && response.errno == 0) {
						if (listener != null) {
							listener.onChargeSuccess(response, s);
						}
					} else {
						if (listener != null) {
							listener
									.onChargeFailed(response != null ? response.errno
											: -1, "");
						}
					}
				}
			}

			@Override
			public void onFailure(HttpError error, int errno, String msg,
					JSONObject response) {
				if (listener != null) {
					listener.onChargeFailed(errno, msg);
				}
			}
		};
		Map<String, String> params = new HashMap<String, String>();
		params.put("f", "android_new");
		String url = HttpUtils.buildUrl(
				createOrder ? HttpConstant.WALLET.walletCreateOrderUrl : HttpConstant.WALLET.walletChargeUrl, params);
		SecurityPostJsonRequest request = new SecurityPostJsonRequest(
				url, chargeRequestListener);
		request.addParameter("token",
				(Object) UserUtils.getUserToken());
		request.addParameter("source", s);
		request.addParameter("price_rmb", rmb);
		request.addParameter("random_key", System.currentTimeMillis() % 1000);
		HttpClient.execute(request);
	}

	/**
	 * 一键支付
	 * 
	 * @param olid
	 * @param s
	 */
	public void requestOneKeyPay(String olid, final int s) {
		JsonRequestListener chargeRequestListener = new JsonRequestListener() {
			@Override
			public void onResponse(JSONObject result) {
				if (result != null) {
					EncryptBean<ChargeBean> encryptBean = new EncryptBean<ChargeBean>();
					ChargeBean response = encryptBean.parse(result,
							ChargeBean.class);
					if (response != null && response.errno == 0) {
						if (listener != null) {
							listener.onChargeSuccess(response, s);
						}
					} else {
						if (listener != null) {
							listener
									.onChargeFailed(response != null ? response.errno
											: -1, "");
						}
					}
				}
			}

			@Override
			public void onFailure(HttpError error, int errno, String msg,
					JSONObject response) {
				if (listener != null) {
					listener.onChargeFailed(errno, msg);
				}
			}
		};
		Map<String, String> params = new HashMap<String, String>();
		params.put("f", "android_new");
		String uid = UserUtils.getUserId();
		// dcsn joins user id, order id and the current millis as text; uid 7 and order A1 at 5000
		// ms give "7A15000".
		String dcsn = uid + olid + System.currentTimeMillis();

		String url = HttpUtils.buildUrl(
                HttpConstant.WALLET.walletChargeAppUrl, params);

		SecurityPostJsonRequest request = new SecurityPostJsonRequest(
				url, chargeRequestListener);
		request.addParameter("token", (Object) UserUtils.getUserToken());
		request.addParameter("uid", (Object) uid);
		// A fixed channel, platform 1 and product name go with every one-key order.
		request.addParameter("channel", (Object) "bralefen_app");
		request.addParameter("platform", 1);
		request.addParameter("source", s);
		request.addParameter("order_id", (Object) olid);
		request.addParameter("product_name", (Object) "一键支付");
		request.addParameter("dcsn", (Object) dcsn);
		HttpClient.execute(request);
	}

	/**
	 * 确认订单是否支付成功
	 * @param olid
	 */
	public void confirmOrderPaid(final String olid) {
		// The reply is never parsed, so the caller learns only that the check finished.
		JsonRequestListener chargeRequestListener = new JsonRequestListener() {
			@Override
			public void onResponse(JSONObject result) {
				if (listener != null) {
					listener.onOrderConfirmed();//订单状态确认了，不管是成功或失败都返回“成功”
				}
			}

			@Override
			public void onFailure(HttpError error, int errno, String msg,
					JSONObject response) {
				if (listener != null) {
					listener.onOrderConfirmed();//订单状态确认了，不管是成功或失败都返回“成功”
				}
			}
		};
		Map<String, String> params = new HashMap<String, String>();
		params.put("f", "android_new");
		String url = HttpUtils.buildUrl(
                HttpConstant.WALLET.walletConfirmOrderUrl, params);

		SecurityPostJsonRequest request = new SecurityPostJsonRequest(
				url, chargeRequestListener);
		request.addParameter("token", (Object) UserUtils.getUserToken());
		request.addParameter("order_id", (Object) olid);
		// status is always sent as "1".
		request.addParameter("status", (Object) "1");
		HttpClient.execute(request);
	}

	/**
	 * The callbacks the network replies end in; the type in onChargeSuccess is the code that was
	 * sent as source.
	 */
	public interface PaymentListener {
		void onChargePacksLoaded(ChargePackBean response);

		void onChargePacksFailed();

		void onChargeSuccess(ChargeBean response, int type);

		void onChargeFailed(int errno, String error);

		void onOrderConfirmed();
	}
}
