package com.bralefen.views.listview.pinned;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of a sectioned list: each section is one header row followed by its own rows. The list
 * positions are flat: section 0's header, its rows, section 1's header, and so on. Section headers
 * and rows get view types of their own, so a recycled view always matches the kind asked for.
 */
public abstract class PinnedHeaderFrameAdapter extends BaseAdapter {

    private static final int SECTION_VIEW_TYPE = 0;
    private static final int ITEM_VIEW_TYPE = 1;

    public abstract int getSectionCount();

    public abstract Object getSection(int section);

    public abstract View getSectionView(int section, View convertView, ViewGroup parent);

    public abstract boolean isSectionPinned(int section);

    /** Number of rows in the section, its header not counted. */
    public abstract int getCountForSection(int section);

    public abstract Object getItem(int section, int row);

    public abstract View getItemView(int section, int row, View convertView, ViewGroup parent);

    public int getSectionViewType(int section) {
        return SECTION_VIEW_TYPE;
    }

    public int getItemViewType(int section, int row) {
        return ITEM_VIEW_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += 1 + getCountForSection(section);
        }
        return count;
    }

    /**
     * The section holding a list position, or -1 past the end.
     */
    public int getSectionForPosition(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int end = start + 1 + getCountForSection(section);
            if (position >= start && position < end) {
                return section;
            }
            start = end;
        }
        return -1;
    }

    /**
     * The row within its section of a list position; -1 for a section header or past the end.
     */
    public int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int end = start + 1 + getCountForSection(section);
            if (position >= start && position < end) {
                return position - start - 1;
            }
            start = end;
        }
        return -1;
    }

    public boolean isSectionHeader(int position) {
        return getSectionForPosition(position) >= 0 && getPositionInSectionForPosition(position) == -1;
    }

    @Override
    public Object getItem(int position) {
        int section = getSectionForPosition(position);
        if (section < 0) {
            return null;
        }
        int row = getPositionInSectionForPosition(position);
        return row < 0 ? getSection(section) : getItem(section, row);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int section = getSectionForPosition(position);
        int row = getPositionInSectionForPosition(position);
        return row < 0 ? getSectionViewType(section) : getItemViewType(section, row);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        int row = getPositionInSectionForPosition(position);
        if (row < 0) {
            return getSectionView(section, convertView, parent);
        }
        return getItemView(section, row, convertView, parent);
    }
}
