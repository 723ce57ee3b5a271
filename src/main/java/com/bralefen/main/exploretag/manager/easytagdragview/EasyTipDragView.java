/*
 * Builds its whole layout in code: a Done button, a four-column grid of chosen tags that can be
 * dragged, a title, and a four-column grid of tags to add. The two DragTipAdapter instances trade
 * tips. A tap in either grid removes that tip there and hands it to the other grid's adapter. The
 * view starts GONE and appears only after show(). setDragData and setAddData fill the two grids.
 */
package com.bralefen.main.exploretag.manager.easytagdragview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.main.exploretag.manager.easytagdragview.adapter.DragTipAdapter;
import com.bralefen.main.exploretag.manager.easytagdragview.bean.Tip;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag editor: the chosen tags (reordered by dragging, removed by a tap) above the tags that can be
 * added (added by a tap). "Done" hands the chosen tags, in order, to the OnCompleteCallback.
 */
public class EasyTipDragView extends LinearLayout {

    public interface OnCompleteCallback {
        void onComplete(ArrayList<Tip> tips);
    }

    private static final int COLUMNS = 4;

    private final DragTipAdapter dragAdapter = new DragTipAdapter();
    private final DragTipAdapter addAdapter = new DragTipAdapter();
    private OnCompleteCallback completeCallback;

    public EasyTipDragView(Context context) {
        this(context, null);
    }

    public EasyTipDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(GONE);

        Button done = new Button(context);
        done.setId(R.id.easy_tip_done);
        done.setText(R.string.exploretag_done);
        done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (completeCallback != null) {
                    // The callback gets a new ArrayList of the chosen tips, so later edits in the
                    // editor don't change the list already handed over. Nothing happens if no
                    // callback is set.
                    completeCallback.onComplete(new ArrayList<>(dragAdapter.getData()));
                }
            }
        });
        addView(done, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        RecyclerView dragList = new RecyclerView(context);
        dragList.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        dragList.setAdapter(dragAdapter);
        // Dragging is allowed in all four directions and swiping is off (0), so items can be
        // reordered but not swiped away.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                // Moves the item in the adapter at each step of a drag. Returning true tells
                // ItemTouchHelper the move took place.
                dragAdapter.move(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(dragList);
        addView(dragList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView addTitle = new TextView(context);
        addTitle.setText(R.string.exploretag_more);
        addView(addTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        RecyclerView addList = new RecyclerView(context);
        addList.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        addList.setAdapter(addAdapter);
        addView(addList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        dragAdapter.setOnTipClickListener(new DragTipAdapter.OnTipClickListener() {
            @Override
            public void onTipClick(int position, Tip tip) {
                // remove returns the tip it took out, and that tip is passed to addAdapter.add;
                // e.g. tapping the second chosen tag moves it to the add grid.
                addAdapter.add(dragAdapter.remove(position));
            }
        });
        addAdapter.setOnTipClickListener(new DragTipAdapter.OnTipClickListener() {
            @Override
            public void onTipClick(int position, Tip tip) {
                // The reverse path: a tapped tag to add leaves addAdapter and joins the chosen
                // tags.
                dragAdapter.add(addAdapter.remove(position));
            }
        });
    }

    public void setDragData(List<Tip> tips) {
        dragAdapter.setData(tips);
    }

    public void setAddData(List<Tip> tips) {
        addAdapter.setData(tips);
    }

    public DragTipAdapter getDragAdapter() {
        return dragAdapter;
    }

    public DragTipAdapter getAddAdapter() {
        return addAdapter;
    }

    public void setOnCompleteCallback(OnCompleteCallback callback) {
        this.completeCallback = callback;
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
