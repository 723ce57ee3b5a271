package com.bralefen.tagging;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bralefen.R;
import com.bralefen.manager.EventBusManager;
import com.bralefen.tagging.bean.ChangeMakingsTag;
import com.bralefen.tagging.bean.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user give another user (extra "uid", met in room "liveId") makings tags: words typed
 * one by one, each at most Tag.MaxEditLength.EXTENDED_LENGTH long and none twice. Saving posts the
 * new list as a ChangeMakingsTag on the UI bus, where the open profile card picks it up.
 */
public class SetMakingsTagsActivity extends Activity {

	private final List<String> tags = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	public static void start(Activity activity, String uid, String liveId) {
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(activity, SetMakingsTagsActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("liveId", liveId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.dialog_set_makings_tags_title);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout inputRow = new LinearLayout(this);
		final EditText input = new EditText(this);
		input.setHint(R.string.dialog_set_makings_tags_hint);
		inputRow.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		Button add = new Button(this);
		add.setText(R.string.dialog_set_makings_tags_add);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				if (!TextUtils.isEmpty(text) && text.length() <= Tag.MaxEditLength.EXTENDED_LENGTH && !tags.contains(text)) {
					tags.add(text);
					adapter.notifyDataSetChanged();
					input.setText("");
				}
			}
		});
		inputRow.addView(add);
		root.addView(inputRow);
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, tags);
		list.setAdapter(adapter);
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		Button save = new Button(this);
		save.setText(R.string.dialog_set_makings_tags_save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBusManager.getInstance().getUiBus().post(new ChangeMakingsTag(new ArrayList<String>(tags)));
				finish();
			}
		});
		root.addView(save);
		setContentView(root);
	}
}
