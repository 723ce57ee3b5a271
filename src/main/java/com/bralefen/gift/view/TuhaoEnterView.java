/*
 * Shows a sliding entry banner for one user at a time, fed from a queue. enqueue and
 * enqueueWithPriority add beans to waitQueue under a static lock and post MSG_SHOW_NEXT to a
 * handler built on the main looper. handleMessage then runs processQueue, which gives the head
 * bean to playEnterAnim only when no banner is playing. playEnterAnim may show a mount, sets the
 * background and text, and starts one AnimatorSet that slides the view in, drifts it, pulses a
 * star, sweeps a light and slides it out. When that set ends it marks the view idle and posts
 * MSG_ANIM_END, which pulls the next bean. The bottom-margin setters place the banner and decide
 * whether mounts may be shown.
 */
package com.bralefen.gift.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.logfile.LogManager;
import com.bralefen.R;
import com.bralefen.animation.core.FloatArrayEvaluator;
import com.bralefen.animation.core.SimpleListener;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.gift.MountsManager;
import com.bralefen.lashou.LaShouBaseManager;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TuhaoEnterView extends RelativeLayout implements WeakHandler.IHandler {
    /**
     * Durations of the slow drift from bigMargin to smallMargin: MEDIUM for newbie beans, LONG for
     * all others.
     */
    public static final long DURATION_LONG = 3000;
    public static final long DURATION_MEDIUM = 2000;
    public static final long DURATION_SHORT = 200;
    /**
     * Length of the slide-in and also the drift's start delay, so the drift begins as the slide
     * ends; each light sweep lasts SLIDE_DURATION + 560 = 760 ms.
     */
    public static final int SLIDE_DURATION = 200;

    /**
     * X position in pixels where each light sweep starts; onAnimationStart puts the light back
     * here before every sweep.
     */
    public static final float LIGHT_START_X = -50;
    public static final float LIGHT_TRAVEL = 420;
    /**
     * The first light sweep starts 240 ms into the set and, at 760 ms long, ends at 1000 ms; the
     * second starts at 2200 and ends at 2960.
     */
    public static final int LIGHT_DELAY = 240;
    public static final int STAR_DELAY = 1000;
    public static final int LIGHT_SECOND_DELAY = 2200;
    public static final int CLOSE_DELAY = 2960;
    /**
     * A normal bean's exit slide starts at 3850 ms and lasts MAX_DELAY - EXIT_DELAY_DEFAULT = 150
     * ms, so the whole set ends at 4000 ms.
     */
    public static final int EXIT_DELAY_DEFAULT = 3850;
    public static final int MAX_DELAY = 4000;

    /**
     * A newbie's drift ends at 2200 ms, the banner holds until 2850, and the exit ends at 3000.
     */
    public static final int EXIT_DELAY_NEWBIE = 2850;

    public static final int NOBLE_DELAY = 3000;
    /**
     * A noble's exit runs from 3350 to 3500 ms, after its 3200 ms drift end.
     */
    public static final int EXIT_DELAY_NOBLE = 3350;

    public static final int SHOW_TIMEOUT = 3500;

    /**
     * Receives currentBean when the banner is tapped; while null, taps do nothing.
     */
    private TuhaoEnterClickListener clickListener;

    private View starView;
    private TextView levelNumView;
    private View lightView;
    private TextView enterTextView;
    /**
     * Distance in pixels (250 dp) subtracted from the banner width to give the x where a light
     * sweep stops.
     */
    private int lightOffset;
    private Typeface fontTypeface;

    /**
     * Bean on display; set in playEnterAnim before updateTexts, which reads its level and name
     * from here.
     */
    private AuchorBean currentBean;

    /**
     * X positions in pixels (20 dp and 10 dp): the slide-in stops at bigMargin, the drift moves to
     * smallMargin, and the exit starts from smallMargin.
     */
    public int smallMargin;
    public int bigMargin;

    /**
     * what codes handled in handleMessage: show the next bean if idle, continue after a banner
     * ends, clear the cooldown flag.
     */
    private static final int MSG_SHOW_NEXT = 4001;
    private static final int MSG_ANIM_END = 4002;
    private static final int MSG_RESET_PENDING = 4003;

    private static final int NAME_MAX_LENGTH = 8;
    /**
     * Static, so every instance shares it; enqueue, enqueueWithPriority and processQueue hold it
     * while touching the queues.
     */
    private static final Object lock = new Object();
    /**
     * processQueue reads backupQueue only when waitQueue is empty.
     */
    private LinkedList<AuchorBean> waitQueue = new LinkedList<AuchorBean>();
    private LinkedList<AuchorBean> backupQueue = new LinkedList<AuchorBean>();
    /**
     * False from the moment playEnterAnim accepts a bean until the AnimatorSet's end callback;
     * while false, no other bean is started.
     */
    private boolean isIdle = true;
    /**
     * While false, both enqueue methods drop incoming beans.
     */
    private boolean isShowEnabled = true;
    private int idleCount = 0;
    private int lastCount = 0;

    /**
     * Messages from any calling thread are handled through this handler, which is built on the
     * main looper.
     */
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    /**
     * Cleared by MSG_RESET_PENDING; consecutiveCount counts backup-queue beans played in a row.
     */
    private boolean isCoolingDown = false;
    private int consecutiveCount = 0;

    /**
     * Set for the banner now playing; reset and setShowEnabled(false) cancel it.
     */
    private AnimatorSet currentAnimator;

    private MountsManager.MountCallBack mountCallBack;
    private MountsManager mountsManager;

    /**
     * Turned off by the PK margin setters; playEnterAnim calls showMount only while this is true.
     */
    private boolean mountAllowed = true;

    /**
     * Set by applyBackground when the bean has a mount id but no entry drawable; the start
     * listener then keeps the view GONE while the animation still runs and holds the queue slot.
     */
    private boolean isHidden = false;

    private boolean isPking;

    private int nameColor;

    public TuhaoEnterView(Context context) {
        this(context, null);
    }

    public TuhaoEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Each call builds a new MountsManager; until it is called, mountsManager stays null and no
     * mount is shown.
     */
    public void setMountCallBack(MountsManager.MountCallBack mountCallBack) {
        mountsManager = new MountsManager();
        this.mountCallBack = mountCallBack;
        mountsManager.setMountCallBack(this.mountCallBack);
    }

    /**
     * Inflates the layout into this view, caches child views, converts dp sizes to pixels and
     * starts GONE, so nothing is visible before the first banner.
     */
    private void initView(Context context) {
        inflate(getContext(), R.layout.tuhao_enter, this);

        levelNumView = (TextView) findViewById(R.id.level_num);
        enterTextView = (TextView) findViewById(R.id.enter_text);
        starView = findViewById(R.id.star);
        lightView = findViewById(R.id.light);
        lightOffset = DisplayUtils.dpToPx(250);

        bigMargin = DisplayUtils.dpToPx(20);
        smallMargin = DisplayUtils.dpToPx(10);

        nameColor = context.getResources().getColor(R.color.tuhao_enter_name_color);

        // Reports the bean last handed to playEnterAnim; currentBean is not cleared when a banner
        // ends.
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (clickListener != null && currentBean != null) {
                    clickListener.onTuhaoClick(currentBean);
                }
            }
        });

        // The typeface is applied only to the level number.
        fontTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-BlackItalic.ttf");
        levelNumView.setTypeface(fontTypeface);
        setVisibility(GONE);
    }

    public void setTuhaoClickListener(TuhaoEnterClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The message is sent while the lock is held; if a banner is playing, MSG_SHOW_NEXT does
     * nothing and the bean waits for MSG_ANIM_END.
     */
    public void enqueue(AuchorBean bean) {
        if (bean == null) {
            return;
        }
        if (!isShowEnabled) {
            return;
        }

        synchronized (lock) {
            waitQueue.add(bean);
            handler.sendEmptyMessage(MSG_SHOW_NEXT);
        }
    }

    public void onShowBean(AuchorBean bean, boolean showToast) {
        LogManager.getInstance().e("TuhaoEnterView:  show: " + isShowEnabled);

        if (bean == null) {
            return;
        }
        if (!isShowEnabled) {
            return;
        }
    }

    /**
     * A high-priority bean goes to the head and plays next, but it does not interrupt the current
     * banner: with [A, B] queued, a high-priority C gives [C, A, B].
     */
    public void enqueueWithPriority(AuchorBean bean, boolean highPriority) {
        if (bean == null) {
            return;
        }
        if (!isShowEnabled) {
            return;
        }

        synchronized (lock) {
            if (highPriority) {
                waitQueue.addFirst(bean);
            } else {
                waitQueue.add(bean);
            }
            handler.sendEmptyMessage(MSG_SHOW_NEXT);
        }
    }

    /**
     * Returns false while busy, so processQueue keeps the bean at the head; returns true for a
     * null bean, so processQueue removes it without showing anything.
     */
    private boolean playEnterAnim(AuchorBean bean) {
        LivingLog.verbose("zhangshuo", "doAnim---1111");
        if (!isIdle) {
            return false;
        } else {
            if (bean == null) {
                return true;
            }
            LivingLog.verbose("zhangshuo", "doAnim---22222");
            // A mount needs all three: a manager, a margin mode that allows mounts, and the bean's
            // mount flag.
            if (mountsManager != null && mountAllowed && bean.isEquipmentMountEnable()) {
                mountsManager.showMount(bean);
            }

            // currentBean must be set before updateTexts, which reads the level and name from it
            // and not from its parameter.
            isIdle = false;
            currentBean = bean;

            applyBackground(bean);

            updateTexts(bean);

            startAnimations(bean);
        }
        return true;
    }

    /**
     * Prefers the mount's entry drawable; otherwise picks a tail resource. A mount id with no
     * drawable still sets the fallback background, but marks the banner hidden.
     */
    private void applyBackground(AuchorBean bean) {
        Drawable bg = null;
        isHidden = false;
        if (bean.isEquipmentMountEnable()) {
            String id = getMountId(bean);
            if (!TextUtils.isEmpty(id)) {
                bg = LaShouBaseManager.getInstance().getMountEnterDrawable(id);
                if (bg == null) {
                    isHidden = true;
                }
            }
        }

        if (bg != null) {
            enterTextView.setBackgroundDrawable(bg);
        } else {

            // Noble is checked before newbie, so a bean flagged as both gets the noble background.
            int resId = bean.isNewNoble?R.drawable.bg_potential_tail:(bean.newbiew ? R.drawable.bg_newbie_tail : R.drawable.bg_tail);
            enterTextView.setBackgroundResource(resId);
        }
    }

    /**
     * Walks equipments.activity.mounts and returns null if any link is missing; the id itself may
     * still be empty, which is why callers use TextUtils.isEmpty.
     */
    private String getMountId(AuchorBean bean) {
        if (bean.equipments != null && bean.equipments.activity != null && bean.equipments.activity.mounts != null ) {
            return bean.equipments.activity.mounts.id;
        }
        return null;
    }

    /**
     * All children run together, each with its own start delay, so every delay is measured from
     * the set's start. Normal timeline: slide in 0–200 ms, drift 200–3200, star 400–3210, light
     * sweeps 240–1000 and 2200–2960, exit 3850–4000.
     */
    private void startAnimations(AuchorBean bean) {

        final int screenWidth = getResources().getDisplayMetrics().widthPixels;

        // The banner's current laid-out width; the exit targets -enterPlayLen so the banner leaves
        // fully past the left edge.
        final int enterPlayLen = getWidth();
        // Moves x from the right screen edge to bigMargin, slowing down as it arrives.
        ValueAnimator marginAnimatir = ValueAnimator.ofInt(screenWidth, bigMargin);
        marginAnimatir.setInterpolator(new DecelerateInterpolator());
        marginAnimatir.setDuration(SLIDE_DURATION);
        marginAnimatir.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int margin = (Integer) animation.getAnimatedValue();
               setX(margin);
            }
        });

        // Drift from 20 dp to 10 dp; a newbie's ends at 2200 ms and every other bean's at 3200 ms.
        ValueAnimator marginAnimatir2 = ValueAnimator.ofInt(bigMargin, smallMargin);

        if (bean.newbiew) {
            marginAnimatir2.setDuration(DURATION_MEDIUM);
        } else {
            marginAnimatir2.setDuration(DURATION_LONG);
        }
        marginAnimatir2.setStartDelay(SLIDE_DURATION);
        marginAnimatir2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int margin = (Integer) animation.getAnimatedValue();
                setX(margin);
            }
        });

        // Noble items pack the same grow, settle, shrink, grow shape into 400–1755 ms.
        List<StarAnimItem> starItems1 = null;
            if(bean.isNewNoble){
                starItems1 = getNobleStarItems();
            }else {
                starItems1 = getNormalStarItems();
            }

        List<Animator> scaleAnimItems = new ArrayList<Animator>();
        // Each item becomes one animator that starts at startTime and lasts endTime - startTime;
        // the segments touch end to end, so they take turns driving the star scale. For example,
        // (400, 640, 0.4, 1.24) grows the star from 0.4 to 1.24 between 400 and 640 ms.
        for (final StarAnimItem item : starItems1) {
            ValueAnimator animator = ValueAnimator.ofFloat(item.startScale, item.endScale);
            animator.setStartDelay(item.startTime);
            animator.setDuration(item.endTime - item.startTime);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float val = (Float) animation.getAnimatedValue();
                    starView.setScaleX(val);
                    starView.setScaleY(val);
                }
            });
            scaleAnimItems.add(animator);
        }
        final AnimatorSet starAnimItem = new AnimatorSet();
        starAnimItem.playTogether(scaleAnimItems.toArray(new ValueAnimator[] {}));


        // Each light value is an [x, alpha] pair: it starts at x -50 with alpha 0.8 and ends at
        // width - lightOffset with alpha 0.1. With a width of 900 and lightOffset 750, the sweep
        // ends at x 150.
        float[] startStartValue = { LIGHT_START_X, 0.8f };
        float[] endStartValue = { enterPlayLen - lightOffset, 0.1f };
        ValueAnimator lightAnim1 = ValueAnimator.ofObject(new FloatArrayEvaluator(), startStartValue, endStartValue);
        lightAnim1.setStartDelay(LIGHT_DELAY);
        lightAnim1.setDuration(SLIDE_DURATION + 560);
        lightAnim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float[] vals = (float[]) animation.getAnimatedValue();


                lightView.setX(vals[0]);
                lightView.setAlpha(vals[1]);
            }
        });
        // Both sweeps share one lightView; it is put back at the start and shown when a sweep
        // begins, then hidden when it ends, and the two time windows do not overlap.
        lightAnim1.addListener(new SimpleListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                lightView.setX(LIGHT_START_X);
                lightView.setVisibility(VISIBLE);
            }


            @Override
            public void onAnimationEnd(Animator animation) {
                lightView.setVisibility(GONE);
            }
        });


        // Same path as the first sweep, played 2200–2960 ms.
        ValueAnimator lightAnim2 = ValueAnimator.ofObject(new FloatArrayEvaluator(), startStartValue, endStartValue);
        lightAnim2.setStartDelay(LIGHT_SECOND_DELAY);
        lightAnim2.setDuration(SLIDE_DURATION + 560);
        lightAnim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float[] vals = (float[]) animation.getAnimatedValue();
                lightView.setX(vals[0]);
                lightView.setAlpha(vals[1]);
            }
        });
        lightAnim2.addListener(new SimpleListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                lightView.setX(LIGHT_START_X);
                lightView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lightView.setVisibility(GONE);
            }
        });

        // Exit slide from smallMargin to fully off the left edge, speeding up as it goes.
        ValueAnimator marginAnimatir3 = ValueAnimator.ofInt(smallMargin, 0 - enterPlayLen);
        marginAnimatir3.setInterpolator(new AccelerateInterpolator());

        // Noble exits start earliest after the drift, newbies earliest overall, and normal beans
        // last; each exit lasts 150 ms.
        if(bean.isNewNoble){
            marginAnimatir3.setStartDelay(EXIT_DELAY_NOBLE);
            marginAnimatir3.setDuration(150);
        }else if (bean.newbiew) {
            marginAnimatir3.setStartDelay(EXIT_DELAY_NEWBIE);
            marginAnimatir3.setDuration(150);
        } else {
            marginAnimatir3.setStartDelay(EXIT_DELAY_DEFAULT);
            marginAnimatir3.setDuration(MAX_DELAY - EXIT_DELAY_DEFAULT);
        }
        marginAnimatir3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int margin = (Integer) animation.getAnimatedValue();
                setX(margin);
            }
        });

        // Nobles get no light sweeps; newbies get neither the star nor the light.
        currentAnimator = new AnimatorSet();
        if(bean.isNewNoble){
            currentAnimator.playTogether(marginAnimatir, marginAnimatir2, starAnimItem, marginAnimatir3);
        }else if(bean.newbiew){
            currentAnimator.playTogether(marginAnimatir, marginAnimatir2, marginAnimatir3);
        }else {
            currentAnimator.playTogether(marginAnimatir, marginAnimatir2, starAnimItem, lightAnim1, lightAnim2, marginAnimatir3);
        }

        // The view jumps to the right screen edge before the first frame. If the bean is hidden,
        // the view goes GONE again but the timing still runs.
        currentAnimator.addListener(new SimpleListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setX(screenWidth);
                setVisibility(VISIBLE);
                if (isHidden) {
                    setVisibility(GONE);
                }
            }

            // Android's cancel also reaches onAnimationEnd, so reset and disable set the view idle
            // and post MSG_ANIM_END too. isIdle must be true before that message is handled, or
            // the next bean would be refused.
            @Override
            public void onAnimationEnd(Animator animation) {
                isIdle = true;

                setVisibility(GONE);
                scheduleNext();
            }
        });
        currentAnimator.start();
    }


    /**
     * Normal star: pops and settles 400–1210 ms, shrinks back to 0.4 by 2400, pops again
     * 2400–3210.
     */
    private List<StarAnimItem> getNormalStarItems() {
        List<StarAnimItem> starItems = new ArrayList<TuhaoEnterView.StarAnimItem>();
        starItems.add(new StarAnimItem(400, 640, 0.4f, 1.24f));
        starItems.add(new StarAnimItem(640, 880, 1.24f, 0.9f));
        starItems.add(new StarAnimItem(880, 1210, 0.9f, 1f));

        starItems.add(new StarAnimItem(1210, 2400, 1f, 0.4f));

        starItems.add(new StarAnimItem(2400, 2640, 0.4f, 1.24f));
        starItems.add(new StarAnimItem(2640, 2880, 1.24f, 0.9f));
        starItems.add(new StarAnimItem(2880, 3210, 0.9f, 1f));

        return starItems;
    }

    private List<StarAnimItem> getNobleStarItems() {
        List<StarAnimItem> starItems = new ArrayList<TuhaoEnterView.StarAnimItem>();
        starItems.add(new StarAnimItem(400, 570, 0.4f, 1.24f));
        starItems.add(new StarAnimItem(570, 690, 1.24f, 0.9f));
        starItems.add(new StarAnimItem(690, 855, 0.9f, 1f));

        starItems.add(new StarAnimItem(855, 1450, 1f, 0.4f));

        starItems.add(new StarAnimItem(1450, 1570, 0.4f, 1.24f));
        starItems.add(new StarAnimItem(1570, 1690, 1.24f, 0.9f));
        starItems.add(new StarAnimItem(1690, 1755, 0.9f, 1f));

        return starItems;
    }

    /**
     * Builds name + suffix. The suffix is the enter-room string, or a space plus the mount
     * description when a mount id and description exist. A mount id also hides the level number.
     */
    private void updateTexts(AuchorBean bean) {
        String enterLiveRoom = StringUtils.getString(R.string.view_enter_live_room, new Object[0]);

        levelNumView.setVisibility(View.VISIBLE);
        LivingLog.verbose("TuhaoEnterView","levelNumView is visible");
        if (bean.isEquipmentMountEnable()) {
            String mountId = getMountId(bean);
            if (!TextUtils.isEmpty(mountId)) {
                String desc = LaShouBaseManager.getInstance().getMountDesc(mountId);
                if (!TextUtils.isEmpty(desc)) {
                    enterLiveRoom = " " + desc;
                } else {
                    enterLiveRoom = StringUtils.getString(R.string.view_enter_live_room, new Object[0]);
                }
                levelNumView.setVisibility(View.GONE);
                LivingLog.verbose("TuhaoEnterView","levelNumView is gone");
            }
        }

        String levelNumStr = "";
        // Newbie and noble beans show no number, but mystery_online below overrides this with
        // "999" in every case.
        if (bean.newbiew || bean.isNewNoble) {
            levelNumStr = "";
        } else {
            levelNumStr = String.valueOf(currentBean.level);
        }

        if (bean.noble != null && bean.noble.mystery_online) {
            String str_999 = "999";

            levelNumStr = str_999;
        }

        levelNumView.setText(levelNumStr);
        LivingLog.verbose("TuhaoEnterView","levelNumStr " +levelNumStr);
        String nickName = currentBean.getVerifiedName();
        // Names longer than 8 characters are cut: "ABCDEFGHIJ" becomes "ABCDEFGH...", and the
        // color and bold spans cover all 11 characters, dots included.
        if (nickName.length() > NAME_MAX_LENGTH) {
            nickName = nickName.substring(0, NAME_MAX_LENGTH) + "...";
        }

        String liveEnter = nickName + enterLiveRoom;
        SpannableStringBuilder sb = new SpannableStringBuilder(liveEnter);
        ForegroundColorSpan nickColorSpan = new ForegroundColorSpan(nameColor);
        sb.setSpan(nickColorSpan, 0, nickName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        StyleSpan nickStyleSpan = new StyleSpan(Typeface.BOLD);
        sb.setSpan(nickStyleSpan, 0, nickName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        enterTextView.setText(sb);
    }

    /**
     * The next bean is started from a posted message rather than from inside the end callback.
     */
    private void scheduleNext() {
        handler.sendEmptyMessage(MSG_ANIM_END);
    }

    /**
     * Cancelling leads to the end callback, which marks the view idle and posts MSG_ANIM_END; by
     * then both queues are empty, so nothing plays. The enabled flag and any mount are left as
     * they are.
     */
    public void reset() {
        waitQueue.clear();
        backupQueue.clear();
        consecutiveCount = 0;
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        setVisibility(GONE);
    }

    /**
     * Disabling does reset's work and also clears the mount manager. Enabling only sets the flag;
     * beans dropped while disabled are not brought back.
     */
    public void setShowEnabled(boolean enabled) {
        isShowEnabled = enabled;
        LogManager.getInstance().e("TuhaoEnterView:  show: " + enabled);
        if (!enabled) {
            waitQueue.clear();
            backupQueue.clear();
            consecutiveCount = 0;
            if (currentAnimator != null) {
                currentAnimator.cancel();
            }
            setVisibility(GONE);
            if (mountsManager != null) {
                mountsManager.clear();
            }
        }
    }

    /**
     * After release, mountsManager is null, so later banners play without mounts until
     * setMountCallBack is called again.
     */
    public void release() {
        reset();
        clickListener = null;
        mountCallBack = null;
        if (mountsManager != null) {
            mountsManager.setMountCallBack((MountsManager.MountCallBack) null);
        }
        mountsManager = null;
    }

    /**
     * MSG_ANIM_END skips the idle check here because playEnterAnim checks isIdle itself.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_NEXT:
                if (isIdle) {
                    processQueue();
                }
                break;
            case MSG_ANIM_END:
                processQueue();
                break;
            case MSG_RESET_PENDING:
                isCoolingDown = false;
                break;
            default:
                break;
        }
    }

    /**
     * Only one banner plays at a time. waitQueue always wins over backupQueue. The head is peeked
     * and only polled once playEnterAnim accepts it, so a bean refused while busy keeps its place
     * for the next MSG_ANIM_END. The queues are read under the same lock that enqueue holds.
     */
    private void processQueue() {
        synchronized (lock) {
            LivingLog.verbose("zhangshuo", "doEnterAnim");
            if (waitQueue.size() > 0) {
                AuchorBean item = waitQueue.peek();
                if (playEnterAnim(item)) {
                    waitQueue.poll();
                }
            } else if (backupQueue.size() > 0) {
                AuchorBean item = backupQueue.peek();
                if (playEnterAnim(item)) {
                    backupQueue.poll();
                    consecutiveCount++;
                    // after five entries from the backup queue, schedule a delayed cooldown reset
                    if (consecutiveCount >= 5) {
                        consecutiveCount = 0;
                        isCoolingDown = false;
                        handler.sendEmptyMessageDelayed(MSG_RESET_PENDING, 10000);
                    }
                }
            }
        }
    }

    /**
     * One segment of the star's scale, with times in milliseconds from the start of the set.
     */
    public static class StarAnimItem {
        public StarAnimItem(long startTime, long endTime, float startScale, float endScale) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.startScale = startScale;
            this.endScale = endScale;
        }

        public long startTime;
        public long endTime;

        public float startScale;
        public float endScale;
    }

    /**
     * Implemented by the host to react to taps on the banner.
     */
    public interface TuhaoEnterClickListener {
        public void onTuhaoClick(AuchorBean auchorBean);
    }

    public void setRoomFlags(boolean pkValue, boolean hasMic1) {


    }

    /**
     * Each setter converts its dp value to pixels for the bottom margin and sets whether mounts
     * may be shown.
     */
    public void setLiveBottomMargin() {
        setBottomMargin(122);

        mountAllowed = true;
    }

    public void setReplayBottomMargin() {
        setBottomMargin(250);
        mountAllowed = true;
    }

    public void setPkBottomMargin() {
        setBottomMargin(172);
        mountAllowed = true;
    }

    public void setAudienceBottomMargin() {
        setBottomMargin(250);
        mountAllowed = true;
    }

    public void setMicBottomMargin() {
        setBottomMargin(187);
        mountAllowed = true;
    }

    public void setGiftBottomMargin() {
        setBottomMargin(210);
        mountAllowed = true;
    }

    /**
     * Besides blocking new mounts, it hides the current one at once through the callback.
     */
    public void setPkMicBottomMargin() {
        setBottomMargin(122);
        mountAllowed = false;
        if (mountCallBack != null) {
            mountCallBack.hideMount();
        }
    }

    public void setAudienceBottomMarginB() {
        setBottomMargin(250);
        mountAllowed = true;
    }

    /**
     * Same as the PK mic setter, with a 187 dp margin.
     */
    public void setPkAudienceBottomMargin() {
        setBottomMargin(187);
        mountAllowed = false;
        if (mountCallBack != null) {
            mountCallBack.hideMount();
        }
    }

    /**
     * Casts to RelativeLayout.LayoutParams, so a parent with other params throws
     * ClassCastException; the left, top and right margins are reset to 0.
     */
    private void setBottomMargin(int bottomMargin) {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.setMargins(0, 0, 0, DisplayUtils.dpToPx(bottomMargin));
        setLayoutParams(layoutParams);
    }

    public void setCanShowMout(boolean canShowMout) {
    }

    public void setPking(boolean isPking) {
        this.isPking = isPking;
    }
}
