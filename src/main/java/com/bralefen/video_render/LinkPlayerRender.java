/*
 * Plays one remote participant's video from a host-in engine onto a Surface and can pass that
 * engine's audio frames on to a callback. The engine is held weakly and set through setLinkEngine.
 * Both the surface and the render info must be set before start, which first tears down any
 * running stream and then binds the surface to the uid and sn. The started flag gates stop, so
 * removal reaches the engine only after a setup attempt that did not throw. Many interface methods
 * are empty here.
 */
package com.bralefen.video_render;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.qihoo.livecloud.hostin.sdk.event.QHHostinAudioFrameCallback;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;

import java.lang.ref.WeakReference;
import java.util.Map;

public class LinkPlayerRender implements IVideoDoRenderItem, QHHostinAudioFrameCallback {

	private static final String TAG = "LinkPlayerRender";

	/**
	 * Weak, so this renderer does not keep the engine alive; getHostInEngine yields null once the
	 * engine is collected or destroy clears the reference.
	 */
	private WeakReference<QHLiveCloudHostInEngine> engineRef;

	private Surface surface;

	private RenderItemInfo renderInfo;

	private IVideoRenderItemCallback callback;

	/**
	 * Set when setup begins and cleared by stop or by a setup exception; stop does nothing while
	 * it is false.
	 */
	private boolean started = false;

	public void setCallback(IVideoRenderItemCallback callback){
		this.callback=callback;
	}

	void setLinkEngine(QHLiveCloudHostInEngine engine){
		// A null engine is logged with a stack trace but still wrapped, so later engine calls log
		// and return early.
		if(engine==null) {
			Log.e(TAG, "QHLiveCloudHostInEngine == null", new NullPointerException("setLinkEngine"));
		}
		this.engineRef=new WeakReference<QHLiveCloudHostInEngine>(engine);
	}

	@Override
	public void setInBackground(boolean inBack) {

	}

	@Override
	public void setMute(boolean mute) {

	}

	@Override
	public void stopCamera() {

	}

	@Override
	public Surface setSurface(Surface surface, SurfaceTexture surfaceTexture, int width, int height) {
		LivingLog.error(TAG,"setSurface  surface="+surface+"  SurfaceTexture="+surfaceTexture);
		// Only the Surface is kept; the texture and size are ignored, and the same Surface is
		// returned.
		this.surface =surface;
		return this.surface;
	}

	@Override
	public void setRenderInfo(final RenderItemInfo info) {
		LivingLog.error(TAG,"setRenderInfo  info="+info);
		// A change to null, or to a different sn or uid, stops the running video first, using the
		// old info because the field is replaced only afterwards. For example, moving from sn A to
		// sn B removes stream A, while the same sn and uid keep it playing.
		if(renderInfo!=null){
			if(info==null){
				stop(5);
			}
			else {
				if(!TextUtils.equals(renderInfo.sn,info.sn)){
					stop(5);
				}
				else if(!TextUtils.equals(renderInfo.uid,info.uid)){
					stop(5);
				}
			}
		}
		this.renderInfo =info;
	}

	@Override
	public void start() {
		// Reads renderInfo fields for the log, so setRenderInfo must come before start.
		LivingLog.error(TAG,"start  sn="+renderInfo.sn+"  uid="+renderInfo.uid+"  Surface="+surface);
		startRemoteVideo(true);
	}

	private QHLiveCloudHostInEngine getHostInEngine() {
		if (engineRef == null) {
			return null;
		} else {
			return engineRef.get();
		}
	}

	private void  startRemoteVideo(boolean needStop){
		// True tears down any existing stream first, while the size-change path passes false and
		// repeats setup over the current one.
		if(needStop){
			stop(5);
		}
		QHLiveCloudHostInEngine engine=getHostInEngine();
		if(engine==null){
			Log.e(TAG, "start getHostInEngine==null", new NullPointerException("start"));
			return;
		}

		if(surface==null){
			Log.e(TAG, "start mSurface==null", new NullPointerException("start"));
			return;
		}
		if(renderInfo ==null){
			Log.e(TAG, "start mRenderInfo==null", new NullPointerException("start"));
			return;
		}
		try {
			// Set before the engine calls and reset if either call throws, so after a failed setup
			// stop does nothing.
			started=true;
			engine.setupRemoteVideo(this.surface, 1, renderInfo.uid, renderInfo.sn);
			engine.setRemoteVideoStreamType(renderInfo.uid, renderInfo.playVideoRemoteStreamType);
		}
		catch (Exception e){
			Log.e(TAG, "START", e);
			started=false;
		}

	}

	@Override
	public void stop(int flag) {
		if(renderInfo==null){
			return;
		}
		LivingLog.error(TAG,"stop  sn="+renderInfo.sn+"  uid="+renderInfo.uid+" stated="+started);
		if(!started){
			return;
		}

		// Cleared before the engine is reached, so a missing engine or a thrown removal still
		// leaves the renderer marked stopped.
		started=false;
		try {
			QHLiveCloudHostInEngine engine=getHostInEngine();
			if(engine==null){
				Log.e(TAG, "stop getHostInEngine==null", new NullPointerException("start"));
				return ;
			}
			engine.removeRemoteVideo(renderInfo.sn, renderInfo.uid);
		}
		catch (Exception e){
			Log.e(TAG, "removeRemoteVideo ", e);
		}

	}

	@Override
	public void enableAudioVolumeIndication(boolean enable) {
	}

	@Override
	public int getAudioVolumeIndication() {
		return -1;
	}

	@Override
	public void onSurfaceTextureSizeChanged(int width, int height) {
		// Repeats setup without stopping first; the same null checks apply.
		startRemoteVideo(false);
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		return false;
	}

	@Override
	public IBaseCameraControl getCameraControl() {
		return null;
	}

	@Override
	public Map<String, Object> getMediaInformation() {
		return null;
	}

	/**
	 * 开始录制麦克风音频
	 *
	 */
	@Override
	public void startRecordAudio() {
		QHLiveCloudHostInEngine engine= getHostInEngine();
		if(engine==null){
			Log.e(TAG, "getHostInEngine==null", new NullPointerException("startRecordAudio"));
			return;
		}
		// Makes this object the engine's audio frame sink, so frames arrive in onAudioFrame.
		engine.setAudioFrameCallback(this);
	}

	/**
	 * 停止直链录制音频
	 */
	@Override
	public void stopRecordAAC() {
		QHLiveCloudHostInEngine engine= getHostInEngine();
		if(engine==null){
			Log.e(TAG, "getHostIEngine==null", new NullPointerException("stopRecordAAC"));
			return;
		}
		try {
			// Null detaches this renderer; engine exceptions are logged and swallowed.
			engine.setAudioFrameCallback(null);

		}
		catch (Exception e){
			Log.e(TAG,"stopRecordAAC",e);
		}

	}

	@Override
	public void init(Activity a) {

	}

	@Override
	public void destroy() {
		// Only drops references; after this, stop returns at its null check and engine calls log
		// and return.
		this.engineRef=null;
		this.surface=null;
		this.renderInfo =null;
	}

	@Override
	public void onAudioFrame(byte[] audioData, int sr, int chs, int bits) {
		// Reads audioData.length, so it needs a non-null array; frames are dropped when no
		// callback is set.
		LivingLog.error(TAG,"onAudioFrame audioDatalen="+audioData.length+" sampleRate="+sr+" numOfChannels="+chs+" bitDepth="+bits);
		if(callback!=null){
			callback.onAudioFrame(audioData,sr,chs,bits);
		}
	}

	@Override
	public void setLandMode(boolean isLandMode) {

	}

	@Override
	public int getID() {
		// Without an override this is the identity hash code, which differs per instance in
		// practice but is not guaranteed unique.
		return this.hashCode();
	}

	@Override
	public void muteLocalVideoStream(boolean mute, boolean muteAudio) {

	}

	@Override
	public long getCurrentStreamTime() {
		return 0;
	}
}
