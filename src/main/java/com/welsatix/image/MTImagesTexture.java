package com.welsatix.image;

/**
 * A picture uploaded for the engine; release frees it.
 */
public class MTImagesTexture {
    private boolean mReleased;

    public void release() {
        mReleased = true;
    }
}
