/*
 * The tags list is both the editing state and the adapter's backing list, so adding a word and
 * calling notifyDataSetChanged is enough to redraw the list. Each tap on add gives the dialog the
 * current words as Tag objects, so it knows which ones exist already. Save posts a copy of the
 * words and closes the page.
 */
package com.bralefen.tagging;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bralefen.R;
import com.bralefen.manager.EventBusManager;
import com.bralefen.tagging.bean.ChangeMakingsTag;
import com.bralefen.tagging.bean.Tag;
import com.bralefen.tagging.views.AddEditTagDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user give another user (extra "uid", met in room "liveId") makings tags: words entered
 * one by one in AddEditTagDialog, each at most Tag.MaxEditLength.EXTENDED_LENGTH long and none
 * twice. Saving posts the new list as a ChangeMakingsTag on the UI bus, where the open profile card picks it up.
 */
public class SetMakingsTagsActivity extends Activity {

	private final List<String> tags = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	/**
	 * A null activity starts nothing and does not throw.
	 */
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
		Button add = new Button(this);
		add.setText(R.string.dialog_set_makings_tags_add);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is rebuilt on every tap, so the dialog also sees the words added since
				// it was last opened.
				List<Tag> existing = new ArrayList<Tag>();
				for (String text : tags) {
					existing.add(new Tag(text));
				}
				AddEditTagDialog dialog = new AddEditTagDialog(SetMakingsTagsActivity.this);
				dialog.configure(Tag.MaxEditLength.EXTENDED_LENGTH, 0);
				dialog.setExistingTags(existing);
				dialog.setCallback(new AddEditTagDialog.TagInputCallBack() {
					@Override
					public void onTagEntered(String tag) {
						// The word goes straight into the adapter's own list, and
						// notifyDataSetChanged makes the ListView show it.
						tags.add(tag);
						adapter.notifyDataSetChanged();
					}
				});
				dialog.show();
			}
		});
		root.addView(add);
		ListView list = new ListView(this);
		// The adapter wraps tags itself rather than a copy, which is why adding to tags is all an
		// update needs.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, tags);
		list.setAdapter(adapter);
		// A height of 0 with weight 1 lets the list take all the height left between the two
		// buttons.
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		Button save = new Button(this);
		save.setText(R.string.dialog_set_makings_tags_save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The event gets a copy, so the posted list is detached from the activity's list.
				EventBusManager.getInstance().getUiBus().post(new ChangeMakingsTag(new ArrayList<String>(tags)));
				finish();
			}
		});
		root.addView(save);
		setContentView(root);
	}
}
