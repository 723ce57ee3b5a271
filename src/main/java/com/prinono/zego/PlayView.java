package com.prinono.zego;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.gift.send.GiftSendLayout;
import com.bralefen.detail.refactor.livefeature.proom.view.ProomVideoCoverView;
import com.prinono.zego.widgets.LinkVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The live room's play view. It lays the gift send layout over the stream, holds the live shown
 * (liveInfo) and, in a party room, the mic seats (proomManager).
 */
public class PlayView extends FrameLayout {

    public GiftSendLayout giftAnimView;
    public ProomManager proomManager = new ProomManager();
    public LiveFeed liveInfo;

    public PlayView(Context context) {
        this(context, null);
    }

    public PlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        giftAnimView = new GiftSendLayout(context);
        addView(giftAnimView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The mic seats of a party room. The seat views and the seat list of the link info go by seat
     * index; linked authors carry their 1-based seat as rank, and each one's cover is kept by uid.
     */
    public static class ProomManager {
        private final List<LinkVideoView> linkVideoViews = new ArrayList<>();
        private final List<AuchorBean> linkAuthors = new ArrayList<>();
        private final Map<String, ProomVideoCoverView> coverViewMap = new HashMap<>();
        private final ProomLinkInfo proomLinkInfo = new ProomLinkInfo();

        public List<LinkVideoView> getLinkVideoViews() {
            return linkVideoViews;
        }

        public ProomLinkInfo getProomLinkInfo() {
            return proomLinkInfo;
        }

        public List<AuchorBean> getLinkAuthors() {
            return linkAuthors;
        }

        public Map<String, ProomVideoCoverView> getCoverViewMap() {
            return coverViewMap;
        }
    }

    /**
     * The room's link info: one entry per seat in seat order, null where the seat is empty.
     */
    public static class ProomLinkInfo {
        private final List<AuchorBean> contents = new ArrayList<>();

        public List<AuchorBean> getContents() {
            return contents;
        }
    }
}
