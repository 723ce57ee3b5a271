/*
 * Plays a media URL into the base class's SurfaceTexture through a Surface wrapper, so decoded
 * video becomes the render source. Player creation and release run as blocking events on a worker
 * thread started in the constructor. Player errors reach the RenderErrCb as (-900, -901), and the
 * player is then released asynchronously on that thread. On completion the player is reset and
 * started again, so the URL loops. Disabling, loading a URL and release each tear down the current
 * player first.
 */
package com.alberen.derive;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.nativecore.utils.LogDebug;
import com.alberen.utils.RenderErrCb;
import com.utils.base.BasePlayer;
import com.utils.base.UrlAttr;
import com.utils.thread.BaseThreadEx;

import java.nio.ByteBuffer;

public class SurfaceTextureRenderPlayer extends SurfaceTextureRender {
	private final static String TAG = "SurfaceTextureRenderPlayer";
	private final static int MSG_PLAYER_BEGIN = 0;
	private final static int MSG_PLAYER_RELEASE = 1;
	private final static int MSG_PLAYER_ERR = 2;

	private BasePlayer m_player_ctrl = null;
	private Surface m_surface = null;
	private String m_url = "";
	private BaseThreadEx m_player_thread = null;
	private UrlAttr m_url_attr = null;
	private RenderErrCb m_err_cb = null;
	
	/**
	 * On info code 19 the current surface is handed back to the player; code 3 and any other code
	 * are ignored.
	 */
	private BasePlayer.player_listen m_CtrlListen = new BasePlayer.player_listen() {

		@Override
		public void onQuerySurface() {
		}

		@Override
		public void onRendVideoData(ByteBuffer buffer, int width, int height,
				int len) {
		}

		@Override
		public void onPlayerPrepared(int width, int height) {
			LogDebug.i(TAG, "onPlayerPrepared width " + width + " height "
					+ height);
		}

		@Override
		public void onPlayerInfo(int what, int extra) {
			switch (what) {
			case 3:
				break;
			case 19:
				if (m_player_ctrl != null) {
					m_player_ctrl.setSurface(m_surface);
				}
				break;
			}
		}

		@Override
		public void onPlayerErr(int what, int extra) {
			LogDebug.i(TAG, "onPlayerErr");
			pri_err_cb();
			// Queued without waiting, so this callback returns before the player is released.
			m_player_thread.AsyncQueueEvent(MSG_PLAYER_ERR, new Runnable() {

				@Override
				public void run() {
					LogDebug.i(TAG, "onPlayerErr release player");
					if (m_player_ctrl != null) {
						m_player_ctrl.release();
						m_player_ctrl = null;
					}
				}
			});
		}

		@Override
		public void onPlayerComplete() {
			// restart playback from the beginning
			if (m_player_ctrl != null) {
				m_player_ctrl.reset();
				// Restarts with the same m_url and m_surface.
				pri_begin();
			}
			LogDebug.i(TAG, "complete seekTo 0");
		}
	};

	public SurfaceTextureRenderPlayer(int id) {
		super(id);
		m_url_attr = new UrlAttr();
		m_player_thread = new BaseThreadEx();
		m_player_thread.start();
	}
	
	public void setErrCb(RenderErrCb cb) {
		m_err_cb = cb;
	}

	@Override
	public void enable(boolean flag) {
		super.enable(flag);
		if (!flag) {
			syncReleasePlayer();
		}
	}

	/**
	 * A null or empty URL returns -1 and changes nothing. Otherwise 0 is returned even if the
	 * player fails to start; a begin failure is reported only through the error callback.
	 */
	@Override
	public int loadResource(String url) {
		if ((url == null) || (url.equals(""))) {
			return -1;
		}

		m_url = url;
		if (m_surface == null) {
			SurfaceTexture surfaceTexture = super.getSurfaceTexture();
			m_surface = new android.view.Surface(surfaceTexture);
		}

		syncReleasePlayer();
		syncCreatePlayer();
		return 0;
	}

	@Override
	public boolean IsReady() {
		return super.IsReady();
	}

	/**
	 * Fills the shared attribute object as silent, with media, codec and cache settings of 0,
	 * before starting the player; m_player_ctrl must already exist. Returns -1 when no URL is set.
	 */
	private int pri_begin() {
		if (m_url.equals("")) {
			return -1;
		}

		UrlAttr.Url_Attr_Info info = m_url_attr.query_info();
		info.m_bIsSilence = 1;
		info.m_nMediaStyle = 0;
		info.m_nCodecStyle = 0;
		info.m_pUrl = m_url;
		info.m_nCacheLevel = 0;
		m_url_attr.Invalid();
		int nRet = m_player_ctrl.begin(info.m_nCodecStyle, m_surface,
				m_url_attr);
		if (nRet < 0) {
			pri_err_cb();
		}
		return nRet;
	}

	private void syncCreatePlayer() {
		if (m_player_thread != null) {
			m_player_thread.SyncQueueEvent(MSG_PLAYER_BEGIN, new Runnable() {

				@Override
				public void run() {
					m_player_ctrl = new BasePlayer();
					if (m_player_ctrl != null) {
						int nRet = m_player_ctrl.init();
						if (nRet < 0) {
							return;
						}
						m_player_ctrl.set_listen(m_CtrlListen);
						pri_begin();
					}
				}
			});
		}
	}

	private void syncReleasePlayer() {
		// Captured before the release event runs, because that event sets m_player_ctrl to null.
		boolean bIsRelease = false;
		if (m_player_ctrl != null) {
			bIsRelease = true;
		}

		if (m_player_thread != null) {
			m_player_thread.SyncQueueEvent(MSG_PLAYER_RELEASE, new Runnable() {

				@Override
				public void run() {
					if (m_player_ctrl != null) {
						m_player_ctrl.release();
						m_player_ctrl = null;
					}
				}
			});
		}

		// When a player existed, the base texture is reset and a fresh Surface is wrapped around
		// its SurfaceTexture for the next player.
		if (bIsRelease) {
			super.reset();

			if (m_surface != null) {
				m_surface.release();
				LogDebug.i(TAG, "surface null");
				m_surface = null;
			}
			SurfaceTexture surfaceTexture = super.getSurfaceTexture();
			m_surface = new android.view.Surface(surfaceTexture);
		}
	}

	@Override
	public void release_child() {
		// The player is released before the worker thread is stopped, because the release runs on
		// that thread.
		syncReleasePlayer();
		if (m_player_thread != null) {
			m_player_thread.release();
			m_player_thread = null;
		}

		m_url = "";

		if (m_surface != null) {
			m_surface.release();
			LogDebug.i(TAG, "surface null");
			m_surface = null;
		}
		m_url_attr = null;
		super.release_child();
	}
	
	private void pri_err_cb() {
		if (m_err_cb != null) {
			// Always reports the same fixed pair of codes, whatever the underlying player error
			// was.
			m_err_cb.onErr(-900, -901);
		}
	}
}
