/*
 * One test walks NobleInvisibleHelper's cancel dialog through three calls and records which
 * callback ran. With invisible mode off, showCancelDialog reports onSkip at once. With it on, the
 * dialog shows, and confirming with "don't ask again" ticked reports onConfirm. The next call then
 * reports onCancel straight away. tearDown resets the static invisible flag so it does not carry
 * into other tests.
 */
package com.prinono.zego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;

import com.bralefen.R;
import com.bralefen.env.AppEnvLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Cancelling invisible mode asks first, unless the user ticked "don't ask again" last time. */
@RunWith(RobolectricTestRunner.class)
public class NobleInvisibleHelperTest {

    /**
     * Each callback appends its name and a semicolon, so the string records the order of calls.
     */
    private final StringBuilder calls = new StringBuilder();

    private final NobleInvisibleHelper.InvisibleDialogCallBack callBack = new NobleInvisibleHelper.InvisibleDialogCallBack() {
        @Override
        public void onConfirm() {
            calls.append("confirm;");
        }

        @Override
        public void onCancel() {
            calls.append("cancel;");
        }

        @Override
        public void onSkip() {
            calls.append("skip;");
        }
    };

    @Before
    public void setUp() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        NobleInvisibleHelper.setInvisibleActive(false);
    }

    @Test
    public void asksOnceThenRemembersTheChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NobleInvisibleHelper.getInstance().showCancelDialog(activity, callBack);
        assertEquals("skip;", calls.toString());

        NobleInvisibleHelper.setInvisibleActive(true);
        NobleInvisibleHelper.getInstance().showCancelDialog(activity, callBack);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((CheckBox) dialog.findViewById(R.id.dlg_not_show_again)).setChecked(true);
        dialog.findViewById(R.id.dlg_ok).performClick();
        assertEquals("skip;confirm;", calls.toString());

        NobleInvisibleHelper.getInstance().showCancelDialog(activity, callBack);
        assertEquals("skip;confirm;cancel;", calls.toString());
    }
}
