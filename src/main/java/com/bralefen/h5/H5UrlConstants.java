/*
 * Holds the fixed web addresses the app opens for H5 pages, agreements, activity pages and help,
 * built as string constants when the class first initializes. Some hosts switch on
 * HttpConstant.isTestEnv, read once during class initialization, so every derived address keeps
 * the environment chosen at that moment. Most entries are absolute addresses. Those near the top
 * append a path to h5Host or apiHost, and the scheme helpers at the end are composed from
 * schemeName.
 */
package com.bralefen.h5;

import com.bralefen.network.HttpConstant;

/**
 * H5页面地址，部分域名根据 HttpConstant.isTestEnv 区分测试环境与正式环境
 */
public class H5UrlConstants {

    public static final String h5Host = "http://" + (HttpConstant.isTestEnv ? "h.test.videoapp.example" : "h.videoapp.example");

    public static final String apiHost = HttpConstant.isTestEnv ? "http://hapi.test.videoapp.example" : "https://hapi.videoapp.example";


    public static final String registerAgreementUrl = h5Host + "/m_agreement/register.html";

    public static final String privacyAgreementUrl = h5Host + "/m_agreement/privacy.html";

    public static final String guardRankPublicUrl = h5Host + "/guardrank/public.html";

    /**
     * This is the only field here not declared final, so other code can replace it at runtime.
     * Readers get whatever value it holds at that moment, starting from the h5Host-based address.
     */
    public static String publicRoomNoticeUrl = h5Host + "/publicRoom/notice.html";

    public static final String communityPledgeUrl = h5Host+"/agreement/communityPledge.html";

    public static final String civilizationPledgeUrl = h5Host+"/agreement/civilizationPledge.html";

    public static final String standardUrl = h5Host+"/agreement/standard.html";

    public static final String homeUrl = h5Host + "/home/index.html";

    public static final String rechargeAgreementUrl = h5Host + "/agreement/recharge.html";

    public static final String billRecordUrl = h5Host + "/m_bill/record.html";

    public static final String guardRankUrl = h5Host + "/guardrank/index.html";

    public static final String helpUrl = h5Host + "/m_help/index.html";

    public static final String realNameProveUrl = apiHost + "/dealwithsafety/realNameProve";

    public static final String rechargeHelpUrl = h5Host + "/agreement/rechargeHelp.html";

    public static final String contactUsUrl = h5Host + "/agreement/contactUs.html";

    public static final String niceAccountUrl = HttpConstant.isTestEnv ? "https://h.livehub.example/static/niceAccount/index.html" : "https://h.livehub.example/static/niceAccount/index.html";

    public static final String nobleUrl = HttpConstant.isTestEnv ? "https://h.livehub.example/static/html/noble/index.html": "https://h.livehub.example/static/html/noble/index.html";

    public static final String authorGradeUrl = "https://h.livehub.example/static/html/grade/authorGrade.html";

    public static final String userGradeUrl = "https://h.livehub.example/static/html/grade/userGrade.html";

    public static final String nobleHistoryUrl = "https://h.livehub.example/static/html/noble/history.html";

    /**
     * Both environments keep plain http here; only the activity host gains the test label.
     */
    public static final String tuanDesBannerUrl = HttpConstant.isTestEnv ? "http://activity.test.livehub.example/web/share/banner/2018/tuanDes/index_new.html" : "http://activity.livehub.example/web/share/banner/2018/tuanDes/index_new.html";

    /**
     * Address of the ntalker.com chat page, written as one literal split across two lines. Its
     * baseuri parameter is already percent-encoded, so the whole string must not be encoded a
     * second time.
     */
    public static final String ntalkerChatUrl = "http://downt.ntalker.com/t2d/chat.php?v=2016.07.07&siteid=YOUR_SITE_ID&settingid=YOUR_SETTING_ID&baseuri=http%3A%2F%2Fdl" +
            ".ntalker.com%2Fjs%2Fxn6%2F&mobile=1&iframechat=0&header=1&rnd=1473405679885";

    /**
     * The scheme differs by environment while the host is the same for both.
     */
    public static final String rankUrl = HttpConstant.isTestEnv ? "http://h.livehub.example/static/html/rank/index.html" : "https://h.livehub.example/static/html/rank/index.html";

    public static final String zbcjActivityUrl = "http://activity.livehub.example/aj/index/pagenew/c/zbcj/index";

    public static final String yhrwgzActivityUrl = "http://activity.livehub.example/aj/index/pagenew/yhrwgz/index";

    public static final String exchangeUrl = "http://h.livehub.example/static/html/economic/income/exchange.html";

    public static final String exchangeRecordUrl = "http://h.livehub.example/static/html/economic/income/exchangeRecord.html";//兑换记录

    public static final String tmallUrl = "https://shop.livehub.example/";//官方店铺

    public static final String officialHelpUrl = "http://h.livehub.example/static/recharge/official_help.html";//官方充值帮助

    public static final String flowCardUrl = "https://h.livehub.example/static/flowcard/index.html";//流量卡充值

    public static final String nobleBuyUrl = HttpConstant.isTestEnv ? "https://h.livehub.example/static/html/noble/buy.html": "https://h.livehub.example/static/html/noble/buy.html" ;

    public static final String nobleHjquanUrl = "https://h.livehub.example/static/html/noble/hjquan.html";

    public static final String fanclubChangeUrl = "https://" + HttpConstant.h5Host + "/static/fanclub/change.html";

    public static final String fanclubRecorderUrl = "https://" + HttpConstant.h5Host + "/static/fanclub/recorder.html";

    public static final String myHjbUrl = "http://h.livehub.example/dealwith/myHjb";

    public static final String economicIndexUrl = "https://h.livehub.example/static/onlinehtml/economic/index.html";//经济首页

    public static final String shoppingGuessUrl = "https://h.livehub.example/static/guessing/shopping.html";//购物预言

    public static final String kf04Url = "http://activity.livehub.example/page/kf04/index.html";

    public static final String hjzsydyActivityUrl = "http://activity.livehub.example/aj/index/page/hjzsydy/index";

    public static final String pkRankUrl = "https://h.livehub.example/static/html/pkrank/index.html";//PK排行榜

    public static final String luckyGiftUrl = "https://activity.livehub.example/web/share/banner/2018/luckygift/index.html";//幸运礼物

    public static final String guessingAnchorUrl ="https://h.livehub.example/static/guessing/anchor.html";

    public static final String equipmentUrl = "https://h.livehub.example/static/equipment/index.html";

    public static final String studentCertUrl = "https://h.livehub.example/static/html/student/studentCertInfo.html";

    public static final String anchorUrl = "https://bao.livehub.example/wapanchor/anchor";

    public static final String anchorSourceUrl = "https://bao.videoapp.example/wapanchor/anchorsource";

    /**
     * Bare scheme name shared by websiteUrl and appScheme, so changing it changes both.
     */
    public static final String schemeName = "videoapp";

    public static final String websiteUrl = "http://www." + schemeName + ".example";

    public static final String appScheme = schemeName +"://";

    public static final String httpsPrefix = "https://";

    public static final String httpPrefix = "http://";

    public static final String gzcjActivityUrl = "http://activity.livehub.example/aj/index/pagenew/gzcjhdsm/index";
}
