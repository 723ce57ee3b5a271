/*
 * Shows backpack items as a grid. setList copies items into an owned list, the adapter picks a
 * cooldown or common cell for each item, and binding marks cells whose item has isSelected set.
 * Clicks toggle a single selection held in selectedView and report it through the pager callback.
 * No layout manager is set until setLandScape is called, which chooses 3 columns in landscape and
 * 5 otherwise.
 */
package com.bralefen.detail.gift;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.bralefen.R;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.detail.gift.views.BackpackPagerView;
import com.bralefen.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class BackpackRecyclerView extends RecyclerView {
    private BackpackPagerView.BackpackPagerCallBackListener callBackListener;
    private AbsListView.LayoutParams itemLayoutParams;
    /**
     * This is the cell drawn as selected. Binding an item with isSelected set, or clicking a cell,
     * assigns it; clearItems or a deselecting click clears it.
     */
    private BaseBackpackItemView selectedView;
    @NonNull
    private final List<BackpackItem> items = new ArrayList<>();
    public BackpackRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public BackpackRecyclerView(Context context) {
        this(context, null);
    }

    public BackpackRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        // Every cell gets wrap-content width and a height of 72dp, and all cells share this one
        // params object.
        itemLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(72.0f));
        setHasFixedSize(true);
        //设置行间距
        addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.gift_item_verticalspacing)));
        // Field initializers run before the constructor body, so adapter is already built when it
        // is set here.
        setAdapter(adapter);
    }
    public void setLandScape(boolean isLandScape) {
        if (isLandScape) {
            setLayoutManager(new GiftGridLayouManager(getContext(), 3));
        } else {
            setLayoutManager(new GiftGridLayouManager(getContext(), 5));
        }
    }
    /**
     * A null list and an empty list both clear the grid.
     */
    public void setList(List<BackpackItem> list) {
        if (list == null || list.isEmpty()) {
            items.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void setBackpackCallBack(BackpackPagerView.BackpackPagerCallBackListener listener) {
        this.callBackListener = listener;
    }

    /**
     * Passing false keeps the items and clears only the selection look. Items keep their
     * isSelected flag, so a cell whose item still has it set becomes selected again on the rebind
     * that notifyDataSetChanged triggers.
     */
    public void clearItems(boolean isRemoveItem) {
        if (isRemoveItem) {
            items.clear();
        }
        if (selectedView != null) {
            selectedView.setUnSelected();
            selectedView = null;
        }
        adapter.notifyDataSetChanged();
    }

    public void refresh() {
        if (adapter != null && items != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public View getSelectedView() {
        return selectedView;
    }
    //Item之间的间距
    static class SpacesItemDecoration extends RecyclerView.ItemDecoration{

        private  int spacing;

        public SpacesItemDecoration(int spacing){
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            // Only a bottom gap is added to each cell, which spaces the rows.
            outRect.bottom = spacing;
        }
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public BaseBackpackItemView backpackView;
        public BackpackItem item;
        public int position;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The selection look is applied here and again inside setValue. A cooldown cell given a
         * non-cooldown item returns early from setValue and keeps only this look.
         */
        public void bind(BackpackItem item, boolean isSelected) {
            this.item = item;
            if (isSelected) {
                backpackView.setSelected();
            } else {
                backpackView.setUnSelected();
            }
            backpackView.setValue(item, isSelected);
        }
    }
    private final RecyclerView.Adapter adapter = new Adapter() {
        private final int viewTypeCommon = 0;
        private final int viewTypeCD = 1;
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemView((ViewHolder) holder, position);
        }
        public ViewHolder createItemView(ViewGroup parent, int viewType) {
            BaseBackpackItemView backpackView;
            // Any view type other than the cooldown type gets a common cell.
            if (viewType != viewTypeCD) {
                backpackView = new BackpackCommonItemView(getContext());
            } else {
                backpackView = new BackpackCDItemView(getContext());
            }
            backpackView.setLayoutParams(itemLayoutParams);
            ViewHolder holder = new ViewHolder(backpackView);
            holder.backpackView = backpackView;
            holder.backpackView.setOnClickListener(itemClickListener);
            // The holder is stored as the tag so the click listener can reach the bound item.
            holder.backpackView.setTag(holder);
            return holder;
        }

        public void bindItemView(ViewHolder holder, int position) {
            BackpackItem item = null;
            // A position past the end binds a null item.
            if (position < items.size()) {
                item = items.get(position);
            }
            if (item != null && item.isSelected) {
                holder.bind(item, true);
                // When several items have isSelected set, selectedView follows the one bound most
                // recently.
                selectedView = holder.backpackView;
            } else {
                holder.bind(item, false);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Null items are treated as common cells.
            BackpackItem item = items.get(position);
            if(null!=item&&item.isCDBackpackItem()){
                return viewTypeCD;
            }else {
                return viewTypeCommon;
            }
        }
    };
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // This cast relies on createItemView having made every cell a BaseBackpackItemView
            // tagged with its holder.
            BaseBackpackItemView backpackView = (BaseBackpackItemView) v;
            ViewHolder holder = (ViewHolder) backpackView.getTag();
            if (holder == null) {return;}
            BackpackItem item = holder.item;
            // Only the view state changes here; item.isSelected is left for the callback to
            // handle.
            if (backpackView.isSelected()) { //取消选中
                backpackView.setUnSelected();
                if (callBackListener != null) {
                    callBackListener.onItemUnselected(item);
                }
                selectedView = null;
            } else {
                backpackView.setSelected();
                // The icon's window position is refreshed before the callback, so getLocationX is
                // current when the listener reads it.
                backpackView.updateLocation();
                if (selectedView != null && selectedView != backpackView) {
                    // The previous selection is cleared only after the new cell is marked. It is
                    // skipped when there is none or when it is the clicked cell.
                    selectedView.setUnSelected();
                }
                selectedView = backpackView;
                if (callBackListener != null) {
                    callBackListener.onItemSelected(item);
                }
            }
        }
    };
}
