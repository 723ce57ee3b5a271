/*
 * Shows a full-screen RefreshListView whose rows are laid out as a three-column grid by an inner
 * adapter that reads the shared items list. onCreate fills the list with 0 to 9999 before telling
 * the adapter. A load-more appends 100 values at once, and a pull-down refresh appends 39 values
 * after a 500 ms delay. Each change updates items first, then calls notifyDataSetChanged, then
 * ends the footer or header refresh state.
 */
package com.bralefen.views.listview.test;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.views.listview.RefreshAbsListView;
import com.bralefen.views.listview.RefreshListView;
import com.bralefen.views.listview.grid.BaseGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListGridActivity extends Activity implements RefreshAbsListView.OnRefreshListener{
	
	private static final String TAG = "ListGridActivity";
	private static final int HORIZONTAL_SPACING = 2;
	private static final int VERTICAL_SPACING = 2;
	private static final int PADDING_LEFT  = 2;
	private static final int PADDING_TOP = 2;
	private static final int COLUMN_COUNT = 3;

	private RefreshListView listView = null;
	private MyBaseGridAdapter adapter = null;
	private List<Integer> items = new ArrayList<Integer>();
	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * builds the activity; onRefresh relies on this to touch the adapter and list from that
	 * thread.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = new RefreshListView(this);
		setContentView(listView);
		listView.setSelector(android.R.color.transparent);
		listView.setBackgroundResource(android.R.color.white);
		listView.setDividerHeight(0);
		listView.setPadding(PADDING_LEFT, PADDING_TOP, PADDING_LEFT, PADDING_TOP);
		listView.setOnRefreshListener(this);
		
		adapter = new MyBaseGridAdapter(this);
		listView.setAdapter(adapter);
		// Each value equals its index, so cell n shows the number n.
		for (int i = 0; i < 10000; i++) {
			items.add(i);
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onLoadMore() {
		List<Integer> tempList = new ArrayList<Integer>();
		for (int i = 0; i < 100; i++) {
			// Values continue from the current size, so value still equals index: with 10000 items
			// this adds 10000 to 10099.
			tempList.add(items.size() + i);
		}
		// The page of 100 is added after the rows already shown.
		items.addAll(tempList);
		adapter.notifyDataSetChanged();
		listView.setFooterRefreshFinish();
	}

	@Override
	public void onRefresh() {
		// Runs 500 ms later and reads the size at run time, so with 10000 items it appends 10000
		// to 10038; the header state is cleared only after the adapter has been notified.
		Runnable action = new Runnable() {
			@Override
			public void run() {
				int position = items.size();
				int tempc = position + 39;
				for (int i = position; i < tempc; i++) {
					items.add(i);
				}
				adapter.notifyDataSetChanged();
				listView.setHeaderRefreshFinish(true);
			}
		};

		handler.postDelayed(action, 500);
	}
	
	class MyBaseGridAdapter extends BaseGridAdapter {
		public MyBaseGridAdapter(Context context) {
			super(context);
		}
		
		@Override
		public Object getGridItem(int position) {
			return position;
		}
		@Override
		public int getItemCount() {
			return items.size();
		}
		@Override
		public View getGridItemView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused only when it is a TextView; otherwise a new one is made
			// for this cell.
			TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(ListGridActivity.this);
			view.setText(String.valueOf(items.get(position)));
			return view;
		}
		@Override
		public int getNumColumns() {
			return COLUMN_COUNT;
		}

		@Override
		public int getGridHorizontalSpacing() {
			return HORIZONTAL_SPACING;
		}

		@Override
		public int getGridVerticalSpacing() {
			return VERTICAL_SPACING;
		}
		
		@Override
		public int getGridPaddingLeft() {
			return PADDING_TOP;
		}
		@Override
		public int getGridPaddingRight() {
			return PADDING_TOP;
		}
	}
	
	

}
