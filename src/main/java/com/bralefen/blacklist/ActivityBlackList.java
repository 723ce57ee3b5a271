/*
 * Builds the black list screen in code: a vertical layout holding only a title bar, set as the
 * content view.
 */
package com.bralefen.blacklist;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bralefen.R;
import com.bralefen.base.BaseActivity;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.TopBarView;

/**
 * The black list screen, opened from the settings.
 */
public class ActivityBlackList extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TopBarView topBarView = new TopBarView(this);
        topBarView.titleView.setText(StringUtils.getString(R.string.me2_title_black_list));
        // The bar is 48 dp high; multiplying by the density gives pixels, so at density 3 it is
        // 144 pixels, and the cast drops any fraction.
        root.addView(topBarView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (48 * getResources().getDisplayMetrics().density)));
        setContentView(root);
    }
}
