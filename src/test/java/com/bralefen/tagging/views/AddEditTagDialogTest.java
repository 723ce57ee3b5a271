package com.bralefen.tagging.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;

import com.bralefen.R;
import com.bralefen.env.AppEnvLite;
import com.bralefen.tagging.bean.Tag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The tag dialog hands on a new trimmed tag, and refuses one the user already has. */
@RunWith(RobolectricTestRunner.class)
public class AddEditTagDialogTest {

    @Test
    public void duplicateIsRefusedNewTagIsHandedOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppEnvLite.setContext(activity.getApplication());
        AddEditTagDialog dialog = new AddEditTagDialog(activity);
        dialog.configure(6, 0);
        List<Tag> existing = new ArrayList<>();
        Tag tag = new Tag();
        tag.text = "music";
        existing.add(tag);
        dialog.setExistingTags(existing);
        final List<String> entered = new ArrayList<>();
        dialog.setCallback(new AddEditTagDialog.TagInputCallBack() {
            @Override
            public void onTagEntered(String t) {
                entered.add(t);
            }
        });
        dialog.show();
        EditText edit = dialog.findViewById(R.id.edit_tag);

        edit.setText(" music ");
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals(0, entered.size());
        assertEquals(activity.getString(R.string.tagging_exited, "music", activity.getString(R.string.label)),
                ShadowToast.getTextOfLatestToast());

        // The length filter cuts the input to the configured 6 characters.
        edit.setText("dance floor");
        assertEquals("dance ", edit.getText().toString());
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals("dance", entered.get(0));
        assertEquals("", edit.getText().toString());
    }
}
