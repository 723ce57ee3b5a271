/*
 * A clickable row for one payment method, with an icon, a name, a hint line hidden by default and
 * an overlay shown when disabled. The icon, name and starting checked flag are read from XML
 * attributes in the constructor, after the child views are inflated. setType stores the type code
 * that every click reports to the listener and picks one of two backgrounds. A click changes no
 * state here; it only reports the view and its type.
 */
package com.bralefen.payment.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.R;

public class ChargeTypeView extends RelativeLayout implements View.OnClickListener {
    private boolean checked = false;
    private ImageView icon;
    private TextView nameText;
    private TextView tipsText;
    private View disableView;
    private View root;
    private ChargeTypeOnCheckListener checkListener;
    private int iconRes = R.drawable.ic_pay_wechat;
    /**
     * Reported to the listener until setType is called.
     */
    private int type = 28;

    public ChargeTypeView(Context context) {
        // The shorter constructors chain to the three-argument one, so inflation and attribute
        // reading happen in one place.
        this(context, null);
    }

    public ChargeTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChargeTypeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must run before the attributes are applied, since icon and nameText are filled from
        // them.
        initViews(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PayChargeType);
        // Attributes are read by index within PayChargeType; when absent, the current field values
        // serve as defaults.
        iconRes = a.getResourceId(2, iconRes);

        String name = a.getString(3);
        checked = a.getBoolean(0, checked);
        icon.setImageResource(iconRes);
        nameText.setText(name);
        // The TypedArray is returned to the system after the last read.
        a.recycle();
    }

    private void initViews(Context context) {
        root = inflate(context, R.layout.charge_type_layout, this);
        setOnClickListener(this);
        icon = (ImageView) root.findViewById(R.id.charge_type_icon);
        nameText = (TextView) root.findViewById(R.id.charge_type_name);
        tipsText = (TextView) root.findViewById(R.id.charge_type_name_tips);
        tipsText.setVisibility(View.GONE);
        disableView = findViewById(R.id.disable_layout);
    }

    public void setMaxValueTips(String text) {
        tipsText.setText(text);
        // The hint becomes visible only once text is supplied here.
        tipsText.setVisibility(View.VISIBLE);
    }

    public void setType(int type) {
        this.type = type;
        if (root != null) {
            // Type 58 selects one background and every other value the other.
            root.setBackgroundResource((type == 58) ? R.drawable.charge_type_ali_bg : R.drawable.charge_type_wx_bg);
        }
    }

    public void setOnCheckListener(ChargeTypeOnCheckListener listener) {
        this.checkListener = listener;
    }

    public void setName(String name, int typeIcon) {
        // Both are set in initViews, which every constructor runs, so the check normally passes.
        if (null != icon && null != nameText) {
            icon.setImageResource(typeIcon);
            nameText.setText(name);
        }
    }

    public static interface ChargeTypeOnCheckListener {
        public void onTypeClick(View view, int type);
    }

    @Override
    public void onClick(View v) {
        if (checkListener != null) {
            checkListener.onTypeClick(v, type);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (disableView != null) {
            disableView.setVisibility(enabled ? View.GONE : View.VISIBLE);
        }
    }
}
