/*
 * A tile for one charge pack, showing an amount with an icon and a price, that flips its checked
 * state on each click and reports the new state, its position and its item to a listener.
 * setChecked drives the selected state of the tile, both texts and the corner icon together, so
 * selector drawables can follow it. setValue must be called before clicks have any effect, and
 * setPosition before the listener can get a meaningful index. Each tile toggles only itself; it
 * does not clear other tiles.
 */
package com.bralefen.payment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.payment.bean.ChargePackItem;

/**
 * 套餐类
 */
public class ChargePackView extends RelativeLayout implements View.OnClickListener {
    private TextView valueText;
    private TextView rmbText;
    private boolean checked;

    /**
     * 是否是当前选中状态
     *
     * @param checked
     */
    public void setChecked(boolean checked) {
        // Changes made here reach no listener; only onClick notifies, so calls from code stay
        // silent.
        this.checked = checked;
        setSelected(checked);
        valueText.setSelected(checked);
        rmbText.setSelected(checked);

        setIconVisible(checked);
    }

    private View disableView;
    private ChargePackItem item;
    private int position;
    private ImageView selectedIcon;
    private ChargePackOnCheckListener checkListener;

    public boolean isChecked() {
        return checked;
    }

    public ChargePackView(Context context) {
        super(context);
        initViews(context);
    }

    public ChargePackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);

    }

    public ChargePackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this as parent attaches the layout inside the tile and returns the tile
        // itself, so the background is set on the tile.
        View root = inflate(context, R.layout.charge_pack_view_bingbing, this);
        root.setBackgroundResource(R.drawable.bg_charge_bingbing);
        valueText = (TextView) root.findViewById(R.id.charge_pack_value);
        rmbText = (TextView) root.findViewById(R.id.charge_pack_rmb);
        disableView = root.findViewById(R.id.disable_layout);
        selectedIcon = (ImageView) root.findViewById(R.id.selected_conner_icon);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks before setValue has supplied an item are ignored.
        if (item == null) {
            return;
        }
        requestFocus();
        // A click on a checked tile unchecks it and returns early, so each click produces exactly
        // one listener call.
        if (checked) {
            setChecked(false);
            if (checkListener != null) {
                checkListener.onCheckChanged(false, v, position, item);
            }
            return;
        }
        setChecked(true);
        if (checkListener != null) {
            checkListener.onCheckChanged(true, v, position, item);
        }
    }

    public void setOnCheckListener(ChargePackOnCheckListener listener) {
        this.checkListener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setValue(ChargePackItem item) {
        this.item = item;
        valueText.setText(item.amount);
        valueText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.huajiaodou_charge_icon, 0, 0, 0);
        // The price is shown with a full-width yen sign in front.
        rmbText.setText("￥" + item.rmb);
    }

    private void setIconVisible(boolean visible) {
        // findViewById returns null when the inflated layout has no such id, hence the check.
        if (selectedIcon != null) {
            selectedIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public ChargePackItem getItem() {
        return item;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (disableView != null) {
            // The disable overlay is shown only while the tile is disabled.
            disableView.setVisibility(enabled ? View.GONE : View.VISIBLE);
        }
    }

    public static interface ChargePackOnCheckListener {
        public void onCheckChanged(boolean checked, View view, int position, ChargePackItem item);
    }
}
