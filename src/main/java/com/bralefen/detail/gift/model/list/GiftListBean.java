/*
 * Holds a parsed gift list and flattens its categories into one list of portrait pages.
 * processPortList first prepends a welfare category when the platform passes the live or game
 * check. It then asks each category for its pages, appends them to giftPortTabModels, and records
 * in that category its start and end index, position and page count. Categories flagged for a tip
 * go into a map, which removeCategoryTips shrinks and showGiftNewTips tests for being non-empty.
 */
package com.bralefen.detail.gift.model.list;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bralefen.detail.gift.GiftBaseCache;
import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class GiftListBean extends BaseBean {
	public  int platform;
	/**
	 * Flat list of pages from all categories, rebuilt on each processPortList call; each
	 * category's startIndex and endIndex point into it.
	 */
	public  List<List<GiftModel>> giftPortTabModels = new ArrayList<>();

	public  String totalnum;
	
	public  String version;
	
	public  List<Category> category = null;

	public List<GiftCustomRepeatBean> repeat;

	/**
	 * Category ids whose new-gift tip is still pending; nothing is added or removed while platform
	 * is 19.
	 */
	private HashMap<String, Boolean> showNewTipsHashMap = new HashMap<>();

	/*PK免费礼物*/
	public Set<GiftModel> pkFreeGiftModel;

	public GiftListBean() {
		super();
	}
	
	/**
	 * 处理竖屏礼物列表
	 */
	public void processPortList(int fragmentType) {
		// With a null category list nothing is rebuilt, so giftPortTabModels keeps its previous
		// pages.
		if(category!=null){
			// The welfare category is inserted before the loop so it sits at index 0 and its pages
			// come first.
			addWelfareListBean(platform);
			giftPortTabModels.clear();
			Category cat;
			List<List<GiftModel>> giftPageModels;
			for (int i = 0; i < category.size(); i++) {
				cat  = category.get(i);
				if(cat!=null){
					giftPageModels = cat.processPortList(fragmentType);
					// Start is taken before addAll and end after it: with two pages already
					// present and three new ones, the category covers 2 to 4; a category with no
					// pages ends with endIndex one below startIndex.
					cat.startIndex = giftPortTabModels.size();
					giftPortTabModels.addAll(giftPageModels);
					cat.endIndex = giftPortTabModels.size()-1;
					cat.position = i;
					cat.size = giftPageModels.size();
					if(cat.isShowCategoryTips && platform != 19)
					{
						showNewTipsHashMap.put(cat.category_id,cat.isShowCategoryTips);
					}
				}
			}
		}
	}

	/**
	 * Checks the name of the first entry, so repeated calls insert WelfareData only once; an empty
	 * list also gets it, but a null first entry means nothing is added.
	 */
	private void addWelfareListBean(int platform) {
		if(GiftBaseCache.isLiveType(platform) || GiftBaseCache.isGameType(platform) ){
			if(category.size() > 0)
			{
				Category cagegory = category.get(0);
				if(cagegory != null && !TextUtils.equals(cagegory.categoryName, "WelfareData")){
					Category newCagegory = new Category();
					newCagegory.categoryName =  "WelfareData";
					newCagegory.isShowCategoryTips = false;
					newCagegory.name = "福利";
					category.add(0, newCagegory);
				}
			}else{
				Category newCagegory = new Category();
				newCagegory.categoryName =  "WelfareData";
				newCagegory.isShowCategoryTips = false;
				newCagegory.name = "福利";
				category.add(0, newCagegory);
			}
		}

	}

	public void  removeCategoryTips(String categoryID){
		if(platform != 19)
		{
			showNewTipsHashMap.remove(categoryID);
		}
	}

	public boolean showGiftNewTips(){
		return showNewTipsHashMap.size() > 0;
	}

	public boolean isEmpty(){
		return category == null || category.size()==0;
	}

	/**
	 * Read order must match writeToParcel field for field; pkFreeGiftModel is written by neither
	 * method here, so it arrives null.
	 */
	protected GiftListBean(Parcel source) {
		super(source);
		platform = source.readInt();
		totalnum = source.readString();
		version = source.readString();
		category = source.createTypedArrayList(Category.CREATOR);
		// giftPortTabModels 在 writeToParcel 中写入，必须按顺序读出
		source.readList(giftPortTabModels, GiftModel.class.getClassLoader());
		showNewTipsHashMap = (HashMap<String, Boolean>)source.readSerializable();//------可能会异常
		repeat = source.createTypedArrayList(GiftCustomRepeatBean.CREATOR);
	}

	public static final Parcelable.Creator<GiftListBean> CREATOR = new Parcelable.Creator<GiftListBean>() {

		@Override
		public GiftListBean createFromParcel(Parcel source) {
			return new GiftListBean(source);
		}

		@Override
		public GiftListBean[] newArray(int size) {
			return new GiftListBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(platform);
		dest.writeString(totalnum);
		dest.writeString(version);
		dest.writeTypedList(category);
		dest.writeList(giftPortTabModels);
		dest.writeSerializable(showNewTipsHashMap);
		dest.writeTypedList(repeat);
	}

	/*重置PK免费礼物进度*/
	public void resetPKFreeGift()
	{
		// A null or empty set does nothing, and null entries are skipped.
		if(pkFreeGiftModel !=null && pkFreeGiftModel.size() >0)
		{
			for(GiftModel gm : pkFreeGiftModel)
			{
				if(gm !=null)
					gm.resetPKFreeProgress();
			}
		}
	}
}
