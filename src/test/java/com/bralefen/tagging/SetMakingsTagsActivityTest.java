/*
 * Opens SetMakingsTagsActivity from the home screen through AppLaunch, adds tags through the add
 * dialog, and catches the ChangeMakingsTag that the save button posts on the UI event bus. add
 * clicks the add text, types into the latest dialog and confirms; a dialog that stays open means
 * the tag was refused. An ApiStandIn server runs as proxy for each test and is stopped afterwards.
 */
package com.bralefen.tagging;

import static com.bralefen.AppLaunch.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.bralefen.AppLaunch;
import com.bralefen.R;
import com.bralefen.manager.EventBusManager;
import com.bralefen.tagging.bean.ChangeMakingsTag;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.ApiStandIn;

/** Makings tags: each added through AddEditTagDialog, its length cut, a duplicate refused, the list saved. */
@RunWith(RobolectricTestRunner.class)
public class SetMakingsTagsActivityTest {

    private ApiStandIn api;
    /**
     * Filled by onSaved from the UI bus while this test object is registered.
     */
    private final List<ChangeMakingsTag> saved = new ArrayList<>();

    @Subscribe
    public void onSaved(ChangeMakingsTag change) {
        saved.add(change);
    }

    @Before
    public void setUp() {
        api = ApiStandIn.start();
        api.useAsProxy();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void twoTagsAddedADuplicateRefusedAndTheListSaved() throws Exception {
        SetMakingsTagsActivity.start(AppLaunch.home().get(), "20001", "live1");
        // next returns the activity that the previous start launched.
        SetMakingsTagsActivity page = next(SetMakingsTagsActivity.class).get();
        // Registered after the page opens and before saving, so onSaved receives the save's post.
        EventBusManager.getInstance().getUiBus().register(this);

        assertTrue(add(page, "music"));
        // Accepted, although the saved list later holds only "dance" for it, as the expected list
        // shows.
        assertTrue(add(page, "dance floor"));
        // Refused as a duplicate of "music" despite the surrounding spaces; the dialog stays open
        // and a toast names the tag and the label word.
        assertFalse(add(page, " music "));
        assertEquals(page.getString(R.string.tagging_exited, "music", page.getString(R.string.label)),
                ShadowToast.getTextOfLatestToast());

        AppLaunch.clickText(page.getWindow().getDecorView(), page.getString(R.string.dialog_set_makings_tags_save));
        assertEquals(1, saved.size());
        // The tags stay in the order they were added.
        assertEquals("[music, dance]", saved.get(0).makingsTagList.toString());
        EventBusManager.getInstance().getUiBus().unregister(this);
    }

    /** Types text in a new tag dialog and confirms; whether the dialog took it and closed. */
    private static boolean add(SetMakingsTagsActivity page, String text) {
        AppLaunch.clickText(page.getWindow().getDecorView(), page.getString(R.string.dialog_set_makings_tags_add));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_tag)).setText(text);
        dialog.findViewById(R.id.tv_sure).performClick();
        // A closed dialog means the tag was taken; a refused tag leaves the dialog showing.
        return !dialog.isShowing();
    }
}
