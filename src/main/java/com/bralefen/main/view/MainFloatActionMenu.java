/*
 * Full-screen overlay menu with buttons for going live, making a video, opening the album and
 * publishing a vote. A publish button slides the primary row out and a secondary row in. The
 * layout is inflated on the first showMode, which must therefore run before hide or any click
 * handling, since these touch the inflated views. Each showMode snaps the menu to its hidden
 * offsets at zero alpha, then animates it in on a later handler turn. hide animates it out, and
 * HideAnimListener makes it invisible when the fade finishes. Going live needs login and live
 * permissions. On Wi-Fi with pending gift resources, a dialog asks first, and onGiftCountUpdate
 * refreshes its text.
 */
package com.bralefen.main.view;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.detail.gift.preload.GiftCount;
import com.bralefen.detail.gift.preload.GiftResManager;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.effvideo.LocalVideoManager;
import com.bralefen.effvideo.manager.ToffeePreloadManager;
import com.bralefen.env.AppEnv;
import com.bralefen.live.PrepareLiveActivity;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.video.utils.VideoUtil;
import com.bralefen.views.interpolator.EasingType;
import com.bralefen.views.interpolator.ElasticInterpolator;
import com.bralefen.vote.VotePublishActivity;
import com.qihoo.utils.NetworkUtils;

public class MainFloatActionMenu extends RelativeLayout implements View.OnClickListener, WeakHandler.IHandler {
    public static final String TAG = "MainFloatActionMenu";
    /**
     * Used only to post the delayed show step, and cleared in hide so that a posted show cannot
     * run after a hide.
     */
    private WeakHandler mHandler = new WeakHandler(this);
    /**
     * Makes init run its inflation and wiring once, however often showMode is called.
     */
    private boolean mInitialized = false;
    private Animation mSlideOutAnim;
    private Animation mSlideInAnim;
    private ViewGroup mBottomLayout;
    private ViewGroup mBottomLayout2;
    private View mCloseView;
    private CustomDialogNew mGiftDialog;
    /**
     * Durations in milliseconds: long for the entrance, short for the exit slides.
     */
    private static final int ANIM_DURATION_LONG = 600;
    private static final int ANIM_DURATION_SHORT = 400;
    private int mItemHeight;
    /**
     * Pixel offsets that the bottom row and close button slide to when hidden; they are reloaded
     * from dimensions on every resetLayout.
     */
    private int mBottomPos;
    private int mClosePos;
    /**
     * True from the start of the hide fade until it ends or is cancelled; hide ignores calls while
     * it is set, so one tap cannot start a second exit.
     */
    boolean mIsHiding = false;
    private BaseAnimListener mHideListener = new HideAnimListener(this);
    /**
     * Does nothing, but passing it in animateIn replaces mHideListener on this view's property
     * animator, so later animations no longer run the hide callbacks that set the menu invisible.
     */
    private BaseAnimListener mEmptyListener = new BaseAnimListener();
    /**
     * Elastic ease-out with an overshoot for the entrance; the accelerate factor of 3 below speeds
     * up the exit toward its end.
     */
    private ElasticInterpolator mElasticInterpolator
            = new ElasticInterpolator(EasingType.Type.OUT, 0.05F, 0.8F);
    private AccelerateInterpolator mAccelerateInterpolator
            = new AccelerateInterpolator(3.0f);
    /**
     * Set by setVideoTag and, when non-empty, wrapped as #tag# for the video-making screen.
     */
    private String mVideoTag;

    /**
     * Any mode other than these two leaves both rows' visibility unchanged, and the menu still
     * animates in.
     */
    public static final int MODE_MAIN = 1;
    public static final int MODE_SECOND = 2;

    public MainFloatActionMenu(Context context) {
        super(context);
    }

    public MainFloatActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainFloatActionMenu(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Tapping the overlay outside the buttons reaches the root listener and hides the menu; the
     * buttons below carry their own listeners.
     */
    private void init(Context context) {
        if (mInitialized)
            return;
        mInitialized = true;
        setClickable(true);
        setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LivingLog.verbose(TAG, "FloatActionMenu onClick.");
                hide();
            }
        });
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.main_float_view_new, this, true);

        mBottomLayout = (ViewGroup) findViewById(R.id.main_float_bottom);
        mBottomLayout2 = (ViewGroup) findViewById(R.id.main_float_bottom2);

        findViewById(R.id.main_float_zhibo).setOnClickListener(this);
        findViewById(R.id.main_float_publish).setOnClickListener(this);
        findViewById(R.id.main_float_album).setOnClickListener(this);
        findViewById(R.id.main_float_shipin).setOnClickListener(this);
        // Has its own listener instead of the shared onClick, but follows the same pattern: a busy
        // tip or the action, then hide.
        findViewById(R.id.main_float_vote).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (VideoUtil.isBusy()) {
                    VideoUtil.showBusyTip(getContext());
                } else {
                    EventAgentWrapper.onEvent(getContext(), "dynamic_btn_click");
                    Intent voteIntent = new Intent(getContext(), VotePublishActivity.class);
                    getContext().startActivity(voteIntent);
                }
                hide();
            }
        });

        mCloseView = findViewById(R.id.img_close);
        mCloseView.setOnClickListener(this);
        updateShipinText();
        // Setting GONE once the slide-out ends keeps the primary row from staying laid out and
        // clickable after it leaves the screen.
        mSlideOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_left);
        mSlideOutAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mBottomLayout.setVisibility(View.GONE);
            }
        });
        mSlideInAnim = AnimationUtils.loadAnimation(context, R.anim.slide_right_in);
        mSlideInAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible at the start of the slide-in, because it may still be GONE from
                // MODE_MAIN.
                mBottomLayout2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
    }

    /**
     * Returns early while the exit is already running. Otherwise it starts the exit and drops any
     * pending show Runnable from showMode, so a show posted but not yet run cannot bring the menu
     * back.
     */
    public void hide() {
        LivingLog.verbose(TAG, "hide:mIsHideAniming:", mIsHiding);
        if (mIsHiding)
            return;
        animateOut(mHideListener);
        mHandler.removeCallbacksAndMessages(null);
    }

    public boolean isShowing() {
        // 0 is View.VISIBLE; after a finished hide the menu is INVISIBLE, so this returns false.
        return getVisibility() == 0;
    }

    public void show() {
        showMode(MODE_MAIN);
    }

    /**
     * Order matters: init creates the views, resetLayout snaps them to hidden offsets at zero
     * alpha, and the posted Runnable then picks the rows and animates in.
     */
    public void showMode(final int mode) {
        init(getContext());
        updateShipinText();
        resetLayout();
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mode == MODE_MAIN) {
                    mBottomLayout.setVisibility(View.VISIBLE);
                    mBottomLayout2.setVisibility(View.GONE);
                } else if (mode == MODE_SECOND) {
                    mBottomLayout.setVisibility(View.GONE);
                    mBottomLayout2.setVisibility(View.VISIBLE);
                }

                animateIn(mEmptyListener);
            }

        });
    }

    /**
     * Slides the primary row and close button back to translationY 0 and fades the whole menu to
     * alpha 1, all over 600 ms. The secondary row is not translated here.
     */
    private void animateIn(Animator.AnimatorListener listener) {
        setVisibility(View.VISIBLE);
        mBottomLayout.animate()
                .setInterpolator(mElasticInterpolator)
                .translationY(0)
                .setDuration(ANIM_DURATION_LONG)
                .start();
        mCloseView.animate()
                .setInterpolator(mElasticInterpolator)
                .translationY(0)
                .setDuration(ANIM_DURATION_LONG)
                .start();
        animate()
                .alpha(1)
                .setInterpolator(new DecelerateInterpolator(2.0F))
                .setDuration(ANIM_DURATION_LONG)
                .setListener(listener)
                .start();
    }

    /**
     * The slides take 400 ms, but the listener is attached to the 300 ms fade. HideAnimListener
     * therefore sets the menu invisible about 100 ms before the slides finish.
     */
    private void animateOut(Animator.AnimatorListener listener) {
        mBottomLayout.animate()
                .setInterpolator(mAccelerateInterpolator)
                .translationY(mBottomPos)
                .setDuration(ANIM_DURATION_SHORT)
                .start();
        mCloseView.animate()
                .setInterpolator(mAccelerateInterpolator)
                .translationY(mClosePos)
                .setDuration(ANIM_DURATION_SHORT)
                .start();
        animate()
                .alpha(0)
                .setInterpolator(mAccelerateInterpolator)
                .setDuration(300)
                .setListener(listener)
                .start();
    }

    /**
     * Offsets are snapped only for views that are currently VISIBLE, using zero-duration
     * animations. getActivity needs the context to be an Activity.
     */
    private void resetLayout() {
        mItemHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.main_float_item_height);
        mBottomPos = getActivity().getResources().getDimensionPixelSize(R.dimen.main_float_bottom_pos);
        mClosePos = getActivity().getResources().getDimensionPixelSize(R.dimen.main_float_close_pos);
        if (mBottomLayout.getVisibility() == View.VISIBLE)
            mBottomLayout.animate().translationY(mBottomPos).setDuration(0).start();
        if (mCloseView.getVisibility() == View.VISIBLE)
            mCloseView.animate().translationY(mClosePos).setDuration(0).start();
        // Alpha drops to 0 before the menu is made visible, so it never appears at full opacity
        // before the entrance fade.
        animate().alpha(0).setDuration(0).start();
        setVisibility(View.VISIBLE);
    }

    /**
     * Runs on each showMode as well as in init, so the label is set afresh every time the menu
     * opens.
     */
    private void updateShipinText() {
        TextView tv = (TextView) findViewById(R.id.main_float_shipin_text);
        tv.setText(StringUtils.getString(R.string.manager_shipin));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                hide();
                break;
            case R.id.main_float_album:
                if (VideoUtil.isBusy()) {
                    VideoUtil.showBusyTip(getContext());
                } else {
                    ToffeePreloadManager.openAlbum(getActivity());
                }
                hide();
                break;
            case R.id.main_float_shipin:
                EventAgentWrapper.onEvent(getContext(), "start_making_video", "from", "square");
                if (VideoUtil.isBusy()) VideoUtil.showBusyTip(getContext());
                else {
                    // Example: mVideoTag "cat" gives "#cat#"; a null or empty tag passes null.
                    String tag = null;
                    if (!TextUtils.isEmpty(mVideoTag)) {
                        tag = "#" + mVideoTag + "#";
                    }
                    LocalVideoManager.startMakeVideo((Activity) getContext(), true, "prepare", tag, -1);
                }
                hide();
                break;
            case R.id.main_float_zhibo:
                final Activity activity = getActivity();
                // Not logged in: it opens login and returns without hide, so the menu stays open.
                if (!UserUtils.isLoggedIn()) {
                    ActivityJumpUtils.jumpLoginActivity(getActivity());
                    return;
                }
                if (activity == null) {
                    return;
                }
                PermissionManager mPermissionManager = new PermissionManager();
                mPermissionManager.requestLivePermissions(getActivity(), new PermissionManager.PermissionRequstCallBack() {

                    @Override
                    public void onGranted() {
                        // Runs only if permissions are granted, possibly after the menu has
                        // already hidden below; a denial does nothing.
                        startLiveWithGiftCheck();
                    }

                    @Override
                    public void onDenied() {
                    }
                });
                // The menu hides right after the permission request, without waiting for its
                // result.
                hide();
                break;
            case R.id.main_float_publish:
                // The menu stays open: the primary row slides out and becomes GONE at the end,
                // while the secondary row appears as its slide-in starts.
                mBottomLayout.startAnimation(mSlideOutAnim);
                mBottomLayout2.startAnimation(mSlideInAnim);
                break;
        }
    }

    /**
     * The gift dialog is shown only on Wi-Fi with a pending count above zero. Otherwise the live
     * screen opens directly. In the dialog, confirm opens the live screen and cancel does nothing.
     */
    private void startLiveWithGiftCheck() {
        if (NetworkUtils.isWifiConnected(AppEnv.getContext()) && GiftResManager.getInstance().getPendingCount() > 0) {
            // A dialog that is still showing is reused; otherwise a new one is built. Its texts
            // and listener are reset either way.
            if (mGiftDialog == null || !mGiftDialog.isShowing()) {
                mGiftDialog = new CustomDialogNew(getContext());
            }
            mGiftDialog.setTitleText("提示");
            mGiftDialog.setConfirmText("继续开播");
            mGiftDialog.setCancelText("稍后再试");
            mGiftDialog.setContentText(StringUtils.getString(R.string.gift_check_count, GiftResManager.getInstance().getPendingCount()));
            mGiftDialog.setDismissListener(new CustomDialogNew.DismissListener() {
                @Override
                public void onConfirm() {
                    startLiveActivity();
                }

                @Override
                public void onResult(Object result) {
                }

                @Override
                public void onCancel() {

                }
            });
            mGiftDialog.show();
        } else{
            startLiveActivity();
        }
    }

    private void startLiveActivity() {
        EventAgentWrapper.onEvent(getContext(), "start_live", "from", "square");
        EventAgentWrapper.onEvent(getContext(), "home_send_live_click");
        Intent intent = new Intent(getContext(), PrepareLiveActivity.class);
        intent.putExtra("JUMP_TYPE", "JUMP_LIVE");
        getContext().startActivity(intent);
    }

    /**
     * Acts only while the gift dialog is showing. A count of 3 puts 3 into the count text. A count
     * of 0 or below switches to the success text and relabels both buttons.
     */
    public void onGiftCountUpdate(GiftCount giftCount) {
        if (mGiftDialog != null && mGiftDialog.isShowing()) {
            if (giftCount.count > 0) {
                mGiftDialog.setContentText(StringUtils.getString(R.string.gift_check_count, giftCount.count));
            } else {
                mGiftDialog.setCancelText("取消");
                mGiftDialog.setConfirmText("立即开播");
                mGiftDialog.setContentText(StringUtils.getString(R.string.gift_check_success));
            }
        }
    }

    /**
     * No messages are sent on mHandler, only posted Runnables, so there is nothing to handle.
     */
    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * No-op base class, so listeners override only the callbacks they need. It is an inner class,
     * so instances need an enclosing menu.
     */
    class BaseAnimListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

    }


    /**
     * Throws ClassCastException if the view was created with a non-Activity context.
     */
    public Activity getActivity() {
        return (Activity) getContext();
    }

    public void setVideoTag(String mVideoTag) {
        this.mVideoTag = mVideoTag;
    }
}
