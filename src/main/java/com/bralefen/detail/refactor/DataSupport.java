/*
 * Issues the HTTP requests behind the live-detail screen: feed info, the user's wallet pocket, the
 * live-room config and whether a user has set labels. Each result goes to its own listener, set
 * through a matching setter. Every callback reads the listener field when the response arrives and
 * skips a null one, so a listener swapped or cleared mid-request decides who hears the result.
 * Only the feed, pocket and room-config tasks are stored, and those three are what cancelAll() can
 * cancel. release() clears all four listeners before cancelling.
 */
package com.bralefen.detail.refactor;

import android.text.TextUtils;

import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.lashou.nobilityconfiguration.NobilityManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpTask;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.prinono.zego.bean.LiveRoomConfigBean;
import com.prinono.zego.bean.RequestTakeTag;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DataSupport {

    /**
     * Each holds the task of the latest request of its kind and is overwritten by the next one.
     * They stay null until the first such request.
     */
    private HttpTask feedTask;
    private HttpTask pocketTask;
    private HttpTask roomConfigTask;

    private OnGetFeedInfoListener feedInfoListener;
    private OnGetPocketListener pocketListener;
    private OnLiveRoomConfigListener roomConfigListener;
    private OnTakeTagListener takeTagListener;

    public interface OnGetFeedInfoListener {
        void onFeedInfoStart();

        void onFeedInfoReceived(BaseFocusFeed feed, String relateId, boolean showMember);

        void onFeedInfoFailed(int errno, String error, boolean showMember);
    }

    //FEED
    public void requestFeedInfo(final String relateId, final boolean showMember) {
        // An empty id ends the call before onFeedInfoStart. In that case the listener gets no
        // start, success or failure callback at all.
        if (TextUtils.isEmpty(relateId)) {
            return;
        }
        // Cancels any feed request still running before starting a new one, so two feed requests
        // are not left running in parallel.
        if (feedTask != null) {
            feedTask.cancel();
        }
        // Fires synchronously before the request is built, so the caller can show a loading state.
        if (feedInfoListener != null) {
            feedInfoListener.onFeedInfoStart();
        }
        ModelRequestListener<BaseFocusFeed> mModelRequestListener = new ModelRequestListener<BaseFocusFeed>() {
            @Override
            public void onAsyncResponse(BaseFocusFeed baseFeed) {
                onAsyncFeed(baseFeed);
            }

            @Override
            public void onFailure(HttpError e, int errno, String error, BaseFocusFeed baseFeed) {
                onFeedFailed(e, errno, error, baseFeed);
            }

            @Override
            public void onResponse(BaseFocusFeed baseFeed) {
                onFeedReceived(baseFeed);
            }

            public void onAsyncFeed(BaseFocusFeed baseFeed) {

            }

            // A null feed on a successful response is dropped. The listener then gets neither
            // onFeedInfoReceived nor onFeedInfoFailed. The relateId and showMember captured from
            // the call are handed back so the receiver can match the result to its request.
            public void onFeedReceived(BaseFocusFeed baseFeed) {
                if (baseFeed == null) {
                    return;
                }
                if (feedInfoListener != null) {
                    feedInfoListener.onFeedInfoReceived(baseFeed, relateId, showMember);
                }
            }

            // Only errno, the message and the captured showMember reach the listener; the
            // HttpError and the partial feed are discarded.
            public void onFeedFailed(HttpError e, int errno, String error, BaseFocusFeed baseFeed) {
                if (feedInfoListener != null) {
                    feedInfoListener.onFeedInfoFailed(errno, error, showMember);
                }
            }
        };
        // The query carries the feed id and a fixed privacy=Y flag, which HttpUtils.buildUrl
        // appends to the feed-info URL.
        Map<String, String> map = new HashMap<>();
        map.put("relateid", relateId);
        map.put("privacy", "Y");
        String url = HttpUtils.buildUrl(HttpConstant.FEED.feedInfoUrl, map);
        // The response body is parsed into a BaseFocusFeed by FocusFeedParser.
        ModelAdapterRequest request = new ModelAdapterRequest(url, mModelRequestListener, new BaseFocusFeed.FocusFeedParser());
        feedTask = HttpClient.execute(request);
    }

    //POCKET
    public interface OnGetPocketListener {
        void onPocketReceived(String relateId, JSONObject data);

        void onPocketFailed(int errno, String error, String relateId);
    }

    /**
     * Unlike requestFeedInfo, there is no empty-id check and no cancelling of an earlier pocket
     * request. pocketTask only keeps the newest task, so cancelAll() cannot reach an older one.
     */
    public void requestPocket(final String uid) {
        JsonRequestListener listener = new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Reports success only when the response has a "data" key holding a JSON object.
                // Any other success response produces no callback.
                if (response != null && response.has("data")) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null && pocketListener != null) {
                        pocketListener.onPocketReceived(uid, data);
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, JSONObject response) {
                if (pocketListener != null) {
                    pocketListener.onPocketFailed(errno, message, uid);
                }
            }
        };
        Map<String, String> map = new HashMap<>();
        // f=android_new goes in the URL query, while userid and guest_level are added to the
        // request's own parameters below.
        map.put("f", "android_new");
        String url = HttpUtils.buildUrl(HttpConstant.WALLET.walletPocketUrl, map);
        SecurityPostJsonRequest request = new SecurityPostJsonRequest(url, listener);
        // The (Object) cast selects the Object overload of addParameter for the user id.
        request.addParameter("userid", (Object) uid);
        request.addParameter("guest_level", UserUtils.getUserLevel());
        pocketTask = HttpClient.execute(request);
    }

    public void setFeedInfoListener(OnGetFeedInfoListener feedInfoListener) {
        this.feedInfoListener = feedInfoListener;
    }

    public void setPocketListener(OnGetPocketListener pocketListener) {
        this.pocketListener = pocketListener;
    }

    public interface OnLiveRoomConfigListener {
        void onRoomConfigReceived(LiveRoomConfigBean bean);

        void onRoomConfigFailed();
    }

    public void requestLiveRoomConfig(String relateId, String author) {
        // Both ids are required. If either is empty, nothing is sent and neither listener callback
        // fires.
        if (TextUtils.isEmpty(author) || TextUtils.isEmpty(relateId)) {
            return;
        }
        ModelRequestListener listener = new ModelRequestListener<LiveRoomConfigBean>() {
            @Override
            public void onAsyncResponse(LiveRoomConfigBean liveRoomConfigBean) {
                onAsyncConfig(liveRoomConfigBean);
            }

            @Override
            public void onFailure(HttpError e, int errno, String error, LiveRoomConfigBean liveRoomConfigBean) {
                onConfigFailed(e, errno, error, liveRoomConfigBean);
            }

            @Override
            public void onResponse(LiveRoomConfigBean liveRoomConfigBean) {
                onConfigReceived(liveRoomConfigBean);
            }

            public void onAsyncConfig(LiveRoomConfigBean liveRoomConfigBean) {

            }

            // Passes the bean on as received, without a null check, unlike the feed and take-tag
            // handlers.
            public void onConfigReceived(LiveRoomConfigBean liveRoomConfigBean) {
                if (roomConfigListener != null) {
                    roomConfigListener.onRoomConfigReceived(liveRoomConfigBean);
                }
            }

            // The failure callback carries no error details; errno and the message are dropped
            // here.
            public void onConfigFailed(HttpError e, int errno, String error, LiveRoomConfigBean liveRoomConfigBean) {
                if (roomConfigListener != null) {
                    roomConfigListener.onRoomConfigFailed();
                }
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("author", author);
        params.put("relateid", relateId);
        String url = HttpUtils.buildUrl(HttpConstant.ACTIVITY.activityLiveRoomConfigUrl, params);
        // The task is stored so that cancelAll() can stop the config request.
        roomConfigTask = HttpClient.execute(new ModelRequest(0, url, listener));
    }

    public void setRoomConfigListener(OnLiveRoomConfigListener roomConfigListener) {
        this.roomConfigListener = roomConfigListener;
    }

    public interface OnTakeTagListener {
        void onTakeTagReceived(String uid, RequestTakeTag requestTakeTag);

        void onTakeTagFailed();
    }

    public void requestTakeTag(String uid) {
        // An empty uid sends nothing and fires no callback.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        ModelRequestListener listener = new ModelRequestListener<RequestTakeTag>() {
            @Override
            public void onAsyncResponse(RequestTakeTag requestTakeTag) {
                onAsyncTag(requestTakeTag);
            }

            @Override
            public void onFailure(HttpError e, int errno, String error, RequestTakeTag requestTakeTag) {
                onTagFailed(e, errno, error, requestTakeTag);
            }

            @Override
            public void onResponse(RequestTakeTag requestTakeTag) {
                onTagReceived(requestTakeTag);
            }

            public void onAsyncTag(RequestTakeTag requestTakeTag) {

            }

            // A null result is dropped without a callback, and the requested uid is passed back
            // alongside a non-null one.
            public void onTagReceived(RequestTakeTag requestTakeTag) {
                if (requestTakeTag == null) {
                    return;
                }
                if (takeTagListener != null) {
                    takeTagListener.onTakeTagReceived(uid, requestTakeTag);
                }
            }

            public void onTagFailed(HttpError e, int errno, String error, RequestTakeTag requestTakeTag) {
                if (takeTagListener != null) {
                    takeTagListener.onTakeTagFailed();
                }
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        String url = HttpUtils.buildUrl(HttpConstant.ACTIVITY.activityHasSetLabelsUrl, params);
        // The returned task is not kept, so cancelAll() and release() do not cancel this request.
        // A late response finds a null listener after release() and is then ignored.
        HttpClient.execute(new ModelRequest(0, url, listener));
    }

    public void setTakeTagListener(OnTakeTagListener takeTagListener) {
        this.takeTagListener = takeTagListener;
    }

    /**
     * If the current user has a nobility entry, this refetches the current user. No callback is
     * passed, so nothing in this class observes the result.
     */
    public void checkNobility() {
        NobilityManager manager = NobilityManager.getInstance();
        if (manager.getNobility(UserUtils.getUserId()) != null) {
            new UserHttpManager().getCurrentUser(null);
        }
    }

    /**
     * The null checks cover kinds of request that have never been started.
     */
    public void cancelAll() {
        if (feedTask != null) {
            feedTask.cancel();
        }
        if (pocketTask != null) {
            pocketTask.cancel();
        }
        if (roomConfigTask != null) {
            roomConfigTask.cancel();
        }
    }

    /**
     * Listeners are nulled before cancelling. Any response still delivered afterwards then sees a
     * null listener in its callback and is ignored.
     */
    public void release() {
        feedInfoListener = null;
        pocketListener = null;
        roomConfigListener = null;
        takeTagListener = null;
        cancelAll();
    }
}
