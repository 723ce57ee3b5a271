/*
 * Keeps an ordered list of Tip items for a RecyclerView and shows each one as a padded, centred
 * TextView holding the tip's label. Every method that changes the list first changes the backing
 * ArrayList and then sends the matching notify call, so the RecyclerView can animate the change. A
 * tap reports the tip at the holder's current position, not the position it was bound at. getData
 * returns the live list, so outside changes to it reach the screen only after a notify call.
 */
package com.bralefen.main.exploretag.manager.easytagdragview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.main.exploretag.manager.easytagdragview.bean.Tip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tags of one list of the editor, in order; a tap hands the tag to the listener.
 */
public class DragTipAdapter extends RecyclerView.Adapter<DragTipAdapter.Holder> {

    public interface OnTipClickListener {
        void onTipClick(int position, Tip tip);
    }

    /**
     * The single list that every method reads and changes; getData hands out this same object.
     */
    private final ArrayList<Tip> data = new ArrayList<>();
    private OnTipClickListener listener;

    public void setOnTipClickListener(OnTipClickListener listener) {
        this.listener = listener;
    }

    public ArrayList<Tip> getData() {
        return data;
    }

    /**
     * Copies the given tips into the list; a null argument just clears it.
     */
    public void setData(List<Tip> tips) {
        data.clear();
        if (tips != null) {
            data.addAll(tips);
        }
        notifyDataSetChanged();
    }

    public void add(Tip tip) {
        data.add(tip);
        // An appended tip always lands at index size - 1.
        notifyItemInserted(data.size() - 1);
    }

    /**
     * An out-of-range position throws from ArrayList.remove before any notify call is sent.
     */
    public Tip remove(int position) {
        Tip tip = data.remove(position);
        notifyItemRemoved(position);
        return tip;
    }

    /** Moves the tag at from to to, shifting the ones between (a drag). */
    public void move(int from, int to) {
        // Adjacent swaps move the item one step at a time. Example: moving from 1 to 3 on
        // [A,B,C,D] gives [A,C,B,D], then [A,C,D,B], so B ends at 3 and C and D each shift left
        // one place; when from equals to, nothing is swapped.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
        notifyItemMoved(from, to);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        // Turns 8 dp into pixels; at density 2 this gives 16 px.
        int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final Tip tip = data.get(position);
        holder.text.setText(tip.getTip());
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time because moves and removals shift items without
                // rebinding them; NO_POSITION (for example, a removed item) is ignored.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onTipClick(pos, data.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
