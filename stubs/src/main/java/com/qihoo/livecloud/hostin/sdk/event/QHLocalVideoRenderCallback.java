/*
 * Stands in for the co-host (RTC) SDK's local video render hook
 * (com.qihoo.livecloud.hostin.sdk.event.QHLocalVideoRenderCallback). Passed on to the recorder only.
 */
package com.qihoo.livecloud.hostin.sdk.event;

public interface QHLocalVideoRenderCallback {
}
