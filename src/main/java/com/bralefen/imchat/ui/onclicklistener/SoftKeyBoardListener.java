/*
 * Reports the soft keyboard showing or hiding by checking the window's visible display frame on
 * each global layout pass of a root view. Both constructors register the same check against a
 * stored baseline height. Outside this class, a listener can be attached only through the static
 * add methods, because setListener is private.
 */
package com.bralefen.imchat.ui.onclicklistener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 描    述：监听软键盘弹出＆收起
 */
public class SoftKeyBoardListener {
    private View rootView;
    /**
     * Baseline visible height in pixels; 0 means no layout pass has been measured yet.
     */
    int lastHeight;//上一次记录的可视区域高度

    public SoftKeyBoardListener(Activity activity){

        //获取activity的根视图
        rootView = activity.getWindow().getDecorView();

        //监听视图树中全局布局发生改变或者视图树中的某个视图的可视状态发生改变
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //获取当前界面可视部分
                rootView.getWindowVisibleDisplayFrame(r);
                //视屏高度
                int screenHeight = r.height();
                //根视图显示高度变小超过200，可以看视为软键盘显示了 显示软键盘时弹出了soft Keyboard 屏幕高度就会减小一部分
                if(lastHeight == 0 ){
                    // The first pass only records the baseline and reports nothing.
                    lastHeight = screenHeight;
                }else if(lastHeight == screenHeight){
                    // An unchanged height, such as a layout that does not move the keyboard, is
                    // ignored.
                    return;
                }else if((lastHeight - screenHeight) > 200){
                    if(listener != null){
                        // Example: the baseline is 1800 and the keyboard cuts the frame to 1100,
                        // so the difference of 700 exceeds 200 and 700 is reported as the keyboard
                        // height.
                        listener.onSoftKeyBoardShown(lastHeight - screenHeight);
                    }
                    // The baseline moves even without a listener, so a later hide is measured from
                    // the shrunken height.
                    lastHeight = screenHeight;
                }else if((screenHeight - lastHeight) > 200){
                    if(listener != null){
                        // Changes of 200 or less leave the baseline untouched, so small shifts are
                        // measured against the old height.
                        listener.onSoftKeyBoardHidden(screenHeight - lastHeight);
                    }
                    lastHeight = screenHeight;
                }
            }
        });
    }

    /**
     * Same logic as the activity constructor, but it observes the given view.
     */
    public SoftKeyBoardListener(View rootView){

        //使用传入的视图作为根视图
        this.rootView = rootView;

        //监听视图树中全局布局发生改变或者视图树中的某个视图的可视状态发生改变
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //获取当前界面可视部分
                rootView.getWindowVisibleDisplayFrame(r);
                //视屏高度
                int screenHeight = r.height();
                //根视图显示高度变小超过200，可以看视为软键盘显示了 显示软键盘时弹出了soft Keyboard 屏幕高度就会减小一部分
                if(lastHeight == 0 ){
                    lastHeight = screenHeight;
                }else if(lastHeight == screenHeight){
                    return;
                }else if((lastHeight - screenHeight) > 200){
                    if(listener != null){
                        listener.onSoftKeyBoardShown(lastHeight - screenHeight);
                    }
                    lastHeight = screenHeight;
                }else if((screenHeight - lastHeight) > 200){
                    if(listener != null){
                        listener.onSoftKeyBoardHidden(screenHeight - lastHeight);
                    }
                    lastHeight = screenHeight;
                }
            }
        });
    }

    /**
     * The constructor registers the layout observer before the listener is set.
     */
    public static void addOnSoftKeyBoardChangeListener(Activity activity, OnSoftKeyBoardChangeListener listener){
        new SoftKeyBoardListener(activity).setListener(listener);
    }
    public static void addOnSoftKeyBoardChangeListener(View rootView, OnSoftKeyBoardChangeListener listener){
        new SoftKeyBoardListener(rootView).setListener(listener);
    }

    private OnSoftKeyBoardChangeListener listener;

    private void setListener(OnSoftKeyBoardChangeListener listener){
        this.listener = listener;
    }
    public interface OnSoftKeyBoardChangeListener{
        void onSoftKeyBoardShown(int keyBoardheight);
        void onSoftKeyBoardHidden(int keyBoardHeight);
    }
}
