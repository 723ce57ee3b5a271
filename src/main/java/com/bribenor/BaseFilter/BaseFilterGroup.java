/*
 * Holds an ordered tree of filters and flattens it into a list of pre-filters plus one main
 * filter, where the main filter is the last leaf in order. Each addBaseFilter recomputes the
 * flattening. Nested groups give their own pre-filters followed by their main filter. init,
 * release and output-size changes go to every direct child. The group builds no program of its
 * own.
 */
package com.bribenor.BaseFilter;

import com.nativecore.utils.LogDebug;
import com.bribenor.SquareTexturesBaseRender;

import java.util.ArrayList;

// > 基础滤镜组
public class BaseFilterGroup extends BaseFilter {

    public BaseFilterGroup() {}

    /**
     * Null is ignored; any other filter is appended, and the flattened view is rebuilt at once.
     */
    public void addBaseFilter(BaseFilter baseFilter) {
        if (baseFilter == null) {
            return;
        }
        mBaseFilters.add(baseFilter);
        updateBaseFilters();
    }

    @Override
    public int init(SquareTexturesBaseRender squareTexturesBaseRender) {
        for (BaseFilter baseFilter : mBaseFilters) {
            if (baseFilter.init(squareTexturesBaseRender) < 0) {
                release();
                return -1;
            }
        }
        // The group never sets a program, so the base onInit finds every location as -1 but still
        // marks the group initialized.
        onInit();
        return 0;
    }

    @Override
    public void release() {
        for (BaseFilter baseFilter : mBaseFilters) {
            baseFilter.release();
        }
        super.release();
    }

    @Override
    public void onOutputSizeChanged(int outputWidth, int outputHeight) {
        super.onOutputSizeChanged(outputWidth, outputHeight);
        for (BaseFilter baseFilter : mBaseFilters) {
            baseFilter.onOutputSizeChanged(outputWidth, outputHeight);
        }
    }

    public BaseFilter getMainBaseFilter() {
        return mMainBaseFilter;
    }

    public int getPreBaseFiltersSize() {
        return mPreBaseFilters.size();
    }

    public BaseFilter getPreBaseFilter(int preBaseFilterIndex) {
        if (preBaseFilterIndex < 0 || preBaseFilterIndex >= mPreBaseFilters.size()) {
            LogDebug.e(TAG, "getPreBaseFilter() error! (index < 0 || index >= mPreBaseFilters.size())");
            return null;
        }
        return mPreBaseFilters.get(preBaseFilterIndex);
    }

    protected ArrayList<BaseFilter> getBaseFilters() {
        return mBaseFilters;
    }

    /**
     * Example: children [A, G(B, C), D] give G pre [B] and main C, so the flat list is [A, B, C,
     * D]. D becomes main and [A, B, C] stays as pre. A nested group is re-flattened only when this
     * group rebuilds.
     */
    private void updateBaseFilters() {
        if (mBaseFilters == null) {
            return;
        }
        mPreBaseFilters.clear();
        mMainBaseFilter = null;
        for (BaseFilter baseFilter : mBaseFilters) {
            if (baseFilter instanceof BaseFilterGroup) {
                BaseFilterGroup baseFilterGroup = (BaseFilterGroup)baseFilter;
                baseFilterGroup.updateBaseFilters();
                ArrayList<BaseFilter> preBaseFilters = baseFilterGroup.mPreBaseFilters;
                if (!preBaseFilters.isEmpty()) {
                    mPreBaseFilters.addAll(preBaseFilters);
                }
                if (baseFilterGroup.getMainBaseFilter() != null) {
                    mPreBaseFilters.add(baseFilterGroup.getMainBaseFilter());
                }
            } else {
                mPreBaseFilters.add(baseFilter);
            }
        }
        int length = mPreBaseFilters.size();
        if (length > 0) {
            // The last flattened filter is removed from the pre list and becomes the main one;
            // with no children, main stays null.
            mMainBaseFilter = mPreBaseFilters.remove(length - 1);
        }
    }

    private static final String TAG = "BaseFilter.BaseFilterGroup";

    private ArrayList<BaseFilter> mBaseFilters = new ArrayList<>();
    private BaseFilter mMainBaseFilter;
    private ArrayList<BaseFilter> mPreBaseFilters = new ArrayList<>();
}
