/*
 * Manages two overlays that it places in a container ViewGroup handed over by the owning activity:
 * a deep-link back button on the left edge and a share-awards banner at the top centre. The
 * activity creates one manager per overlay and forwards its resume, event-bus events,
 * configuration changes and destroy calls to it. The back button is added on resume when
 * BaseDeepLinkManager allows it; clicking it opens the stored back URI and posts an event that
 * comes back here and removes the button. The banner is inflated once, rebound for each award
 * event, positioned by orientation and hidden by a delayed Runnable posted on the view itself.
 */
package com.bralefen.snackbar;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.basecomponent.R;
import com.bralefen.deeplink.BaseDeepLinkManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.push.bean.GlobalShareAwardsEventBean;
import com.bralefen.snackbar.bar.DeepLinkBackVivoView;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;

public class BaseActivityManager {
    private Activity activity;
    public ViewGroup container;

    /**
     * Matched against GlobalShareAwardsEventBean.type in updateAwardsIcon to choose the badge
     * drawable.
     */
    public static final String GOLDEN = "golden";
    public static final String SILVER = "silver";
    public static final String COPPER = "copper";
    /**
     * Created once per manager from the application context. The same view instance is added to
     * and removed from the container, and showDeepLinkBack relies on that identity to tell whether
     * the button is already attached.
     */
    private DeepLinkBackVivoView vivoView;

    private View awardsView;
    private ImageView awardsIcon;
    private TextView awardsText;
    private View awardsLayout;
    private boolean awardsShowing = false;

    /**
     * Starts as undefined, so the first onConfigurationChanged always records the new value. Until
     * then updateAwardsMargin uses the non-landscape margin of 110 dp.
     */
    private int orientation = Configuration.ORIENTATION_UNDEFINED;

    public BaseActivityManager(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;

        vivoView = new DeepLinkBackVivoView(activity.getApplicationContext());
    }

    /**
     * Receives the event posted by onDeepLinkBack, relayed by the activity's subscriber. A null
     * bean is ignored. Otherwise the button is removed from the container, even if it was never
     * added, and the back info in BaseDeepLinkManager is cleared.
     */
    public void onEventMainThread(DeepLinkEventBusBean bean) {
        if (bean == null) {
            return;
        }
        if (container != null && vivoView != null) {
            awardsShowing = false;
            container.removeView(vivoView.getView());
        }
        BaseDeepLinkManager.clearBackInfo();
    }

    /**
     * Each guard returns early. The button is added only when push is enabled, the back view is
     * not marked closed, the activity came from a deep link, the back view is enabled and the
     * overlay container has been attached to the content frame.
     */
    public void showDeepLinkBack(boolean pushEnabled, boolean coordinatorAdded) {
        if (!pushEnabled) {
            return;
        }

        if (BaseDeepLinkManager.isBackViewClosed()) {
            return;
        }
        if (!BaseDeepLinkManager.isFromDeepLink()) {
            return;
        }

        if (BaseDeepLinkManager.isBackViewEnabled() && coordinatorAdded) {
            boolean hasAdd = false;
            // Scans the children by identity rather than keeping a flag, so repeated onResume
            // calls do not add the button a second time.
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i) == vivoView.getView()) {
                    hasAdd = true;
                }
            }
            if (!hasAdd) {
                // The button is 85 by 36 dp converted to pixels and is vertically centred on the
                // left edge of the container.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        BaseDeepLinkManager.dpToPx(85.0F),
                        BaseDeepLinkManager.dpToPx(36.0F));
                layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                container.addView(vivoView.getView(), layoutParams);
                // The callback is set only when the view is first added. A click runs
                // onDeepLinkBack.
                vivoView.setCallback(new DeepLinkBackVivoView.DeepLinkVivoCallback() {
                    @Override
                    public void onCallbackClick() {
                        onDeepLinkBack();
                    }
                });
            }
        }
    }

    /**
     * Opens the stored back URL only while the deep-link state still allows it, but always posts a
     * DeepLinkEventBusBean. The activity forwards that event to onEventMainThread, which removes
     * the button and clears the back info.
     */
    public void onDeepLinkBack() {
        if (BaseDeepLinkManager.isFromDeepLink() && BaseDeepLinkManager.isBackViewEnabled()) {
            startIntentUri(BaseDeepLinkManager.deepLinkBackUrl);
        }
        DeepLinkEventBusBean deepLinkEventBusBean = new DeepLinkEventBusBean(BaseDeepLinkManager.deepLinkFrom,
                BaseDeepLinkManager.deepLinkBackUrl);
        EventBusManager.getInstance().getDefaultBus().post(deepLinkEventBusBean);
    }

    /**
     * An empty URI does nothing. The string is parsed as an intent URI. Adding CATEGORY_BROWSABLE
     * and clearing the component and selector means the activity is resolved from the intent's
     * action, data and categories, not from a class named in the URI. Request code -1 asks for no
     * result. Any parse or launch exception is logged and swallowed.
     */
    public void startIntentUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        try {
            Intent intent = Intent.parseUri(uri, 0);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            activity.startActivityIfNeeded(intent, -1);
        } catch (Exception e) {
            LivingLog.verbose("", "Intent column not found", e);
        }
    }

    /**
     * Acts only for the top activity with push enabled. Each call rebinds the reused view to the
     * new bean, adds it or makes it visible, reapplies the orientation margin and restarts the
     * ten-second hide timer. A burst of events therefore keeps the banner up until ten seconds
     * after the last one.
     */
    public void showShareAwards(final GlobalShareAwardsEventBean bean, boolean isThisActivityOnTop, boolean pushEnabled) {
        if (!pushEnabled || !isThisActivityOnTop) {
            return;
        }
        if (container != null) {
            if (awardsView == null) {
                awardsView = LayoutInflater.from(activity).inflate(R.layout.global_share_awards_view, null);
            }

            bindAwardsView(awardsView, bean);

            int count = container.getChildCount();
            boolean hasAdd = false;
            for (int i = 0; i < count; i++) {
                if (container.getChildAt(i) == awardsView) {
                    hasAdd = true;
                }
            }
            // The banner is 214 by 48 dp, centred horizontally at the top. Its top margin is
            // applied right after by updateAwardsMargin.
            if (!hasAdd) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        DisplayUtils.dpToPx(214.0F),
                        DisplayUtils.dpToPx(48.0F));
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                container.addView(awardsView, layoutParams);
            } else {
                awardsView.setVisibility(View.VISIBLE);
            }
            updateAwardsMargin();
            scheduleAutoHide();
        }
    }

    /**
     * Reads back the params assigned by addView; if there are none, nothing changes. Landscape
     * gets an 80 dp top margin and every other orientation, including undefined, gets 110 dp.
     */
    private void updateAwardsMargin() {
        if (awardsView != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) awardsView.getLayoutParams();
            if (layoutParams != null) {
                int margin;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    margin = DisplayUtils.dpToPx(80.0F);
                } else {
                    margin = DisplayUtils.dpToPx(110.0F);
                }
                layoutParams.topMargin = margin;
                awardsView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Looks up the child views and installs a new click listener on every bind, so a click always
     * uses the url of the latest bean. The icon and text are updated even when view is null,
     * through the child views found earlier.
     */
    private void bindAwardsView(View view, final GlobalShareAwardsEventBean bean) {
        if (view != null) {
            awardsIcon = view.findViewById(R.id.share_awards_iv);
            awardsText = view.findViewById(R.id.share_awards_tv);
            awardsLayout = view.findViewById(R.id.share_awards_layout);
            awardsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean != null) {
                        openAwardsUrl(bean.url);
                    }
                }
            });
        }
        updateAwardsIcon(bean);
    }

    /**
     * An empty url does nothing and leaves the banner showing. Otherwise the url opens in the
     * in-app H5 page, locked to portrait with sharing off, and the banner is hidden.
     */
    private void openAwardsUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        JumpUtils.H5Inner.newInstance(url).screenOrientationType(Configuration.ORIENTATION_PORTRAIT)
                .share(false)
                .navigate();

        if (awardsView != null) {
            awardsView.setVisibility(View.GONE);
        }
    }

    private void updateAwardsIcon(GlobalShareAwardsEventBean bean) {
        if (bean == null) {
            return;
        }
        // Stays 0 for a type that matches none of the three constants, and is still passed to
        // setImageResource unchanged.
        int iconId = 0;

        switch (bean.type) {
            case GOLDEN:
                iconId = R.drawable.jinyaoshi_tishi_icon;
                break;
            case SILVER:
                iconId = R.drawable.yinyaoshi_tishi_icon;
                break;
            case COPPER:
                iconId = R.drawable.tongyaoshi_tishi_icon;
                break;
        }

        if (awardsIcon != null) {
            awardsIcon.setImageResource(iconId);
        }
        if (awardsText != null) {
            awardsText.setText(bean.text);
        }
    }

    /**
     * Removes any pending hide before posting a new one, so only one hide is queued on the view at
     * a time.
     */
    private void scheduleAutoHide() {
        cancelAutoHide();
        if (awardsView != null) {
            awardsView.postDelayed(hideAwardsRunnable, 10 * 1000);
        }
    }

    /**
     * Does nothing before the banner has been inflated.
     */
    public void cancelAutoHide() {
        if (awardsView != null) {
            awardsView.removeCallbacks(hideAwardsRunnable);
        }
    }

    /**
     * Runs from the view's message queue on the main thread. It leaves the banner alone once the
     * activity is finishing.
     */
    private Runnable hideAwardsRunnable = new Runnable() {
        @Override
        public void run() {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (awardsView != null) {
                awardsView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Only cancels the hide timer. The overlays stay in the container.
     */
    public void onDestroy() {
        cancelAutoHide();
    }

    /**
     * A repeated notification with the same orientation is ignored. A change stores the new value
     * and reapplies the banner margin, for example moving it from 110 dp to 80 dp when the device
     * turns to landscape.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (orientation == newConfig.orientation) {
            return;
        }
        orientation = newConfig.orientation;
        updateAwardsMargin();
    }
}
