package com.bralefen.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.main.explore.activity.ActivityView;
import com.bralefen.main.exploretag.manager.ExploreTagManager;
import com.bralefen.main.home.bean.CardInfo;
import com.bralefen.main.view.MainFloatActionMenu;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.profile.me.PersonalHeaderInfoView;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.LivingLog;
import com.lidroid.xutils.BaseBean;
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: the explore page (the banner carousel of the server's cards and the category
 * tabs), the publish button that opens the publish menu, and the "me" page with the signed-in
 * user's header. Tab "0" (the default) is explore; the "me" tab is TAB_ME.
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "MainActivity";
    public static final String EXTRA_TAB_INDEX = "tab_index";
    public static final String EXTRA_CATEGORY = "category";
    public static final String TAB_EXPLORE = "0";
    public static final String TAB_ME = "4";

    private ActivityView activityView;
    private LinearLayout categoryTabs;
    private View explorePage;
    private View mePage;
    private PersonalHeaderInfoView meHeader;
    private MainFloatActionMenu floatMenu;
    private String category;

    /** Builds the Intent that opens the home screen on a tab (and, on explore, a category). */
    public static class MainIntent {
        private String tabIndex;
        private String category;

        public MainIntent setTabIndex(String tabIndex) {
            this.tabIndex = tabIndex;
            return this;
        }

        public MainIntent setCategory(String category) {
            this.category = category;
            return this;
        }

        public Intent buildIntent(Context context) {
            Intent intent = new Intent(context, MainActivity.class);
            if (tabIndex != null) {
                intent.putExtra(EXTRA_TAB_INDEX, tabIndex);
            }
            if (category != null) {
                intent.putExtra(EXTRA_CATEGORY, category);
            }
            return intent;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        explorePage = findViewById(R.id.main_explore_page);
        mePage = findViewById(R.id.main_me_page);
        activityView = (ActivityView) findViewById(R.id.main_banner);
        categoryTabs = (LinearLayout) findViewById(R.id.main_category_tabs);
        meHeader = (PersonalHeaderInfoView) findViewById(R.id.main_me_header);
        floatMenu = (MainFloatActionMenu) findViewById(R.id.main_float_menu);
        findViewById(R.id.main_tab_explore).setOnClickListener(this);
        findViewById(R.id.main_tab_publish).setOnClickListener(this);
        findViewById(R.id.main_tab_me).setOnClickListener(this);
        activityView.setListener(new ActivityView.Listener() {
            @Override
            public void onActivityItemClick(CardInfo active, int position) {
                LivingLog.debug(TAG, "banner shown " + position);
            }

            @Override
            public void onItemClick(CardInfo adInfo, int position) {
                LivingLog.debug(TAG, "banner tapped " + adInfo);
            }
        });
        applyIntent(getIntent());
        loadBanners();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        applyIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        showCategories();
        if (mePage.getVisibility() == View.VISIBLE) {
            showMe();
        }
    }

    @Override
    public void onBackPressed() {
        if (floatMenu.isShowing()) {
            floatMenu.hide();
            return;
        }
        super.onBackPressed();
    }

    private void applyIntent(Intent intent) {
        String tab = intent.getStringExtra(EXTRA_TAB_INDEX);
        category = intent.getStringExtra(EXTRA_CATEGORY);
        if (TextUtils.equals(tab, TAB_ME)) {
            showMe();
        } else {
            showExplore();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_tab_explore) {
            showExplore();
        } else if (id == R.id.main_tab_me) {
            showMe();
        } else if (id == R.id.main_tab_publish) {
            floatMenu.show();
        }
    }

    private void showExplore() {
        explorePage.setVisibility(View.VISIBLE);
        mePage.setVisibility(View.GONE);
        showCategories();
    }

    private void showMe() {
        explorePage.setVisibility(View.GONE);
        mePage.setVisibility(View.VISIBLE);
        if (UserUtils.isLoggedIn()) {
            meHeader.setVisibility(View.VISIBLE);
            meHeader.bindAuthor(UserUtils.getCurrentUser());
        } else {
            meHeader.setVisibility(View.GONE);
        }
    }

    /** One tab per category that ExploreTagManager holds (fetched at start, else built-in); the asked-for one selected. */
    private void showCategories() {
        ExploreTagManager.loadCategories();
        List<TitleCategoryBean> categories = ExploreTagManager.getCategories();
        categoryTabs.removeAllViews();
        if (categories == null) {
            return;
        }
        for (TitleCategoryBean bean : categories) {
            TextView tab = new TextView(this);
            tab.setText(bean.name);
            tab.setPadding(24, 16, 24, 16);
            boolean selected = TextUtils.equals(bean.rank_name, category) || TextUtils.equals(bean.name, category);
            tab.setTextColor(selected ? 0xFFFF4F70 : 0xFF333333);
            categoryTabs.addView(tab, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** The explore banner: the "banners" cards of the server's card list. */
    private void loadBanners() {
        HttpClient.execute(new ModelRequest<BaseBean>(HttpConstant.HotCard.hotCardUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean bean) {
                if (isFinishing() || bean == null || TextUtils.isEmpty(bean.data)) {
                    return;
                }
                List<CardInfo> cards = new ArrayList<CardInfo>();
                try {
                    JSONArray array = new JSONObject(bean.data).optJSONArray("banners");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        cards.add(CardInfo.fromJson(array.getJSONObject(i)));
                    }
                } catch (Exception e) {
                    LivingLog.debug(TAG, "bad card list " + e);
                }
                activityView.setData(cards);
            }

            @Override
            public void onAsyncResponse(BaseBean bean) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean bean) {
                LivingLog.debug(TAG, "card list failed " + errno + " " + msg);
            }
        }));
    }
}
