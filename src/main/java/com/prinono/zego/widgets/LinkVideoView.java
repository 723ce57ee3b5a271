/*
 * A draggable small video window for one linked guest, built as a ConstraintLayout whose child
 * views are inflated lazily by the first public method that needs them. The current SlaveLink
 * feeds the user-info strip, the PK overlays and the PK cover's uid, while a render index tells
 * one guest's stream from the next. Taps and delayed main-thread handler messages show the close
 * and switch controls, which hide again on a timer. Every position or layout change is posted to a
 * SmallVideoControlListener as a screen rectangle, and touches are kept from the parent
 * ScrollController while this window is being dragged.
 */
package com.prinono.zego.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.link.SlaveLink;
import com.bralefen.constraint.ConstraintGroup;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.detail.refactor.livefeature.proom.view.ProomVideoCoverView;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.live.layout.bean.ContentsBean;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.RoundedImageView;
import com.prinono.zego.lianmaipk.callback.LianmaiPkManager;
import com.prinono.zego.lianmaipk.view.LianmaiPkVideoCoverView;

import java.util.concurrent.atomic.AtomicInteger;

public class LinkVideoView extends ConstraintLayout implements View.OnClickListener, WeakHandler.IHandler, MyDragListener2.OnDragTouchCallback {

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ALTERNATE = 1;
    /**
     * Chooses when showing the view schedules the controls: TYPE_DEFAULT always does, any other
     * type only when landVideo is false.
     */
    private int type = TYPE_ALTERNATE;
    private static final String TAG = "wzt-link";
    private static final int MSG_SHOW_CONTROL = 100;
    private static final int MSG_HIDE_CONTROL = 101;

    /**
     * Delay in milliseconds before controls appear after the view becomes visible; HIDE_DELAY_MS
     * is how long they stay before auto-hiding.
     */
    private static final int SHOW_DELAY_MS = 1000;
    private static final int HIDE_DELAY_MS = 3000;
    private boolean linkVisible;
    private SlaveLink slaveLink;
    private MyDragListener2 dragListener;
    private SmallVideoControlListener listener;
    private ImageView guideAnimView;

    /**
     * Bound to the main looper, so handleMessage and every view change it makes run on the UI
     * thread whatever thread posts the message.
     */
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    private ConstraintGroup userInfoGroup;
    private TextView publishContentView;
    private RoundedImageView headIcon;
    private TextView nicknameView;
    private TextView addressView;
    private boolean landVideo;
    private ScrollController scrollController;
    /**
     * Snapshot of linkVisible taken on each setVisibility call; tap and drag handling read this
     * snapshot, not the live flag.
     */
    private boolean wasLinkVisible = false;
    private boolean supportDrag = true;
    private boolean supportZoom = false;
    /**
     * Passed as the first argument of onViewPosChanged so the listener can tell which slot moved.
     */
    private int renderPos = 1;

    /**
     * Process-wide counter shared by every instance, so each render index it hands out is distinct
     * across all windows.
     */
    static class IndexMaker {
        static IndexMaker instance = new IndexMaker();
        private AtomicInteger counter = new AtomicInteger(1);

        /**
         * The counter starts at 1 and addAndGet increments before returning, so the first index
         * ever issued is 2, the next 3, and so on.
         */
        static int nextIndex() {
            return instance.counter.addAndGet(1);
        }
    }

    /**
     * Reassigned only in refreshRenderIndex, and only when the linked guest changes; reading it is
     * lock-free through the AtomicInteger.
     */
    private AtomicInteger renderIndex = new AtomicInteger(IndexMaker.nextIndex());

    /**
     * When false, notifyViewPosChanged returns at once and the listener hears no position updates.
     */
    private boolean layoutChangeNotify = true;

    private View controlView;

    private ConstraintGroup controlGroup;
    private ImageView closeButton;
    private ImageView switchButton;

    private int lastPkStatus = -1;
    /**
     * Guards inflateLayout so the layout is added to this view at most once however many entry
     * points call it.
     */
    private boolean inflated = false;

    public LinkVideoView(Context context) {
        super(context);
    }

    public LinkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Public methods that touch child views call this first, so call order from outside does not
     * matter; after it runs, the view fields, the drag listener and the PK cover are all set.
     */
    private void inflateLayout() {
        if (inflated) {
            return;
        }

        inflated = true;

        View root = inflate(getContext(), R.layout.link_video_view, this);
        guideAnimView = (ImageView) root.findViewById(R.id.anim_view);

        controlView = root.findViewById(R.id.link_video_control_view);
        initControlViews();

        // The drag listener takes the support flags recorded before inflation, so setSupportDrag
        // and setSupportZoom calls made earlier still apply.
        dragListener = new MyDragListener2(this);
        dragListener.setSupportDrag(supportDrag);
        dragListener.setSupportZoom(supportZoom);
        controlView.setOnTouchListener(dragListener);
        dragListener.setOnDragTouchCallback(this);

        controlView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);

        initUserInfoViews();

        pkMaskView = findViewById(R.id.link_video_pk_mask_view);

        initPkUserViews();

        initPkStatusViews();

        pkVideoCover = (LianmaiPkVideoCoverView) findViewById(R.id.pk_video_cover);
        // Hands over a PK manager stored by an earlier setLianmaiPkManager call; if none was set
        // yet, that setter forwards it later.
        pkVideoCover.setLianmaiPkManager(pkManager);

        proomVideoCover = (ProomVideoCoverView) findViewById(R.id.proom_video_cover);
    }

    private View pkMaskView;
    private ConstraintGroup pkUserGroup;
    private SimpleDraweeView pkUserAvatar;
    private TextView pkUserNickname;
    private TextView pkUserStatus;

    /**
     * Groups the timeout icon, loading animation and status text so setPkStatusVisibility can
     * switch them together while single members are still toggled by id.
     */
    private void initPkStatusViews() {
        pkStatusGroup = new ConstraintGroup(View.GONE);
        pkTimeoutView = (ImageView) findViewById(R.id.link_video_pk_timeout_iv);
        pkLoadingAnim = (LottieAnimationView) findViewById(R.id.pk_match_loading_anim);
        pkStatusText = (TextView) findViewById(R.id.link_video_pk_status_tv);

        pkStatusGroup.addView(pkTimeoutView, R.id.link_video_pk_timeout_iv, View.GONE);
        pkStatusGroup.addView(pkLoadingAnim, R.id.pk_match_loading_anim, View.GONE);
        pkStatusGroup.addView(pkStatusText, R.id.link_video_pk_status_tv, View.VISIBLE);
    }

    private ConstraintGroup pkStatusGroup;
    private ImageView pkTimeoutView;
    private LottieAnimationView pkLoadingAnim;
    private TextView pkStatusText;

    private void initControlViews() {
        controlGroup = new ConstraintGroup(View.GONE);
        closeButton = (ImageView) findViewById(R.id.btn_small_video_close);
        switchButton = (ImageView) findViewById(R.id.switch_small_video);

        controlGroup.addView(closeButton, R.id.btn_small_video_close, View.GONE);
        controlGroup.addView(switchButton, R.id.switch_small_video, View.GONE);
    }

    /**
     * Groups avatar, nickname and status text of the PK opponent so setPKStatus can show or hide
     * them as one block.
     */
    private void initPkUserViews() {
        pkUserGroup = new ConstraintGroup(View.GONE);
        pkUserAvatar = (SimpleDraweeView) findViewById(R.id.link_video_pk_user_avatar);
        pkUserNickname = (TextView) findViewById(R.id.link_video_pk_user_nickname);
        pkUserStatus = (TextView) findViewById(R.id.link_video_pk_user_status);

        pkUserGroup.addView(pkUserAvatar, R.id.link_video_pk_user_avatar, View.VISIBLE);
        pkUserGroup.addView(pkUserNickname, R.id.link_video_pk_user_nickname, View.VISIBLE);
        pkUserGroup.addView(pkUserStatus, R.id.link_video_pk_user_status, View.VISIBLE);
    }

    private void initUserInfoViews() {
        userInfoGroup = new ConstraintGroup(View.GONE);

        publishContentView = (TextView) findViewById(R.id.link_publish_content);
        headIcon = (RoundedImageView) findViewById(R.id.head_icon);
        nicknameView = (TextView) findViewById(R.id.nickname);
        addressView = (TextView) findViewById(R.id.address);

        userInfoGroup.addView(findViewById(R.id.link_view_bg), R.id.link_view_bg, View.VISIBLE);
        userInfoGroup.addView(headIcon, R.id.head_icon, View.VISIBLE);
        userInfoGroup.addView(nicknameView, R.id.nickname, View.VISIBLE);
        userInfoGroup.addView(addressView, R.id.address, View.VISIBLE);
        userInfoGroup.addView(publishContentView, R.id.link_publish_content, View.GONE);
    }

    /**
     * Shows the guide animation at most once per install: the stored flag defaults to 1 and is set
     * to 0 the first time the guide appears.
     */
    public void showGuide() {
        inflateLayout();
        if (guideAnimView != null && PreferenceManager.getInt("lianmai_small_window_guide_anim", 1) == 1) {
            guideAnimView.setVisibility(View.VISIBLE);
            PreferenceManager.setInt("lianmai_small_window_guide_anim", 0);
        }
    }

    public void hideGuide() {
        if (guideAnimView != null) {
            guideAnimView.setVisibility(View.GONE);
        }
    }

    /**
     * The visibility flag is stored after the link is applied; it only takes effect through
     * wasLinkVisible on the next setVisibility call.
     */
    public void setSlaveLink(SlaveLink slaveLink, boolean linkVisible) {
        setSlaveLink(slaveLink);
        this.linkVisible = linkVisible;
    }

    public void setSlaveLink(SlaveLink slaveLink) {
        inflateLayout();
        // Must run before the field is overwritten, because it compares the new link's guest
        // against the old one.
        refreshRenderIndex(slaveLink);
        this.slaveLink = slaveLink;
        if (slaveLink != null) {
            if (slaveLink.getGuest() != null) {
                pkVideoCover.setUid(slaveLink.getGuest().getUid());
            }
        }
    }

    /**
     * Issues a new render index when there was no previous link, or when both links have guests
     * whose uids differ; a null link, a missing guest on either side, or the same uid keeps the
     * current index.
     */
    private void refreshRenderIndex(SlaveLink link) {
        if (link == null) {
            return;
        }

        if (slaveLink == null) {
            renderIndex.set(IndexMaker.nextIndex());
            return;
        }

        if (slaveLink.getGuest() == null || link.getGuest() == null) {
            return;
        }

        if (TextUtils.equals(slaveLink.getGuest().getUid(), link.getGuest().getUid())) {
            return;
        }

        renderIndex.set(IndexMaker.nextIndex());
    }

    public SlaveLink getSlaveLink() {
        return slaveLink;
    }

    public void setProomLayoutParams(RelativeLayout.LayoutParams params) {
        if (proomVideoCover != null) {
            proomVideoCover.setRadioLayoutParams(params);
        }
    }

    /**
     * Stored so a later inflateLayout can apply it, and forwarded at once if the drag listener
     * already exists.
     */
    public void setSupportZoom(boolean supportZoom) {
        this.supportZoom = supportZoom;
        if (dragListener != null) {
            dragListener.setSupportZoom(supportZoom);
        }
    }

    public void setSupportDrag(boolean supportDrag) {
        this.supportDrag = supportDrag;
        if (dragListener != null) {
            dragListener.setSupportDrag(supportDrag);
        }
    }

    public void setCloseVisible(int visibility) {
        inflateLayout();
        if (controlGroup != null) {
            controlGroup.setViewVisibility(R.id.btn_small_video_close, visibility);
        }
    }

    public void setCameraVisible(int visibility) {
        inflateLayout();
        if (controlGroup != null) {
            controlGroup.setViewVisibility(R.id.switch_small_video, visibility);
        }
    }

    /**
     * Writes publishContentView without inflating first, so it relies on an earlier call having
     * run inflateLayout.
     */
    public void setUserMsgVisible(int visibility, String userMsg) {
        if (userInfoGroup != null) {
            userInfoGroup.setViewVisibility(R.id.link_publish_content, visibility);
        }
        publishContentView.setText(userMsg);
    }

    /**
     * Fills the strip from the current guest only when there is one; with no guest the group still
     * changes visibility but keeps its old text and avatar.
     */
    public void setUserViewVisible(int visibility) {
        inflateLayout();
        userInfoGroup.setVisibility(visibility);

        if (slaveLink != null && slaveLink.getGuest() != null) {
            FrescoImageLoader.getInstance().displayImage(headIcon, slaveLink.getGuest().avatar);
            headIcon.setVerified(slaveLink.getGuest());
            nicknameView.setText(slaveLink.getGuest().nickname);
            String address = slaveLink.getGuest().location;
            // An empty location, or one containing the keep_secret string, is shown as the
            // unknown_planet string.
            if (TextUtils.isEmpty(address) || address.contains(StringUtils.getString(R.string.keep_secret, new Object[0]))) {
                address = StringUtils.getString(R.string.unknown_planet, new Object[0]);
            }
            addressView.setText(address);
        }
    }

    public boolean isUserInfoHidden() {
        return userInfoGroup != null && userInfoGroup.getVisibility() == View.GONE;
    }

    /**
     * Sets the drag bounds to the screen size minus the status bar, using height as the width
     * bound in landscape, then pulls the window back wherever part of it is clipped.
     */
    public void ensureVisibleOnScreen() {
        inflateLayout();
        if (DisplayUtils.isLandscape(getContext())) {
            dragListener.setDragBounds(DisplayUtils.getScreenHeight(), DisplayUtils.getScreenWidth() - DisplayUtils.getStatusBarHeight(getContext()));
        } else {
            dragListener.setDragBounds(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight() - DisplayUtils.getStatusBarHeight(getContext()));
        }

        Rect current = new Rect();
        getGlobalVisibleRect(current);
        LivingLog.error(TAG, "makePosVisiable current=" + current + "  w=" + getWidth() + "  h=" + getHeight());
        // A visible width smaller than the full width means part is off screen. For example, width
        // 300, visible 100 and x 900 move x to 900 minus 200, which is 700; a negative x is set to
        // 0 instead.
        if (current.width() < getWidth()) {
            if (getX() < 0) {
                setX(0);
            } else {
                setX(getX() - (getWidth() - current.width()));
            }
        }
        if (current.height() < getHeight()) {
            if (getY() < 0) {
                setY(0);
            } else {
                setY(getY() - (getHeight() - current.height()));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the window body toggles the controls; tapping a button only forwards to the
        // listener.
        switch (v.getId()) {
            case R.id.link_video_control_view:
                hideGuide();
                // Reports a link click only if the link was visible when the view was last shown
                // and the view is visible now.
                if (wasLinkVisible && slaveLink != null && listener != null) {
                    if (getVisibility() == View.VISIBLE) {
                        listener.onLinkClick(slaveLink);
                    }
                }
                if (controlGroup.getVisibility() != View.VISIBLE) {
                    handler.sendEmptyMessage(MSG_SHOW_CONTROL);
                } else {
                    // Drops any pending auto-hide so the immediate hide is not followed by a stale
                    // one.
                    handler.removeMessages(MSG_HIDE_CONTROL);
                    handler.sendEmptyMessage(MSG_HIDE_CONTROL);
                }
                break;
            case R.id.btn_small_video_close:
                if (listener != null) {
                    listener.onCloseClick(this);
                }
                break;
            case R.id.switch_small_video:
                LivingLog.error("wzt-zego", "------switch_small_video");
                if (listener != null) {
                    listener.onSwitchCamera();
                }
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_CONTROL: {
                // Controls are never shown while no guest is linked; a queued show message does
                // nothing after reset.
                if (slaveLink == null) {
                    return;
                }

                setControlVisibility(VISIBLE);
                // Each show schedules its own auto-hide, so the controls disappear HIDE_DELAY_MS
                // after appearing unless a tap hides them sooner.
                handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROL, HIDE_DELAY_MS);
                break;
            }

            case MSG_HIDE_CONTROL: {
                setControlVisibility(GONE);
                break;
            }
        }
    }

    public void setControlVisibility(int visibility) {
        controlGroup.setVisibility(visibility);
    }

    private void setPkUserStatusVisibility(int visibility) {
        if (pkUserGroup != null) {
            pkUserGroup.setViewVisibility(R.id.link_video_pk_user_status, visibility);
        }
    }

    private void setPkUserVisibility(int visibility) {
        if (pkUserGroup != null) {
            pkUserGroup.setVisibility(visibility);
        }
    }

    private void setPkTimeoutVisibility(int visibility) {
        if (pkStatusGroup != null) {
            pkStatusGroup.setViewVisibility(R.id.link_video_pk_timeout_iv, visibility);
        }
    }

    private void setPkLoadingVisibility(int visibility) {
        if (pkStatusGroup != null) {
            pkStatusGroup.setViewVisibility(R.id.pk_match_loading_anim, visibility);
        }
    }

    private void setPkStatusVisibility(int visibility) {
        if (pkStatusGroup != null) {
            pkStatusGroup.setVisibility(visibility);
        }
    }

    public boolean isLinkVisible() {
        return linkVisible;
    }

    /**
     * Hides the guide at the first drag, but only while the link was not visible at the last show,
     * and clears the stored flag so it does not return.
     */
    @Override
    public void onDragStart() {
        if (!wasLinkVisible && guideAnimView != null
                && guideAnimView.getVisibility() == View.VISIBLE) {
            hideGuide();
            if (PreferenceManager.getInt("lianmai_small_window_guide_anim", 1) == 1) {
                PreferenceManager.setInt("lianmai_small_window_guide_anim", 0);
            }
        }
        // The listener hears about drags only once the drag listener reports real dragging, not on
        // plain touches.
        if (dragListener.isDragging() && listener != null) {
            listener.onDragStart();
        }
    }

    @Override
    public void onDragEnd() {
        if (dragListener.isDragging() && listener != null) {
            listener.onDragEnd();
        }
    }

    public void setSmallVideoControlListener(SmallVideoControlListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the link without touching the render index, so the next non-null setSlaveLink gets a
     * fresh index because the stored link is null.
     */
    public void reset() {
        slaveLink = null;
        wasLinkVisible = false;
        linkVisible = false;
    }

    @Override
    public void setVisibility(int visibility) {
        // Making the view visible first calls ensureVisibleOnScreen, which inflates the layout;
        // that is why controlView can be used here without a null check.
        if (visibility == View.VISIBLE) {
            ensureVisibleOnScreen();
            controlView.setEnabled(true);
            if (type != TYPE_DEFAULT) {
                if (!landVideo) {
                    handler.sendEmptyMessageDelayed(MSG_SHOW_CONTROL, SHOW_DELAY_MS);
                }
            } else {
                handler.sendEmptyMessageDelayed(MSG_SHOW_CONTROL, SHOW_DELAY_MS);
            }
        }
        // Covers non-visible calls that arrive before inflation, when controlView is still null.
        if (controlView != null) {
            controlView.setVisibility(visibility);
        }
        // Snapshot taken before super.setVisibility, so tap and drag handling see the link state
        // as of this show or hide.
        wasLinkVisible = linkVisible;
        super.setVisibility(visibility);
    }

    public void setLandVideo(boolean landVideo) {
        this.landVideo = landVideo;
    }

    public void setScrollController(ScrollController scrollController) {
        this.scrollController = scrollController;
    }

    boolean canTouch = true;

    /**
     * While touches are disabled, every event is refused before children or the drag listener see
     * it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!canTouch) {
            return false;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch that starts here stops the parent from scrolling and intercepting, so a
                // drag moves the window instead of the page; UP and CANCEL undo both.
                if (scrollController != null) {
                    scrollController.setCanScroll(false);
                    scrollController.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (scrollController != null) {
                    scrollController.setCanScroll(true);
                    scrollController.requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollController != null) {
                    scrollController.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (scrollController != null) {
                    scrollController.setCanScroll(true);
                    scrollController.requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canTouch) {
            return false;
        }

        // Repeats the disallow requests on the intercept path; unlike dispatchTouchEvent, it
        // leaves the scroll flag alone.
        if (scrollController != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (scrollController != null) {
                        scrollController.requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (scrollController != null) {
                        scrollController.requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (scrollController != null) {
                        scrollController.requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (scrollController != null) {
                        scrollController.requestDisallowInterceptTouchEvent(false);
                    }
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only real bounds changes are reported, which keeps repeated layout passes from flooding
        // the listener.
        if (changed) {
            LivingLog.debug(TAG, "onLayout " + left + " " + top + " " + right + " " + bottom + "  RenderPos=" + renderPos + " index=" + renderIndex.get());
            notifyViewPosChanged();
        }
    }

    @Override
    public void setX(float x) {
        super.setX(x);
        LivingLog.error(TAG, "setX " + x + "  RenderPos=" + renderPos + " index=" + renderIndex.get());
        notifyViewPosChanged();
    }

    /**
     * The report is posted so it runs after the current layout or property change settles, and it
     * is dropped if the view is not visible or has no listener by then.
     */
    private void notifyViewPosChanged() {
        if (!isLayoutChangeNotify()) {
            return;
        }

        post(new Runnable() {
            @Override
            public void run() {
                if (getVisibility() == View.VISIBLE && listener != null) {
                    LivingLog.error(TAG, "onViewPosChanged getLeft()=" + getLeft() + " x=" + getX() + "  RenderPos=" + renderPos + " index=" + renderIndex.get());
                    // The rectangle is built from getX and getY, which include translation, so it
                    // follows drags that move the view through setX, setY or translation.
                    listener.onViewPosChanged(renderPos, new Rect((int) getX(), (int) getY(), (int) getX() + getWidth(), (int) getY() + getHeight()));
                }
            }
        });
    }

    @Override
    public void setY(float y) {
        super.setY(y);
        LivingLog.error(TAG, "setY " + y + "  RenderPos=" + renderPos + " index=" + renderIndex.get());
        notifyViewPosChanged();
    }

    @Override
    public void setTranslationX(float translationX) {
        super.setTranslationX(translationX);
        notifyViewPosChanged();
    }

    @Override
    public void setTranslationY(float translationY) {
        super.setTranslationY(translationY);
        notifyViewPosChanged();
    }

    public void setRenderPos(int renderPos) {
        this.renderPos = renderPos;
    }

    public int getRenderPos() {
        return renderPos;
    }

    public int getRenderIndex() {
        return renderIndex.get();
    }

    /**
     * Inflates only when enabling; disabling just records the flag and forwards it to the drag
     * listener if one exists.
     */
    public void setCanTouch(boolean canTouch) {
        if (canTouch) {
            inflateLayout();
        }
        applyCanTouch(canTouch);
    }

    private void applyCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
        if (dragListener != null) {
            dragListener.setCanTouch(canTouch);
        }
    }

    /**
     * 设置PK连麦状态
     */
    public void setPKStatus(int pkStatus) {
        inflateLayout();
        // Every PK status hides the user-info strip first, even values matching no case below,
        // which change nothing else.
        setUserViewVisible(GONE);
        switch (pkStatus) {
            // show the pk user's avatar, nickname and status
            case 1:
            case 2:
            case 14: {
                if (pkMaskView != null) {
                    pkMaskView.setVisibility(View.VISIBLE);
                }
                setPkStatusVisibility(GONE);
                setPkUserVisibility(VISIBLE);
                if (slaveLink != null && slaveLink.getGuest() != null) {
                    if (pkUserNickname != null) {
                        pkUserNickname.setText(slaveLink.getGuest().getVerifiedName());
                    }
                    if (pkUserAvatar != null) {
                        FrescoImageLoader.getInstance().displayImage(pkUserAvatar, slaveLink.getGuest().avatar);
                    }
                }
                if (pkUserStatus != null) {
                    if (pkStatus == 1) {
                        pkUserStatus.setText(StringUtils.getString(R.string.lvv_pk_inviting, new Object[0]));
                        setPkUserStatusVisibility(VISIBLE);
                    } else {
                        if (pkStatus == 2) {
                            pkUserStatus.setText(StringUtils.getString(R.string.lvv_about_to_start_pk, new Object[0]));
                            setPkUserStatusVisibility(VISIBLE);
                        } else {
                            if (pkStatus == 14) {
                                // INVISIBLE rather than GONE keeps the status line's space, so the
                                // avatar and nickname do not shift.
                                setPkUserStatusVisibility(INVISIBLE);
                            }
                        }
                    }
                }
                stopPkLoading();
                break;
            }
            // hide all pk views
            case 3:
            case 4: {
                stopPkLoading();
                if (pkMaskView != null) {
                    pkMaskView.setVisibility(GONE);
                }
                setPkUserVisibility(GONE);
                setPkStatusVisibility(GONE);
                break;
            }
            // pk matching states
            case 11:
            // These states replace the opponent block with the status group; only the first of
            // them runs the loading animation, and the others show the timeout icon.
            case 12:
            case 13: {
                if (pkMaskView != null) {
                    pkMaskView.setVisibility(View.VISIBLE);
                }
                setPkUserVisibility(GONE);
                setPkStatusVisibility(VISIBLE);

                if (pkStatusText != null) {
                    if (pkStatus == 11) {
                        pkStatusText.setText(StringUtils.getString(R.string.lvv_finding_pk_object, new Object[0]));
                        startPkLoading();
                        hidePkTimeout();
                    } else {
                        if (pkStatus == 12) {
                            pkStatusText.setText(StringUtils.getString(R.string.lvv_opposite_busy, new Object[0]));
                            stopPkLoading();
                            showPkTimeout();
                        } else {
                            if (pkStatus == 13) {
                                pkStatusText.setText(StringUtils.getString(R.string.lvv_match_timeout, new Object[0]));
                                stopPkLoading();
                                showPkTimeout();

                            }
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Starts playback only if not already running, so repeated status updates do not restart the
     * animation.
     */
    private void startPkLoading() {
        if (pkLoadingAnim != null) {
            if (!pkLoadingAnim.isAnimating()) {
                pkLoadingAnim.playAnimation();
            }
            setPkLoadingVisibility(VISIBLE);
        }
    }

    private void stopPkLoading() {
        if (pkLoadingAnim != null) {
            // Cancelling and rewinding to progress 0 makes the next startPkLoading play from the
            // beginning.
            pkLoadingAnim.cancelAnimation();
            pkLoadingAnim.setProgress(0.0f);
            setPkLoadingVisibility(GONE);
        }
    }

    private void showPkTimeout() {
        setPkTimeoutVisibility(VISIBLE);
    }

    private void hidePkTimeout() {
        // Uses INVISIBLE, so the timeout icon keeps its space in the layout while hidden.
        setPkTimeoutVisibility(INVISIBLE);
    }

    /**
     * Hides the same views as the hide-all status case but leaves the user-info strip as it is.
     */
    public void resetPkViews() {
        stopPkLoading();
        if (pkMaskView != null) {
            pkMaskView.setVisibility(View.GONE);
        }
        setPkUserVisibility(GONE);
        setPkStatusVisibility(GONE);
    }

    private LianmaiPkVideoCoverView pkVideoCover;
    private ProomVideoCoverView proomVideoCover;

    public void disablePkCover() {
        if (pkVideoCover != null) {
            pkVideoCover.setCoverEnabled(false);
        }
    }

    public boolean isLayoutChangeNotify() {
        return layoutChangeNotify;
    }

    public void setEnableLayoutChangeNotify(boolean layoutChangeNotify) {
        this.layoutChangeNotify = layoutChangeNotify;
    }

    public LianmaiPkVideoCoverView getPkVideoCover() {
        inflateLayout();
        return pkVideoCover;
    }

    private LianmaiPkManager pkManager;

    /**
     * Stored for inflateLayout to pass on later and forwarded now if the cover already exists, so
     * it may be called before or after inflation.
     */
    public void setLianmaiPkManager(LianmaiPkManager lianmaiPkManager) {
        pkManager = lianmaiPkManager;
        if (pkVideoCover != null) {
            pkVideoCover.setLianmaiPkManager(lianmaiPkManager);

        }
    }


    /** pRoom */
    public void setProomListener(ProomVideoCoverView.ProomCoverListener listener) {
        // A null listener does not force inflation; before inflation the call does nothing because
        // the cover is still null.
        if (listener != null) {
            inflateLayout();
        }

        if (proomVideoCover != null) {
            proomVideoCover.setCoverListener(listener);
        }
    }

    public void bindProomPermission(PRoomPermission permission) {
        inflateLayout();
        if (proomVideoCover != null) {
            proomVideoCover.setPermission(permission);
        }
    }

    /**
     * Binds the link state, seat and position to the pRoom cover, then enables dragging through
     * the cover when the guest has not left and disables all touches when it has.
     */
    public void bindProomContent(int oldLinkStatus, final ContentsBean bean, boolean isLeave, boolean isTopSeat) {
        inflateLayout();
        if (proomVideoCover != null) {
            proomVideoCover.bindLinkState(oldLinkStatus, bean, isLeave, isTopSeat);
            // Falls back to an empty gender when the bean, its content or the author is missing;
            // seat and position are skipped only when the bean itself is null.
            String gender = "";
            if (bean != null && bean.getContent() != null && bean.getContent().getAuthor() != null) {
                gender = bean.getContent().getAuthor().gender;
            }
            if (bean != null) {
                proomVideoCover.setSeat(gender, bean.getSeat());
                proomVideoCover.setPRoomIndex(bean.getPosition());
            }

            if (!isLeave) {
                proomVideoCover.setDragListener(dragListener);
                // Writes the field directly instead of calling applyCanTouch, so the drag
                // listener's own touch flag is left as it was.
                canTouch = true;
            } else{
                proomVideoCover.setDragListener(null);
                canTouch = false;
            }
        }
    }

    public ProomVideoCoverView getProomVideoCover() {
        return proomVideoCover;
    }

    public void resetDragState() {
        if (dragListener != null){
            dragListener.reset();
        }
    }

    /**
     * Turns touches back on for both this view and the drag listener, then resets the pRoom cover.
     */
    public void enableInteraction() {
        applyCanTouch(true);

        if (proomVideoCover != null) {
            proomVideoCover.reset();
        }
    }

    public interface SmallVideoControlListener {
        void onDragStart();

        void onDragEnd();

        /**
         * The first argument receives renderPos; the rectangle is in parent coordinates built from
         * the view's x, y, width and height.
         */
        void onViewPosChanged(int life, Rect rect);

        void onSwitchCamera();

        void onCloseClick(LinkVideoView view);

        void onLinkClick(SlaveLink link);
    }
}
