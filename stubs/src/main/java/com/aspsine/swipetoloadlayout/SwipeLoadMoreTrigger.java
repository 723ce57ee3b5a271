// Stand-in for SwipeToLoadLayout's SwipeLoadMoreTrigger (a pull-to-load library served only from
// JitPack): the load-more call.
package com.aspsine.swipetoloadlayout;

public interface SwipeLoadMoreTrigger {

    void onLoadMore();
}
