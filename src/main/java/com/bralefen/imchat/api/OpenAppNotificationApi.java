/*
 * Process-wide singleton that decides when to ask the user to turn on notifications and keeps
 * per-peer reminder rows. notifyOpenApp and notifyUnbindFail read and write the same counter and
 * timestamp in PreferenceManagerIM. Either one shows its dialog only when notifications are off,
 * fewer than MAX_COUNT prompts have been shown in total, and more than a day has passed since the
 * last prompt. saveNotifyRecord finds the row for the pair made of the other user and the current
 * user, updates or inserts it, and returns whether a reminder is due. The public dialogShowing
 * flag is cleared at the start of each notify call and set after a dialog is shown.
 */
package com.bralefen.imchat.api;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.env.AppEnvLite;
import com.bralefen.imchat.model.OpenAppNotificationBean;
import com.bralefen.imchat.utils.ImChatUitl;
import com.bralefen.live.OpenAppNoticeDialog;
import com.bralefen.manager.DbManager;
import com.bralefen.manager.PreferenceManagerIM;
import com.bralefen.user.UserUtils;
import com.bralefen.user.bind.BindDialogManager;
import com.bralefen.utils.LivingLog;
import com.lidroid.xutils.util.IOUtils;

public class OpenAppNotificationApi{



    /**
     * The cap counts prompts from both notify methods together, because they share the same
     * preference keys.
     */
    private static final int MAX_COUNT = 3;
    private static final String QUERY_FACTOR_USE = "notifycation_app";
    private static final String QUERY_FACTOR_USE_TIME = "notifycation_app_time";
    private DbManager dbManager;


    /**
     * Guards only the rawQuery call in saveNotifyRecord; being public, other code can synchronize
     * on the same object.
     */
    public byte[] lock = new byte[0];

    private static OpenAppNotificationApi instance;


    private OpenAppNotificationApi() {
        dbManager = DbManager.getInstance();
    }

    public static OpenAppNotificationApi getInstance() {
        // Locking on the class makes concurrent first calls create a single instance.
        synchronized (OpenAppNotificationApi.class) {
            if (instance == null) {
                instance = new OpenAppNotificationApi();
            }

        }

        return instance;
    }

    public void notifyUnbindFail(Context context,String titleString,String messageString){
        dialogShowing=false;
        boolean notificationEnabled = isNotificationEnabled();
        int count = PreferenceManagerIM.getInt(OpenAppNotificationApi.QUERY_FACTOR_USE, 0);
        long lastTime = PreferenceManagerIM.getLong(OpenAppNotificationApi.QUERY_FACTOR_USE_TIME, 0);
        long currentTimeMillis = System.currentTimeMillis();

        // One day is 86,400,000 ms, which still fits in int. With count 2, the last prompt 25
        // hours ago and notifications off, the dialog shows and count becomes 3, after which
        // neither method prompts again. A missing timestamp reads as 0, so the first call always
        // passes the time test.
        if (!notificationEnabled && count < OpenAppNotificationApi.MAX_COUNT
                && (currentTimeMillis - lastTime) > (1000 * 60 * 60 * 24)) {

            // The attempt is recorded before the dialog is built, so it counts even when
            // showUnbindDialog returns early for a non-Activity context.
            PreferenceManagerIM.putLong(OpenAppNotificationApi.QUERY_FACTOR_USE_TIME,currentTimeMillis);
            count++;
            PreferenceManagerIM.putInt(OpenAppNotificationApi.QUERY_FACTOR_USE, count);

            showUnbindDialog(context,titleString,messageString);


        }

    }
    /**
     * Returns false for a null bean or empty otherUserid, true when a new row is inserted, and for
     * an existing row the result of the reminder check below.
     */
    public boolean saveNotifyRecord(OpenAppNotificationBean openAppNotificationBean) {
        boolean result = false;
        if (openAppNotificationBean != null) {
            String otherUid = openAppNotificationBean.otherUserid;
            if (TextUtils.isEmpty(otherUid)) {
                return false;
            }
            result = true;
            String uid = UserUtils.getUserId();
            // 取出数据库中存在的数据表名为[OpenAppNotificationBean]中uid对应的记录
            String sql = "select * from OpenAppNotificationBean where otherUserid = " + quote(otherUid) + " and userid = " + quote(uid);
            Cursor cursor;
            synchronized (lock) {
                cursor = dbManager.rawQuery(sql);
            }
            if (cursor != null) {
                if(cursor.moveToFirst()){
                    // Only the first matching row is read; its id is copied onto the bean so
                    // updateColumns writes to that row.
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    int reminders = cursor.getInt(cursor.getColumnIndex("reminders"));
                    long time = cursor.getLong(cursor.getColumnIndex("time"));

                    openAppNotificationBean.id = id;
                    //提示次数累加
                    openAppNotificationBean.reminders = reminders + 1;
                    //判断弹窗条件
                    //提示超过三次或距上次不足一天则不再提醒
                    if(openAppNotificationBean.reminders  > 3 || (openAppNotificationBean.time - time < 1000 * 60 * 60 * 24)){
                        result = false;
                    }else{
                        result = true;
                    }

                    // The update runs whether or not a reminder is due. For example, a stored
                    // reminders of 3 gives 4 and returns false, and a bean time two hours after
                    // the stored time also returns false.
                    dbManager.updateColumns(openAppNotificationBean);
                    //如果第一步的cursor的count大于1，说明存在某些异常情况导致用户的表中有重复的，多余用户全部删除
                    if(cursor.getCount() > 1){
                        // Keeps the row whose id was just updated and removes every other row for
                        // the same pair.
                        sql = "delete from OpenAppNotificationBean where id <> " + id + " and otherUserid = "+quote(otherUid) + " and userid = " + quote(uid);
                        dbManager.execSql(sql);
                    }
                }else{
                    // No matching row: the bean is inserted as given and result stays true.
                    DbManager.getInstance().save(openAppNotificationBean);
                }
                IOUtils.closeQuietly(cursor);
            }else{
                DbManager.getInstance().save(openAppNotificationBean);
                LivingLog.verbose("liming","用户不存在---添加新用户");
            }
        }
        return result;
    }

    // 转义SQL字符串值，null 保持为 SQL 的 null
    private static String quote(String value) {
        // sqlEscapeString wraps the value in single quotes and doubles embedded quotes. A null
        // becomes the bare SQL null, and "= null" matches no row, so the lookup then falls through
        // to an insert.
        return value == null ? "null" : DatabaseUtils.sqlEscapeString(value);
    }

    public boolean isNotificationEnabled() {
        return ImChatUitl.isNotificationEnabled(AppEnvLite.getContext());
    }

    public boolean dialogShowing=false;
    private void showUnbindDialog(Context c,String titleString,String messageString){
        // Dialogs need an Activity; any other context returns silently after the caller has
        // already advanced the counter.
        if (c==null||!(c instanceof Activity)){
            return;
        }
        if (TextUtils.isEmpty(titleString)) {
            titleString = "";
        }

        final BindDialogManager bindDialogManager = new BindDialogManager(c);
        bindDialogManager.show(BindDialogManager.BindType.UnBindFail, titleString, messageString, new BindDialogManager.ButtonClickListener() {
            @Override
            public void onCancel() {
                bindDialogManager.dismiss();
                dialogShowing=false;
            }

            @Override
            public void onConfirm() {
                ImChatUitl.openNotificationSetting(c);
                dialogShowing=false;
            }
        });
        // Set after show returns; the button callbacks reset it.
        dialogShowing=true;
    }

    public void notifyOpenApp(Context context) {
        dialogShowing=false;
        boolean notificationEnabled = isNotificationEnabled();
        int count = PreferenceManagerIM.getInt(OpenAppNotificationApi.QUERY_FACTOR_USE, 0);
        long lastTime = PreferenceManagerIM.getLong(OpenAppNotificationApi.QUERY_FACTOR_USE_TIME, 0);
        long currentTimeMillis = System.currentTimeMillis();

        if (!notificationEnabled && count < OpenAppNotificationApi.MAX_COUNT
                && (currentTimeMillis - lastTime) > (1000 * 60 * 60 * 24)) {

            PreferenceManagerIM.putLong(OpenAppNotificationApi.QUERY_FACTOR_USE_TIME,currentTimeMillis);
             count++;
            PreferenceManagerIM.putInt(OpenAppNotificationApi.QUERY_FACTOR_USE, count);

            showOpenAppNoticeDialog(context);


        }

    }

    private void showOpenAppNoticeDialog(Context c){
        if (c==null||!(c instanceof Activity)){
            return;
        }
        OpenAppNoticeDialog dialog = new OpenAppNoticeDialog(c);
        // Blocks dismissal by an outside touch, so the dialog closes only through its own buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                ImChatUitl.openNotificationSetting(c);
                dialogShowing=false;
            }

            @Override
            public void onResult(Object result) {

            }
        });
        dialog.show();
        dialogShowing=true;
    }




}
