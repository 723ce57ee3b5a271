// Stand-in for SwipeToLoadLayout's SwipeTrigger (a pull-to-load library served only from JitPack).
// The app implements it under the short names its footer writes: b() prepare, c() release,
// d() complete, e() reset, and onMove for each step of the drag.
package com.aspsine.swipetoloadlayout;

public interface SwipeTrigger {

    void b();

    void onMove(int y, boolean isComplete, boolean automatic);

    void c();

    void d();

    void e();
}
