/*
 * An entry tile where the user types a whole-number charge amount and sees a derived value equal
 * to that amount times a rate of 10. Each edit goes through a TextWatcher that parses the text,
 * updates amount, value and the labels, and notifies the ValueChangeListener; setVirtualViewText
 * fills the same fields from code. A click on the field or the tile shows the cursor, marks the
 * tile selected and calls onInputChanged. A tile click also focuses the field and opens the soft
 * keyboard. setEditing(false) empties the field, which through the watcher resets amount and value
 * to 0.
 */
package com.bralefen.payment.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.utils.StringUtils;

import java.math.BigDecimal;

public class ChargeView extends RelativeLayout {
    public EditText amountInput;
    private float rate = 10.0f;
    private TextView valueText;
    private TextView unitFlag;
    private TextView rmbText;
    /**
     * amount and value keep the last successful parse and are reset to 0 when the field is empty.
     */
    private int amount;
    private long value;
    private ValueChangeListener changeListener;
    private View disableView;

    public ChargeView(Context context) {
        super(context);
        initViews(context);
    }

    public ChargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ChargeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        View root = inflate(context, R.layout.charge_view_bingbing, this);
        root.setBackgroundResource(R.drawable.bg_charge_bingbing);
        amountInput = (EditText) root.findViewById(R.id.charge_rmb);
        amountInput.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                amountInput.setCursorVisible(true);
                if (changeListener != null) {
                    changeListener.onInputChanged();
                }
                setSelected(true);
            }
        });
        // Unlike the field's own click handler, a tile click must also move focus to the field so
        // setKeyboardVisible can show the keyboard.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                amountInput.setCursorVisible(true);
                if (changeListener != null) {
                    changeListener.onInputChanged();
                }
                setSelected(true);
                if (!amountInput.hasFocus()) {
                    amountInput.requestFocus();
                }
                setKeyboardVisible(true);
            }
        });
        unitFlag = (TextView) root.findViewById(R.id.charge_rmb_flag);
        // The cursor stays hidden until a click or setEditing(true).
        amountInput.setCursorVisible(false);
        valueText = (TextView) root.findViewById(R.id.charge_value);
        rmbText = (TextView) root.findViewById(R.id.charge_rmb_text);
        rmbText.setVisibility(View.GONE);
        // At most 7 characters keeps any digit string within int range: 9999999 × 10 = 99999990,
        // which also fits easily in value.
        amountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
        amountInput.addTextChangedListener(textWatcher);
        amountInput.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Key code 66 hides the keyboard and consumes the event, so the field does not
                // handle that key further.
                if (keyCode == 66) {
                    setKeyboardVisible(false);
                    return true;
                }
                return false;
            }
        });
        disableView = findViewById(R.id.disable_layout);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every change, including text set from code, such as in setEditing and
            // setVirtualViewText.
            String string = s.toString();
            try {
                if (!TextUtils.isEmpty(string)) {
                    unitFlag.setText(StringUtils.getString(R.string.payment_mount));
                    // Text that is not an integer throws NumberFormatException, which the catch
                    // below logs. amount, value and the value label then keep their old contents,
                    // although unitFlag has already changed.
                    amount = Integer.parseInt(string);
                    // Going through Double.toString gives exact decimals: "25" makes 25.0 × 10.0 =
                    // 250.00, and longValue gives 250.
                    BigDecimal decimalAmount = new BigDecimal(Double.toString(amount));
                    BigDecimal decimalRate = new BigDecimal(Double.toString(rate));
                    BigDecimal decimalValue = decimalAmount.multiply(decimalRate);
                    value = decimalValue.longValue();
                    valueText.setText(String.valueOf(value));
                    if (changeListener != null) {
                        changeListener.onInputChanged();
                        // onInputChanged comes before onAmountChanged, and the int amount is
                        // widened to float.
                        changeListener.onAmountChanged(amount);
                    }
                } else {
                    unitFlag.setText(StringUtils.getString(R.string.payment_other_money));
                    // The listener is told 0, since the field has been cleared.
                    if (changeListener != null) {
                        changeListener.onAmountChanged(0);
                    }
                    rmbText.setVisibility(View.GONE);
                    amount = 0;
                    value = 0;
                    valueText.setText(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public void setVirtualViewText(String string) {
        try {
            if (!TextUtils.isEmpty(string)) {
                if (amountInput != null) {
                    // setText runs the watcher at once, so the listener is already notified before
                    // the lines below recompute the same values and call onInputChanged again.
                    amountInput.setText(string);
                }
                amount = Integer.parseInt(string);
                BigDecimal decimalAmount = new BigDecimal(Double.toString(amount));
                BigDecimal decimalRate = new BigDecimal(Double.toString(rate));
                BigDecimal decimalValue = decimalAmount.multiply(decimalRate);
                value = decimalValue.longValue();
                valueText.setText(String.valueOf(value));
                if (changeListener != null) {
                    changeListener.onInputChanged();
                }
            } else {
                // An empty string resets the fields without touching the input text or notifying
                // the listener.
                amount = 0;
                value = 0;
                valueText.setText(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setValueChangeListener(ValueChangeListener listener) {
        this.changeListener = listener;
    }

    public static interface ValueChangeListener {
        public void onAmountChanged(float value);

        public void onInputChanged();
    }

    public float getAmount() {
        // Returns the last parsed whole amount as a float, or 0 while the field is empty.
        return amount;
    }

    public void setEditing(boolean editing) {
        if (amountInput != null) {
            amountInput.setCursorVisible(editing);
        }
        setSelected(editing);
        if (!editing) {
            // Clearing the text runs the watcher's empty branch, which reports 0 to the listener
            // and resets amount and value.
            amountInput.setText("");
            valueText.setText(null);
        }
    }

    public void setKeyboardVisible(boolean visible) {
        if (visible) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is shown only if the field already has focus; the tile click handler
            // requests focus just before calling this.
            if (amountInput.isFocused()) {
                imm.showSoftInput(amountInput, 0);
                amountInput.invalidate();
            }
        } else {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding uses the field's window token, so it works whether or not the field has
            // focus.
            imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (disableView != null) {
            disableView.setVisibility(enabled ? View.GONE : View.VISIBLE);
        }
        // The field itself is also disabled, so typing is blocked and not only covered by the
        // overlay.
        amountInput.setEnabled(enabled);
    }
}
