// Stand-in for SwipeToLoadLayout's SwipeTrigger (a pull-to-load library served only from JitPack).
// The app's footer implements it: prepare, each step of the drag, release, complete, reset.
package com.aspsine.swipetoloadlayout;

public interface SwipeTrigger {

    void onPrepare();

    void onMove(int y, boolean isComplete, boolean automatic);

    void onRelease();

    void onComplete();

    void onReset();
}
