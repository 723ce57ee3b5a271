// Stand-in for SwipeToLoadLayout's SwipeLoadMoreTrigger (a pull-to-load library served only from
// JitPack). a() is the load-more call, under the short name the app's footer writes.
package com.aspsine.swipetoloadlayout;

public interface SwipeLoadMoreTrigger {

    void a();
}
