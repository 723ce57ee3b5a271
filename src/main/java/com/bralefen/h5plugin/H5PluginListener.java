package com.bralefen.h5plugin;

import android.graphics.Rect;

import com.bralefen.h5plugin.bean.WebAppData;
import com.bralefen.h5plugin.bean.WebAppWatchLiveItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * These are callbacks the H5 plugin layer invokes on its host view.
 */
public interface H5PluginListener {
    public static final String btnPlay = "btnPlay";
    public static final String btnScale = "btnScale";
    public static final String btnMore = "btnMore";

    public void showWatchLiveList(List<WebAppWatchLiveItemBean> watchLiveList, String config,String pushExtra,String roomId);

    public void hide();

    /**
     * The rectangle comes in as separate x, y, w, h ints keyed by rectname. getRectMap hands back
     * Rect objects keyed by name.
     */
    public void setPlayerRect(String rectname, int x, int y, int w, int h);

    public HashMap<String, Rect> getRectMap();

    public void setTouchRects(ArrayList<Rect> list);

    public void loadUrl(String url);

    public void loadPage(int page, String url);

    public void resume();

    public void openWebApp(WebAppData data, String topApp, String leftTopApp, String topApps);

    public void callJsFunction(String functionName, String appId);
}
