/*
 * A singleton that starts the in-house push agent and hands it all chat room calls. Each init call
 * clears both success flags, runs the agent and queues one retry on the main looper 5 seconds
 * later. The retry runs only if the agent has not reported success by then. Oppo and Vivo
 * observers report a changed token through RegisterUserCallBack and then restart the in-house
 * agent at once if it has not succeeded. stop, unbindUser and unregisterPush cancel pending
 * retries, and unregisterPush also clears the system-push state read by isSystemPush.
 */
package com.bralefen.push.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bralefen.comm.chatroomresults.Result;
import com.bralefen.comm.im.packet.Packet;
import com.bralefen.env.AppEnvLite;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.LivingLog;

import java.util.List;
import java.util.TreeMap;

/**
 * Singleton that starts the in-house push channel and retries it from the main looper until it
 * reports success. Chat room calls are always forwarded to braleFenInitPushAgent.
 */
public class PushInitManager implements ChatRoomAgent,InitPushAgent {

    private static final String TAG = "PushInitManager";
    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully built
     * instance to other threads.
     */
    private static volatile PushInitManager instance ;
    private static BraleFenInitPushAgent braleFenInitPushAgent = new BraleFenInitPushAgent();
    private static OppoInitPushAgent oppoInitPushAgent ;
    private static VivoInitPushAgent vivoInitPushAgent ;
    private static final int MSG_INIT_BRALEFEN_CHANNEL = 1;
    /** The service that keeps the channel's receiver alive; BaseApplication's watchdog looks for it. */
    private static final String BG_SERVICE = "com.bralefen.comm.service.BgService";
    /** Channel name under which the in-house push id is reported. */
    private static final String BRALEFEN_CHANNEL = "bralefen";
    private RegisterUserCallBack registerUserCallBack;
    /**
     * Holds the last Oppo or Vivo token. A callback fires only when a new token is empty-to-set or
     * differs, so a repeated "a" after "a" is not reported again.
     */
    private volatile String registeredToken;
    /**
     * Set from agent callbacks and read by mHandler on the main thread, so it is volatile. Retries
     * and the vendor observers check it before starting the agent again.
     */
    private volatile boolean braleFenPushSuccess = false;
    /**
     * Only the vendor observers set this; the value is exposed through isSystemPush.
     */
    private volatile boolean thirdPartyPushSuccess = false;

    public static class Config {
        boolean enabled = false;


    }
    @Override
    public Object createConfig(boolean isYouke){
        return buildConfig(isYouke);
    }

    private PushInitManager(){

    }

    public static PushInitManager getInstance(){
        if(instance == null){
            synchronized (PushInitManager.class){
                if(instance == null){
                    instance = new PushInitManager();
                }
            }
        }
        return instance;
    }



    public void setRegisterUserCallBack(RegisterUserCallBack registerUserCallBack){
       this.registerUserCallBack = registerUserCallBack;
    }



    @Override
    public synchronized void init(boolean isYouke) {
        try {
            // Both flags are reset before each start, so isSystemPush reads false until a vendor
            // reports success again.
            braleFenPushSuccess = false;
            thirdPartyPushSuccess = false;
            initBraleFenPush(isYouke);
        } catch (Exception e) {
            LivingLog.verbose(TAG, "init exception", e);
        }finally {
            // In finally so a retry is queued even if initBraleFenPush throws. Each init call
            // queues one more message; earlier ones are not removed here.
            sendInitDelayMessage(5000,isYouke);
        }
    }

    /**
     * The handler is bound to the main looper, so retries run on the main thread whatever thread
     * called init. initBraleFenPush does not queue another message, so each init call yields at
     * most one delayed retry.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_INIT_BRALEFEN_CHANNEL:
                    if(!braleFenPushSuccess){
                        boolean isYout = false;
                        // The Bundle set in sendInitDelayMessage carries the tourist mode; without
                        // one the retry runs as a non-tourist.
                        if(msg.getData() != null)
                        {
                            isYout = msg.getData().getBoolean("isYouke",false);
                        }
                        LivingLog.error(TAG, String.format("PushInitManager handleMessage MSG_INIT_BRALEFEN_CHANNEL isYout:%b",isYout));
                        initBraleFenPush(isYout);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    private void initBraleFenPush(boolean isYouke){
        // A new observer replaces the old one on every call, so only the latest attempt's
        // callbacks update braleFenPushSuccess.
        braleFenInitPushAgent.setPushInitObserver(new PushInitObserver() {
            @Override
            public void onPushInitFailed(Object data) {
                // The agent must pass a BraleFenPushConfig or null here, otherwise the cast throws
                // ClassCastException.
                onInitFailed((BraleFenPushConfig)data);
            }

            @Override
            public void onPushInitSuccess(Object data) {
                onInitSuccess((BraleFenPushConfig)data);
            }

            public void onInitSuccess(BraleFenPushConfig data){
                LivingLog.error(TAG, "braleFenInitPushAgent onPushInitSuccess");
                braleFenPushSuccess = true;
            }


            public void onInitFailed(BraleFenPushConfig data){
                LivingLog.error(TAG, "braleFenInitPushAgent onPushInitFailed");
                braleFenPushSuccess = false;
            }
        });
        braleFenInitPushAgent.init(isYouke);
    }

    private void initOppoPush(boolean isYouke){
        oppoInitPushAgent.setPushInitObserver(new PushInitObserver() {

            @Override
            public void onPushInitFailed(Object data) {
                onInitFailed((String)data);
            }

            @Override
            public void onPushInitSuccess(Object data) {
                onInitSuccess((String)data);
            }

            public void onInitSuccess(String data){
                LivingLog.error(TAG, "oppoInitPushAgent onPushInitSuccess");
                thirdPartyPushSuccess = true;
                // Reports the token under the "oppo" key when it is new or changed, then stores it
                // so that the same token arriving again is skipped.
                if(TextUtils.isEmpty(registeredToken) || ! TextUtils.equals(registeredToken,data)){
                    LivingLog.error("OppoInitPushAgent","onPushInitSuccess");
                    if(registerUserCallBack != null){
                        registerUserCallBack.onRegisterSuccess("oppo",data);
                    }
                }
                registeredToken = data;
                // Pending retries are removed before the in-house agent is started now, so the
                // channel is not started twice in a row. The same restart runs whether the vendor
                // succeeds or fails.
                if(mHandler != null && !braleFenPushSuccess){
                    mHandler.removeMessages(MSG_INIT_BRALEFEN_CHANNEL);
                    initBraleFenPush(isYouke);
                }
            }

            public void onInitFailed(String data){
                LivingLog.error(TAG, "oppoInitPushAgent onPushInitFailed error:"+data);
                thirdPartyPushSuccess = false;
                if(mHandler != null && !braleFenPushSuccess){
                    mHandler.removeMessages(MSG_INIT_BRALEFEN_CHANNEL);
                    initBraleFenPush(isYouke);
                }
            }
        });
    }

    private void initVivoPush(boolean isYouke){
        vivoInitPushAgent.setPushInitObserver(new PushInitObserver() {

            @Override
            public void onPushInitFailed(Object data) {
                onInitFailed((String)data);
            }

            @Override
            public void onPushInitSuccess(Object data) {
                onInitSuccess((String)data);
            }

            public void onInitSuccess(String data){
                LivingLog.error(TAG, "vivoInitPushAgent onPushInitSuccess");
                thirdPartyPushSuccess = true;
                // Same token rule as Oppo, but reported under the "vivo" key.
                if(TextUtils.isEmpty(registeredToken) || ! TextUtils.equals(registeredToken,data)){
                    LivingLog.error("vivoInitPushAgent","onPushInitSuccess");
                    if(registerUserCallBack != null){
                        registerUserCallBack.onRegisterSuccess("vivo",data);
                    }
                }
                registeredToken = data;
                if(mHandler != null && !braleFenPushSuccess){
                    mHandler.removeMessages(MSG_INIT_BRALEFEN_CHANNEL);
                    initBraleFenPush(isYouke);
                }
            }

            public void onInitFailed(String data){
                LivingLog.error(TAG, "vivoInitPushAgent onPushInitFailed error:"+data);
                thirdPartyPushSuccess = false;
                if(mHandler != null && !braleFenPushSuccess){
                    mHandler.removeMessages(MSG_INIT_BRALEFEN_CHANNEL);
                    initBraleFenPush(isYouke);
                }
            }
        });
        // The observer is set before init, so callbacks fired during init are not lost.
        vivoInitPushAgent.init(isYouke);
    }

    private synchronized void sendInitDelayMessage(int delayMillis,boolean isYouke) {
        // Message.obtain takes a message from the shared pool instead of allocating one.
        Message message = Message.obtain();
        message.what = MSG_INIT_BRALEFEN_CHANNEL;
        Bundle bundle = new Bundle();
        bundle.putBoolean("isYouke",isYouke);
        message.setData(bundle);
        mHandler.sendMessageDelayed(message,delayMillis);
    }

    @Override
    public void setPushInitObserver(PushInitObserver observer) {
        // Only logs; the given observer is dropped, because callers are told about results only
        // through RegisterUserCallBack.
        LivingLog.verbose(TAG, "[Debug mode throw exception] PushInitManager setPushInitObserver is not be callable");
    }

    @Override
    public synchronized void init() {
        // The no-argument start runs as a logged-in user, not as a tourist.
        init(false);
    }

    @Override
    public synchronized boolean isInitialized() {
        return false;
    }

    @Override
    public void joinChatRoom(String uid,boolean isYouke){
        braleFenInitPushAgent.joinChatRoom(uid,isYouke);
    }

    @Override
    public long sendChatRoomMessage(String uid, TreeMap<String, String> params){
        return braleFenInitPushAgent.sendChatRoomMessage(uid,params);
    }

    @Override
    public long quitChatRoom(String uid){
        return braleFenInitPushAgent.quitChatRoom(uid);
    }

    @Override
    public List<Result> parsePacket(Packet p) {
        return braleFenInitPushAgent.parsePacket(p);
    }

    public Config buildConfig(boolean isYouke){
        return null;
    }

    /**
     * Starts BgService (which hands the channel's messages to PushMessage) and the in-house
     * channel, as a tourist when no user is logged in.
     */
    @Override
    public void start() {
        Context context = AppEnvLite.getContext();
        if (context != null) {
            try {
                context.startService(new Intent().setClassName(context, BG_SERVICE));
            } catch (Exception e) {
                LivingLog.error(TAG, "start BgService failed: " + e);
            }
        }
        init(!UserUtils.isLoggedIn());
    }

    @Override
    public void stop(){
        // Cancels queued retries first so that a pending message cannot restart the channel after
        // it is stopped. thirdPartyPushSuccess is left as it is here.
        mHandler.removeMessages(MSG_INIT_BRALEFEN_CHANNEL);
        braleFenInitPushAgent.stop();
        braleFenPushSuccess = false;
    }

    /**
     * True while a phone maker's system push carries the pushes; it shows their notifications
     * itself.
     */
    public boolean isSystemPush() {
        return thirdPartyPushSuccess;
    }

    /**
     * Reports the in-house channel's push id for the current user.
     */
    public void syncPushId() {
        String pushId = braleFenInitPushAgent.getPushId();
        // Nothing is reported while there is no callback or the agent has no push id yet.
        if (registerUserCallBack != null && !TextUtils.isEmpty(pushId)) {
            registerUserCallBack.onRegisterSuccess(BRALEFEN_CHANNEL, pushId);
        }
    }

    /**
     * Tells the server that this device no longer takes pushes for the user.
     */
    public void clearPushId() {
        if (registerUserCallBack != null) {
            // Clearing is signalled through onRegisterError, with the channel name passed as the
            // error code.
            registerUserCallBack.onRegisterError(BRALEFEN_CHANNEL);
        }
    }

    /** The user leaves this device: the push id is cleared and the channel closed. */
    public void unbindUser() {
        clearPushId();
        stop();
    }

    /** No more pushes on this device (e.g. a banned account). */
    public void unregisterPush() {
        unbindUser();
        // Unlike unbindUser, this also clears the vendor flag, so isSystemPush reads false
        // afterwards.
        thirdPartyPushSuccess = false;
    }

    /**
     * companyKey is the channel name ("oppo", "vivo" or BRALEFEN_CHANNEL) and firmToken is that
     * channel's token or push id.
     */
    public interface RegisterUserCallBack{
        /**
         * 注册成功
         */
        public void onRegisterSuccess(String companyKey,String firmToken);
        public void onRegisterError(String errorCode);
    }


}
