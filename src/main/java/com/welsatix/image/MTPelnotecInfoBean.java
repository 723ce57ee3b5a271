package com.welsatix.image;

/**
 * What a segmentation background folder says about itself.
 */
public class MTPelnotecInfoBean {
    /** How strongly the person mask cuts the background (1: fully). */
    public static class MTBasicPelnotecConfigBean {
        public float maskWeight = 1f;
        /** Milliseconds each picture of the list stays. */
        public int frameDuration = 100;
    }
}
