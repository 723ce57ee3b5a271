/*
 * A ListView with a pull-to-refresh header above the rows and a load-more footer below them. The
 * base class feeds touch events into onTouchDown, onTouchMove and onTouchUp, which resize the
 * header or footer by damped finger movement. On release a Scroller animation, stepped in
 * computeScroll, settles their visible height, and scrollBack records which clamp and end action
 * that animation uses. Refresh and load-more are reported through the inherited onRefreshListener,
 * and the caller ends each cycle with setHeaderRefreshFinish or setFooterRefreshFinish;
 * footerVisibleType decides when the footer row may be shown.
 */
package com.bralefen.views.listview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.bralefen.baseui.R;
import com.bralefen.views.listview.footer.AbsFooter;
import com.bralefen.views.listview.footer.RefreshFooterExample;
import com.bralefen.views.listview.header.AbsRefreshHeader;
import com.bralefen.views.listview.header.HeaderFactory;

public class RefreshListView extends RefreshAbsListView implements AbsListView.OnScrollListener {
    public static final String TAG = "RefreshListView";
    private static final float DAMPING_RATIO = 1.3f; // 阻尼系数

    private Context mContext = null;
    /**
     * Its current Y value is read as a visible height in pixels, not as a list offset.
     */
    private Scroller scroller = null; // used for scroll back
    /**
     * Y of the previous move sample; onTouchUp sets it to 0, and onTouchMove treats 0 as having no
     * previous sample.
     */
    private int lastY;
    private int currentY;
    /**
     * Starts at -1 so the first onScroll call always runs the footer visibility update.
     */
    private int lastFirstVisibleItem = -1;

    private AbsRefreshHeader header = null;
    private AbsFooter footer = null;
    private int headerHeight = 0;
    private int footerHeight = 0;
    private Handler handler = null;

    /**
     * Set just before each animateScroll call so that computeScroll knows whether the header or
     * the footer is animating, which bounds to clamp to, and what to do when the animation ends.
     */
    private ScrollBack scrollBack = null; // scroll back status

    /**
     * Damped per-move distance shared by onTouchMove, applyDamping and canPullHeader; positive
     * means the finger moved down.
     */
    private int deltaY;

    /**
     * Set while moving to the part being pulled and reset at the end of onTouchUp, so it only
     * lasts for one gesture.
     */
    private PullType pullType = PullType.RESET;  // 记录拉动的是head还是foot

    private FooterVisibleType footerVisibleType = FooterVisibleType.DEFAULT_NORMAL;//Foot的显示

    /**
     * Copied from onScroll and used by isAtBottom; this count includes the header and footer rows.
     */
    private int totalItemCount; // 当前_headview+_footview+itemCount总的ItemCount数目

    private AbsListView.OnScrollListener externalScrollListener = null; // OnScrollListener
    private OnActionListener actionListener = null;

    /**
     * Latch for load-more: triggerLoadMore clears it, and only setFooterRefreshFinish sets it
     * again.
     */
    private boolean loadMoreEnabled = true;// 默认可能loadMore
    private boolean showTips = false;
    private PauseOnScrollListener pauseOnScrollListener = null; // PauseOnScrollListener


    /**
     * When false, dispatchTouchEvent swallows move events, so pulling does nothing while taps
     * still get through.
     */
    public boolean touchEnabled = true;

    public RefreshListView(Context context) {
        super(context);
        init(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * load xml init
     */
    private void init(Context context, AttributeSet attrs) {

        // In the layout editor the method returns before the scroller, header and footer exist;
        // computeScroll checks edit mode for the same reason.
        if (isInEditMode()) {
            return;
        }

        if (Build.VERSION.SDK_INT > 9) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
        // The list listens to its own scrolling. Calling setOnScrollListener with another listener
        // would replace this one and stop footer updates and idle load-more, so outside listeners
        // belong in setOnMyScrollListener.
        setOnScrollListener(this);

        mContext = context;
        handler = new Handler();
        scroller = new Scroller(mContext, new LinearInterpolator());

        pauseOnScrollListener = new PauseOnScrollListener(false, true);

        if (attrs != null) {
            TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.REFRESH_LISTVIEW);
            if (ta != null && ta.hasValue(R.styleable.REFRESH_LISTVIEW_show_tips)) {
                showTips = ta.getBoolean(R.styleable.REFRESH_LISTVIEW_show_tips, false);
            }
            ta.recycle();
        }

        // init header view
        header = HeaderFactory.createChili(context);
        // The header is measured while it still has its natural size; that height becomes the rest
        // height that refresh animations settle at, and only then is it collapsed to 0.
        measureView(header);
        headerHeight = header.getMeasuredHeight();
        header.setHeaderNormalHeight(headerHeight);
        addHeaderView(header);// Android ListView header
        header.setVisiableHeight(0);// 初始化headview Height = 0
        header.setShowTips(showTips);// whether header show tips

        // init footer view
        footer = new RefreshFooterExample(mContext);
        // The footer follows the same measure-then-collapse order as the header, so footerHeight
        // is the height it settles at when shown.
        measureView(footer);
        footerHeight = footer.getMeasuredHeight();
        footer.setFooterNormalHeight(footerHeight);
        addFooterView(footer);// Android ListView footer
        footer.setVisiableHeight(0);// 初始化footview Height = 0
    }

    public void setFootTextViewText(String text) {
        if (footer != null) {
            footer.setFootText(text);
        }
    }

    public void setFootLoadingText(String text) {
        if (footer != null) {
            footer.setFootLoadingText(text);
        }
    }


    public TextView getHeaderTextView() {
        return header == null? null : header.getStatusView();
    }

    public TextView getHeaderSecondaryTextView() {
        return header == null? null : header.getTipsView();
    }

    public void setHeaderShowTips(boolean show) {
        showTips = show;
        if (header != null) {
            header.setShowTips(showTips);
        }
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public final void setOnMyScrollListener(AbsListView.OnScrollListener listener) {
        externalScrollListener = listener;
    }

    /**
     * @param pauseOnScrollListener PauseOnScrollListener
     */
    public void setPauseOnScrollListener(PauseOnScrollListener pauseOnScrollListener) {
        this.pauseOnScrollListener = pauseOnScrollListener;
    }


    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // Only forwards to super. init passes this object here, which is what routes scroll
        // callbacks into onScroll and onScrollStateChanged.
        super.setOnScrollListener(l);
    }

    /**
     * 滚动状态改变时执行
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Outside listeners are told first, before any footer change or load-more is triggered.
        if (externalScrollListener != null) {
            externalScrollListener.onScrollStateChanged(view, scrollState);
        }
        if (pauseOnScrollListener != null) {
            pauseOnScrollListener.onScrollStateChanged(view, scrollState);
        }
        // 滑动停止并且ListView的最后一项可见,执行onLoadMore()
        if (scrollState == SCROLL_STATE_IDLE && isFooterRefreshEnable() && isAtBottom()
                && !footer.isStateNoMore()) {
            // Load-more fires when a fling or drag comes to rest at the bottom, so no touch-up is
            // needed; the loadMoreEnabled latch keeps this from repeating the call that onTouchUp
            // may already have made.
            triggerLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        this.totalItemCount = totalItemCount;
        if (externalScrollListener != null) {
            externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Footer visibility is only checked again when the first visible row changes, not on every
        // pixel of scrolling.
        if (lastFirstVisibleItem == firstVisibleItem) {
            return;
        }
        lastFirstVisibleItem = firstVisibleItem;
        if (isFooterRefreshEnable() && footer != null) {
            updateFooterVisibility();
        }
    }

    /**
     * 判断Footer应该显示的状态,以及更改footer状态
     */
    private void updateFooterVisibility() {
        // At the bottom the footer is shown at its normal height, unless it is forced hidden, and
        // a normal footer is moved to the refresh state so that the next idle or touch-up starts
        // load-more.
        if (isAtBottom()) {
            // 滑到底部,自由状态
            if (footerVisibleType == FooterVisibleType.FORCE_HIDDEN) {
                if (footer.getVisibleHeight() != 0) {
                    footer.setVisiableHeight(0);
                }
            } else {
                if (footer.getVisibleHeight() < footer.getFooterNormalHeight()) {
                    footer.setVisiableHeight(footer.getFooterNormalHeight());
                }
            }
            if (footer.isStateNormal()) {
                footer.setStateRefresh();
            }
        } else {
            // 滑到顶,不显示底部
            if (footerVisibleType == FooterVisibleType.DEFAULT_NORMAL) {
                // By default the footer is only collapsed once the list is back at its first row,
                // so it does not flicker while scrolling in the middle.
                if (getFirstVisiblePosition() == 0 && footer.getVisibleHeight() != 0) {
                    footer.setVisiableHeight(0);
                }
            } else if (footerVisibleType == FooterVisibleType.FORCE_SHOW) {
                // 强制显示,执行回滚
                if (footer.getFooterNormalHeight() != footer.getVisibleHeight()) {
                    footer.setVisiableHeight(footer.getFooterNormalHeight());
                }
            } else if (footerVisibleType == FooterVisibleType.FORCE_HIDDEN) {
                if (footer.getVisibleHeight() != 0) {
                    footer.setVisiableHeight(0);
                }
            }
        }
    }


    /**
     * 执行loadMore
     */
    protected void triggerLoadMore() {
        // One onLoadMore per cycle: both onScrollStateChanged and onTouchUp lead here, and the
        // flag stays false until setFooterRefreshFinish.
        if (loadMoreEnabled) {
            loadMoreEnabled = false;
            if (onRefreshListener != null) {
                onRefreshListener.onLoadMore();
            }
        }
    }

    @Override
    public void setHeaderRefreshFinish(final boolean success) {
        // Only acts while a refresh is running, so calls when nothing is refreshing are ignored.
        if (header.isRefreshing() && !header.isNormal()) {
            long stateChangeTime = header.getStateChangeTime();
            long currentTime = System.currentTimeMillis();
            long time = currentTime - stateChangeTime;

            // Makes the refresh state last at least getRefreshMinTime. Example: minimum 1000 ms,
            // state set 300 ms ago, so the finish is posted 700 ms later; if 1200 ms have passed,
            // stayTime is 0 and the header finishes at once.
            long stayTime = getRefreshMinTime() - time > 0 ? getRefreshMinTime() - time : 0;
            if (stayTime > 0) {
                Runnable r = new Runnable() {

                    @Override
                    public void run() {
                        handler.removeCallbacks(this);
                        finishHeader(success);
                    }
                };
                handler.postDelayed(r, stayTime);
            } else {
                finishHeader(success);
            }
        }
    }

    private void finishHeader(boolean success) {
        // The success or failed state stays on screen for getFinishStayTime before the header
        // animates closed. computeScroll then sets it back to normal when that
        // HEADER_REFRESH_TO_HIDDEN animation ends.
        if (success) {
            header.setStateSuccess();
        } else {
            header.setStateFailed();
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(this);
                scrollBack = ScrollBack.HEADER_REFRESH_TO_HIDDEN;
                animateScroll(header.getVisibleHeight(), -header.getVisibleHeight());
            }
        };
        handler.postDelayed(r, getFinishStayTime());
    }

    public int getHeaderVisibleHeight() {
        if (header != null) {
            return header.getVisibleHeight();
        }
        return 0;
    }

    @Override
    public void setFooterRefreshFinish() {
        loadMoreEnabled = true;
        // A footer in the no-more state keeps its state and height; loadMoreEnabled is still set
        // again above.
        if (footer.isStateRefresh() || footer.isStateNormal()) {
            footer.setStateNormal();
            if (footerVisibleType == FooterVisibleType.DEFAULT_NORMAL) {
                // By default the footer is only animated closed when the last row is on screen and
                // the list is not at its first row; otherwise it is left for
                // updateFooterVisibility to handle.
                if (getLastVisiblePosition() == getCount() - 1 && getFirstVisiblePosition() > 0) {
                    if (footer.getVisibleHeight() > 0) {
                        scrollBack = ScrollBack.FOOTER_CALL_BACK;
                        animateScroll(footer.getVisibleHeight(), -footer.getVisibleHeight());
                    }
                }
            } else if (footerVisibleType == FooterVisibleType.FORCE_SHOW) {
                // do nothing
            } else if (footerVisibleType == FooterVisibleType.FORCE_HIDDEN) {
                footer.setVisiableHeight(0);
            }
        }
    }

    @Override
    public void finishRefresh() {
        // Starts a refresh from code rather than from a drag. The list jumps to the first row and
        // the header animates open to headerHeight, and computeScroll switches it to refreshing
        // and calls onRefresh when that animation ends.
        if (header.isNormal() && isHeaderRefreshEnable()) {
            // 通知开始拉动
            if (pullStartListener != null) {
                pullStartListener.onPullStart();
            }
            scrollBack = ScrollBack.HEADER_NORMAL_TO_REFRESH;
            setSelection(0);
            // Example: visible 0, headerHeight 120, so the scroll runs from 0 by +120;
            // computeScroll caps each step at headerHeight.
            animateScroll(header.getVisibleHeight(), headerHeight - header.getVisibleHeight());
        }
    }

    @Override
    public void setFooterRefreshNoMore(boolean noMore) {
        if (noMore) {
            footer.setStateNoMore();
        } else {
            footer.setStateNormal();
        }
    }

    @Override
    public void setShowFooterIgnoreAnyCase(boolean showFooterIgnoreAnyCase) {
        if (showFooterIgnoreAnyCase) {
            setFooterVisibleType(FooterVisibleType.FORCE_SHOW);
        } else {
            setFooterVisibleType(FooterVisibleType.DEFAULT_NORMAL);
        }
    }

    public void setFooterVisibleType(FooterVisibleType visibleType) {
        this.footerVisibleType = visibleType;
        // Runs right away so that a policy change shows without waiting for the next scroll.
        updateFooterVisibility();
    }

    @Override
    public void setFooterRefreshEnable(boolean enable) {
        super.setFooterRefreshEnable(enable);
        if (!enable) {
            // Collapses the footer straight away, with no animation, once footer refresh is turned
            // off.
            footer.setVisiableHeight(0);
        }
    }

    private void animateScroll(int start, int dis) {
        animateScrollWithDuration(start, dis, getScrollBackTime());
    }

    private void animateScrollWithDuration(int start, int dis, int duration) {
        // A running animation is cut short so that a new settle starts from the height given by
        // the caller, not from wherever the old animation was.
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        scroller.startScroll(0, start, 0, dis, duration);
        invalidate();
    }

    /**
     * 阻尼特效
     */
    private void applyDamping() {
        // Large moves are halved and small ones divided by 1.3, with truncation toward zero.
        // Examples: 40 becomes 20, 10 becomes 7, -10 becomes -7, and 1 becomes 0, so single-pixel
        // moves do not move the header at all.
        if (Math.abs(deltaY) >= 30) {
            deltaY = deltaY / 2;
        } else {
            deltaY = (int) (deltaY / DAMPING_RATIO);
        }
    }

    /**
     * 允许下拉header information
     *
     * @return
     */
    private boolean canPullHeader() {
        // True at the top of the list if the header is already partly open or the finger is moving
        // down. Because of this, pushing back up can close a partly open header.
        return getFirstVisiblePosition() == 0 && (header.getVisibleHeight() > 0 || deltaY > 0);
    }

    private boolean isAtBottom() {
        // Example: one header row, one footer row and 20 items give totalItemCount 22. With last
        // visible position 20, 20 + 1 + 1 = 22 >= 22, so this is already true before the footer
        // row is on screen. The first-position check keeps a short list that fits on screen from
        // counting as being at the bottom.
        return getFirstVisiblePosition() > 0 && getLastVisiblePosition() + getHeaderViewsCount() + getFooterViewsCount() >= totalItemCount;// 滑到底部,自由状态
    }

    @Override
    protected void onTouchDown(MotionEvent ev) {
        lastY = (int) ev.getY(0);
    }

    @Override
    protected void onTouchMove(MotionEvent ev) {
        currentY = (int) ev.getY(0);
        // if lastY == 0 ,deltaY 会相当大，updateDataListview 执行完毕 footer 不hide
        // 并且 除以阻尼系数  会取0 所以就执行了isFooterRefreshEnable()中的情况，显示出转圈圈
        if (lastY == 0) {
            lastY = currentY;
        }

        // Worked out before damping, so actionListener gets the raw finger movement while the
        // header and footer get the damped value.
        deltaY = currentY - lastY;

        if (actionListener != null) {
            actionListener.onPull(deltaY);
        }
        lastY = currentY;
        if (isHeaderRefreshEnable()) {
            if (canPullHeader()) {
                if (pullType != PullType.PULL_HEADER) {
                    // 通知开始拉动
                    if (pullStartListener != null) {
                        pullStartListener.onPullStart();
                    }
                }
                pullType = PullType.PULL_HEADER;

                applyDamping();
                // After success or failure the header does not follow the finger; it only goes
                // back to normal once it has fully collapsed.
                if (header.isFailed() || header.isFinished()) {
                    if (header.getVisibleHeight() == 0) {
                        header.setStateNormal();
                    }
                } else {
                    if (header.isRefreshing()) {
                        // During a refresh the header grows or shrinks without forcing the
                        // selection; otherwise setSelection(0) holds the list at its top row while
                        // the header stretches.
                        header.moveBy(deltaY);
                    } else {
                        header.moveBy(deltaY);
                        setSelection(0);
                    }
                }
                if (pullDragListener != null) {
                    if (deltaY >= 0) {
                        pullDragListener.onPullDown(header.getVisibleHeight());
                    } else {
                        pullDragListener.onPullUp(header.getVisibleHeight());
                    }
                }
            }
        }
        if (isFooterRefreshEnable()) {
            if (isAtBottom()) {
                // Both the header branch above and this footer branch can run on one move; when
                // both do, pullType ends up as PULL_FOOTER.
                pullType = PullType.PULL_FOOTER;
                if (footerVisibleType == FooterVisibleType.FORCE_HIDDEN) {
                    footer.setVisiableHeight(0);
                } else {
                    applyDamping();
                    // deltaY has already been damped once by the header branch if that branch also
                    // ran.
                    footer.onPull(deltaY);
                }
                if (footer.isStateNormal()) {
                    footer.setStateRefresh();
                }
            }
        }
    }

    public void setOnActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    protected void onTouchUp(MotionEvent ev) {
        if (pullDragListener != null) {
            // Reports the header height at release, even when the gesture only pulled the footer.
            pullDragListener.onRelease(header.getVisibleHeight());
        }
        // Resets the sample so that the first move of the next gesture gives deltaY 0 instead of a
        // jump.
        lastY = 0;


        if (isHeaderRefreshEnable()) {
            // head 按下 footer 需要隐藏
            if (pullType == PullType.PULL_HEADER && footerVisibleType != FooterVisibleType.FORCE_SHOW) {
                // 强制隐藏footer
                if (footer.getVisibleHeight() > 0) {
                    footer.setVisiableHeight(0);
                    if (!footer.isStateNoMore()) {
                        footer.setStateNormal();
                    }
                }
            }
            // scrollBack:滚回匹配
            if (header.isReady()) {
                scrollBack = ScrollBack.HEADER_READY_TO_REFRESH;
                // Settles from the pulled height back to headerHeight. Example: visible 300,
                // headerHeight 100, so the scroll runs from 300 by -200; the header then enters
                // the refreshing state and onRefresh is called.
                animateScroll(header.getVisibleHeight(), -(header.getVisibleHeight() - headerHeight));// visibleHeight->headerHeight
                header.setStateRefresh();
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                }
            } else if (header.isNormal()) {
                if (header.getVisibleHeight() > 0) {
                    scrollBack = ScrollBack.HEADER_NORMAL_TO_HIDDEN;
                    animateScroll(header.getVisibleHeight(), -header.getVisibleHeight());
                }
            } else if (header.isRefreshing()) {
                // A refreshing header pulled past its rest height springs back to headerHeight; if
                // it was pushed shorter, it stays where it is.
                if (header.getVisibleHeight() > headerHeight) {
                    scrollBack = ScrollBack.HEADER_REFRESH_TO_REFRESH;
                    animateScroll(header.getVisibleHeight(), -(header.getVisibleHeight() - headerHeight));
                }
            }
        }

        if (isFooterRefreshEnable()) {
            // footer 按下 head 需要隐藏
            if (pullType == PullType.PULL_FOOTER && header.getVisibleHeight() > 0) {
                header.setVisiableHeight(0);
                header.setStateNormal();
            }

            // The footer settles to footerHeight when pulled past it and collapses when only
            // partly shown; at exactly footerHeight it stays as it is.
            if (footer.getVisibleHeight() > footerHeight) {
                scrollBack = ScrollBack.FOOTER_CALL_BACK;
                animateScroll(footer.getVisibleHeight(), -(footer.getVisibleHeight() - footerHeight));
            } else {
                if (footer.getVisibleHeight() > 0 && footer.getVisibleHeight() < footerHeight) {
                    scrollBack = ScrollBack.FOOTER_CALL_BACK;
                    animateScroll(footer.getVisibleHeight(), -footer.getVisibleHeight());
                }
            }
            // A footer switched to the refresh state while at the bottom starts load-more on
            // release.
            if (footer.isStateRefresh()) {
                triggerLoadMore();
            }
        }
        pullType = PullType.RESET;
    }

    @Override
    public void computeScroll() {

        if (isInEditMode()) return;
        // Each frame turns the scroller's Y into a visible height, clamped for the current
        // scrollBack. Refresh settles never go below headerHeight, hide animations never go below
        // 0, and opening from code never goes past headerHeight.
        if (scroller.computeScrollOffset()) {
            if (isHeaderRefreshEnable()) {
                if (scrollBack == ScrollBack.HEADER_READY_TO_REFRESH || scrollBack == ScrollBack.HEADER_REFRESH_TO_REFRESH) {
                    header.setVisiableHeight(Math.max(scroller.getCurrY(), headerHeight));
                } else if (scrollBack == ScrollBack.HEADER_NORMAL_TO_HIDDEN || scrollBack == ScrollBack.HEADER_REFRESH_TO_HIDDEN) {
                    header.setVisiableHeight(Math.max(scroller.getCurrY(), 0));
                } else if (scrollBack == ScrollBack.HEADER_NORMAL_TO_REFRESH) {
                    header.setVisiableHeight(Math.min(headerHeight, scroller.getCurrY()));
                }
            }
            if (isFooterRefreshEnable()) {
                if (scrollBack == ScrollBack.FOOTER_CALL_BACK) {
                    footer.setVisiableHeight(Math.max(0, scroller.getCurrY()));
                }
            }
            // Asks for another frame so this method runs again until the scroller finishes.
            postInvalidate();
        } else {
            if (isHeaderRefreshEnable()) {
                if (scrollBack == ScrollBack.HEADER_REFRESH_TO_HIDDEN) {
                    scrollBack = ScrollBack.RESET;
                    // Completes finishHeader: the header only goes back to normal after it has
                    // fully collapsed.
                    header.setStateNormal();
                } else if (scrollBack == ScrollBack.HEADER_NORMAL_TO_REFRESH) {
                    scrollBack = ScrollBack.RESET;
                    // 防止curY比headerHeight小
                    if (header.getVisibleHeight() >= headerHeight && header.isNormal()) {
                        header.setStateRefresh();
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh();
                        }
                    }


                }
            }
        }
        super.computeScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mContext = null;
    }

    /**
     * touchEnabled为false时拦截移动事件
     *
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only move events are blocked, so down and up still arrive and onTouchUp still resets
        // lastY and pullType.
        if (!touchEnabled && ev.getAction() == MotionEvent.ACTION_MOVE) return true;
        return super.dispatchTouchEvent(ev);
    }


    /**
     * refreshListview pull action listener
     */
    public interface OnActionListener {

        /**
         * pull action
         *
         * @param delta >0 pull down;<0 pull up
         */
        void onPull(int delta);
    }

    public void setFooterProgress(int progress) {
        if (footer != null) {
            // Passes the value straight to the footer's addBottomPadding; this class does not
            // check or store it.
            footer.addBottomPadding(progress);
        }
    }
}
