/*
 * Sends requests through HttpClient to an ApiStandIn server set as the HTTP proxy through system
 * properties, which tearDown clears again. The listeners write into two synchronized lists: calls
 * records which callback ran and on which thread, and results collects beans, strings and errors.
 * waitFor idles the main looper until results reaches an exact count. The tests cover ModelRequest
 * delivery order and a per-muid first flag, and forbidden or expired sessions posting
 * UserStateBean events. They also cover a refused connection becoming an HttpError, StringRequest
 * and SecurityPost round trips, and an empty SecurityPost answer reported once.
 */
package com.bralefen.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.Request.SecurityPostModelRequest;
import com.bralefen.network.Request.SecurityPostStringRequest;
import com.bralefen.network.Request.StringRequest;
import com.bralefen.utils.UserStateBean;
import com.lidroid.xutils.BaseBean;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import standin.ApiStandIn;

/** The HTTP stack (HttpClient → okhttp → ModelRequest and kin) against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    /** data of /ad/active. */
    public static class ActiveBean extends BaseBean {
        public String muid;
        /**
         * True only on the first /ad/active call for a muid; a second call with the same muid gets
         * false.
         */
        public boolean first;
    }

    private ApiStandIn server;
    /**
     * Each entry names a callback and whether it ran on the main looper's thread, so the tests can
     * check both order and thread.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private final List<Object> results = Collections.synchronizedList(new ArrayList<Object>());

    /**
     * onResponse and onFailure each add exactly one entry to results, so waitFor counts finished
     * requests. onAsyncResponse only adds to calls.
     */
    private final ModelRequestListener<ActiveBean> activeListener = new ModelRequestListener<ActiveBean>() {
        @Override
        public void onAsyncResponse(ActiveBean bean) {
            calls.add("async" + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@worker"));
        }

        @Override
        public void onResponse(ActiveBean bean) {
            calls.add("response" + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@worker"));
            results.add(bean);
        }

        @Override
        public void onFailure(HttpError error, int errno, String msg, ActiveBean bean) {
            calls.add("failure:" + errno + "@" + (Looper.myLooper() == Looper.getMainLooper() ? "main" : "worker"));
            results.add(error);
        }
    };

    private final HttpListener<String> stringListener = new HttpListener<String>() {
        @Override
        public void onSuccess(String rsp) {
            results.add(rsp);
        }

        @Override
        public void onError(HttpError error) {
            results.add(error);
        }
    };

    @Before
    public void setUp() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        server = ApiStandIn.start();
        server.useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Polls for up to 10 seconds and then asserts the exact count, so too few results and extra
     * ones both fail.
     */
    private void waitFor(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (results.size() < count && System.currentTimeMillis() < end) {
            // Main-thread callbacks sit on Robolectric's main looper until it is idled, so without
            // this, onResponse and onFailure would never run while the test waits.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, results.size());
    }

    @Test
    public void modelRequestDeliversTheParsedBeanAsyncThenOnMain() throws Exception {
        ModelRequest<ActiveBean> request = new ModelRequest<ActiveBean>(HttpConstant.Other.otherAdActiveUrl, activeListener);
        request.addParameter("muid", "m-1");
        assertNotNull(HttpClient.execute(request));
        waitFor(1);
        ActiveBean bean = (ActiveBean) results.get(0);
        assertEquals(0, bean.errno);
        assertEquals("m-1", bean.muid);
        assertTrue(bean.first);
        // Exactly two callbacks: the async one on a worker thread first, then onResponse on the
        // main thread.
        assertEquals(2, calls.size());
        assertEquals("async@worker", calls.get(0));
        assertEquals("response@main", calls.get(1));
        assertTrue(request.getUrl().contains("platform=android"));

        // Same muid a second time: the server has now seen it, so first comes back false.
        ModelRequest<ActiveBean> again = new ModelRequest<ActiveBean>(HttpConstant.Other.otherAdActiveUrl, activeListener);
        again.addParameter("muid", "m-1");
        HttpClient.execute(again);
        waitFor(2);
        assertFalse(((ActiveBean) results.get(1)).first);
    }

    public static class StateCatcher {
        final List<UserStateBean> states = Collections.synchronizedList(new ArrayList<UserStateBean>());

        @Subscribe
        public void onEvent(UserStateBean state) {
            states.add(state);
        }
    }

    @Test
    public void forbiddenAndExpiredSessionsPostTheUserState() throws Exception {
        // The route requires a session: checkLogin returns a refusal reply when the login is not
        // accepted and null otherwise, in which case an empty array is sent.
        server.route("/follow/getFollowings", call -> {
            ApiStandIn.Reply denied = server.checkLogin(call);
            return denied != null ? denied : ApiStandIn.Reply.data(new JSONArray());
        });
        String token = server.signIn("u-7");
        // The session is put straight into preferences under the keys the request reads, instead
        // of going through UserUtils.
        PreferenceManagerLite.putString("key_user_id", "u-7");
        PreferenceManagerLite.putString("key_user_token", token);
        PreferenceManagerLite.putString("key_user_pref", "{}");
        StateCatcher catcher = new StateCatcher();
        EventBusManager.getInstance().getUiBus().register(catcher);
        try {
            // Bans u-7 with reason "spam" for 3600. The posted state joins them as errmsg
            // "spam#3600", and its data JSON carries duration 3600.
            server.forbid("u-7", "spam", 3600);
            HttpClient.execute(new ModelRequest<BaseBean>(HttpConstant.Login.loginGetFollowingsUrl, listenerOf()));
            waitFor(1);
            assertEquals(34, catcher.states.get(0).type);
            assertEquals(1105, catcher.states.get(0).errno);
            assertEquals("spam#3600", catcher.states.get(0).errmsg);
            assertEquals(3600, new JSONObject(catcher.states.get(0).data).getLong("duration"));
            assertEquals("failure:1105@main", calls.get(0));

            // Once the token has expired, the same request posts a second, different state (type
            // 39, errno 1104).
            server.expire(token);
            HttpClient.execute(new ModelRequest<BaseBean>(HttpConstant.Login.loginGetFollowingsUrl, listenerOf()));
            waitFor(2);
            assertEquals(39, catcher.states.get(1).type);
            assertEquals(1104, catcher.states.get(1).errno);
        } finally {
            EventBusManager.getInstance().getUiBus().unregister(catcher);
            PreferenceManagerLite.putString("key_user_id", "");
            PreferenceManagerLite.putString("key_user_token", "");
        }
    }

    /**
     * A plain BaseBean listener for the session tests. It records failures in calls the same way
     * activeListener does, and every outcome in results.
     */
    private ModelRequestListener<BaseBean> listenerOf() {
        return new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean bean) {
                results.add(bean);
            }

            @Override
            public void onAsyncResponse(BaseBean bean) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean bean) {
                calls.add("failure:" + errno + "@" + (Looper.myLooper() == Looper.getMainLooper() ? "main" : "worker"));
                results.add(error);
            }
        };
    }

    @Test
    public void refusedConnectionEndsInOnFailureWithAnHttpError() throws Exception {
        int closed;
        // Binding port 0 lets the system pick a free port, and closing the socket leaves nothing
        // listening there. Pointing the proxy at it makes the connection be refused.
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closed = probe.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closed));
        ModelRequest<ActiveBean> request = new ModelRequest<ActiveBean>(HttpConstant.Other.otherAdActiveUrl, activeListener);
        request.addParameter("muid", "m-2");
        HttpClient.execute(request);
        waitFor(1);
        // A connection failure comes back with errno -1 on the main thread, and the HttpError
        // keeps the underlying exception as its cause.
        assertEquals("failure:-1@main", calls.get(0));
        assertTrue(results.get(0) instanceof HttpError);
        assertNotNull(((HttpError) results.get(0)).getCause());
    }

    @Test
    public void stringAndSecurityPostRequestsRoundTrip() throws Exception {
        StringRequest push = new StringRequest(1, HttpConstant.Other.otherPushIdUpdateUrl, stringListener);
        push.addParameter("push_channel", "oppo");
        push.addParameter("pushid", "p-42");
        HttpClient.executeWithParams(push, true);
        waitFor(1);
        JSONObject envelope = new JSONObject((String) results.get(0));
        assertEquals(0, envelope.getInt("errno"));
        assertEquals("p-42", envelope.getJSONObject("data").getString("pushid"));
        // The server keeps push ids per user as channel-to-id maps; with a single user, the first
        // map's "oppo" entry must be the id just sent.
        Map<String, Map<String, String>> ids = (Map<String, Map<String, String>>) server.state.get("push.ids");
        assertEquals("p-42", ids.values().iterator().next().get("oppo"));

        // The SecurityPost body is encoded on the wire; the stand-in decodes it, answers in kind,
        // and the request decodes the answer before parsing the bean. Over https, as the wallet's
        // SecurityPost URLs are: TLS ends at the stand-in, trusted through the run's trust store.
        SecurityPostModelRequest<ActiveBean> secure = new SecurityPostModelRequest<ActiveBean>(
                HttpConstant.httpsScheme + HttpConstant.adHost + "/ad/active", activeListener);
        secure.addParameter("muid", "m-3");
        HttpClient.execute(secure);
        waitFor(2);
        ActiveBean bean = (ActiveBean) results.get(1);
        assertEquals("m-3", bean.muid);
        assertTrue(bean.first);
    }

    @Test
    public void anEmptySecurityPostAnswerIsOneError() throws Exception {
        SecurityPostStringRequest request = new SecurityPostStringRequest(HttpConstant.Other.otherAdActiveUrl, stringListener);
        // onResponse is called directly with a built 200 response whose body is empty, so no
        // network is used. Idling then runs any posted callbacks, and exactly one error must
        // arrive.
        request.onResponse(new Response.Builder().request(new Request.Builder().url(request.getUrl()).build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK").body(ResponseBody.create(null, "")).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertTrue(results.get(0) instanceof HttpError);
    }
}
