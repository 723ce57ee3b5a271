/*
 * Handles push taps. On creation it requests permissions and, once they are granted, tries to turn
 * the intent's data extra into a target intent through SystemPushParser, falling back to the app's
 * launch intent. The activity sets no layout and finishes after either grant or denial, so it only
 * forwards.
 */
package com.bralefen.dispatch;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.engine.logfile.LogManagerLite;
import com.bralefen.base.BaseActivity;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.push.SystemPushParser;
import com.bralefen.utils.LivingLog;

public class PushActivityJumpCenter extends BaseActivity {

    private static final String TAG = "PushActivityJumpCenter";
    /**
     * Action a push intent must carry for handleOppoPushJump to parse its data extra.
     */
    private static final String ACTION_OPPO_PUSH_JUMP = "action.com.bralefen.OPPO_PUSH_JUMP";

    private PermissionManager permissionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LivingLog.error(TAG, "==>onCreate");
        if(permissionManager == null) {
            permissionManager = new PermissionManager();
        }
        permissionManager.requestPermissions(this, new PermissionManager.PermissionRequstCallBack() {
            @Override
            public void onGranted() {
                // The activity may already be closing when the permission callback fires, and
                // starting screens is skipped then.
                if(isFinishing()){
                    LivingLog.error(TAG,"onCreate ==> isFinishing");
                    return ;
                }
                if(handleOppoPushJump()){
                    LivingLog.error(TAG, "handleOPPOPushJump success");
                }else{
                    // Fallback when no push intent could be started: the launcher activity opens
                    // with NEW_TASK and SINGLE_TOP.
                    Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    LivingLog.error(TAG, "oppo_push start default ACTION_MAIN");
                }
                // Finishing after either start keeps this screen out of the back stack.
                finish();
            }
            @Override
            public void onDenied() {
                //cancel
                finish();
            }
        });

    }



    private boolean isOppoPushIntent(){
        if(getIntent() != null && getIntent().getAction().equals(ACTION_OPPO_PUSH_JUMP)){
            return true;
        }
        return false;
    }

    /**
     * Returns true only after starting the intent that SystemPushParser built from the data extra.
     * A different action, missing extras, an empty or unparsable payload, or any thrown exception
     * gives false. A null action throws inside the try, so it also ends as false.
     */
    private boolean handleOppoPushJump() {
        try{
            if (getIntent() != null && getIntent().getAction().equals(ACTION_OPPO_PUSH_JUMP)) {
                if (getIntent().getExtras() != null) {
                    Bundle bundle =  getIntent().getExtras();
                    SystemPushParser systemPushParser = new SystemPushParser();
                    String content = bundle.getString("data");
                    LivingLog.error(TAG, "content:" + content);

                    LogManagerLite.getInstance().writeLog("oppo push: 收到oppo push消息:" + content);
                    LivingLog.error(TAG, String.format("handleOPPOPushJump content:%s", content));
                    if (!TextUtils.isEmpty(content)) {
                        Intent intent = systemPushParser.parsePush(content);
                        if (intent != null) {
                            startActivity(intent);
                            return true;
                        } else {
                            LivingLog.verbose(TAG, "handleOPPOPushJump getIntentByPushContent is null");
                            return false;
                        }

                    } else {
                        LivingLog.error(TAG, String.format("data is null"));
                        return false;
                    }
                } else {
                    LivingLog.error(TAG,"handleOPPOPushJump but getIntent() == null || getIntent().getAction().equals(ACTION_OPPO_PUSH");
                }
            } else {
                LivingLog.error(TAG,"handleOPPOPushJump but getIntent() == null || getIntent().getAction().equals(ACTION_OPPO_PUSH");
            }
        }catch (Exception e){
            LivingLog.verbose(TAG, e.getLocalizedMessage(), e);
            return false;
        }catch (Throwable e){

        }
        return false;
    }


}
