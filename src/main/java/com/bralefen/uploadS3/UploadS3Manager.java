/*
 * Uploads a local file to cloud storage in three stages: ask the app server for a per-file upload
 * token, hand the file and token to the cloud upload SDK, then ask the server for the stored
 * file's URL once the SDK reports success. Files at or below a cloud-configured size go through
 * the form path (uploadFormToS3, then uploadWithListener), and larger ones go through a parallel
 * upload via LiveCloudUploadManager. Every started SDK upload is kept in events so cancel can stop
 * it. The shared cancelled flag makes later callbacks return before they reach the caller's
 * listener. Results reach the caller only through UploadS3Listener, which carries an UploadS3Task.
 */
package com.bralefen.uploadS3;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.engine.logfile.LogManager;
import com.bralefen.base.BaseApplication;
import com.bralefen.env.AppEnv;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Utils;
import com.lidroid.xutils.BaseBean;
import com.qihoo.livecloud.tools.CloudControlManager;
import com.qihoo.livecloud.tools.MD5;
import com.qihoo.livecloud.upload.OnUploadListener;
import com.qihoo.livecloud.upload.QHVCKeyGenerator;
import com.qihoo.livecloud.upload.QHVCRecorder;
import com.qihoo.livecloud.upload.QHVCUpload;
import com.qihoo.livecloud.upload.QHVCUploadConfig;
import com.qihoo.livecloud.upload.QHVCUploadEvent;
import com.qihoo.livecloud.upload.config.SDKUploadControl;
import com.qihoo.livecloud.upload.core.LiveCloudUploadManager;
import com.qihoo.livecloud.upload.net.NetworkSpeedTest;
import com.qihoo.livecloud.upload.utils.UploadError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class UploadS3Manager {

    private static final String TAG = "UploadS3Manager";

    private static final String CID = "YOUR_UPLOAD_CID";

    private static final String BUCKET_IMAGE = "hualian-tupian";
    private static final String BUCKET_VIDEO = "hualian-shipin";

    /**
     * Set by cancel and never cleared in this class. Token, URL and SDK success, failure and
     * progress callbacks check it first, so a cancelled manager stops notifying its listeners.
     */
    private boolean cancelled = false;
    private Random random = new Random();

    /**
     * Uploads that have started and not yet finished or been cancelled. Vector's methods lock on
     * the vector itself, which is the same monitor cancel holds while draining it, so removals
     * from SDK callbacks cannot interleave with the drain.
     */
    private Vector<QHVCUploadEvent> events = new Vector<>();

    /**
     * Asks the app server for upload tokens for every name in nameFiles. The reply's data object
     * is read as a map from each name to its token. Names are joined with commas in HashMap order,
     * so keys a and b give "a,b".
     */
    private void requestToken(String bucket, HashMap<String, File> nameFiles, int parallel, JsonRequestListener listener) {
        JsonRequest request = new JsonRequest(HttpConstant.UploadS3.uploadS3TokenUrl, listener);
        request.addParameter("bucket", bucket);
        File file = null;
        StringBuffer names = new StringBuffer();
        int index = 0;
        int count = nameFiles.size();
        for (Map.Entry<String, File> entry : nameFiles.entrySet()) {
            names.append(entry.getKey());
            file = entry.getValue();
            // Pre-increment puts a comma after every name but the last; with count 3, commas
            // follow names 1 and 2 only.
            if (++index < count) {
                names.append(",");
            }
        }
        // file is the last entry seen, so fsize describes a single file; both callers here pass a
        // one-entry map. With no entries, file stays null and both parameters are omitted.
        if (parallel > 0 && file != null) {
            request.addParameter("parallel", String.valueOf(parallel));
            request.addParameter("fsize", String.valueOf(file.length()));
        }
        request.addParameter("filename", names.toString());
        // Token deadline in epoch seconds, one hour (3600 s) from now.
        request.addParameter("deadline", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        request.addParameter("insertOnly", "0");
        HttpClient.execute(request);
    }

    public void uploadImage(File file, UploadS3Listener mUploadS3Listener) {
        uploadFileToS3(file, BUCKET_IMAGE, mUploadS3Listener);
    }

    /**
     * Form path: one token for one file, then one SDK upload tracked by a task whose total is 1. A
     * null file returns without any callback. The file's existence is checked only after the token
     * arrives.
     */
    public void uploadFormToS3(final String bucket, final File file, final UploadS3Listener mUploadS3Listener) {
        LogManager.getInstance().d("UploadS3Manager formUploadS3 file=" + file + " bucket" + bucket + " cancel=" + cancelled);
        if (file == null) {
            return;
        }
        final UploadS3Task task = new UploadS3Task(1);
        final HashMap<String, File> files = buildSingleFileMap(file);
        task.setFiles(files);
        requestToken(bucket, files, 1, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                LogManager.getInstance().d("UploadS3Manager formUploadS3 success file=" + file + " bucket" + bucket + " cancel=" + cancelled);
                if (cancelled) {
                    return;
                }
                // A missing body or a missing data object is routed through onFailure, so the
                // caller gets the same ERROR_TOKEN as for a network failure.
                if (json == null) {
                    onFailure(new HttpError("获取token数据为空"), -1, "获取token数据为空", json);
                    return;
                }
                LivingLog.error(TAG, "json = " + json.toString());
                if (json != null) {
                    JSONObject data = json.optJSONObject("data");
                    if (data == null) {
                        onFailure(new HttpError("获取token数据为空"), -1, "获取token数据为空", json);
                        return;
                    }
                    // Each key in data is a generated name. Only names this request generated,
                    // whose file still exists and whose token is non-empty, are uploaded; other
                    // keys are skipped.
                    Iterator<String> iterator = data.keys();
                    while (iterator.hasNext()) {
                        String fileName = iterator.next();
                        String upToken = data.optString(fileName);
                        File fileVerify = files.get(fileName);
                        if (fileVerify == null || !fileVerify.exists()) {
                            continue;
                        }
                        if (TextUtils.isEmpty(upToken)) {
                            continue;
                        }
                        uploadWithListener(fileName, fileVerify, upToken, mUploadS3Listener, task, bucket);
                    }

                }

            }

            @Override
            public void onFailure(HttpError error, int errno, String str, JSONObject response) {
                LogManager.getInstance().d("UploadS3Manager formUploadS3 fail file=" + file + " bucket" + bucket + " cancel=" + cancelled);
                if (cancelled) {
                    return;
                }
                if (mUploadS3Listener != null) {
                    mUploadS3Listener.onError(UploadS3Listener.ERROR_TOKEN);
                }
            }
        });
    }

    private HashMap<String, File> buildFileMap(File[] files) {
        HashMap<String, File> namesFiles = new HashMap<>();
        for (File f : files) {
            String fileName = UserUtils.getUserId() + System.currentTimeMillis() + random.nextInt(Integer.MAX_VALUE) + f.getName();
            namesFiles.put(fileName, f);
        }
        return namesFiles;
    }

    /**
     * The generated object name concatenates the user id, the current millis, a random
     * non-negative int and the original name. For example, user 42, millis 1000, random 7 and
     * photo.jpg give 4210007photo.jpg. The random part keeps two uploads in the same millisecond
     * from sharing a name.
     */
    private HashMap<String, File> buildSingleFileMap(File f) {
        HashMap<String, File> namesFiles = new HashMap<>();
        String fileName = UserUtils.getUserId() + System.currentTimeMillis() + random.nextInt(Integer.MAX_VALUE) + f.getName();
        namesFiles.put(fileName, f);
        return namesFiles;
    }

    /**
     * Session id for the SDK config: "record_" plus the MD5 of the current millis concatenated
     * with a random int.
     */
    private String generateSid() {
        StringBuffer buf = new StringBuffer("record_");
        buf.append(MD5.encryptMD5(String.valueOf(System.currentTimeMillis()) + String.valueOf((new Random()).nextInt())));
        return buf.toString();
    }

    /**
     * Starts one form upload through QHVCUpload and tracks its event so cancel can stop it.
     */
    private void uploadWithListener(String fileName, File fileVerify, String upToken, UploadS3Listener mUploadS3Listener, UploadS3Task task, String bucket) {
        QHVCUploadConfig configUpload = buildConfig(fileVerify);
        UploadListener listener = new UploadListener(fileName, bucket, task, mUploadS3Listener);
        QHVCUploadEvent upEvent = QHVCUpload.uploadFile(fileVerify, upToken, configUpload, listener);
        listener.setEvent(upEvent);
        // The SDK may finish before uploadFile returns. In that case onSuccess ran while upEvent
        // was still null and could not remove it, so finished is checked after adding and the
        // event is dropped here instead.
        events.add(upEvent);
        if (listener.finished) {
            events.remove(upEvent);
        }
    }

    @NonNull
    private QHVCUploadConfig buildConfig(File fileVerify) {
        QHVCUploadConfig configUpload = new QHVCUploadConfig();
        configUpload.setUid(UserUtils.getUserId());
        configUpload.setSid(generateSid());
        configUpload.setCid(CID);
        configUpload.setVer(AppEnv.getVersionName());
        configUpload.setNet(HttpUtils.getNetworkType(BaseApplication.getContext()));
        configUpload.setRid(fileVerify.getAbsolutePath());
        configUpload.setMid(Utils.getMachineId());
        return configUpload;
    }

    /**
     * Same flow as uploadImage but into the video bucket, which later changes how fetchUrl reports
     * completion.
     */
    public void uploadVideo(File file, int uploadType, UploadS3Listener mUploadS3Listener) {
        uploadFileToS3(file, BUCKET_VIDEO, mUploadS3Listener);
    }

    /**
     * Picks the upload path by size. The cloud control config supplies a threshold in thousands of
     * bytes and a queue count. For example, with threshold 500 a 600000-byte file exceeds 500000
     * and takes the parallel path with queueNum. Files at or below the threshold, or a queue count
     * of 0, take the form path.
     */
    private void uploadFileToS3(final File file, final String bucket, final UploadS3Listener mUploadS3Listener) {
        LogManager.getInstance().d("uploadFileToS3 canceled=" + cancelled + " bucket=" + bucket + " file=" + file);
        if (cancelled) {
            return;
        }
        // Null, missing or empty files are reported as ERROR_TOKEN before any request is made.
        if (file == null || !file.exists() || file.length() <= 0) {
            LogManager.getInstance().d("uploadFileToS3 file verify error");
            if (mUploadS3Listener != null) {
                mUploadS3Listener.onError(UploadS3Listener.ERROR_TOKEN);
            }
            return;
        }
        SDKUploadControl control = SDKUploadControl.fromJsonString(CloudControlManager.getInstance().getConfigJson());
        int queueNum = 0;
        if (file.length() > control.getFileSizeThreshhold() * 1000) {
            queueNum = control.getQueueNum();
        }
        control.setCandidateNames("storage-node.example");
        if (queueNum == 0) {
            uploadFormToS3(bucket, file, mUploadS3Listener);
            return;
        }
        final HashMap<String, File> files = buildSingleFileMap(file);
        // Same token handling as the form path, but the server is told queueNum, and each accepted
        // file gets its own task through uploadSingle.
        requestToken(bucket, files, queueNum, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                LogManager.getInstance().d("uploadFileToS3 gettoken success");
                if (cancelled) {
                    return;
                }
                if (json != null) {
                    JSONObject data = json.optJSONObject("data");
                    if (data == null) {
                        onFailure(new HttpError("获取token数据为空"), -1, "获取token数据为空", json);
                        return;
                    }
                    Iterator<String> iterator = data.keys();
                    while (iterator.hasNext()) {
                        String fileName = iterator.next();
                        String upToken = data.optString(fileName);
                        File fileVerify = files.get(fileName);
                        if (fileVerify == null || !fileVerify.exists()) {
                            continue;
                        }
                        if (TextUtils.isEmpty(upToken)) {
                            continue;
                        }
                        uploadSingle(fileName, fileVerify, upToken, bucket, mUploadS3Listener);
                    }

                }

            }

            @Override
            public void onFailure(HttpError error, int errno, String str, JSONObject response) {
                if (cancelled) {
                    return;
                }
                if (mUploadS3Listener != null) {
                    mUploadS3Listener.onError(UploadS3Listener.ERROR_TOKEN);
                }
            }
        });
    }

    /**
     * Parallel-path counterpart of uploadWithListener. It gives each file its own one-file task so
     * onProgress forwards byte progress, and it uses the same finished check after adding the
     * event.
     */
    private void uploadSingle(String fileName, File fileVerify, String upToken, String bucket, UploadS3Listener mUploadS3Listener) {
        QHVCUploadConfig configUpload = buildConfig(fileVerify);
        UploadS3Task singleTask = new UploadS3Task(1);
        UploadListener listener = new UploadListener(fileName, bucket, singleTask, mUploadS3Listener);
        QHVCUploadEvent upEvent = startUpload(fileVerify, upToken, configUpload, listener);
        listener.setEvent(upEvent);
        events.add(upEvent);
        if (listener.finished) {
            events.remove(upEvent);
        }
    }

    /**
     * Runs the SDK's first speed test with this config, then uploads through a new
     * LiveCloudUploadManager with no recorder or key generator. The manager itself is returned as
     * the event that cancel later stops.
     */
    private QHVCUploadEvent startUpload(File fileVerify, String upToken, QHVCUploadConfig configUpload,
                                        OnUploadListener l) {
        if (null != configUpload) {
            NetworkSpeedTest.getInstance().firstSpeedTest(configUpload);
        }

        String candidateDomainName = "storage-node.example";
        LiveCloudUploadManager upload = new LiveCloudUploadManager(candidateDomainName);
        upload.uploadFile(fileVerify, upToken, configUpload, l, (QHVCRecorder) null, (QHVCKeyGenerator) null);
        return upload;
    }

    /**
     * The flag is set before draining so callbacks that arrive during the drain already return
     * early. Each event is removed under the lock, and its cancel runs on an IO worker thread off
     * the caller's thread, so uploads may still be stopping after this returns.
     */
    public void cancel() {
        cancelled = true;
        LogManager.getInstance().d("UploadS3Manager cancel");
        synchronized (events) {
            while (!events.isEmpty()) {
                final QHVCUploadEvent ev = events.get(0);
                events.remove(ev);
                JobWorker.submit_IO(new JobWorker.Task<Object>() {

                    @Override
                    public Object doInBackground() {
                        ev.cancel();
                        return null;
                    }
                });
            }
        }
    }

    /**
     * Final stage after a successful upload: asks the server for the stored file's URL by bucket
     * and generated name, then reports completion to the caller.
     */
    private void fetchUrl(final String bucket, final String fileName, final UploadS3Task task, final UploadS3Listener mUploadS3Listener) {
        LogManager.getInstance().d("UploadS3Manager getUrl file=" + fileName);
        ModelRequestListener listener = new ModelRequestListener() {

            @Override
            public void onAsyncResponse(Object response) {
                handleAsyncResponse((BaseBean) response);
            }

            @Override
            public void onFailure(HttpError error, int errno, String str, Object cache) {
                handleFailure(error, errno, str, (BaseBean) cache);
            }

            @Override
            public void onResponse(Object response) {
                handleSuccess((BaseBean) response);
            }

            public void handleSuccess(BaseBean response) {
                LogManager.getInstance().d("UploadS3Manager getUrl success file=" + fileName);
                if (cancelled) {
                    return;
                }
                // A null response ends here with no callback.
                if (response != null) {
                    try {
                        // response.data is parsed as a JSON object with a url field; a parse error
                        // is caught below and reported as ERROR_URL.
                        JSONObject json = new JSONObject(response.data);
                        String url = "";
                        if (json != null) {
                            url = json.optString("url");
                        }
                        // Image uploads count toward the task. File-count progress is sent only
                        // for tasks of more than one file, and onTaskDone fires once doneCount
                        // reaches totalCount; with total 1, the first URL completes the task.
                        if (TextUtils.equals(bucket, BUCKET_IMAGE)) {
                            if (task != null) {
                                task.markDone();
                                task.addUrl(url);
                                if (mUploadS3Listener != null && task.getTotalCount() > 1) {
                                    mUploadS3Listener.onProgress2(task.getDoneCount(), task.getTotalCount());
                                }
                                if (task.isAllDone() && mUploadS3Listener != null) {
                                    mUploadS3Listener.onTaskDone(task);
                                }
                            }
                        } else if (TextUtils.equals(bucket, BUCKET_VIDEO)) {
                            // Video uploads skip the count and report done right after the URL is
                            // added. A bucket matching neither name gets no callback.
                            if (task != null) {
                                task.addUrl(url);
                            }
                            if (mUploadS3Listener != null) {
                                mUploadS3Listener.onTaskDone(task);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mUploadS3Listener != null) {
                            mUploadS3Listener.onError(UploadS3Listener.ERROR_URL);
                        }
                        LogManager.getInstance().d(LogManager.getInstance().formatError(fileName, "geturl解析失败", -1, e.toString()));
                    }

                }

            }

            // A network failure of the URL request becomes ERROR_URL unless the manager was
            // cancelled.
            public void handleFailure(HttpError error, int errno, String str, BaseBean responseForFail) {
                LogManager.getInstance().d("UploadS3Manager getUrl fail file=" + fileName);
                if (cancelled) {
                    return;
                }
                if (mUploadS3Listener != null) {
                    mUploadS3Listener.onError(UploadS3Listener.ERROR_URL);
                }
            }

            public void handleAsyncResponse(BaseBean response) {
            }

        };
        ModelRequest request = new ModelRequest(HttpConstant.UploadS3.uploadS3CdnUrl,
                listener);
        request.addParameter("bucket", bucket);
        request.addParameter("filename", fileName);
        HttpClient.execute(request);
    }


    /**
     * Caller-facing callbacks. errno in onError is one of the three codes below and tells which
     * stage failed: token, upload or URL.
     */
    public interface UploadS3Listener {
        public final static int ERROR_TOKEN = 1;// 获取参数失败
        public final static int ERROR_UPLOAD = 2;// 上传失败
        public final static int ERROR_URL = 3;//获取url失败

        public void onProgress2(long uploadedBytes, long totalBytes);

        public void onError(int errno);

        public void onTaskDone(UploadS3Task task);
    }

    /**
     * Tracks one logical upload: how many files it expects, how many have finished, and the URLs
     * returned. As an inner class, each task holds a reference to its manager.
     */
    public class UploadS3Task {
        private List<String> urls;
        private HashMap<String, File> files;
        private AtomicInteger doneCount = new AtomicInteger();
        private int totalCount;
        private long startTime;

        public UploadS3Task(int count) {
            startTime = System.currentTimeMillis();
            totalCount = count;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setFiles(HashMap<String, File> files) {
            this.files = files;
        }

        public HashMap<String, File> getFiles() {
            return files;
        }

        /**
         * Empty or null URLs are dropped, and the list is created on first use, so getUrls returns
         * null until a URL is added.
         */
        public void addUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (urls == null) {
                urls = new ArrayList<>();
            }
            urls.add(url);
        }

        /**
         * Atomic so concurrent completions cannot lose a count.
         */
        public void markDone() {
            doneCount.addAndGet(1);
        }

        public List<String> getUrls() {
            return urls;
        }

        public int getDoneCount() {
            return doneCount.get();
        }

        public int getTotalCount() {
            return totalCount;
        }

        /**
         * Exact equality means only the completion that brings the count to totalCount reads as
         * done.
         */
        public boolean isAllDone() {
            return doneCount.get() == totalCount;
        }
    }


    /**
     * SDK callback for one file, linking it to its task and the caller's listener. upEvent and
     * finished are volatile so a write on one thread is seen by the thread that checks it.
     */
    class UploadListener implements OnUploadListener {

        private String fileName;
        private UploadS3Task task;
        private UploadS3Listener mUploadS3Listener;
        private String bucket;
        private volatile QHVCUploadEvent upEvent;
        private volatile boolean finished;

        void setEvent(QHVCUploadEvent upEvent) {
            this.upEvent = upEvent;
        }

        UploadListener(String fileName, String bucket, UploadS3Task task, UploadS3Listener mUploadS3Listener) {
            this.fileName = fileName;
            this.bucket = bucket;
            this.task = task;
            this.mUploadS3Listener = mUploadS3Listener;
            LogManager.getInstance().d("UploadS3Manager upload begin file=" + fileName + " bucket=" + bucket + " cancel=" + cancelled);
        }

        @Override
        public void onSuccess(String success) {
            LogManager.getInstance().d("UploadS3Manager upload success file=" + fileName + " bucket" + bucket + " cancel=" + cancelled);
            // Set before the removal attempt so uploadWithListener or uploadSingle can see
            // completion when upEvent was not yet assigned.
            finished = true;
            if (upEvent != null) {
                events.remove(upEvent);
            }
            if (cancelled) {
                return;
            }
            // Without a caller listener the URL is never fetched.
            if (mUploadS3Listener != null) {
                fetchUrl(bucket, fileName, task, mUploadS3Listener);
            }
            LivingLog.verbose(TAG, "UploadListener success ", success);
        }

        @Override
        public void onFailed(UploadError error) {
            // Reports ERROR_UPLOAD to the caller, then logs the SDK's error code and message.
            if (cancelled) {
                return;
            }
            if (mUploadS3Listener != null) {
                mUploadS3Listener.onError(UploadS3Listener.ERROR_UPLOAD);
            }
            String prefix = "S3 Failed filename=" + fileName + " bucket=" + bucket + " ";
            String msg = LogManager.getInstance().formatError(prefix, null, error.getErrCode(), error.getErrMsg());
            LivingLog.verbose(TAG, msg);
            LogManager.getInstance().d(msg);
        }

        @Override
        public void onProgress(long total, long current) {
            if (cancelled) {
                return;
            }
            LivingLog.error(TAG, "onProgress cur=" + current + " total=" + total);
            // Byte progress is forwarded only for single-file tasks; multi-file tasks report
            // per-file completion from fetchUrl instead.
            if (task.getTotalCount() == 1) {
                if (mUploadS3Listener != null) {
                    mUploadS3Listener.onProgress2(current, total);
                }
            }
        }

        /**
         * Block-level progress is only logged, and it is logged even after cancel.
         */
        @Override
        public void onBlockProgress(int total, int cur) {
            LivingLog.error(TAG, "onBlockProgress cur=" + cur + " total=" + total);
        }
    }

    private static String appendCommonParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (!url.contains("?")) {
            url += "?";
        }
        if (!url.endsWith("&") && !url.endsWith("?")) {
            url += "&";
        }

        String common = HttpUtils.getCommonParams();
        url += (common.indexOf("?") == 0 ? common.substring(1) : common);

        return url;
    }
}
