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

    public void onPageFinished();

    /** The H5 token for the signed-in user changed (a new exchange answered). */
    public void onTokenChanged(String token);

    public void showWanPopup();

    /** The page asks the host to lay out the player view of uid at these screen edges. */
    public void onPlayViewLayout(String uid, int left, int top, int right, int bottom);
}
