/*
 * Pull-to-refresh header that inflates its own layout, stretches with drag offsets and shows one
 * of two frame animations, with a status line for each state. The owner feeds drag deltas to
 * moveBy. moveBy clamps them, resizes through setVisiableHeight and flips between NORMAL and READY
 * by comparing the visible height with the normal height. The base setState then calls the hooks
 * below, which swap the visible image, start or stop the frame animations and set the status text.
 * A bottom spacer inside the layout takes up whatever height exceeds the normal height.
 */
package com.bralefen.views.listview.header;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.baseui.R;
import com.bralefen.utils.StringUtilsLite;

public class RefreshHeaderCartoon extends AbsRefreshHeader {
    private Context context = null;
    protected LinearLayout headerView = null;
    private ImageView normalImage = null;
    private ImageView refreshImage = null;
    private View bottomView = null;

    private boolean shrinking = false; // set when the header height is decreasing
    private LinearLayout.LayoutParams headerParams = null; // header view params
    private LinearLayout.LayoutParams bottomParams = null; // bottom view params
    private LinearLayout tipsLayout = null;
    private TextView statusText = null;
    private TextView tipsText = null;
    /**
     * Frame animation on refreshImage, run only while the header is refreshing.
     */
    private AnimationDrawable refreshAnim = null;
    /**
     * Frame animation on normalImage, started again by every hook that leaves the refresh display.
     */
    private AnimationDrawable normalAnim = null;

    public RefreshHeaderCartoon(Context c) {
        super(c);
        initView(c);
    }

    public RefreshHeaderCartoon(Context c, AttributeSet attrs) {
        super(c, attrs);
        initView(c);
    }

    public RefreshHeaderCartoon(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
        initView(c);
    }

    @Override
    public void setShowTips(boolean isShow) {
        if (isShow) {
            tipsLayout.setVisibility(VISIBLE);
        }
        else {
            tipsLayout.setVisibility(GONE);
        }
    }

    @Override
    public TextView getStatusView() {
        return statusText;
    }

    @Override
    public TextView getTipsView() {
        return tipsText;
    }

    /**
     * Inflates with a null root, so the layout's root params are dropped. Explicit
     * MATCH_PARENT/WRAP_CONTENT params are set so that setVisiableHeight later finds
     * LinearLayout.LayoutParams to edit. The tips row starts hidden.
     */
    private void initView(Context context) {
        this.context = context;
        headerView = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.listview_header_cartoon, null);
        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        normalImage = (ImageView) headerView.findViewById(R.id.img_normal);
        refreshImage = (ImageView) headerView.findViewById(R.id.img_refresh);
        bottomView = headerView.findViewById(R.id.view_bottom);
        tipsLayout = (LinearLayout) headerView.findViewById(R.id.layout_tips);
        statusText = (TextView) headerView.findViewById(R.id.tv_status);
        tipsText = (TextView) headerView.findViewById(R.id.tv_tips);

        tipsLayout.setVisibility(GONE);
        normalImage.setBackgroundResource(R.drawable.refresh_loading_anim);
        // The cast requires refresh_loading_anim to be an animation-list drawable. Otherwise a
        // ClassCastException is thrown here during construction.
        normalAnim = (AnimationDrawable) normalImage.getBackground();
        refreshImage.setBackgroundResource(R.drawable.refresh_loading_anim);
        refreshAnim = (AnimationDrawable) refreshImage.getBackground();
        addView(headerView);
        // Bottom gravity keeps the inflated content pinned to the lower edge while this view's
        // height changes.
        setGravity(Gravity.BOTTOM);
    }

    /**
     * Applies one drag delta. Zero is ignored, and nothing moves once the header is in SUCCESS or
     * FAILED.
     */
    @Override
    public void moveBy(int offset) {
        if (offset == 0) {
            return;
        }

        if (!isFinished()) {
            // While refreshing, the height is held between normalHeight and twice normalHeight,
            // and the state never changes. For example, with normalHeight 200, visible 200 and
            // offset -50, max(200, 150) keeps the height at 200.
            if (isRefreshing()) {
                if (offset > 0) {
                    setVisiableHeight(Math.min(getNormalHeight() * 2, getVisibleHeight() + offset));
                }
                else {
                    setVisiableHeight(Math.max(getNormalHeight(), getVisibleHeight() + offset));
                }
            }
            else {
                // Clamps the delta so the result stays within 0..2*normalHeight. Example with
                // normalHeight 200 and visible 150: offset +300 gives 450, which is at least 400,
                // so offset becomes 250 and the height 400. Offset -500 gives -350, so offset
                // becomes -150 and the height 0.
                if ((getVisibleHeight() + offset) >= (getNormalHeight() * 2)) {
                    offset = (getNormalHeight() * 2) - getVisibleHeight();
                }
                else if ((getVisibleHeight() + offset) <= 0) {
                    offset = -getVisibleHeight();
                }

                setVisiableHeight(getVisibleHeight() + offset);

                // Reaching normalHeight from below enters READY, and dropping under it returns to
                // NORMAL. The base setState then runs onReady or onNormal.
                if (isNormal()) {
                    if (getVisibleHeight() >= getNormalHeight()) {
                        setStateReady();
                    }
                }
                else if (isReady()) {
                    if (getVisibleHeight() < getNormalHeight()) {
                        setStateNormal();
                    }
                }
            }
        }
    }

    /**
     * Sets the header height directly. Negative heights and the current height are ignored.
     */
    @Override
    public void setVisiableHeight(int height) {
        if (height < 0 || headerView == null) {
            return;
        }

        if (visibleHeight == height) {
            return;
        }

        // The direction is judged against the old height before it is overwritten. An equal height
        // never reaches this point.
        if ((getVisibleHeight() < height)) {
            shrinking = false;
        }
        else {
            shrinking = true;
        }

        visibleHeight = height;

        // The params are fetched once and reused. initView set them, so this cast finds a
        // LinearLayout.LayoutParams.
        if (headerParams == null) {
            headerParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        }

        headerParams.height = visibleHeight;
        headerView.setLayoutParams(headerParams);

        // The spacer takes the part above normalHeight. With normalHeight 200 and height 260, the
        // spacer is 60.
        if (visibleHeight >= getNormalHeight()) {
            if (bottomParams == null) {
                bottomParams = (LinearLayout.LayoutParams) bottomView.getLayoutParams();
            }

            bottomParams.height = visibleHeight - getNormalHeight();
            bottomView.setLayoutParams(bottomParams);
        }

        // Needed because the branch above skips heights under normalHeight: a jump from 260
        // straight to 150 would otherwise leave the spacer at 60. At exactly normalHeight both
        // branches run and the spacer ends at 0.
        if (shrinking && visibleHeight <= getNormalHeight()) {
            if (bottomParams == null) {
                bottomParams = (LinearLayout.LayoutParams) bottomView.getLayoutParams();
            }

            if (bottomParams.height > 0) {
                bottomParams.height = 0;
                bottomView.setLayoutParams(bottomParams);
            }
        }
    }

    /**
     * Entered only from NORMAL. It shows the idle image with its animation and the
     * listview_loosen_refresh text.
     */
    @Override
    public void onReady() {
        refreshImage.setVisibility(View.INVISIBLE);
        normalImage.setVisibility(View.VISIBLE);
        refreshAnim.stop();
        normalAnim.start();
        statusText.setText(StringUtilsLite.getString(R.string.listview_loosen_refresh));
    }

    /**
     * Entered only from NORMAL. It swaps to the refresh image and animation, and stamps
     * stateChangeTime again after setState has stamped it.
     */
    @Override
    public void onRefreshStart() {
        stateChangeTime = System.currentTimeMillis();
        normalImage.setVisibility(View.INVISIBLE);
        refreshImage.setVisibility(View.VISIBLE);
        refreshAnim.start();
        normalAnim.stop();
        statusText.setText(StringUtilsLite.getString(R.string.listview_refreshing));
    }

    /**
     * Shows the same refresh display as onRefreshStart, for a refresh that passes through READY
     * first.
     */
    @Override
    public void onRefreshResume() {
        stateChangeTime = System.currentTimeMillis();
        normalImage.setVisibility(View.INVISIBLE);
        refreshImage.setVisibility(View.VISIBLE);
        refreshAnim.start();
        normalAnim.stop();
        statusText.setText(StringUtilsLite.getString(R.string.listview_refreshing));
    }

    @Override
    public void onNormal() {
        refreshImage.setVisibility(View.INVISIBLE);
        normalImage.setVisibility(View.VISIBLE);
        refreshAnim.stop();
        normalAnim.start();
        statusText.setText(StringUtilsLite.getString(R.string.listview_pull_refresh));
    }

    /**
     * SUCCESS and FAILED both go back to the idle image and animation, while the status keeps the
     * listview_refreshing text until the header returns to NORMAL.
     */
    @Override
    public void onSuccess() {
        refreshImage.setVisibility(View.INVISIBLE);
        normalImage.setVisibility(View.VISIBLE);
        refreshAnim.stop();
        normalAnim.start();
        statusText.setText(StringUtilsLite.getString(R.string.listview_refreshing));
    }

    @Override
    public void onFailed() {
        refreshImage.setVisibility(View.INVISIBLE);
        normalImage.setVisibility(View.VISIBLE);
        refreshAnim.stop();
        normalAnim.start();
        statusText.setText(StringUtilsLite.getString(R.string.listview_refreshing));
    }

    /**
     * Runs when a refresh drops straight back to NORMAL without a result. It restores the pull
     * prompt.
     */
    @Override
    public void onRefreshToNormal() {
        refreshImage.setVisibility(View.INVISIBLE);
        normalImage.setVisibility(View.VISIBLE);
        refreshAnim.stop();
        normalAnim.start();
        refreshAnim.stop();
        statusText.setText(StringUtilsLite.getString(R.string.listview_pull_refresh));
    }

    @Override
    public void onSuccessToNormal() {
        refreshImage.setVisibility(View.INVISIBLE);
        normalImage.setVisibility(View.VISIBLE);
        refreshAnim.stop();
        normalAnim.start();
        statusText.setText(StringUtilsLite.getString(R.string.listview_pull_refresh));
    }

    @Override
    public void onFailedToNormal() {
        refreshImage.setVisibility(View.INVISIBLE);
        normalImage.setVisibility(View.VISIBLE);
        refreshAnim.stop();
        normalAnim.start();
        statusText.setText(StringUtilsLite.getString(R.string.listview_pull_refresh));
    }
}
