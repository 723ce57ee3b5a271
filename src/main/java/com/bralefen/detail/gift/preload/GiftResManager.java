/*
 * Preloads gift effect resources one at a time over Wi-Fi. preloadGifts scans gift models and
 * custom repeat entries in a background job, collecting effects whose resources are not ready into
 * three queues: video, face animation and repeat. Each MSG_PLAY_NEXT message takes one item,
 * preferring video, then face animation, then repeat, and hands it to the matching manager. When
 * that manager calls loadNext, the next message is scheduled, normally after PLAY_DELAY_MS. The
 * playing flag keeps a second chain from starting while one runs, fetching marks an item still in
 * progress, and LOCK guards the queues as well as the singleton.
 */
package com.bralefen.detail.gift.preload;

import android.os.Message;

import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.detail.gift.GiftRepeatManager;
import com.bralefen.detail.gift.GiftVideoManager;
import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.gift.faceanim.FaceAnimManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.JobWorker;
import com.qihoo.utils.NetworkUtils;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class GiftResManager implements WeakHandler.IHandler, LoadNextListener{

    /**
     * Shared by getInstance and by the queue checks and clears in both the job callback and
     * handleMessage, so those steps do not interleave.
     */
    private static final Object LOCK = new Object();
    private static GiftResManager instance;

    private WeakHandler handler;
    private long lastStartTime;
    /**
     * True while a chain of play messages is scheduled or running; onResourcesReady sends the
     * first message only while it is false.
     */
    private AtomicBoolean playing;
    /**
     * When set, loadNext sends the next message at once instead of after the delay; handleMessage
     * resets it on every run.
     */
    private AtomicBoolean drainNow;
    /**
     * True while the item taken by the last handleMessage is still with its manager; loadNext
     * clears it.
     */
    private final AtomicBoolean fetching = new AtomicBoolean();
    private BlockingQueue<GiftEffectModel> faceAnimQueue;
    private BlockingQueue<GiftEffectModel> videoQueue;
    private BlockingQueue<GiftEffectModel> repeatQueue;
    private GiftVideoManager videoManager;
    private FaceAnimManager faceAnimManager;
    private GiftRepeatManager repeatManager;

    private static final int MSG_PLAY_NEXT = 1001;
    private static final int PLAY_DELAY_MS = 500;

    private GiftResManager() {
        handler = new WeakHandler(this);
        playing = new AtomicBoolean();
        drainNow = new AtomicBoolean();
        faceAnimQueue = new LinkedBlockingQueue<>();
        videoQueue = new LinkedBlockingQueue<>();
        repeatQueue = new LinkedBlockingQueue<>();
        videoManager = GiftVideoManager.getInstance();
        faceAnimManager = FaceAnimManager.getInstance();
        repeatManager = GiftRepeatManager.getInstance();
        // All three managers report completion through loadNext, which moves the chain on to the
        // next item.
        videoManager.setLoadNextListener(this);
        faceAnimManager.setLoadNextListener(this);
        repeatManager.setLoadNextListener(this);
    }

    public static GiftResManager getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new GiftResManager();
            }
            return instance;
        }
    }

    /**
     * Either list may be null. Scanning and file checks happen in doInBackground, while queueing
     * and starting the chain happen in onComplete.
     */
    public void preloadGifts(final List<GiftModel> models, final List<GiftCustomRepeatBean> repeatList) {
        JobWorker.submit(new JobWorker.Task<GiftResList>() {
            @Override
            public GiftResList doInBackground() {
                return loadResources();
            }

            @Override
            public void onComplete(GiftResList resList) {
                onResourcesReady(resList);
            }
            public GiftResList loadResources(){
                GiftResList res = new GiftResList();
                if(models!=null) {
                    FileUtils.getFaceEffDir();
                    for (GiftModel model : models) {
                        if (model == null) continue;
                        if (model.property == null) continue;
                        if (model.property.effect != null) {
                            //如果是有效的视频或动画,则加入队列
                            for (GiftEffectModel effect : model.property.effect) {
                                if (effect.isValidZip()) {
                                    String ver = effect.ver;
                                    // Non-webm PNG gifts and 3D gifts go to the video queue;
                                    // FaceU, interactive and isTuyaGift gifts go to the face
                                    // animation queue; any other type is skipped here.
                                    if ((model.isPng() && !model.isWebm()) || model.is3DGift()) {
                                        //序列帧视频资源未就绪则预加载
                                        if (!videoManager.isEffectReady(ver)) {
                                            res.addVideo(effect);
                                        }
                                    } else if(model.isFaceU() || model.isInteractive() || model.isTuyaGift()){
                                        //faceu资源未就绪则预加载
                                        if (!faceAnimManager.isEffectReady(ver)) {
                                            res.addFaceAnim(effect);
                                        }
                                    }
                                }
                            }
                        }
                        if (model.isBuffGift() && model.property.buff_effect != null) {
                            // The buff effect is queued with no readiness or zip-validity check.
                            res.addVideo(model.property.buff_effect);
                        }
                        if (model.property.effectWebm != null) {
                            //如果是webm格式视频,则加入队列
                            for (GiftEffectModel effect : model.property.effectWebm) {
                                // Webm effects are queued only when the model itself is webm and
                                // the video manager does not yet have them.
                                if (effect.isValidZip() && model.isWebm()) {
                                    String ver = effect.ver;
                                    if (!videoManager.isEffectReady(ver)) {
                                        res.addVideo(effect);
                                    }
                                }
                            }
                        }
                    }
                }
                if(repeatList!=null){
                    // For each repeat bean only the first entry of effect and of effect_new is
                    // considered.
                    String repeatDir = FileUtils.getRepeatEffDir();
                    for(GiftCustomRepeatBean repeat : repeatList){
                        if(repeat==null) continue;
                        if(repeat.effect!=null && repeat.effect.size()>0){
                            GiftEffectModel effect = repeat.effect.get(0);
                            if(effect!=null && effect.isValidZip()){
                                String ver = effect.ver;
                                if(!repeatManager.isEffectReady(ver)){
                                    res.addRepeat(effect);
                                }else{
                                    if(FileUtils.fileExists(repeatDir + ver + ".zip")){
                                        FileUtils.deleteFile(repeatDir + ver);
                                        res.addRepeat(effect);
                                    }
                                }
                            }
                        }
                        if(repeat.effect_new!=null && repeat.effect_new.size()>0){
                            GiftEffectModel effect = repeat.effect_new.get(0);
                            // These continue statements just move on to the next repeat bean,
                            // since effect_new is the loop's last step.
                            if(effect==null) continue;
                            if(!effect.isValidZip()) continue;
                            String ver = effect.ver;
                            if(!repeatManager.isEffectReady(ver)){
                                res.addRepeat(effect);
                            }else{
                                if(FileUtils.fileExists(repeatDir + ver + ".zip")){
                                    FileUtils.deleteFile(repeatDir + ver);
                                    res.addRepeat(effect);
                                }
                            }
                        }
                    }
                }
                return res;
            }
            public void onResourcesReady(GiftResList res) {
                if (res != null) {
                    synchronized (LOCK) {
                        // If any queue still holds items, playing is left as it is so no second
                        // chain starts; if all are empty and no item is in progress, playing is
                        // reset so the code below starts a new chain.
                        if (faceAnimQueue.size() > 0 || videoQueue.size() > 0 || repeatQueue.size() > 0) {
                            //如果资源队列中还有任务,则不要trigger播放
                        } else if (!fetching.get()) {
                            playing.set(false);
                        }
                        videoQueue.addAll(res.videoList);
                        faceAnimQueue.addAll(res.faceAnimList);
                        repeatQueue.addAll(res.repeatList);
                        // Counts only video and face animation items; repeat items are not
                        // included.
                        pendingCount = videoQueue.size() + faceAnimQueue.size();
                    }
                }
                // Removing first keeps at most one MSG_PLAY_NEXT pending, including a delayed one
                // from loadNext.
                if (!playing.get()) {
                    lastStartTime = System.currentTimeMillis();
                    playing.set(true);
                    handler.removeMessages(MSG_PLAY_NEXT);
                    handler.sendEmptyMessage(MSG_PLAY_NEXT);
                }
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.what == MSG_PLAY_NEXT){
            // Off Wi-Fi, all three queues are dropped and the chain stops; those items come back
            // only through a later preloadGifts call.
            if(!NetworkUtils.isWifiConnected(BaseApplication.getContext())){
                synchronized (LOCK) {
                    videoQueue.clear();
                    faceAnimQueue.clear();
                    repeatQueue.clear();
                    playing.set(false);
                }
                return;
            }
            drainNow.set(false);
            boolean hasNext = false;
            GiftEffectModel gift = null;
            synchronized (LOCK) {
                gift = videoQueue.poll();
                while (gift == null) {
                    if(videoQueue.size()==0){
                        break;
                    }
                    gift = videoQueue.poll();
                }
            }
            if(gift!=null){
                hasNext = true;
                videoManager.playEffect(gift, null, true);
            }
            // Face animation is tried only when no video item was taken, and repeat only after
            // both, so one message starts at most one load.
            if(!hasNext){
                synchronized (LOCK) {
                    gift = faceAnimQueue.poll();
                    while (gift == null) {
                        if (faceAnimQueue.size() == 0) {
                            break;
                        }
                        gift = faceAnimQueue.poll();
                    }
                }
                if (gift != null) {
                    hasNext = true;
                    faceAnimManager.playEffect(gift, null, true);
                }
            }
            if(!hasNext){
                synchronized (LOCK) {
                    gift = repeatQueue.poll();
                    while (gift == null) {
                        if (repeatQueue.size() == 0) {
                            break;
                        }
                        gift = repeatQueue.poll();
                    }
                }
                if(gift!=null){
                    hasNext = true;
                    repeatManager.downloadEffect(gift, true);
                }
            }
            // fetching stays true until the manager calls loadNext; when nothing was taken,
            // playing is cleared so the next preloadGifts starts a fresh chain.
            fetching.set(hasNext);
            if(!hasNext){
                playing.set(false);
            }
            pendingCount = videoQueue.size() + faceAnimQueue.size();
            // The remaining count is posted on the default event bus after every message, even
            // when nothing was taken.
            EventBusManager.getInstance().getDefaultBus().post(new GiftCount(pendingCount));
        }
    }

    /**
     * Called by a manager when its item is done; the next message follows after PLAY_DELAY_MS (500
     * ms) unless drainNow asks for it immediately.
     */
    @Override
    public void loadNext() {
        fetching.set(false);
        handler.removeMessages(MSG_PLAY_NEXT);
        if(drainNow.get()) {
            handler.sendEmptyMessage(MSG_PLAY_NEXT);
        } else {
            handler.sendEmptyMessageDelayed(MSG_PLAY_NEXT, PLAY_DELAY_MS);
        }
    }
    /**
     * Last count of queued video and face animation items, as set by onResourcesReady and
     * handleMessage.
     */
    private int pendingCount;
    public int getPendingCount() {
        return pendingCount;
    }
}
