/*
 * Shows a popup list of hot words stored in preferences as one "/"-separated string. initView
 * inflates the layout, builds the PopupWindow and fills it once at construction, so later
 * preference changes are not picked up. Tapping a word passes its text to the click listener;
 * closing the popup calls onDismiss2. showAt places the popup above the anchor's top edge, using
 * the content height measured before the popup is shown.
 */
package com.prinono.zego;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.kmusic.KMusicManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.utils.DisplayUtils;

public class HotWordsPopMenu {
    private PopupWindow popupWindow;
    private Context context;
    private LinearLayout wordsLayout = null;
    private String[] words;
    /**
     * May be set at any time, and both callbacks check it for null, so a missing listener just
     * ignores taps and dismissals.
     */
    public HotWordsPopMenuClick clickListener;
    private View contentView;

    public HotWordsPopMenu(Context context) {
        this.context = context;
        initView();
    }

    public void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_hotwords_layout, null);
        wordsLayout = (LinearLayout) contentView.findViewById(R.id.hotwords_layout);
        popupWindow = new PopupWindow(contentView, KMusicManager.dpToPx(140), ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // A background drawable is set alongside outside touch, so tapping outside closes the
        // popup and the dismiss listener runs.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);// 设置显示的控件 点击消失
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (clickListener != null) {
                    clickListener.onDismiss2();
                }
            }
        });

        fillWords();
    }

    public void setClickListener(HotWordsPopMenuClick l) {
        clickListener = l;
    }

    private void fillWords() {
        if (wordsLayout == null) {
            return;
        }

        String str = PreferenceManager.getHotWords();
        if (TextUtils.isEmpty(str)) {
            return;
        }
        // For example, "a/b/c" gives three 31dp labels with two 1dp dividers between them; no
        // divider follows the last label.
        words = str.split("/");
        for (int i = 0, leg = words.length; i < leg; i++) {
            final String word = words[i];
            final TextView label = new TextView(context);
            label.setText(word);
            label.setTextSize(13);
            label.setTextColor(Color.parseColor("#ccffffff"));
            label.setGravity(Gravity.CENTER);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onWordClick(label.getText().toString());
                    }
                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, KMusicManager.dpToPx(31));
            params.gravity = Gravity.CENTER;
            wordsLayout.addView(label, params);

            if ((i + 1) < leg) {
                View v = new View(context);
                v.setBackgroundColor(Color.parseColor("#40ffffff"));
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, KMusicManager.dpToPx(1));
                wordsLayout.addView(v, params2);
            }

            final int[] location = new int[2];
            wordsLayout.getLocationOnScreen(location);
        }
    }

    public static final int POS_ABOVE = 1;
    public static final int POS_BELOW = 2;

    /**
     * Does nothing when preferences held no words. The x offset is a fixed 10dp from the window's
     * left edge.
     */
    public void showAt(View anchor, int pos) {
        if (words == null || words.length == 0) {
            return;
        }

        if (popupWindow != null) {
            final int[] location = new int[2];
            int gravity = Gravity.NO_GRAVITY;
            // Measuring with 0, 0 means unspecified size, which gives the content's natural height
            // before the window is laid out.
            wordsLayout.measure(0, 0);
            anchor.getLocationOnScreen(location);
            // The y value is the anchor's top minus the content height minus this offset.
            // POS_ABOVE uses 35dp, and any other value uses 15dp. For example, an anchor top of
            // 1000px and content 200px tall put the popup's top at 800px minus the offset.
            int offY = (pos == POS_ABOVE) ? DisplayUtils.dpToPx(35f) : DisplayUtils.dpToPx(15f);
            popupWindow.showAtLocation(anchor, gravity,
                    KMusicManager.dpToPx(10),
                    location[1] - wordsLayout.getMeasuredHeight() - offY); // 显示窗口
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

    }

    public interface HotWordsPopMenuClick {
        public void onWordClick(String word);

        public void onDismiss2();
    }

}
