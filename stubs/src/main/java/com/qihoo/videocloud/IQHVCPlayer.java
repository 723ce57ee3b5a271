/*
 * Stands in for the streaming SDK's player listeners (com.qihoo.videocloud.IQHVCPlayer).
 */
package com.qihoo.videocloud;

public interface IQHVCPlayer {
    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnInfoListener {
        void onInfo(int handle, int what, int extra);
    }

    interface OnBufferingEventListener {
        void onBufferingStart(int handle);

        void onBufferingProgress(int handle, int progress);

        void onBufferingStop(int handle);
    }

    interface OnCompletionListener {
        void onCompletion(int handle);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int handle, int width, int height);
    }

    interface OnErrorListener {
        boolean onError(int handle, int what, int extra);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(int handle);
    }

    interface onProgressChangeListener {
        void onProgressChange(int handle, int playMs, int durationMs);
    }
}
