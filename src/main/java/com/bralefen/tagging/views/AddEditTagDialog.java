/*
 * Shows a dialog in which the user types one new tag, with input filters against special
 * characters and symbols plus a length cap, then checks the trimmed text on confirm. configure
 * must be called to install the filters and set the length hint; setExistingTags supplies the list
 * for the duplicate check, and setCallback receives the accepted text. Confirm rejects empty text,
 * channel tags and texts already present, with a toast each time; an accepted tag goes to the
 * callback, then the field is cleared and the dialog dismissed.
 */
package com.bralefen.tagging.views;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.live.LiveChannelManager;
import com.bralefen.tagging.bean.Tag;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddEditTagDialog extends Dialog implements View.OnClickListener {
    private Context hostContext;
    private TextView sureButton;
    private TextView cancelButton;
    private TextView contentView;
    private EditText tagEditText;
    private TextView titleView;
    private TagInputCallBack callback = null;
    private List <Tag> existingTags;
    /**
     * Used when configure gets a non-positive length.
     */
    private int maxLength = Tag.MaxEditLength.EXTENDED_LENGTH;
    /**
     * Inserted into toast messages; setLabelName replaces it.
     */
    private String labelName = StringUtils.getString(R.string.label);

    public AddEditTagDialog(Context context) {
        super(context, R.style.CustomDialog);
        hostContext = context;
        setContentView(R.layout.popup_add_edit_tag_input);
        initViews();
    }

    public void initViews() {
        sureButton = (TextView)findViewById(R.id.tv_sure);
        cancelButton = (TextView)findViewById(R.id.tv_cancel);
        contentView = (TextView)findViewById(R.id.tv_content);
        tagEditText = (EditText)findViewById(R.id.edit_tag);
        titleView = (TextView)findViewById(R.id.tv_title);

        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setLabelName(String name) {
        labelName = name;
    }

    public static void setInputFilters(EditText editText, InputFilter... filters) {
        if(editText==null) {
            return;
        }
        // setFilters replaces the whole filter array, so each call drops any earlier filters.
        editText.setFilters(filters);
    }

    /**
     * 设置特殊字符不能输入过滤器
     */
    private InputFilter createSpecialCharFilter() {
        return new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // find() is used, so one character from these ranges anywhere in the inserted text
                // rejects the whole insertion.
                String speChat = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
                Pattern pattern = Pattern.compile(speChat , Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(source);
                if(matcher.find()){

                    ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.tagging_cannot_input_special_characters_tip));

                    // Returning an empty string drops the inserted text; returning null keeps it
                    // as typed.
                    return "";
                }else{
                    return null;
                }

            }
        };
    }

    private InputFilter createSymbolFilter() {
        return new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                String speChat = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());
                // matches() needs the whole inserted chunk to be one listed character, so a single
                // typed symbol is dropped, but a symbol that arrives with other characters, as in
                // a paste, passes.
                if(matcher.matches()){
                    ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.tagging_cannot_input_special_characters_tip));

                    return "";
                }else{
                    return null;
                }

            }
        };
    }

    /**
     * 设置最大长度过滤器
     */
    private InputFilter createLengthFilter(int length) {
        return new InputFilter.LengthFilter(length);
    }

    public void setExistingTags(List<Tag> tags) {
        existingTags = tags;
    }


    public void configure(int length, int type) {
        // Zero or a negative value keeps the current maxLength, so the hint and the length filter
        // below use the previous value.
        if (length > 0) {
            maxLength = length;
        }

        // 1: 自定义话题
        if (type == 1) {
            if (titleView != null) {
                titleView.setText(StringUtils.getString(R.string.custom_topic));
            }
            if (contentView != null) {
                contentView.setText(StringUtils.getString(R.string.most_support_words, maxLength));
            }
            if (tagEditText != null) {
                tagEditText.setHint(StringUtils.getString(R.string.tagging_input_topic));
            }
        } else{
            if (contentView != null) {
                contentView.setText(StringUtils.getString(R.string.most_support_words, maxLength));
            }
        }

        // Filters run in array order with the length filter last, so rejected characters never
        // count toward the limit.
        setInputFilters(tagEditText, createSpecialCharFilter(),createSymbolFilter(), createLengthFilter(maxLength));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                Utils.hideSoftInput(v.getContext(), v.getWindowToken());
                dismiss();
                break;
            case R.id.tv_sure:
                // The text is trimmed first, so input of only spaces counts as empty and the
                // duplicate check ignores surrounding spaces.
                String tag = tagEditText.getText().toString().trim();
                if (TextUtils.isEmpty(tag)) {
                    // Clears leftover whitespace so the field is empty again.
                    tagEditText.setText(null);

                    ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.tagging_please_input, labelName));
                    return;
                } else if (LiveChannelManager.getInstance().isChannelTag(tag)){

                    ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.tagging_can_not_set_tip, labelName));

                    return;
                } else {
                    if (null != existingTags) {
                        for (Tag existingTag : existingTags) {
                            // This is an exact, case-sensitive match against existingTags; without
                            // setExistingTags no duplicate check runs.
                            if (TextUtils.equals(existingTag.text, tag)) {
                                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.tagging_exited, tag, labelName));
                                return;
                            }
                        }
                    }
                }
                Utils.hideSoftInput(v.getContext(), v.getWindowToken());
                if (callback != null) {
                    // The callback gets the trimmed text before the field is cleared and the
                    // dialog dismissed.
                    callback.onTagEntered(tag);
                }
                tagEditText.setText(null);
                dismiss();
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        if (tagEditText != null) {
            // The keyboard is requested 200 ms after super.show(), through the edit text's message
            // queue.
            tagEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utils.showSoftInput(tagEditText);
                }
            }, 200);
        }
    }

    public void setCallback(TagInputCallBack callback) {
        this.callback = callback;
    }

    public interface TagInputCallBack {
        void onTagEntered(String tag);
    }
}
