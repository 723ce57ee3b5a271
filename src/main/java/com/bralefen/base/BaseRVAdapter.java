/*
 * RecyclerView adapter over a list of T whose holders bind themselves. onBindViewHolder looks up
 * the item with the bounds-checked getItem and hands it, with its position, to a BaseViewHolder.
 * Holders of any other type are left unbound here.
 */
package com.bralefen.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bralefen.utils.Utils;

import java.util.List;

public abstract class BaseRVAdapter<T> extends RecyclerView.Adapter {
    protected List<T> items;

    public List<T> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).bind(getItem(position), position);
        }
    }

    public void setItems(List<T> items) {
        // Keeps the caller's list object itself, not a copy, so a later clear() empties that same
        // list.
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return Utils.getSize(items);
    }

    public abstract static class BaseViewHolder<T> extends RecyclerView.ViewHolder implements ViewHolder<T> {
        protected View view;

        public BaseViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
        }

        protected View findView(int id) {
            return view == null ? null : view.findViewById(id);
        }

        @Override
        public View getView() {
            return view;
        }
    }

    public T getItem(int position) {
        // Returns null for a null list or for a position outside 0..size-1, so bind may receive a
        // null item.
        return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void clear() {
        if (items == null) {
            return;
        }
        items.clear();
        notifyDataSetChanged();
    }

    public interface ViewHolder<T> {
        void bind(T item, int index);

        View getView();
    }
}
