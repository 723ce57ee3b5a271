package com.alberen.utils;

/**
 * Brackets one person segmentation pass: its frame's start time, then its end.
 */
public interface PelnotecDetectCb {
    void onPelnotecDetectBegin(long startTime);

    void onPelnotecDetectEnd();
}
