/*
 * Updates locally stored notice images from a server list on its own HandlerThread. requestNotice
 * posts MSG_GET_LIST, and handling it starts an asynchronous HTTP request. The response's "data"
 * object is parsed into a key-to-URL map, paired with the map saved in preferences, and posted
 * back as MSG_UPDATE_NOTICES, so the comparison runs on the download thread. updateNotices removes
 * stale or null entries, skips images whose URL is unchanged and whose file still loads, saves the
 * new map, and queues the rest with LaShouNoticeResManager.
 */
package com.bralefen.lashou.warmup;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.engine.logfile.LogManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpClientNative;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.utils.LivingLog;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

class NoticeDownloader {
    /**
     * The second code is derived as the first plus one, so the two message types stay distinct.
     */
    private static final int MSG_GET_LIST = 0x11,MSG_UPDATE_NOTICES=MSG_GET_LIST+1;
    private final HandlerThread downloadThread;

    private final Handler handler;

    private final LaShouNoticeManager manager;

    NoticeDownloader(LaShouNoticeManager manager) {
        // The thread is started before getLooper is called, so the handler is bound to a running
        // looper.
        downloadThread = new HandlerThread("LashouNoticeDownloadThread");
        downloadThread.start();
        this.manager = manager;
        handler = new NoticeDownloadHandler(downloadThread.getLooper());
    }

    void requestNotice(String from) {
        // An empty or null source posts nothing.
        if (TextUtils.isEmpty(from)) return;
        Message message = handler.obtainMessage(MSG_GET_LIST, from);
        handler.sendMessage(message);
    }

    class NoticeDownloadHandler extends Handler {
        NoticeDownloadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_LIST:
                    String from = (String) msg.obj;
                    LivingLog.verbose("lashou-notice", "updateAllNoticeWithCheck-run start");
                    LogManager.getInstance().e("lashou-notice, updateAllNoticeWithCheck-start from :");
                    // The request is asynchronous, so this returns at once; its result comes back
                    // on OkHttp's thread and returns here as MSG_UPDATE_NOTICES.
                    fetchNoticeList(from, new InternalGetListCallBack());
                    break;
                case MSG_UPDATE_NOTICES:
                    MapMessage mapMessage = (MapMessage) msg.obj;
                    updateNotices(mapMessage.notices, mapMessage.cachedNotices);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Either map being null stops the update with no removals or downloads.
     */
    private void updateNotices(Map<String, String> notices, Map<String, String> cachedNotices) {
        if (notices == null) return;
        if (cachedNotices == null) return;
        // Removes from cachedNotices every key that is absent from the new list before the new
        // entries are compared.
        removeStaleNotices(notices, cachedNotices);
        List<DownLoadNoticeBean> downloadList = new ArrayList<>();
        String existVal;
        for (Map.Entry<String, String> entry : notices.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            boolean isValidUrl=value==null||URLUtil.isNetworkUrl(value.trim());
            if(!isValidUrl){
                continue;
            }
            //val为空，就(从缓存中和本地文件中)去除该资源
            existVal = cachedNotices.isEmpty() ? "" : cachedNotices.get(key);
            LivingLog.verbose("lashou-notice", "updateAllNoticeWithCheck-key：" + key + ",val=" + value + ",existVal=" + existVal);
            if (TextUtils.isEmpty(value)) {
                manager.removeNotice(key);
                continue;
            }

            //本地文件资源存在，不用再下载
            if (TextUtils.equals(existVal, value)&& manager.getBitmap(key)!=null) {
                continue;
            }
            LivingLog.verbose("lashou-notice", "downloadMap-key=" + key + ",value=" + value);
            downloadList.add(new DownLoadNoticeBean(key, value));
            LogManager.getInstance().e("lashou-notice,downloadMap-key=" + key + ",value=" + value);
        }
        // The new map is saved before the downloads finish, and only when there is something to
        // download; if nothing is queued, preferences change only if removeStaleNotices saved
        // them.
        if (!downloadList.isEmpty()) {
            manager.saveNoticeCache(notices);
            preDownload(downloadList);
        }

    }

    /**
     * iterator.remove deletes entries from the map that was passed in, which is the map parsed
     * from preferences.
     */
    private void removeStaleNotices(Map<String, String> notices, Map<String, String> cachedNotices) {
        //如果公告已不在新列表中，也需要将存在本地文件和缓存中的项删除
        boolean hasRemoved;
        hasRemoved = false;
        for (Iterator<Map.Entry<String, String>> iterator = cachedNotices.entrySet().iterator(); iterator.hasNext(); ) {
            String key = iterator.next().getKey();
            if (!notices.containsKey(key)) {
                manager.removeNotice(key);
                iterator.remove();
                hasRemoved = true;
            }
        }
        //如果发生了删除，就存入缓存
        if (hasRemoved) {
            manager.saveNoticeCache(notices);
        }
    }

    /**
     * Each call builds its own OkHttpClient and request.
     */
    private void fetchNoticeList(String from, final LaShouNoticeManager.GetListCallBack callBack) {
        String url = HttpConstant.LASHOU.lashouWarmUpUrl;
        Request request = HttpClientNative.buildRequest(HttpClient.prepareRequest(new JsonRequest(0, url, null)));
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        // enqueue runs the call on OkHttp's threads; InternalCallback turns the result into the
        // GetListCallBack calls.
        call.enqueue(new InternalCallback(callBack));
    }

    class InternalCallback implements okhttp3.Callback {
        LaShouNoticeManager.GetListCallBack callback;

        public InternalCallback(LaShouNoticeManager.GetListCallBack callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            String msg = e.getMessage();
            LivingLog.verbose("'lashou-notice", "onFailure- errno=,msg=" + msg);
            LogManager.getInstance().e("lashou,getLaShouNotice onFailure- errno=,msg=" + msg);
            if (callback != null) {
                callback.onFailure();
            }
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
            LivingLog.verbose("'lashou-notice", "response：" + response);
            JSONObject dataObj = null;
            try {
                ResponseBody body = response.body();
                if (body == null)
                    throw new IllegalStateException("公告资源下载返回空数据");
                String dataStr = body.string();
                JSONObject rootObj = new JSONObject(dataStr);
                // Any failure here, including a null body, leaves dataObj null, and then the
                // failure callback is invoked.
                dataObj = rootObj.optJSONObject("data");
            } catch (Exception ignored) {
            }
            if (callback != null && dataObj != null) {
                callback.onSuccess(dataObj.toString());
            } else if (callback != null) {
                callback.onFailure();
            }
        }
    }

    /**
     * Runs on OkHttp's thread, parses the new and stored maps, and passes them to the download
     * thread in one message.
     */
    class InternalGetListCallBack implements LaShouNoticeManager.GetListCallBack {
        private InternalGetListCallBack() {
        }

        @Override
        public void onSuccess(String json) {
            if (TextUtils.isEmpty(json)) return;
            Gson gson = new GsonBuilder().create();
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            HashMap<String, String> resultMap = gson.fromJson(json, type);
            // An empty result returns without posting, so no stale entries are removed for an
            // empty list.
            if (resultMap == null || resultMap.isEmpty()) {
                LogManager.getInstance().e("lashou-notice, updateAllNoticeWithCheck-resultMap is empty");
                return;
            }
            String cachedJson = PreferenceManager.getString(LaShouNoticeManager.cacheKey, "");
            HashMap<String, String> cachedMap;
            // The "" that saveNoticeCache writes for an empty map becomes a new empty map here.
            if (TextUtils.isEmpty(cachedJson)) {
                cachedMap = new HashMap<>();
            } else {
                cachedMap = gson.fromJson(cachedJson, type);
            }
            Message msg = Message.obtain();
            msg.what = MSG_UPDATE_NOTICES;
            msg.obj = new MapMessage(resultMap, cachedMap);
            handler.sendMessage(msg);
        }

        @Override
        public void onFailure() {
            LogManager.getInstance().e("lashou-notice,updateAllNoticeWithCheck-getListFailure");
        }
    }

    /**
     * Carries both maps through the single Message.obj slot.
     */
    static class MapMessage {
        Map<String, String> notices;
        Map<String, String> cachedNotices;

        MapMessage(Map<String, String> notices, Map<String, String> cachedNotices) {
            this.notices = notices;
            this.cachedNotices = cachedNotices;
        }
    }

    /**
     * Hands the list to the shared resource manager, which downloads the entries one at a time.
     */
    private void preDownload(List<DownLoadNoticeBean> list) {
        LaShouNoticeResManager.getInstance().enqueue(list);
    }
}
