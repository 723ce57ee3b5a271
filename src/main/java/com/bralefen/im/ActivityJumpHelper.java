/*
 * Opens screens of the HUAYIN_PACKAGE app by building an explicit component Intent for each
 * target, adding that screen's extras and calling startActivity on the given context. Each method
 * stands alone and shares only the two package constants. startMakingsTags is the only method that
 * checks login first. startPersonalActivity and startMakingsTags add FLAG_ACTIVITY_NEW_TASK.
 */
package com.bralefen.im;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bralefen.user.UserUtils;
import com.bralefen.utils.ActivityJumpUtils;

/**
 * Opens screens of another installed app by explicit component. The package is HUAYIN_PACKAGE,
 * while the class names start with BRALEFEN_PACKAGE. Both must match that app's manifest or
 * startActivity throws.
 */
public class ActivityJumpHelper {

    private static final String HUAYIN_PACKAGE = "com.meet.hualian.huayin";
    private static final String BRALEFEN_PACKAGE = "com.bralefen";

    // 到充值界面
    public static void startPaymentActivity(Context c) {
        Intent intent = new Intent();
        // Resolves, for example, to package com.meet.hualian.huayin with class
        // com.bralefen.payment.PaymentActivity.
        ComponentName cn = new ComponentName(HUAYIN_PACKAGE, BRALEFEN_PACKAGE + ".payment.PaymentActivity");
        intent.setComponent(cn);
        c.startActivity(intent);
    }

    // 到登录界面
    public static void startLoginActivity(Context c, boolean dialog) {
        Intent intent = new Intent();
        ComponentName cn = new ComponentName(HUAYIN_PACKAGE, BRALEFEN_PACKAGE + ".user.LoginAndRegisterActivity");
        intent.setComponent(cn);
        // The boolean travels under the key "dialog" for the login screen to read.
        intent.putExtra("dialog", dialog);
        c.startActivity(intent);
    }

    // 打开世界红包
    public static void startWorldRedPacket(Context c, String playtid, String userid) {
        Intent intent = new Intent();
        // Targets the same ActivityJumpCenter as startJumpCenter, but also sends userid,
        // isPacket=true and from="worldRedPacket", so the receiver can tell this entry apart from
        // a plain jump.
        intent.setComponent(new ComponentName(HUAYIN_PACKAGE, BRALEFEN_PACKAGE + ".dispatch.ActivityJumpCenter"));
        intent.putExtra("playtid", playtid);
        intent.putExtra("userid", userid);
        intent.putExtra("isPacket", true);
        intent.putExtra("from", "worldRedPacket");
        c.startActivity(intent);
    }

    // 到个人页
    public static void startPersonalActivity(Context c, String uid, String from, int roomIdentity) {
        Intent intent = new Intent();
        ComponentName cn = new ComponentName(HUAYIN_PACKAGE, BRALEFEN_PACKAGE + ".profile.ta.PersonalActivity");
        intent.setComponent(cn);
        // NEW_TASK lets this start succeed when c is an application or service context rather than
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("userid", uid);
        intent.putExtra("from", from);
        c.startActivity(intent);
    }

    // 到编辑个人标签界面
    public static void startMakingsTags(Context c, String uid, String roomid) {
        if (!UserUtils.isLoggedIn()) {
            // The cast needs c to be an Activity whenever the user is logged out, or a
            // ClassCastException is thrown before any screen opens.
            ActivityJumpUtils.jumpLoginActivity((Activity) c);
            return;
        }
        Intent intent = new Intent();
        ComponentName cn = new ComponentName(HUAYIN_PACKAGE, BRALEFEN_PACKAGE + ".tagging.SetMakingsTagsActivity");
        intent.setComponent(cn);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("uid", uid);
        // An empty or null roomid is left out entirely, so the receiver sees the key as absent
        // rather than empty.
        if (!TextUtils.isEmpty(roomid)) {
            intent.putExtra("roomid", roomid);
        }
        c.startActivity(intent);
    }

    public static void startJumpCenter(Context c, String text) {
        Intent intent = new Intent();
        ComponentName cn = new ComponentName(HUAYIN_PACKAGE, BRALEFEN_PACKAGE + ".dispatch.ActivityJumpCenter");
        intent.setComponent(cn);
        intent.putExtra("playtid", text);
        c.startActivity(intent);
    }

    /**
     * @param uri    h5地址
     */
    public static void startH5Inner(Context c, String uri, String token) {
        Intent intent = new Intent();
        ComponentName cn = new ComponentName(HUAYIN_PACKAGE, BRALEFEN_PACKAGE + ".dispatch.ActivityH5Inner");
        intent.setComponent(cn);
        intent.putExtra("URL", uri);
        // Always true here, so every page opened this way has its top bar hidden.
        intent.putExtra("hideTopbar", true);
        intent.putExtra("h5token", token);
        c.startActivity(intent);
    }

}
