/*
 * Shows a full-screen dialog around a BlackBGViewLoading. Both constructors apply the
 * partyLoadingDialog style and inflate the layout right away, so loadingView is found before
 * onCreate, which then stretches the window to match the parent in width and height. The remaining
 * methods forward to the loading view and do nothing when the layout has no view with that id.
 */
package com.bralefen.party.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.bralefen.baseui.R;
import com.bralefen.views.common.BlackBGViewLoading;

public class LoadingDialog extends Dialog implements View.OnClickListener {
    private View view;
    private Context context;
    private BlackBGViewLoading loadingView;
    public LoadingDialog(Context context) {
        super(context, R.style.partyLoadingDialog);
        this.context = context;
        initView();
    }

    public LoadingDialog(Context context, boolean isTrue) {
        super(context, R.style.partyLoadingDialog);
        this.context = context;
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }


    @Override
    public void onClick(View view) {

    }


    public void initView() {
        setContentView(R.layout.dialog_party_loading);
        // findViewById yields null when the layout lacks the id, which is why each forwarding
        // method checks loadingView first.
        loadingView = (BlackBGViewLoading) findViewById(R.id.blac_bg_load);
    }

    @Override
    public void show() {
        // Any exception from Dialog.show() is swallowed, so a failed show leaves the dialog hidden
        // without reaching the caller.
        try{
            super.show();
        }catch (Exception e){

        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void hideLoading(){
        // Affects only the inner view; the dialog stays up until dismiss() is called.
        if(loadingView != null){
            loadingView.hideLoading();
        }
    }
    public void setLoadingText(String str){
        if(loadingView == null){
            return;
        }
        loadingView.setLoadingText(str);
    }
    public void setProgressDrawable(Drawable drawable){
        if(loadingView != null){
            loadingView.setProgressDrawable(drawable);
        }
    }
    public void setIconVisibility(int visibility){
        if(loadingView != null){
            loadingView.setImageIconVisible(visibility);
        }
    }
    public void setNoBackground(){
        if(loadingView != null){
            loadingView.setNoBg();
        }
    }
}
