/*
 * Each draw pass first recomputes which section header to pin from the first visible adapter
 * position, reusing one cached header view per section view type. It then draws the list and
 * paints that header over it at the top padding, shifted up by the overlap of the next header.
 * Touch dispatch reads the pinnedView, pinnedSection and pinnedOffset left by the last draw, so a
 * gesture begun on the painted header is kept from the list. Row clicks go through the list's own
 * item listener, have the list's header rows subtracted, and are split by the adapter into a
 * section and a row.
 */
package com.bralefen.views.listview.pinned;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.bralefen.views.listview.RefreshListView;

/**
 * Pull-to-refresh list whose section header stays drawn at the top while the rows of its section
 * scroll under it; the next section's header pushes it up. Clicks are reported as section or item
 * clicks of a PinnedHeaderFrameAdapter.
 */
public class PinnedHeaderRefreshListView extends RefreshListView {

    /**
     * Set only when the adapter given to setAdapter is a PinnedHeaderFrameAdapter; while it is
     * null, nothing is pinned and pinned clicks are not reported.
     */
    private PinnedHeaderFrameAdapter pinnedAdapter = null;
    private OnPinnedItemClickListener pinnedItemClickListener = null;
    private boolean pinned = true;
    /** The section headers are see-through, so rows are clipped away under the pinned one. */
    private boolean headerIsTranslucent = false;

    /**
     * Header views keyed by section view type, offered back to getSectionView as convertView on
     * the next pass; emptied whenever a new adapter is set.
     */
    private final SparseArray<View> pinnedViews = new SparseArray<View>();
    /**
     * Results of the last updatePinnedView: the header drawn, its section and its vertical shift,
     * which is zero or negative; touch handling relies on these matching what is on screen.
     */
    private View pinnedView = null;
    private int pinnedSection = -1;
    private int pinnedOffset = 0;
    /**
     * Whether the current gesture began on the pinned header; decided on ACTION_DOWN and cleared
     * on up or cancel.
     */
    private boolean downOnPinned = false;

    public interface OnPinnedItemClickListener {
        void onSectionClick(AdapterView<?> parent, View view, int section, long id);

        void onItemClick(AdapterView<?> parent, View view, int section, int position, long id);
    }

    public PinnedHeaderRefreshListView(Context context) {
        super(context);
    }

    public PinnedHeaderRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderIsTranslucent(boolean translucent) {
        headerIsTranslucent = translucent;
        invalidate();
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
        invalidate();
    }

    public void setOnPinnedItemClickListener(OnPinnedItemClickListener listener) {
        pinnedItemClickListener = listener;
        // This replaces any OnItemClickListener set before. The list position also counts the
        // list's own header views, so they are subtracted to get the adapter position.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dispatchPinnedClick(parent, view, position - getHeaderViewsCount(), id);
            }
        });
    }

    private void dispatchPinnedClick(AdapterView<?> parent, View view, int adapterPosition, long id) {
        // Clicks on the list's own header or footer rows map outside 0 to getCount()-1 and are
        // dropped.
        if (pinnedItemClickListener == null || pinnedAdapter == null
                || adapterPosition < 0 || adapterPosition >= pinnedAdapter.getCount()) {
            return;
        }
        int section = pinnedAdapter.getSectionForPosition(adapterPosition);
        int row = pinnedAdapter.getPositionInSectionForPosition(adapterPosition);
        if (row < 0) {
            pinnedItemClickListener.onSectionClick(parent, view, section, id);
        } else {
            pinnedItemClickListener.onItemClick(parent, view, section, row, id);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any other adapter still works as a plain list, only without pinning.
        pinnedAdapter = adapter instanceof PinnedHeaderFrameAdapter ? (PinnedHeaderFrameAdapter) adapter : null;
        // The cached views were made by the old adapter, so they are dropped before the new one is
        // installed.
        pinnedViews.clear();
        pinnedView = null;
        super.setAdapter(adapter);
    }

    /**
     * Works out which section header is pinned and how far the next one pushes it up.
     */
    private void updatePinnedView() {
        // Reset first, so every early return leaves nothing pinned and dispatchDraw draws the
        // plain list.
        pinnedView = null;
        pinnedSection = -1;
        if (!pinned || pinnedAdapter == null || getChildCount() == 0) {
            return;
        }
        // With one list header view, first visible position 3 is adapter position 2; a negative
        // value means a list header row is at the top.
        int firstPosition = getFirstVisiblePosition() - getHeaderViewsCount();
        if (firstPosition < 0) {
            // The list's own header rows are still on screen.
            return;
        }
        int section = pinnedAdapter.getSectionForPosition(firstPosition);
        if (section < 0 || !pinnedAdapter.isSectionPinned(section)) {
            return;
        }
        int type = pinnedAdapter.getSectionViewType(section);
        // Only the newest view per type is kept: put stores whatever getSectionView returned,
        // whether the cached view or a new one.
        View view = pinnedAdapter.getSectionView(section, pinnedViews.get(type), this);
        pinnedViews.put(type, view);
        // Measured at the list's inner width with unbounded height, so the header takes its
        // natural height.
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        pinnedOffset = 0;
        int headerHeight = view.getMeasuredHeight();
        // Finds the first section header below the first visible position; if its top, measured
        // from the top padding, lies above the pinned header's bottom, the pinned header moves up
        // by the overlap. Example: header height 40 and next header top 25 give pinnedOffset 25 -
        // 40 = -15. The first child itself is skipped even when it is a header.
        for (int i = 0; i < getChildCount(); i++) {
            int position = firstPosition + i;
            if (position >= pinnedAdapter.getCount()) {
                break;
            }
            if (position > firstPosition && pinnedAdapter.isSectionHeader(position)) {
                int top = getChildAt(i).getTop() - getPaddingTop();
                if (top < headerHeight) {
                    pinnedOffset = top - headerHeight;
                }
                break;
            }
        }
        pinnedView = view;
        pinnedSection = section;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        updatePinnedView();
        if (pinnedView == null) {
            super.dispatchDraw(canvas);
            return;
        }
        // Screen bottom of the pinned header, which is the top of the clip for translucent
        // headers.
        int bottom = getPaddingTop() + pinnedOffset + pinnedView.getHeight();
        if (headerIsTranslucent) {
            int saved = canvas.save();
            // Rows are drawn only below the pinned header, so they cannot show through it.
            canvas.clipRect(0, bottom, getWidth(), getHeight());
            super.dispatchDraw(canvas);
            canvas.restoreToCount(saved);
        } else {
            super.dispatchDraw(canvas);
        }
        int saved = canvas.save();
        // Drawn after the children so it lies on top, placed at the top padding plus the negative
        // push-up offset.
        canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
        pinnedView.draw(canvas);
        canvas.restoreToCount(saved);
    }

    /**
     * A gesture that starts on the pinned header belongs to it: a tap there is a click on its
     * section, and the list does not scroll.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Decided only on ACTION_DOWN; the rest of the gesture follows this choice even if the
            // header moves meanwhile.
            downOnPinned = pinnedView != null && isOnPinnedView(ev);
        }
        if (!downOnPinned) {
            return super.dispatchTouchEvent(ev);
        }
        // Every event of a gesture that began on the header is consumed here and never reaches the
        // list, so it cannot scroll or click a row.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            downOnPinned = false;
            if (action == MotionEvent.ACTION_UP && pinnedView != null && isOnPinnedView(ev)
                    && pinnedItemClickListener != null) {
                // The section index is passed as the id as well; the click fires only if the
                // finger lifts inside the header's band.
                pinnedItemClickListener.onSectionClick(this, pinnedView, pinnedSection, pinnedSection);
            }
        }
        return true;
    }

    private boolean isOnPinnedView(MotionEvent ev) {
        // Only the vertical position is checked, since the header spans the list's whole inner
        // width.
        int top = getPaddingTop() + pinnedOffset;
        return ev.getY() >= top && ev.getY() < top + pinnedView.getHeight();
    }
}
