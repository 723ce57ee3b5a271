/*
 * Emoji panel: a RelativeLayout that inflates a ViewPager and a dot indicator, with pages supplied
 * by an EmojisPagerAdapter that holds one page view per emoji array followed by one per word-face
 * array. When a page is selected, its position is split into a page type and an index within that
 * type, so the indicator shows dots only for the current group. Touch handling tells an optional
 * ScrollController to keep an outer scroller from taking gestures while a finger is on the panel.
 * Static helpers insert an emoji's text into an EditText and send it a delete key.
 */
package com.bralefen.views.emojiedit;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.bralefen.R;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.views.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

public class EmojiParentFragment extends RelativeLayout implements ViewPager.OnPageChangeListener{
    private ViewPager viewPager;
    private ViewpagerIndicator indicator;
    private EmojisPagerAdapter adapter;
    private ScrollController scrollController = null;

    public EmojiParentFragment(Context context) {
        super(context);
        init(context);
    }

    public EmojiParentFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmojiParentFragment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Uses viewPager and indicator, which init sets in every constructor. The indicator starts on
     * the first dot of the emoji group, with one dot per emoji page.
     */
    public void setAdapter(EmojisPagerAdapter adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
        if (adapter != null) {
            indicator.setPage(0, adapter.getItemCountAt(0));
        }
    }

    public EmojisPagerAdapter getAdapter() {
        return this.adapter;
    }

    public void setCurrentPage(int position) {
    }

    public void init(Context context) {
        // Inflating with this panel as root attaches the layout's views to it, so the ids below
        // are found inside it.
        View contentView = LayoutInflater.from(context).inflate(R.layout.emojicons, this);
        viewPager = (ViewPager) contentView.findViewById(R.id.emoji_pager);
        // Registering this panel as the listener is what lets onPageSelected keep the indicator in
        // step with swipes.
        viewPager.setOnPageChangeListener(this);
        indicator = (ViewpagerIndicator) contentView.findViewById(R.id.indicator);
        getContext().getResources().getDisplayMetrics();
        setCurrentPage(0);
    }

    public static void insertEmojicon(EditText editText, Emojicon emojicon) {
            if (editText == null || emojicon == null) {
            return;
        }

        // The selection start is negative when the field has no cursor, and then the text is
        // appended instead.
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0) {
            editText.append(emojicon.getText());
        } else {
            // A selection can run backwards, e.g. start 5 and end 2, so min and max give the range
            // 2 to 5 that the emoji's whole text replaces. With no selection, start equals end and
            // the text is inserted at the cursor.
            editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getText(), 0, emojicon.getText().length());
        }
    }

    public static void sendBackspace(EditText editText) {
        // Action 0 is a key-down event for KEYCODE_DEL, flagged as coming from the soft keyboard,
        // so the field handles it like a pressed delete key.
        KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        editText.dispatchKeyEvent(event);
    }

    @Override
    public void onPageSelected(int position) {
        if(adapter!=null){
            // With three emoji pages and two word-face pages, position 4 is type 1 with local
            // index 1, so the second of two dots is selected.
            indicator.setPage(adapter.getLocalIndex(position), adapter.getItemCountAt(adapter.getPageType(position)));
            setCurrentPage(adapter.getPageType(position));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void setScrollController(ScrollController controller) {
        this.scrollController = controller;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	// Without a controller, touches take the normal dispatch path unchanged.
    	if(null == scrollController)
    		return super.dispatchTouchEvent(ev);
    	
        // getAction is compared without masking, so multi-pointer actions fall through to the
        // default branch.
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_CANCEL:
            	scrollController.setCanScroll(true);
            	scrollController.requestDisallowInterceptTouchEvent(false);
            	break;
            case MotionEvent.ACTION_MOVE:
            	scrollController.requestDisallowInterceptTouchEvent(true);
            	break;
            case MotionEvent.ACTION_UP:
            	scrollController.setCanScroll(true);
            	scrollController.requestDisallowInterceptTouchEvent(false);
            	break;
            // A press stops the outer scroller and asks it not to intercept. MOVE renews that
            // request, and UP or CANCEL clears both so the outer view can scroll again.
            case MotionEvent.ACTION_DOWN:
            	scrollController.setCanScroll(false);
            	scrollController.requestDisallowInterceptTouchEvent(true);
            	break;
            default:
            	break;
        }

        // The controller calls only change state, and every event still goes through the normal
        // dispatch.
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	if(null == scrollController)
    		return super.onInterceptTouchEvent(ev);
    	
        // Interception follows the same cases as dispatch but only toggles the disallow request;
        // setCanScroll is left to dispatchTouchEvent.
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_CANCEL:
            	scrollController.requestDisallowInterceptTouchEvent(false);
            	break;
            case MotionEvent.ACTION_MOVE:
            	scrollController.requestDisallowInterceptTouchEvent(true);
            	break;
            case MotionEvent.ACTION_UP:
            	scrollController.requestDisallowInterceptTouchEvent(false);
            	break;
            case MotionEvent.ACTION_DOWN:
            	scrollController.requestDisallowInterceptTouchEvent(true);
            	break;
            default:
            	break;
        }

    	return super.onInterceptTouchEvent(ev);
    }



    /**
     * Builds every page view in the constructor and keeps them all in fragments for as long as the
     * adapter lives. Positions below pages.size() are emoji pages and the rest are word-face
     * pages.
     */
    public static class EmojisPagerAdapter extends PagerAdapter{
        EmojiSubFragment.EmojiSubFragmentListenner emojiListener;
        WordEmojiSubFragment.WordEmojiSubFragmentListenner wordListener;
        List<Emojicon[]> pages;
        List<WordEmojiSubFragment.FaceIDString[]> wordPages;
        List<RelativeLayout> fragments;
        private Context context;

        public EmojisPagerAdapter(Context context, List<Emojicon[]> pages, List<WordEmojiSubFragment.FaceIDString[]> wordPages, EmojiSubFragment.EmojiSubFragmentListenner listener1, WordEmojiSubFragment.WordEmojiSubFragmentListenner listener2) {
            fragments = new ArrayList<RelativeLayout>();
            this.context = context;
            this.pages = pages;
            this.wordPages = wordPages;
            this.emojiListener = listener1;
            this.wordListener = listener2;
            // Each page gets the page count of its own group, a start index of 0 and its index
            // within that group. With three emoji pages, for example, the word-face page at
            // position 3 gets local index 0.
            for (int i = 0; i < this.pages.size() + wordPages.size(); i++) {
                if (i < this.pages.size()) {
                	EmojiSubFragment fragment = new EmojiSubFragment(context);
                    fragment.setPageInfo(this.pages.size(), 0, i);
                    fragment.setData(this.pages.get(i));
                    fragment.setListener(emojiListener);
                    fragments.add(fragment);
                } else {
                    // The word-face pages follow the emoji pages.
                    WordEmojiSubFragment fragment = new WordEmojiSubFragment(context);
                    fragment.setPageInfo(wordPages.size(), 0, i - this.pages.size());
                    fragment.setData(wordPages.get(i - this.pages.size()));
                    fragment.setListener(wordListener);
                    fragments.add(fragment);
                }
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The stored view is itself the key object for the page, which isViewFromObject
            // matches by identity.
            container.addView(fragments.get(position));
            return fragments.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                // Destroying a page only detaches its view. The view stays in fragments and is
                // added again if the page is instantiated again.
                container.removeView(fragments.get(position));
            } catch (Exception e) {

            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

        /**
         * Type 0 is an emoji page and type 1 a word-face page, and pages.size() is the boundary
         * between them.
         */
        public int getPageType(int position) {
            if (position < pages.size())
                return 0;
            else
                return 1;
        }

        public int getLocalIndex(int position) {
            if (position < pages.size())
                return position;
            else
                return position - pages.size();
        }

        /**
         * Type 0 gives the number of emoji pages and type 1 the number of word-face pages, which the
         * indicator uses as its dot count; other types give 0.
         */
        public int getItemCountAt(int type) {
            if(type == 0){
                return this.pages.size();
            }
            if(type == 1){
                return this.wordPages.size();
            }
            return 0;
        }
    }

    /**
     * Page bookkeeping shared by both page types. setPageInfo stores the count, the start index
     * and the local index, and the implementations here return the page itself.
     */
    public interface EmojiFragmentStub{
        int getStartIndex();
        int getPageCount();
        int getPageIndex();
        Object setPageInfo(int pageCount, int startIndex, int pageIndex);
    }
}
