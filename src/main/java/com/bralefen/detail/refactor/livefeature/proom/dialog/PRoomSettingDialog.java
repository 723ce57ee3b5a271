/*
 * Shows a bottom-anchored room settings dialog and acts on its clicks. The constructor inflates
 * the layout and wires the click handlers. showSetting opens the dialog, then fills it from a room
 * list bean and a permission object; the permission decides which sections can be seen. Save sends
 * the link switch state for the live id when the permission allows managing the room, and
 * otherwise just closes. The two manager entries open in-app web pages for the room id and close.
 * liveId, prId and permission are set in updateViews and read by the click handlers, so
 * showSetting should run before those clicks.
 */
package com.bralefen.detail.refactor.livefeature.proom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Switch;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomListBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.ToastUtils;
import com.lidroid.xutils.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class PRoomSettingDialog extends Dialog implements View.OnClickListener {

    private Switch linkSwitch;
    private View saveButton;
    private View backButton;
    private PRoomPermission permission;
    private String liveId;
    private String prId;
    private View baseManagerLayout;
    private View linkLayout;
    private View managerText;
    private View proomManagerLayout;
    private View addPermissionLayout;
    private View unblockLayout;

    public PRoomSettingDialog(@NonNull Context context) {
        // The content view is set here, before initViews, because findViewById can only find views
        // once the layout is inflated.
        super(context, R.style.proomSetting_Dialog);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.date_nearby_proom_setting_dialog);
        initViews();
    }

    private void initViews() {
        linkSwitch = (Switch) findViewById(R.id.proom_setting_link);
        saveButton = findViewById(R.id.proom_setting_save);
        saveButton.setOnClickListener(this);
        backButton = findViewById(R.id.proom_setting_back);
        backButton.setOnClickListener(this);
        // The back button starts hidden; its click case only dismisses.
        backButton.setVisibility(View.GONE);
        baseManagerLayout = findViewById(R.id.base_manager_layout);
        linkLayout = findViewById(R.id.proom_setting_link_layout);
        managerText = findViewById(R.id.room_manager_tv);
        proomManagerLayout = findViewById(R.id.proom_manager_layout);
        addPermissionLayout = findViewById(R.id.proom_add_permission_layout);
        unblockLayout = findViewById(R.id.proom_unblock_layout);
        addPermissionLayout.setOnClickListener(this);
        unblockLayout.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window is a fixed 360 dp converted to pixels, full width and pinned to the bottom.
        lp.height = DisplayUtils.dpToPx(360.0F);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.BottomPushAnimation;
        window.setAttributes(lp);
        // The soft keyboard stays hidden when the dialog opens, and the window pans rather than
        // resizes if the keyboard appears.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.proom_setting_back:
                dismiss();
                break;
            case R.id.proom_setting_save:
                // Without manage rights nothing is sent, and the click only closes the dialog.
                if(PRoomPermission.canManageRoom(permission)){
                    saveSettings();
                }else{
                    dismiss();
                }
                break;
            case R.id.proom_add_permission_layout:
                openAddPermission();
                break;
            case R.id.proom_unblock_layout:
                openUnblockPage();
                break;
            default:
                break;
        }
    }

    public void showSetting(PRoomListBean roomListBean, PRoomPermission permission){
        // The dialog is shown first and filled afterwards, so onCreate has already applied the
        // window layout on the first show.
        super.show();
        updateViews(roomListBean, permission);
    }

    private void updateViews(PRoomListBean roomListBean, PRoomPermission permission){
        // If the bean or its prinfo is null, liveId, prId and the switch keep their previous
        // values.
        if(roomListBean!= null && roomListBean.prinfo != null){
            liveId = roomListBean.prinfo.liveid;
            prId = roomListBean.prinfo.prid;
            linkSwitch.setChecked(roomListBean.prinfo.isLink());
        }
        this.permission = permission;
        // One check, canManageRoom, controls both the base manager section and the link row.
        baseManagerLayout.setVisibility(PRoomPermission.canManageRoom(this.permission)?View.VISIBLE: View.GONE);
        linkLayout.setVisibility(PRoomPermission.canManageRoom(this.permission)?View.VISIBLE: View.GONE);
        addPermissionLayout.setVisibility(PRoomPermission.canAddPermission(this.permission)?View.VISIBLE: View.GONE);
        // The unblock entry appears if the permission allows any one of block, mute, kick or ban.
        unblockLayout.setVisibility(PRoomPermission.canBlock(this.permission) || PRoomPermission.canMute(this.permission) || PRoomPermission.canKick(this.permission)|| PRoomPermission.canBan(this.permission)?View.VISIBLE: View.GONE);
        // the manager section is shown only when at least one of its entries is visible
        boolean isHide = unblockLayout.getVisibility() != View.VISIBLE && addPermissionLayout.getVisibility() != View.VISIBLE;
        managerText.setVisibility(isHide?View.GONE:View.VISIBLE);
        proomManagerLayout.setVisibility(!isHide?View.VISIBLE:View.GONE);
        // Save is usable only when the link row is visible; INVISIBLE keeps its space in the
        // layout, unlike GONE.
        if(linkLayout.getVisibility() != View.VISIBLE) {
            saveButton.setVisibility(View.INVISIBLE);
        }else {
            saveButton.setVisibility(View.VISIBLE);
        }
    }

    private void saveSettings() {
        JSONObject object = new JSONObject();
        try {
            // A checked switch gives {"is_link":1} and an unchecked one gives {"is_link":0}; if
            // put throws, the exception is swallowed and an empty object is sent.
            object.put("is_link", linkSwitch.isChecked() ? 1:0);
        } catch (JSONException e) {
        }

        // Both success callbacks are empty; only a failure with a non-empty message gives
        // feedback, as a toast.
        ProomNetUtils.sendProomData(liveId, object.toString(), new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean baseBean) {
            }

            @Override
            public void onResponse(BaseBean baseBean) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean baseBean) {
                if(!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(BaseApplication.getContext(), msg);
                }
            }
        });
        // The dialog closes right after the request starts, without waiting for a result, so the
        // failure toast uses the application context.
        dismiss();
    }

    /**
     * This only stores the permission; the visible sections change only on the next updateViews.
     */
    public void setPermission(PRoomPermission permission) {
        this.permission = permission;
    }

    private void openAddPermission(){
        // The URL is formed by string concatenation, so prId "42" gives the base plus
        // "?roomId=42", and a null prId appends "null".
        JumpUtils.H5Inner.newInstance(HttpConstant.Proom.proomRoleManageUrl + "?roomId=" + prId)
                .setLiveId(liveId).share(false).hideTopbar(false).navigate();
        dismiss();
    }

    private void openUnblockPage(){
        // The unblock page uses the same URL pattern with the punish address.
        JumpUtils.H5Inner.newInstance(HttpConstant.Proom.proomPunishUrl + "?roomId=" + prId)
                .setLiveId(liveId).share(false).hideTopbar(false).navigate();
        dismiss();
    }

}
