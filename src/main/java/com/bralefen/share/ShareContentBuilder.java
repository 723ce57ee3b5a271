/*
 * Builds share text and share urls for the share menu. buildShareText picks a template from the
 * content kind (from), whether the content is the user's own (isMe) and whether the channel is
 * WEIBO. The template is used only when the server text is empty; then the nickname, title,
 * origin_nickname and song placeholders are filled. fillPlaceholders does only the filling step.
 * The url builders join query parameters by plain string concatenation. All templates are loaded
 * once, when the class is initialized.
 */
package com.bralefen.share;

import android.text.TextUtils;

import com.rallavel.lib.asocial.R;
import com.rallavel.lib.asocial.share.ShareManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.StringUtilsLite;

import java.util.regex.Matcher;

public class ShareContentBuilder {

    /**
     * Loaded once when the class is initialized; each template may hold placeholders that are
     * filled later in buildShareText.
     */
    private static final String weiboLiveText = StringUtilsLite.getString(R.string.share_weibo_live, new Object[0]);
    private static final String otherLiveText = StringUtilsLite.getString(R.string.share_other_live, new Object[0]);
    private static final String weiboReplayText = StringUtilsLite.getString(R.string.share_weibo_replay, new Object[0]);
    private static final String otherReplayText = StringUtilsLite.getString(R.string.share_other_replay, new Object[0]);


    private static final String weiboMyLiveBeforeText = StringUtilsLite.getString(R.string.share_weibo_my_live_before, new Object[0]);
    private static final String otherMyLiveBeforeText = StringUtilsLite.getString(R.string.share_other_my_live_before, new Object[0]);

    private static final String weiboMyLiveText = StringUtilsLite.getString(R.string.share_weibo_my_live, new Object[0]);
    private static final String otherMyLiveText = StringUtilsLite.getString(R.string.share_other_my_live, new Object[0]);
    private static final String weiboMyReplayText = StringUtilsLite.getString(R.string.share_weibo_my_replay, new Object[0]);
    private static final String otherMyReplayText = StringUtilsLite.getString(R.string.share_other_my_replay, new Object[0]);

    private static final String weiboMyImageText = StringUtilsLite.getString(R.string.share_weibo_my_image, new Object[0]);
    private static final String otherMyImageText = StringUtilsLite.getString(R.string.share_other_my_image, new Object[0]);
    private static final String weiboImageText = StringUtilsLite.getString(R.string.share_weibo_image, new Object[0]);
    private static final String otherImageText = StringUtilsLite.getString(R.string.share_other_image, new Object[0]);

    private static final String weiboMyVideoText = StringUtilsLite.getString(R.string.share_weibo_my_video, new Object[0]);
    private static final String otherMyVideoText = StringUtilsLite.getString(R.string.share_other_my_video, new Object[0]);
    private static final String weiboVideoText = StringUtilsLite.getString(R.string.share_weibo_video, new Object[0]);
    private static final String otherVideoText = StringUtilsLite.getString(R.string.share_other_video, new Object[0]);

    private static final String weiboMyProfileText = StringUtilsLite.getString(R.string.share_weibo_my_profile, new Object[0]);
    private static final String otherMyProfileText = StringUtilsLite.getString(R.string.share_other_my_profile, new Object[0]);
    private static final String weiboProfileText = StringUtilsLite.getString(R.string.share_weibo_profile, new Object[0]);
    private static final String otherProfileText = StringUtilsLite.getString(R.string.share_other_profile, new Object[0]);

    private static final String mvText = StringUtilsLite.getString(R.string.share_mv, new Object[0]);

    /**
     * Puts the nickname into the {title} slot of the pre-live template. It is escaped here,
     * as in buildShareText.
     */
    public static String buildLiveBeforeText(boolean weibo,String nickname){
        // quoteReplacement makes $ and \ in the nickname literal. Without it, a nickname such as
        // "a$1" would be read as a group reference by replaceAll.
        nickname = Matcher.quoteReplacement(nickname);
        if(weibo){
            return weiboMyLiveBeforeText.replaceAll("\\{title\\}",nickname);
        }
        return otherMyLiveBeforeText.replaceAll("\\{title\\}",nickname);
    }


    public static String buildShareText(String shareString,ShareInfo shareInfo){
        // For command and SMS shares the channel is whatever the last social share set, or unset;
        // anything but WEIBO gets the non-weibo template.
        boolean weibo = ShareManager.ShareChannel.WEIBO == shareInfo.channel;
        String nickname = "";
        String title = "";
        String origin_nickname = "";
        String songName = "";
        // Null or empty fields become "", so their placeholders are removed rather than filled
        // with "null".
        if(!TextUtils.isEmpty(shareInfo.nickName)){
            nickname = shareInfo.nickName;
        }
        if(!TextUtils.isEmpty(shareInfo.origin_nickname)){
            origin_nickname = shareInfo.origin_nickname;
        }
        if(!TextUtils.isEmpty(shareInfo.content)){
            title = shareInfo.content;
        }
        if(!TextUtils.isEmpty(shareInfo.song)){
            songName = shareInfo.song;
        }

        String shareText = "";
        // shareText starts as the server text (null becomes ""). Branches below only replace it,
        // so an unlisted from value such as 5, 6 or 8 keeps the server text.
        if(shareString != null){
            shareText = shareString;
        }

        if(shareInfo.from == 0){//直播
            if(shareInfo.isMe){
                if(weibo){
                    // fallbackIfEmpty keeps the server text whenever it is non-empty. For example,
                    // server "hi {nickname}" stays as is, and only a null or empty server text
                    // yields weiboMyLiveText.
                    shareText = fallbackIfEmpty(shareString, weiboMyLiveText) ;
                }else{
                    shareText = fallbackIfEmpty(shareString,otherMyLiveText) ;
                }
            }else{
                if(weibo){
                    shareText = fallbackIfEmpty(shareString,weiboLiveText) ;
                }else{
                    shareText = fallbackIfEmpty(shareString,otherLiveText) ;
                }
            }
        }else if(1 == shareInfo.from){//回放
            if(shareInfo.isMe){
                if(weibo){
                    shareText = fallbackIfEmpty(shareString,weiboMyReplayText) ;
                }else{
                    shareText = fallbackIfEmpty(shareString,otherMyReplayText) ;
                }
            }else{
                if(weibo){
                    shareText = fallbackIfEmpty(shareString,weiboReplayText) ;
                }else{
                    shareText = fallbackIfEmpty(shareString,otherReplayText) ;
                }
            }
        }else if(2 == shareInfo.from){//视频

            if(shareInfo.isMe){
                if(weibo){
                    shareText = fallbackIfEmpty(shareString,weiboMyVideoText) ;
                }else{
                    shareText = fallbackIfEmpty(shareString,otherMyVideoText) ;
                }
            }else{
                if(weibo){
                    shareText = fallbackIfEmpty(shareString,weiboVideoText) ;
                }else{
                    shareText = fallbackIfEmpty(shareString,otherVideoText) ;
                }
            }
        }else if(4 == shareInfo.from){//图片
            if(shareInfo.isMe){
                if(weibo){
                    shareText = fallbackIfEmpty(shareString,weiboMyImageText) ;
                }else{
                    shareText = fallbackIfEmpty(shareString,otherMyImageText) ;
                }
            }else{
                if(weibo){
                    shareText = fallbackIfEmpty(shareString,weiboImageText) ;
                }else{
                    shareText = fallbackIfEmpty(shareString,otherImageText) ;
                }
            }
        }else if(3 == shareInfo.from){//个人资料
            if(shareInfo.isMe){
                if(weibo){
                    shareText = fallbackIfEmpty(shareString,weiboMyProfileText) ;
                }else{
                    shareText = fallbackIfEmpty(shareString,otherMyProfileText) ;
                }
            }else{
                if(weibo){
                    shareText = fallbackIfEmpty(shareString,weiboProfileText) ;
                }else{
                    shareText = fallbackIfEmpty(shareString,otherProfileText) ;
                }
            }

        }else if(7 == shareInfo.from){
            if(weibo){
                shareText = fallbackIfEmpty(shareString,weiboMyLiveBeforeText) ;
            }else{
                shareText = fallbackIfEmpty(shareString,otherMyLiveBeforeText) ;
            }
        }else if(9 == shareInfo.from){//mv
            shareText = fallbackIfEmpty(shareString,mvText) ;
        }else if(11 == shareInfo.from || 10 == shareInfo.from){
            if(weibo){
                shareText = fallbackIfEmpty(shareString,weiboMyVideoText) ;
            }else{
                shareText = fallbackIfEmpty(shareString,otherMyVideoText) ;
            }
        }else if(12 == shareInfo.from){
            // For from 12 on WEIBO, the server text is dropped and title plus serverContent is
            // used. For from 12 on other channels, the server text is kept.
            if(weibo){
                shareText = shareInfo.title + shareInfo.serverContent;
            }
        }

        // Values are escaped so replaceAll inserts them literally.
        nickname = Matcher.quoteReplacement(nickname);
        title = Matcher.quoteReplacement(title);
        origin_nickname = Matcher.quoteReplacement(origin_nickname);
        songName = Matcher.quoteReplacement(songName);
        // Each replaceAll replaces every occurrence. If any step throws, the text is returned with
        // its placeholders unfilled.
        try {
            return shareText.replaceAll("\\{nickname\\}",nickname).replaceAll("\\{title\\}",title).replaceAll("\\{origin_nickname\\}",origin_nickname).replaceAll("\\{song\\}",songName);
        }catch (Throwable e){
            e.printStackTrace();
        }
        return shareText;
    }

    /**
     * Returns defaultText only for null or empty input.
     */
    private static String fallbackIfEmpty(String shareString, String defaultText){
        if(TextUtils.isEmpty(shareString)){
            return defaultText;
        }
        return shareString;
    }

    /**
     * Same filling as the end of buildShareText, but with no template choice. Null or empty text
     * is returned unchanged.
     */
    public static String fillPlaceholders(String text, ShareInfo info){
        if (TextUtils.isEmpty(text)) return text;
        String nickname = "";
        String title = "";
        String origin_nickname = "";
        String songName = "";
        if(!TextUtils.isEmpty(info.nickName)){
            nickname = info.nickName;
        }
        if(!TextUtils.isEmpty(info.origin_nickname)){
            origin_nickname = info.origin_nickname;
        }
        if(!TextUtils.isEmpty(info.content)){
            title = info.content;
        }
        if(!TextUtils.isEmpty(info.song)){
            songName = info.song;
        }
        nickname = Matcher.quoteReplacement(nickname);
        title = Matcher.quoteReplacement(title);
        origin_nickname = Matcher.quoteReplacement(origin_nickname);
        songName = Matcher.quoteReplacement(songName);
        try {
            return text.replaceAll("\\{nickname\\}",nickname).replaceAll("\\{title\\}",title).replaceAll("\\{origin_nickname\\}",origin_nickname).replaceAll("\\{song\\}",songName);
        }catch (Throwable e){
            e.printStackTrace();
        }
        return text;
    }
    /**
     * Values are joined without URL encoding, so liveId, author and uid must already be
     * query-safe.
     */
    public static String buildLiveUrl(String liveId, String author, String uid) {
        return ShareOperation.SHARE_URL_PRE + "?liveid=" + liveId + "&author=" + author + "&version=" + AppEnvLite.getVersionName() + "&channel=" + AppEnvLite.getChannel() + "&userid=" + uid;
    }
    /**
     * Same as buildLiveUrl without the channel parameter.
     */
    public static String buildLiveUrlNoChannel(String liveId, String author, String uid) {
        return ShareOperation.SHARE_URL_PRE + "?liveid=" + liveId + "&author=" + author + "&version=" + AppEnvLite.getVersionName() + "&userid=" + uid;
    }

    /**
     * time is in seconds, and reference and qd get the same value. The separator is "?" when the
     * url has none yet, otherwise "&". For example, "p?a=1" becomes
     * "p?a=1&time=<seconds>&reference=q&qd=q".
     */
    public static String appendTrackingParams(String url, String qd) {
        if(TextUtils.isEmpty(url)){
            return null;
        }
        if(url.indexOf("?") == -1){
            url = url +"?time="+System.currentTimeMillis()/1000+"&reference="+qd+"&qd="+qd;
        }else{
            url = url +"&time="+System.currentTimeMillis()/1000+"&reference="+qd+"&qd="+qd;
        }
        return url;
    }

    /**
     * Always starts with "&", so shareUrl is expected to contain "?" already. relateId is sent as
     * the author parameter.
     */
    public static String buildProfileUrl(String shareUrl, String relateId,String uid,String qd) {
        String url = shareUrl+ "&author="+ relateId+ "&userid="+ uid+ "&version="+ AppEnvLite.getVersionName()+ "&time="+System.currentTimeMillis()/1000+ "&reference="+ qd+"&qd="+ qd+ "&channel="+ AppEnvLite.getChannel();
        return url;
    }

}
