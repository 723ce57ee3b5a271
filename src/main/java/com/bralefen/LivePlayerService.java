/*
 * Runs as a foreground service that shows an ongoing, silent notification while a live room or bar
 * is open. The notification is posted in onCreate with empty text, then posted again in onBind
 * with text built from the bind intent's user name and type. Tapping the notification sends a
 * broadcast to ToTopActivityBroadcastReceiver, which moves this app's task to the front at most
 * once per second. The service implements IBinder itself and returns itself from onBind. Its
 * binder methods do nothing and report false or null.
 */
package com.bralefen;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.ShellCallback;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Utils;

import java.io.FileDescriptor;
import java.util.List;

public class LivePlayerService extends Service implements IBinder {
    private static final String TAG = "LivePlayerService";
    public static String EXTRA_USER_NAME = "UserName";
    public static String EXTRA_TYPE = "type";
    public static final int TYPE_LIVE = 0;
    public static final int TYPE_BAR = 1;
    /**
     * Stays "" until onBind fills it, so the notification posted from onCreate has no content
     * text.
     */
    private String contentText = "";
    private int notificationType = TYPE_LIVE;

    @Override
    public void onCreate() {
        super.onCreate();
        LivingLog.error("selnetor_service","oncreate createNotificationChannel");
        // The service enters the foreground as soon as it is created, before any client binds.
        showForegroundNotification();
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return super.bindService(service, conn, flags);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }

    @Override
    @RequiresApi(api = 26)
    public void onDestroy() {
        super.onDestroy();
        LivingLog.error("selnetor_service", "service onDestroy");
        // 1 is STOP_FOREGROUND_REMOVE, so the notification is removed along with the foreground
        // state.
        stopForeground(1);
    }



    private void showForegroundNotification(){
        NotificationManager notificationManager = Utils.getNotificationManager();
        NotificationChannel notificationChannel = null;
        // Below API 26 createChannel returns null, and buildNotification then builds without a
        // channel id.
        notificationChannel = createChannel(notificationManager, "bralefenPlayerService", "bralefenPlayerService");
        NotificationCompat.Builder builder = buildNotification(this, notificationChannel);
        builder.setDefaults(8);
        // A single zero-length vibration and a null sound keep the notification silent.
        builder.setVibrate(new long[]{0});
        builder.setSound(null);
        builder.setColor(Color.parseColor("#EAA935"));
        builder.setOngoing(true);
        builder.setSmallIcon(R.drawable.ic_noti).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo180));
        builder.setContentTitle("同城附近约直播");
        builder.setContentText(contentText);
        Intent to_main = new Intent(this, ToTopActivityBroadcastReceiver.class);
        to_main.setAction("notification_clicked");
        // Request code 0 with FLAG_UPDATE_CURRENT makes each repost reuse the same PendingIntent
        // rather than add a new one.
        PendingIntent mainIntent = PendingIntent.getBroadcast(this, 0, to_main, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(mainIntent);

        // Using notification id 1 on every call replaces the earlier notification, which is how
        // onBind updates the text set in onCreate.
        startForeground(1, builder.build());
    }

    public static class ToTopActivityBroadcastReceiver extends BroadcastReceiver {

        public static long lastLaunchTime;

        @Override
        public void onReceive(Context context, Intent intent) {
            // lastLaunchTime is static and so shared by every receiver instance in the process; a
            // tap within 1000 ms of the last handled one is dropped.
            if(System.currentTimeMillis() - lastLaunchTime < 1000l){
                return;
            }
            lastLaunchTime = System.currentTimeMillis();
            bringAppToFront(context);
        }
    }

    public static void bringAppToFront(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for up to 100 running tasks and moves the first one whose top activity belongs to
        // this package to the front; if none matches, nothing happens.
        List<ActivityManager.RunningTaskInfo> appTasks = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo task : appTasks){
            if (task.topActivity.getPackageName().equals(context.getPackageName())){
                activityManager.moveTaskToFront(task.id, 0);
                break;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if(intent != null){
            String userName = intent.getStringExtra(EXTRA_USER_NAME);
            notificationType = intent.getIntExtra(EXTRA_TYPE, TYPE_LIVE);
            // Names longer than 8 characters are cut, so "abcdefghij" becomes "abcdefgh..." and
            // then "abcdefgh...正在直播中"; a null name leaves only the suffix.
            if(!TextUtils.isEmpty(userName) && userName.length() > 8){
                userName = userName.substring(0, 8) + "...";
            }
            contentText = (userName == null ? "" : userName) + "正在直播中";
            // For TYPE_BAR the user name is discarded and fixed bar text is used instead.
            if(notificationType == TYPE_BAR) {
                contentText = "酒吧营业中";
            }
        } else {
            contentText = "正在直播中";
        }

        LivingLog.error("selnetor_service", "onBind createNotificationChannel");
        // Posting again under the same id replaces the onCreate notification with one that shows
        // the new text.
        showForegroundNotification();
        return this;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LivingLog.error("selnetor_service","service onUnbind");
        // Only from API 26 does unbinding take the service out of the foreground; on older
        // versions the notification stays until onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            stopForeground(1);
        }
        // Service.onUnbind returns false by default, so onRebind is not called for later binds.
        return super.onUnbind(intent);
    }

    //android 8.0 适配
    public NotificationCompat.Builder buildNotification(Context context, @Nullable NotificationChannel channel) {
        // The channel-id constructor is used only when a channel exists on API 26+; otherwise the
        // channel id is null.
        if (channel != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new NotificationCompat.Builder(context, channel.getId());
        } else {
            return new NotificationCompat.Builder(context, null);
        }
    }
    //android 8.0 适配
    public NotificationChannel createChannel(NotificationManager mNotificationManager, String channelId,
                                             String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW shows the notification without making a sound. Calling
            // createNotificationChannel again with the same id is allowed, so posting on every
            // bind does not fail.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setSound(null,null);
            mChannel.setVibrationPattern(new long[]{0});
            mChannel.enableVibration(true);
            mNotificationManager.createNotificationChannel(mChannel);
            return mChannel;
        }
        return null;
    }

    @Override
    public void dump(@NonNull FileDescriptor fd, @Nullable String[] args) throws RemoteException {

    }

    @Override
    public void dumpAsync(@NonNull FileDescriptor fd, @Nullable String[] args) throws RemoteException {

    }

    @Override
    public boolean transact(int code, @NonNull Parcel data, @Nullable Parcel reply, int flags) throws RemoteException {
        // Returning false reports every transaction code as unhandled.
        return false;
    }

    @Nullable
    @Override
    public String getInterfaceDescriptor() throws RemoteException {
        return null;
    }

    @Override
    public boolean pingBinder() {
        return false;
    }

    @Override
    public boolean isBinderAlive() {
        return false;
    }

    @Nullable
    @Override
    public IInterface queryLocalInterface(@NonNull String descriptor) {
        return null;
    }

    @Override
    public void linkToDeath(@NonNull DeathRecipient recipient, int flags) throws RemoteException {

    }

    @Override
    public boolean unlinkToDeath(@NonNull DeathRecipient recipient, int flags) {
        return false;
    }

    @Override
    public void shellCommand(FileDescriptor in, FileDescriptor out, FileDescriptor err,
            String[] args, ShellCallback shellCallback, ResultReceiver resultReceiver) throws RemoteException {
    }
}
