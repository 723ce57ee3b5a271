package com.bralefen.views.emojiedit;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bralefen.keybroad.keybroadlayout.KeyBroadMatchingSupporterLayout;

/**
 * The comment input bar of the live room: an edit text whose draft survives the bar being hidden,
 * held in a KeyBroadMatchingSupporterLayout, the root that input dialogs show, so the keyboard's
 * place can be taken by a panel of the same height.
 */
public class EditInputView extends LinearLayout {

    private final EditText editText;
    private final KeyBroadMatchingSupporterLayout supporterLayout;
    private CharSequence draft;

    public EditInputView(Context context) {
        this(context, null);
    }

    public EditInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        editText = new EditText(context);
        addView(editText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        supporterLayout = new KeyBroadMatchingSupporterLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        supporterLayout.addView(this, params);
    }

    /** The root to show: the input bar inside its keyboard-matching layout. */
    public View getSupporterLayout() {
        return supporterLayout;
    }

    public EditText getEditText() {
        return editText;
    }

    /** The keyboard was taken away: the draft is kept and the keyboard closed. */
    public void onKeyBroadDismissed() {
        draft = editText.getText().toString();
        editText.clearFocus();
        supporterLayout.hideSoftInput(editText);
    }

    /** Shows the bar again with the kept draft, focused and with the keyboard up. */
    public void restoreEditText() {
        setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(draft) && editText.length() == 0) {
            editText.setText(draft);
            editText.setSelection(draft.length());
        }
        editText.requestFocus();
        supporterLayout.showSoftInput3(editText);
    }
}
