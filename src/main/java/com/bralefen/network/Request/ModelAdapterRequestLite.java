/*
 * Turns an OkHttp response into a typed result T and hands it, or a failure, to a
 * ModelRequestListener. onResponse checks the HTTP status, resolves a response class, reads the
 * body through readBody, parses the JSON envelope into ServerData and passes its "data" object to
 * an IParser. A parser not given to this instance is looked up in the static parserMap by
 * responseClass. Success goes through deliverResponse, which calls onAsyncResponse on the calling
 * thread and posts onResponse to the main thread. Each failure after the status check goes through
 * deliverFailure, which posts onFailure to the main thread.
 */
package com.bralefen.network.Request;

import android.text.TextUtils;

import com.bralefen.bean.feed.IParser;
import com.bralefen.bean.feed.IStoreData;
import com.bralefen.bean.feed.ServerData;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.R;
import com.bralefen.utils.ClassUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.LogUtils;
import com.bralefen.utils.StringUtilsLite;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

public class ModelAdapterRequestLite<T> extends HttpRequest {

    /**
     * When null, onResponse returns before any parsing and nothing is delivered; deliverResponse
     * and deliverFailure check it again for the same reason.
     */
    protected ModelRequestListener listener;
    private Class responseClass;
    private IParser<T> parser;

    private static final String TAG = "ModelAdapterRequestLite";

    /**
     * Static, so it is shared by every instance; it is consulted only when no parser was passed in
     * or set, and the key is responseClass, so an unset responseClass looks up the null key of the
     * HashMap.
     */
    static Map<Class, IParser> parserMap = new HashMap<Class, IParser>();

    public ModelAdapterRequestLite(String uri) {
        this(uri, (ModelRequestListener) null, (IParser) null);
    }

    public ModelAdapterRequestLite(String uri, ModelRequestListener listener) {
        // Constructors taking only a URI pass method 0 through to HttpRequest unchanged.
        this(0, uri, listener, null);
    }

    public ModelAdapterRequestLite(int method, String url) {
        this(method, url, (ModelRequestListener) null, (IParser) null);
    }

    public ModelAdapterRequestLite(int method, String url, ModelRequestListener listener) {
        this(method, url, listener, null);
    }

    public ModelAdapterRequestLite(String uri, ModelRequestListener listener, IParser parser) {
        this(0, uri, listener, parser);
    }

    public ModelAdapterRequestLite(int method, String url, ModelRequestListener listener, IParser parser) {
        super(method, url, null);
        this.listener = listener;
        this.parser = parser;
    }

    @Override
    public void onResponse(Response response) {
        if (response == null) {
            return;
        }
        if (parser == null) {
            // fall back to the parser registered for the response class
            parser = (IParser<T>) parserMap.get(responseClass);
        }
        if (listener == null) {
            return;
        }
        // A non-2xx status is reported as errno 1 with the code in the message, e.g. a 503 gives
        // "http server error:503".
        if (!response.isSuccessful()) {
            deliverFailure(new HttpError("http server error:" + response.code(),
                    1), 1, "http server error:" + response.code(), "", null);
            return;
        }
        // An explicit responseClass wins; otherwise ClassUtils derives it from the listener's
        // generic ModelRequestListener type. Here it only gates parsing, because the parser
        // decides what object is produced.
        Class tClass = responseClass;
        if (tClass == null) {
            tClass = ClassUtils.getGenericClass(listener.getClass(), ModelRequestListener.class);
        }
        LivingLog.error(TAG, "onResponse:tClass:" + tClass + "AppConfig.DEBUG:false");
        if (tClass == null) {
            deliverFailure(new HttpError(StringUtilsLite.getString(R.string.net_parse_failed),
                    2), 2, StringUtilsLite.getString(R.string.net_parse_failed), "", null);
            return;
        }

        String data = readBody(response);
        // Null means readBody already posted a failure for an IOException, so returning here
        // avoids a second report.
        if (data == null) {
            return;
        }
        LivingLog.error("http", "url = " + getUrl());
        LivingLog.error("http", "response = " + data);
        LogUtils.log(TAG, "onResponse:data:" + data);
        // An empty body becomes errno 2 with the parse-failed string resource as the message.
        if (TextUtils.isEmpty(data)) {
            deliverFailure(new HttpError(StringUtilsLite.getString(R.string.net_parse_failed),
                    2), 2, StringUtilsLite.getString(R.string.net_parse_failed), "", null);
            return;
        }
        data = data.trim();
        try {
            JSONObject rootobj = new JSONObject(data);
            // optJSONObject yields null when "data" is missing or not an object, so ServerData
            // then gets a null raw data string.
            JSONObject dataObj = rootobj.optJSONObject("data");
            ServerData serverData = ServerData.fromJSON(rootobj, dataObj != null ? dataObj.toString() : null);
            if (serverData == null) {
                deliverFailure(new HttpError(StringUtilsLite.getString(R.string.net_parse_failed),
                        2), 2, StringUtilsLite.getString(R.string.net_parse_failed), "", null);
                return;
            }
            // A nonzero server errno is passed to the listener together with errmsg and the raw
            // data, and the parser is not run.
            if(serverData.errno != 0){
                deliverFailure(new HttpError(serverData.errmsg,0),serverData.errno,serverData.errmsg,serverData.data,null);
                return;
            }

            // The parser gets the "data" object, which may be null.
            T t = parser.parse(dataObj);
            // Results implementing IStoreData receive the whole envelope before they are
            // delivered.
            if (t != null && (t instanceof IStoreData)) {
                ((IStoreData) t).storeData(serverData);
            }

            // errno was already checked above, so in practice only a null parse result reaches the
            // failure branch here.
            if (t == null || (serverData.errno != 0)) {
                deliverFailure(new HttpError(serverData.errmsg,0),serverData.errno,serverData.errmsg,serverData.data,t);
            } else {
                deliverResponse(t, serverData.data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a body that is not JSON or a parser that throws, becomes the
            // same errno 2 parse failure.
            deliverFailure(new HttpError(StringUtilsLite.getString(R.string.net_parse_failed),
                    2), 2, StringUtilsLite.getString(R.string.net_parse_failed), "", null);
        }
    }

    /**
     * onAsyncResponse runs synchronously on the calling thread first; the posted runnable checks
     * the listener again, since setListener may clear it before the post runs.
     */
    protected void deliverResponse(final T result, String data) {
        if (listener == null) {
            return;
        }
        listener.onAsyncResponse(result);
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResponse(result);
                }
            }
        });
    }

    /**
     * The failure is logged even when there is no listener; only onFailure on the main thread
     * receives error, errno, msg and t.
     */
    protected void deliverFailure(final HttpError error, final int errno, final String msg, String data, final T t) {
        LivingLog.error("http", "Failure = " + (error == null ? "null" : error.toString()) + " errno = "
                + errno + " msg = " + msg);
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
        // super.onError runs first; a canceled request gets no callback, and otherwise the
        // listener gets errno -1 with an empty message.
        super.onError(error);
        if (canceled) {
            return;
        }
        LivingLog.error("http", "Failure = " + (error == null ? "null" : error.toString()) + " errno = "
                + -1 + " msg = " + "");
        if (listener == null) {
            return;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailure(error, -1, "", null);
                }
            }
        });
    }

    /**
     * On IOException the failure is posted from here and null is returned, which the caller treats
     * as already reported.
     */
    protected String readBody(Response response) {
        // Returns null only on IOException; a successful read returns the text as it is, which may
        // be empty.
        String data = "";
        try {
            data = response.body().string();
        } catch (IOException e1) {
            e1.printStackTrace();
            postToMain( new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFailure(new HttpError(e1), 2, StringUtilsLite.getString(R.string.net_parse_failed),
                                null);
                    }
                }
            });
            return null;
        }
        LivingLog.error("selnetor-url_request", "url-request:--->" + data);
        return data;
    }

    public void setListener(ModelRequestListener buyRequestListener) {
        this.listener = buyRequestListener;
    }

    public void setParser(IParser parser) {
        this.parser = parser;
    }

    public void setResponseClass(Class responseClass) {
        this.responseClass = responseClass;
    }

    /**
     * Only true adds refresh=1; false does not remove a value added earlier.
     */
    public void setRefresh(boolean refresh) {
        if (refresh) {
            addParameter("refresh", "1");
        }
    }
}
