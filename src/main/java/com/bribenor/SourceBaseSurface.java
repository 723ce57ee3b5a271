/*
 * Base for surfaces whose texture is drawn onto other surfaces through a list of BaseRender
 * objects, one per target. Subclasses supply the texture and a default render and add or remove
 * renders. The public per-target setters find the render for a target with getTargetRender and
 * forward the call, returning -1 when none is found. A framebuffer may also be bound, and its size
 * is kept equal to this surface's size. release and every lookup through getTargetRender refuse
 * calls made off the surface's work thread.
 */
package com.bribenor;

import com.nativecore.utils.LogDebug;

import java.util.ArrayList;

public abstract class SourceBaseSurface extends BaseSurface {

	private static final String TAG = "BaseRender.SourceBaseSurface";

	/**
	 * Renders that draw this surface's texture onto targets, in insertion order; duplicates are
	 * not refused, and a target matched by two renders makes getTargetRender fail.
	 */
	private final ArrayList<BaseRender> mTargetRenderQueue = new ArrayList<BaseRender>();

	/**
	 * Optional framebuffer bound to this source; it is resized with this surface and unbound from
	 * both sides when its render is removed or this surface is released.
	 */
	private FramebufferBaseSurface mBoundTargetFramebuffer;

	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
	public SourceBaseSurface() {
	}

	/**
	 * Off the work thread it logs and returns without releasing anything.
	 */
	public void release() {
		if (getWorkThread() != Thread.currentThread()) {

			LogDebug.e(TAG, "release() error! (getWorkThread() != Thread.currentThread())");
			return;
		}

		// Each pass releases the head render; the loop ends only if that release takes the render
		// out of this queue, as removeTargetRender does, which is why no iterator is used over the
		// shrinking list.
		while (mTargetRenderQueue.size() > 0) {

			mTargetRenderQueue.get(0).release();
		}

		// Cleared on both sides so the framebuffer keeps no link to a released source.
		if (mBoundTargetFramebuffer != null) {

			mBoundTargetFramebuffer.setBoundSourceBaseSurface(null);
			mBoundTargetFramebuffer = null;
		}
		super.release();
	}

	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
	public int setSurfaceSize(int surfaceWidth, int surfaceHeight) {
		int rc = super.setSurfaceSize(surfaceWidth, surfaceHeight);
		// A nonzero result from the base is passed through, and no target is told of the change.
		if (rc != 0) {

			return rc;
		}

		// Every target render gets sourceSurfaceSizeChanged only after the base size has been
		// accepted.
		for (BaseRender targetRender : mTargetRenderQueue) {

			targetRender.sourceSurfaceSizeChanged(this);
		}

		// The bound framebuffer follows the source size and its render's viewport is reset to FULL
		// over the whole framebuffer; e.g. 1280x720 gives a viewport of (0, 0, 1280, 720) when the
		// framebuffer takes that size.
		if (mBoundTargetFramebuffer != null) {

			mBoundTargetFramebuffer.setSurfaceSize(surfaceWidth, surfaceHeight);

			BaseRender targetRender = getTargetRender(mBoundTargetFramebuffer);
			if (targetRender != null) {
				targetRender.setViewport(BaseRender.DisplayMode.FULL, 0, 0, mBoundTargetFramebuffer.getSurfaceWidth(), mBoundTargetFramebuffer.getSurfaceHeight());
			}
		}
		return 0;
	}

	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
	public BaseGLUtils.BlendSrcType getBlendSrcType()
	{
		// Default blend source factor for this texture; the method is public and not final, so a
		// subclass can return another.
		return BaseGLUtils.BlendSrcType.BLEND_SRC_ONE;
	}

	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
	public BaseRender getTargetRender(BaseSurface targetSurface) {
		// Returns null off the work thread, for a null target or one on another work thread, when
		// no render matches, and when more than one matches, so callers never act on an ambiguous
		// match.
		if (getWorkThread() != Thread.currentThread()) {

			LogDebug.e(TAG, "getTargetRender() error! (getWorkThread() != Thread.currentThread())");
			return null;
		}

		if (targetSurface == null || targetSurface.getWorkThread() != getWorkThread()) {

			LogDebug.e(TAG, "getTargetRender() error! (baseSurface == null || baseSurface.getWorkThread() != getWorkThread())");
			return null;
		}

		BaseRender targetRender = null;
		for (BaseRender element : mTargetRenderQueue) {

			if (element.isTargetSurface(targetSurface)) {

				if (targetRender != null) {

					LogDebug.e(TAG, "getTargetRender() error! (targetSurface is appears more than once.)");
					return null;
				}
				targetRender = element;
			}
		}
		return targetRender;
	}

	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
	public int setZOrderAtTheTopOfTarget(BaseSurface targetSurface) {

		// The target surface does the reordering, given the render found for it; an unknown target
		// gives -1 before the target is touched.
		BaseRender targetRender = getTargetRender(targetSurface);
		if (targetRender == null) {

			LogDebug.e(TAG, "setZOrderOnTheTopOfTarget() error! (getTargetRender() == null)");
			return -1;
		}

		return targetSurface.setSourceRenderZOrderAtTheTop(targetRender);
	}

	public int setZOrderAtTheBottomOfTarget(BaseSurface targetSurface) {

		BaseRender targetRender = getTargetRender(targetSurface);
		if (targetRender == null) {

			LogDebug.e(TAG, "setZOrderAtTheBottomOfTarget() error! (getTargetRender() == null)");
			return -1;
		}

		return targetSurface.setSourceRenderZOrderAtTheBottom(targetRender);
	}

	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
	public int setViewportOnTarget(BaseSurface targetSurface, BaseRender.DisplayMode displayMode, int regionX, int regionY, int regionWidth, int regionHeight) {

		// The region and mode go to the render unchanged; its return value is passed back as the
		// result.
		BaseRender targetRender = getTargetRender(targetSurface);
		if (targetRender == null) {

			LogDebug.e(TAG, "setViewportOnTarget() error! (getTargetRender() == null)");
			return -1;
		}

		return targetRender.setViewport(displayMode, regionX, regionY, regionWidth, regionHeight);
	}

	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
	public int setAngleOnTarget(BaseSurface targetSurface, int degrees) {

		BaseRender targetRender = getTargetRender(targetSurface);
		if (targetRender == null) {

			LogDebug.e(TAG, "setAngleOnTarget() error! (getTargetRender() == null)");
			return -1;
		}

		return targetRender.setAngle(degrees);
	}

	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
	public int setMirroredOnTarget(BaseSurface targetSurface, boolean isMirrored) {

		BaseRender targetRender = getTargetRender(targetSurface);
		if (targetRender == null) {

			LogDebug.e(TAG, "setMirroredOnTarget() error! (getTargetRender() == null)");
			return -1;
		}

		return targetRender.setMirrored(isMirrored);
	}

	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
	public int setVisibleOnTarget(BaseSurface targetSurface, boolean isVisible) {

		BaseRender targetRender = getTargetRender(targetSurface);
		if (targetRender == null) {

			LogDebug.e(TAG, "setVisibleOnTarget() error! (getTargetRender() == null)");
			return -1;
		}

		return targetRender.setVisible(isVisible);
	}

	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
	public int setBackgroundColorOnTarget(BaseSurface targetSurface, boolean enabled, float red, float green, float blue, float alpha) {

		BaseRender targetRender = getTargetRender(targetSurface);
		if (targetRender == null) {

			LogDebug.e(TAG, "setBackgroundColorOnTarget() error! (getTargetRender() == null)");
			return -1;
		}

		return targetRender.setBackgroundColor(enabled, red, green, blue, alpha);
	}

	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
	public int setListenerOnTarget(BaseSurface targetSurface, BaseRender.BaseRenderListener listener) {

		BaseRender targetRender = getTargetRender(targetSurface);
		if (targetRender == null) {

			LogDebug.e(TAG, "setListenerOnTarget() error! (getTargetRender() == null)");
			return -1;
		}

		return targetRender.setListener(listener);
	}

	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
	public abstract BaseGLUtils.TextureType getTextureType();

	public abstract int getTextureID();

	public abstract int getTextureMatrix(float[] matrix);

	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
	protected abstract BaseRender newDefaultBaseRender(); // should override

	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
	protected void addTargetRender(BaseRender targetRender) {

		// Null is ignored; adding a render twice is not checked here.
		if (targetRender != null) {

			mTargetRenderQueue.add(targetRender);
		}
	}

	protected void removeTargetRender(BaseRender targetRender) {

		if (targetRender != null) {

			// look up the bound framebuffer's render while targetRender is still queued
			if (mBoundTargetFramebuffer != null) {

				// The binding is cleared from both sides only when the removed render is the one
				// drawing onto the bound framebuffer; off the work thread the lookup returns null
				// and the binding stays.
				if (getTargetRender(mBoundTargetFramebuffer) == targetRender) {

					mBoundTargetFramebuffer.setBoundSourceBaseSurface(null);
					mBoundTargetFramebuffer = null;
				}
			}

			// Removing a render that is not queued changes nothing.
			mTargetRenderQueue.remove(targetRender);
		}
	}

	protected int setBoundTargetFramebuffer(FramebufferBaseSurface framebuffer) {

		// Binding when nothing is bound, binding the same framebuffer again, and clearing with
		// null all succeed; switching to another framebuffer needs a clear first, else -1.
		if (framebuffer != null && mBoundTargetFramebuffer != null && framebuffer != mBoundTargetFramebuffer) {

			LogDebug.e(TAG, "setBoundTargetFramebuffer() error! (framebuffer != null && mBoundTargetFramebuffer != null && framebuffer != mBoundTargetFramebuffer)");
			return -1;
		}

		mBoundTargetFramebuffer = framebuffer;
		return 0;
	}

	protected FramebufferBaseSurface getBoundTargetFramebuffer() {

		return mBoundTargetFramebuffer;
	}
}
