/*
 * Reports the outcome of push-channel registration to the server. On success it sends the channel
 * name and the push id to the push-id update URL. On failure it sends the same request with an
 * empty push id. Both response listeners only log, and an empty response body is logged as a
 * failure.
 */
package com.bralefen.push;

import android.text.TextUtils;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.Request.StringRequest;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.utils.LivingLog;

public class ThirdParthRegisterUserCallBack implements PushInitManager.RegisterUserCallBack{
    private static final String TAG="OppoInitPushAgent";
    @Override
    public void onRegisterSuccess(final String channel, final String pushid) {
        try {
            LivingLog.error("OppoInitPushAgent",String.format("onRegisterSystemChannel channel:%s,registerId:%s",channel,pushid));
            HttpListener listener=new HttpListener<String>(){

                @Override
                public void onSuccess(String response) {
                    LivingLog.error("OppoInitPushAgent",String.format("onRegisterSystemChannel onResponse %s",response));
                    // An empty body is routed to onError with a null error, so it is logged as a
                    // failure.
                    if(TextUtils.isEmpty(response))
                        this.onError(null);
                }

                @Override
                public void onError(HttpError error) {

                    LivingLog.error("OppoInitPushAgent",String.format("onRegisterSystemChannel onFailure %s",error));
                }
            };

            // The success and failure paths share this endpoint; only the pushid value differs.
            StringRequest stringRequest=new StringRequest(1, HttpConstant.Other.otherPushIdUpdateUrl,listener);
            stringRequest.addParameter("push_channel", channel);
            stringRequest.addParameter("pushid", pushid);
            LivingLog.error("OppoInitPushAgent",String.format("channel:%s,push_channel:%s",channel,pushid));
            HttpClient.executeWithParams(stringRequest,true);
        }catch (Exception e){
            LivingLog.verbose(TAG,e.getLocalizedMessage(),e);
        }
    }

    @Override
    public void onRegisterError(final String channel) {

        try {
            LivingLog.error("OppoInitPushAgent",String.format("onUnRegisterSystemChannel channel:%s",channel));
            HttpListener listener=new HttpListener<String>(){

                @Override
                public void onSuccess(String response) {
                    LivingLog.error("OppoInitPushAgent",String.format("onUnRegisterSystemChannel onResponse %s",response));
                    // As on the success path, an empty body counts as a failure.
                    if(TextUtils.isEmpty(response))
                        this.onError(null);
                }

                @Override
                public void onError(HttpError error) {

                    LivingLog.error("OppoInitPushAgent",String.format("onUnRegisterSystemChannel onFailure %s",error));
                }
            };

            StringRequest stringRequest=new StringRequest(1, HttpConstant.Other.otherPushIdUpdateUrl,listener);
            stringRequest.addParameter("push_channel", channel);
            // Registration failure is reported with an empty push id.
            stringRequest.addParameter("pushid", "");
            LivingLog.error("OppoInitPushAgent",String.format("channel:%s",channel));
            HttpClient.executeWithParams(stringRequest,true);
        }catch (Exception e){
            LivingLog.verbose(TAG,e.getLocalizedMessage(),e);
        }
    }
}
