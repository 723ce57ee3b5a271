/*
 * Pull-to-refresh header that inflates a three-image layout, stretches with drag offsets and plays
 * a frame animation on the refresh image. moveBy clamps each drag delta, resizes through
 * setVisiableHeight and switches between NORMAL and READY around the normal height. The base
 * setState then calls the hooks here. Each hook shows exactly one of the normal, ready and refresh
 * images and sets the status text, and all but onNormal also start or stop loadingAnim. A bottom
 * spacer absorbs any height above the normal height.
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

public class RefreshHeaderMum extends AbsRefreshHeader {
    private Context context = null;
    protected LinearLayout headerView = null;
    private ImageView normalImage = null;
    private ImageView readyImage = null;
    private ImageView refreshImage = null;
    private View bottomView = null;

    private boolean shrinking = false; // set when the header height is decreasing
    private LinearLayout.LayoutParams headerParams = null; // header view params
    private LinearLayout.LayoutParams bottomParams = null; // bottom view params
    private LinearLayout tipsLayout = null;
    private TextView statusText = null;
    private TextView tipsText = null;
    /**
     * Frame animation taken from refreshImage's background. Only the refresh-entry hooks start it.
     */
    private AnimationDrawable loadingAnim = null;

    public RefreshHeaderMum(Context c) {
        super(c);
        initView(c);
    }

    public RefreshHeaderMum(Context c, AttributeSet attrs) {
        super(c, attrs);
        initView(c);
    }

    public RefreshHeaderMum(Context c, AttributeSet attrs, int defStyle) {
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
     * Inflates with a null root, so the layout's root params are dropped. Explicit LinearLayout
     * params are then set, because setVisiableHeight casts and edits them. The tips row starts
     * hidden.
     */
    private void initView(Context context) {
        this.context = context;
        headerView = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.listview_header, null);
        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        normalImage = (ImageView) headerView.findViewById(R.id.img_normal);
        refreshImage = (ImageView) headerView.findViewById(R.id.img_refresh);
        readyImage = (ImageView) headerView.findViewById(R.id.img_ready);
        bottomView = headerView.findViewById(R.id.view_bottom);
        tipsLayout = (LinearLayout) headerView.findViewById(R.id.layout_tips);
        statusText = (TextView) headerView.findViewById(R.id.tv_status);
        tipsText = (TextView) headerView.findViewById(R.id.tv_tips);

        tipsLayout.setVisibility(GONE);
        // The normal and ready images show the same still drawable, and only refreshImage carries
        // the animation-list.
        normalImage.setBackgroundResource(R.drawable.pull_loading_00000);
        readyImage.setBackgroundResource(R.drawable.pull_loading_00000);
        refreshImage.setBackgroundResource(R.drawable.refresh_loading_anim);
        // The cast requires refresh_loading_anim to be an animation-list drawable. Otherwise
        // construction throws a ClassCastException.
        loadingAnim = (AnimationDrawable) refreshImage.getBackground();
        addView(headerView);
        // Keeps the inflated content pinned to the bottom edge as the height changes.
        setGravity(Gravity.BOTTOM);
    }

    /**
     * Applies one drag delta. Zero deltas are dropped, and so is every drag while the header is in
     * SUCCESS or FAILED.
     */
    @Override
    public void moveBy(int offset) {
        if (offset == 0) {
            return;
        }

        if (!isFinished()) {
            // During a refresh, the height is kept between normalHeight and twice it, and the
            // state is left alone. With normalHeight 100, visible 120 and offset -40, max(100, 80)
            // gives 100.
            if (isRefreshing()) {
                if (offset > 0) {
                    setVisiableHeight(Math.min(getNormalHeight() * 2, getVisibleHeight() + offset));
                }
                else {
                    setVisiableHeight(Math.max(getNormalHeight(), getVisibleHeight() + offset));
                }
            }
            else {
                // Clamps the result to 0..2*normalHeight. With normalHeight 100 and visible 60:
                // offset +180 reaches 240, which is at least 200, so offset becomes 140 and the
                // height 200. Offset -90 reaches -30, so offset becomes -60 and the height 0.
                if ((getVisibleHeight() + offset) >= (getNormalHeight() * 2)) {
                    offset = (getNormalHeight() * 2) - getVisibleHeight();
                }
                else if ((getVisibleHeight() + offset) <= 0) {
                    offset = -getVisibleHeight();
                }

                setVisiableHeight(getVisibleHeight() + offset);

                // Evaluated on the new height. NORMAL becomes READY at normalHeight or more, and
                // READY falls back to NORMAL below it.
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
     * Sets the header height directly. Negative heights are ignored, and so is a repeat of the
     * current height. Starting visibleHeight at -1 lets the first call through.
     */
    @Override
    public void setVisiableHeight(int height) {
        if (height < 0 || headerView == null) {
            return;
        }

        if (visibleHeight == height) {
            return;
        }

        // The direction is taken from the old height, before visibleHeight is replaced.
        if ((getVisibleHeight() < height)) {
            shrinking = false;
        }
        else {
            shrinking = true;
        }

        visibleHeight = height;

        // Fetched on first use and reused afterwards. The params set in initView make the cast
        // succeed.
        if (headerParams == null) {
            headerParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        }

        headerParams.height = visibleHeight;
        headerView.setLayoutParams(headerParams);

        // The spacer holds the excess over normalHeight. With normalHeight 100 and height 130, the
        // spacer is 30.
        if (visibleHeight >= getNormalHeight()) {
            if (bottomParams == null) {
                bottomParams = (LinearLayout.LayoutParams) bottomView.getLayoutParams();
            }

            bottomParams.height = visibleHeight - getNormalHeight();
            bottomView.setLayoutParams(bottomParams);
        }

        // Heights under normalHeight skip the branch above, so a jump from 130 to 70 would
        // otherwise leave the spacer at 30. When shrinking, it is reset to 0 here.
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
     * Entered only from NORMAL. It shows the ready image with the loosen prompt and stops the
     * frame animation, which is safe to stop when not running.
     */
    @Override
    public void onReady() {
        normalImage.setVisibility(INVISIBLE);
        readyImage.setVisibility(VISIBLE);
        refreshImage.setVisibility(INVISIBLE);
        loadingAnim.stop();
        statusText.setText(StringUtilsLite.getString(R.string.listview_loosen_refresh));
    }

    /**
     * Entered only from NORMAL. It shows the refresh image, starts the frame animation and stamps
     * stateChangeTime again.
     */
    @Override
    public void onRefreshStart() {
        stateChangeTime = System.currentTimeMillis();
        normalImage.setVisibility(INVISIBLE);
        readyImage.setVisibility(INVISIBLE);
        refreshImage.setVisibility(VISIBLE);
        loadingAnim.start();
        statusText.setText(StringUtilsLite.getString(R.string.listview_refreshing));
    }

    /**
     * Same display as onRefreshStart, for a refresh released from READY.
     */
    @Override
    public void onRefreshResume() {
        stateChangeTime = System.currentTimeMillis();
        normalImage.setVisibility(INVISIBLE);
        readyImage.setVisibility(INVISIBLE);
        refreshImage.setVisibility(VISIBLE);
        loadingAnim.start();
        statusText.setText(StringUtilsLite.getString(R.string.listview_refreshing));
    }

    /**
     * Leaves loadingAnim alone. It is reached only from READY, where onReady has already stopped
     * it.
     */
    @Override
    public void onNormal() {
        normalImage.setVisibility(VISIBLE);
        readyImage.setVisibility(INVISIBLE);
        refreshImage.setVisibility(INVISIBLE);
        statusText.setText(StringUtilsLite.getString(R.string.listview_pull_refresh));
    }

    /**
     * The refresh image stays visible with its frame animation stopped. The status keeps the
     * listview_refreshing text until the header returns to NORMAL.
     */
    @Override
    public void onSuccess() {
        normalImage.setVisibility(INVISIBLE);
        readyImage.setVisibility(INVISIBLE);
        refreshImage.setVisibility(VISIBLE);
        loadingAnim.stop();
        statusText.setText(StringUtilsLite.getString(R.string.listview_refreshing));
    }

    @Override
    public void onFailed() {
        normalImage.setVisibility(INVISIBLE);
        readyImage.setVisibility(INVISIBLE);
        refreshImage.setVisibility(VISIBLE);
        loadingAnim.stop();
        statusText.setText(StringUtilsLite.getString(R.string.listview_refreshing));
    }

    /**
     * The three paths back to NORMAL, from REFRESH, SUCCESS and FAILED, share this reset: normal
     * image, animation stopped and the pull prompt.
     */
    @Override
    public void onRefreshToNormal() {
        normalImage.setVisibility(VISIBLE);
        readyImage.setVisibility(INVISIBLE);
        refreshImage.setVisibility(INVISIBLE);
        loadingAnim.stop();
        statusText.setText(StringUtilsLite.getString(R.string.listview_pull_refresh));
    }

    @Override
    public void onSuccessToNormal() {
        normalImage.setVisibility(VISIBLE);
        readyImage.setVisibility(INVISIBLE);
        refreshImage.setVisibility(INVISIBLE);
        loadingAnim.stop();
        statusText.setText(StringUtilsLite.getString(R.string.listview_pull_refresh));
    }

    @Override
    public void onFailedToNormal() {
        normalImage.setVisibility(VISIBLE);
        readyImage.setVisibility(INVISIBLE);
        refreshImage.setVisibility(INVISIBLE);
        loadingAnim.stop();
        statusText.setText(StringUtilsLite.getString(R.string.listview_pull_refresh));
    }
}
