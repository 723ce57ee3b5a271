package com.bralefen.video_render;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceView;
import com.bralefen.env.AppEnvLite;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.bribenor.BaseGLRenderer;
import com.bribenor.BaseRender;
import com.bribenor.PNGListBaseSurface;
import com.bribenor.VideoBaseSurface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class VideoRenderSurfaceViewPlugin extends SurfaceView implements
        IVideoRenderViewInterface {
    
    private RenderRecorderListener recordListener;
    private VideoBaseSurface videoSurface;
    private PNGListBaseSurface pngSurface;
    private boolean isLandscape = false;
    private boolean autoCalcLayout = true;



    private static final float BACKGROUND_GRAY = 0.2039F;

    private static final float BG_GREEN = 0.2039F;
    private static final float BG_BLUE = 0.2039F;
    private List<IVideoRenderItem> renderItems = new ArrayList<IVideoRenderItem>(10);
    private AtomicBoolean running = new AtomicBoolean(false);//标记正在切换用户跳转连麦时，绘制锁定 + 延迟消息记录
    private AtomicLong frameCounter = new AtomicLong(0L);
    private AtomicLong appliedSeq = new AtomicLong(1L);
    private Map<String, Integer> keyIndexMap = new HashMap<String, Integer>();
    private Handler handler = new Handler();
    private BaseGLRenderer glRenderer = new BaseGLRenderer();
    private SparseArray<RenderItemBaseSurface> renderItemSurfaces = new SparseArray<RenderItemBaseSurface>();

    private BaseRender.DisplayMode displayMode = BaseRender.DisplayMode.CLIP;

    private boolean muteVideo = false;
    private boolean hideVideoFlag = false;// 视频隐藏
    private boolean mute = false;
	
    /**
     * Passes this view to the adapter.
     */
    private final VideoRecordAdapter recordAdapter = new VideoRecordAdapter(null, true, this);
    //gift
    IGiftShowListener giftShowListener;
    private Runnable bestTimeRunnable = new Runnable() {

        @Override
        public void run() {
            if (giftShowListener != null) {
                giftShowListener.onGiftBestTime();
            }
        }
    };
    IGiftInfo giftInfo;
    private boolean dirty = false;

    String pendingPath = null;
    Bitmap bitmap = null;
    AudioMixer audioMixer;
    IBaseCameraControl cameraControl;

    private IVideoRenderListener renderListener;

    private void notifyShowGiftError() {

        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceViewPlugin", "onShowGiftError: ");
        }
        // Listener calls are posted to the view's thread whichever thread reported the event.
        post(new Runnable() {
            @Override
            public void run() {

                if (giftShowListener != null) {
                    giftShowListener.onShowGiftError(giftInfo);
                }
                // Once a gift has ended, its pending best-time callback must not fire.
                handler.removeCallbacks(bestTimeRunnable);

            }
        });
    }

    private void notifyShowSuccessed() {

        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceViewPlugin", "onShowSuccessed: ");
        }
        post(new Runnable() {
            @Override
            public void run() {

                if (giftShowListener != null) {
                    giftShowListener.onShowSuccessed();
                }
                handler.removeCallbacks(bestTimeRunnable);

            }
        });
    }

    private void notifyDownloadFailed() {

        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceViewPlugin", "onDownloadFailed: ");
        }
        post(new Runnable() {
            @Override
            public void run() {

                if (giftShowListener != null) {
                    giftShowListener.onDownloadFailed(giftInfo);
                }

                handler.removeCallbacks(bestTimeRunnable);

            }
        });

    }

    @Override
    public void setGiftListener(IGiftShowListener listener) {

        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "setGiftListener: ");
        }
        this.giftShowListener = listener;
    }

    @Override
    public void stopCurrentVideoGift() {

        // The best-time callback is cancelled at once on the caller's thread, while the surface is
        // released on the GL thread.
        handler.removeCallbacks(bestTimeRunnable);
        glRenderer.queueEvent(new Runnable() {

            @Override
            public void run() {

                if (videoSurface != null) {
                    glRenderer.releaseBaseSurface(videoSurface);
                    videoSurface = null;

                    // Success is reported only when a surface was actually released. It goes back
                    // through the handler because this runs on the GL thread.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {

                            notifyShowSuccessed();
                        }
                    });

                }

            }

        });
    }

    @Override
    public void stopCurrentPngGift() {

        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "stopCurrentPngGift: ");
        }
        handler.removeCallbacks(bestTimeRunnable);
        glRenderer.queueEvent(new Runnable() {

            @Override
            public void run() {

                if (pngSurface != null) {
                    glRenderer.releaseBaseSurface(pngSurface);
                    pngSurface = null;
                    handler.post(new Runnable() {

                        @Override
                        public void run() {

                            notifyShowSuccessed();
                        }
                    });

                }

            }

        });

    }

    @Override
    public void setRenderListener(IVideoRenderListener listener) {

        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "setRenderListener: ");
        }
        renderListener = listener;
    }

    @Override
    public void setVideoRecordListener(IVideoRecordListener listener) {

        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "setVideoRecordListener: ");
        }
        recordAdapter.setVideoRecordListener(listener);
    }

    @Override
    public void setInBackground(boolean inBackground) {

        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "setInBackground: ");
        }
        if (renderItems != null) {
            for (IVideoRenderItem item : renderItems) {
                if (item != null) {
                    item.setInBackground(inBackground);
                }
            }
        }
    }

    @Override
    public void startRecordAudio() {

        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "startRecordAudio: ");
        }
        // The mixer is built under the shared lock and sized to the item count at this moment.
        // Items added later are not counted.
        synchronized (AudioMixer.LOCK) {
            audioMixer = new AudioMixer();
            audioMixer.start(renderItems.size(), recordListener);
        }

        if (renderItems != null) {
            for (IVideoRenderItem item : renderItems) {
                if (item != null) {
                    item.startRecordAudio();
                }
            }
        }
    }

    @Override
    public void stopRecordAAC() {

        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "stopRecordAAC: ");
        }
        // Items stop feeding audio before the mixer is released.
        if (renderItems != null) {
            for (IVideoRenderItem item : renderItems) {
                if (item != null) {
                    item.stopRecordAudio();
                }
            }
        }
        if (audioMixer != null) {
            audioMixer.release();
        }
    }

    @Override
    public void addOrModifyLive(final RenderItemInfo info, final Rect viewLayout) {

        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "addOrModifyLive info=" + info + " viewLayout="
                    + viewLayout + " uidpos=" + keyIndexMap);
        }
        if (running.get()) {
            if (AppEnvLite.isDebug) {
                Log.d("VideoRenderSurfaceView2", "RenderItemChanging wait");
            }
            // 按排队顺序在切换结束后重试
            Runnable r = new Runnable() {

                // The number is taken when the request arrives, from a counter shared by all three
                // deferred entry points. Since appliedSeq starts at 1 and the first addAndGet
                // returns 1, the first deferred request replays first and the rest follow in
                // arrival order.
                long seq = frameCounter.addAndGet(1L);

                @Override
                public void run() {

                    if (running.get()) {
                        handler.post(this);
                        return;
                    }
                    // A request whose turn has not come re-posts itself instead of running. Replay
                    // happens only once no switch is in progress and every earlier request has
                    // been applied, so a later change cannot overtake an earlier one for the same
                    // slot.
                    if (seq == appliedSeq.get()) {

                        addOrModifyLive(info, viewLayout);
                        // Advance only after the replay has run, so the next queued request waits
                        // until this one has been applied.
                        appliedSeq.addAndGet(1L);

                    } else {
                        handler.post(this);
                    }
                }
            };
            handler.post(r);
            return;
        }
        Integer getpos = keyIndexMap.get(info.uid);
        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceViewPlugin", "addOrModifyLive getpos=" + getpos);
        }
        if (getpos == null) {
            Set< Integer > existedPos = new HashSet< Integer >(keyIndexMap.values());
            // Takes the lowest free slot from 0 to 9. If all ten are taken, the request is
            // dropped.
            for (int pos = 0; pos < 10; pos++) {
                if (!existedPos.contains(pos)) {
                    // Pass a copy, because the rect is offset in place later on the GL thread and
                    // the caller's rect must stay as given.
                    addLive(info, pos, new Rect(viewLayout), false);
                    break;
                }
            }
        } else {
            // The layout is applied before deciding whether the user changed, so a plain info
            // update still moves the item.
            setViewLayout(getpos, new Rect(viewLayout));
            IVideoRenderItem lastRenderItem = renderItems.get(getpos);
            if (lastRenderItem != null) {
                if (lastRenderItem.updateInfoIfSameUser(info)) {// 没有换用户则更新信息即可
                } else {// 切换了用户则需要重新渲染
                    addLive(info, getpos, new Rect(viewLayout), false);
                }
            } else {
                Log.e("VideoRenderSurfaceViewPlugin", "mRenderItems.get(pos)==NULL");
                addLive(info, getpos, new Rect(viewLayout), false);
            }
        }
    }

    @Override
    public void addLive(final RenderItemInfo info, final Rect viewLayout) {
		
		if (AppEnvLite.isDebug) {
			Log.d("VideoRenderSurfaceView2", "addLive1 info=" + info + "("+viewLayout.left+","+viewLayout.top+","+viewLayout.right+","+viewLayout.bottom+")" + " uidpos="
					+ keyIndexMap);
		}      
		
        if (running.get()) {
		
			if (AppEnvLite.isDebug) {
				Log.d("VideoRenderSurfaceView2", "RenderItemChanging wait");
			}
			
            Runnable r = new Runnable() {

                long seq = frameCounter.addAndGet(1L);

                @Override
                public void run() {

                    if (running.get()) {
                        handler.post(this);
                        
                        return;
                    }
                    if (seq == appliedSeq.get()) {

                        addLive(info, viewLayout);
                        appliedSeq.addAndGet(1L);

                    } else {
                        handler.post(this);
                    }
                }
            };
            handler.post(r);
            
            return;
        }

        // Unlike addOrModifyLive, a uid that already has a slot is ignored here.
        Integer getpos = keyIndexMap.get(info.uid);
        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceViewPlugin", "addLive getpos=" + getpos);
        }
        
        if (getpos == null) {
			
            Set< Integer > existedPos = new HashSet< Integer >(keyIndexMap.values());
            for (int pos = 0; pos < 10; pos++) {
                if (!existedPos.contains(pos)) {
					
                    addLive(info, pos, new Rect(viewLayout), false);
                    break;
                }
            }
        }
    }
	

    @Override
    public void addLive(RenderItemInfo info, int pos, Rect viewLayout, boolean isSwitchSn) {
		if (AppEnvLite.isDebug) {
			Log.d("VideoRenderSurfaceView2", "addLive2: pos = " + pos + "("+viewLayout.left+","+viewLayout.top+","+viewLayout.right+","+viewLayout.bottom+")" + " isSwitchSn = "
					+ isSwitchSn);
		}
        addLive(info, pos, viewLayout, isSwitchSn, false);
    }
	
	@Override
	public void addLive(RenderItemInfo info, int pos, Rect viewLayout, boolean isSwitchSn, boolean hideVideo) {
		if (AppEnvLite.isDebug) {
			Log.d("VideoRenderSurfaceView2", "addLive3: pos = " + pos + "("+viewLayout.left+","+viewLayout.top+","+viewLayout.right+","+viewLayout.bottom+")" + " isSwitchSn = "
					+ isSwitchSn + ",hideVideo = " + hideVideo);
		}
        if (running.get()) {
		
			if (AppEnvLite.isDebug) {
				Log.d("VideoRenderSurfaceView2", "RenderItemChanging wait");
			}
			
            Runnable r = new Runnable() {

                long seq = frameCounter.addAndGet(1L);

                @Override
                public void run() {

                    if (running.get()) {
                        handler.post(this);
                        
                        return;
                    }
                    if (seq == appliedSeq.get()) {

                        addLive(info, pos, viewLayout, isSwitchSn, hideVideo);
                        appliedSeq.addAndGet(1L);

                    } else {
                        handler.post(this);
                    }
                }
            };
            handler.post(r);
            
            return;
        }  
		
        doAddLive(info, pos, viewLayout, isSwitchSn, hideVideo);
    }
	

    private void doAddLive(final RenderItemInfo info, final int pos, final Rect viewLayout, final boolean isSwitchSn, final boolean hideVideo) {
        if (AppEnvLite.isDebug) {
			Log.d("VideoRenderSurfaceView2", "_addLive: pos = " + pos + "("+viewLayout.left+","+viewLayout.top+","+viewLayout.right+","+viewLayout.bottom+")" + " isSwitchSn = "
					+ isSwitchSn + ",hideVideo = " + hideVideo);
        }
		
        // Nothing happens when pos is outside renderItems or the slot holds no item, so the
        // request is dropped without notice.
        if (renderItems != null && renderItems.size() > pos) {
		
            final IVideoRenderItem item = renderItems.get(pos);
            if (item != null) {
                // The same user only has its info refreshed. No switch starts and the running flag
                // is left untouched.
                if (item.updateInfoIfSameUser(info)) {
                    
                    return;
                }
				
                // From here until doAddLiveToItem clears it, the flag stays set across a hop to
                // the GL thread and back. Any add request arriving in that window is deferred
                // through the sequenced queue above.
                running.set(true);
                if (AppEnvLite.isDebug) {
                    Log.d("VideoRenderSurfaceViewPlugin", "mRenderItemChanging.set(true)");
                }
				
                if (AppEnvLite.isDebug) {
                    Log.d("VideoRenderSurfaceViewPlugin", "addLive pos=" + pos + "  info=" + info);
                }
				
                // The slot is recorded for this uid before the GL hop, so a slot search made
                // meanwhile already sees it as taken.
                keyIndexMap.put(info.uid, pos);

                mute = false;
                muteVideo = info.disableVideo;
				
				hideVideoFlag = info.disableVideo;
				
                glRenderer.queueEvent(new Runnable() {

                    @Override
                    public void run() {
					
                        // The old surface is read on the GL thread, where renderItemSurfaces is
                        // also written. Its render index and size are handed back so the
                        // replacement keeps the same layer and dimensions.
                        RenderItemBaseSurface swap = renderItemSurfaces.get(pos);
						
                        int lastRenderIndex = -1;
						int w = 0;
						int h = 0;
                        if (swap != null) {
							lastRenderIndex = swap.getRenderIndex();
							w = swap.surfaceWidth;
							h = swap.surfaceHeight;                            
						}
						
						final int w2 = w;
						final int h2 = h;
						final int lastRenderIndex2 = lastRenderIndex;
						
						handler.post(new Runnable() {
							@Override
							public void run() {
								
								doAddLiveToItem(info, pos, item, lastRenderIndex2, w2, h2, viewLayout, isSwitchSn, hideVideo);
							}	
						});
					}                        	
				});
			}
        }            
    }
	
    private void doAddLiveToItem(final RenderItemInfo info, final int pos, final IVideoRenderItem item, int lastRenderIndex, int w2, int h2, final Rect viewLayout, boolean isSwitchSn, boolean hideVideo) {		
       

        if (AppEnvLite.isDebug) {
            Log.i("VideoRenderSurfaceViewPlugin", "addLive pos=" + pos + " info=" + info + " item=" + item + " lastRenderIndex=" + lastRenderIndex + " isSwitchSn=" + isSwitchSn + ",hideVideo = " + hideVideo);
        }

        // The third argument is true only for a normal add where the new info matches the item on
        // neither uid nor sn.
        bindRenderItem(5, pos, item, !isSwitchSn && !item.isSameUid(info.uid) && !item.isSameSn(info.sn), true);

        item.setRenderItemInfo(info);
        keyIndexMap.put(info.uid, pos);
		
        running.set(false);  

        if (AppEnvLite.isDebug) {
            Log.i("VideoRenderSurfaceViewPlugin", "mRenderItemChanging.set(false)");
        }

        // The orientation is decided only by a slot-0 Player360 add that is not an sn switch.
        // Every other add keeps the previous isLandscape.
        if (!isSwitchSn && pos == 0 && info.renderType == RenderItemInfo.RenderType.Player360) {
            int w, h;
            if (w2 > 0 && h2 > 0) {
                w = w2;
                h = h2;
            } else {
                w = getWidth();
                h = getHeight();
            }
            // Size comes from the previous surface when it had one, otherwise from the view. Width
            // >= height counts as landscape, so 1280x720 and 720x720 are landscape and 720x1280 is
            // portrait.
            isLandscape = w < h ? false : true;
            if (AppEnvLite.isDebug) {
                Log.i("VideoRenderSurfaceViewPlugin", "addLive W=" + w + " h=" + h + " land=" + isLandscape);
            }

            displayMode = BaseRender.DisplayMode.CLIP;
			
        }

        glRenderer.queueEvent(new Runnable() {

            @Override
            public void run() {
			
				if (AppEnvLite.isDebug) {
                    Log.d("VideoRenderSurfaceViewPlugin", "addLive queueEvent pos=" + pos + "  info=" + info + " lastRenderIndex=" + lastRenderIndex);
                }
				
                RenderItemBaseSurface swap = new RenderItemBaseSurface(handler,
                        VideoRenderSurfaceViewPlugin.this);
                // A replacement inherits the old layer index. A new slot gets the current surface
                // count, so with two surfaces present the new one gets index 2. The count is read
                // before the put below.
                if (lastRenderIndex > -1) {
                    swap.setRenderIndex(lastRenderIndex);
					
                    if (w2 > 0 && h2 > 0) {
                        swap.surfaceWidth = w2;
                        swap.surfaceHeight = h2;
                    }      					
                } else {
                    swap.setRenderIndex(renderItemSurfaces.size());
                }

				
                swap.attach(item, info, pos);
                renderItemSurfaces.put(pos, swap);

                glRenderer.addBaseRender(swap,
                        glRenderer.getScreenBaseSurface(info.screenIndex), false);				
				
				if (AppEnvLite.isDebug) {
                    Log.d("VideoRenderSurfaceViewPlugin", "addLive addBaseRender" + swap);
                }
				
				//播放器(采集)输出到 记录器 、 转码器
                glRenderer.addBaseRender(swap,
                        glRenderer.getLocalBaseSurface(), false);

				
                // Every item also goes to the local surface, filled to the full record size.
                swap.setViewportOnTarget(
                        glRenderer.getLocalBaseSurface(),
                        BaseRender.DisplayMode.FULL, 0, 0, getRecordVideoWidth(),
                        getRecordVideoHeight());
				
                // Only GL link and live items feed the live surface, clipped to the live video
                // size.
                if (info.renderType == RenderItemInfo.RenderType.LinkGL
                        || info.renderType == RenderItemInfo.RenderType.LiveGL) {



                    glRenderer.addBaseRender(swap,
                            glRenderer.getLiveBaseSurface(), false);

                    swap.setViewportOnTarget(
                            glRenderer.getLiveBaseSurface(),
                            BaseRender.DisplayMode.CLIP, 0, 0,
                            VideoRenderSurfaceViewPlugin.this.getLiveVideoWidth(),
                            VideoRenderSurfaceViewPlugin.this.getLiveVideoHeight());
                }

                setSurfaceVisible(swap, !hideVideo);

                if (isLandscape
                        && (isAutoCalcLayout() || pos == 0)) { // 横版布局
                	// recalcViewLayout uses the view size, so it is posted from the GL thread back
                	// to the handler's thread.
                	handler.post(new Runnable() {
                		
                		@Override
                		public void run() {
                			recalcViewLayout(getWidth(), getHeight());
                		}
                	});

                    boolean isWle = pos == 0 && info.isCamera();
                    // The size is read after this surface was put, so fewer than 2 means it is the
                    // only surface. A lone surface is fitted unless it is a slot-0 camera.
                    if (!isWle && renderItemSurfaces.size() < 2) {
                        displayMode = BaseRender.DisplayMode.FIT;
                    } else {
                        if (autoCalcLayout) {
                            displayMode = BaseRender.DisplayMode.CLIP;
                        } else {
                            displayMode = BaseRender.DisplayMode.FIT;
                        }
                    }
                   
                } else {
				
					displayMode = BaseRender.DisplayMode.CLIP;
					
					if ((viewLayout != null) && !viewLayout.isEmpty()) {
					
						// 翻转到 GL 坐标系（原点在左下）
						viewLayout.offsetTo(viewLayout.left, getHeight() - viewLayout.bottom);
						
						if (AppEnvLite.isDebug) {
							Log.d("VideoRenderSurfaceViewPlugin", "viewLayout.left = "+viewLayout.left+",(getHeight() - viewLayout.bottom) = "+ (getHeight() - viewLayout.bottom) );
						}
						
						setItemViewport(pos, viewLayout, displayMode);
					}               	
                }

                refreshLayers();
                

            }
        });
    }
	

   
    public boolean isAutoCalcLayout() {

        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "isAutoCalcLayout: ");
        }
        // The layout is automatic only when the flag is on and the current video is landscape. The
        // field alone still picks CLIP or FIT in the landscape branch.
        return autoCalcLayout && isLandscape;
    }

    @Override
    public void setAutoCalcLayoutWhenLandscapeVideo(boolean autoCalcLayoutWhenLandscapeVideo) {

        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "setAutoCalcLayoutWhenLandscapeVideo: autoCalcLayoutWhenLandscapeVideo = " + autoCalcLayoutWhenLandscapeVideo);
        }
        // Setting the current value again does nothing. Only switching it on recalculates at once.
        // Switching it off leaves the layout as it is until the next add.
        if (autoCalcLayout == autoCalcLayoutWhenLandscapeVideo) {
            return;
        }
        autoCalcLayout = autoCalcLayoutWhenLandscapeVideo;
        if (autoCalcLayout) {
            recalcViewLayout(getWidth(), getHeight());
            refreshLayers();
        }
    }

   

	boolean isRenderReady() {

		return dirty;
	}

}
