/*
 * Lays out share targets as pages of grids inside a pager. setShareTypes cuts the list into pages
 * of ten, builds a grid with its own ShareGridAdapter for each page and hands the pages to the
 * pager. The current listener is given to each adapter when it is built, and again through
 * updateListeners whenever setShareViewListener is called later.
 */
package com.bralefen.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bralefen.baseui.R;
import com.bralefen.share.bean.ShareViewType;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.views.BrowserViewsPager;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 分享相关的通用布局类
 */

public class ShareView extends LinearLayout implements View.OnClickListener {
	private BrowserViewsPager pager;
	protected ShareViewListener listener;

	/**
	 * Upper limit of items on one grid page; it sets both the slice size and the page count.
	 */
	private static final int ITEMS_PER_PAGE = 10;//每页分享类型数

	public ShareView(Context context) {
		this(context, null);
	}

	public ShareView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShareView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public void init(Context context) {
		View view = inflate(context, R.layout.share_container, this);
		pager = view.findViewById(R.id.views_pager_browser);
		pager.setCanBecircle(false);
		// The pager holds no pages yet at this point, so this pass may find nothing to update.
		updateListeners();

	}
	
	public void setShareTypes(List<ShareViewType> types) {
		// A null or empty list leaves the pager's current pages unchanged.
		if(types!=null&&types.size()>0){
			List<View> views = new ArrayList<>();
			List types_t = new ArrayList<>();
			types_t.addAll(types);
			int viewrealcount;
			// Ceiling division: 20 types give 2 pages, and 23 give 3 pages of 10, 10 and 3.
			if (types_t.size() % ITEMS_PER_PAGE == 0) {
				viewrealcount = types_t.size() / ITEMS_PER_PAGE;
			} else {
				viewrealcount = types_t.size() / ITEMS_PER_PAGE + 1;
			}

			int i = 0;
			while (i < viewrealcount) {
				List<ShareViewType> stype = new ArrayList<>();
				for (int j = i * ITEMS_PER_PAGE; j < (i + 1) * ITEMS_PER_PAGE
						&& j < types_t.size(); j++) {
					stype.add((ShareViewType) types_t.get(j));
				}
				View gview = inflate(getContext(), R.layout.share_gridview, null);
				GridView gridView = gview.findViewById(R.id.gridview);

				//仅一页的时候居中显示
				if (viewrealcount == 1) {
					gview.setPadding(gview.getPaddingLeft(), DisplayUtils.dpToPx(0),
							gview.getPaddingRight(),gview.getPaddingBottom());

					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
					if (layoutParams != null) {
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						gridView.setLayoutParams(layoutParams);
					}

				} else {
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
					if (layoutParams != null) {
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						gridView.setLayoutParams(layoutParams);
					}

					gview.setPadding(gview.getPaddingLeft(), DisplayUtils.dpToPx(5),
							gview.getPaddingRight(),gview.getPaddingBottom());
				}

				final ShareGridAdapter adatper = new ShareGridAdapter(getContext());
				// Takes the listener current at build time; a later setShareViewListener reaches
				// this adapter through updateListeners.
				adatper.setShareViewListener(listener);
				adatper.setShareTypes(stype);
				gridView.setAdapter(adatper);
				views.add(gview);

				i++;
			}

			pager.setViews(views);
		}
	}
	
	public void setShareViewListener(ShareViewListener listener){
		this.listener = listener;
		updateListeners();
	}
	
	/**
	 * Walks every pager page and gives the current listener, even null, to each ShareGridAdapter
	 * it finds.
	 */
	public void updateListeners(){
		List<View> views = pager.getViews();
		if(views!=null&&views.size()>0){
			for(int i=0;i<views.size();i++){
				GridView view = views.get(i).findViewById(R.id.gridview);
				if(view.getAdapter()!=null&&view.getAdapter() instanceof ShareGridAdapter){
					((ShareGridAdapter)view.getAdapter()).setShareViewListener(listener);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
