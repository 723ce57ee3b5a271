/*
 * Shows a pinned-header list of 100 sections, each holding 30 text cells laid out six per row,
 * with a plain header view above the first section. The inner adapter reads the shared items list:
 * the section count and titles come from each ItemData, and cell labels come from its subItems.
 * Tapping a section header shows a toast with its group position, and tapping an item does
 * nothing. The data is filled in after the adapter is attached, and notifyDataSetChanged makes the
 * list pick it up.
 */
package com.bralefen.views.listview.test;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralefen.baseui.R;
import com.bralefen.views.listview.gridpinned.BasePinnedGridAdapter;
import com.bralefen.views.listview.pinned.PinnedHeaderRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ListGridPinnedActivity extends Activity {

	private static final int GRID_SPACING_HORIZONTAL = 2;
	private static final int GRID_SPACING_VERTICAL = 2;
	
	private static final int COLUMN_COUNT = 6;
	
	private PinnedHeaderRefreshListView listView = null;
	private MyAdapter adapter = null;
	private List<ItemData> items = new ArrayList<ItemData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to run before setContentView or the platform throws; the content view
		// is set a few lines below.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		listView = new PinnedHeaderRefreshListView(this);
		listView.setBackgroundColor(getResources().getColor(android.R.color.white));
		listView.setSelector(android.R.color.transparent);
		listView.setDividerHeight(0);
		listView.setHeaderIsTranslucent(false);
		setContentView(listView);
		TextView header = createHeaderView();
		header.setText("header");
		listView.addHeaderView(header);
		
		adapter = new MyAdapter(this);
		listView.setAdapter(adapter);
		
		listView.setOnPinnedItemClickListener(new PinnedHeaderRefreshListView.OnPinnedItemClickListener() {
			@Override
			public void onSectionClick(AdapterView<?> parent, View view, int groupPosition,
					long id) {
				Toast.makeText(getApplicationContext(), "\u5206\u7ec4" + groupPosition, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int groupPosition, int childPosition, long id) {
				
			}
		});

		for (int i = 0; i < 100; i++) {
			ItemData itemData = new ItemData();
			itemData.title = "\u5206\u7ec4" + i;
			itemData.subItems = new ArrayList<String>();
			// 30 cells per section with six columns gives five full rows for each section.
			for (int j = 0; j < 30; j++) {
				itemData.subItems.add("\u5206\u7ec4" + i + "\n\u5b50\u9879" + j);
			}
			items.add(itemData);
		}
		
		adapter.notifyDataSetChanged();
	}

	/**
	 * Full-width black row used for every section header, with 30 pixels of padding on each side.
	 */
	private TextView createSectionView() {
		TextView view = new TextView(this);
		view.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setBackgroundColor(Color.parseColor("#000000"));
		view.setPadding(30, 30, 30, 30);
		view.setTextColor(getResources().getColor(android.R.color.white));
		return view;
	}

	private TextView createHeaderView() {
		TextView view = new TextView(this);
		view.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setBackgroundColor(getResources().getColor(android.R.color.white));
		view.setPadding(30, 30, 30, 30);
		view.setTextColor(getResources().getColor(android.R.color.black));
		return view;
	}
	
	class MyAdapter extends BasePinnedGridAdapter {
		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getSectionItemCount(int section) {
			// section must be below items.size(); an index out of that range throws from the list.
			return items.get(section).subItems.size();
		}

		@Override
		public Object getPinnedItem(int section, int position) {
			return items.get(section).subItems.get(position);
		}

		@Override
		public View getPinnedItemView(int section, int position, View convertView,
				ViewGroup parent) {
			TextView view = null;
			if (convertView == null) {
				view = new TextView(ListGridPinnedActivity.this);
				// Cells are square: width and height both take getItemWidth() from the base
				// adapter, and this is set only when the view is first created.
				view.setLayoutParams(new LinearLayout.LayoutParams(getItemWidth(), getItemWidth()));
				view.setGravity(Gravity.CENTER);
				view.setBackgroundResource(android.R.color.darker_gray);
				view.setTextColor(Color.parseColor("#666666"));
			} else {
				view = (TextView) convertView;
			}
			// The background is set on every call, so it applies to both new and recycled cells.
			view.setBackgroundResource(R.drawable.avatar_7);
			// The label is rebound on every call, so a recycled cell never keeps another cell's
			// text.
			view.setText(getPinnedItem(section, position).toString());
			return view;
		}

		@Override
		public int getSectionCount() {
			return items.size();
		}

		@Override
		public Object getSection(int section) {
			return items.get(section).title;
		}

		@Override
		public View getSectionView(int section, View convertView,
				ViewGroup parent) {
			TextView view = null;
			if (convertView == null) {
				view = createSectionView();
				// Assigning the new view to convertView lets the create path and the reuse path
				// share one return.
				convertView = view;
			} else {
				view = (TextView) convertView;
			}
			view.setText(getSection(section).toString());
			return convertView;
		}

		@Override
		public int getNumColumns() {
			return COLUMN_COUNT;
		}

		@Override
		public int getGridHorizontalSpacing() {
			return GRID_SPACING_HORIZONTAL;
		}

		@Override
		public boolean isSectionPinned(int section) {
			// Every section header stays pinned at the top while its section scrolls beneath it.
			return true;
		}

		@Override
		public int getGridVerticalSpacing() {
			return GRID_SPACING_VERTICAL;
		}
	}
	
	/**
	 * One section: title is shown in its header and subItems supplies the cell labels; both are
	 * filled in onCreate and not changed afterwards.
	 */
	public static class ItemData {
		public String title;
		public ArrayList<String> subItems;
	}

}
