/*
 * Shows a pinned-header refresh list of 100 sections, each with five text rows, plus a clickable
 * header view above them. ListAdapterPinned is the adapter attached to the list. It reads the
 * shared items list, picks one of two section header styles by section parity, and keeps a holder
 * in each view's tag for reuse. SimpleListAdapterPinned produces data of the same shape from fixed
 * counts and formatted titles instead of a list. The refresh and load-more callbacks end the pull
 * state at once without changing any data, and section or item taps show a toast with the title
 * read back from the adapter.
 */
package com.bralefen.views.listview.test;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralefen.views.listview.RefreshAbsListView;
import com.bralefen.views.listview.pinned.PinnedHeaderFrameAdapter;
import com.bralefen.views.listview.pinned.PinnedHeaderRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PinnedActivityExample extends Activity implements RefreshAbsListView.OnRefreshListener {
	
	/**
	 * View type ids: FIRST and SECOND select the section header styles, THIRD and FOURTH the row
	 * styles, and these four must stay below the count of 4 returned by getViewTypeCount.
	 */
	private static final int FIRST_TYPE = 0;
	private static final int SECOND_TYPE = 1;
	private static final int THIRD_TYPE = 2;
	private static final int FOURTH_TYPE = 3;
	private static final int FIFTH_TYPE = 4;
	
	private PinnedHeaderRefreshListView listView = null;
	private PinnedHeaderFrameAdapter adapter = null;
	private List<ItemData> items = new ArrayList<ItemData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		listView = new PinnedHeaderRefreshListView(this);
		listView.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		listView.setSelector(android.R.color.transparent);
		listView.setDividerHeight(0);
		listView.setHeaderIsTranslucent(true);
		setContentView(listView);
		TextView header = createHeaderView();
		header.setText("header");
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "header",
						Toast.LENGTH_LONG).show();
			}
		});
		listView.addHeaderView(header);
		listView.setHeaderIsTranslucent(true);
		adapter = new ListAdapterPinned();
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setPinned(true);
		// Both pull directions are enabled, and the listener set above receives onRefresh and
		// onLoadMore.
		listView.setHeaderRefreshEnable(true);
		listView.setFooterRefreshEnable(true);

		listView.setOnPinnedItemClickListener(new PinnedHeaderRefreshListView.OnPinnedItemClickListener() {
			@Override
			public void onSectionClick(AdapterView<?> parent, View view, int groupPosition,
					long id) {
				// groupPosition indexes items through getSection, so the toast shows that
				// section's title.
				Toast.makeText(getApplicationContext(),
						adapter.getSection(groupPosition).toString(), Toast.LENGTH_LONG)
						.show();
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int groupPosition, int childPosition, long id) {
				// Both positions go to getItem, which returns the row label stored in subItems.
				Toast.makeText(getApplicationContext(),
						adapter.getItem(groupPosition, childPosition).toString(), Toast.LENGTH_LONG)
						.show();
			}
		});

		for (int i = 0; i < 100; i++) {
			ItemData itemData = new ItemData();
			itemData.title = "\u5206\u7ec4" + i;
			itemData.subItems = new ArrayList<String>();
			// Five rows per section, the same count that SimpleListAdapterPinned returns as a
			// constant.
			for (int j = 0; j < 5; j++) {
				itemData.subItems.add(("\u5206\u7ec4" + i) + "\u5b50\u9879" + j);
			}
			items.add(itemData);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadMore() {
		// Ends the footer state straight away; nothing is appended, so the list stays at 100
		// sections.
		listView.setFooterRefreshFinish();
	}

	@Override
	public void onRefresh() {
		// Ends the header state at once with no data change.
		listView.setHeaderRefreshFinish(true);
	}
	
	private TextView createSectionView() {
		TextView view = new TextView(this);
		view.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Semi-transparent black: in the #AARRGGBB form accepted by Color.parseColor, the leading
		// aa is the alpha.
		view.setBackgroundColor(Color.parseColor("#aa000000"));
		view.setPadding(30, 30, 30, 30);
		view.setTextColor(getResources().getColor(android.R.color.white));
		return view;
	}
	
	private TextView createGroupView() {
		TextView view = new TextView(this);
		view.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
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
	
	private TextView createItemView() {
		TextView view = new TextView(this);
		view.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
		view.setPadding(30, 30, 30, 30);
		view.setTextColor(getResources().getColor(android.R.color.black));
		return view;
	}
	
	public class SimpleListAdapterPinned extends PinnedHeaderFrameAdapter {

		@Override
		public int getSectionCount() {
			// Fixed shape of 100 sections with 5 rows each, independent of the items list.
			return 100;
		}
		
		@Override
		public int getCountForSection(int groupPosition) {
			return 5;
		}
		
		@Override
		public Object getSection(int groupPosition) {
			return getGroupTitle(groupPosition);
		}

		@Override
		public Object getItem(int groupPosition, int childPosition) {
			return getItemTitle(groupPosition, childPosition);
		}

		@Override
		public View getSectionView(int groupPosition,
				View convertView, ViewGroup parent) {
			TextView view = null;
			if (convertView == null) {
				view = createSectionView();
				convertView = view;
			} else {
				view = (TextView) convertView;
			}
			view.setText(getGroupTitle(groupPosition));
			return convertView;
		}

		@Override
		public View getItemView(int groupPosition, int childPosition, View convertView,
				ViewGroup parent) {
			TextView view = null;
			if (convertView == null) {
				// Rows here use the header-view style, white with black text.
				view = createHeaderView();
				convertView = view;
			} else {
				view = (TextView) convertView;
			}
			view.setText(getItemTitle(groupPosition, childPosition));
			return convertView;
		}
		
		@Override
		public boolean isSectionPinned(int groupPosition) {
			// Every section except index 5 is pinned; section 5 scrolls off with its rows.
			if (groupPosition != 5) {
				return true;
			}
			return false;
		}

		public String getGroupTitle(int position) {
			return "\u5206\u7ec4" + position;
		}

		public String getItemTitle(int groupPosition, int childPosition) {
			return "\u5206\u7ec4" + groupPosition + "\u5b50\u9879" + childPosition;
		}
	}
	
	/**
	 * Stored in a section view's tag so getSectionView can reach its TextView when the view is
	 * reused.
	 */
	class HeaderHolder {
		TextView view;
	}
	
	class ItemHolder {
		TextView view;
	}
	
	public class ListAdapterPinned extends PinnedHeaderFrameAdapter {
		@Override
		public int getSectionCount() {
			return items.size();
		}
		
		@Override
		public int getCountForSection(int groupPosition) {
			return items.get(groupPosition).subItems.size();
		}
		
		@Override
		public int getViewTypeCount() {
			// The ids returned by getSectionViewType and getItemViewType have to stay below this
			// count.
			return 4;
		}
		
		@Override
		public Object getSection(int groupPosition) {
			return getGroupTitle(groupPosition);
		}

		@Override
		public Object getItem(int groupPosition, int childPosition) {
			return getItemTitle(groupPosition, childPosition);
		}

		// Even sections use the gray header, odd ones the dark header
		@Override
		public int getSectionViewType(int groupPosition) {
			// For example, section 4 gives 4 % 2 == 0 and so SECOND_TYPE (createGroupView), while
			// section 7 gives FIRST_TYPE (createSectionView).
			if (groupPosition % 2 == 0) {
				return SECOND_TYPE;
			}
			return FIRST_TYPE;
		}
		
		@Override
		public int getItemViewType(int groupPosition, int childPosition) {
			// Every row returns THIRD_TYPE, so getItemView only ever takes its createHeaderView
			// branch.
			return THIRD_TYPE;
		}
		
		@Override
		public View getSectionView(int groupPosition, View convertView,
				ViewGroup parent) {
			// The style is chosen only when a view is created, and a recycled convertView keeps
			// its first style, so correct colours depend on the list handing back views of the
			// same type.
			int type = getSectionViewType(groupPosition);
			HeaderHolder holder = null;
			if (convertView == null) {
				holder = new HeaderHolder();
				if (type == FIRST_TYPE) {
					holder.view = createSectionView();
				} else if (type == SECOND_TYPE) {
					holder.view = createGroupView();
				}
				convertView = holder.view;
				// The holder in the tag lets the reuse path get the TextView back without casting
				// convertView.
				convertView.setTag(holder);
			} else {
				holder = (HeaderHolder) convertView.getTag();
			}
			// The title is rebound on both paths, so a reused header shows the current section.
			holder.view.setText(getGroupTitle(groupPosition));
			return convertView;
		}

		@Override
		public View getItemView(int groupPosition, int childPosition, View convertView,
				ViewGroup parent) {
			int type = getItemViewType(groupPosition, childPosition);
			ItemHolder holder = null;
			if (convertView == null) {
				holder = new ItemHolder();
				if (type == THIRD_TYPE) {
					holder.view = createHeaderView();
				} else if (type == FOURTH_TYPE) {
					holder.view = createItemView();
				}
				convertView = holder.view;
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			holder.view.setText(getItemTitle(groupPosition, childPosition));
			return convertView;
		}

		@Override
		public boolean isSectionPinned(int groupPosition) {
			// Every section is pinned here, including section 5.
			return true;
		}

		public String getGroupTitle(int position) {
			// Returns titles set in onCreate; position must be within items.size().
			return items.get(position).title;
		}

		public String getItemTitle(int groupPosition, int childPosition) {
			return items.get(groupPosition).subItems.get(childPosition);
		}
	}
	
	/**
	 * One section: title for its header and subItems for its five rows, both filled in onCreate.
	 */
	public static class ItemData {
		public String title;
		public ArrayList<String> subItems;
	}

}
