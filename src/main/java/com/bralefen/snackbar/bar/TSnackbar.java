/*
 * make builds the layout and sets its text, and show hands the duration and managerCallback to
 * SnackbarManager. The manager later calls back show(), which attaches the layout to the parent,
 * or dismiss(int), which detaches it and reports the dismissal. The bar touches the view hierarchy
 * only inside these callbacks. Calling show or dismiss on TSnackbar only queues a request with the
 * manager.
 */
package com.bralefen.snackbar.bar;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.utils.DisplayUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A bar shown at the top of the given container: avatar, text and one action. Showing and hiding
 * go through SnackbarManager, so one bar shows at a time and the duration (-2 stays, -1 short,
 * >0 milliseconds, other values long) ends it.
 */
public class TSnackbar {
    private final ViewGroup parent;
    private final SnackbarLayout view;
    private final int duration;

    /**
     * The manager identifies this bar by this object, so show, dismiss, restartTimeout and
     * onDismissed must all pass the same instance.
     */
    private final SnackbarManager.Callback managerCallback = new SnackbarManager.Callback() {
        @Override
        public void show() {
            showView();
        }

        @Override
        public void dismiss(int event) {
            // The event code is ignored: whatever the reason for the dismissal, the view is
            // removed the same way.
            hideView();
        }
    };

    /**
     * The constructor is private, so bars are built through make, which also sets the text.
     */
    private TSnackbar(Context context, ViewGroup parent, int duration) {
        this.parent = parent;
        this.duration = duration;
        this.view = new SnackbarLayout(context);
    }

    public static TSnackbar make(Context context, ViewGroup parent, String text, int duration) {
        TSnackbar snackbar = new TSnackbar(context, parent, duration);
        snackbar.setText(text);
        return snackbar;
    }

    public View getView() {
        return view;
    }

    public TSnackbar setText(CharSequence text) {
        view.messageView.setText(text);
        return this;
    }

    /**
     * An empty or null url hides the avatar, and the message, which has weight 1, then takes the
     * freed width.
     */
    public TSnackbar setAvatarUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            view.avatarView.setVisibility(View.GONE);
        } else {
            view.avatarView.setVisibility(View.VISIBLE);
            view.avatarView.setImageURI(Uri.parse(url));
        }
        return this;
    }

    public void show() {
        SnackbarManager.getInstance().show(duration, managerCallback);
    }

    /**
     * The view is not removed here. The manager answers through managerCallback.dismiss, which
     * calls hideView.
     */
    public void dismiss() {
        SnackbarManager.getInstance().dismiss(managerCallback, 3);
    }

    private void showView() {
        // The guard stops a repeated show callback from adding the layout a second time, because
        // addView throws for a view that already has a parent.
        if (view.getParent() == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Gravity.TOP places the bar at the top only when parent is a FrameLayout, since these
            // are FrameLayout params.
            lp.gravity = Gravity.TOP;
            parent.addView(view, lp);
        }
        // This asks the manager to restart the timeout for this bar now that its view is on
        // screen.
        SnackbarManager.getInstance().restartTimeout(managerCallback);
    }

    private void hideView() {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // The manager is told even when the view had already been detached, so its record of the
        // bar still ends.
        SnackbarManager.getInstance().onDismissed(managerCallback);
    }

    /**
     * The layout is one row: a 36dp square avatar, then the message, which gets zero width and
     * weight 1 so it fills what remains, then the action at its natural width.
     */
    public static class SnackbarLayout extends LinearLayout {
        private final SimpleDraweeView avatarView;
        private final TextView messageView;
        private final TextView actionView;

        public SnackbarLayout(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            setBackgroundColor(0xE6222222);
            int pad = DisplayUtils.dpToPx(10.0F);
            setPadding(pad, pad, pad, pad);
            avatarView = new SimpleDraweeView(context);
            int size = DisplayUtils.dpToPx(36.0F);
            addView(avatarView, new LayoutParams(size, size));
            messageView = new TextView(context);
            messageView.setTextColor(Color.WHITE);
            messageView.setPadding(pad, 0, pad, 0);
            addView(messageView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            actionView = new TextView(context);
            actionView.setTextColor(0xFFFFD200);
            addView(actionView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /**
         * The class has no setter for the action, so callers set its text and click listener on
         * this view directly.
         */
        public TextView getActionView() {
            return actionView;
        }
    }
}
