/*
 * Stands in for the streaming SDK's display callback
 * (com.qihoo.livecloud.play.callback.ILiveCloudDisplay): the player tells its display which
 * handle it plays under and when to start and stop drawing.
 */
package com.qihoo.livecloud.play.callback;

public interface ILiveCloudDisplay {
    void setHandle(int handle);

    void startRender();

    void stopRender();
}
