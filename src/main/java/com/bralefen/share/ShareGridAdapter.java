/*
 * Binds a list of ShareViewType entries to grid cells and turns taps into the ShareViewListener
 * method matching each entry's type. setShareTypes replaces the entries and refreshes the grid.
 * getView binds one cell, reusing convertView when given, and dispatch maps a tapped type to a
 * listener call.
 */
package com.bralefen.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.baseui.R;
import com.bralefen.share.bean.ShareViewType;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a share panel: an icon and a label per ShareViewType. A tap on an enabled entry goes
 * to the listener method of its type; disabled entries are dimmed and ignore taps.
 */
public class ShareGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<ShareViewType> types = new ArrayList<>();
    private ShareViewListener listener;

    public ShareGridAdapter(Context context) {
        this.context = context;
    }

    public void setShareViewListener(ShareViewListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the entries, so later changes to the caller's list do not reach the adapter; null
     * simply empties it.
     */
    public void setShareTypes(List<ShareViewType> list) {
        types.clear();
        if (list != null) {
            types.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public ShareViewType getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflates only when the grid offers no recycled cell.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.share_grid_item, parent, false);
        }
        final ShareViewType type = getItem(position);
        ImageView icon = view.findViewById(R.id.share_item_icon);
        TextView label = view.findViewById(R.id.share_item_label);
        // An iconRes of 0 clears the image, since a recycled cell may still show another entry's
        // icon.
        if (type.iconRes != 0) {
            icon.setImageResource(type.iconRes);
        } else {
            icon.setImageDrawable(null);
        }
        label.setText(type.label);
        // Disabled entries are drawn at 40% opacity. Alpha is set on every bind because recycled
        // cells keep their last value.
        view.setAlpha(type.enabled ? 1f : 0.4f);
        // A new click listener on each bind captures this position's entry, since the cell may
        // have shown another entry before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.enabled) {
                    dispatch(type.type);
                }
            }
        });
        return view;
    }

    /**
     * Hands a tap on an entry of this type to the listener.
     */
    void dispatch(int type) {
        // Without a listener, taps do nothing.
        if (listener == null) {
            return;
        }
        switch (type) {
            case ShareViewType.TYPE_WECHAT:
                listener.onWeixinClick();
                break;
            case ShareViewType.TYPE_WECHAT_MOMENTS:
                listener.onWeixinCircleClick();
                break;
            case ShareViewType.TYPE_WEIBO:
                listener.onWeiboClick();
                break;
            case ShareViewType.TYPE_QQ:
                listener.onQQClick();
                break;
            case ShareViewType.TYPE_QZONE:
                listener.onQzoneClick();
                break;
            case ShareViewType.TYPE_COMMAND:
                listener.onCommandClick();
                break;
            case ShareViewType.TYPE_COPY_LINK:
                listener.onCopyClick();
                break;
            case ShareViewType.TYPE_QRCODE:
                listener.onQRCodeClick();
                break;
            case ShareViewType.TYPE_SMS:
                listener.onSmsClick();
                break;
            // Any type not listed above goes to onOtherClick.
            default:
                listener.onOtherClick();
                break;
        }
    }
}
