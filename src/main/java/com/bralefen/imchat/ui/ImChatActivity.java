package com.bralefen.imchat.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.manager.EventBusManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The private conversation with one user, in its plainest form: the messages (oldest first) and
 * a line to send a text. The peer comes from "receiverUid" or the "mAuchorBean" extra; "showType"
 * and "isPengpengNotice" say where it was opened from.
 */
public class ImChatActivity extends Activity {

    private static final int PAGE_SIZE = 100;

    private String peerUid;
    private ArrayAdapter<String> adapter;
    private final List<String> lines = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AuchorBean anchor = getIntent().getParcelableExtra("mAuchorBean");
        peerUid = getIntent().getStringExtra("receiverUid");
        if (TextUtils.isEmpty(peerUid) && anchor != null) {
            peerUid = anchor.getUid();
        }
        if (anchor != null) {
            ImApi.getInstance().syncAnchorContact(anchor);
            setTitle(anchor.nickname);
        } else {
            setTitle(peerUid);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout inputRow = new LinearLayout(this);
        final EditText input = new EditText(this);
        input.setHint(R.string.imchat_input_hint);
        inputRow.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(this);
        send.setText(R.string.imchat_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        EventBusManager.getInstance().register(this);
        refresh();
    }

    @Override
    protected void onDestroy() {
        EventBusManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageChanged(MessageBean message) {
        if (message != null && TextUtils.equals(message.getUid(), peerUid)) {
            refresh();
        }
    }

    private void refresh() {
        lines.clear();
        if (!TextUtils.isEmpty(peerUid)) {
            for (MessageBean message : ImApi.getInstance().getMessagesPage(peerUid, 0, PAGE_SIZE)) {
                String status = message.getStatus() == MessageBean.STATUS_FAIL ? getString(R.string.imchat_send_fail)
                        : message.getStatus() == MessageBean.STATUS_RECALL ? getString(R.string.imchat_msg_return) : "";
                lines.add((message.isOutgoing() ? "> " : "< ") + message.getContent()
                        + (status.isEmpty() ? "" : " (" + status + ")"));
            }
        }
        adapter.notifyDataSetChanged();
    }
}
