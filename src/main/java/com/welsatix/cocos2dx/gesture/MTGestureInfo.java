package com.welsatix.cocos2dx.gesture;

import java.util.ArrayList;
import java.util.List;

/**
 * The gestures found in one frame, as handed to the engine in JSON.
 */
public class MTGestureInfo {
    public List<GesturesBean> gestures = new ArrayList<GesturesBean>();

    public static class GesturesBean {
        public int type;
        public float x;
        public float y;

        public GesturesBean(int type, float x, float y) {
            this.type = type;
            this.x = x;
            this.y = y;
        }
    }
}
