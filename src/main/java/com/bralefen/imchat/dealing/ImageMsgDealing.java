/*
 * Sends chat images and shows their thumbnails. sendImages, on an IO worker, stores one message
 * per picture, posts them all on the event bus and queues one SendImageTask each. A single
 * background thread takes the tasks, compresses each picture if needed and runs uploadAndSend: it
 * checks network and blacklist, gets an upload sign, uploads the file and hands the message with
 * its download JSON to ImDealing, and every way this ends calls wakeSender. Thumbnails are keyed
 * by md5 of their url in the chat image dir and looked for in Fresco's memory cache, then on disk,
 * then fetched after a fresh sign. deleteGarbage removes those files for stored garbage rows.
 */
package com.bralefen.imchat.dealing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.LogManagerLite;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.blacklist.BlackManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.im.R;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.bean.GarbageBean;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.imchat.bean.ProcessBean;
import com.bralefen.imchat.logic.ImConst;
import com.bralefen.imchat.model.ChatImageMgUpdateBean;
import com.bralefen.imchat.pickimage.ImageHelper;
import com.bralefen.imchat.utils.ImChatUitl;
import com.bralefen.imchat.utils.ImHandler;
import com.bralefen.location.Location;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.DownloadFileRequest;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ProgressRequestBody;
import com.bralefen.network.Request.StringRequest;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.DiskUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.MD5Util;
import com.bralefen.utils.StringUtilsLite;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton; the constructor starts the send thread, so the first getInstance call
 * also starts sending.
 */
public class ImageMsgDealing {
    private static ImageMsgDealing instance;
    private boolean running = true;
    /**
     * False from the moment the sender takes a task until wakeSender runs; volatile because
     * enqueue reads it on caller threads while the sender and request callbacks write it.
     */
    private volatile boolean idle = true;
    /**
     * Unbounded FIFO of pending sends; its own monitor is also the lock the sender waits on and
     * enqueue and wakeSender notify.
     */
    private BlockingQueue<SendImageTask> taskQueue = new LinkedBlockingQueue<>();
    /**
     * Single consumer of taskQueue, so tasks start in the order they were queued.
     */
    private Thread sendThread = new Thread("ImageMsgDealing-send") {
        @Override
        public void run() {
            while (running) {
                // Non-blocking take; when it returns null the thread parks on the queue monitor
                // instead of spinning.
                SendImageTask task = taskQueue.poll();
                if (task == null) {
                    synchronized (taskQueue) {
                        try {
                            // Emptiness is checked again under the monitor, so a task offered just
                            // before the lock was taken is picked up on the next pass instead of
                            // being waited past.
                            if (taskQueue.isEmpty()) taskQueue.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                } else {
                    idle = false;
                    if (TextUtils.isEmpty(task.localPath)) { //尚未压缩时先压缩图片
                        // The compressed copy replaces the picked file for upload and signing; the
                        // original path stays in filePath and in the stored message.
                        task.localPath = ImageHelper.getInstance().compressImage(task.filePath).path;
                    }
                    processTask(task);
                }
            }
        }
    };

    /**
     * Temp dir of compressed copies; deleteLocalFile only removes files under this prefix.
     */
    private String cacheDir = DiskUtils.getTempImageDir();

    private Context context;

    private ImageMsgDealing() {
        // Kept for the network check in canSend.
        context = AppEnvLite.getContext();
        sendThread.start();
    }

    public static ImageMsgDealing getInstance() {
        // The class lock makes concurrent first calls build one instance and start one send
        // thread.
        synchronized (ImageMsgDealing.class) {
            if (instance == null) {
                instance = new ImageMsgDealing();
            }
            return instance;
        }
    }

    /**
     * Safe to call from any thread; the offer never blocks.
     */
    public void enqueue(SendImageTask task) {
        taskQueue.offer(task);
        // While a send is under way (idle false) no notify is sent; a waiting sender is then woken
        // by wakeSender when that send ends.
        if (idle) {
            synchronized (taskQueue) {
                taskQueue.notifyAll();
            }
        }
    }

    /**
     * Drops the image sends still waiting in the queue; one already uploading goes on.
     */
    public void clearTasks() {
        taskQueue.clear();
    }

    /**
     * Path of a chat image kept on this device under imageName.
     */
    public String getLocalImagePath(String imageName) {
        return DiskUtils.getChatImageDir() + imageName;
    }

    /**
     * Path of the cached thumbnail of the image at url imageName: md5 of it plus "_thumb", as
     * downloadThumb saves it.
     */
    public String getImageThumbnail(String imageName) {
        return DiskUtils.getChatImageDir() + MD5Util.md5(imageName) + "_thumb";
    }

    /**
     * Called once at the end of every send outcome: blocked by canSend, sign error, upload success
     * or upload error.
     */
    private void wakeSender() {
        idle = true;
        synchronized (taskQueue) {
            taskQueue.notifyAll();
        }
    }

    /**
     * Wraps one path in a list so single and batch sends share sendImages.
     */
    public void sendImage(final String sessionId, String imgPath) {
        List<String> imgPaths = new ArrayList<>();
        imgPaths.add(imgPath);
        sendImages(sessionId, imgPaths);
    }

    public void sendImages(final String sessionId, final List<String> imgPaths) {
        // Building and inserting messages reads image files and the store, so it is moved off the
        // caller's thread.
        JobWorker.submit_IO(new Runnable() {
            @Override
            public void run() {
                buildAndSend("", sessionId, imgPaths);
            }
        });
    }

    private void buildAndSend(String desc, String sessionId, List<String> imgPaths) {
        System.currentTimeMillis();
        List<SendImageTask> sendImageTasks = new ArrayList<>();
        List<MessageBean> msgs = new ArrayList<MessageBean>();
        for (String imgPath : imgPaths) {
            // Width and height come from the picked image and are kept in the task for the final
            // image JSON.
            ImageHelper.ImageParam imageParam = ImageHelper.getInstance().getImageParam(imgPath);
            String url = imageParam.path;
            // The message keeps both the picked path and imageParam.path, so it can be shown
            // before any upload.
            MessageBean msg = ImApi.getInstance().buildMessage(desc, sessionId, ImConst.IMAGE_MESSAGE_CONTENT, 3, imgPath, url);
            // The bean returned by insertMessage is the one kept, so later saves and sends use the
            // stored message.
            msg = ImApi.getInstance().insertMessage(msg);
            msgs.add(msg);
            sendImageTasks.add(new SendImageTask(msg, imgPath, imageParam.width, imageParam.height));
        }
        // One event carries the whole batch, posted before any task is queued, so listeners see
        // every new message before upload progress or failures arrive.
        EventBusManager.getInstance().getDefaultBus().post(msgs);
        for (SendImageTask task : sendImageTasks) {
            enqueue(task);
        }
        System.currentTimeMillis();
    }

    /**
     * Returns false and marks the message failed when the network is down or the peer uid is
     * blacklisted, saving it, posting a copy and showing the tip as a toast.
     */
    public boolean canSend(MessageBean messageBean) {
        boolean networkAvailable = HttpUtils.isNetworkAvailable(context);
        String desc = "";
        boolean inBlack = false;
        int action = 0; //0发送，2取消。
        if (!networkAvailable) {
            desc = ImConst.NETWORK_UNAVAILABLE_TIP;
            action = 2;
        } else {
            // The blacklist is checked only when the network is up, so a blocked send reports the
            // network tip first.
            inBlack = BlackManager.getInstance().isBlacked(messageBean.getUid());
            if (inBlack) {
                desc = ImConst.BLACKLIST_TIP;
                action = 2;
            }
        }
        if (action == 2) {
            // Status 2 with a tip in desc is the same failed state the sign and upload error paths
            // set.
            messageBean.setStatus(2);
            messageBean.setDesc(desc);
            ImHandler.getInstance().showToast(desc);
            // Only the status and desc columns are written; the rest of the stored row stays as
            // inserted.
            ImApi.getInstance().saveMessage(messageBean, "status", "desc");
            // A clone is posted so listeners don't share the bean the sender keeps changing.
            EventBusManager.getInstance().getDefaultBus().post(messageBean.clone());
            return false;
        }
        return true;
    }

    private void processTask(SendImageTask task) {
        // localPath is the compressed copy set by the send thread, not the picked file.
        uploadAndSend(task.message, task.localPath, task.width, task.height);
    }

    private void deleteLocalFile(String path) {
        // Only compressed copies under cacheDir are removed; a picked file outside it is left
        // alone.
        if (path.startsWith(cacheDir)) {
            new File(path).delete();
        }
    }

    private void uploadAndSend(final MessageBean message, final String localPath, final int width, final int height) {
        // A blocked message is already saved and posted as failed by canSend; here the sender only
        // needs to be woken.
        if (!canSend(message)) {
            wakeSender();
            return;
        }
        // The callback's methods come in order: onSign, then either onSignError, or onUpload or
        // onUploadError through uploadImage.
        requestUploadSign(new SendImageCallback() {
            @Override
            public void onSign(ImFileBean imFileBean) {
                // Message id and uid ride along in the bean so the upload's progress events can
                // name their message.
                imFileBean.messageId = message.getId();
                imFileBean.uid = message.getUid();
                // Passing this keeps the same callback, so the upload result reaches onUpload or
                // onUploadError below.
                uploadImage(this, imFileBean);
            }

            @Override
            public void onSignError(Exception e) {
                message.setStatus(2);
                message.setDesc(StringUtilsLite.getString(R.string.imchat_get_pic_signature_fail, new Object[0]));
                ImApi.getInstance().saveMessage(message, "status", "desc");
                EventBusManager.getInstance().getDefaultBus().post(message.clone());
                deleteLocalFile(localPath);
                wakeSender();
            }

            @Override
            public void onUpload(ImFileBean imFileBean) {
                // A clone gets the new url fields, so the queued bean is not changed for other
                // readers.
                MessageBean mCpy = message.clone();
                // url1 holds the full-size download url and its sign.
                mCpy.setUrl1(buildThumbJson(imFileBean.downloadUrl, imFileBean.downloadSign));
                // url2 holds the thumbnail url and sign, the second thumbnail pair, the picked
                // image's size and the download url as original_url.
                mCpy.setUrl2(buildImageJson(imFileBean.downloadUrl, imFileBean.thumbUrl, imFileBean.thumbSign, width, height, imFileBean.thumbUrl2, imFileBean.thumbSign2));
                // Stored too, so the message read back from the store shows the uploaded picture.
                ImApi.getInstance().saveMessage(mCpy, "url1", "url2");
                ImDealing.getInstance().sendMessage(mCpy);
                // The compressed copy is dropped only after the message has been handed on.
                deleteLocalFile(localPath);
                wakeSender();
            }

            @Override
            public void onUploadError(Exception e) {
                message.setStatus(2);
                message.setDesc(StringUtilsLite.getString(R.string.imchat_upload_pic_fail, new Object[0]));
                ImApi.getInstance().saveMessage(message, "status", "desc");
                EventBusManager.getInstance().getDefaultBus().post(message.clone());
                deleteLocalFile(localPath);
                wakeSender();
            }
        }, message.getUid(), localPath);
    }

    /**
     * Asks the server for where and with what token to upload filePath; the reply becomes an
     * ImFileBean passed to onSign, any parse failure or HTTP failure goes to onSignError.
     */
    public void requestUploadSign(final SendImageCallback listener, String uid, String filePath) {
        JsonRequestListener requestListener = new JsonRequestListener() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    LivingLog.verbose("ImgUploadSign", "图片上传获取签名===" + jsonObject);
                    ImFileBean imFileBean = new ImFileBean();
                    // optJSONObject and optJSONArray return null when a key is missing, so a
                    // missing data, array, download or thumb entry throws in the lines below and
                    // ends in onSignError.
                    JSONObject data = jsonObject.optJSONObject("data");
                    imFileBean.url = data.optString("url");
                    JSONArray dataArray = data.optJSONArray("data");
                    // Only the first array entry is read, matching the one-element array sent in
                    // the request.
                    imFileBean.sign = dataArray.optJSONObject(0).optString("sign");
                    JSONObject download = dataArray.optJSONObject(0).optJSONObject("download");
                    imFileBean.downloadUrl = download.optString("url");
                    imFileBean.downloadSign = download.optString("sign");
                    JSONObject thumb = dataArray.optJSONObject(0).optJSONObject("thumb");
                    // Each thumbnail field is optional; a missing one stays null in the bean and
                    // then in the image JSON.
                    if (thumb.has("url")) {
                        imFileBean.thumbUrl = thumb.optString("url");
                    }
                    if (thumb.has("sign")) {
                        imFileBean.thumbSign = thumb.optString("sign");
                    }
                    if (thumb.has("url2")) {
                        String url2 = thumb.optString("url2");
                        imFileBean.thumbUrl2 = url2;
                    }
                    if (thumb.has("sign2")) {
                        String sign2 = thumb.optString("sign2");
                        imFileBean.thumbSign2 = sign2;
                    }
                    // The file path is carried in the bean so uploadImage knows what to send.
                    imFileBean.filePath = filePath;
                    listener.onSign(imFileBean);
                } catch (Exception e) {
                    listener.onSignError(e);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, JSONObject errdata) {
                LogManagerLite.getInstance().e("get upload sign fail! " + errno + ":" + message);
                listener.onSignError(error);
            }
        };
        String url = HttpConstant.FEED.feedOssUploadSignUrl;
        JsonRequest request = new JsonRequest(1, url, requestListener);
        // The size is read from the file that will be uploaded, so it is the compressed image's
        // size.
        BitmapUtilsLite.BitmapWH wh = BitmapUtilsLite.getBitmapSize(filePath);
        try {
            JSONObject object = new JSONObject();
            // One object per file: r is the uid, t the type and w and h the pixel size as strings.
            object.put("r", uid);
            object.put("t", "img");
            object.put("w", String.valueOf(wh.width));
            object.put("h", String.valueOf(wh.height));
            JSONArray arr = new JSONArray();
            arr.put(object);
            // The object is wrapped in a one-element array sent as the data parameter.
            request.addParameter("data", arr.toString());
        } catch (Exception e) {
        }
        HttpClient.execute(request);
    }

    /**
     * Uploads param.filePath to param.url with the sign as token, posting progress on the event
     * bus and reporting the end to listener.
     */
    public void uploadImage(final SendImageCallback listener, final ImFileBean param) {
        HttpListener httpListener = new HttpListener() {

            @Override
            public void onSuccess(Object response) {
                // The same bean with its download and thumbnail fields goes on to onUpload, where
                // the message JSON is built.
                listener.onUpload(param);
            }

            @Override
            public void onError(HttpError error) {
                listener.onUploadError(error);
            }
        };

        String url = param.url;
        StringRequest request = new StringRequest(1, url, httpListener);
        request.addParameter("token", param.sign);
        request.setUploadFilePath(param.filePath);
        request.setProgressListener(new ProgressRequestBody.ProgressRequestListener() {
            @Override
            public void onProgress(long bytesWritten, long contentLength, boolean done) {
                // Each progress step posts a new ProcessBean keyed by message id and uid, with
                // total and written bytes.
                EventBusManager.getInstance().getDefaultBus().post(new ProcessBean(param.messageId, contentLength, bytesWritten, param.uid, param.extra));
            }
        });
        HttpClient.execute(request);
    }

    /**
     * Sets a Fresco controller that loads the cached thumbnail file; when that load fails, the
     * start time goes in the view tag and a fresh sign is requested.
     */
    public void loadThumbImage(final SimpleDraweeView view, final String json, final int messageID) {
        try {
            LivingLog.verbose("downloadThumbImage", "第一加载本地默认图----url2==" + json);
            JSONObject object = new JSONObject(json);
            String url = "";
            String sign = "";
            // url2 and sign2 are used only when both keys are present and non-empty; otherwise it
            // falls back to url and sign.
            if (object.has("url2") && object.has("sign2")) {
                url = object.optString("url2");
                sign = object.optString("sign2");
            }
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(sign)) {
                if (object.has("url") && object.has("sign")) {
                    url = object.optString("url");
                    sign = object.optString("sign");
                }
            }
            final String thumbUrl = url;
            // Same md5-plus-"_thumb" name that downloadThumb writes and getImageThumbnail returns.
            String url1 = MD5Util.md5(thumbUrl);
            final String thumbPath = DiskUtils.getChatImageDir() + url1 + "_thumb";
            Uri uri = Uri.parse("file://" + thumbPath);

            BaseControllerListener listener = new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    // A failed file load, for example a thumbnail never downloaded, starts the
                    // sign-then-download path.
                    super.onFailure(id, throwable);
                    if (view != null) {
                        long starTime = System.currentTimeMillis();
                        // The untagged setTag slot holds the start time that downloadThumb later
                        // reads to time the whole fetch.
                        view.setTag(starTime);
                    }
                    requestThumbSign(view, json, messageID);
                }

                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {
                    super.onIntermediateImageFailed(id, throwable);
                }
            };
        view.setController(Fresco.newDraweeControllerBuilder().setUri(uri).setControllerListener(listener).build());
        } catch (JSONException e) {

        }
    }


    /**
     * Shows a thumbnail from Fresco's memory cache, else from disk, else shows the default
     * drawable and requests a fresh sign that leads to a download.
     */
    public void displayThumb(final SimpleDraweeView view, final String json, final int messageID) {
        try {
            LivingLog.verbose("downloadThumbImage", "第一加载本地默认图----url2==" + json);
            JSONObject object = new JSONObject(json);
            String url = "";
            if (object.has("url2")) {
                url = object.getString("url2");
            }
            if (TextUtils.isEmpty(url) && object.has("url")) {
                url = object.getString("url");
            }
            final String thumbUrl = url;
            String url1 = MD5Util.md5(thumbUrl);
            final String thumbPath = DiskUtils.getChatImageDir() + url1 + "_thumb";
            // The memory-cache check comes first, so a cached thumbnail is shown without the
            // placeholder flashing.
            if (Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse("file://" + thumbPath))) {
                LivingLog.verbose("downloadThumbImage", "缓存存在=" + thumbUrl);
                FrescoImageLoader.getInstance().displayImage(view, "file://" + thumbPath);
                return;
            }
            // The placeholder is set before the disk check so the view never keeps another
            // message's image.
            view.setImageURI(FrescoImageLoader.getResourceUri(R.drawable.head_default));
            LivingLog.verbose("downloadThumbImage", "111111第二开始加载本地SD卡图---thumbUrl====" + thumbUrl);
            // Uses the same url choice as getThumbUrl: url2 if non-empty, else url.
            boolean local = loadLocalThumb(view, thumbUrl);
            if (!local) {
                LivingLog.verbose("downloadThumbImage", "第三加载网络图");
                if (view != null) {
                    long starTime = System.currentTimeMillis();
                    // Stamps the start time read later for the sign and download durations.
                    view.setTag(starTime);
                }
                requestThumbSign(view, json, messageID);
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Returns true only when the thumbnail file for url exists, after handing it to the image
     * loader.
     */
    private boolean loadLocalThumb(SimpleDraweeView view, String url) {
        String url1 = MD5Util.md5(url);
        String thumbPath = DiskUtils.getChatImageDir() + url1 + "_thumb";
        File file = new File(thumbPath);
        if (file.exists()) {
            LivingLog.verbose("downloadThumbImage", "第二完成加载本地SD卡图" + thumbPath);
            FrescoImageLoader.getInstance().displayImage(view, "file://" + thumbPath);
            return true;
        }
        return false;
    }

    /**
     * Asks the server for new thumbnail signs for the stored url, writes them into the message
     * JSON, updates the stored text and downloads the url2 thumbnail.
     */
    private void requestThumbSign(final SimpleDraweeView view, final String json, final int messageID) {
        JSONObject object = null;
        String url = "";
        try {
            // If json doesn't parse, the url stays empty and object null; the put calls in the
            // response then throw into the silent catch.
            object = new JSONObject(json);
            if (object.has("url2")) {
                url = object.getString("url2");
            }
            if (TextUtils.isEmpty(url) && object.has("url")) {
                url = object.getString("url");
            }
        } catch (JSONException e) {

        }
        // The request body is a one-element JSON array holding the url string.
        final JSONArray data = new JSONArray();
        data.put(url);
        final JSONObject finalObject = object;
        JsonRequestListener listener = new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                LivingLog.verbose("updateThumbSign", "更新缩略图签名" + response);
                try {
                    // Only errno 0 with a non-empty data array updates anything; other replies are
                    // dropped.
                    if (response.has("errno") && response.getInt("errno") == 0) {
                        JSONArray array = response.getJSONArray("data");

                        if (array.length() != 0) {
                            JSONObject jsonObject = array.getJSONObject(0);
                            String url = jsonObject.optString("url");
                            String sign = jsonObject.optString("sign");

                            // The new values overwrite the keys of the parsed message JSON, so
                            // keys such as width, height and original_url are kept.
                            finalObject.put("url", url);
                            finalObject.put("sign", sign);

                            String url2 = jsonObject.optString("url2");
                            String sign2 = jsonObject.optString("sign2");

                            finalObject.put("url2", url2);
                            finalObject.put("sign2", sign2);

                            String jsonText = finalObject.toString();
                            // ImApi gets both the previous text and the refreshed one.
                            ImApi.getInstance().updateSessionText(json, jsonText);

                            ChatImageMgUpdateBean mgUpdateBean = new ChatImageMgUpdateBean ();
                            mgUpdateBean.messgeID = messageID;
                            mgUpdateBean.urlJson = jsonText;

                            if (view != null) {
                                long starTime1 = System.currentTimeMillis();
                                // The tag keyed by the view id marks when signing ended, apart
                                // from the start time in the plain tag.
                                view.setTag(view.getId(), starTime1);
                            }
                            // Only the url2 pair is downloaded; the update bean is posted once the
                            // download succeeds.
                            downloadThumb(view, url2, sign2, mgUpdateBean);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, JSONObject errdata) {
                LogManagerLite.getInstance().e("get thumb sign fail! " + errno + ":" + message);
            }
        };
        JsonRequest request = new JsonRequest(1, HttpConstant.FEED.feedOssThumbSignUrl, listener);
        request.addParameter("data", data.toString());
        HttpClient.execute(request);
    }

    /**
     * Shows the thumbnail at md5(url) plus "_thumb" if already on disk, else downloads it there
     * with sign, then shows it, posts the update bean and logs timing.
     */
    private void downloadThumb(final SimpleDraweeView view, String url, String sign, final ChatImageMgUpdateBean bean) {
        String url1 = MD5Util.md5(url);
        final String thumbPath = DiskUtils.getChatImageDir() + url1 + "_thumb";
        File file = new File(thumbPath);
        // An existing file skips the download, the update bean and the timing event.
        if (file.exists()) {
            FrescoImageLoader.getInstance().displayImage(view, "file://" + thumbPath);
            return;
        }
        // The sign is sent as an Authorization query parameter appended to url.
        final String thumbUrl = url + "&Authorization=" + sign;
        LivingLog.verbose("loadthm", "缩略图地址--url==" + thumbUrl);
        HttpListener httpListener = new HttpListener() {
            @Override
            public void onSuccess(Object response) {
                // Listeners get the refreshed JSON only after the file is on disk.
                FrescoImageLoader.getInstance().displayImage(view, "file://" + thumbPath);
                EventBusManager.getInstance().getDefaultBus().post(bean);

                // Timing and size are gathered on a separate thread so the file read and event
                // call stay off the callback thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            File file = new File(thumbPath);
                            String filePath = thumbPath;     //本地文件
                            long size = 0L;
                            LivingLog.verbose("loadthm", "缩略图地址--filePath==" + filePath);
                            if (view != null) {
                                // With the start tag at 1000 ms, the sign tag at 1300 and now at
                                // 1800, the sign took 300 ms, the download 500 ms and the whole
                                // fetch 800 ms.
                                long starTime = (long) (view.getTag());       //缩略图下载开始时间
                                long starTime1 = (long) (view.getTag(view.getId()));   //缩略图签名完成时间
                                long timeLength = starTime1 - starTime;               //缩略图签名时长
                                long loadTimeLength = System.currentTimeMillis() - starTime1;   //缩略图下载时长
                                long timeLength1 = System.currentTimeMillis() - starTime;  //缩略图下载总时长
                                LivingLog.verbose("loadthm", "缩略图签名时长--signTimeLength==" + timeLength);
                                LivingLog.verbose("loadthm", "缩略图下载时长--loadTimeLength==" + loadTimeLength);
                                LivingLog.verbose("loadthm", "缩略图总时长--timeLength==" + timeLength1);
                                if (file.exists()) {
                                    size = ImChatUitl.getFileSize(file);
                                }
                                LivingLog.verbose("loadthm", "缩略图大小--size==" + size);
                                LivingLog.verbose("loadthm", "Location.getLocationProvince()=" + Location.getProvince() + "    Location.getLocationCity()=" + Location.getCity() + "   Location.getLocationDistrict=" + Location.getDistrict());
                                // Size and the three durations are sent as strings with province
                                // and city.
                                EventAgentWrapper.onImPictureThumbnailNew(AppEnvLite.getContext(), String.valueOf(size), String.valueOf(timeLength1), Location.getProvince(), Location.getCity(), String.valueOf(timeLength), String.valueOf(loadTimeLength));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, "ImageMsgDealing-downthumb").start();
            }

            // A failed download does nothing; a later display tries the same path again.
            @Override
            public void onError(HttpError error) {
            }
        };

        HttpClient.execute(new DownloadFileRequest(thumbUrl, httpListener) {
            @Override
            public File getDownloadFile() {
                return new File(thumbPath);
            }

            @Override
            public void onProgress(long downloadBytes, long totalBytes, boolean isComplete) {

            }
        });
    }

    /**
     * On its own thread, removes the files of every garbage row from ImApi and then deletes the
     * rows whose files are gone.
     */
    public void deleteGarbage() {
        new Thread("ImageMsgDealing-delete") {
            @Override
            public void run() {
                List<GarbageBean> garbageBeans = ImApi.getInstance().getGarbageMessages();
                if (garbageBeans == null) {
                    return;
                }
                List<Integer> deleteIds = new LinkedList<>();
                for (GarbageBean garbage : garbageBeans) {
                    // Only rows whose files were deleted, or were already gone, are removed. A row
                    // whose file delete fails stays for the next run.
                    if (deleteGarbageFile(garbage.getUrl())) {
                        deleteIds.add(garbage.getId());
                    }
                }
                // Called even when no id was collected, with an empty list.
                ImApi.getInstance().deleteMessages(deleteIds);
            }
        }.start();
    }

    /**
     * Reads the url key of a stored image JSON; an http url maps to the thumbnail and full-size
     * files named by its md5, any other value is taken as a local file path.
     */
    private boolean deleteGarbageFile(String url) {
        try {
            JSONObject object = new JSONObject(url);
            String key = object.getString("url");
            // For http urls, a file that is missing counts as deleted, so a second run still
            // clears the row.
            if (key.startsWith("http")) {
                String url1 = MD5Util.md5(key);
                String thumbPath = DiskUtils.getChatImageDir() + url1 + "_thumb";
                boolean thumbDeleted = new File(thumbPath).delete() || !new File(thumbPath).exists();
                String localPath = DiskUtils.getChatImageDir() + url1;
                // 缩略图删除成功后才删除原图
                return thumbDeleted && (new File(localPath).delete() || !new File(localPath).exists());
            } else {
                // A local path counts as deleted only when File.delete succeeds.
                return new File(key).delete();
            }
        } catch (Exception e) {
            // Unparseable JSON or a missing url key keeps the row.
            return false;
        }
    }

    /**
     * Returns url2 when present and non-empty, else url, and an empty string for empty or
     * unparseable JSON.
     */
    public String getThumbUrl(String json) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            JSONObject object = new JSONObject(json);
            String url = "";
            if (object.has("url2")) {
                url = object.getString("url2");
            }
            if (TextUtils.isEmpty(url) && object.has("url")) {
                url = object.getString("url");
            }
            return url;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Uses original_url when the key exists, else url; both JSON forms built on upload give the
     * download url.
     */
    public String getOriginalUrl(String json) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            JSONObject object = new JSONObject(json);
            String key = "url";
            if (object.has("original_url")) {
                key = "original_url";
            }
            return object.optString(key);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The image is set only when decoding succeeds, so on failure the view keeps what it showed.
     */
    private void loadBitmap(ImageView imageView, String json) {
        Bitmap bitmap = BitmapUtilsLite.decodeFile(json);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Builds the url1 JSON: the download url and its sign.
     */
    private String buildThumbJson(String url, String sign) {
        JSONObject thumbJson = new JSONObject();
        try {
            thumbJson.put("sign", sign);
            thumbJson.put("url", url);
        } catch (JSONException e) {
        }
        return thumbJson.toString();
    }

    /**
     * Builds the url2 JSON; url2 and sign2 are read first by loadThumbImage, getThumbUrl and
     * requestThumbSign, with url and sign as fallback.
     */
    private String buildImageJson(String original, String url, String sign, int width, int height, String url2, String sign2) {
        JSONObject imageJson = new JSONObject();
        try {
            imageJson.put("original_url", original);
            imageJson.put("sign", sign);
            imageJson.put("url", url);
            imageJson.put("width", width);
            imageJson.put("height", height);

            imageJson.put("url2", url2);
            imageJson.put("sign2", sign2);

        } catch (JSONException e) {
        }
        return imageJson.toString();
    }

    /**
     * One queued send: the stored message, the picked file, the compressed path once made and the
     * picked image's size.
     */
    public static class SendImageTask {
        private MessageBean message;
        /**
         * Empty until the send thread compresses filePath; a task made with it already set skips
         * compression.
         */
        private String localPath;
        private String filePath;
        private int width;
        private int height;

        public SendImageTask(MessageBean message, String filePath, int width, int height) {
            this.message = message;
            this.filePath = filePath;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Steps of one upload; each end step saves and posts the message state, drops the compressed
     * copy and wakes the sender.
     */
    interface SendImageCallback {
        void onSign(ImFileBean imFileBean);

        void onSignError(Exception e);

        void onUpload(ImFileBean imgParam);

        void onUploadError(Exception e);
    }

    /**
     * Carries sign-reply fields from requestUploadSign through uploadImage to onUpload: upload url
     * and token, download and thumbnail urls with signs, and the message id and uid for progress.
     */
    class ImFileBean {
        String filePath;
        String url;
        String sign;
        String downloadUrl;
        String downloadSign;
        String thumbUrl;
        String thumbSign;
        int messageId;
        String uid;
        String extra;

        String thumbUrl2;
        String thumbSign2;
    }
}
