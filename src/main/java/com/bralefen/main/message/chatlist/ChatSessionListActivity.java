/*
 * Lists recent sessions in a plain ListView whose ArrayAdapter shows the strings in lines.
 * onResume rebuilds sessions and lines together, index for index, so a tapped row's position finds
 * its session. Only a contact session of type 1 opens a conversation, and it passes the contact's
 * user id as "receiverUid".
 */
package com.bralefen.main.message.chatlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bralefen.R;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.ui.ImChatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The message list in its plainest form: the sessions ImApi lists (newest first), each with its
 * last text and unread number; a contact's session opens its conversation.
 */
public class ChatSessionListActivity extends Activity {

    /**
     * Kept in step with lines: entry i here is the session shown in row i.
     */
    private final List<MessageContactBean> sessions = new ArrayList<>();
    private final List<String> lines = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.imchat_session_list_title);
        ListView list = new ListView(this);
        // The adapter holds the lines list itself, so refilling that list and calling
        // notifyDataSetChanged updates the rows.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageContactBean session = sessions.get(position);
                // Rows of any other type, or rows without a contact, do nothing when tapped.
                if (session.contactBean != null && session.type == 1) {
                    Intent intent = new Intent(ChatSessionListActivity.this, ImChatActivity.class);
                    intent.putExtra("receiverUid", session.contactBean.getUserid());
                    startActivity(intent);
                }
            }
        });
        setContentView(list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both lists are rebuilt on every resume, so returning from a chat shows fresh snippets
        // and unread counts.
        sessions.clear();
        lines.clear();
        for (MessageContactBean session : ImApi.getInstance().findRecentlySessionList(false, true, true, "", false)) {
            String name;
            String text;
            if (session.contactBean != null) {
                // Falls back to the user id when the nickname is empty.
                name = TextUtils.isEmpty(session.contactBean.getNickname()) ? session.contactBean.getUserid()
                        : session.contactBean.getNickname();
                text = session.contactBean.getSnippet();
            } else if (session.pushBean != null) {
                name = session.pushBean.mTitle;
                text = session.pushBean.mText;
            } else {
                // A session with neither a contact nor a push message is skipped in both lists,
                // which keeps them aligned.
                continue;
            }
            sessions.add(session);
            // Example: nickname "Ann", snippet "hi" and 3 unread gives "Ann: hi (3)"; with 0
            // unread it gives "Ann: hi", and a null snippet gives "Ann: ".
            lines.add(name + ": " + (text == null ? "" : text)
                    + (session.unReadNum > 0 ? " (" + session.unReadNum + ")" : ""));
        }
        adapter.notifyDataSetChanged();
    }
}
