/*
 * Turns a flat list of items into ListView rows, where each row is a horizontal LinearLayout
 * holding up to getNumColumns() item views. A subclass supplies the item count and the item views
 * through Grid. getCount reports rows, and getView builds or refills a row, sizing each item from
 * the grid width, padding and spacing. Derived values are cached in fields where -1 means not yet
 * computed. Both notify methods clear them first, so data or column changes must go through a
 * notify call.
 */
package com.bralefen.views.listview.grid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public abstract class BaseGridAdapter extends BaseAdapter implements Grid {

    private Context context = null;
    /**
     * Each cache below holds -1 until first computed and again after resetCache.
     */
    private int rowCount = -1; // 缓冲的行数
    private int dataCount = -1; // 缓冲的数据条数
    private int columnCount = -1; // 列数：默认缓冲并且可根据需求自行重写栏目数
    private int itemWidth = -1; // Item宽度
    private int lastRowItemCount = -1; // 最后一行的Item数量
    private int horizontalSpacing = -1; // 水平间距
    private int verticalSpacing = -1; // 垂直间距

    public BaseGridAdapter(Context context) {
        this.context = context;
    }

    /************************************************************************
     * 以下为数据重置方法
     ************************************************************************/
    /**
     * 告知数据有更新
     */
    @Override
    public void notifyDataSetChanged() {
        resetCache();
        super.notifyDataSetChanged();
    }

    /**
     * 告知数据无效（一般情况告知数据全部清空）
     */
    @Override
    public void notifyDataSetInvalidated() {
        resetCache();
        super.notifyDataSetInvalidated();
    }

    /**
     * 清理缓存数据
     */
    private void resetCache() {
        // 重置行数
        this.rowCount = -1;
        // 重置列数
        this.columnCount = -1;
        // 重置数据数
        this.dataCount = -1;
        // 重置Item宽度
        this.itemWidth = -1;
        // 重新水平间距
        this.horizontalSpacing = -1;
        // 重新垂直间距
        this.verticalSpacing = -1;
        // 重置最后一行Item的数量
        this.lastRowItemCount = -1;
    }

    /************************************************************************
     * 以下为GridView参数设置方法
     ************************************************************************/
    /**
     * 获取总的行数
     *
     * @return
     */
    @Override
    public final int getCount() {
        // 判断是否已经缓冲过
        if (this.rowCount == -1) {
            // Rows are items divided by columns, rounded up: 10 items in 3 columns give 3 + 1 = 4
            // rows, and 9 items give exactly 3. A column count of 0 makes the division throw
            // ArithmeticException.
            this.rowCount = (getDataCount() / getColumnCount()) + ((getDataCount() % getColumnCount()) > 0 ? 1 : 0);
        }
        return this.rowCount;
    }


    /**
     * 获取屏幕宽度
     *
     * @return
     */
    @Override
    public int getGridWidth() {
        // Uses the display width rather than the list's measured width; override it when the grid
        // is narrower than the screen.
        return this.context.getResources().getDisplayMetrics().widthPixels;
    }


    /**
     * 获取Item宽度
     *
     * @return
     */
    @Override
    public final int getItemWidth() {
        // 判断是否已经缓冲过
        if (this.itemWidth == -1) {
            int width = getGridWidth();
            int paddingWidth = (getGridPaddingLeft() + getGridPaddingRight());
            // Only columns - 1 gaps are subtracted because the first item in a row gets no left
            // margin. For width 1080, no padding, spacing 10 and 3 columns: (1080 - 20) / 3 = 353,
            // with the remainder pixel dropped.
            int gridWidth = (width - paddingWidth - (getHorizontalSpacing() * (getColumnCount() - 1)));
            this.itemWidth = gridWidth / getColumnCount();
        }
        return this.itemWidth;
    }

    /**
     * 获取垂直间距
     *
     * @return
     */
    private int getVerticalSpacing() {
        // 判断是否已经缓冲过
        if (this.verticalSpacing == -1) {
            this.verticalSpacing = getGridVerticalSpacing();
        }
        return this.verticalSpacing;
    }

    /**
     * 获取水平间距
     *
     * @return
     */
    private int getHorizontalSpacing() {
        // 判断是否已经缓冲过
        if (this.horizontalSpacing == -1) {
            this.horizontalSpacing = getGridHorizontalSpacing();
        }
        return this.horizontalSpacing;
    }

    /**
     * Both type methods are final and keep BaseAdapter's single view type, so a recycled
     * convertView is always a row built here, as the LinearLayout casts in getView require.
     */
    @Override
    public final int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public final int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    /**
     * 获取栏目View
     *
     * @return
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new row is filled with item views built from null convertViews. A recycled row whose
        // child count matches getRowItemCount is refilled by passing each old child to
        // getGridItemView and re-adding the result at the same index. If the counts differ, e.g. a
        // full 3-item row reused for a 1-item last row, it is emptied and rebuilt. onBindItemView
        // then sees the finished row.
        View view = null;

        // 构建视图
        if (convertView == null) {

            view = new LinearLayout(this.context);
            // AbsListView.LayoutParams because the row is a direct child of the list.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

            // 添加Item
            addRowItems((LinearLayout) view, position, parent);
        } else {
            // 根据行数判断须显示的列数
            int childCount = getRowItemCount(position);
            // 检测是否新正确的子类
            if (((LinearLayout) convertView).getChildCount() != childCount) {
                // 清理当前子类
                ((LinearLayout) convertView).removeAllViews();

                // 添加Item
                addRowItems((LinearLayout) convertView, position, parent);
            } else {
                // 内容重绘
                for (int index = 0; index < childCount; index++) {
                    // 获取当前的位置
                    int pos = (getColumnCount() * position) + index;
                    // 获取当前的视图
                    View convertItem = ((LinearLayout) convertView).getChildAt(index);
                    // 获取重绘的视图
                    View item = getGridItemView(pos, convertItem, parent);
                    // 设置布局
                    applyItemLayoutParams(item, index);

                    // 移除旧视图
                    ((LinearLayout) convertView).removeViewAt(index);
                    // 添加新视图
                    ((LinearLayout) convertView).addView(item, index);
                }
            }

            view = convertView;
        }

        // 数据绑定
        onBindItemView(view, position);

        return view;
    }

    /**
     * 添加Item
     *
     * @param view     父级视图对象
     * @param position 位置坐标
     * @param parent   ViewGroup
     */
    private void addRowItems(LinearLayout view, int position, ViewGroup parent) {
        // 根据行数判断须显示的列数
        int childCount = getRowItemCount(position);
        // An item's flat index is columns * row + column; row 2, column 1 in 3 columns is item 7.
        for (int index = 0; index < childCount; index++) {
            // 获取当前的位置
            int pos = (getColumnCount() * position) + index;
            // 获取当前的视图
            View convertView = getGridItemView(pos, null, parent);
            // 设置布局
            applyItemLayoutParams(convertView, index);

            view.addView(convertView);
        }
    }

    /**
     * 设置Item布局参数
     *
     * @param view  Item视图对象
     * @param index 层级索引
     */
    private void applyItemLayoutParams(View view, int index) {
        // Existing LinearLayout params are reused, others copied and missing ones created, and in
        // each case the width becomes getItemWidth(). Only items after the first get the
        // horizontal spacing as left margin, matching the gaps in getItemWidth. Every item gets
        // the vertical spacing as bottom margin.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        LinearLayout.LayoutParams layoutParams;
        if (params == null) {
            layoutParams = new LinearLayout.LayoutParams(getItemWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = (params instanceof LinearLayout.LayoutParams) ? (LinearLayout.LayoutParams) params : new LinearLayout.LayoutParams(params);
            layoutParams.width = getItemWidth();
        }
        if (index > 0) {
            layoutParams.leftMargin = getHorizontalSpacing();
        }
        layoutParams.bottomMargin = getVerticalSpacing();
        view.setLayoutParams(layoutParams);
    }

    /**
     * 获取当前行数的列数
     *
     * @param position
     * @return
     */
    private int getRowItemCount(int position) {
        // Only the last row can be short, and its count is cached: 10 items in 3 columns leave 10
        // - 9 = 1 item in row 3, while 9 items fill the last row with 3.
        if (position == (getCount() - 1)) {
            if (this.lastRowItemCount == -1) {
                if ((((position + 1) * getColumnCount()) > getDataCount())) { // 尾行
                    this.lastRowItemCount = getDataCount() - (position * getColumnCount());
                } else {
                    this.lastRowItemCount = getColumnCount();
                }
            }
            return this.lastRowItemCount;
        }
        return getColumnCount();
    }

    /**
     * 获得栏目数量
     *
     * @return
     */
    private int getColumnCount() {
        if (this.columnCount == -1) {
            // Read once per cache cycle, so a changed getNumColumns() applies only after a notify
            // call.
            this.columnCount = getNumColumns();
        }
        return this.columnCount;
    }

    /**
     * 获取数据条数
     *
     * @return
     */
    private int getDataCount() {
        if (this.dataCount == -1) {
            this.dataCount = getItemCount();
        }
        return this.dataCount;
    }

    /**
     * 数据绑定
     *
     * @param view     自定义视图
     * @param position 位置
     */
    protected void onBindItemView(View view, int position) {
    }

    /**
     * 设置左内边距
     *
     * @return
     */
    @Override
    public int getGridPaddingLeft() {
        // The padding and spacing hooks default to 0; overrides feed getItemWidth and the item
        // margins.
        return 0;
    }

    /**
     * 设置右内边距
     *
     * @return
     */
    @Override
    public int getGridPaddingRight() {
        return 0;
    }

    /**
     * 设置水平间距
     *
     * @return
     */
    @Override
    public int getGridHorizontalSpacing() {
        return 0;
    }

    /**
     * 设置垂直间距
     *
     * @return
     */
    @Override
    public int getGridVerticalSpacing() {
        return 0;
    }

    @Override
    public final Object getItem(int position) {
        // Final and null for every row, while getItemId is the row position.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }
}
