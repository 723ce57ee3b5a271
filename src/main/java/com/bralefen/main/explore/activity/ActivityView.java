/*
 * Displays a looping banner carousel made of three parts: a ViewPager sized from the shorter
 * screen side, an ExploreHotBannerAdapter that repeats the cards, and a BannerIndicator that shows
 * the real card index. setData loads the cards, jumps to a page in the middle of the repeated
 * range and starts auto-scroll. The auto-scroll runnable advances one page and reposts itself
 * while autoScrollDelay is positive. stopAutoScroll, which also runs on detach, sets the delay to
 * -1 so the chain ends.
 */
package com.bralefen.main.explore.activity;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.baseui.R;
import com.bralefen.main.home.bean.CardInfo;

import java.util.List;

public class ActivityView extends RelativeLayout {
	public static final float ASPECT_RATIO = 0.37662336F;  //banner的高宽比例
	private static final int AUTO_SCROLL_INTERVAL = 5000;
	private static final String TAG = "ActivityView";
	private ViewPager bannerPager;
	private ExploreHotBannerAdapter adapter;
	private BannerIndicator indicator;
	private Listener listener;
	
	/**
	 * Number of real cards; it stays 0 until setData, which keeps scrollToNext from doing
	 * anything.
	 */
	private int count = 0;

	/**
	 * Virtual pager page, not a card index; the card index is currentPosition % count.
	 */
	private int currentPosition = 0;

	/**
	 * Delay between auto-scroll steps in milliseconds; it is -1 after stopAutoScroll, which ends
	 * the reposting.
	 */
	private int autoScrollDelay;

	private int screenSize;
	
	private Runnable autoScrollRunnable = new Runnable() {
		@Override
		public void run() {
			scrollToNext();
			if (getHandler() != null && autoScrollDelay > 0) {
				getHandler().postDelayed(this, autoScrollDelay);
			}
		}
	};


	public ActivityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.explore_activity_layout, this, true);
		initViews();
	}

	public ActivityView(Context context) {
		this(context, null);
	}

	protected void initViews() {
		bannerPager = (ViewPager) findViewById(R.id.banner_view_pager);
		//计算宽度
		int w = getContext().getResources().getDisplayMetrics().widthPixels;
		int h = getContext().getResources().getDisplayMetrics().heightPixels;
		// The shorter display side is used as the banner width so the size is the same in either
		// orientation; for example, a side of 1080 gives a height of 1080 * 0.3766 = 406 pixels.
		if (w < h) {
			screenSize = w;
		}else{
			screenSize = h;
		}
		ViewGroup.LayoutParams params = bannerPager.getLayoutParams();
		if (params == null) {
			params = new RelativeLayout.LayoutParams(screenSize, (int)(screenSize*ASPECT_RATIO));
		}else{
			params.height = (int) (screenSize*ASPECT_RATIO);
			params.width = screenSize;
		}
		bannerPager.setLayoutParams(params);

		// The value of isLoopEnabled is passed to the adapter as its showColorBackground flag.
		adapter = new ExploreHotBannerAdapter(getContext(), isLoopEnabled());
		bannerPager.setAdapter(adapter);

		indicator = (BannerIndicator) findViewById(R.id.banner_indicator);
		bannerPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(final int position) {
				// The virtual page maps to a card by taking it modulo the indicator count, which
				// setData sets to the number of cards.
				int p = position % indicator.getCount();
				int[] viewLocation = new int[2];
				bannerPager.getLocationOnScreen(viewLocation);
				//只在banner位于屏幕左边缘时回调
				if (listener != null && viewLocation[0] == 0) {
					CardInfo item = adapter.getItem(p);

					listener.onActivityItemClick(item, p);
				}
				indicator.setPosition(p);
				currentPosition = position;
			}
		});
	}

	public void setData(List<CardInfo> itemlist) {
		if (itemlist == null || itemlist.size() == 0) {
			return;
		}
		adapter.setData(itemlist);
		count = itemlist.size();
		indicator.setCount(count);

		if (bannerPager.getCurrentItem() == 0) {
			indicator.setPosition(0);
		}
		// Starting at count * 200 puts the pager in the middle of the adapter's count * 401 pages,
		// leaving room to swipe either way; with 3 cards it opens on page 600, which is card 600 %
		// 3 = 0.
		currentPosition = count * ExploreHotBannerAdapter.PAGE_OFFSET;
		bannerPager.setCurrentItem(currentPosition);//设置中间值

		startAutoScroll(AUTO_SCROLL_INTERVAL);
	}
	
	

	public void scrollToNext() {
		// While the host activity is not resumed no step is taken, but the runnable still reposts,
		// so scrolling picks up again once the activity resumes.
		if (!isActivityResumed()) {
			return;
		}
		if (bannerPager != null && indicator != null && count > 0) {
			// On the last virtual page the position wraps back to the middle before advancing;
			// with 3 cards, page 1202 becomes 600 and then 601, which is card 1.
			if (currentPosition == count * ExploreHotBannerAdapter.LOOP_MULTIPLIER - 1) {
				currentPosition = count * ExploreHotBannerAdapter.PAGE_OFFSET;
			}
			currentPosition = currentPosition + 1;
			bannerPager.setCurrentItem(currentPosition);
			int p = currentPosition % count;
			indicator.setPosition(p);
		}
	}

	/**
	 * Any context that is not a BaseFragmentActivity counts as resumed.
	 */
	private boolean isActivityResumed() {
		if (getContext() instanceof BaseFragmentActivity) {
			return ((BaseFragmentActivity) getContext()).isActivityResumed();
		}
		return true;
	}

	public void selectPage(int position) {
		// The position is a card index in 0..count-1 and is used directly as the pager page, so it
		// selects from the first repeated copy.
		if (bannerPager != null && indicator != null && count > position && position >= 0) {
			bannerPager.setCurrentItem(position);
			indicator.setPosition(position);
		}
	}

	public void startAutoScroll(int time) {
		if (time <= 0) {
			return;
		}
		autoScrollDelay = time;
		// Removing the callback first keeps a single repost chain; if the view has no handler yet,
		// View.postDelayed queues the runnable until the view is attached.
		Handler handler = getHandler();
		if (handler != null) {
			handler.removeCallbacks(autoScrollRunnable);
			handler.postDelayed(autoScrollRunnable, time);
		} else {
			this.removeCallbacks(autoScrollRunnable);
			this.postDelayed(autoScrollRunnable, time);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAutoScroll();
		super.onDetachedFromWindow();
	}

	public void stopAutoScroll() {
		autoScrollDelay = -1;
		if (getHandler() != null) {
			getHandler().removeCallbacks(autoScrollRunnable);
		}
	}

	public void setListener(Listener listener) {
		this.listener = listener;
		adapter.setListener(listener);
	}

	/**
	 * This interface also extends the adapter's listener, so setListener hands the same object to
	 * the adapter for item clicks.
	 */
	public interface Listener extends ExploreHotBannerAdapter.Listener {
		void onActivityItemClick(CardInfo active, int position);
	}

	protected boolean isLoopEnabled() {
		return true;
	}
	
	public void setDividerVisible(boolean visible) {
		View divider = findViewById(R.id.divider);
		if (divider != null) {
			if (visible) {
				divider.setVisibility(VISIBLE);
			}else{
				divider.setVisibility(GONE);
			}
		}
	}

	public void setAuchorId(String authorId){
		if (adapter != null) {
			adapter.setAuthorId(authorId);
		}
	}

	public void setRelateId(String relateId){
		if (adapter != null){
			adapter.setRelateId(relateId);
		}
	}
}
