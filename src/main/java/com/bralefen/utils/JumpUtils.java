/*
 * Opens web pages inside the app through ARouter routes, with a fluent builder for each kind of
 * page. H5Inner holds an ARouter Postcard for its route, and most setters write extras onto it.
 * The live, author and gift IDs are instead kept in fields and turned into query parameters by
 * buildUrl only when open, navigate or openForResult runs. Each subclass replaces the route in its
 * constructor and adds extras of its own. URLs starting with hualian bypass the router and open
 * outside the app through ACTION_VIEW.
 */
package com.bralefen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bralefen.user.UserUtilsLite;

import java.util.HashMap;
import java.util.Map;

public class JumpUtils {

    /**
     * Builder for the full-screen web page route: get one from newInstance, chain the setters,
     * then call one of the open methods.
     */
    public static class H5Inner {
        protected Postcard postcard;
        protected String url;
        protected String liveId, authorId, giftId;

        public static H5Inner newInstance(String url) {
            H5Inner inner = new H5Inner();
            inner.url = url;
            return inner;
        }

        /**
         * Private, but the nested subclasses below can still call it. Each does so implicitly and
         * then replaces postcard with its own route.
         */
        private H5Inner() {
            postcard = ARouter.getInstance().build("/activity/h5inner");
        }

        public H5Inner title(String title) {
            postcard.withString("title", title);
            return this;
        }

        public H5Inner image(String image) {
            postcard.withString("image", image);
            return this;
        }

        /**
         * Unlike most setters, this and the two after it only store the value; buildUrl adds it to
         * the URL at open time.
         */
        public H5Inner setLiveId(String liveId) {
            this.liveId = liveId;
            return this;
        }

        public H5Inner setAuthorId(String authorId) {
            this.authorId = authorId;
            return this;
        }

        public H5Inner setGiftId(String giftId) {
            this.giftId = giftId;
            return this;
        }

        public H5Inner share(boolean share) {
            postcard.withBoolean("share", share);
            return this;
        }

        public H5Inner hideTopbar(boolean hide) {
            postcard.withBoolean("hideTopbar", hide);
            return this;
        }
        public H5Inner backFinish(boolean backFinish) {
            postcard.withBoolean("backFinish",backFinish);
            return this;
        }
        public H5Inner screenOrientationType(int type) {
            postcard.withInt("screen_orientation_type", type);
            return this;
        }

        public H5Inner rightText(String text) {
            postcard.withString("rightText", text);
            return this;
        }

        public H5Inner rightTextColor(String color) {
            postcard.withString("rightTextColor", color);
            return this;
        }

        public H5Inner rightUrl(String url) {
            postcard.withString("rightUrl", url);
            return this;
        }

        public H5Inner h5Token(String token) {
            postcard.withString("h5token", token);
            return this;
        }

        public H5Inner supportDialog(boolean isSupport) {
            postcard.withBoolean("support_dialog", isSupport);
            return this;
        }

        public H5Inner ifOrientationChange(boolean change) {
            postcard.withBoolean("if_orientation_change", change);
            return this;
        }

        public H5Inner dialogNoDim(boolean noDim) {
            postcard.withBoolean("dialog_no_dim", noDim);
            return this;
        }

        public H5Inner dialogRatio(float ratio) {
            postcard.withFloat("dialog_ratio", ratio);
            return this;
        }

        public H5Inner handleCloseEvent(boolean handle) {
            postcard.withBoolean("handle_close_event", handle);
            return this;
        }

        /**
         * For hualian URLs the ID query parameters are added and the page opens outside the app.
         * postcard is then set to null, so a later navigate on the same builder only logs. Every
         * other URL goes through navigate.
         */
        public void open(Context context) {
            if (TextUtils.isEmpty(url)) {
                Log.e("JumpUtils", "url is null!");
                return;
            }
            if (url.startsWith("hualian")) {
                url = buildUrl(url, authorId, liveId, giftId);
                openInBrowser(context);
                postcard = null;
                return;
            }
            navigate();
        }

        /**
         * Passes the final URL, with the ID and user parameters appended, as the URL extra, then
         * routes with navigation().
         */
        public void navigate() {
            if (TextUtils.isEmpty(url)) {
                Log.e("JumpUtils", "url is null!");
                return;
            }
            if (postcard == null) {
                Log.e("JumpUtils", "postcard is null, must create!");
                return;
            }
            postcard.withString("URL", buildUrl(url, authorId, liveId, giftId));
            postcard.navigation();
        }

        /**
         * Like open, but routes to activity for a result with requestCode. Its hualian branch
         * opens the URL as given, without the parameters that buildUrl would add.
         */
        public void openForResult(Activity activity, int requestCode) {
            if (TextUtils.isEmpty(url)) {
                Log.e("JumpUtils", "url is null!");
                return;
            }
            if (url.startsWith("hualian")) {
                openInBrowser(activity);
                postcard = null;
                return;
            }
            if (postcard == null) {
                Log.e("JumpUtils", "postcard is null, must create!");
                return;
            }
            postcard.withString("URL", buildUrl(url, authorId, liveId, giftId));
            postcard.navigation(activity, requestCode);
        }

        /**
         * FLAG_ACTIVITY_NEW_TASK lets this start an activity from a non-activity context.
         */
        private void openInBrowser(Context context) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url.trim()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        public static void openUrlExternally(Context context,String url){
            Uri uri=Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        /**
         * Collects authorId, liveId and giftId when they are non-empty, always adds userId from
         * UserUtilsLite even if it is empty, then passes them to appendParams. The HashMap gives
         * no fixed order for the appended parameters.
         */
        public static String buildUrl(String url, String authorId, String liveID,String giftId) {
            Map<String,String> params = new HashMap<>();
            if (!TextUtils.isEmpty(authorId)) {
                params.put("authorId", authorId);
            }
            if (!TextUtils.isEmpty(liveID)) {
                params.put("liveId", liveID);
            }
            if (!TextUtils.isEmpty(giftId)){
                params.put("giftId",giftId);
            }
            String uid = UserUtilsLite.getUid();
            params.put("userId", uid);
            return appendParams(url, params);
        }

        /**
         * Appends each parameter unless the URL already has that key with the same value. An
         * existing different value is not replaced: for page?userId=5 and userId 7 the result is
         * page?userId=5&userId=7, while userId 5 leaves the URL unchanged. Null values become
         * empty strings, empty keys are skipped, and an empty url or map returns url as given.
         */
        public static String appendParams(String url, Map<String, String> params) {
            if (!TextUtils.isEmpty(url) && params != null && !params.isEmpty()) {
                Uri uri = Uri.parse(url.trim());
                Uri.Builder builder = uri.buildUpon();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String key = entry.getKey();
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    String value = entry.getValue();
                    if (value == null) {
                        value = "";
                    }
                    String queryValue="";
                    try {
                        // getQueryParameter throws on a non-hierarchical URI. The exception is
                        // printed and the empty string is kept, so the parameter is then appended
                        // unless its value is also empty.
                        queryValue = uri.getQueryParameter(key);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    if (TextUtils.equals(queryValue, value)) {
                        continue;
                    }
                    builder.appendQueryParameter(key, value);
                }
                return builder.toString();
            }
            return url;
        }
    }

    /**
     * Same builder, routed to the web dialog screen. The inherited setters return H5Inner, so call
     * finishLiveEnd before them in a chain.
     */
    public static class H5Dialog extends H5Inner {
        public static H5Dialog create(String url) {
            H5Dialog dialog = new H5Dialog();
            dialog.url = url;
            return dialog;
        }

        private H5Dialog() {
            postcard = ARouter.getInstance().build("/activity/h5dialog");
        }


        public H5Dialog finishLiveEnd(boolean isFinishLiveEnd){
            postcard.withBoolean("extra_finish_live_end",isFinishLiveEnd);
            return this;
        }
    }

    /**
     * Web dialog on the preload route. Create it with createPreload, because the inherited create
     * builds a plain H5Dialog.
     */
    public static class H5PreloadDialog extends H5Dialog {
        public static H5PreloadDialog createPreload(String url) {
            H5PreloadDialog dialog = new H5PreloadDialog();
            dialog.url = url;
            return dialog;
        }

        private H5PreloadDialog() {
            postcard = ARouter.getInstance().build("/activity/h5preloaddialog");
        }
    }

    /**
     * Rounded web dialog whose width and height go as int extras. As with the other subclasses,
     * call these before any inherited setter when chaining.
     */
    public static class H5RoundDialog extends H5Inner {
        public static H5RoundDialog create(String url) {
            H5RoundDialog dialog = new H5RoundDialog();
            dialog.url = url;
            return dialog;
        }

        private H5RoundDialog() {
            postcard = ARouter.getInstance().build("/activity/h5rounddialog");
        }

        public H5RoundDialog width(int width) {
            postcard.withInt("width", width);
            return this;
        }

        public H5RoundDialog height(int height) {
            postcard.withInt("height", height);
            return this;
        }
    }

    /**
     * Web page on the subscript route, with extra flags for the local top bar and for full screen.
     */
    public static class SubscriptH5Inner extends H5Inner {

        private SubscriptH5Inner() {
            postcard = ARouter.getInstance().build("/activity/subscripth5inner");
        }

        public static SubscriptH5Inner create(String link) {
            SubscriptH5Inner inner = new SubscriptH5Inner();
            inner.url = link;
            return inner;
        }

        public SubscriptH5Inner showLocalTopbar(boolean show){
            postcard.withBoolean("show_local_topbar", show);
            return this;
        }

        public SubscriptH5Inner userFullScreen(boolean show){
            postcard.withBoolean("user_full_screen", show);
            return this;
        }
    }

    /**
     * Routes to the bar game screen and passes the invited game ID as an extra.
     */
    public static class BarGameDialog extends H5Inner {

        private BarGameDialog() {
            postcard = ARouter.getInstance().build("/activity/bargameactivity");
        }

        public static BarGameDialog create(String url) {
            BarGameDialog dialog = new BarGameDialog();
            dialog.url = url;
            return dialog;
        }

        public BarGameDialog inviteGameId(String gameId){
            postcard.withString("invite_game_id",gameId);
            return this;
        }

    }

}
