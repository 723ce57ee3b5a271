/*
 * A full-screen dialog that hosts an EditInputView's layout for typing in a live room, opened
 * either for the keyboard or for the emoji panel. showInMode records the mode before calling show,
 * so onCreate, which runs on the first show, can pick the soft-input state. It then posts a
 * message whose handler restores the edit text. show registers the dialog on the default event bus
 * and dismiss unregisters it, so keyboard pause events reach it only between those calls.
 */
package com.bralefen.main.liveroomkeybroaddialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.bralefen.R;
import com.bralefen.base.WeakHandler;
import com.bralefen.main.keybroaddialog.CommentKeyboardPauseEvent;
import com.bralefen.manager.EventBusManager;
import com.bralefen.views.emojiedit.EditInputView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveRoomKeyBroadDialog extends Dialog implements WeakHandler.IHandler {

    public static final int MODE_KEYBOARD = 0;
    public static final int MODE_EMOJI = 1;
    private static final int MSG_SHOW_KEYBOARD = 1001;
    private static final int MSG_SHOW_EMOJI = 1002;

    private Activity activity;

    private EditInputView inputView;

    private WeakHandler handler = new WeakHandler(this);

    /**
     * Before showInMode sets it, this value does not equal MODE_KEYBOARD, so a plain show() makes
     * onCreate take the visible-soft-input branch.
     */
    private int mode = MSG_SHOW_EMOJI;


    public LiveRoomKeyBroadDialog(Activity context, EditInputView inputView) {
        super(context, R.style.liveroomkeybroadDialog);
        activity = context;
        this.inputView = inputView;
        this.setContentView(inputView.getSupporterLayout());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        // onCreate runs only once per dialog, so a later showInMode with another mode does not
        // change the soft-input state chosen here.
        if(mode == MODE_KEYBOARD){
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }else{
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        
    }


    public void showEmoji() {
        showInMode(MODE_EMOJI);
    }
    public void showInMode(int mode) {
        // Any mode value other than the two constants does nothing, and the dialog is not shown.
        if (mode == MODE_KEYBOARD) {
            this.mode = MODE_KEYBOARD;
            show();
            // Posting rather than calling directly lets restoreEditText run on a later turn of the
            // handler's queue, after show has returned.
            handler.sendEmptyMessage(MSG_SHOW_KEYBOARD);
        } else if (mode == MODE_EMOJI) {
            this.mode = MODE_EMOJI;
            show();
            handler.sendEmptyMessage(MSG_SHOW_EMOJI);
        }
    }

    @Override
    public void show() {
        super.show();
        // The check keeps a second show from registering the same subscriber twice.
        if(!EventBusManager.getInstance().getDefaultBus().isRegistered(this)){
            EventBusManager.getInstance().getDefaultBus().register(this);
        }

    }

    @Override
    public void dismiss() {
        // Hides the input view before the dialog goes away; the bus subscription also ends here.
        if (inputView != null) {
            inputView.setVisibility(View.GONE);
        }

        if(EventBusManager.getInstance().getDefaultBus().isRegistered(this)){
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
        super.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentKeyboardPauseEvent event) {
        // Only type 1 events matter, and only while the dialog is showing with an input view.
        if(event!=null) {
            if(event.type==1) {
                if(this.isShowing() && inputView != null) {
                    inputView.onKeyBroadDismissed();
                }
            }
        }
    }


    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        // Both messages lead to the same restore call, so the mode affects only onCreate's
        // soft-input choice.
        if (what == MSG_SHOW_KEYBOARD) {
            inputView.restoreEditText();
        } else if (what == MSG_SHOW_EMOJI) {
            inputView.restoreEditText();
        }
    }
}
