/*
 * Builds a scrollable column of text lines inside a dialog titled with the buff type, starting
 * with one placeholder line. setData and showError first remove every line, the placeholder
 * included, and clear the loading flag, so isLoading tells a caller whether an answer has arrived
 * yet.
 */
package com.bralefen.lashou.view.buff;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bralefen.R;

/**
 * The list of those who sent the host's buff, one line each (name and amount). It shows a
 * loading line until setData or showError.
 */
public class BuffGiftSenderListDialog extends Dialog {
    private final LinearLayout listView;
    private boolean loading = true;

    public BuffGiftSenderListDialog(BuffGiftView giftView, BuffGiftView.BuffInfo buffInfo) {
        super(giftView.getContext());
        ScrollView scroll = new ScrollView(getContext());
        listView = new LinearLayout(getContext());
        listView.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scroll);
        setTitle(buffInfo == null ? "" : buffInfo.buff_type);
        showLine("…");
    }

    public boolean isLoading() {
        return loading;
    }

    public void setData(BuffSenderListBean bean) {
        loading = false;
        listView.removeAllViews();
        // A null answer or list leaves the dialog empty and no longer loading. Null senders are
        // skipped; each other sender shows as nickname, two spaces and amount, for example "nick
        // 500".
        if (bean == null || bean.list == null) {
            return;
        }
        for (BuffSenderListBean.Sender sender : bean.list) {
            if (sender != null) {
                showLine(sender.nickname + "  " + sender.amount);
            }
        }
    }

    public void showError() {
        loading = false;
        listView.removeAllViews();
        showLine(getContext().getString(R.string.gift_data_error));
    }

    /**
     * Appends one line below the existing ones; callers clear the column first when they replace
     * its content.
     */
    private void showLine(String text) {
        TextView line = new TextView(getContext());
        line.setText(text);
        listView.addView(line);
    }
}
