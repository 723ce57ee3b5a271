package com.bribenor;

/**
 * A group of source surfaces handled as one (for example the hearts of FloatHeartSourcesManager):
 * BaseGLThread adds and releases them together.
 */
public abstract class SourceBaseSurfacesManager {
    private final Thread mWorkThread;

    protected SourceBaseSurfacesManager() {
        mWorkThread = Thread.currentThread();
    }

    public Thread getWorkThread() {
        return mWorkThread;
    }

    /** The surfaces of the group; BaseGLThread nulls each entry it releases. */
    public abstract SourceBaseSurface[] getSourceBaseSurfaces();

    public abstract void release();
}
