package com.bralefen.views.emojiedit;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bralefen.R;
import com.bralefen.imchat.face.facehelper.EmojiHelper;
import com.bralefen.keybroad.KeyBroadModuleSuitBean;
import com.bralefen.keybroad.keybroadlayout.KeyBroadMatchingSupporterLayout;
import com.bralefen.views.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment input bar of the live room: an edit text whose draft survives the bar being hidden,
 * the emoji toggle and the send button, held in a KeyBroadMatchingSupporterLayout, the root that
 * input dialogs show, so the keyboard's place can be taken by the emoji panel (a KeyBroadLayout)
 * of the same height. The panel's pages are the emoji codes of EmojiHelper, then the word faces.
 */
public class EditInputView extends LinearLayout {

    /** Takes the text of a send; an empty text is not sent. */
    public interface OnSendListener {
        void onSend(String text);
    }

    private static final int EMOJIS_PER_PAGE = 20;
    private static final String[] WORD_FACES = {"[666]", "[加油]", "[晚安]"};
    private static final int[] WORD_FACE_IMAGES = {R.drawable.word_face_666, R.drawable.word_face_jiayou,
            R.drawable.word_face_wanan};

    private final EditText editText;
    private final KeyBroadMatchingSupporterLayout supporterLayout;
    private CharSequence draft;
    private OnSendListener sendListener;

    public EditInputView(Context context) {
        this(context, null);
    }

    public EditInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.edit_input_view, this);
        editText = (EditText) findViewById(R.id.edit_input_text);
        supporterLayout = new KeyBroadMatchingSupporterLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        supporterLayout.addView(this, params);

        ((EmojiParentFragment) findViewById(R.id.edit_input_emoji_panel)).setAdapter(new EmojiParentFragment.EmojisPagerAdapter(
                context, emojiPages(), wordPages(), new EmojiSubFragment.EmojiSubFragmentListenner() {
            @Override
            public void onEmojiClicked(View target, Emojicon emojicon) {
                if (EmojiSubFragment.deleteKey.equals(emojicon.getText())) {
                    EmojiParentFragment.sendBackspace(editText);
                } else {
                    EmojiParentFragment.insertEmojicon(editText, emojicon);
                }
            }
        }, new WordEmojiSubFragment.WordEmojiSubFragmentListenner() {
            @Override
            public void onFaceClicked(View target, WordEmojiSubFragment.FaceIDString face) {
                EmojiParentFragment.insertEmojicon(editText, Emojicon.fromText(face.faceId));
            }
        }));
        KeyBroadModuleSuitBean emojiSuit = new KeyBroadModuleSuitBean();
        emojiSuit.index = 0;
        emojiSuit.indicatorView = findViewById(R.id.edit_input_emoji);
        emojiSuit.selectedResId = android.R.drawable.ic_menu_edit;
        emojiSuit.normalResId = android.R.drawable.btn_star_big_off;
        ArrayList<KeyBroadModuleSuitBean> suits = new ArrayList<KeyBroadModuleSuitBean>();
        suits.add(emojiSuit);
        supporterLayout.addModuleSuits(editText, null, suits);
        supporterLayout.setKeyBroadHidden(true);
        findViewById(R.id.edit_input_send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString().trim();
                if (!TextUtils.isEmpty(text) && sendListener != null) {
                    sendListener.onSend(text);
                    editText.setText("");
                }
            }
        });
    }

    /** The emoji codes, a page at a time, each page ending with the delete key. */
    private static List<Emojicon[]> emojiPages() {
        List<String> codes = EmojiHelper.getInstance().getCodes();
        List<Emojicon[]> pages = new ArrayList<Emojicon[]>();
        for (int start = 0; start < codes.size(); start += EMOJIS_PER_PAGE) {
            List<String> page = codes.subList(start, Math.min(codes.size(), start + EMOJIS_PER_PAGE));
            Emojicon[] emojis = new Emojicon[page.size() + 1];
            for (int i = 0; i < page.size(); i++) {
                emojis[i] = Emojicon.fromText(page.get(i));
            }
            emojis[page.size()] = Emojicon.fromText(EmojiSubFragment.deleteKey);
            pages.add(emojis);
        }
        return pages;
    }

    private static List<WordEmojiSubFragment.FaceIDString[]> wordPages() {
        WordEmojiSubFragment.FaceIDString[] faces = new WordEmojiSubFragment.FaceIDString[WORD_FACES.length];
        for (int i = 0; i < faces.length; i++) {
            faces[i] = new WordEmojiSubFragment.FaceIDString();
            faces[i].faceId = WORD_FACES[i];
            faces[i].imageResId = WORD_FACE_IMAGES[i];
        }
        List<WordEmojiSubFragment.FaceIDString[]> pages = new ArrayList<WordEmojiSubFragment.FaceIDString[]>();
        pages.add(faces);
        return pages;
    }

    public void setOnSendListener(OnSendListener listener) {
        sendListener = listener;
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
