/*
 * Shows a user's avatar inside an inflated layout and adjusts its circular border. Callers pass an
 * author bean, or a fallback image URL when the bean is null. bindAuthor only loads the avatar and
 * returns a flag. showAuthor also submits a task whose result decides whether the border is reset.
 * Border settings come from XML attributes read once in the constructor, the avatar view found
 * there is the only child the class keeps, and the layout intercepts touches so the avatar never
 * receives them.
 */
package com.bralefen.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.baseui.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.AuthorBeanHelper;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.ViewUtilsLite;

/**
 * 圆角金边矩形
 *
 */
public class GoldBorderRoundedView extends RelativeLayout {

    /**
     * Evaluated once when the class is loaded, so later changes to the stored preference are not
     * reflected in this field.
     */
    public static final int minTuHaoMedal = PreferenceManagerLite.bF();// 勋章等级小于minTuHaoMedal的金边+土豪勋章都不在显示
    private SimpleDraweeView avatarView; // 头像
    /**
     * Used as the default when the borderColor attribute is absent.
     */
    private int borderColor = AppEnvLite.getContext().getResources().getColor(R.color.transparent); //边框颜色
    private float roundBorderWidth = DisplayUtils.dpToPx(1.0f); //圆角边框宽度
    private float medalSize = 0; //勋章图标大小
    private float tuHaoBorderWidth; // 土豪金边圆角宽度
    private int avatarWidth; // 自定义头像宽
    private int avatarHeight; // 自定义头像高

    private boolean canShowActivityBorder; // 是否显示头像活动金色边框
    private boolean canShowAvatarRoundBorder; // 是否显示头像圆边
    private boolean canShowTuHaoGoldenBorder; // 是否显示土豪金边圆角
    private int medalMargin; // 勋章间的间隔

    public GoldBorderRoundedView(Context context) {
        this(context, null);
    }

    public GoldBorderRoundedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoldBorderRoundedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attrs is null for views built in code, in which case every read below falls back to its
        // default.
        TypedArray ra = context.obtainStyledAttributes(attrs, R.styleable.GoldBorderRoundedView);
        medalSize = ra.getDimension(R.styleable.GoldBorderRoundedView_medal_size, DisplayUtils.dpToPx(10.0f));
        medalMargin = (int) ra.getDimension(R.styleable.GoldBorderRoundedView_medal_margin, DisplayUtils.dpToPx(1.0f));
        roundBorderWidth = ra.getDimension(R.styleable.GoldBorderRoundedView_borderWidth, roundBorderWidth);
        // Defaults to the already resolved roundBorderWidth, so an XML borderWidth also sets this
        // width unless tuhao_border_width is given.
        tuHaoBorderWidth = ra.getDimension(R.styleable.GoldBorderRoundedView_tuhao_border_width, roundBorderWidth);
        borderColor = ra.getColor(R.styleable.GoldBorderRoundedView_borderColor, borderColor);

        // -1 is the value when the attribute is absent, and it is passed unchanged to setViewSize.
        avatarWidth = (int) ra.getDimension(R.styleable.GoldBorderRoundedView_user_avatar_width, -1.0f);
        avatarHeight = (int) ra.getDimension(R.styleable.GoldBorderRoundedView_user_avatar_height, -1.0f);
        canShowActivityBorder = ra.getBoolean(R.styleable.GoldBorderRoundedView_can_show_activity_border, true);
        canShowAvatarRoundBorder = ra.getBoolean(R.styleable.GoldBorderRoundedView_can_show_avatar_round_border, false);
        canShowTuHaoGoldenBorder = ra.getBoolean(R.styleable.GoldBorderRoundedView_can_show_tuhao_golden_border, false);
        // initViews reads avatarWidth and avatarHeight, so it must run after they are read from
        // the attributes.
        initViews(context);

        ra.recycle();
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.gold_border_round_view, this);
        // Every avatar method below uses avatarView without a null check, so the inflated layout
        // must contain header_iv.
        avatarView = (SimpleDraweeView) findViewById(R.id.header_iv);
        ViewUtilsLite.setViewSize(avatarView, avatarWidth, avatarHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Loads the avatar from the bean, or from uidUrl when bean is null, without starting the medal
     * task; groupLevel is not read. The result comes from isMedalVisible, which returns false for
     * every input.
     */
    public boolean bindAuthor(AuchorBean bean, @Nullable String uidUrl, int groupLevel, int groupType) {
        if (bean == null) {
            loadAvatarUrl(uidUrl);
            return this.isMedalVisible(bean, groupType);
        }

        loadAuthorAvatar(bean);
        return this.isMedalVisible(bean, groupType);
    }

    private boolean isMedalVisible(@Nullable AuchorBean bean, int groupType) {
        return false;
    }

    /**
     * Makes the same avatar choice as bindAuthor, then submits the medal task. With no bean it
     * passes null, so the task builds no bitmap.
     */
    public void showAuthor(AuchorBean bean, String uidUrl, int groupLevel, int groupType) {
        if (bean == null) {
            loadAvatarUrl(uidUrl);
            loadMedalAsync(null, groupType);
            return;
        } else {
            loadAuthorAvatar(bean);
            loadMedalAsync(bean, groupType);
        }
    }

    public void setRoundBorderWidth(float roundBorderWidth) {
        this.roundBorderWidth = roundBorderWidth;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every gesture to this layout's own onTouchEvent, so the avatar
        // child never gets touch events.
        return true;
    }

    private void loadAuthorAvatar(@NonNull AuchorBean author) {
        // When isYouke is set, a bundled drawable picked from uid is shown. Otherwise the avatar
        // URL is loaded with head_default as placeholder, or head_default alone when the URL is
        // empty.
        if (author.isYouke) {
            FrescoImageLoader.getInstance().displayImage(avatarView, FrescoImageLoader.getDrawableUri(getAvatarResIdForUid(author.uid)));
        } else {
            if (TextUtils.isEmpty(author.avatar)) {
                avatarView.setImageURI(FrescoImageLoader.getDrawableUri(R.drawable.head_default));
            } else {
                FrescoImageLoader.getInstance().displayImage(avatarView, author.avatar, R.drawable.head_default);
            }
        }
    }

    /**
     * Maps a numeric uid to an avatar drawable by its last four digits modulo 12. Example:
     * "1234567" gives "4567", and 4567 % 12 = 7, so the result is avatar_7. Empty or non-digit
     * uids keep index 0. A digit uid shorter than four characters makes substring throw, and the
     * catch turns that into index 0, so all these cases return avatar_1.
     */
    public static int getAvatarResIdForUid(String uid) {
        int index = 0;
        try {
            if (!TextUtils.isEmpty(uid) && TextUtils.isDigitsOnly(uid)) {
                int start = uid.length() - 4;
                int end = uid.length();
                String code = uid.substring(start, end);
                int id = Integer.parseInt(code) % 12;
                index = id;
            }
        } catch (Exception e) {
            index = 0;
        }
        switch (index) {
            case 0:
            // Remainders 0 and 1 both map to avatar_1.
            case 1:
                return R.drawable.avatar_1;
            case 2:
                return R.drawable.avatar_2;
            case 3:
                return R.drawable.avatar_3;
            case 4:
                return R.drawable.avatar_4;
            case 5:
                return R.drawable.avatar_5;
            case 6:
                return R.drawable.avatar_6;
            case 7:
                return R.drawable.avatar_7;
            case 8:
                return R.drawable.avatar_8;
            case 9:
                return R.drawable.avatar_9;
            case 10:
                return R.drawable.avatar_10;
            case 11:
                return R.drawable.avatar_11;
            case 12:
                return R.drawable.avatar_12;
        }
        return R.drawable.avatar_1;
    }

    private void loadAvatarUrl(String uidUrl) {
        // A null or empty URL shows the bundled head_default directly instead of going through the
        // loader.
        if (TextUtils.isEmpty(uidUrl)) {
            avatarView.setImageURI(FrescoImageLoader.getDrawableUri(R.drawable.head_default));
        } else {
            FrescoImageLoader.getInstance().displayImage(avatarView, uidUrl, R.drawable.head_default);
        }
    }

    // 异步获取activity边框图，获取成功后重置头像边框
    private void loadMedalAsync(@Nullable final AuchorBean bean, final int groupType) {
        // The value returned by doInBackground is handed to onComplete, which casts it back to
        // Bitmap.
        JobWorker.submit(new JobWorker.Task() {
            @Override
            public Object doInBackground() {
                return buildMedalBitmap();
            }

            @Override
            public void onComplete(Object o) {
                applyMedalBitmap((Bitmap) o);
            }

            public Bitmap buildMedalBitmap() {
                // No bitmap is built when bean is null or the activity border attribute was false.
                return bean != null && canShowActivityBorder ? AuthorBeanHelper.getActivityBorder(bean.equipments) : null;
            }

            public void applyMedalBitmap(Bitmap o) {
                // A null or recycled bitmap leaves the border untouched. A usable one serves only
                // as the signal to reset the border to transparent with width 0.
                if (o != null && !o.isRecycled()) {
                    if (bean != null) {
                        bean.getTuHaoMedal();
                    }
                    applyBorder(android.R.color.transparent, 0f);
                }
            }
        });
    }

    private void applyBorder(int border_color, float radius) {
        // Changes happen only when the hierarchy already has rounding params. The modified object
        // is set back so the hierarchy picks up the new border and circle rounding.
        RoundingParams rp = avatarView.getHierarchy().getRoundingParams();
        if (rp != null) {
            rp.setBorder(border_color, radius);
            rp.setRoundAsCircle(true);
            avatarView.getHierarchy().setRoundingParams(rp);
        }
    }

    public SimpleDraweeView getAvatarView() {
        return avatarView;
    }

    public void resetBorder() {
        applyBorder(android.R.color.transparent, 0f);
    }

    /**
     * 判断勋章大小是否大于等于最低限制值，是则返回true 否则返回false
     */
    public boolean hasTuHaoMedal(AuchorBean bean) {
        // bean must be non-null. A medal value equal to the threshold counts as having the medal.
        return bean.getTuHaoMedal() >= minTuHaoMedal;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
