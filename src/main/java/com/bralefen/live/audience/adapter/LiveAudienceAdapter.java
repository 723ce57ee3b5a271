/*
 * Builds one row per audience member from item_live_audience and fills in the avatar and verified
 * name. Each holder remembers the item it last bound, so a tap reports that user to the listener
 * given to the adapter.
 */
package com.bralefen.live.audience.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.base.BaseRVAdapter;
import com.bralefen.bean.AuchorBean;
import com.bralefen.views.RoundedImageView;
import com.engine.imageloader.FrescoImageLoader;

/**
 * Rows of the room's audience list (avatar and name); a tapped row goes to the click listener.
 */
public class LiveAudienceAdapter extends BaseRVAdapter<AuchorBean> {

    /**
     * This is implemented by whoever creates the adapter, and LiveAudienceManager passes it
     * through.
     */
    public interface OnAudienceClickListener {
        void onAudienceClick(AuchorBean auchor);
    }

    private final OnAudienceClickListener clickListener;

    public LiveAudienceAdapter(OnAudienceClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AudienceHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_audience, parent, false));
    }

    private class AudienceHolder extends BaseViewHolder<AuchorBean> implements View.OnClickListener {
        private final RoundedImageView avatarView;
        private final TextView nameView;
        /**
         * The row's current user, read by onClick; it is null when the row was bound to a null
         * entry.
         */
        private AuchorBean item;

        AudienceHolder(View itemView) {
            super(itemView);
            avatarView = (RoundedImageView) findView(R.id.live_audience_avatar);
            nameView = (TextView) findView(R.id.live_audience_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(AuchorBean item, int index) {
            this.item = item;
            // A null entry leaves the views showing whatever they last displayed, but taps on the
            // row are then ignored.
            if (item == null) {
                return;
            }
            FrescoImageLoader.getInstance().displayImage(avatarView, item.getAvatarM());
            nameView.setText(item.getVerifiedName());
        }

        @Override
        public void onClick(View v) {
            // A null listener is allowed and simply makes the rows inert.
            if (item != null && clickListener != null) {
                clickListener.onAudienceClick(item);
            }
        }
    }
}
