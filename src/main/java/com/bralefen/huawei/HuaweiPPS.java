/*
 * Fetches a channel-info string once from the service exported by the com.huawei.hwid package,
 * caches it in preferences and serves it through a static getter. fetchPpsInfo does nothing when a
 * non-empty value is already stored; otherwise it binds with the application context.
 * serviceConnection's onServiceConnected parses the JSON reply, stores a non-empty channelInfo,
 * passes it to QHStatAgent, and then unbinds in its finally block. bindContext is the state the
 * bind and unbind steps share.
 */
package com.bralefen.huawei;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.bralefen.base.BaseApplication;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.utils.LivingLog;
import com.huawei.android.hms.ppskit.IPPSChannelInfoService;
import com.qihoo.sdk.report.QHStatAgent;

import org.json.JSONObject;

public class HuaweiPPS {
    private static final String KEY_HUAWEI_PPS = "key_huawei_pps";
    private static final String TAG = "HuaweiPPS";
    /**
     * Non-null only between bindService and releaseBinding, so it also records whether an unbind
     * is still owed.
     */
    private Context bindContext;

    public void fetchPpsInfo(Context context) {
        LivingLog.error(TAG, "tryGetPPSInfo() called with: context ");
        // A stored empty string does not count as cached, so the bind is tried again on every call
        // until a non-empty value arrives.
        if(isPpsInfoCached()){
            return;
        }

        try {
            Intent intent = new Intent("com.huawei.android.hms.CHANNEL_SERVICE");
            intent.setPackage("com.huawei.hwid");
            // The application context is kept rather than the caller's, so the binding does not
            // depend on an Activity's lifecycle and the same context is used for the unbind.
            bindContext = context.getApplicationContext();
            bindContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }catch (Exception e){
            Log.e(TAG,"tryGetPPSInfo: ",e);
        }
    }

    private void releaseBinding(){
        Context ctx = bindContext;
        if(ctx == null){
            return;
        }
        // Clearing the field before unbinding makes a second call return early instead of
        // unbinding twice.
        bindContext = null;
        try {
            ctx.unbindService(serviceConnection);
        }catch (Exception e){
            Log.e(TAG,"releaseBinding: ",e);
        }
    }

    private boolean isPpsInfoCached(){
        String ppsInfo = PreferenceManager.getString(KEY_HUAWEI_PPS);
        return (!TextUtils.isEmpty(ppsInfo));
    }

    private void saveChannelInfo(String channelInfo){
        PreferenceManager.putString(KEY_HUAWEI_PPS,channelInfo);
    }

    public static final String getPpsInfo() {
        return PreferenceManager.getString(KEY_HUAWEI_PPS);
    }

    ServiceConnection serviceConnection = new ServiceConnection() {

        @Override

        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                IPPSChannelInfoService connectService = IPPSChannelInfoService.Stub.asInterface(service);
                String res = connectService.a();
                JSONObject result = new JSONObject(res);
                // optString gives "" when the key is absent; nothing is saved then, so the next
                // fetchPpsInfo binds again.
                String channelInfo = result.optString("channelInfo", "");
                if(!TextUtils.isEmpty(channelInfo)){
                    saveChannelInfo(channelInfo);
                }
                QHStatAgent.setTags(BaseApplication.getContext(),channelInfo);
            } catch (Exception e) {
                LivingLog.verbose(TAG, "onServiceConnected: ", e);
            } finally {
                // Runs after success and after any parse or binder failure, so each binding serves
                // exactly one query.
                releaseBinding();
            }

        }

        @Override

        public void onServiceDisconnected(ComponentName name) {
            LivingLog.error(TAG, "onServiceDisconnected() called with: name = [" + name + "]");
        }

        @Override

        public void onBindingDied(ComponentName name) {
            LivingLog.error(TAG, "onBindingDied() called with: name = [" + name + "]");
        }

    };
}
