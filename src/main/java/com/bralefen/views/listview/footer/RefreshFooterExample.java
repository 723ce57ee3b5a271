/*
 * Footer that shows a tip text and a frame animation inside an inflated inner layout, and resizes
 * itself by changing that layout's height. AbsFooter's state changes call the show methods here,
 * which switch the tip between the more, loading and no-more strings and start or stop the
 * animation. onMove moves a normal footer into the loading state, while onLoadMore shows loading
 * without touching the stored state.
 */
package com.bralefen.views.listview.footer;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.bralefen.baseui.R;
import com.bralefen.utils.StringUtilsLite;

public class RefreshFooterExample extends AbsFooter implements SwipeLoadMoreTrigger, SwipeTrigger {
    private int loadMoreHeight;

    private TextView tipsText = null; // 提示
    private ImageView loadingImage = null; // 显示加载动画的View
    private LinearLayout footerView = null;

    private AnimationDrawable loadingAnimation = null;

    public RefreshFooterExample(Context context) {
        super(context);
        initView(context);
    }

    public RefreshFooterExample(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Shows the image and runs its background animation; the check skips both if the layout had no
     * img_loading view.
     */
    private void startLoadingAnimation() {
        if (loadingImage != null) {
            loadingImage.setVisibility(View.VISIBLE);
            loadingAnimation.start();
        }
    }

    private void stopLoadingAnimation() {
        if (loadingImage != null) {
            loadingImage.setVisibility(View.GONE);
            loadingAnimation.stop();
        }
    }

    private void initView(Context context) {
        // Inflated with no root, so layout params are set explicitly; setVisiableHeight later
        // casts them back to LinearLayout.LayoutParams.
        footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.baseuilistview_footer_refresh, null);
        footerView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        tipsText = (TextView) footerView.findViewById(R.id.tv_tips); // 提示
        loadingImage = (ImageView) footerView.findViewById(R.id.img_loading); // 显示加载动画的View

        // 设置点点动画
        loadingImage.setBackgroundResource(R.drawable.refresh_loading_anim);
        // The cast needs refresh_loading_anim to be an AnimationDrawable; the start and stop
        // helpers drive this object.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();

        tipsText.setText(StringUtilsLite.getString(R.string.listview_more));
        // Also hides the image, so the footer opens in the normal look that matches AbsFooter's
        // initial NORMAL state.
        stopLoadingAnimation(); // 结束动画

        setGravity(Gravity.TOP);

        addView(footerView);

        loadMoreHeight = getResources().getDimensionPixelOffset(R.dimen.load_more_footer_height_classic);
    }

    @Override
    public void showRefreshing() {
        tipsText.setText(getFootLoadingText());
        startLoadingAnimation();
    }

    @Override
    public void showNoMore() {
        tipsText.setText(getFootText());
    }

    @Override
    public void showNormal() {
        tipsText.setText(StringUtilsLite.getString(R.string.listview_more));
        stopLoadingAnimation();
    }

    @Override
    public void showNoMoreFromRefresh() {
        tipsText.setText(getFootText());
        stopLoadingAnimation();
    }

    @Override
    public void showNormalFromNoMore() {
        tipsText.setText(StringUtilsLite.getString(R.string.listview_more));
    }

    @Override
    public void showRefreshingFromNoMore() {
        tipsText.setText(getFootLoadingText());
        startLoadingAnimation();
    }

    @Override
    public void setFootText(String footText) {
        // The stored text always changes, but the visible tip updates at once only in NO_MORE;
        // other states show it on the next showNoMore or showNoMoreFromRefresh.
        super.setFootText(footText);
        if (isStateNoMore()) {
            tipsText.setText(getFootText());
        }
    }

    @Override
    public void setVisiableHeight(int height) {
        // Negative heights are ignored, and a height equal to the last one applied causes no new
        // layout request.
        if (height < 0 || footerView == null) {
            return;
        }

        if (visibleHeight == height) {
            return;
        }

        visibleHeight = height;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerView.getLayoutParams();
        lp.height = height;
        footerView.setLayoutParams(lp);
    }

    @Override
    public void onPull(int dy) {
        // For dy > 0 the height grows by dy but never drops below the normal height; for dy < 0 it
        // grows by -dy, capped at twice normal. With normal 100 and visible 120, dy 30 gives
        // max(100, 150) = 150 and dy -30 gives min(200, 150) = 150.
        if (dy == 0)
            return;
        if (dy > 0) {
            setVisiableHeight(Math.max(getFooterNormalHeight(), getVisibleHeight() + dy));
        } else {
            setVisiableHeight(Math.min(getFooterNormalHeight() * 2, getVisibleHeight() + (-dy)));
        }
    }

    /**
     * These SwipeTrigger callbacks leave the footer unchanged.
     */
    @Override
    public void onPrepare() {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onReset() {
    }

    /**
     * A move that is not complete turns a normal footer to the refresh state kept by AbsFooter,
     * which shows the loading text and animation; setStateNormal later stops them.
     */
    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        if (!isComplete && isStateNormal()) {
            setStateRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        // Shows loading directly rather than calling setStateRefresh, so the AbsFooter state stays
        // as it was.
        tipsText.setText(getFootLoadingText());
        startLoadingAnimation();
    }
}
