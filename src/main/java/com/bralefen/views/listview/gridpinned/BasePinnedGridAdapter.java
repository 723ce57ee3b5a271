/*
 * Lays out each section of a pinned-header list as rows of up to getNumColumns() item views, with
 * counts taken per section. getCountForSection reports a section's row count. getItemView builds
 * or refills one row from getPinnedItemView, passing the section and the item's index within it.
 * Column count, item width and spacing are cached with -1 as unset. Section item counts, section
 * row counts and per-row item counts go in maps, and both notify methods clear all of these first.
 */
package com.bralefen.views.listview.gridpinned;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.bralefen.views.listview.pinned.PinnedHeaderFrameAdapter;

import java.util.HashMap;
import java.util.Map;

public abstract class BasePinnedGridAdapter extends PinnedHeaderFrameAdapter implements PinnedGrid {

    private Context context = null; // 上下文对象
    private int columnCount = -1; // 列数：默认缓冲并且可根据需求自行重写栏目数
    private int itemWidth = -1; // Item宽度
    private int horizontalSpacing = -1; // 水平间距
    private int verticalSpacing = -1; // 垂直间距
    private SparseArray<Integer> sectionItemCounts = null; // 缓冲栏目所包含的项数
    private SparseArray<Integer> sectionRowCounts = null; // 缓冲栏目所包含的行数
    /**
     * Keys are "section-row" strings, e.g. "2-0" for the first row of section 2.
     */
    private Map<String, Integer> rowItemCounts = null; // 缓冲栏目所有行所包含的项数

    /**
     * 构造函数
     *
     * @param context 上下文对象
     */
    public BasePinnedGridAdapter(Context context) {
        this.context = context;
        this.rowItemCounts = new HashMap<>();
        this.sectionItemCounts = new SparseArray<>();
        this.sectionRowCounts = new SparseArray<>();
    }

    /************************************************************************
     * 以下为数据重置方法
     ************************************************************************/
    /**
     * 告知数据有更新
     */
    @Override
    public void notifyDataSetChanged() {
        // Clearing first means counts requested after the notification are recomputed from
        // getSectionItemCount and getNumColumns.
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
        // 重置列数
        this.columnCount = -1;
        // 重置Item宽度
        this.itemWidth = -1;
        // 清空缓冲的Item列数
        this.rowItemCounts.clear();
        // 清空缓冲栏目所包含的项数
        this.sectionItemCounts.clear();
        // 清空缓冲栏目所包含的行数
        this.sectionRowCounts.clear();
        // 重新水平间距
        this.horizontalSpacing = -1;
        // 重新垂直间距
        this.verticalSpacing = -1;
    }

    /************************************************************************
     * 以下为GridView参数设置方法
     ************************************************************************/
    /**
     * 获取屏幕宽度
     *
     * @return
     */
    @Override
    public int getGridWidth() {
        // Display width, not the list's width; override it when the grid does not span the screen.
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
            int padding = (getGridPaddingLeft() + getGridPaddingRight());
            // Only columns - 1 gaps count, since the first item in a row has no left margin. For
            // width 720, padding 16 + 16, spacing 8 and 4 columns: (720 - 32 - 24) / 4 = 166.
            int gridWidth = (width - padding - (getHorizontalSpacing() * (getColumnCount() - 1)));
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

    /************************************************************************
     * 以下为PinnedHeaderGrid参数设置方法
     ************************************************************************/
    @Override
    public final int getCountForSection(int section) {
        // Rows round up: 7 items in 3 columns give 2 + 1 = 3 rows, and 0 items give 0 rows.
        Integer sectionRowCount = this.sectionRowCounts.get(section);
        if (sectionRowCount != null) {
            return sectionRowCount;
        }
        int itemCount = getCachedSectionItemCount(section);
        int rowsCount = (itemCount / getColumnCount()) + ((itemCount % getColumnCount()) > 0 ? 1 : 0);

        this.sectionRowCounts.put(section, rowsCount);

        return rowsCount;
    }

    /**
     * 获取栏目所有行所包含的列数
     *
     * @param section 栏目
     * @param row     行坐标
     * @return
     */
    private int getRowItemCount(int section, int row) {
        // A row that does not run past the section's item count is full. The row that does holds
        // the rest: 7 items in 3 columns leave row 2 with 7 - 6 = 1. The result is cached under
        // the row's string key.
        Integer rowItemCount = this.rowItemCounts.get(section + "-" + row);
        if (rowItemCount != null) {
            return rowItemCount;
        }
        if ((((row + 1) * getColumnCount()) > getCachedSectionItemCount(section))) { // 尾行
            rowItemCount = getCachedSectionItemCount(section) - (getColumnCount() * row);
        } else {
            rowItemCount = getColumnCount();
        }

        // 记录栏目的行项数
        this.rowItemCounts.put(section + "-" + row, rowItemCount);

        return rowItemCount;
    }

    /**
     * 获得栏目数量
     *
     * @return
     */
    private int getColumnCount() {
        if (this.columnCount == -1) {
            this.columnCount = getNumColumns();
        }
        return this.columnCount;
    }

    /**
     * 获取缓存栏目所包含的项数
     *
     * @param section 栏目坐标
     * @return 栏目包含的项数
     */
    private int getCachedSectionItemCount(int section) {
        // The subclass is asked once per section until resetCache; SparseArray.get returns null
        // for sections not yet stored.
        Integer sectionItemCount = this.sectionItemCounts.get(section);
        if (sectionItemCount != null) {
            return sectionItemCount;
        }
        sectionItemCount = getSectionItemCount(section);
        this.sectionItemCounts.put(section, sectionItemCount);
        return sectionItemCount;
    }

    /**
     * 获取栏目项目View
     *
     * @param section     栏目索引
     * @param row         行坐标
     * @param convertView 转换视图对象
     * @param parent      转换父级对象
     * @return 栏目项目行View
     */
    @Override
    public View getItemView(int section, int row, View convertView, ViewGroup parent) {
        // A new row is built from null convertViews. A recycled row with the target row's child
        // count is refilled by passing each child to getPinnedItemView and re-adding the result at
        // that index. A row with a different count is emptied and rebuilt. onBindItemView then
        // receives the row with its section and row.
        View view = null;

        // 构建视图
        if (convertView == null) {
            view = new LinearLayout(this.context);
            // AbsListView.LayoutParams because the row is a direct child of the list.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

            // 添加列表项
            addRowItems((LinearLayout) view, section, row, parent);
        } else {
            // 根据行数判断须显示的列数
            int sectionItemCount = getRowItemCount(section, row);
            // 检测是否新正确的子类
            if (((LinearLayout) convertView).getChildCount() != sectionItemCount) {
                // 清理当前子类
                ((LinearLayout) convertView).removeAllViews();

                // 添加列表项
                addRowItems((LinearLayout) convertView, section, row, parent);
            } else {
                // 内容重绘
                for (int index = 0; index < sectionItemCount; index++) {
                    // 获取当前的位置
                    int pos = (getColumnCount() * row) + index;
                    // 获取当前的视图
                    View convertItem = ((LinearLayout) convertView).getChildAt(index);
                    // 获取重绘的视图
                    View item = getPinnedItemView(section, pos, convertItem, parent);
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
        onBindItemView(view, section, row);

        return view;
    }

    /**
     * 添加Item
     *
     * @param view    父级视图对象
     * @param section 栏目索引
     * @param row     行坐标
     * @param parent  ViewGroup
     */
    private void addRowItems(LinearLayout view, int section, int row, ViewGroup parent) {
        // 根据行数判断须显示的列数
        int sectionChildCount = getRowItemCount(section, row);
        // The index passed on counts within the section: row 1, column 2 in 3 columns is item 5 of
        // that section.
        for (int index = 0; index < sectionChildCount; index++) {
            // 获取当前的位置
            int pos = (getColumnCount() * row) + index;
            // 获取当前的视图
            View convertView = getPinnedItemView(section, pos, null, parent);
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
        // LinearLayout params are kept, other params are copied and missing ones are created, and
        // then the width is forced to getItemWidth().
        ViewGroup.LayoutParams params = view.getLayoutParams();
        LinearLayout.LayoutParams layoutParams = params instanceof LinearLayout.LayoutParams
                ? (LinearLayout.LayoutParams) params
                : (params != null ? new LinearLayout.LayoutParams(params) : null);
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(getItemWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams.width = getItemWidth();
        }
        // Only items after the first get the horizontal gap, matching the gaps counted in
        // getItemWidth.
        if (index >= 1) {
            layoutParams.leftMargin = getHorizontalSpacing();
        }
        // The bottom margin is written only for positive spacing, so with spacing 0 an item keeps
        // the bottom margin its params already had.
        if (getVerticalSpacing() > 0) {
            layoutParams.bottomMargin = getVerticalSpacing();
        }
        view.setLayoutParams(layoutParams);
    }

    @Override
    public final Object getItem(int section, int row) {
        // Null for every position and cannot be overridden.
        return null;
    }

    /**
     * 数据绑定
     *
     * @param view    自定义视图
     * @param section 栏目索引
     * @param row     行坐标
     */
    protected void onBindItemView(View view, int section, int row) {
    }

    /**
     * 设置左内边距
     *
     * @return
     */
    @Override
    public int getGridPaddingLeft() {
        // Padding and spacing default to 0; overrides feed getItemWidth and applyItemLayoutParams.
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
}
