/*
 * Wires up the home screen's views in onCreate, then picks the page from the launching Intent,
 * requests the banner cards, starts the upgrade check and runs the compensation offer. The page
 * shown depends only on which of explorePage and mePage is visible, and showExplore and showMe
 * each set both, so one is VISIBLE and the other GONE. The category field is written by
 * applyIntent at start and on each new Intent, and showCategories reads it to colour the selected
 * tab. onResume rebuilds the tabs and refreshes a visible me page, so changes made on other
 * screens show on return.
 */
package com.bralefen.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.bean.feed.CardBean;
import com.bralefen.cloudcontrol.ControlManager;
import com.bralefen.cloudcontrol.ControlProcessor;
import com.bralefen.cloudcontrol.IControlManager;
import com.bralefen.cloudcontrol.info.ControlDBInfo;
import com.bralefen.dialog.HuajiaodouCompensationDialog;
import com.bralefen.main.explore.activity.ActivityView;
import com.bralefen.main.exploretag.manager.ExploreTagManager;
import com.bralefen.main.exploretag.manager.ExploreTagManagerActivity;
import com.bralefen.main.home.bean.CardInfo;
import com.bralefen.main.oneshare.OneShareDialogActivity;
import com.bralefen.main.view.MainFloatActionMenu;
import com.bralefen.manager.DialogQueueManager;
import com.bralefen.me.FocusActivity;
import com.bralefen.me.ModifyUserActivity;
import com.bralefen.me.SettingActivity;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.payment.PaymentActivity;
import com.bralefen.profile.me.PersonalHeaderInfoView;
import com.bralefen.user.LoginAndRegisterActivity;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.LivingLog;
import com.lidroid.xutils.BaseBean;
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean;

import org.json.JSONObject;

import java.util.List;

/**
 * The home screen: the explore page (the banner carousel of the server's cards and the category
 * tabs, with the entry to the category editor), the publish button that opens the publish menu,
 * and the "me" page: the signed-in user's header and the entries to the me screens, or sign-in.
 * Tab "0" (the default) is explore; the "me" tab is TAB_ME. At start it runs the upgrade check
 * and, where the cloud control allows, offers the user's pending compensation.
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "MainActivity";
    /**
     * Extra for the tab to open. applyIntent compares it only with TAB_ME, so any other value, or
     * none, opens explore.
     */
    public static final String EXTRA_TAB_INDEX = "tab_index";
    /**
     * Extra naming the category tab to highlight. It is matched against either a category's
     * rank_name or its name.
     */
    public static final String EXTRA_CATEGORY = "category";
    /**
     * Any tab value other than TAB_ME has the same effect as this one.
     */
    public static final String TAB_EXPLORE = "0";
    public static final String TAB_ME = "4";

    private ActivityView activityView;
    private LinearLayout categoryTabs;
    private View explorePage;
    private View mePage;
    private PersonalHeaderInfoView meHeader;
    private View meEntries;
    private View meLogin;
    private DialogQueueManager dialogQueueManager;
    private MainFloatActionMenu floatMenu;
    /**
     * Category asked for by the latest Intent, or null when it named none. showCategories
     * highlights the tab whose rank_name or name equals it.
     */
    private String category;

    /** Builds the Intent that opens the home screen on a tab (and, on explore, a category). */
    public static class MainIntent {
        /**
         * Both fields stay null unless set, and buildIntent puts only the non-null ones. An unset
         * tab therefore opens explore in applyIntent.
         */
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
        meEntries = findViewById(R.id.main_me_entries);
        meLogin = findViewById(R.id.main_me_login);
        // Each id must exist in main_activity, because findViewById(id) is called without a null
        // check before setting the listener; all of them are routed to onClick.
        int[] clickable = {R.id.main_tab_explore, R.id.main_tab_publish, R.id.main_tab_me, R.id.main_category_edit,
                R.id.main_me_login, R.id.main_me_follow, R.id.main_me_wallet, R.id.main_me_share_card,
                R.id.main_me_modify, R.id.main_me_setting};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }
        // Both banner callbacks only log, so showing or tapping a card opens nothing.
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
        // Runs after all views are found, because showMe and showExplore change their visibility.
        // It also sets category before showCategories first reads it.
        applyIntent(getIntent());
        loadBanners();
        // The second constructor argument is null. The manager is kept in a field so onDestroy can
        // release it.
        dialogQueueManager = new DialogQueueManager(this, null);
        dialogQueueManager.checkUpgrade();
        offerCompensation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dialogQueueManager.release();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this Intent. applyIntent then reselects
        // page and category, e.g. an Intent with tab_index "4" switches a running screen to the me
        // page.
        setIntent(intent);
        applyIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tabs are rebuilt on every resume, so a category list changed while the screen was away
        // is shown on return.
        showCategories();
        // The me page is refreshed only when it is already the one shown. Signing in or out
        // elsewhere then updates the header and entries without switching pages.
        if (mePage.getVisibility() == View.VISIBLE) {
            showMe();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open publish menu and stays on the screen; only with the menu
        // closed does it leave.
        if (floatMenu.isShowing()) {
            floatMenu.hide();
            return;
        }
        super.onBackPressed();
    }

    private void applyIntent(Intent intent) {
        // Either extra may be absent, and getStringExtra then returns null. A null category clears
        // the one from an earlier Intent, and a null tab, not being TAB_ME, opens explore.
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
        // Dispatches on the view id; a click from any other id does nothing.
        int id = v.getId();
        if (id == R.id.main_tab_explore) {
            showExplore();
        } else if (id == R.id.main_tab_me) {
            showMe();
        } else if (id == R.id.main_tab_publish) {
            floatMenu.show();
        } else if (id == R.id.main_category_edit) {
            // The current categories go to the editor as a Parcelable array under "categories".
            // When ExploreTagManager holds none, an empty array is sent, so the extra is always
            // present.
            List<TitleCategoryBean> categories = ExploreTagManager.getCategories();
            Intent intent = new Intent(this, ExploreTagManagerActivity.class);
            intent.putExtra("categories", categories == null ? new Parcelable[0] : categories.toArray(new Parcelable[0]));
            startActivity(intent);
        } else if (id == R.id.main_me_login) {
            LoginAndRegisterActivity.launch(this, null);
        } else if (id == R.id.main_me_follow) {
            // The follow list opens for the signed-in user's id, read at the moment of the tap.
            startActivity(new Intent(this, FocusActivity.class).putExtra("userid", UserUtils.getUserId()));
        } else if (id == R.id.main_me_wallet) {
            startActivity(new Intent(this, PaymentActivity.class));
        } else if (id == R.id.main_me_share_card) {
            startActivity(new Intent(this, OneShareDialogActivity.class));
        } else if (id == R.id.main_me_modify) {
            startActivity(new Intent(this, ModifyUserActivity.class));
        } else if (id == R.id.main_me_setting) {
            startActivity(new Intent(this, SettingActivity.class));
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
        // Sign-in state is read on each call, so the header and entries show only for a signed-in
        // user and the login entry only for a signed-out one.
        boolean signedIn = UserUtils.isLoggedIn();
        meHeader.setVisibility(signedIn ? View.VISIBLE : View.GONE);
        meEntries.setVisibility(signedIn ? View.VISIBLE : View.GONE);
        meLogin.setVisibility(signedIn ? View.GONE : View.VISIBLE);
        if (signedIn) {
            // The header is bound to the current user each time the page is shown, not only once.
            meHeader.bindAuthor(UserUtils.getCurrentUser());
        }
    }

    /**
     * Where the cloud control display_subsidy_config is "1", asks the wallet for the signed-in
     * user's pending compensation and offers it in HuajiaodouCompensationDialog.
     */
    private void offerCompensation() {
        ControlManager.getInstance().requestControl(IControlManager.displaySubsidyConfig, new ControlProcessor() {
            @Override
            public void onControlInfo(ControlDBInfo info) {
                // Stops unless the control exists, its value parses as true through
                // ControlManager.parseBoolean, and a user is signed in. Sign-in is checked when
                // the control answers, not when it was requested.
                if (info == null || !ControlManager.parseBoolean(info.value) || !UserUtils.isLoggedIn()) {
                    return;
                }
                HttpClient.execute(new ModelRequest<BaseBean>(HttpConstant.WALLET.walletSubsidyDetailUrl, new ModelRequestListener<BaseBean>() {
                    @Override
                    public void onResponse(BaseBean bean) {
                        // amount stays 0 when data is not a JSON object or has no amount, and then
                        // no dialog shows; e.g. data {"amount":30} offers 30.
                        int amount = 0;
                        try {
                            amount = new JSONObject(bean.data).optInt("amount");
                        } catch (Exception e) {
                            LivingLog.debug(TAG, "bad subsidy detail " + e);
                        }
                        // The answer arrives later, so isFinishing keeps a dialog from opening on
                        // a screen that is closing.
                        if (amount > 0 && !isFinishing()) {
                            new HuajiaodouCompensationDialog(MainActivity.this, amount).show();
                        }
                    }

                    @Override
                    public void onAsyncResponse(BaseBean bean) {
                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String msg, BaseBean bean) {
                        LivingLog.debug(TAG, "subsidy detail failed " + errno + " " + msg);
                    }
                }));
            }
        });
    }

    /** One tab per category that ExploreTagManager holds (fetched at start, else built-in); the asked-for one selected. */
    private void showCategories() {
        // Asks ExploreTagManager to load its categories before reading them; the tabs show
        // whatever getCategories returns at this moment.
        ExploreTagManager.loadCategories();
        List<TitleCategoryBean> categories = ExploreTagManager.getCategories();
        // Old tabs are removed first, so a null list leaves the row empty rather than showing
        // stale tabs.
        categoryTabs.removeAllViews();
        if (categories == null) {
            return;
        }
        for (TitleCategoryBean bean : categories) {
            TextView tab = new TextView(this);
            tab.setText(bean.name);
            // Padding is given in pixels, not dp.
            tab.setPadding(24, 16, 24, 16);
            // A tab is selected when the asked-for category equals its rank_name or its name.
            // Selected tabs are pink (0xFFFF4F70) and the others dark grey.
            boolean selected = TextUtils.equals(bean.rank_name, category) || TextUtils.equals(bean.name, category);
            tab.setTextColor(selected ? 0xFFFF4F70 : 0xFF333333);
            categoryTabs.addView(tab, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** The explore banner: the cards of the server's card list. */
    private void loadBanners() {
        // The answer is parsed into a CardBean by CardBeanParser before onResponse gets it.
        HttpClient.execute(new ModelAdapterRequest<CardBean>(HttpConstant.HotCard.hotCardUrl, new ModelRequestListener<CardBean>() {
            @Override
            public void onResponse(CardBean bean) {
                // A missing card list leaves the banner unchanged, and a finishing screen is not
                // updated.
                List<CardInfo> cards = CardBean.getCards(bean);
                if (isFinishing() || cards == null) {
                    return;
                }
                activityView.setData(cards);
            }

            @Override
            public void onAsyncResponse(CardBean bean) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, CardBean bean) {
                LivingLog.debug(TAG, "card list failed " + errno + " " + msg);
            }
        }, new CardBean.CardBeanParser()));
    }
}
