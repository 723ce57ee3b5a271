/*
 * Editor screen where the user arranges their explore categories by dragging tips between a
 * selected area and an add area. It starts from the categories passed in the intent, then swaps in
 * the server's own and other lists once fetchAllTags answers. When the user completes, the rank
 * names in the drag area's current order are sent with saveMyTags. On success the same list is
 * given city names, cached and stored through ExploreTagManager, posted on the event bus as a
 * TitleCategoryChangeBean, and the screen closes.
 */
package com.bralefen.main.exploretag.manager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean;
import com.bralefen.R;
import com.bralefen.base.BaseActivity;
import com.bralefen.main.exploretag.manager.easytagdragview.EasyTipDragView;
import com.bralefen.main.exploretag.manager.easytagdragview.adapter.DragTipAdapter;
import com.bralefen.main.exploretag.manager.easytagdragview.bean.Tip;
import com.bralefen.manager.EventBusManager;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExploreTagManagerActivity extends BaseActivity
        implements ExploreTagManager.LoadAllTagListener,
        ExploreTagManager.SaveMyTagListener,
        EasyTipDragView.OnCompleteCallback {

    private static final String LOG_TAG = "ExploreTagManagerActivi";

    private EasyTipDragView tipDragView;

    /**
     * Tips for the categories passed in through the intent, which show in the drag area until the
     * server lists arrive.
     */
    private List<TitleCategoryBeanTip> selectedTips = new ArrayList<>();
    /**
     * Used as a set of rank names: every key maps to the same placeholder object, and only
     * presence is checked.
     */
    private Map<String, Object> selectedRankNames = new HashMap<>();

    private DragTipAdapter dragAdapter;

    private ExploreTagManager tagManager;

    /**
     * True while a save request is outstanding; onComplete ignores further completions until a
     * save callback clears it.
     */
    private boolean saving;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore_tag_manager);

        Intent intent = getIntent();
        if(intent != null) {
            readIntentCategories(intent);
        }

        tagManager = new ExploreTagManager();
        // The fetch starts before the view is set up; its success callback replaces the view's
        // data with the server lists.
        tagManager.fetchAllTags(this);

        tipDragView = (EasyTipDragView)findViewById(R.id.easy_tip_drag_view);

        List<Tip> draggedData = buildDragTips();

        tipDragView.setDragData(draggedData);
        tipDragView.setAddData(new ArrayList<Tip>());
        dragAdapter = tipDragView.getDragAdapter();

        tipDragView.setOnCompleteCallback(this);

        tipDragView.show();
    }

    private List<Tip> buildDragTips() {
        List<Tip> draggedData = new ArrayList<>();
        for (TitleCategoryBeanTip tip : selectedTips) {
            draggedData.add(tip);
        }
        return draggedData;
    }

    private void readIntentCategories(Intent intent) {
        // Null elements in the parcelable array are skipped; every other element is cast to
        // TitleCategoryBean.
        Parcelable[] categories = intent.getParcelableArrayExtra("categories");
        selectedTips.clear();
        final Object value = new Object();
        for (Parcelable parcelable : categories) {
            if (parcelable == null) continue;
            TitleCategoryBean bean = (TitleCategoryBean) parcelable;
            TitleCategoryBeanTip tip = new TitleCategoryBeanTip(bean);
            selectedTips.add(tip);
            selectedRankNames.put(bean.rank_name, value);
        }
    }

    @Override
    public void onLoadSuccess(List<TitleCategoryBean> myTags, List<TitleCategoryBean> otherTags) {
        // Tags whose rank name is already selected are left out of addTags, but the last two calls
        // replace both areas. The drag area ends up with the server's my list and the add area
        // with the other list.
        List<TitleCategoryBean> allTags = new ArrayList<>();
        allTags.addAll(myTags);
        allTags.addAll(otherTags);
        List<Tip> addTags = new ArrayList<>();
        for(TitleCategoryBean bean : allTags) {
            Object obj = selectedRankNames.get(bean.rank_name);
            if(obj == null) addTags.add(new TitleCategoryBeanTip(bean));
        }
        tipDragView.setAddData(addTags);

        tipDragView.setDragData(toTips(myTags));
        tipDragView.setAddData(toTips(otherTags));
    }

    @Override
    public void onLoadFailed() {

    }

    /**
     * Copies the listed fields of a bean so it can be shown as a drag tip; the city fields are set
     * later on the copy by applyCityOptions in onSaveSuccess.
     */
    public static class TitleCategoryBeanTip extends TitleCategoryBean implements Tip {
        public TitleCategoryBeanTip(TitleCategoryBean bean) {
            super();
            this.rank_name = bean.rank_name;
            this.name = bean.name;
            this.icon = bean.icon;
            this.position = bean.position;
            this.display = bean.display;
            this.card_exist = bean.card_exist;
            this.card_name = bean.card_name;
            this.hasCard = bean.hasCard;
            this.hot_name = bean.hot_name;
        }

        @Override
        public int getId() {
            return this.rank_name.hashCode();
        }

        @Override
        public void setId(int id) {

        }
    }

    public static class TitleCategoryChangeBean {
        public List<TitleCategoryBean> categories;

        public TitleCategoryChangeBean(List<TitleCategoryBean> categories) {
            this.categories = categories;
        }
    }

    public List<Tip> toTips(List<TitleCategoryBean> list) {
        List<Tip> tips = new ArrayList<>();
        for(TitleCategoryBean bean : list) {
            tips.add(new TitleCategoryBeanTip(bean));
        }
        return tips;
    }

    @Override
    public void onComplete(ArrayList<Tip> ignore) {
        if(ignore == null || saving) return;
        List<String> rankNames = new ArrayList<>();
        for(Tip tip : dragAdapter.getData()){
            if(tip == null) continue;
            if(tip instanceof TitleCategoryBeanTip) {
                TitleCategoryBeanTip tt = (TitleCategoryBeanTip)tip;
                rankNames.add(tt.rank_name);
            }
        }
        saving = true;
        tagManager.saveMyTags(rankNames, this);
        return;
    }

    @Override
    public void onSaveSuccess() {
        // City options are applied before caching and posting, so both the stored list and the
        // event subscribers see the current map names. The event is posted after saveCategories
        // has filled the cache, so a subscriber that calls getCategories gets the new list.
        saving = false;
        if(dragAdapter != null) {
            ArrayList<Tip> categories = dragAdapter.getData();
            List<TitleCategoryBean> list = new ArrayList<>();
            for(Tip tip : categories) {
                list.add((TitleCategoryBeanTip)tip);
            }
            ExploreTagManager.applyCityOptions(list);
            ExploreTagManager.saveCategories(list);
            EventBusManager.getInstance().getDefaultBus().post(new TitleCategoryChangeBean(list));
            finish();
        }
    }

    @Override
    public void onSaveFailed() {
        // Clearing the flag lets the user press complete again to retry.
        saving = false;
        ToastUtils.showToastWithFlag(this, StringUtils.getString(R.string.exploretag_save_channel_fail, new Object[0]), false);
    }
}
