/*
 * Passes notice download tasks to LaShouNoticeDownloadManager one at a time. enqueue adds tasks to
 * a queue and, when no run is active, posts MSG_PRELOAD. Handling that message polls one task and
 * hands it over. The download manager reports completion through loadNext, which schedules the
 * next poll after 500 ms. preloading marks an active run and fetching marks a task in flight; a
 * poll that finds the queue empty ends the run.
 */
package com.bralefen.lashou.warmup;

import android.os.Message;

import com.engine.logfile.LogManager;
import com.bralefen.base.WeakHandler;
import com.bralefen.lashou.manager.LaShouNoticeDownloadManager;
import com.bralefen.lashou.preload.LoadNextListener;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class LaShouNoticeResManager implements WeakHandler.IHandler, LoadNextListener {
    private static LaShouNoticeResManager instance;
    private static final Object lock = new Object();
    private WeakHandler handler = new WeakHandler(this);
    /**
     * True from the start of a run until a poll finds the queue empty.
     */
    private AtomicBoolean preloading = new AtomicBoolean();
    /**
     * True from handing a task to the download manager until loadNext is called.
     */
    private AtomicBoolean fetching = new AtomicBoolean();
    private BlockingQueue<DownLoadNoticeBean> pendingQueue = new LinkedBlockingQueue<>();
    private LaShouNoticeDownloadManager downloadManager;

    private static final int MSG_PRELOAD = 0x3E9;
    private static final int PRELOAD_DELAY_MS = 500;
    private long startTime;

    private LaShouNoticeResManager() {

        downloadManager = LaShouNoticeDownloadManager.getInstance();
        downloadManager.setLoadNextListener(this);
    }

    /**
     * The whole check runs under the same lock that guards the queue, so creation cannot race
     * another getInstance call.
     */
    public static LaShouNoticeResManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new LaShouNoticeResManager();
            }
        }
        return instance;
    }

    public void enqueue(List<DownLoadNoticeBean> list) {
        synchronized (lock) {
            // An empty queue with no download in flight means the last run has drained, so the
            // flag is reset and this batch starts a new run.
            if (pendingQueue.size() <= 0 && !fetching.get()) {
                preloading.set(false);
            }
            pendingQueue.addAll(list);
        }
        if (!preloading.get()) {
            startTime = System.currentTimeMillis();
            LogManager.getInstance().e("lashou-notice,preDownload notice res start");
            preloading.set(true);
            // Removing the pending message first leaves at most one queued poll.
            handler.removeMessages(MSG_PRELOAD);
            handler.sendEmptyMessage(MSG_PRELOAD);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PRELOAD:
                DownLoadNoticeBean bean = null;
                synchronized (lock) {
                    // Polls until a task is taken or the queue is empty.
                    while ((bean = pendingQueue.poll()) == null && pendingQueue.size() != 0) {
                        // skip null entries
                    }
                }
                boolean hasPolled = false;
                if (bean != null) {
                    hasPolled = true;
                    fetching.set(true);
                    // The next poll is not posted here; it waits for the download manager's
                    // loadNext callback.
                    downloadManager.fetchNotice( bean,null, true);
                }
                // An empty queue ends the run, so the next enqueue starts a new one.
                if (!hasPolled) {
                    preloading.set(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void loadNext() {
        fetching.set(false);
        // A pending poll is replaced, so successive downloads are spaced 500 ms apart.
        handler.removeMessages(MSG_PRELOAD);
        handler.sendEmptyMessageDelayed(MSG_PRELOAD, PRELOAD_DELAY_MS);
    }
}
