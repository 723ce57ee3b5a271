/*
 * Owns a single worker thread on which an EGL context and a set of GL surfaces, models and renders
 * are created, wired together and torn down. start() records the worker thread through a queued
 * event, and every later registration method refuses callers and objects whose work thread differs
 * from it. createEglContext() and destroyEglContext() make the context, then initialise the GL
 * resources of every registered surface and model, and undo this in reverse order. release() runs
 * the same teardown, tells the listener, then releases and drops every registered object.
 * Framebuffer binding links a source surface and a framebuffer in both directions and sizes the
 * render viewport to the source.
 */
package com.bribenor;

import com.hw.gles.EglCoreProxy;
import com.nativecore.utils.LogDebug;
import com.utils.thread.BaseThreadEx;

import java.util.ArrayList;

public class BaseGLThread extends BaseThreadEx {
	private final static String TAG = "BaseRender." + BaseGLThread.class.getSimpleName();

	public interface BaseGLThreadListener {
		void onGLThreadExiting();
	}

	private BaseGLThreadListener mListener;
	private Thread mWorkThread;
	private EglCoreProxy mEglCoreProxy;

	/**
	 * Every surface this thread owns and releases at shutdown; surfaces made by
	 * newEGLSurfaceBaseSurface are also kept in mEglSurfaceBaseSurfaceQueue below.
	 */
	private final ArrayList<BaseSurface> mBaseSurfaceQueue = new ArrayList<BaseSurface>();
	/**
	 * Models whose GL resources follow the context's lifetime; release() releases and removes each
	 * one.
	 */
	private final ArrayList<BaseModel> mBaseModelQueue = new ArrayList<BaseModel>();
	/**
	 * Surfaces that need the current EglCoreProxy handed to them whenever the context is created
	 * or destroyed.
	 */
	private final ArrayList<EGLSurfaceBaseSurface> mEglSurfaceBaseSurfaceQueue = new ArrayList<EGLSurfaceBaseSurface>();

	/**
	 * Returns -1 if already started or if the base thread fails to start. With useEglContext
	 * false, createEglContext() can be called later.
	 */
	public int start(boolean useEglContext, BaseGLThreadListener listener) {
		if (mWorkThread != null) {
			LogDebug.e(TAG, "start() error! (mWorkThread != null)");
			return -1;
		}
		int ret = super.start();
		if (ret < 0) {
			LogDebug.e(TAG, "start() error! super.start() = " + ret);
			return -1;
		}
		mListener = listener;
		// The thread that runs this event becomes the work thread; all the ownership checks below
		// compare against it.
		SyncQueueEvent(0, new Runnable() {
			@Override
			public void run() {
				mWorkThread = Thread.currentThread();
			}
		});
		if (useEglContext) {
			createEglContext();
		}
		return 0;
	}

	@Override
	public void release() {
		// Does nothing unless start() succeeded, so calling it twice is harmless.
		if (mWorkThread != null) {
			// GL resources are freed while the context still exists, before the surfaces and
			// models themselves are released below.
			destroyEglContext();
			SyncQueueEvent(0, new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onGLThreadExiting();
					}
					// EGL surfaces also sit in mBaseSurfaceQueue, so clearing this list only drops
					// the extra references; they are released in the loop that follows.
					mEglSurfaceBaseSurfaceQueue.clear();
					while (mBaseSurfaceQueue.size() > 0) {
						LogDebug.i(TAG, "release() warning! mBaseSurfaceQueue is not empty.");
						mBaseSurfaceQueue.remove(0).release();
					}
					while (mBaseModelQueue.size() > 0) {
						mBaseModelQueue.remove(0).release();
					}
					mWorkThread = null;
				}
			});
			// Cleared after the event has run, so the listener is still set when onGLThreadExiting
			// is called.
			mListener = null;
			super.release();
		}
	}

	public Thread getWorkThread() {
		return mWorkThread;
	}

	/**
	 * Needs start() first. The null check inside makes repeated calls harmless, and the method
	 * returns 0 either way.
	 */
	public int createEglContext() {
		if (mWorkThread == null) {
			LogDebug.e(TAG, "createEglContext() error! (mWorkThread == null)");
			return -1;
		}
		SyncQueueEvent(0, new Runnable() {
			@Override
			public void run() {
				if (mEglCoreProxy == null) {
					mEglCoreProxy = new EglCoreProxy(null, 1);
					// The context is made current before any surface or model builds GL objects,
					// because those calls need a current context.
					mEglCoreProxy.makeCurrent(null);
					// EGL surfaces receive the context first, which lets their GL setup in the
					// next loop find it.
					for (EGLSurfaceBaseSurface baseSurface : mEglSurfaceBaseSurfaceQueue) {
						baseSurface.setEglContext(mEglCoreProxy);
					}
					for (BaseSurface baseSurface : mBaseSurfaceQueue) {
						baseSurface.initAllGLResource();
					}
					for (BaseModel model : mBaseModelQueue) {
						model.onInitGLResource();
					}
				}
			}
		});
		return 0;
	}

	public void destroyEglContext() {
		if (mWorkThread != null) {
			SyncQueueEvent(0, new Runnable() {
				@Override
				public void run() {
					// Teardown mirrors creation in reverse: surface and model GL objects go first,
					// then EGL surfaces drop their context, and the context itself is released
					// last.
					if (mEglCoreProxy != null) {
						for (BaseSurface baseSurface : mBaseSurfaceQueue) {
							baseSurface.releaseAllGLResource();
						}
						for (BaseModel model : mBaseModelQueue) {
							model.onReleaseGLResource();
						}
						for (EGLSurfaceBaseSurface baseSurface : mEglSurfaceBaseSurfaceQueue) {
							baseSurface.setEglContext(null);
						}
						mEglCoreProxy.release();
						mEglCoreProxy = null;
					}
				}
			});
		}
	}

	//-EGLSurfaceBaseSurface--------------------------------------------------------------------------------------------

	public EGLSurfaceBaseSurface newEGLSurfaceBaseSurface(boolean swapFrontAndBack) {
		// Must run on the work thread; returns null there or when init fails.
		if (Thread.currentThread() != mWorkThread) {
			LogDebug.e(TAG, "newEGLSurfaceBaseSurface() error! (Thread.currentThread() != mWorkThread)");
			return null;
		}
		EGLSurfaceBaseSurface baseSurface = new EGLSurfaceBaseSurface();
		int ret = baseSurface.init(swapFrontAndBack);
		if (ret < 0) {
			baseSurface = null;
		} else {
			// If no context exists yet this passes null, and createEglContext() later sets the
			// real one because the surface is kept in the EGL list.
			baseSurface.setEglContext(mEglCoreProxy);
			mBaseSurfaceQueue.add(baseSurface);
			mEglSurfaceBaseSurfaceQueue.add(baseSurface);
		}
		return baseSurface;
	}

	/**
	 * Takes the surface out of the EGL list and then releases it as an ordinary surface.
	 */
	public int releaseEGLSurfaceBaseSurface(EGLSurfaceBaseSurface baseSurface) {
		if (Thread.currentThread() != mWorkThread) {
			LogDebug.e(TAG, "releaseEGLSurfaceBaseSurface(EGLSurfaceBaseSurface) error! (Thread.currentThread() != mWorkThread)");
			return -1;
		}
		if (baseSurface == null || baseSurface.getWorkThread() != mWorkThread) {
			LogDebug.e(TAG, "releaseEGLSurfaceBaseSurface(EGLSurfaceBaseSurface) error! (baseSurface == null || baseSurface.getWorkThread() != mWorkThread)");
			return -1;
		}
		mEglSurfaceBaseSurfaceQueue.remove(baseSurface);
		return releaseBaseSurface(baseSurface);
	}

	//-BaseSurface-------------------------------------------------------------------------------------------------

	public int addBaseSurface(BaseSurface baseSurface) {
		if (Thread.currentThread() != mWorkThread) {
			LogDebug.e(TAG, "addBaseSurface(BaseSurface) error! (Thread.currentThread() != mWorkThread)");
			return -1;
		}
		if (baseSurface == null || baseSurface.getWorkThread() != mWorkThread) {
			LogDebug.e(TAG, "addBaseSurface(BaseSurface) error! (baseSurface == null || baseSurface.getWorkThread() != mWorkThread)");
			return -1;
		}
		for (BaseSurface i_baseSurface : mBaseSurfaceQueue) {
			if (i_baseSurface == baseSurface) {
				LogDebug.i(TAG, "addBaseSurface() wraning! baseSurface has exist");
				return -1;
			}
		}
		mBaseSurfaceQueue.add(baseSurface);
		return 0;
	}

	/**
	 * Registers each source of the manager. Per-source results are ignored, so 0 comes back even
	 * when some sources are skipped as duplicates.
	 */
	public int addBaseSurface(SourceBaseSurfacesManager sourceBaseSurfacesManager) {
		if (Thread.currentThread() != mWorkThread) {
			LogDebug.e(TAG, "addBaseSurface(SourceBaseSurfacesManager) error! (Thread.currentThread() != mWorkThread)");
			return -1;
		}
		if (sourceBaseSurfacesManager == null || sourceBaseSurfacesManager.getWorkThread() != mWorkThread) {
			LogDebug.e(TAG, "addBaseSurface(SourceBaseSurfacesManager) error! (sourceBaseSurfacesManager == null || sourceBaseSurfacesManager.getWorkThread() != mWorkThread)");
			return -1;
		}
		SourceBaseSurface[] sourceBaseSurfaces = sourceBaseSurfacesManager.getSourceBaseSurfaces();
		if (sourceBaseSurfaces == null) {
			LogDebug.e(TAG, "addBaseSurface(SourceBaseSurfacesManager) error! (sourceBaseSurfacesManager.getSourceBaseSurfaces() == null)");
			return -1;
		}
		for (SourceBaseSurface sourceBaseSurface : sourceBaseSurfaces) {
			addBaseSurface(sourceBaseSurface);
		}
		return 0;
	}

	/**
	 * Unregisters the surface if present and always releases it, even when it was never
	 * registered.
	 */
	public int releaseBaseSurface(BaseSurface baseSurface) {
		if (Thread.currentThread() != mWorkThread) {
			LogDebug.e(TAG, "releaseBaseSurface(BaseSurface) error! (Thread.currentThread() != mWorkThread)");
			return -1;
		}
		if (baseSurface == null || baseSurface.getWorkThread() != mWorkThread) {
			LogDebug.e(TAG, "releaseBaseSurface(BaseSurface) error! (baseSurface == null || baseSurface.getWorkThread() != mWorkThread)");
			return -1;
		}
		mBaseSurfaceQueue.remove(baseSurface);
		baseSurface.release();
		return 0;
	}

	/**
	 * Releases each non-null source, sets its array slot to null, then releases the manager
	 * itself. A null source array is allowed and skips straight to the manager.
	 */
	public int releaseBaseSurface(SourceBaseSurfacesManager sourceBaseSurfacesManager) {
		if (Thread.currentThread() != mWorkThread) {
			LogDebug.e(TAG, "releaseBaseSurface(SourceBaseSurfacesManager) error! (Thread.currentThread() != mWorkThread)");
			return -1;
		}
		if (sourceBaseSurfacesManager == null || sourceBaseSurfacesManager.getWorkThread() != mWorkThread) {
			LogDebug.e(TAG, "releaseBaseSurface(SourceBaseSurfacesManager) error! (sourceBaseSurfacesManager == null || sourceBaseSurfacesManager.getWorkThread() != mWorkThread)");
			return -1;
		}
		SourceBaseSurface[] sourceBaseSurfaces = sourceBaseSurfacesManager.getSourceBaseSurfaces();
		if (sourceBaseSurfaces != null) {
			for (int i = 0; i < sourceBaseSurfaces.length; i++) {
				if (sourceBaseSurfaces[i] != null) {
					releaseBaseSurface(sourceBaseSurfaces[i]);
					sourceBaseSurfaces[i] = null;
				}
			}
		}
		sourceBaseSurfacesManager.release();
		return 0;
	}

	//-BaseRender-------------------------------------------------------------------------------------------------

	public BaseRender addBaseRender(BaseModel[] models, SourceBaseSurface[] sources, BaseRender tailRender, BaseSurface target, boolean offscreen) {
		if (Thread.currentThread() != mWorkThread) {
			LogDebug.e(TAG, "addBaseRender(SourceBaseSurface[]) error! (Thread.currentThread() != mWorkThread)");
			return null;
		}
		if (models != null) {
			for (BaseModel model : models) {
				if (model == null || model.getWorkThread() != mWorkThread) {
					LogDebug.e(TAG, "addBaseRender(BaseModel[]) error! (model == null || model.getWorkThread() != mWorkThread)");
					return null;
				}
			}
		}
		if (sources != null) {
			for (SourceBaseSurface source : sources) {
				if (source == null || source.getWorkThread() != mWorkThread) {
					LogDebug.e(TAG, "addBaseRender(SourceBaseSurface[]) error! (source == null || source.getWorkThread() != mWorkThread)");
					return null;
				}
			}
		}
		if (target == null || target.getWorkThread() != mWorkThread) {
			LogDebug.e(TAG, "addBaseRender(SourceBaseSurface[]) error! (target == null || target.getWorkThread() != mWorkThread)");
			return null;
		}
		BaseSurface.TargetBaseSurfaceInterface targetBaseSurfaceInterface = target.getTargetBaseSurfaceInterface();
		if (targetBaseSurfaceInterface == null) {
			LogDebug.e(TAG, "addBaseRender(SourceBaseSurface[]) error! (targetInterface == null)");
			return null;
		}
		BaseRender baseRender = targetBaseSurfaceInterface.addSourceRender(models, sources, tailRender, offscreen);
		// Sources are registered only when a render was created. Ones already in the list are
		// skipped by addBaseSurface's identity check.
		if (baseRender != null && sources != null) {
			for (SourceBaseSurface sourceBaseSurface : sources) {
				addBaseSurface(sourceBaseSurface);
			}
		}
		return baseRender;
	}

	/**
	 * Same as the full form with no models.
	 */
	public BaseRender addBaseRender(SourceBaseSurface[] sources, BaseRender tailRender, BaseSurface target, boolean offscreen) {
		return addBaseRender(null, sources, tailRender, target, offscreen);
	}

	/**
	 * Checks the single source here, then wraps it in a one-element array.
	 */
	public BaseRender addBaseRender(SourceBaseSurface source, BaseRender tailRender, BaseSurface target, boolean offscreen) {
		if (Thread.currentThread() != mWorkThread) {
			LogDebug.e(TAG, "addBaseRender(SourceBaseSurface) error! (Thread.currentThread() != mWorkThread)");
			return null;
		}
		if (source == null || source.getWorkThread() != mWorkThread) {
			LogDebug.e(TAG, "addBaseRender(SourceBaseSurface) error! (source == null || source.getWorkThread() != mWorkThread)");
			return null;
		}
		return addBaseRender(new SourceBaseSurface[] {source}, tailRender, target, offscreen);
	}

	/**
	 * Builds a render with no models and no sources; the cast picks the array overload.
	 */
	public BaseRender addBaseRender(BaseRender tailRender, BaseSurface target, boolean offscreen) {
		if (Thread.currentThread() != mWorkThread) {
			LogDebug.e(TAG, "addBaseRender() error! (Thread.currentThread() != mWorkThread)");
			return null;
		}
		return addBaseRender((SourceBaseSurface[]) null, tailRender, target, offscreen);
	}

	/**
	 * Same as the single-source form with no tail render.
	 */
	public BaseRender addBaseRender(SourceBaseSurface source, BaseSurface target, boolean offscreen) {
		return addBaseRender(source, null, target, offscreen);
	}

	//-FramebufferBaseSurface----------------------------------------------------------------------------------------------

	public int bindFramebufferToBaseSurface(FramebufferBaseSurface targetFramebuffer, SourceBaseSurface sourceBaseSurface) {
		if (Thread.currentThread() != mWorkThread) {
			LogDebug.e(TAG, "bindFramebufferToBaseSurface() error! (Thread.currentThread() != mWorkThread)");
			return -1;
		}
		if (sourceBaseSurface == null || sourceBaseSurface.getWorkThread() != mWorkThread) {
			LogDebug.e(TAG, "bindFramebufferToBaseSurface() error! sourceBaseSurface == null || sourceBaseSurface.getWorkThread() != mWorkThread");
			return -1;
		}
		if (targetFramebuffer == null || targetFramebuffer.getWorkThread() != mWorkThread) {
			LogDebug.e(TAG, "bindFramebufferToBaseSurface() error! targetFramebuffer == null || targetFramebuffer.getWorkThread() != mWorkThread");
			return -1;
		}
		BaseRender baseRender = sourceBaseSurface.getTargetRender(targetFramebuffer);
		if (baseRender == null) {
			LogDebug.e(TAG, "bindFramebufferToBaseSurface() error! baseRender == null");
			return -1;
		}
		if (sourceBaseSurface.setBoundTargetFramebuffer(targetFramebuffer) < 0) {
			return -1;
		}
		// If the framebuffer side fails, the source's binding is cleared again so the two never
		// point at each other only halfway.
		if (targetFramebuffer.setBoundSourceBaseSurface(sourceBaseSurface) < 0) {
			sourceBaseSurface.setBoundTargetFramebuffer(null);
			return -1;
		}
		// The framebuffer copies the source's size and the viewport covers all of it; a 1280x720
		// source gives the viewport (0, 0, 1280, 720).
		targetFramebuffer.setSurfaceSize(sourceBaseSurface.getSurfaceWidth(), sourceBaseSurface.getSurfaceHeight());
		baseRender.setViewport(BaseRender.DisplayMode.FULL, 0, 0, targetFramebuffer.getSurfaceWidth(), targetFramebuffer.getSurfaceHeight());
		return 0;
	}

	public int unbindFramebufferFromBaseSurface(SourceBaseSurface sourceBaseSurface, FramebufferBaseSurface targetFramebuffer) {
		if (Thread.currentThread() != mWorkThread) {
			LogDebug.e(TAG, "bindFramebufferToBaseSurface() error! (Thread.currentThread() != mWorkThread)");
			return -1;
		}
		if (sourceBaseSurface == null || sourceBaseSurface.getWorkThread() != mWorkThread) {
			LogDebug.e(TAG, "bindFramebufferToBaseSurface() error! sourceBaseSurface == null || sourceBaseSurface.getWorkThread() != mWorkThread");
			return -1;
		}
		if (targetFramebuffer == null || targetFramebuffer.getWorkThread() != mWorkThread) {
			LogDebug.e(TAG, "bindFramebufferToBaseSurface() error! targetFramebuffer == null || targetFramebuffer.getWorkThread() != mWorkThread");
			return -1;
		}
		// Unbinds only when the source is bound to this exact framebuffer; otherwise it returns -1
		// and leaves both sides unchanged.
		if (sourceBaseSurface.getBoundTargetFramebuffer() != targetFramebuffer) {
			return -1;
		}
		sourceBaseSurface.setBoundTargetFramebuffer(null);
		targetFramebuffer.setBoundSourceBaseSurface(null);
		return 0;
	}

}
