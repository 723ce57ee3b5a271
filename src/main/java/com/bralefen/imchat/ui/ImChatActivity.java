/*
 * Resolves the peer's uid, builds the whole layout in code, registers on the event bus, and loads
 * one page of messages into a list that the adapter and the long-press handler both read. Sending
 * a text, sending a picture or recalling a message only hands the request to ImApi or
 * ImageMsgDealing; nothing is added to the list here. The list changes only through refresh, which
 * runs once at creation and again on each MessageBean event for this peer. Registration lasts
 * until onDestroy.
 */
package com.bralefen.imchat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.imchat.dealing.ImageMsgDealing;
import com.bralefen.imchat.ui.onclicklistener.SoftKeyBoardListener;
import com.bralefen.imchat.utils.JhUtil;
import com.bralefen.manager.EventBusManager;
import com.bralefen.me.ActivityPhotoSourceChoose;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.views.emoji.EmojiconTextView;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The private conversation with one user: the messages, oldest first, each under the day it was
 * sent when the day changes (JhUtil), texts with their emoji (EmojiconTextView), pictures as their
 * thumbnails (ImageMsgDealing), one's own message recalled by a long press; and a line to send a
 * text or a picture from the photo chooser, kept above the soft keyboard. The peer comes from
 * "receiverUid" or the "mAuchorBean" extra; "showType" and "isPengpengNotice" say where it was
 * opened from.
 */
public class ImChatActivity extends Activity {

    /**
     * refresh always passes 0 as the second argument, and no other page is requested, so the
     * screen shows only what that single call returns.
     */
    private static final int PAGE_SIZE = 100;
    /**
     * onActivityResult compares against this code, so results of other requests are ignored.
     */
    private static final int REQUEST_PICTURE = 1001;

    private String peerUid;
    private ListView list;
    /**
     * Only refresh replaces this list's contents. It runs on the main thread, from onCreate and
     * from the MAIN-mode subscriber.
     */
    private final List<MessageBean> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AuchorBean anchor = getIntent().getParcelableExtra("mAuchorBean");
        peerUid = getIntent().getStringExtra("receiverUid");
        // receiverUid wins. The anchor's uid is used only when that extra is missing or empty;
        // with neither present, peerUid stays empty and refresh and both send paths do nothing.
        if (TextUtils.isEmpty(peerUid) && anchor != null) {
            peerUid = anchor.getUid();
        }
        if (anchor != null) {
            ImApi.getInstance().syncAnchorContact(anchor);
            setTitle(anchor.nickname);
        } else {
            setTitle(peerUid);
        }
        // The screen shrinks above the soft keyboard, so the input line stays in sight.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                MessageBean message = messages.get(position);
                // Only the user's own messages that were sent successfully can be recalled.
                // Returning false leaves other long presses unconsumed, and the position indexes
                // messages directly because the list has no header rows.
                if (!message.isOutgoing() || message.getStatus() != MessageBean.STATUS_SUCCESS) {
                    return false;
                }
                // The recall goes out by local message id; the row changes only when a MessageBean
                // event triggers refresh.
                ImApi.getInstance().cancelMessage(message.getId());
                return true;
            }
        });
        // A height of 0 with weight 1 lets the list take all the height the input row leaves.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout inputRow = new LinearLayout(this);
        Button picture = new Button(this);
        picture.setText(R.string.imchat_picture);
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ImChatActivity.this, ActivityPhotoSourceChoose.class), REQUEST_PICTURE);
            }
        });
        inputRow.addView(picture);
        final EditText input = new EditText(this);
        input.setHint(R.string.imchat_input_hint);
        inputRow.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(this);
        send.setText(R.string.imchat_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so a whitespace-only entry is never sent and "  hi "
                // goes out as "hi". The field is cleared only after a send.
                String text = input.getText().toString().trim();
                if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(peerUid)) {
                    ImApi.getInstance().sendTextMessage(peerUid, text);
                    input.setText("");
                }
            }
        });
        inputRow.addView(send);
        root.addView(inputRow);
        setContentView(root);
        SoftKeyBoardListener.addOnSoftKeyBoardChangeListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void onSoftKeyBoardShown(int keyBoardheight) {
                // The newest message stays above the keyboard.
                list.setSelection(adapter.getCount() - 1);
            }

            @Override
            public void onSoftKeyBoardHidden(int keyBoardHeight) {
            }
        });
        // Paired with the unregister in onDestroy.
        EventBusManager.getInstance().register(this);
        refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data can be null, for example when the chooser is cancelled, so the extra is read only
        // when data exists.
        String file = data == null ? null : data.getStringExtra("file");
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && !TextUtils.isEmpty(file) && !TextUtils.isEmpty(peerUid)) {
            // The chosen file's path is handed over as returned by the chooser; this screen does
            // not compress or check it.
            ImageMsgDealing.getInstance().sendImage(peerUid, file);
        }
    }

    @Override
    protected void onDestroy() {
        EventBusManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageChanged(MessageBean message) {
        // Any change to a message from this peer reloads the whole page; messages from other uids
        // are ignored.
        if (message != null && TextUtils.equals(message.getUid(), peerUid)) {
            refresh();
        }
    }

    private void refresh() {
        // Clearing first means an empty peerUid leaves an empty list instead of stale rows.
        messages.clear();
        if (!TextUtils.isEmpty(peerUid)) {
            messages.addAll(ImApi.getInstance().getMessagesPage(peerUid, 0, PAGE_SIZE));
        }
        adapter.notifyDataSetChanged();
    }

    /** A message's row: the day label, the text, the picture. */
    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public MessageBean getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row comes from the branch below, with children in a fixed order (day label,
            // text, picture), which the getChildAt calls rely on.
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(ImChatActivity.this);
                row.setOrientation(LinearLayout.VERTICAL);
                TextView day = new TextView(ImChatActivity.this);
                day.setGravity(Gravity.CENTER_HORIZONTAL);
                row.addView(day, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                row.addView(new EmojiconTextView(ImChatActivity.this), new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                int size = DisplayUtils.dpToPx(120f);
                row.addView(new SimpleDraweeView(ImChatActivity.this), new LinearLayout.LayoutParams(size, size));
            }
            MessageBean message = messages.get(position);
            TextView day = (TextView) row.getChildAt(0);
            EmojiconTextView text = (EmojiconTextView) row.getChildAt(1);
            SimpleDraweeView picture = (SimpleDraweeView) row.getChildAt(2);
            String date = JhUtil.formatDate(message.getDate());
            // The label shows when the formatted date differs from the previous message's. If
            // formatDate gives different strings for messages at 23:50 one day and 00:10 the next,
            // the second one shows its label. The first row always shows its label.
            boolean newDay = position == 0 || !date.equals(JhUtil.formatDate(messages.get(position - 1).getDate()));
            day.setText(date);
            day.setVisibility(newDay ? View.VISIBLE : View.GONE);
            row.setGravity(message.isOutgoing() ? Gravity.END : Gravity.START);
            boolean recalled = message.getStatus() == MessageBean.STATUS_RECALL;
            // A recalled picture is shown as recall text, not as a thumbnail.
            boolean image = message.getType() == MessageBean.TYPE_IMAGE && !recalled;
            // Only a failed send adds a status text; other statuses show nothing extra.
            String status = message.getStatus() == MessageBean.STATUS_FAIL ? getString(R.string.imchat_send_fail) : "";
            if (recalled) {
                // The message's own desc is used when set, otherwise the default recall string.
                text.setText(TextUtils.isEmpty(message.getDesc()) ? getString(R.string.imchat_msg_return) : message.getDesc());
            } else {
                // A picture row's text holds only the status, so it is empty unless the send
                // failed. A failed text "hello" shows as "hello (" + the failure string + ")".
                text.setText(image ? status : message.getContent() + (status.isEmpty() ? "" : " (" + status + ")"));
            }
            // An empty text view is hidden, so a successful picture shows only its thumbnail.
            text.setVisibility(TextUtils.isEmpty(text.getText()) ? View.GONE : View.VISIBLE);
            picture.setVisibility(image ? View.VISIBLE : View.GONE);
            if (image) {
                // The thumbnail is loaded from url2 together with the message id, and only for
                // visible picture rows.
                ImageMsgDealing.getInstance().displayThumb(picture, message.getUrl2(), message.getId());
            }
            return row;
        }
    }
}
