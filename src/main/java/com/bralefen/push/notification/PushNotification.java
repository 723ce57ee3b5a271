/*
 * Builds and posts system notifications for incoming push messages. showPushNotification drops
 * some message types and then takes one of two paths. When BlackWhiteList is enabled,
 * sendLivingNotificationNew posts a plain notification. Otherwise sendWithAvatar may fetch an
 * avatar through Fresco and then calls sendNotificationWithViews, which posts a custom RemoteViews
 * layout. Both paths pass the same gates (system push mode, isNotificationEnabled, a non-null
 * buildIntent), use the "demolive" channel, apply applyLightAndSound and post under the message's
 * mnID. The instance holds the NotificationManager shared by posting and cancelling, plus a
 * receiver that cancels a notification when a stop-live broadcast arrives.
 */
package com.bralefen.push.notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.cloudcontrol.BlackWhiteList;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.dispatch.ActivityH5Inner;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.imchat.ui.ImChatActivity;
import com.bralefen.live.LiveActivity;
import com.bralefen.live.LiveFragment;
import com.bralefen.live.hard.HardLiveActivity;
import com.bralefen.main.message.chatlist.ChatSessionListActivity;
import com.bralefen.push.PushStatistic;
import com.bralefen.push.PushWeakUpBean;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.P2PVideoInviteBean;
import com.bralefen.push.bean.PushLiveBean;
import com.bralefen.push.bean.PushMessageBean;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.snackbar.bar.SnackBarHelper;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Each instance registers its own receiver in the constructor, and keeps the context used for
 * intents, resources and receiver registration.
 */
public class PushNotification {
	private Context context;
	public NotificationManager notificationManager = null;
    /**
     * Decoded once when the class loads, from the application context, so BaseApplication must
     * already have a context before this class is first touched.
     */
    public static Bitmap defaultLogo = BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.logo180);
    public final static int codeOne  = 1;
    public final static int codeMinusOne  = -1;
    public final static int codeTwo  = 2;
    /**
     * Action matched both by the IntentFilter in registerNoticeReceiver and by the check in
     * onReceive.
     */
    private String stopLiveAction = "action_stop_live_begin_notify";
    NoticeBroadcastReceiver noticeReceiver = new NoticeBroadcastReceiver();
    
    /**
     * Public so the activity opened from a live notification can read the value that buildIntent
     * stores under this key (the bean's mTid).
     */
    public final static String liveIdExtraKey = "live_message_live_id";

	/**
	 * Registering the receiver here means every construction adds a registration on the given
	 * context.
	 */
	public PushNotification(Context context){
		this.context = context;
		notificationManager = Utils.getNotificationManager();
		registerNoticeReceiver();
	}

    /**
     * SDK 20 or higher gets the ic_noti drawable, lower levels get logo180; for example SDK 19
     * returns logo180.
     */
    public static int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= 20);
        return useWhiteIcon ? R.drawable.ic_noti : R.drawable.logo180;
    }

    /**
     * Both Build.MANUFACTURER and Build.BRAND must equal the literal, ignoring case; a true result
     * selects the _sys layout in sendNotificationWithViews.
     */
    private boolean isXiaomiDevice() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER) && "xiaomi".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * 发送普通通知
     */
    public void showPushNotification(BasePushMessage msg) {

        // 处于这些状态时，不弹出该类推送通知
        if(msg != null && msg.mType==-9999 && (!UserUtils.isLoggedIn()
                || WatchesListActivity.isActive || HardLiveActivity.isActive
                || LiveActivity.isActive)){
            // Type -9999 is suppressed when no user is logged in or any of the three activities
            // reports itself active; a null message passes this check.
            return;
        }
        // Type 118 stops here, so it gets neither a system notification nor the in-app snackbar,
        // although buildIntent maps it.
        if(msg != null && msg.mType==118){
            return;
        }

        // A null message reaches either path and is stopped there by isNotificationEnabled;
        // getAvatarUrl returns an empty string for it.
        if (BlackWhiteList.isEnabled()) {
            sendLivingNotificationNew(msg);
        } else {
            // 发送直播推送
            String avatarUrl = getAvatarUrl(msg);
            // An empty URL makes sendWithAvatar post immediately without an image.
            sendWithAvatar(msg, avatarUrl);
        }

        // The in-app snackbar is decided separately, whether or not a system notification was
        // posted above.
        if(UserUtils.isInAppPushEnabled()&& !LiveFragment.isLiving()){

            // Only type 2 messages that are PushLiveBean instances with a non-empty live id reach
            // the snackbar.
            if(msg!=null && msg.mType == 2){
                if (msg instanceof PushLiveBean) {
                    PushLiveBean pushlivebean =(PushLiveBean)msg;
                    String liveid = pushlivebean.mLiveid;
                    LivingLog.verbose("PushNotification", "直播推送PushLiveBean----liveid===" + liveid);
                    if(!TextUtils.isEmpty( liveid)) {
                        SnackBarHelper.getInstance().show((PushLiveBean) msg);
                    }
                }

            }
        }
    }

    /**
     * PushLiveBean supplies mAvatar and PushWeakUpBean supplies logo; any other type, or null,
     * yields "" and therefore no image fetch.
     */
    private String getAvatarUrl(BasePushMessage msg) {
        String avatarUrl = "";
        if (msg instanceof PushLiveBean) {
            avatarUrl = ((PushLiveBean) msg).mAvatar;
            LivingLog.verbose("PushNotification", "PushLiveBean----" + avatarUrl);
        }

        if(msg instanceof PushWeakUpBean){
            avatarUrl = ((PushWeakUpBean) msg).logo;
            LivingLog.debug("pushdev", "PushWeakUpBean.logo:" + avatarUrl);
        }
        return avatarUrl;
    }

    /**
     * Posts synchronously on the calling thread with the standard title and text fields instead of
     * a custom layout, after the same three gates as sendWithAvatar.
     */
    private void sendLivingNotificationNew(final BasePushMessage msg) {

        if (PushInitManager.getInstance().isSystemPush()) {
            LivingLog.error("PushInitManager", "isSystemPush is true, don't send Notification");
            return;
        }

        if (!isNotificationEnabled(msg)) {
            LivingLog.error("pushpush", "sendLivingNotificationNew notification switch is off");
            return;
        }

        final Intent intent = buildIntent(context, msg);
        if (intent == null) {
            LivingLog.error("pushpush", "sendLivingNotificationNew intent is null");
            return;
        }
        String time = formatTime(msg.mTime);

        // The bean's headline wins when non-empty, otherwise mTitle is used; for example a
        // PushLiveBean with headline "" and mTitle "Live now" shows "Live now".
        String headline;
        if (msg instanceof PushWeakUpBean){
            PushWeakUpBean PushWeakUpBean = (PushWeakUpBean) msg;
            headline = TextUtils.isEmpty(PushWeakUpBean.headline) ? msg.mTitle : PushWeakUpBean.headline;
        }else if(msg instanceof PushLiveBean) {
            PushLiveBean PushLiveBean = (PushLiveBean) msg;
            headline = TextUtils.isEmpty(PushLiveBean.headline) ? msg.mTitle : PushLiveBean.headline;
        }else {
            headline = msg.mTitle;
        }

        // The same id and name are used in sendNotificationWithViews, so both paths post to one
        // channel.
        String channelId = "demolive";
        String channelName = "demolive";
        NotificationChannel notificationChannel = createChannel(notificationManager, channelId, channelName);
        NotificationCompat.Builder builder = createBuilder(context, notificationChannel);
        builder.setOngoing(false);
        // PRIORITY_MAX only takes effect below Android O; on O and later the channel importance
        // set in createChannel decides.
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setColor(Color.parseColor("#EAA935"));
        builder.setSmallIcon(R.drawable.ic_noti)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo180));// 设置小图标

        builder.setContentTitle(headline);
        builder.setContentText(msg.mText);
        // mTime is in seconds and the 1000L factor forces long arithmetic, so 90 becomes 90000 ms
        // without int overflow.
        builder.setWhen(msg.mTime * 1000L);

        Notification notification = builder.build();
        // Runs after build() because it edits the built Notification's defaults, LED fields and
        // flags directly.
        final boolean playSound = applyLightAndSound(msg, notification);
        if (playSound) {
            // Reached only when applyLightAndSound returned true, meaning the screen was on and
            // the app was in the foreground.
            markShown(msg);
        }

        // Tapping the notification removes it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The request code is mnID and FLAG_CANCEL_CURRENT replaces an existing PendingIntent with
        // that code, so a repost under the same id carries the new intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, msg.mnID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        notification.contentIntent = pendingIntent;

        // Posting under an mnID that is already shown replaces that notification;
        // cancelNotification and the receiver cancel by this same id.
        notificationManager.notify(msg.mnID, notification);
        PushStatistic.onNotificationDisplayed(msg, context);
        EventAgentWrapper.onDisplayNotification(context,msg.mType,msg.mTraceid,msg.batchid);
    }

    /**
     * Below Android O nothing is created and null is returned, which makes createBuilder use a
     * builder without a channel id.
     */
    public NotificationChannel createChannel(NotificationManager notificationManager, String channelId, String channelName) {
        NotificationChannel notificationChannel = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            notificationChannel = new NotificationChannel(channelId, channelName, importance);
            //设置通知出现时的闪光灯
            notificationChannel.enableLights(true);
            // Light colour applies only through the channel; applyLightAndSound sets LED fields on
            // the notification itself.
            notificationChannel.setLightColor(Color.RED);

            //最后在notificationManager中创建该通知渠道
            notificationManager.createNotificationChannel(notificationChannel);

        }
        return notificationChannel;
    }

    /**
     * A channel id is passed only when a channel exists on O or later; otherwise the builder gets
     * a null channel id.
     */
    public NotificationCompat.Builder createBuilder(Context context, NotificationChannel notificationChannel) {

        NotificationCompat.Builder builder;
        if (notificationChannel != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, notificationChannel.getId());
        } else {
            builder = new NotificationCompat.Builder(context, null);
        }

        return builder;
    }

    /**
     * 加载头像，发送推送
     */
    private void sendWithAvatar(final BasePushMessage msg, String avatarUrl) {
        // Same gate order as sendLivingNotificationNew: system push mode, then the type check,
        // then the intent.
        if (PushInitManager.getInstance().isSystemPush()) {
            LivingLog.error("PushInitManager", "isSystemPush is true, don't send Notification");
            return;
        }

        if (!isNotificationEnabled(msg)) {
            LivingLog.error("pushpush", "sendLivingNotificationNew notification switch is off");
            return;
        }

        // Built before any fetch and captured by the callbacks, so a delayed post still uses this
        // intent.
        final Intent intent = buildIntent(context, msg);
        if (intent == null) {
            LivingLog.error("pushpush", "sendLivingNotificationNew intent is null");
            return;
        }

        // The fetch is asynchronous, so the notification is posted later, from the UI thread. With
        // an empty or null url it is posted at once without an image. A null bitmap result posts
        // it without an image.
        if (!TextUtils.isEmpty(avatarUrl)) {
            LivingLog.verbose("pushpush", "加载头像----" + avatarUrl);
            // Progressive rendering is enabled on the request; the subscriber below only acts on
            // the decoded bitmap it is handed.
            ImageRequest req = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(avatarUrl))
                    .setProgressiveRenderingEnabled(true)
                    .build();
            // CallerThreadExecutor runs the subscriber on whichever thread delivers the result,
            // which lets the copy happen before the callback returns.
            Fresco.getImagePipeline()
                    .fetchDecodedImage(req, context)
                    .subscribe(new BaseBitmapDataSubscriber() {
                        @Override
                        public void onNewResultImpl(@Nullable final Bitmap bitmap) {
                            // The pipeline owns the delivered bitmap and can release it once this
                            // callback returns, so it is copied here. A null or recycled bitmap, or
                            // any exception from the copy, sends the notification without an image.
                            Bitmap copy = null;
                            try {
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                                }
                            } catch (Exception e) {
                                copy = null;
                            }
                            final Bitmap copiedBitmap = copy;

                            // Only the copy crosses to the UI thread; the delivered bitmap is not
                            // used after this callback.
                            JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
                                @Override
                                public void onComplete(Object result) {
                                    // Checked again on the UI thread, and a recycled or missing
                                    // copy falls back to the imageless layout instead of passing a
                                    // bitmap to RemoteViews.
                                    if (copiedBitmap == null || copiedBitmap.isRecycled()) {
                                        sendNotificationWithViews(intent, msg, null);
                                        return;
                                    }

                                    sendNotificationWithViews(intent, msg, copiedBitmap);
                                }
                            });
                        }

                        @Override
                        public void onFailureImpl(DataSource dataSource) {
                            // Failure still posts the notification, without an image, on the UI
                            // thread like the success path.
                            JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
                                @Override
                                public void onComplete(Object result) {
                                    sendNotificationWithViews(intent, msg, null);
                                }
                            });
                        }
                    }, CallerThreadExecutor.getInstance());
        } else {
            // Runs on the caller's thread, unlike the fetched cases.
            sendNotificationWithViews(intent, msg, null);
        }
    }

    /**
     * Fills the custom layout (headline, text, formatted time, logo, optional picture), then
     * builds, applies light and sound, and posts the notification the same way as the plain path.
     */
    private void sendNotificationWithViews(Intent intent, BasePushMessage msg, Bitmap picSrc) {
        // Gives "HH:mm" for a message from today, otherwise the message's "yyyy-MM-dd" day.
        String time = formatTime(msg.mTime);

        RemoteViews notificationView;
        // The manufacturer check only picks which of the two layout resources is inflated; the
        // view ids set below must exist in both.
        if (isXiaomiDevice()) {
            notificationView = new RemoteViews(BaseApplication.getContext().getPackageName(), R.layout.notification_item_live_begin_sys);
        } else {
            notificationView = new RemoteViews(BaseApplication.getContext().getPackageName(), R.layout.notification_item_live_begin);
        }
        // Same headline rule as the plain path: a non-empty bean headline, otherwise mTitle.
        String headline;
        if (msg instanceof PushWeakUpBean){
            PushWeakUpBean PushWeakUpBean = (PushWeakUpBean) msg;
            headline = TextUtils.isEmpty(PushWeakUpBean.headline) ? msg.mTitle : PushWeakUpBean.headline;
        }else if(msg instanceof PushLiveBean) {
            PushLiveBean PushLiveBean = (PushLiveBean) msg;
            headline = TextUtils.isEmpty(PushLiveBean.headline) ? msg.mTitle : PushLiveBean.headline;
        }else {
            headline = msg.mTitle;
        }
        notificationView.setTextViewText(R.id.hj_notice_title, headline);
        notificationView.setTextViewText(R.id.hj_notice_content, msg.mText);
        notificationView.setTextViewText(R.id.hj_notice_time, time);
        notificationView.setImageViewResource(R.id.hj_notice_logo, R.drawable.logo180);
        // White text is used on a dark notification background and black otherwise;
        // isDarkBackground is queried once per text view.
        notificationView.setTextColor(R.id.hj_notice_title, NotificationUtil.isDarkBackground(context) ? Color.WHITE : Color.BLACK);
        notificationView.setTextColor(R.id.hj_notice_content, NotificationUtil.isDarkBackground(context) ? Color.WHITE : Color.BLACK);
        notificationView.setTextColor(R.id.hj_notice_time, NotificationUtil.isDarkBackground(context) ? Color.WHITE : Color.BLACK);
        // setTextViewTextSize exists only from API 16, hence the guard; older devices keep the
        // layout's size.
        if (Build.VERSION.SDK_INT >= 16) {
            notificationView.setTextViewTextSize(R.id.hj_notice_content, TypedValue.COMPLEX_UNIT_SP, 13f);
        }

        // A null picture hides the image view with GONE, so the layout keeps no empty slot for it.
        if (picSrc != null) {
            notificationView.setImageViewBitmap(R.id.hj_notice_image, picSrc);
        } else {
            notificationView.setInt(R.id.hj_notice_image, "setVisibility", View.GONE);
        }

        NotificationChannel notificationChannel = createChannel(notificationManager, "demolive", "demolive");
        NotificationCompat.Builder builder = createBuilder(context, notificationChannel);
        builder.setOngoing(false);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setSmallIcon(R.drawable.ic_noti)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo180));// 设置小图标
        // The custom view replaces the standard content area; no title or text is set on the
        // builder in this path.
        builder.setContent(notificationView);

        Notification notification = builder.build();

        // Must follow build() for the same reason as in the plain path, since it edits the built
        // notification's fields.
        final boolean playSound = applyLightAndSound(msg, notification);
        if (playSound) {
            markShown(msg);
        }

        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, msg.mnID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        notification.contentIntent = pendingIntent;

        notificationManager.notify(msg.mnID, notification);
        PushStatistic.onNotificationDisplayed(msg, context);
        EventAgentWrapper.onDisplayNotification(context,msg.mType,msg.mTraceid,msg.batchid);
    }

    /**
     * Both dates are formatted in the default time zone and compared as day strings; the same day
     * returns the time, e.g. "14:30", and any other day returns the message's date.
     */
    private String formatTime(long timeInSecond) {
        Date curDate = new Date(System.currentTimeMillis());
        Date msgDate = new Date(timeInSecond * 1000L);

        // New formatters are created on each call, so no formatter instance is shared between
        // threads.
        SimpleDateFormat formatDay = new SimpleDateFormat("yyyy-MM-dd");
        String curDay = formatDay.format(curDate);
        String msgDay = formatDay.format(msgDate);

        SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");
        String time = formatTime.format(msgDate);

        if (msgDay.equals(curDay)) {
            return time;
        }
        return msgDay;
    }

    /**
     * Uses the same id space as mnID, which the posting paths pass to notify.
     */
    public void cancelNotification(int nID) {
        notificationManager.cancel(nID);
    }

    /**
     * Inner class so it can reach the outer instance's notificationManager when cancelling.
     */
    class NoticeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LivingLog.error("noticedev", "NoticeBroadcastReceiver onReceive action:" + intent.getAction());
            if (intent != null) {
                // Anything thrown by the cancel or the request inside this block is caught and
                // dropped, so onReceive returns normally.
                try {
                    // Broadcasts with any other action are ignored.
                    if (stopLiveAction.equals(intent.getAction())) {
                        // A missing notify_id becomes Integer.MIN_VALUE, which is passed to cancel
                        // unchanged.
                        int notifyId = intent.getIntExtra("notify_id", Integer.MIN_VALUE);
                        String uid = intent.getStringExtra("uid");
                        LivingLog.error("noticedev", "NoticeBroadcastReceiver onReceive notify_id:" + notifyId + ", uid:" + uid);
                        PushNotification.this.notificationManager.cancel(notifyId);
                        // Sends "N" for the uid extra, which is null if the broadcast did not
                        // carry one.
                        UserHttpManager.getInstance().setLiveNotice(uid, "N", null);
                    }
                } catch (Throwable e2) {
                }
            }
        }
    }

    /**
     * On API 33 and later the receiver is registered as not exported, so other apps cannot deliver
     * this action to it; older levels use the two-argument overload.
     */
    public void registerNoticeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(stopLiveAction);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(noticeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(noticeReceiver, filter);
        }
    }

    /**
     * Returns true only when the screen is on and the app is in the foreground, and in that case
     * adds no sound. In every other case it adds DEFAULT_SOUND if the user enabled it and returns
     * false. Example: screen off, type 6, sound enabled gives a green LED, DEFAULT_SOUND and
     * false.
     */
    public boolean applyLightAndSound(BasePushMessage msg, Notification notification) {
        // Null and type 0 get no changes and false, matching the rejection in
        // isNotificationEnabled.
        if (msg == null || msg.mType == 0) {
            return false;
        }

        boolean isScreenOn = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
        boolean isSoundEnabled = UserUtils.isNotificationSoundEnabled();

        if (!isScreenOn) {
            // Only types 2 and 6 get the LED, blinking 1000 ms on and 1000 ms off;
            // FLAG_SHOW_LIGHTS is what makes the ledARGB and timing fields apply.
            if (msg.mType == 2 || msg.mType == 6) {
                notification.ledARGB = Color.GREEN;
                notification.ledOnMS = 1000;
                notification.ledOffMS = 1000;
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                if (isSoundEnabled) {
                    notification.defaults |= Notification.DEFAULT_SOUND;
                }
                return false;
            }
            if (isSoundEnabled) {
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
            return false;
        }

        // Foreground is taken from the application's own background flag, not from
        // getProcessImportance.
        if (isAppForeground(context)) {
            return true;
        }

        if (isSoundEnabled) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        return false;
    }

    public boolean isAppForeground(Context context) {
        return !BaseApplication.getInstance().isBackground();
    }

    /**
     * Finds the entry whose process name equals the package name and returns 1 if its importance
     * is IMPORTANCE_FOREGROUND, 2 otherwise. It returns -1 when the list is null or no entry
     * matches.
     */
    private static int getProcessImportance(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> info = am.getRunningAppProcesses();
        if (info == null) {
            return -1;
        }
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : info) {
            if (runningAppProcessInfo.processName.equals(context.getPackageName())) {
                return runningAppProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ? 2 : 1;
            }
        }
        return -1;
    }

    /**
     * False for null or type 0, true for every other type; unknown types are then stopped by
     * buildIntent returning null.
     */
    private boolean isNotificationEnabled(BasePushMessage msg) {
        if (msg == null || msg.mType == 0) {
            return false;
        }

        return true;
    }

    /**
     * Maps the message type to the intent opened on tap. It returns null for a null message, type
     * 0, types 2 and 6 whose user id is the logged-in user, and any type not listed; callers then
     * skip posting.
     */
    public static Intent buildIntent(Context context, BasePushMessage msg) {
        if (msg == null || msg.mType == 0) {
            return null;
        }
        int curImport = getProcessImportance(context);
        Intent intent = null;
        switch (msg.mType) {
            // -9999 and the grouped chat types below all open ChatSessionListActivity with no
            // extra data beyond the common extras.
            case -9999:
                intent = new Intent(context, ChatSessionListActivity.class);
                break;
            case 1:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 28:
            case 118:
                intent = new Intent(context, ChatSessionListActivity.class);
                break;
            case 2:
            case 6:
                // Types 2 and 6 must arrive as PushLiveBean, because this cast throws for any
                // other class.
                PushLiveBean liveBean = (PushLiveBean) msg;
                // No intent, and so no notification, when the live bean's user id equals the
                // logged-in user's id.
                if (TextUtils.equals(UserUtils.getUserId(), liveBean.mUserid)) {
                    return null;
                }
                intent = new Intent(context, ActivityJumpCenter.class);
                intent.putExtra("from", "push_startlive");
                intent.putExtra("playtid", liveBean.mLiveid);
                // An empty tjdot is sent as "push".
                if (TextUtils.isEmpty(liveBean.tjdot)) {
                    intent.putExtra("tjdot", "push");
                } else {
                    intent.putExtra("tjdot", liveBean.tjdot);
                }
                intent.putExtra("userid", liveBean.mUserid);
                // The live id travels twice: mLiveid as "playtid" and mTid under liveIdExtraKey.
                intent.putExtra(liveIdExtraKey, liveBean.mTid);
                break;
            case 39:
            case 44:
                // Types 39 and 44 open the chat screen with showType 3, addressed to the sender's
                // id; a PushMessageBean with sxType 10 also sets isPengpengNotice.
                intent = new Intent(context, ImChatActivity.class);
                intent.putExtra("showType", 3);
                intent.putExtra("receiverUid", msg.sendUserId);
                if (msg instanceof PushMessageBean) {
                    PushMessageBean pushMessageBean = (PushMessageBean) msg;
                    if (pushMessageBean.sxType == 10) {
                        intent.putExtra("isPengpengNotice", true);
                    }
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case 83:
            case 85:
                // Types 83 and 85 must arrive as PushWeakUpBean, because this cast throws for any
                // other class.
                PushWeakUpBean PushWeakUpBean = (PushWeakUpBean) msg;
                if (PushWeakUpBean == null) {
                    break;
                }
                // An empty scheme opens a fixed in-app URI through ACTION_VIEW; otherwise
                // ActivityH5Inner builds the intent from the bean's scheme.
                if (TextUtils.isEmpty(PushWeakUpBean.scheme)) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("streamapp://streamapp.example/goto/pushmain?selectSquareTab=true"));
                } else {
                    intent = ActivityH5Inner.buildIntent(context, PushWeakUpBean.scheme, false);
                }
                break;
            case 184:
                intent = new Intent(context, ActivityJumpCenter.class);
                // Type 184 must be a P2PVideoInviteBean; the whole bean is put in the intent as
                // "invite", which requires it to be a type putExtra accepts.
                P2PVideoInviteBean invitebean = (P2PVideoInviteBean) msg;
                intent.putExtra("invite", invitebean);
                intent.putExtra("from", "p2p");
                break;
            // Unlisted types leave the intent null.
            default:
                break;
        }
        // Every returned intent carries NEW_TASK and the type, trace id and batch id, so the
        // opened screen can report which push it came from.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("notification_type", msg.mType);
            intent.putExtra("notification_traceid", msg.mTraceid);
            intent.putExtra("notification_batch", msg.batchid);
        }
        return intent;
    }

    /**
     * True when the top activity's class name equals any of the three listed names;
     * Utils.getTopActivityName is queried once per comparison.
     */
    private boolean isLiveActivityTop() {
        return TextUtils.equals(Utils.getTopActivityName(context), "com.bralefen.live.LiveActivity")
                || TextUtils.equals(Utils.getTopActivityName(context), "com.prinono.zego.ZegoPlayActivity")
                || TextUtils.equals(Utils.getTopActivityName(context), "com.bralefen.detail.WatchesListActivity");
    }

    public void markShown(BasePushMessage msg) {
        if (msg == null) {
            return;
        }
        if (msg.mType == 0) {
            return;
        }
    }

}
