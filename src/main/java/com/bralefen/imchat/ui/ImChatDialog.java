/*
 * Shows the private conversation with the peer named by anchor's uid, in a dialog whose views the
 * constructor builds in code. show asks ImApi to sync the anchor's contact, sizes and places the
 * window, registers on the default event bus and fills the list. While the dialog is registered,
 * each MessageBean for the same uid re-reads the first page of messages through refresh, which
 * rebuilds the lines list behind the adapter. Sending hands the trimmed text to ImApi and clears
 * the input; the send handler does not touch the list itself. dismiss unregisters from the bus.
 */
package com.bralefen.imchat.ui;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.utils.DisplayUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The private conversation with one user in a dialog over the current screen (a live room keeps
 * playing behind it): the messages, oldest first, and a line to send a text. It sits at the
 * bottom, half the screen high in portrait and on the right in landscape. chatMode and showType
 * say how it was opened (the host opening it from a viewer's card passes showType 2), from the
 * page that opened it.
 */
public class ImChatDialog extends Dialog {

	/**
	 * Most messages read per refresh: refresh asks ImApi for page 0 with this many entries.
	 */
	private static final int PAGE_SIZE = 100;

	private final FragmentActivity activity;
	private final int chatMode;
	private final AuchorBean anchor;
	private final int showType;
	private final boolean live;
	private final boolean landscape;
	private final int unreadCount;
	private int from;

	/**
	 * The adapter holds this same list, so refresh clears and refills it in place rather than
	 * replacing it; notifyDataSetChanged then shows the new contents.
	 */
	private final List<String> lines = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	public ImChatDialog(FragmentActivity activity, int chatMode, AuchorBean anchor, int showType, boolean live,
			boolean landscape, int unreadCount) {
		super(activity, R.style.UserMiniDialog);
		this.activity = activity;
		this.chatMode = chatMode;
		this.anchor = anchor;
		this.showType = showType;
		this.live = live;
		this.landscape = landscape;
		this.unreadCount = unreadCount;
		setCanceledOnTouchOutside(true);
		buildViews();
	}

	public void setFrom(int from) {
		this.from = from;
	}


	/**
	 * Null when no anchor was given; the send button and refresh both skip their work for a null
	 * or empty uid.
	 */
	private String peerUid() {
		return anchor == null ? null : anchor.getUid();
	}

	private void buildViews() {
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);
		TextView title = new TextView(activity);
		title.setGravity(Gravity.CENTER);
		title.setPadding(0, DisplayUtils.dpToPx(12), 0, DisplayUtils.dpToPx(12));
		title.setText(anchor == null ? "" : anchor.getVerifiedName());
		root.addView(title);
		ListView list = new ListView(activity);
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, lines);
		list.setAdapter(adapter);
		// Height 0 with weight 1 makes the list take all the height that the title and input row
		// leave.
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		LinearLayout inputRow = new LinearLayout(activity);
		final EditText input = new EditText(activity);
		input.setHint(R.string.imchat_input_hint);
		inputRow.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		Button send = new Button(activity);
		send.setText(R.string.imchat_send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				// Blank or whitespace-only text is dropped, and so is any text when there is no
				// peer uid; in both cases the input keeps what was typed.
				if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(peerUid())) {
					ImApi.getInstance().sendTextMessage(peerUid(), text);
					input.setText("");
				}
			}
		});
		inputRow.addView(send);
		root.addView(inputRow);
		setContentView(root);
	}

	@Override
	public void show() {
		// Over a finishing activity nothing is shown or registered, so dismiss later finds nothing
		// to undo.
		if (activity.isFinishing()) {
			return;
		}
		if (anchor != null) {
			ImApi.getInstance().syncAnchorContact(anchor);
		}
		// The window's attributes are changed after super.show. In landscape it is 321dp wide,
		// full height, at the right edge. In portrait it is full width and half of getScreenHeight
		// high at the bottom, so a 1920 px screen gives 960 px.
		super.show();
		Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams lp = window.getAttributes();
			if (landscape) {
				lp.width = DisplayUtils.dpToPx(321);
				lp.height = WindowManager.LayoutParams.MATCH_PARENT;
				lp.gravity = Gravity.RIGHT;
			} else {
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = DisplayUtils.getScreenHeight() / 2;
				lp.gravity = Gravity.BOTTOM;
			}
			window.setAttributes(lp);
		}
		// The isRegistered check stops a second show from registering the same subscriber twice,
		// which greenrobot EventBus rejects with an exception.
		if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
			EventBusManager.getInstance().getDefaultBus().register(this);
		}
		refresh();
	}

	@Override
	public void dismiss() {
		// Dialog.cancel, including a touch outside, goes through dismiss, so every way of closing
		// unregisters the subscriber.
		if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
			EventBusManager.getInstance().getDefaultBus().unregister(this);
		}
		super.dismiss();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageChanged(MessageBean message) {
		// TextUtils.equals treats two nulls as equal, so with no anchor a message with a null uid
		// also triggers refresh, which then just empties the list.
		if (message != null && TextUtils.equals(message.getUid(), peerUid())) {
			refresh();
		}
	}

	/**
	 * Rebuilds every line rather than appending. Each line is "> " for outgoing or "< " for
	 * incoming, then the content (or the recall text when the status is STATUS_RECALL), then " ("
	 * + fail text + ")" when the status is STATUS_FAIL. For example, an outgoing "hi" that failed
	 * becomes "> hi (" + fail text + ")".
	 */
	private void refresh() {
		lines.clear();
		if (!TextUtils.isEmpty(peerUid())) {
			for (MessageBean message : ImApi.getInstance().getMessagesPage(peerUid(), 0, PAGE_SIZE)) {
				String status = message.getStatus() == MessageBean.STATUS_FAIL ? activity.getString(R.string.imchat_send_fail) : "";
				String content = message.getStatus() == MessageBean.STATUS_RECALL
						? activity.getString(R.string.imchat_msg_return) : message.getContent();
				lines.add((message.isOutgoing() ? "> " : "< ") + content
						+ (status.isEmpty() ? "" : " (" + status + ")"));
			}
		}
		adapter.notifyDataSetChanged();
	}
}
