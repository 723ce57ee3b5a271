/*
 * Scans a LaShouListBean on a background job for mount zips and border and medal PNGs that are not
 * yet usable, and puts them into three queues. A chain of REFRESH_WHAT messages on the WeakHandler
 * then hands them to the mount, border and medal managers. Each message starts at most one fetch,
 * taking mounts first, then borders, then medals. isDownloading shows that a chain is active, so a
 * new batch is only appended to the queues. isFetching shows that a fetch is still out. lockObj
 * guards both the singleton and the queue checks.
 */
package com.bralefen.lashou.preload;

import android.os.Message;

import com.engine.logfile.LogManagerLite;
import com.bralefen.base.WeakHandler;
import com.bralefen.lashou.manager.LaShouBorderManager;
import com.bralefen.lashou.manager.LaShouMedalManager;
import com.bralefen.lashou.manager.LaShouMountManager;
import com.bralefen.lashou.model.list.EquipmentPackBean;
import com.bralefen.lashou.model.list.EquipmentPackList;
import com.bralefen.lashou.model.list.LaShouListBean;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Queues missing mount, border and medal resources and downloads them one at a time on the
 * handler. Each manager reports completion through loadNext, which schedules the next item.
 */
public class LaShouResManager implements WeakHandler.IHandler, LoadNextListener {
    /**
     * Shared by getInstance and by every queue access in result and handleMessage, so the
     * emptiness check and the polling never interleave.
     */
    private static final Object lockObj = new Object();
    private static final int REFRESH_WHAT = 1001;
    /**
     * Gap between one manager reporting completion and the next item being started.
     */
    private static final int REFRESH_DELAY_MS = 500;

    private static LaShouResManager sInstance;
    private WeakHandler mHandler = new WeakHandler(this);
    /**
     * Set to true when result posts the first message of a chain. Set back to false when
     * handleMessage finds all three queues empty, or when result finds the previous chain drained;
     * while it is true, result only enqueues.
     */
    private AtomicBoolean isDownloading = new AtomicBoolean();
    /**
     * Set by handleMessage to whether it started a fetch and cleared by loadNext. This lets result
     * tell a drained chain from one that is waiting for a fetch to finish.
     */
    private AtomicBoolean isFetching = new AtomicBoolean();
    /**
     * Unbounded queues with no de-duplication, so a pack reported in two batches is queued twice.
     */
    private BlockingQueue<EquipmentPackBean> mountQueue = new LinkedBlockingQueue<>();
    private BlockingQueue<EquipmentPackBean> borderQueue = new LinkedBlockingQueue<>();
    private BlockingQueue<EquipmentPackBean> medalQueue = new LinkedBlockingQueue<>();


    private LaShouMountManager mountManager;
    private LaShouBorderManager borderManager;
    private LaShouMedalManager medalManager;
    private long lastCompleteTime;

    /**
     * Creates the instance lazily under lockObj; the first call also registers it as listener on
     * the three managers.
     */
    public static LaShouResManager getInstance() {
        synchronized (lockObj) {
            if (sInstance == null) {
                sInstance = new LaShouResManager();
            }
        }
        return sInstance;
    }

    /**
     * Registering on all three managers is what makes every finished fetch call loadNext and keep
     * the chain going.
     */
    private LaShouResManager() {
        mountManager = LaShouMountManager.getInstance();
        borderManager = LaShouBorderManager.getInstance();
        medalManager = LaShouMedalManager.getInstance();
        mountManager.setLoadNextListener(this);
        borderManager.setLoadNextListener(this);
        medalManager.setLoadNextListener(this);
    }

    /**
     * The file-system checks in load run through JobWorker.doInBackground; onComplete passes the
     * list, or null, to result.
     */
    public void preDownload(final LaShouListBean listBean) {
        JobWorker.submit(new JobWorker.Task() {
            @Override
            public Object doInBackground() {
                return load();
            }

            @Override
            public void onComplete(Object result) {
                result(result);
            }

            // Returns null when the bean has no equipment_pack_list. result then enqueues nothing
            // but may still start a chain over items that are already queued.
            public LaShouResList load() {
                LogManagerLite.getInstance().e("lashou,preDownload-start");
                LaShouResList downloadList = new LaShouResList();
                String savePath = FileUtilsLite.getMountsDir();
                EquipmentPackList equipmentPackList = listBean.equipment_pack_list;
                if (equipmentPackList == null) {
                    return null;
                }
                for (EquipmentPackBean packBean : equipmentPackList.mounts_list) {
                    if (packBean != null && packBean.property != null && packBean.property.effect != null) {
                        // Mount entries whose effect is not a valid zip are skipped entirely.
                        if (!packBean.property.effect.isValidZip()) {
                            continue;
                        }
                        // The effect's ver names the file: ver "abc" gives savePath + "abc.zip".
                        String fileName = packBean.property.effect.ver;
                        String zipName = fileName + ".zip";
                        String zipPath = savePath + zipName;
                        // A leftover zip is deleted before the check, because for mounts
                        // mountManager.isMountReady decides whether to download, not the zip's
                        // presence.
                        if (FileUtilsLite.fileExists(savePath + zipName)) {
                            FileUtilsLite.deleteFile(zipPath);
                        }
                        if (!mountManager.isMountReady(fileName)) {
                            downloadList.addMount(packBean);
                            LogManagerLite.getInstance().e("lashou,preDownload-mounts-filename:" + fileName);
                        }
                    }
                }
                String borderSavePath = FileUtilsLite.getBordersDir();
                // Borders count as present when ver.png exists in the borders directory; unlike
                // mounts, nothing is deleted first.
                for (EquipmentPackBean packBean : equipmentPackList.border_list) {
                    if (packBean != null && packBean.property != null && packBean.property.effect != null) {
                        if (!packBean.property.effect.isValidPng()) {
                            continue;
                        }
                        String fileName = packBean.property.effect.ver;
                        String pngName = fileName + ".png";
                        String pngPath = borderSavePath + pngName;
                        if (!FileUtilsLite.fileExists(pngPath)) {
                            downloadList.addBorder(packBean);
                            LogManagerLite.getInstance().e("lashou,preDownload-border-filename:" + fileName);
                        }
                    }
                }
                String medalSavePath = FileUtilsLite.getMedalsDir();
                // Medals follow the same rule as borders, using the medals directory.
                for (EquipmentPackBean packBean : equipmentPackList.medal_list) {
                    if (packBean != null && packBean.property != null && packBean.property.effect != null) {
                        if (!packBean.property.effect.isValidPng()) {
                            continue;
                        }
                        String fileName = packBean.property.effect.ver;
                        String pngName = fileName + ".png";
                        String pngPath = medalSavePath + pngName;
                        if (!FileUtilsLite.fileExists(pngPath)) {
                            downloadList.addMedal(packBean);
                            LogManagerLite.getInstance().e("lashou,preDownload-medals-filename:" + fileName);
                        }
                    }
                }
                return downloadList;
            }

            public void result(Object results) {
                if (results != null) {
                    synchronized (lockObj) {
                        // Empty queues with no download in flight mean the previous run has
                        // drained, so the flag is reset and this batch starts a new run. Otherwise
                        // a running chain simply picks up the added items.
                        if (mountQueue.size() <= 0
                                && borderQueue.size() <= 0
                                && medalQueue.size() <= 0
                                && !isFetching.get()) {
                            isDownloading.set(false);
                        }
                        LaShouResList downloadList = (LaShouResList) results;
                        mountQueue.addAll(downloadList.mountList);
                        borderQueue.addAll(downloadList.borderList);
                        medalQueue.addAll(downloadList.medalList);
                    }
                }
                // Starts a chain only when none is active. removeMessages drops any pending
                // delayed message, so only one message drives the chain.
                if (!isDownloading.get()) {
                    lastCompleteTime = System.currentTimeMillis();
                    LogManagerLite.getInstance().e("lashou,preDownload-onComplete");
                    isDownloading.set(true);
                    mHandler.removeMessages(REFRESH_WHAT);
                    mHandler.sendEmptyMessage(REFRESH_WHAT);
                }
            }
        });
    }

    /**
     * Worked trace: with empty queues, a batch of two mounts and one border starts a chain.
     * Message one fetches mount A, and loadNext brings message two 500 ms later for mount B. The
     * next loadNext brings the border, and the last one finds nothing, so isDownloading becomes
     * false.
     */
    @Override
    public void handleMessage(Message message) {
        if (message.what == REFRESH_WHAT) {
            // hasDone records whether this message started a fetch; each later block runs only if
            // no earlier one did.
            boolean hasDone = false;
            if (!hasDone) {
                EquipmentPackBean nextBean = null;
                synchronized (lockObj) {
                    nextBean = mountQueue.poll();
                    while (nextBean == null && mountQueue.size() != 0) {
                        nextBean = mountQueue.poll();
                    }
                }
                if (nextBean != null) {
                    // hasDone stops this message from starting a second download. The next item is
                    // picked only after the manager calls loadNext.
                    mountManager.fetchMount(nextBean.property.effect, null, true, false);
                    hasDone = true;
                }
            }
            if (!hasDone) {
                EquipmentPackBean nextBean = null;
                synchronized (lockObj) {
                    nextBean = borderQueue.poll();
                    while (nextBean == null && borderQueue.size() != 0) {
                        nextBean = borderQueue.poll();
                    }
                }
                if (nextBean != null) {
                    // Borders and medals are fetched as PNGs, using the same null and true
                    // arguments for both.
                    borderManager.fetchPng(nextBean.property.effect, null, true);
                    hasDone = true;
                }
            }
            if (!hasDone) {
                EquipmentPackBean nextBean = null;
                synchronized (lockObj) {
                    nextBean = medalQueue.poll();
                    while (nextBean == null && medalQueue.size() != 0) {
                        nextBean = medalQueue.poll();
                    }
                }
                if (nextBean != null) {
                    medalManager.fetchPng(nextBean.property.effect, null, true);
                    hasDone = true;
                }
            }

            // When nothing was started, the chain ends here. The next result then sees
            // isDownloading false and posts a fresh message.
            isFetching.set(hasDone);
            if (!hasDone) {
                isDownloading.set(false);
            }
        }
    }

    /**
     * 完成之后开启下一次
     */
    @Override
    public void loadNext() {
        // isFetching is cleared before the delayed post so that result sees the fetch as finished.
        // The new message replaces any pending one, so completions never run two chains.
        isFetching.set(false);
        mHandler.removeMessages(REFRESH_WHAT);
        mHandler.sendEmptyMessageDelayed(REFRESH_WHAT, REFRESH_DELAY_MS);
    }
}
