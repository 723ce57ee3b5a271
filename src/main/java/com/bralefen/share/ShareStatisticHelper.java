/*
 * Sends statistics for a finished share. reportShare turns a ShareInfo into a flat
 * ShareStatisticInfo, maps the share source number to a statistic type, and posts the fields as
 * parameters in one request. The reply is ignored and only failures are logged. Errors during
 * conversion or request setup are caught and logged, so reporting never throws into the caller
 * (ShareOperation.onSuccess).
 */
package com.bralefen.share;

import android.text.TextUtils;

import com.engine.logfile.LogManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.lidroid.xutils.BaseBean;

import java.util.HashMap;

public class ShareStatisticHelper {
    /**
     * TYPE_6 is used only inside toStatisticType. TYPE_ALIAS_1 has the same value as TYPE_1.
     */
    private static final int TYPE_6 = 6;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_1 = 1;
    public static final int TYPE_ALIAS_1 = TYPE_1;

    /**
     * 上报分享数据
     *
     * @param info
     */
    public static void reportShare(ShareInfo info) {
        if (info == null) {
            return;
        }
        // This changes the caller's ShareInfo, so later users of info.page see "unknown" as well.
        if (TextUtils.isEmpty(info.page)) {
            info.page = "unknown";
        }
        if (!"live_play_user".equals(info.page)
                && !"replay".equals(info.page)
                && TextUtils.isEmpty(info.page)) {
            //can not upload
            return;
        }

        ShareStatisticInfo infoMine = null;
        // Anything thrown while building or sending the request is caught below and only logged.
        try {
            infoMine = ShareStatisticInfo.fromShareInfo(info);
            if (infoMine == null) {
                return;
            }
            LivingLog.error("jialiwei-hj", "onShareClick: " + infoMine.toString());
            ModelRequest modelRequest = new ModelRequest<>(HttpConstant.SHARE.shareStatisticsUrl,
                    new ModelRequestListener() {
                        @Override
                        public void onAsyncResponse(Object o) {
                            // The listener is raw, so replies arrive as Object and are cast to
                            // BaseBean.
                            onShareAsyncResponse((BaseBean) o);
                        }

                        @Override
                        public void onFailure(HttpError error, int errno, String msg, Object response) {
                            logShareFailure(error, errno, msg, (BaseBean) response);
                        }

                        @Override
                        public void onResponse(Object o) {
                            onShareResponse((BaseBean) o);
                        }

                        public void onShareResponse(BaseBean bean) {
                            // no-op，不处理上报结果
                        }

                        public void onShareAsyncResponse(BaseBean bean) {
                            // no-op，不处理上报结果
                        }

                        // Logs the error number, the message and the whole ShareInfo for the
                        // failed report.
                        public void logShareFailure(HttpError error, int errno, String msg, BaseBean bean) {
                            LogManagerLite.getInstance()
                                    .e("[share] failed error:" + errno + ", msg:" + msg + ", info:" + String.valueOf(info));
                        }
                    });

            HashMap<String, String> params = infoMine.toMap();
            modelRequest.addParameters(params);
            HttpClient.execute(modelRequest);
            LogManagerLite.getInstance().e("[share] start info:" + String.valueOf(info));
        } catch (Exception e) {
            LivingLog.error("jialiwei-hj", "onShareClick: failure " + e.getMessage());
        }
    }

    /**
     * 上报分享数据的bean
     */
    public static class ShareStatisticInfo {

        /**
         * 分享类型，参考 TYPE_1 等常量
         */
        public int type;
        /**
         * 分享关联的ID
         */
        public String relateId;
        /**
         * 作者
         */
        public String author;

        /**
         * 当前登录用户uid
         */
        public String uid;
        /**
         * 分享渠道
         */
        public String to;
        /**
         * 当前页面
         */
        public String page;
        /**
         * Sent as "tsid" by toMap but not shown in toString.
         */
        public String tsId;

        @Override
        public String toString() {
            return "ShareStatisticInfo{" +
                    "type=" + type +
                    ", relateid='" + relateId + '\'' +
                    ", author='" + author + '\'' +
                    ", uid='" + uid + '\'' +
                    ", to='" + to + '\'' +
                    ", page='" + page + '\'' +
                    '}';
        }

        /**
         * Null fields are left out. type is sent only when positive, so an unmapped source (-1)
         * sends no type. tsid is always sent; an empty ts_id becomes "0". Example: type 4 with
         * null author gives {type=4, relateid, uid, to, page, tsid=0}.
         */
        public HashMap<String, String> toMap() {
            HashMap<String, String> params = new HashMap<>();
            if (type > 0) {
                params.put("type", String.valueOf(type));
            }
            if (relateId != null) {
                params.put("relateid", relateId);
            }
            if (author != null) {
                params.put("author", author);
            }
            if (uid != null) {
                params.put("uid", uid);
            }
            if (to != null) {
                params.put("to", to);
            }
            if (page != null) {
                params.put("page", page);
            }

            if (!TextUtils.isEmpty(tsId)) {
                params.put("tsid", tsId);
            } else {
                params.put("tsid", "0");
            }

            return params;
        }

        /**
         * A null channel makes getChannelName throw. The catch then returns null, and reportShare
         * sends nothing.
         */
        public static ShareStatisticInfo fromShareInfo(ShareInfo info) {
            ShareStatisticInfo mine = new ShareStatisticInfo();
            try {
                mine.type = toStatisticType(info.from);
                mine.relateId = info.releateId;
                mine.author = info.author;
                mine.uid = UserUtilsLite.getUserId();
                mine.to = info.channel.getChannelName();
                mine.page = info.page;

                // Statistic type 5, which comes from source 6, falls back to the share URL when
                // there is no relate id.
                if (TextUtils.isEmpty(mine.relateId) && 5 == mine.type) {
                    //没有relateid时用url代替
                    mine.relateId = info.url;
                }
                mine.tsId = info.ts_id;

                LivingLog.error("jialiwei-hj", "setStatisticInfo: " + mine);
                return mine;
            } catch (Exception e) {
                LivingLog.error("jialiwei-hj", "setStatisticInfo: " + mine.toString());
                return null;
            }
        }

        /**
         * Several sources share one type: 0 and 7 give 1, and 2, 9, 10 and 11 give 4. The rest map
         * one to one (1→2, 3→6, 4→3, 6→5), and any other value, such as 5 or 8, gives -1.
         */
        private static int toStatisticType(int shareInfoType) {
            switch (shareInfoType) {
                case 0:
                    return TYPE_1;
                case 1:
                    return TYPE_2;
                case 2:
                case 9:
                    return TYPE_4;
                case 3:
                    return TYPE_6;
                case 4:
                    return TYPE_3;
                case 6:
                    return TYPE_5;
                case 7:
                    return TYPE_1;
                case 10:
                case 11:
                    return TYPE_4;
                default:
                    return -1;
            }
        }
    }
}
