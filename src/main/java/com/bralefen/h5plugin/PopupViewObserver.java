package com.bralefen.h5plugin;

/**
 * 用于管理h5插件浮层的显示状态
 */
public interface PopupViewObserver {
    /**
     * show and dismiss take one of these strings as popupName, so the exact values must match on
     * both sides.
     */
    String chatPopup="chat";//聊天浮层
    String sharePopup="share";//分享浮层
    String miniCardPopup="minicard";//用户信息卡片浮层
    String guardPopup="guard";//守护浮层
    String sunRankPopup="sunrank";//阳光榜
    String onlinePopup="online";//观众榜
    String giftPopup="gift";//礼物浮层
    String sunTaskPopup="suntask";//阳光任务浮层
    String faceUPopup="faceu";//faceU浮层
    String beautyPopup="beauty";//美颜浮层
    String morePopup="more";//更多浮层
    String soundEffectPopup="soundeffect";//音效浮层
    String bigSubtitlePopup="bigsubtitle";//大字幕浮层
    String myControlPopup="mycontrol";

    void show(String popupName);

    void dismiss(String popupName);
}
