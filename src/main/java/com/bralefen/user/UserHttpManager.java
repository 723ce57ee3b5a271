/*
 * Issues the app's user-account HTTP calls and turns each outcome into events on the UI event bus.
 * The calls cover login with location, fetching profiles, binding accounts and relations, profile
 * edits, the room audience list and live-start notices. Every request method works the same way:
 * when the caller passes no listener it builds a default ModelRequestListener whose
 * onAsyncResponse, onFailure and onResponse delegate to local handleSuccess, handleFailure and
 * handleResponse methods. It then builds a ModelRequest for a HttpConstant URL, adds parameters
 * and returns the HttpTask from HttpClient.execute. Login and current-user successes go through
 * saveUser, which keeps the stored uid, the push-id binding and the noble id in step, while logout
 * tears that per-user state down. Subscribers tell the results apart by the UserBean type code
 * each default listener sets, for example 13 for login, 31 for user info and 20 to 26 for bind and
 * profile calls.
 */
package com.bralefen.user;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.engine.utils.JSONUtils;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.bean.MessageAuthorBean;
import com.bralefen.bean.chat.ChatAudiences;
import com.bralefen.bean.chat.ChatStatus;
import com.bralefen.blacklist.BlackManager;
import com.bralefen.firstcharge.dialog.UrgentActivityManager;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.live.LiveChannelManager;
import com.bralefen.live.faceu.FaceuListManager;
import com.bralefen.location.Location;
import com.bralefen.main.exploretag.manager.ExploreTagManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.me.bean.VerifiedInfoData;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpTask;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.bean.BindBean;
import com.bralefen.user.bean.BindsData;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Utils;
import com.bralefen.utils.youke.YoukeHelper;
import com.bralefen.wallet.MyWalletCache;
import com.lidroid.xutils.BaseBean;
import com.qihoo.sdk.report.QHStatAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserHttpManager {

    public static final int ACTION_FIRST = 0x4A6;
    public static final int ACTION_SECOND = 0x4A7;
    /**
     * Created lazily by getInstance and then kept for the life of the process; nothing here resets
     * it.
     */
    private static UserHttpManager instance;
    /**
     * Log tag read by the default listeners' failure handlers, which are inner classes and reach
     * this instance field.
     */
    private final String tag = UserHttpManager.class.getSimpleName();

    /**
     * Synchronized so that racing first calls through this accessor share one instance; the
     * implicit public constructor can still create others.
     */
    public static synchronized UserHttpManager getInstance() {
        if (instance == null) {
            instance = new UserHttpManager();
        }
        return instance;
    }

    /**
     * Tears down the signed-in state. errno is the reason code handed both to UserUtils.logoutUser
     * and to the type 2 UserBean event. The push id is cleared before the user is logged out and
     * synced again afterwards, so the sync runs against the logged-out state. Stats user ids are
     * reset to null before any of that.
     */
    public void logout(int errno) {
        PushInitManager.getInstance().clearPushId();
        QHStatAgent.setUserId(BaseApplication.getContext(), null);
        EventAgentWrapper.setUid(null);
        UserUtils.logoutUser(errno);
        LiveChannelManager.getInstance().release();

        // Runs only after logoutUser and the live channel release, so it sees no signed-in user;
        // moving it above logoutUser would sync while the old user is still recorded.
        PushInitManager.getInstance().syncPushId();

        // Subscribers learn of the logout from this event; errno lets them tell a forced logout
        // from a voluntary one by the code the caller supplied.
        UserBean userEvent = new UserBean(2);
        userEvent.errno = errno;
        EventBusManager.getInstance().getUiBus().post(userEvent);
        // Local data, the black list, explore categories, wallet cache and face-effect lists are
        // cleared only after the logout event is posted.
        Utils.clearLocalData();
        BlackManager.getInstance().clear();
        ExploreTagManager.clearCategories();

        MyWalletCache.getInstance().clear();
        FaceuListManager.clearAll();

        // Cookies are cleared last, so a WebView failure in this step cannot stop any of the state
        // resets above.
        clearCookies();
    }

    /**
     * Clears every WebView cookie. CookieSyncManager.createInstance must run before
     * CookieSyncManager.getInstance, which throws if no instance exists, so the first sync call
     * also sets the manager up. Any Throwable is swallowed, so a missing or broken WebView never
     * propagates out of logout.
     */
    private void clearCookies() {
        try {
            CookieSyncManager.createInstance(BaseApplication.getContext()).sync();
            CookieManager cookieManager = CookieManager.getInstance();
            // Leaves cookie acceptance switched on, so later WebView pages can set cookies again
            // after the wipe.
            cookieManager.setAcceptCookie(true);
            cookieManager.removeAllCookie();
            // Flushes the removal so the empty cookie store is persisted.
            CookieSyncManager.getInstance().sync();
        } catch (Throwable e) {
        }
    }


    /**
     * Shared first step of most default failure handlers: the errno goes to
     * UserNetHelper.handleAuthError before any event is built, so auth-related codes are handled
     * centrally.
     */
    private static void notifyNetError(int errno) {
        UserNetHelper.handleAuthError(errno);
    }

    /**
     * Delegates to the application object; no request is made from this class.
     */
    public static void refreshUserData() {
        BaseApplication.getInstance().updateUserData();
    }

    /**
     * Records the user from a login or current-user response. If no uid is stored, or the incoming
     * non-null uid differs from the stored one, the old push id is cleared and needSyncServer is
     * set. For example, stored "a" and incoming "b" clears the push id, stores "b" and syncs. An
     * incoming null uid with a stored uid changes nothing. An empty stored uid always triggers a
     * re-sync, even when the incoming uid is empty too.
     */
    public static void saveUser(AuchorMeBean bean) {
        String oldUid = PreferenceManagerLite.getString("uid");//旧的userId
        boolean needSyncServer = false;
        // No stored uid, or a different uid: the push id has to be re-bound to the user
        if (TextUtils.isEmpty(oldUid) || (bean.uid != null && !bean.uid.equals(oldUid))) {
            LivingLog.error("OppoInitPushAgent", "need delete old pushid beacause userId changed");
            PushInitManager.getInstance().clearPushId();
            needSyncServer = true;
        }
        // An empty incoming uid is never written, so the previously stored uid survives. The new
        // uid is written before syncPushId runs below.
        if (!TextUtils.isEmpty(bean.uid)) {
            PreferenceManagerLite.putString("uid", bean.uid);
            // The urgent-activity check is handed to ThreadUtils rather than run inline, so
            // saveUser returns without waiting for it.
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    UrgentActivityManager.getInstance().checkUrgentActivity(true);
                }
            });
        }
        // syncPushId runs only after a uid change was detected above; otherwise the existing
        // binding is kept and only a log line is written.
        if (needSyncServer) {
            LivingLog.error("OppoInitPushAgent", "need sync pushid and userId to server");
            PushInitManager.getInstance().syncPushId();
        } else {
            LivingLog.error("OppoInitPushAgent", "saveUser don't sync pushid");
        }
        // A missing noble object counts as an empty id rather than null. This matters for the
        // comparison below: a stored null id against an absent noble gives TextUtils.equals(null,
        // "") == false, so a refresh is scheduled.
        String newNobleId = "";
        if (bean.noble != null){
            newNobleId = bean.noble.id;
        }
        String oldNobleId = UserUtils.getNobleId();
        LogManagerLite.getInstance().error("UserUtils-saveUser-notifyNobleIdChange--oldNobleId=" + oldNobleId + ",newNobleId=" + newNobleId);
        // TextUtils.equals treats two nulls as equal and compares contents otherwise.
        // NobleIdGlobalState.refresh is therefore queued only when the id really changed, for
        // example from "12" to "" when the noble object disappears. saveUser itself does not store
        // the new id.
        if (!TextUtils.equals(oldNobleId, newNobleId)) {
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    NobleIdGlobalState.refresh();
                }
            });
        }
    }

    /**
     * Requests the fast-login URL with the current coordinates. Its default listener applies a
     * successful login but ignores failures entirely: no notifyNetError, no event and no log.
     * Callers that need failure handling must pass their own listener. The parameter is a raw
     * ModelRequestListener, so any response type the caller chose is accepted.
     */
    public HttpTask loginSilently(ModelRequestListener listener) {

        if (listener == null) {
            listener = new ModelRequestListener<AuchorMeBean>() {
                @Override
                public void onAsyncResponse(AuchorMeBean bean) {
                    handleSuccess(bean);
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, AuchorMeBean bean) {
                    handleFailure(error, errno, errmsg, bean);
                }

                @Override
                public void onResponse(AuchorMeBean bean) {
                    handleResponse(bean);
                }

                // Applies the logged-in user in a fixed order. First saveUser handles the uid and
                // push binding. Then UserUtils gets the profile, newbie flag, sun count (only when
                // sun_task is present) and mobile flag. The type 13 event is posted only after
                // that, so subscribers reading UserUtils see the new values. Stats user ids and
                // the IM server time are set last. A null bean is ignored silently.
                public void handleSuccess(AuchorMeBean anchorBean) {
                    if (anchorBean != null) {
                        UserBean userEvent = new UserBean(13);
                        saveUser(anchorBean);
                        UserUtils.updateUserInfo(anchorBean);
                        UserUtils.setNewbiew(anchorBean.newbiew);
                        if (anchorBean.sun_task != null) {
                            UserUtils.setSunCount(anchorBean.sun_task.sun);
                        }
                        UserUtils.setHasMobile(anchorBean.hasmb);
                        userEvent.errno = anchorBean.errno;
                        userEvent.anchorBean = anchorBean;
                        EventBusManager.getInstance().getUiBus().post(userEvent);
                        QHStatAgent.setUserId(BaseApplication.getContext(), anchorBean.uid);
                        EventAgentWrapper.setUid(anchorBean.uid);
                        ImApi.getInstance().saveServerTime(anchorBean.time);
                    }
                }


                public void handleResponse(AuchorMeBean bean) {

                }

                public void handleFailure(HttpError error, int errno, String errmsg, AuchorMeBean bean) {

                }
            };
        }

        // Same endpoint and parameters as loginWithLocation; the two differ only in their default
        // listeners. The coordinates are read from Location at call time and sent as strings.
        ModelRequest request = new ModelRequest(1, HttpConstant.Login.loginFastLoginUrl, listener);
        request.addParameter("lng", String.valueOf(Location.getLongitude()));
        request.addParameter("lat", String.valueOf(Location.getLatitude()));
        return HttpClient.execute(request);
    }

    /**
     * Fast login whose default listener reports both outcomes as type 13 UserBean events. A
     * successful bean is applied much like loginSilently applies it. A failure is first passed
     * through notifyNetError and then described by errno and a user-facing message.
     */
    public HttpTask loginWithLocation(ModelRequestListener listener) {

        if (listener == null) {
            listener = new ModelRequestListener<AuchorMeBean>() {
                @Override
                public void onAsyncResponse(AuchorMeBean bean) {
                    handleSuccess(bean);
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, AuchorMeBean bean) {
                    handleFailure(error, errno, errmsg, bean);
                }

                @Override
                public void onResponse(AuchorMeBean bean) {
                    handleResponse(bean);
                }

                public void handleResponse(AuchorMeBean bean) {

                }

                // The raw server message is logged first and then replaced by
                // UserNetHelper.getErrorMessage, so the event carries the mapped text while the
                // log keeps the original.
                public void handleFailure(HttpError error, int errno, String errmsg, AuchorMeBean bean) {
                    notifyNetError(errno);
                    LivingLog.error(tag, "fastLogin msg = " + errmsg);
                    errmsg = UserNetHelper.getErrorMessage(errno, errmsg);
                    UserBean userEvent = new UserBean(13);
                    userEvent.errno = errno;
                    userEvent.errmsg = errmsg;
                    // Only for this errno is bean.data copied onto the event, and it is read
                    // without a null check. That path relies on the failure callback supplying a
                    // non-null bean.
                    if (errno == 1105) {
                        userEvent.data = bean.data;
                    }
                    EventBusManager.getInstance().getUiBus().post(userEvent);
                }

                public void handleSuccess(AuchorMeBean anchorBean) {
                    if (anchorBean != null) {
                        UserBean userEvent = new UserBean(13);
                        // Checked before saveUser and updateUserInfo record the incoming user. An
                        // empty uid at this point means no user was signed in before this login,
                        // and needAuth is raised for later checks. Moving the check below those
                        // calls would test the new user's data instead.
                        if (TextUtils.isEmpty(UserUtils.getUid())) {
                            UserBean.needAuth = true;
                        }

                        saveUser(anchorBean);
                        UserUtils.updateUserInfo(anchorBean);
                        if (anchorBean.sun_task != null) {
                            UserUtils.setSunCount(anchorBean.sun_task.sun);
                        }
                        UserUtils.setNewbiew(anchorBean.newbiew);
                        UserUtils.setHasMobile(anchorBean.hasmb);

                        // errno is copied from the successful bean, so a response that arrives
                        // here can still carry a non-zero server code for subscribers to inspect.
                        userEvent.errno = anchorBean.errno;
                        userEvent.anchorBean = anchorBean;
                        EventBusManager.getInstance().getUiBus().post(userEvent);
                        QHStatAgent.setUserId(BaseApplication.getContext(), anchorBean.uid);
                        EventAgentWrapper.setUid(anchorBean.uid);
                        ImApi.getInstance().saveServerTime(anchorBean.time);
                    }
                }
            };
        }

        ModelRequest request = new ModelRequest(1, HttpConstant.Login.loginFastLoginUrl, listener);
        request.addParameter("lng", String.valueOf(Location.getLongitude()));
        request.addParameter("lat", String.valueOf(Location.getLatitude()));
        return HttpClient.execute(request);
    }

    /**
     * Fetches one user's profile by uid. The default listener posts a type 31 event with the bean
     * or the error, and stores nothing locally.
     */
    public HttpTask getUserById(String id, ModelRequestListener<AuchorMeBean> listener) {
        if (listener == null) {
            listener = new ModelRequestListener<AuchorMeBean>() {
                @Override
                public void onAsyncResponse(AuchorMeBean bean) {
                    handleSuccess(bean);
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, AuchorMeBean bean) {
                    handleFailure(error, errno, errmsg, bean);
                }

                @Override
                public void onResponse(AuchorMeBean bean) {
                    handleResponse(bean);
                }

                public void handleResponse(AuchorMeBean bean) {

                }

                // Unlike the bind and profile handlers, the raw errmsg is posted unmapped; it is
                // also logged after the event is posted.
                public void handleFailure(HttpError error, int errno, String errmsg, AuchorMeBean bean) {
                    notifyNetError(errno);
                    UserBean userEvent = new UserBean();
                    userEvent.type = 31;
                    userEvent.errno = errno;
                    userEvent.errmsg = errmsg;
                    EventBusManager.getInstance().getUiBus().post(userEvent);
                    LivingLog.error(tag, "getUser msg = " + errmsg);
                }

                // Type is set on a no-argument UserBean rather than through the constructor. The
                // fetched bean only travels on the event and never goes through saveUser, so the
                // signed-in user's stored data is left alone.
                public void handleSuccess(AuchorMeBean anchorBean) {
                    if (anchorBean != null) {
                        UserBean userEvent = new UserBean();
                        userEvent.type = 31;
                        userEvent.anchorBean = anchorBean;
                        userEvent.errno = anchorBean.errno;
                        EventBusManager.getInstance().getUiBus().post(userEvent);
                    }
                }
            };
        }
        ModelRequest request = new ModelRequest(1, HttpConstant.Login.loginGetUserInfoUrl, listener);
        request.addParameter("uid", id);
        return HttpClient.execute(request);
    }

    /**
     * Fetches the signed-in user from the "me" endpoint with no parameters. Its default success
     * path saves the bean before posting. It uses the same type 31 as getUserById, so subscribers
     * cannot tell the two apart by type alone.
     */
    public HttpTask getCurrentUser(ModelRequestListener<AuchorMeBean> listener) {
        if (listener == null) {
            listener = new ModelRequestListener<AuchorMeBean>() {
                @Override
                public void onAsyncResponse(AuchorMeBean bean) {
                    handleSuccess(bean);
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, AuchorMeBean bean) {
                    handleFailure(error, errno, errmsg, bean);
                }

                @Override
                public void onResponse(AuchorMeBean bean) {
                    handleResponse(bean);
                }

                public void handleResponse(AuchorMeBean bean) {

                }

                public void handleFailure(HttpError error, int errno, String errmsg, AuchorMeBean bean) {
                    notifyNetError(errno);
                    UserBean userEvent = new UserBean();
                    userEvent.type = 31;
                    userEvent.errno = errno;
                    userEvent.errmsg = errmsg;
                    EventBusManager.getInstance().getUiBus().post(userEvent);
                    LivingLog.error(tag, "getUser msg = " + errmsg);
                }

                // saveUser and updateUserInfo run before the event is posted, so listeners of type
                // 31 see UserUtils already holding this response's data.
                public void handleSuccess(AuchorMeBean anchorBean) {
                    if (anchorBean != null) {
                        saveUser(anchorBean);
                        UserUtils.updateUserInfo(anchorBean);
                        UserBean userEvent = new UserBean();
                        userEvent.type = 31;
                        userEvent.anchorBean = anchorBean;
                        userEvent.errno = anchorBean.errno;
                        EventBusManager.getInstance().getUiBus().post(userEvent);
                    }
                }
            };
        }
        ModelRequest request = new ModelRequest(1, HttpConstant.Login.loginMeUrl, listener);
        return HttpClient.execute(request);
    }

    /**
     * Sends a relate binding request for relateId. relateId is final so both default handlers can
     * put it on their type 11 events. That lets a subscriber match the result to the id it asked
     * for.
     */
    public HttpTask bindRelate(final String relateId, ModelRequestListener<BaseBean> listener) {
        if (listener == null) {
            listener = new ModelRequestListener<BaseBean>() {
                @Override
                public void onAsyncResponse(BaseBean baseBean) {
                    handleSuccess(baseBean);
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, BaseBean object) {
                    handleFailure(error, errno, errmsg, object);
                }

                @Override
                public void onResponse(BaseBean response) {
                    handleResponse(response);
                }

                public void handleResponse(BaseBean response) {

                }

                public void handleFailure(HttpError error, int errno, String errmsg, BaseBean object) {
                    notifyNetError(errno);
                    UserBean userEvent = new UserBean(11);
                    userEvent.mRelateId = relateId;
                    userEvent.errno = errno;
                    EventBusManager.getInstance().getUiBus().post(userEvent);
                }

                // The response bean is not read at all. The success event carries only the relate
                // id, and errno keeps whatever value a new UserBean starts with.
                public void handleSuccess(BaseBean object) {
                    UserBean userEvent = new UserBean(11);
                    userEvent.mRelateId = relateId;
                    EventBusManager.getInstance().getUiBus().post(userEvent);
                }
            };
        }
        ModelRequest request = new ModelRequest(1, HttpConstant.Login.loginBindRelateUrl, listener);
        request.addParameter("relateid", relateId);
        return HttpClient.execute(request);
    }

    /**
     * Fire-and-forget form: uses the default listener and discards the returned HttpTask, so the
     * call cannot be cancelled.
     */
    public void bindRelateWithOrigin(String relateId, String origin) {
        bindRelateWithOriginListener(relateId, origin, null);
    }

    /**
     * Binds relateId and, when given, the origin relate id. Default results are posted as type 12
     * events tagged with relateId.
     */
    public HttpTask bindRelateWithOriginListener(final String relateId, String origin, ModelRequestListener<BaseBean> listener) {
        if (listener == null) {
            listener = new ModelRequestListener<BaseBean>() {
                @Override
                public void onAsyncResponse(BaseBean baseBean) {
                    handleSuccess(baseBean);
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, BaseBean object) {
                    handleFailure(error, errno, errmsg, object);
                }

                @Override
                public void onResponse(BaseBean response) {
                    handleResponse(response);
                }

                public void handleResponse(BaseBean response) {

                }

                public void handleFailure(HttpError error, int errno, String errmsg, BaseBean object) {
                    notifyNetError(errno);
                    UserBean userEvent = new UserBean(12);
                    userEvent.mRelateId = relateId;
                    userEvent.errno = errno;
                    EventBusManager.getInstance().getUiBus().post(userEvent);
                }

                public void handleSuccess(BaseBean object) {
                    UserBean userEvent = new UserBean(12);
                    userEvent.mRelateId = relateId;
                    EventBusManager.getInstance().getUiBus().post(userEvent);
                }
            };
        }
        ModelRequest request = new ModelRequest(1, HttpConstant.Login.loginBindRelateOriginUrl, listener);
        request.addParameter("relateid", relateId);
        // An empty or null origin leaves origin_relateid out of the request entirely rather than
        // sending an empty value.
        if (!TextUtils.isEmpty(origin)) {
            request.addParameter("origin_relateid", origin);
        }
        return HttpClient.execute(request);
    }

    /**
     * Fire-and-forget form of the unbind call, with the default listener and the HttpTask
     * discarded.
     */
    public void unbindRelateWithOrigin(String relateId, String origin) {
        unbindRelateWithOriginListener(relateId, origin, null);
    }

    /**
     * Mirror of bindRelateWithOriginListener against the unbind URL. It uses the same parameter
     * rules, but its default events have type 46.
     */
    public HttpTask unbindRelateWithOriginListener(final String relateId, String origin, ModelRequestListener<BaseBean> listener) {
        if (listener == null) {
            listener = new ModelRequestListener<BaseBean>() {
                @Override
                public void onAsyncResponse(BaseBean baseBean) {
                    handleSuccess(baseBean);
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, BaseBean object) {
                    handleFailure(error, errno, errmsg, object);
                }

                @Override
                public void onResponse(BaseBean response) {
                    handleResponse(response);
                }

                public void handleResponse(BaseBean response) {

                }

                public void handleFailure(HttpError error, int errno, String errmsg, BaseBean object) {
                    notifyNetError(errno);
                    UserBean userEvent = new UserBean(46);
                    userEvent.mRelateId = relateId;
                    userEvent.errno = errno;
                    EventBusManager.getInstance().getUiBus().post(userEvent);
                }

                public void handleSuccess(BaseBean object) {
                    UserBean userEvent = new UserBean(46);
                    userEvent.mRelateId = relateId;
                    EventBusManager.getInstance().getUiBus().post(userEvent);
                }
            };
        }
        ModelRequest request = new ModelRequest(1, HttpConstant.Login.loginUnbindRelateOriginUrl, listener);
        request.addParameter("relateid", relateId);
        if (!TextUtils.isEmpty(origin)) {
            request.addParameter("origin_relateid", origin);
        }
        return HttpClient.execute(request);
    }

    /**
     * Binds an account (rid = username) of the given source, using a verification code. exist is
     * sent as the password only when non-empty. weak, country (sent as mbregion) and region (sent
     * as mbcode) are also sent only when non-empty. The captured username, source, exist, country
     * and region let the default success handler update local state without reading them back from
     * the response.
     */
    public HttpTask bindAccount(final String username, final String source, final String code, final String exist,
                                String weak, final String country, final String region, ModelRequestListener<BaseBean> listener) {
        if (listener == null) {
            listener = new ModelRequestListener<BaseBean>() {
                @Override
                public void onAsyncResponse(BaseBean baseBean) {
                    handleSuccess(baseBean);
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, BaseBean object) {
                    handleFailure(error, errno, errmsg, object);
                }

                @Override
                public void onResponse(BaseBean response) {
                    handleResponse(response);
                }

                public void handleResponse(BaseBean response) {

                }

                // Failure event type 20 carries the mapped message and the source, so a screen
                // handling several bind kinds can tell which one failed.
                public void handleFailure(HttpError error, int errno, String errmsg, BaseBean object) {
                    notifyNetError(errno);
                    errmsg = UserNetHelper.getErrorMessage(errno, errmsg);
                    LivingLog.error("jdoe", "errMsg=" + errmsg);
                    UserBean userEvent = new UserBean(20);
                    userEvent.errno = errno;
                    userEvent.errmsg = errmsg;
                    userEvent.source = source;
                    EventBusManager.getInstance().getUiBus().post(userEvent);
                }

                public void handleSuccess(BaseBean object) {
                    if (object != null) {
                        // For a mobile bind, hasPassword follows whether a password was sent, and
                        // hasMobile is set only when the server's errno is 0. For example, source
                        // "mobile", empty exist and errno 0 give hasPassword false and hasMobile
                        // true. A non-zero errno still updates hasPassword.
                        if ("mobile".equals(source)) {
                            UserUtils.setHasPassword(!TextUtils.isEmpty(exist));
                            if (object.errno == 0) {
                                UserUtils.setHasMobile(true);
                            }
                        }
                        // Region values are stored for any source whenever they were supplied,
                        // regardless of errno, matching the request's own non-empty rule.
                        if(!TextUtils.isEmpty(country))UserUtils.getInstance().setMbRegion(country);
                        if(!TextUtils.isEmpty(region))UserUtils.getInstance().setMbCode(region);

                        // The event carries a one-entry binds list built from the request values.
                        // Subscribers thus get the new binding without calling getBinds, but it
                        // reflects what was sent, not what the server stored.
                        UserBean userEvent = new UserBean(20);
                        userEvent.binds = new ArrayList<BindBean>();
                        BindBean bindBean = new BindBean();
                        bindBean.rid = username;
                        bindBean.source = source;
                        userEvent.binds.add(bindBean);
                        userEvent.errno = object.errno;
                        userEvent.source = source;
                        EventBusManager.getInstance().getUiBus().post(userEvent);
                    }
                }
            };
        }
        ModelRequest request = new ModelRequest(1, HttpConstant.Login.loginBindUrl, listener);
        request.addParameter("rid", username);
        request.addParameter("source", source);
        request.addParameter("code", code);
        if (!TextUtils.isEmpty(exist)) {
            request.addParameter("password", exist);
        }
        if (!TextUtils.isEmpty(weak)) {
            request.addParameter("weak", weak);
        }
        if(!TextUtils.isEmpty(country) ){
            request.addParameter("mbregion", country);
        }
        if(!TextUtils.isEmpty(region) ){
            request.addParameter("mbcode", region);
        }
        return HttpClient.execute(request);
    }

    /**
     * Lists the user's bound accounts. The default listener posts type 21 with the server's binds
     * list or with the mapped error. Like loginSilently it takes a raw listener type.
     */
    public HttpTask getBinds(ModelRequestListener listener) {
        if (listener == null) {
            listener = new ModelRequestListener<BindsData>() {
                @Override
                public void onAsyncResponse(BindsData bindsData) {
                    handleSuccess(bindsData);
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, BindsData object) {
                    handleFailure(error, errno, errmsg, object);
                }

                @Override
                public void onResponse(BindsData response) {
                    handleResponse(response);
                }

                public void handleResponse(BindsData response) {

                }

                public void handleFailure(HttpError error, int errno, String errmsg, BindsData object) {
                    notifyNetError(errno);
                    errmsg = UserNetHelper.getErrorMessage(errno, errmsg);
                    UserBean userEvent = new UserBean(21);
                    userEvent.errno = errno;
                    userEvent.errmsg = errmsg;
                    EventBusManager.getInstance().getUiBus().post(userEvent);
                }

                public void handleSuccess(BindsData object) {
                    if (object != null) {
                        UserBean userEvent = new UserBean(21);
                        userEvent.errno = object.errno;
                        userEvent.binds = object.binds;
                        EventBusManager.getInstance().getUiBus().post(userEvent);
                    }
                }
            };
        }
        ModelRequest request = new ModelRequest(1, HttpConstant.Login.loginGetBindsUrl, listener);
        return HttpClient.execute(request);
    }

    /**
     * Unbinds account rid of the given source. The default events have type 22 and carry source on
     * both the success and the failure path.
     */
    public HttpTask unbindAccount(final String rid, final String source, ModelRequestListener listener) {
        if (listener == null) {
            listener = new ModelRequestListener<BaseBean>() {
                @Override
                public void onAsyncResponse(BaseBean baseBean) {
                    handleSuccess(baseBean);
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, BaseBean object) {
                    handleFailure(error, errno, errmsg, object);
                }

                @Override
                public void onResponse(BaseBean response) {
                    handleResponse(response);
                }

                public void handleResponse(BaseBean response) {

                }

                public void handleFailure(HttpError error, int errno, String errmsg, BaseBean object) {
                    notifyNetError(errno);
                    errmsg = UserNetHelper.getErrorMessage(errno, errmsg);
                    UserBean userEvent = new UserBean(22);
                    userEvent.errno = errno;
                    userEvent.errmsg = errmsg;
                    userEvent.source = source;
                    EventBusManager.getInstance().getUiBus().post(userEvent);
                }

                public void handleSuccess(BaseBean object) {
                    if (object != null) {
                        UserBean userEvent = new UserBean(22);
                        userEvent.errno = object.errno;
                        userEvent.source = source;
                        EventBusManager.getInstance().getUiBus().post(userEvent);
                    }
                }
            };
        }
        ModelRequest request = new ModelRequest(1, HttpConstant.Login.loginUnbindUrl, listener);
        request.addParameter("rid", rid);
        request.addParameter("source", source);

        return HttpClient.execute(request);
    }

    /**
     * Loads real-name verification info. The default success handler copies its hide flags into
     * UserUtils before posting the type 24 event, so subscribers read settings that are already
     * updated.
     */
    public HttpTask getVerifiedInfo(ModelRequestListener<VerifiedInfoData> listener) {
        if (listener == null) {
            listener = new ModelRequestListener<VerifiedInfoData>() {
                @Override
                public void onAsyncResponse(VerifiedInfoData bindsData) {
                    handleSuccess(bindsData);
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, VerifiedInfoData object) {
                    handleFailure(error, errno, errmsg, object);
                }

                @Override
                public void onResponse(VerifiedInfoData response) {
                    handleResponse(response);
                }

                public void handleResponse(VerifiedInfoData response) {

                }

                public void handleFailure(HttpError error, int errno, String errmsg, VerifiedInfoData object) {
                    notifyNetError(errno);
                    errmsg = UserNetHelper.getErrorMessage(errno, errmsg);
                    UserBean userEvent = new UserBean(24);
                    userEvent.errno = errno;
                    userEvent.errmsg = errmsg;
                    EventBusManager.getInstance().getUiBus().post(userEvent);
                }

                public void handleSuccess(VerifiedInfoData object) {
                    if (object != null) {
                        UserBean userEvent = new UserBean(24);
                        userEvent.errno = object.errno;
                        userEvent.verifiedInfo = object.verifiedinfo;
                        if (userEvent.verifiedInfo != null) {
                            // The flag match ignores case: "y" and "Y" set true, and any other
                            // value sets false. toUpperCase is called on both hide fields
                            // unguarded, so this path relies on them being non-null whenever
                            // verifiedinfo is present.
                            if ("Y".equals(userEvent.verifiedInfo.hide_realname.toUpperCase())) {
                                UserUtils.setHideRealname(true);
                            } else {
                                UserUtils.setHideRealname(false);
                            }
                            if ("Y".equals(userEvent.verifiedInfo.hide_credentials.toUpperCase())) {
                                UserUtils.setHideCredentials(true);
                            } else {
                                UserUtils.setHideCredentials(false);
                            }
                        }
                        EventBusManager.getInstance().getUiBus().post(userEvent);
                    }
                }
            };
        }
        ModelRequest request = new ModelRequest(1, HttpConstant.Login.loginGetVerifiedInfoUrl, listener);
        return HttpClient.execute(request);
    }

    /**
     * Sends a partial profile update. Each field is added only when non-null, so an empty string
     * is still sent, which differs from bindAccount's isEmpty checks. auth is never sent; it is
     * captured so the default success handler can update the local certification status.
     */
    public HttpTask updateProfile(String nickname, String signature, String realname, String hide_realname, String credentials,
                                  String hide_credentials, String mobile, String code, final boolean auth, ModelRequestListener<BaseBean> listener) {
        if (listener == null) {
            listener = new ModelRequestListener<BaseBean>() {
                @Override
                public void onAsyncResponse(BaseBean baseBean) {
                    handleSuccess(baseBean);
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, BaseBean object) {
                    handleFailure(error, errno, errmsg, object);
                }

                @Override
                public void onResponse(BaseBean response) {
                    handleResponse(response);

                }

                public void handleResponse(BaseBean response) {

                }

                public void handleFailure(HttpError error, int errno, String errmsg, BaseBean object) {
                    notifyNetError(errno);
                    errmsg = UserNetHelper.getErrorMessage(errno, errmsg);
                    UserBean userEvent = new UserBean(25);
                    userEvent.errno = errno;
                    userEvent.errmsg = errmsg;
                    EventBusManager.getInstance().getUiBus().post(userEvent);
                }

                // The status update and the type 25 event both depend only on a non-null bean;
                // errno is copied for subscribers but not checked here.
                public void handleSuccess(BaseBean object) {
                    if (object != null) {
                        if (auth) {
                            UserUtils.updateCertificationStatus(5);
                        }
                        UserBean userEvent = new UserBean(25);
                        userEvent.errno = object.errno;
                        EventBusManager.getInstance().getUiBus().post(userEvent);
                    }
                }
            };
        }
        ModelRequest request = new ModelRequest(1, HttpConstant.Login.loginUpdateProfileUrl, listener);
        // Null means leave this field out of the request entirely. The same rule holds for every
        // optional field below.
        if (nickname != null) {
            request.addParameter("nickname", nickname);
        }
        if (signature != null) {
            request.addParameter("signature", signature);
        }
        if (realname != null) {
            request.addParameter("realname", realname);
        }
        if (hide_realname != null) {
            request.addParameter("hide_realname", hide_realname);
        }
        if (credentials != null) {
            request.addParameter("credentials", credentials);
        }
        if (hide_credentials != null) {
            request.addParameter("hide_credentials", hide_credentials);
        }
        if (mobile != null) {
            request.addParameter("mobile", mobile);
        }
        if (code != null) {
            request.addParameter("code", code);
        }

        return HttpClient.execute(request);
    }

    /**
     * Updates only the nickname. It is added unconditionally, unlike in updateProfile, and the
     * default events have type 26 with the mapped message on failure.
     */
    public HttpTask updateNickname(String nickname, ModelRequestListener<BaseBean> listener) {
        if (listener == null) {
            listener = new ModelRequestListener<BaseBean>() {
                @Override
                public void onAsyncResponse(BaseBean baseBean) {
                    handleSuccess(baseBean);
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, BaseBean object) {
                    handleFailure(error, errno, errmsg, object);
                }

                @Override
                public void onResponse(BaseBean response) {
                    handleResponse(response);

                }

                public void handleResponse(BaseBean response) {

                }

                public void handleFailure(HttpError error, int errno, String errmsg, BaseBean object) {
                    notifyNetError(errno);
                    errmsg = UserNetHelper.getErrorMessage(errno, errmsg);
                    UserBean userEvent = new UserBean(26);
                    userEvent.errno = errno;
                    userEvent.errmsg = errmsg;
                    EventBusManager.getInstance().getUiBus().post(userEvent);
                }

                public void handleSuccess(BaseBean object) {
                    if (object != null) {
                        UserBean userEvent = new UserBean(26);
                        userEvent.errno = object.errno;
                        EventBusManager.getInstance().getUiBus().post(userEvent);
                    }
                }
            };
        }
        ModelRequest request = new ModelRequest(1, HttpConstant.Login.loginUpdateNicknameUrl, listener);
        request.addParameter("nickname", nickname);

        return HttpClient.execute(request);
    }

    /**
     * Fetches the audience list for a room. An empty roomId returns null without sending anything,
     * so callers must null-check the returned task. The request identifies the viewer by the
     * logged-in user id or, when signed out, by the guest id. The default listener parses the
     * response data itself and ignores failures.
     */
    public HttpTask getRoomAudiences(final String roomId, ModelRequestListener<BaseBean> listener) {
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }
        if (listener == null) {
            listener = new ModelRequestListener<BaseBean>() {

                @Override
                public void onAsyncResponse(BaseBean baseBean) {
                    handleSuccess(baseBean);
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, BaseBean object) {
                    handleFailure(error, errno, errmsg, object);
                }

                @Override
                public void onResponse(BaseBean response) {
                    handleResponse(response);

                }

                public void handleResponse(BaseBean response) {

                }

                public void handleFailure(HttpError error, int errno, String errmsg, BaseBean object) {

                }

                public void handleSuccess(BaseBean object) {
                    // All parsing sits in one try block. Malformed data throws JSONException and
                    // is only logged, so no ChatStatus or ChatAudiences event is posted for that
                    // response.
                    if (object != null)
                        try {
                            JSONObject json = new JSONObject(object.data);
                            if (json == null) {
                                return;
                            }

                            // Notify listeners only when the room's hot flag changed
                            if (json.has("ishot")) {
                                int status = json.optInt("ishot");
                                // The last ishot value is persisted per room id, so change
                                // detection survives across calls. For example, stored 0 and
                                // received 1 stores 1 and posts one ChatStatus of type 1402; a
                                // second response of 1 posts nothing.
                                int oldStatus = PreferenceManager.getSwitchValue(roomId);
                                if (status != oldStatus) {
                                    PreferenceManager.putSwitchValue(roomId, status);
                                    ChatStatus statusBean = new ChatStatus();
                                    statusBean.type = 1402;
                                    statusBean.roomId = roomId;
                                    EventBusManager.getInstance().getUiBus().post(statusBean);
                                }
                            } else {
                                // A missing flag does not stop processing; the audience list is
                                // still parsed.
                                LogManager.getInstance().error(String.format("room %s ishot unknown", roomId));
                            }

                            // Without an audiences array the method returns here, after any
                            // hot-flag update. No ChatAudiences event is posted, so subscribers
                            // keep their previous list.
                            JSONArray users = json.optJSONArray("audiences");
                            if (users == null) {
                                return;
                            }

                            List<AuchorBean> audences = new ArrayList<>();
                            int size = users.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject userJson = users.optJSONObject(i);
                                // Entries that are not JSON objects are skipped instead of failing
                                // the whole list.
                                if (userJson == null) continue;
                                MessageAuthorBean user = JSONUtils.fromJson(MessageAuthorBean.class, userJson.toString());
                                if (user != null) {
                                    // rank is read from the raw entry rather than left to the bean
                                    // mapping, and defaults to 0 when absent.
                                    user.rank = userJson.optLong("rank");

                                    // A uid of 20 or more characters marks the viewer as isYouke;
                                    // shorter or null uids leave the flag unchanged.
                                    if (user.uid != null && user.uid.length() >= 20) {
                                        user.isYouke = true;
                                    }

                                    // The nested student-verification fields are copied onto the
                                    // top-level bean so consumers need not reach into
                                    // verify_student.
                                    if (user.verify_student != null) {
                                        user.vs_status = user.verify_student.vs_status;
                                        user.option_student = user.verify_student.option_student;
                                        user.vs_realname = user.verify_student.vs_realname;
                                        user.vs_school = user.verify_student.vs_school;
                                    }

                                    // Duplicate removal relies on MessageAuthorBean.equals and
                                    // scans the list for each entry, so n entries cost O(n²)
                                    // comparisons; the first copy of a duplicate wins and list
                                    // order is kept.
                                    if (!audences.contains(user)) {
                                        audences.add(user);
                                    }
                                }
                            }

                            // seven_day_first and guard are optional objects; each stays null on
                            // the event when its key is absent.
                            JSONObject seven_day_first = json.optJSONObject("seven_day_first");
                            AuchorBean weekNumber = null;
                            if (null != seven_day_first) {
                                weekNumber = JSONUtils.fromJson(AuchorBean.class, seven_day_first.toString());
                            }

                            JSONObject spanGuard = json.optJSONObject("guard");
                            AuchorBean guard = null;
                            if (null != spanGuard) {
                                guard = JSONUtils.fromJson(AuchorBean.class, spanGuard.toString());
                            }
                            // waittime falls back to 300 when missing, while watches and list_cap
                            // fall back to 0 through optInt.
                            long length = json.optLong("waittime", 300L);
                            int watchesCount = json.optInt("watches");
                            int list_cap = json.optInt("list_cap");

                            ChatAudiences audiencesInfo = ChatAudiences.createAudiences(roomId, audences, length, watchesCount, list_cap);
                            audiencesInfo.seven_day_first = weekNumber;
                            audiencesInfo.guard = guard;

                            if (audiencesInfo != null) {
                                EventBusManager.getInstance().getUiBus().post(audiencesInfo);
                            }
                        } catch (Exception e) {
                            Log.e("UserHttpManager", " exception ", e);
                        }
                }

            };
        }
        // Built with the constructor that takes no leading numeric argument, unlike the other
        // requests here. AudienceParameterInjector runs after rid and userid are set, so it adds
        // its parameters on top of them.
        ModelRequest request = new ModelRequest(HttpConstant.USER.userAudiencesAliasUrl, listener);
        request.addParameter("rid", roomId);
        request.addParameter("userid", UserUtils.isLoggedIn() ? UserUtils.getUserId() : YoukeHelper.getYoukeId());
        AudienceParameterInjector.inject(request);

        return HttpClient.execute(request);
    }

    /**
     * Sets the live-start notice for followed user followUserId. Both default results are posted
     * as type 32 events carrying that id; a success also echoes the requested notice value.
     */
    public HttpTask setLiveNotice(final String followUserId, final String notice, ModelRequestListener<BaseBean> listener) {
        if (listener == null) {
            listener = new ModelRequestListener<BaseBean>() {

                @Override
                public void onAsyncResponse(BaseBean baseBean) {
                    handleSuccess(baseBean);
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, BaseBean object) {
                    handleFailure(error, errno, errmsg, object);
                }

                @Override
                public void onResponse(BaseBean response) {
                    handleResponse(response);
                }


                public void handleResponse(BaseBean response) {

                }

                // The raw errmsg is posted unmapped, after notifyNetError, and a verbose log line
                // follows.
                public void handleFailure(HttpError error, int errno, String errmsg, BaseBean object) {
                    notifyNetError(errno);
                    UserBean userEvent = new UserBean(32);
                    userEvent.mUserId = followUserId;
                    userEvent.errno = errno;
                    userEvent.errmsg = errmsg;
                    EventBusManager.getInstance().getUiBus().post(userEvent);
                    LivingLog.verbose("asmith", "设置开播提醒失败");

                }

                // The response bean is not examined. The event reports the value that was
                // requested, so the UI shows it as the new setting.
                public void handleSuccess(BaseBean object) {
                    UserBean userEvent = new UserBean(32);
                    userEvent.mUserId = followUserId;
                    userEvent.notice = notice;
                    EventBusManager.getInstance().getUiBus().post(userEvent);
                    LivingLog.verbose("asmith", "设置开播提醒成功");
                }

            };
        }
        // The user id is sent as fid and the notice value unchanged; neither is checked for null
        // or empty here.
        ModelRequest request = new ModelRequest(1, HttpConstant.Login.loginSetOptionNoticeUrl, listener);
        request.addParameter("fid", followUserId);
        request.addParameter("notice", notice);

        return HttpClient.execute(request);
    }
}
