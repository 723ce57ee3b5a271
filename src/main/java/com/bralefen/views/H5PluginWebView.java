/*
 * WebView that lets a gesture reach the page only when its down lands inside one of a set of hot
 * rectangles, and pauses a scroll controller while that finger is down. Raw screen y is shifted up
 * by topOffset before being compared with the rectangles, while x is compared raw. It also runs
 * page JavaScript functions by name, passing a JSON argument.
 */
package com.bralefen.views;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bralefen.detail.view.ScrollController;
import com.bralefen.h5plugin.bridge.IJSCallback;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;

import java.util.ArrayList;

import org.json.JSONObject;

public class H5PluginWebView extends CommonWebView implements IJSCallback {

    private ScrollController scrollController;
    /**
     * Filled only by copying in setHotList and never set to null.
     */
    private ArrayList<Rect> hotList = new ArrayList<>();
    /**
     * Carries state from the down of a gesture to its later events.
     */
    boolean inHotArea = false;
    private int defaultTopOffset;
    private int topOffset;

    public H5PluginWebView(Context context) {
        super(context);
        // None of the constructors chains to another, so each one sets the offset to the status
        // bar height itself.
        defaultTopOffset = DisplayUtils.getStatusBarHeight(context);
        topOffset = defaultTopOffset;
    }

    public H5PluginWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultTopOffset = DisplayUtils.getStatusBarHeight(context);
        topOffset = defaultTopOffset;
    }

    public H5PluginWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultTopOffset = DisplayUtils.getStatusBarHeight(context);
        topOffset = defaultTopOffset;
    }

    public void setViewPagerController(ScrollController controller) {
        this.scrollController = controller;
    }

    public void setHotList(ArrayList<Rect> list) {
        // Elements are copied, so later changes to the caller's list have no effect. Null or empty
        // input clears all areas, after which no gesture reaches the page.
        if (list != null && list.size() != 0) {
            hotList.clear();
            hotList.addAll(list);
        } else {
            hotList.clear();
        }
    }

    /**
     * 判断是否存在点的坐标点在区域内
     */
    private boolean isPointInHotArea(float x, float y) {
        LivingLog.debug("H5PluginWebView", "触摸点坐标   x= " + x + "   y= " + y);
        boolean inArea = false;

        if (hotList != null && hotList.size() > 0) {
            for (Rect rect : hotList) {
                LivingLog.debug("H5PluginWebView", "热区 left= " + rect.left + "   top= " + rect.top + "   right= " + rect.right + "   bottom= " + rect.bottom);
                if (rect != null) {
                    // Edges are inclusive: with rect (0,0,100,50) the point (100,50) counts as
                    // inside. The first matching rect ends the search.
                    if (x <= rect.right &&
                            x >= rect.left &&
                            y <= rect.bottom &&
                            y >= rect.top) {
                        inArea = true;
                        LivingLog.debug("H5PluginWebView", "命中热区");
                        return inArea;
                    }
                }
            }
        }

        return false;
    }

    public void setTopOffsetEnabled(boolean enabled) {
        // true drops the offset to 0 and false restores the status bar height. Example: with a 72
        // px status bar, raw y 300 is compared as 300 when enabled and 228 when disabled.
        if (enabled) {
            topOffset = 0;
        } else {
            topOffset = defaultTopOffset;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Only gestures that start inside a hot area reach the WebView. A down outside returns false,
     * so the rest of that gesture is not delivered here. Inside a hot area, the pager's scrolling
     * is paused until the next up or cancel.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getRawX();
        float y = event.getRawY() - topOffset;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                LivingLog.debug("H5PluginWebView", "dispatchTouchEvent====down====");
                if (isPointInHotArea(x, y)) {
                    inHotArea = true;
                    if (scrollController != null) {
                        scrollController.setCanScroll(false);
                    }
                }
                break;
            // Scrolling is re-enabled on every up or cancel, wherever the gesture started.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrollController != null) {
                    scrollController.setCanScroll(true);
                }
                break;
            default:
                break;
        }
        // inHotArea stays set from the down through the up or cancel, so moves in that gesture
        // pass through even after they leave the area.
        if (inHotArea) {
            //判断要不要重置为false
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
                inHotArea=false;
            }
            return super.dispatchTouchEvent(event);
        }

        return false;
    }

    @Override
    public void callbackJS(String func, JSONObject para) {
        // An empty name sends nothing. With func "f" and para {"a":1} the script is f({"a":1}).
        // Above KITKAT it runs through evaluateJavascript with no result callback, otherwise as a
        // javascript: URL.
        if (!TextUtils.isEmpty(func)) {
            if (para != null) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    evaluateJavascript(func + "(" + para.toString() + ")", null);
                } else {
                    loadUrl("javascript:" + func + "(" + para.toString() + ")");
                }
            } else {
                // A null para calls the function with no arguments, always through loadUrl.
                loadUrl("javascript:" + func + "()");
            }
        }
    }
}
