/*
 * Parses an HTTP response into a BaseBean subtype and reports it to a ModelRequestListener.
 * onResponse checks the status, resolves the bean class and reads the body with readBody, which
 * records an IOException in bodyReadFailed. It then either splits the errno/errmsg/data envelope
 * with parseBean or, for classes that are not BaseBean, maps the whole body with JSONUtils.
 * Success goes through deliverBean. Each failure goes through deliverFailure, which also posts
 * user-state events on the UI bus for errno 1105 and 1104 and writes an HTTP log line. Listener
 * callbacks are posted to the main thread, except onAsyncResponse, which runs on the calling
 * thread.
 */
package com.bralefen.network.Request;

import android.text.TextUtils;

import com.engine.logfile.LogManagerLite;
import com.engine.utils.JSONUtils;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ClassUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.UserStateBean;
import com.lidroid.xutils.BaseBean;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class ModelRequest<T extends BaseBean> extends HttpRequest {

    protected ModelRequestListener listener;
    private Class responseClass;
    /**
     * Set by readBody, or an override, when it has already reported a failure, so onResponse does
     * not post a second one for the empty body it gets back.
     */
    protected boolean bodyReadFailed;

    private static final String TAG = "ModelRequest";

    public ModelRequest(String uri) {
        this(uri, (ModelRequestListener) null);
    }

    public ModelRequest(int method, String url) {
        this(method, url, (ModelRequestListener) null);
    }

    public ModelRequest(String uri, ModelRequestListener listener) {
        this(0, uri, listener);
    }

    public ModelRequest(int method, String url, ModelRequestListener listener) {
        super(method, url, null);
        this.listener = listener;
    }

    @Override
    public void onResponse(Response response) {
        if (response == null) {
            return;
        }
        // With no listener the body is closed at once so the unread response releases its
        // resources.
        if (listener == null) {
            if (response.body() != null) {
                response.body().close();
            }
            return;
        }
        if (!response.isSuccessful()) {
            deliverFailure(new HttpError("http server error:" + response.code(),
                    1), 1, "http server error:" + response.code(), null);
            return;
        }
        Class tClass = responseClass;
        if (tClass == null) {
            // Without an explicit responseClass, the class comes from the listener's generic
            // ModelRequestListener type.
            tClass = ClassUtils.getGenericClass(listener.getClass(), ModelRequestListener.class);
        } else {
            LivingLog.debug(TAG, "onResponse:tClass:" + tClass + "AppConfig.DEBUG:false");
        }
        if (tClass == null) {
            deliverFailure(new HttpError("解析失败", 2), 2, "解析失败 tClass is null", null);
            return;
        }
        String body = readBody(response);
        LivingLog.debug("http", "url = " + getUrl());
        LivingLog.debug("http", "response = tClass" + tClass);
        LivingLog.debug("http", "response = " + body);
        // Covers both a null body and an empty one; the check on bodyReadFailed keeps a read error
        // from being reported twice.
        if (TextUtils.isEmpty(body)) {
            if (!bodyReadFailed) {
                deliverFailure(new HttpError("解析失败 data = " + body, 2), 2, "解析失败", null);
            }
            return;
        }

        // BaseBean classes go through the envelope parser; any other class is mapped from the
        // whole trimmed body, and an exception from the mapping or the cast lands in the catch.
        if (BaseBean.class.isAssignableFrom(tClass)) {
            BaseBean bean = parseBean(body, tClass);
            if (bean == null) {
                deliverFailure(new HttpError("解析失败", 2), 2, "解析失败 bean parse fail " + body, null);
            } else if (bean.errno == 0) {
                deliverBean(bean);
            } else {
                deliverFailure(new HttpError(bean.errmsg, 0), bean.errno, bean.errmsg, bean);
            }
        } else {
            body = body.trim();
            try {
                deliverBean((BaseBean) JSONUtils.fromJson(tClass, body));
            } catch (Exception e) {
                deliverFailure(new HttpError("解析失败", 2), 2, "解析失败 data parse fail " + body, null);
                e.printStackTrace();
            }
        }
    }

    protected void deliverBean(final BaseBean bean) {
        if (listener == null) {
            return;
        }
        if (!TextUtils.isEmpty(getUrl())) {
            getUrl().contains("/privacy/check");
        }
        listener.onAsyncResponse(bean);
        postToMain( new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResponse(bean);
                }
            }
        });
    }

    /**
     * For errno 1105 this reads t.data, so callers reporting that code must pass the parsed bean;
     * 1104 posts state 39 only while a user is logged in.
     */
    protected void deliverFailure(final HttpError error, final int errno, final String msg, final BaseBean t) {
        LivingLog.debug("http", "Failure = " + (error == null ? "null" : error.toString()) + " errno = "
                + errno + " msg = " + msg);
        UserStateBean state;
        if (errno == 1105) {
            state = new UserStateBean(34);
            state.errno = errno;
            state.errmsg = msg;
            state.data = t.data;
            EventBusManager.getInstance().getUiBus().post(state);
        } else if (errno == 1104) {
            if (UserUtilsLite.isLoggedIn()) {
                state = new UserStateBean(39);
                state.errno = errno;
                EventBusManager.getInstance().getUiBus().post(state);
            }
        }

        // The HTTP log entry is written even when there is no listener.
        LogManagerLite.getInstance().d(LogManagerLite.getInstance().buildHttpLog(getUrl(), null, errno, msg));

        if (listener == null) {
            return;
        }
        postToMain( new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailure(error, errno, msg, t);
                }
            }
        });
    }

    @Override
    public void onError(final HttpError error) {
        super.onError(error);
        if (canceled) {
            return;
        }
        LivingLog.debug("http", "Failure = " + (error == null ? "null" : error.toString()) + " errno = "
                + -1 + " msg = " + "");
        // Canceled requests have already returned above, so only live errors are logged and
        // reported with errno -1.
        LogManagerLite.getInstance().d(LogManagerLite.getInstance().buildHttpLog(getUrl(), null, -1, error == null ? "null" : error.toString()));
        if (listener == null) {
            return;
        }
        postToMain( new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailure(error, -1, "", null);
                }
            }
        });
    }

    /**
     * Resets bodyReadFailed on each call. A missing body returns null, which onResponse treats as
     * empty. An IOException posts errno 2 itself and returns "" with the flag set.
     */
    protected String readBody(Response response) {
        String data;
        bodyReadFailed = false;
        try {
            ResponseBody body = response.body();
            if (body != null) {
                data = body.string();
                body.close();
            } else {
                data = null;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            bodyReadFailed = true;
            postToMain( new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFailure(new HttpError(e1), 2, "解析失败",
                                null);
                    }
                }
            });
            data = "";
        }
        LivingLog.debug("selnetor-url_request", "url-request:--->" + data);
        return data;
    }

    /**
     * Reads "data" as a string; when it is empty, the bean comes from tClass.newInstance, which
     * needs a no-argument constructor. The envelope fields are copied in either case, e.g.
     * {"errno":1104,"errmsg":"x"} yields a fresh bean with errno 1104, errmsg "x" and data "".
     * Returns null on any exception or error, such as a body that is not JSON.
     */
    public static <T extends BaseBean> T parseBean(String data, Class<T> tClass) {
        try {
            JSONObject jObj = new JSONObject(data);
            String bdata = jObj.optString("data");
            T bean = null;
            if (!TextUtils.isEmpty(bdata)) {
                bean = JSONUtils.fromJson(tClass, bdata.toString());
            }
            if (bean == null) {
                bean = tClass.newInstance();
            }
            bean.data = bdata;// 保存原始数据
            bean.errno = jObj.optInt("errno");
            bean.errmsg = jObj.optString("errmsg");
            bean.time = jObj.optLong("time");
            bean.consume = jObj.optInt("consume");
            bean.md5 = jObj.optString("md5");
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setListener(ModelRequestListener buyRequestListener) {
        this.listener = buyRequestListener;
    }

    /**
     * Only true adds refresh=1; false leaves any earlier value in place.
     */
    public void setRefresh(boolean refresh) {
        if (refresh) {
            addParameter("refresh", "1");
        }
    }

    public void setResponseClass(Class responseClass) {
        this.responseClass = responseClass;
    }
}
