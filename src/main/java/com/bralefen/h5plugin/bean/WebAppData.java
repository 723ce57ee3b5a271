package com.bralefen.h5plugin.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch-room web apps: the page url and every menu entry, and those entries cut into pages
 * of a fixed size for a paged menu.
 */
public class WebAppData {
    public String url;
    public List<WebAppWatchLiveItemBean> webAppEntireList;
    public List<List<WebAppWatchLiveItemBean>> pageList = new ArrayList<>();

    /**
     * Cuts webAppEntireList into pages of pageSize entries in order (the last may be shorter);
     * no entries or a size below 1 give no pages.
     */
    public void processForMultiPage(int pageSize) {
        pageList = new ArrayList<>();
        if (webAppEntireList == null || pageSize < 1) {
            return;
        }
        for (int start = 0; start < webAppEntireList.size(); start += pageSize) {
            int end = Math.min(start + pageSize, webAppEntireList.size());
            pageList.add(new ArrayList<>(webAppEntireList.subList(start, end)));
        }
    }
}
