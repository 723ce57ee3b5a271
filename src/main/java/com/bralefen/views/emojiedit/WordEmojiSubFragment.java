/*
 * One word-face page: setData copies the FaceIDString array and fills a 3-by-3 grid, so up to nine
 * faces fit, within the screen width minus 12dp and the pager height. Each cell is an ImageView
 * sized to the whole cell that shows the face's image resource, and a click hands that
 * FaceIDString to the listener. A configuration change rebuilds the grid from the current metrics.
 */
package com.bralefen.views.emojiedit;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralefen.R;

import java.io.Serializable;
import java.util.Arrays;

public class WordEmojiSubFragment extends RelativeLayout implements EmojiParentFragment.EmojiFragmentStub {
    private static final int rowCount = 3;
    private static final int columnCount = 3;
    private FaceIDString[] faces;
    private WordEmojiSubFragmentListenner listener = null;
    private int startIndex = 0;
    private int pageCount = 0;
    private int pageIndex = 0;


    public WordEmojiSubFragment(Context context) {
        super(context);
    }

    public WordEmojiSubFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WordEmojiSubFragment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setListener(WordEmojiSubFragmentListenner listener) {
        this.listener = listener;
    }

    public void setData(FaceIDString[] array) {
        // Copying into a new array keeps later changes to the caller's array from altering this
        // page.
        faces = Arrays.asList(array).toArray(new FaceIDString[array.length]);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int margin  = (int)(12*metrics.density);
        int height = getResources().getDimensionPixelSize(R.dimen.emojicon_pager_height);
        layoutFaces(this, metrics.widthPixels-margin, height);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int margin  = (int)(12*metrics.density);
        int height = getResources().getDimensionPixelSize(R.dimen.emojicon_pager_height);
        layoutFaces(this, metrics.widthPixels-margin, height);
    }

    private void layoutFaces(ViewGroup gridParent, int width, int height) {
        if (faces == null) {
            return;
        }
        // Clearing first keeps a rebuilt grid from stacking on the old one.
        gridParent.removeAllViews();
        final int columnWidth = width / columnCount;
        final int rowHeight = height / rowCount;

        float density = getResources().getDisplayMetrics().density;

        for (int row = 0; row < rowCount; row++) {
            for (int column = 0; column < columnCount; column++) {
                ImageView imgView = new ImageView(getContext());
                RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(columnWidth, rowHeight);
                // Cells tile with no gaps. For example, width 1068 gives columnWidth 356, so
                // column 2 starts at 712.
                params.leftMargin = column * columnWidth;
                params.topMargin = row * rowHeight;
                int index = row * columnCount + column;
                // As on the emoji page, every later row also breaks at once, so placement ends
                // with the array. Faces past nine are not shown.
                if (index >= faces.length) {
                    break;
                }

                final FaceIDString face = faces[index];
                imgView.setImageResource(face.imageResId);
                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is looked up on each click, so setting it after setData
                        // works.
                        if (listener != null)
                            listener.onFaceClicked(v, face);
                    }
                });
                gridParent.addView(imgView, params);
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
        // Returns this page.
        return this;
    }

    public interface WordEmojiSubFragmentListenner {
        void onFaceClicked(View target, FaceIDString face);
    }

    /**
     * Pairs a face's string id with the image resource that its grid cell shows.
     */
    public static class FaceIDString implements Serializable {
        public String faceId;
        public int imageResId;
    }
}
