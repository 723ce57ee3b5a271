package com.bralefen.views.emojiedit;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.views.emoji.Emojicon;
import com.bralefen.views.emoji.EmojiconTextView;

import java.util.Arrays;

/**
 * One emoji page: setData copies the array and lays out up to 21 entries in a 3-by-7 grid of
 * absolutely positioned views. Each view is centred in its cell, within a width of the screen
 * width minus 12dp and the pager height from resources. The text "delete", in any case, becomes a
 * delete button, and every other entry becomes an EmojiconTextView showing its text. A click
 * reports the cell's Emojicon to the listener, and a configuration change rebuilds the grid from
 * the new screen metrics.
 */
public class EmojiSubFragment extends RelativeLayout implements EmojiParentFragment.EmojiFragmentStub {
    private static final int rowCount = 3;
    private static final int columnCount = 7;
    private static final int iconSizeDp = 25;
    private Emojicon[] emojis;
    private EmojiSubFragmentListenner listener = null;
    private int startIndex = 0;
    private int pageCount = 0;
    private int pageIndex = 0;
    /**
     * Entry text that becomes the delete button, compared ignoring case.
     */
    public static String deleteKey = "delete";
    
    public EmojiSubFragment(Context context) {
        super(context);
    }

    public EmojiSubFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiSubFragment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setListener(EmojiSubFragmentListenner listener) {
        this.listener = listener;
    }

    public void setData(Emojicon[] array) {
        // Copying into a new array keeps later changes to the caller's array from altering this
        // page.
        emojis = Arrays.asList(array).toArray(new Emojicon[array.length]);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int margin  = (int)(12*metrics.density);
        int height = getResources().getDimensionPixelSize(R.dimen.emojicon_pager_height);
        layoutEmojis(this, metrics.widthPixels-margin, height);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rotation changes widthPixels, so the grid is rebuilt from fresh metrics.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int margin  = (int)(12*metrics.density);
        int height = getResources().getDimensionPixelSize(R.dimen.emojicon_pager_height);
        layoutEmojis(this, metrics.widthPixels-margin, height);
    }

    private void layoutEmojis(ViewGroup gridParent, int width, int height) {
        if (emojis == null) {
            return;
        }
        // Old views are removed first, so a rebuild does not stack a second grid on the first.
        gridParent.removeAllViews();
        final int columnWidth = width / columnCount;
        final int rowHeight = height / rowCount;

        float density = getResources().getDisplayMetrics().density;
        final int iconSize = (int)(iconSizeDp * density);
        // Half of the cell's spare width, or height, goes on each side of the icon.
        final int horizontalSpace = (columnWidth - iconSize) / 2;
        final int verticalSpace = (rowHeight - iconSize) / 2;

        for (int row = 0; row < rowCount; row++) {
            for (int column = 0; column < columnCount; column++) {
                RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(iconSize, iconSize);
                // This is column*(iconSize+2*horizontalSpace)+horizontalSpace, about
                // column*columnWidth plus the side gap. For example, width 1068 at density 3 gives
                // columnWidth 152, iconSize 75 and horizontalSpace 38, so column 2 starts at 340.
                params.leftMargin = column * iconSize + horizontalSpace * column * 2 + horizontalSpace;
                params.topMargin = row * iconSize + verticalSpace * row * 2 + verticalSpace;
                int index = row * columnCount + column;
                // The break leaves only the column loop, but every later row has larger indexes
                // and breaks at once, so placement stops at the end of the array. Entries past 21
                // are never shown.
                if (index >= emojis.length) {
                    break;
                }

                final Emojicon emoji = emojis[index];

                TextView view;
                if(emoji.getText().equalsIgnoreCase(deleteKey)){
                    view = new Button(getContext());
                    ((Button)view).setBackgroundResource(R.drawable.btn_emoji_delete);
                    ((Button)view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is read at click time, so it can be set after setData,
                            // as EmojisPagerAdapter does.
                            if (listener != null)
                                listener.onEmojiClicked(v, emoji);
                        }
                    });
                }else{
                    view = new EmojiconTextView(getContext());
                    ((EmojiconTextView)view).setEmojiconSize(iconSize);
                    ((EmojiconTextView)view).setText(emoji.getText());
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null)
                                listener.onEmojiClicked(v, emoji);
                        }
                    });
                }
                gridParent.addView(view, params);
            }
        }
    }

    @Override
    public int getStartIndex() {
        return startIndex;
    }

    @Override
    public int getPageCount() {
        return pageCount;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public Object setPageInfo(int pageCount, int startIndex, int pageIndex) {
        this.startIndex = startIndex;
        this.pageCount = pageCount;
        this.pageIndex = pageIndex;
        return this;
    }

    public interface EmojiSubFragmentListenner {
        void onEmojiClicked(View target, Emojicon emojicon);
    }
}
