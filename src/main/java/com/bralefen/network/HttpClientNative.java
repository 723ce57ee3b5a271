/*
 * Turns HttpRequest objects into OkHttp requests and runs them on the OkHttpClient held by a
 * lazily created singleton, either queued through an HttpTask or synchronously on the calling
 * thread. That client uses 10-second connect, read and write timeouts and does not retry failed
 * connections. buildRequest derives URL, headers, tag, cache policy and body from the request's
 * method code. Also defined here are a trust manager that delegates to the platform default, a TLS
 * socket factory built on it, and an interceptor that gzips request bodies.
 */
package com.bralefen.network;

import com.bralefen.utils.LivingLog;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public class HttpClientNative {

    public static final int TIMEOUT_MILLIS = 10000;

    /**
     * volatile so the double-checked locking in getInstance does not publish a partly built
     * instance to another thread.
     */
    private static volatile HttpClientNative sInstance;

    private OkHttpClient client = buildClient();

    private static String sCachedValue;

    public static HttpClientNative getInstance() {
        if (sInstance == null) {
            synchronized (HttpClientNative.class) {
                if (sInstance == null) {
                    sInstance = new HttpClientNative();
                }
            }
        }
        return sInstance;
    }

    /**
     * Logs the final URL, then queues the call, and the returned task gets OkHttp's callback and
     * forwards the outcome to the request. Returns null only for a null request.
     */
    public static HttpTask createTask(HttpRequest request) {
        if (request == null) return null;
        Request okReq = buildRequest(request);
        Call call = getInstance().getClient().newCall(okReq);
        LivingLog.error("selnetor", "url--->" + okReq.url());
        HttpTask httpTask = new HttpTask();
        httpTask.setRequest(request);
        httpTask.enqueue(call);
        return httpTask;
    }

    /**
     * Blocks the calling thread for the whole call. A network failure is printed and becomes a
     * null return, the same as for a null request, so callers cannot tell the two apart.
     */
    public static HttpResponse execute(HttpRequest request) {
        if (request == null) return null;
        Request okReq = buildRequest(request);
        Call call = getInstance().getClient().newCall(okReq);
        try {
            Response response = call.execute();
            return new HttpResponse(response);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public OkHttpClient getClient() {
        return client;
    }

    private static OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout((long)TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        builder.readTimeout((long)TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        builder.writeTimeout((long)TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        // A failed connection is reported as an error at once instead of being retried on another
        // route.
        builder.retryOnConnectionFailure(false);
        return builder.build();
    }

    /**
     * For a GET the request's query string is appended to the URL before builder.url, while a POST
     * keeps the URL and sends a body instead. Any other method code passes URL and header setup
     * and then throws.
     */
    public static Request buildRequest(HttpRequest httpRequest) {
        if (httpRequest == null) return null;
        // set url options
        Request.Builder builder = new Request.Builder();
        String url = httpRequest.getUrl();
        // method 0: GET, 1: POST
        switch (httpRequest.method) {
            case 0:
                url += httpRequest.getQueryString();
                break;
            case 1:
                break;
            default:
                break;
        }
        builder.url(url);

        // set headers
        builder.headers(httpRequest.getHeaders());
        builder.tag(httpRequest.getTag());

        // set Cache-Control
        if (httpRequest.noCache) {
            // Skips any cached copy and always goes to the network.
            builder.cacheControl(CacheControl.FORCE_NETWORK);
        }

        // set request body
        switch (httpRequest.method) {
            case 0:
                builder.get();
                break;
            case 1:
                // Multipart and upload requests send the multipart body, and every other POST
                // sends the plain body.
                if (httpRequest.isMultipart() || httpRequest.isUpload()) {
                    builder.post(httpRequest.getMultipartBody());
                } else {
                    builder.post(httpRequest.getBody());
                }
                break;
            default:
                throw new RuntimeException("Unsupported http method.");
        }

        // build request
        Request okRequest = builder.build();
        return okRequest;
    }

    /**
     * Delegates each check to the platform's default X509 trust manager. If none was found, every
     * client or server check throws CertificateException and no issuers are accepted.
     */
    public static class MyTrustManager implements X509TrustManager {

        private final X509TrustManager defaultTrustManager = findDefaultTrustManager();

        // platform trust manager that does the actual certificate validation
        private static X509TrustManager findDefaultTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's default trusted certificates.
                factory.init((KeyStore) null);
                for (TrustManager trustManager : factory.getTrustManagers()) {
                    if (trustManager instanceof X509TrustManager) {
                        return (X509TrustManager) trustManager;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)throws CertificateException {
            if (defaultTrustManager == null) {
                throw new CertificateException("No default trust manager");
            }
            defaultTrustManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)throws CertificateException {
            if (defaultTrustManager == null) {
                throw new CertificateException("No default trust manager");
            }
            defaultTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            if (defaultTrustManager == null) {
                return new X509Certificate[0];
            }
            return defaultTrustManager.getAcceptedIssuers();
        }
    }

    /**
     * Builds a TLS context that checks certificates through MyTrustManager, and returns null when
     * creating or initialising the context fails.
     */
    private static SSLSocketFactory createSocketFactory() {

        SSLSocketFactory ssfFactory = null;

        try {
            TrustManager[] tm = new TrustManager[] { new MyTrustManager() };
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tm, new SecureRandom());
            ssfFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssfFactory;
    }

    /**
     * Compresses each request body with gzip and marks it with a Content-Encoding header. Requests
     * with no body, or that already declare an encoding, pass through unchanged, so a body is not
     * compressed twice.
     */
    static class GzipRequestInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request originalRequest = chain.request();
            if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
                return chain.proceed(originalRequest);
            }

            Request compressedRequest = originalRequest.newBuilder()
                    .header("Content-Encoding", "gzip")
                    .method(originalRequest.method(), gzipBody(originalRequest.body()))
                    .build();
            return chain.proceed(compressedRequest);
        }

        private RequestBody gzipBody(final RequestBody body) {
            return new RequestBody() {
                @Override public MediaType contentType() {
                    return body.contentType();
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                    body.writeTo(gzipSink);
                    // Closing the gzip sink writes the gzip trailer, and without it the server
                    // would get a truncated stream.
                    gzipSink.close();
                }

                @Override
                public long contentLength() {
                    // The compressed size is unknown until the body is written, so -1 tells OkHttp
                    // the length is not known in advance.
                    return -1;
                }
            };
        }
    }
}
